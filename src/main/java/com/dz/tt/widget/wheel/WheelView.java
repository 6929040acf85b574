/*
 * Vertical picker that shows five rows of adapter views and treats the middle row as the current
 * item. Touch moves feed doScroll, which shifts scrollingOffset and steps currentItem each time a
 * whole row height is passed. On release, a fling or justify hands control to the animation
 * Runnable, which replays Scroller positions through the same doScroll every 16 ms until justify
 * brings the offset to zero and finishScrolling notifies listeners. onDraw rebuilds the item views
 * in itemsLayout whenever itemsInvalid is set, draws them shifted by the offset, and then paints
 * the center drawable and edge shadows on top.
 */
package com.dz.tt.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dz.tt.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：拖动或甩动后停在最近的一项，中间一项为当前项。cyclic 时首尾相接。
 */
public class WheelView extends View {

    /**
     * Rows shown at once. The measured height is five item heights, and buildItems makes
     * VISIBLE_ITEMS / 2 + 1 = 3 rows on each side of the current one, seven in all.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 300;
    /**
     * Delay between animation frames in ms, also used before the first frame of each run.
     */
    private static final int FRAME_DELAY = 16;

    private WheelViewAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private int itemHeight = 0;
    /** 各项相对静止位置下移的像素数，停下时归零 */
    private int scrollingOffset = 0;
    private boolean scrolling = false;

    /** 当前项上下若干项的视图，画的时候整体平移 */
    private final LinearLayout itemsLayout;
    /**
     * Adapter index of the top row in itemsLayout, set by buildItems to currentItem minus 3;
     * onDraw uses currentItem - firstItem to find the current row.
     */
    private int firstItem;
    private boolean itemsInvalid = true;

    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Scroller scroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    /**
     * Scroller Y seen on the previous frame. Each frame scrolls by the difference, so it must be
     * reset to 0 whenever a new Scroller run starts.
     */
    private int lastScrollY;
    private final int minFlingVelocity;

    /**
     * One frame: applies the Scroller's progress since the last frame, reposts itself while the
     * Scroller runs, and calls justify when it ends. Because justify may start another short run,
     * a fling ends with a snap to a row.
     */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (!scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Clamps the old index into the new range; with zero items, min gives -1 and max lifts it
        // back to 0.
        currentItem = Math.max(0, Math.min(currentItem, itemsCount() - 1));
        // Forces itemHeight() to re-measure from the new adapter's views.
        itemHeight = 0;
        invalidateItems();
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps negative indexes too: index -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Jumps without animation or listener calls, and leaves scrollingOffset unchanged.
        if (index != currentItem) {
            currentItem = index;
            invalidateItems();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        centerDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * 上下两端渐隐阴影的颜色，从边缘到中间
     */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[] {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void invalidateItems() {
        itemsInvalid = true;
        invalidate();
    }

    private int itemHeight() {
        // Measures the current item's adapter view once and caches the height. The width is capped
        // at the wheel's width when known, and an explicit positive layout height is applied
        // exactly; otherwise the view picks its own height.
        if (itemHeight == 0 && itemsCount() > 0) {
            View view = adapter.getItem(currentItem, null, itemsLayout);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.measure(getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        // Falls back to 40dp when nothing measurable exists, including when there are no items.
        // The fallback stays cached until setViewAdapter clears it.
        if (itemHeight <= 0) {
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    /**
     * 重建当前项上下各 VISIBLE_ITEMS / 2 + 1 项的视图；超出范围（不循环时）的位置留空
     */
    private void buildItems(int width) {
        itemsLayout.removeAllViews();
        itemsInvalid = false;
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Three rows on each side: the two visible neighbours plus one spare, so a row sliding in
        // from the edge during a drag is already built.
        int half = VISIBLE_ITEMS / 2 + 1;
        firstItem = currentItem - half;
        int height = itemHeight();
        for (int i = firstItem; i <= currentItem + half; i++) {
            // In cyclic mode positions wrap, so rows near the ends show items from the other end.
            // Otherwise, out-of-range positions reach the blank-view branch.
            int index = cyclic ? ((i % count) + count) % count : i;
            View view = index >= 0 && index < count ? adapter.getItem(index, null, itemsLayout) : null;
            if (view == null) {
                view = new View(getContext());
            }
            // Every row is forced to itemHeight(), so the row arithmetic in onDraw and doScroll
            // holds whatever size the adapter view wants.
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        // Width is exact and height unconstrained, so the layout becomes seven rows tall. It is
        // laid out by hand because it is not a child of this view.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width falls back to 80dp.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (80 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(widthMeasureSpec);
        // Asks for five item heights, e.g. 5 × 40 = 200 px, which resolveSize trims to an AT_MOST
        // limit or replaces with an EXACTLY size.
        setMeasuredDimension(width, resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rows were laid out for the old width, so they are rebuilt on the next draw.
        invalidateItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (itemsInvalid) {
            buildItems(width);
        }
        int height = itemHeight();
        int centerTop = (getHeight() - height) / 2;
        canvas.save();
        canvas.clipRect(0, 0, width, getHeight());
        // Example with 40 px rows in a 200 px view: centerTop is 80 and currentItem - firstItem is
        // 3, so the layout shifts by 80 - 120 = -40 plus the offset. That places the fourth row,
        // the current item, at y 80.
        canvas.translate(0, centerTop - (currentItem - firstItem) * height + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, width, centerTop + height);
            centerDrawable.draw(canvas);
        }
        // Both shadows are created together in setShadowColor, so checking one covers both. They
        // fill the areas above and below the center row.
        if (topShadow != null) {
            topShadow.setBounds(0, 0, width, centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + height, width, getHeight());
            bottomShadow.draw(canvas);
        }
    }

    /**
     * 各项下移 delta 像素；每满一项高度就换一次当前项
     */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int height = itemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero in both directions. With 40 px rows, an offset of
        // 90 passes 2 rows and leaves 10, while -50 passes -1 row (to the next item) and leaves
        // -10.
        int passed = scrollingOffset / height;
        // A positive offset means rows moved down, so earlier items reach the center; hence the
        // subtraction.
        int pos = currentItem - passed;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
            scrollingOffset -= passed * height;
        } else if (pos < 0 || pos >= count) {
            // 不循环时到头为止
            pos = Math.max(0, Math.min(pos, count - 1));
            scrollingOffset = 0;
        } else {
            scrollingOffset -= passed * height;
            // Within range, the first item cannot be pulled further down and the last cannot be
            // pushed further up.
            if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
                scrollingOffset = 0;
            }
        }
        if (pos != currentItem) {
            currentItem = pos;
            // Only flags a rebuild; onDraw performs it before drawing, so firstItem matches the
            // new current item.
            itemsInvalid = true;
        }
        invalidate();
    }

    /**
     * 停在最近的一项：偏移超过半项时滚到相邻项，否则滚回原位
     */
    private void justify() {
        int height = itemHeight();
        // target is the remaining distance to scroll. With 40 px rows, an offset of 25 exceeds 20
        // and scrolls 15 more into the next row, while an offset of 10 scrolls back by -10.
        int target = -scrollingOffset;
        if (scrollingOffset > height / 2) {
            target = height - scrollingOffset;
        } else if (scrollingOffset < -height / 2) {
            target = -height - scrollingOffset;
        }
        // A leftover of one pixel or less is dropped by finishScrolling rather than animated.
        // Otherwise the animation ends by calling justify again, which then finishes.
        if (Math.abs(scrollingOffset) > 1) {
            startAnimation(target, false);
        } else {
            finishScrolling();
        }
    }

    private void startAnimation(int distanceOrVelocity, boolean fling) {
        // Cancels any pending frame so two Runnables never drive the same Scroller.
        removeCallbacks(animation);
        lastScrollY = 0;
        if (fling) {
            // The fling starts at 0 with the velocity in px/s and effectively unbounded limits;
            // doScroll clamps at the ends of a non-cyclic wheel.
            scroller.fling(0, 0, 0, distanceOrVelocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
        } else {
            scroller.startScroll(0, 0, 0, distanceOrVelocity, SCROLL_DURATION);
        }
        postDelayed(animation, FRAME_DELAY);
    }

    private void finishScrolling() {
        scrollingOffset = 0;
        invalidate();
        // Listeners hear finished only after started, because scrolling is set only on the first
        // nonzero move.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed while the wheel is disabled or empty.
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch halts any fling or snap where it is; the leftover offset is snapped
                // on release. The parent is asked not to intercept, so the drag stays with the
                // wheel.
                removeCallbacks(animation);
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener listener : scrollingListeners) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    // Advances by the whole pixels used rather than jumping to getY, so the
                    // truncated fraction carries into the next move.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second. The tracker is recycled and nulled here, so
                // the next touch obtains a fresh one.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A tap with no movement, or a slow release, snaps to the nearest row instead of
                // flinging.
                if (scrolling && Math.abs(velocity) > minFlingVelocity) {
                    startAnimation(velocity, true);
                } else {
                    justify();
                }
                break;
        }
        return true;
    }
}
