/*
 * ListView with a stretchable header row for pull-to-refresh and a footer whose bottom margin
 * grows for pull-up load-more. onTouchEvent turns finger movement into header height or footer
 * margin while the list is at the top or bottom, and on release decides whether to start a refresh
 * or a load. resetHeaderHeight and resetFooterHeight then animate back through one shared Scroller
 * that computeScroll reads, with scrollBack recording which of the two it drives. Callers receive
 * onRefresh and onLoadMore and must call stopRefresh or stopLoadMore to clear the busy flags.
 */
package com.dz.tt.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉（或滑到底自动）加载更多的 ListView。头部占第 0 行，所以点击位置要减 1。
 * 刷新和加载更多通过 IXListViewListener 回调，数据回来后调用 stopRefresh / stopLoadMore 收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /**
     * With 1.8, a 90 px finger drag stretches the header or footer by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 手指移动距离与头、尾伸长的比例
    private static final int PULL_LOAD_MORE_DELTA_DP = 50; // 上拉超过这个距离松手加载更多

    private float lastY = -1;
    private Scroller scroller;
    /**
     * Records which view the shared Scroller animates; starting one reset replaces any running
     * reset of the other.
     */
    private int scrollBack;
    /**
     * The caller's listener. This class occupies the list's own listener slot and forwards both
     * callbacks here.
     */
    private OnScrollListener scrollListener;
    private IXListViewListener listener;

    private XListViewHeader header;
    private XListViewFooter footer;
    private boolean footerAdded = false;

    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;
    private boolean enablePullLoad = false;
    private boolean enableAutoLoad = false;
    private boolean pullLoading = false;
    /**
     * Set by setNOT_MORE; it blocks both the pull-up stretch and startLoadMore.
     */
    private boolean notMore = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        // Calls super because setOnScrollListener is overridden to store the caller's listener
        // instead.
        super.setOnScrollListener(this);
        header = new XListViewHeader(context);
        addHeaderView(header);
        footer = new XListViewFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Load-more starts disabled, which hides the footer content until setPullLoadEnable(true).
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部在设置适配器时才加，保证它在调用者加的其他尾部之前
        if (!footerAdded) {
            // The flag keeps repeated setAdapter calls from adding the footer twice.
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps the header row's layout space.
        header.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Re-enabling clears any load still marked as running, so startLoadMore can fire
            // again.
            pullLoading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
        footer.show(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    /**
     * 为 true 时尾部显示“没有更多了”，不再加载更多
     */
    public void setNOT_MORE(boolean notMore) {
        this.notMore = notMore;
        footer.setNotMore(notMore);
    }

    public void setRefreshTime(String time) {
        header.setTime(time);
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running. Clearing the flag first makes
        // resetHeaderHeight collapse the header to 0.
        if (pullRefreshing) {
            pullRefreshing = false;
            header.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        // Resets only the flag and text; the footer margin was already animated back on release.
        if (pullLoading) {
            pullLoading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void startRefresh() {
        pullRefreshing = true;
        header.setState(XListViewHeader.STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || pullLoading || notMore) {
            return;
        }
        pullLoading = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        // delta may be negative; setVisibleHeight clamps the result at 0.
        header.setVisibleHeight((int) delta + header.getVisibleHeight());
        if (!pullRefreshing) {
            // During a refresh the refreshing state is kept. Otherwise, pulling past the content
            // height arms a refresh for release.
            header.setState(header.getVisibleHeight() > header.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list pinned to the top row so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = header.getVisibleHeight();
        // Nothing to do when collapsed, or when refreshing and no taller than the content, which
        // keeps the refresh hint showing.
        if (height == 0 || (pullRefreshing && height <= header.getContentHeight())) {
            return;
        }
        // 刷新中收到只露出提示内容，否则全部收起
        int finalHeight = pullRefreshing ? header.getContentHeight() : 0;
        scrollBack = SCROLL_BACK_HEADER;
        // Animates from the current height toward finalHeight; computeScroll applies each step.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // delta is positive for an upward finger move, so pulling up grows the margin.
        int height = footer.getBottomMargin() + (int) delta;
        if (!pullLoading) {
            // Past pullLoadMoreDelta (50dp) the footer shows ready, unless a load is already
            // running.
            footer.setState(height > pullLoadMoreDelta() ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        footer.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private int pullLoadMoreDelta() {
        return (int) (PULL_LOAD_MORE_DELTA_DP * getResources().getDisplayMetrics().density);
    }

    private boolean atBottom() {
        // getCount includes the header and footer rows, so this is true once the footer row is the
        // last visible one.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 means no tracked position, so a gesture whose down event never arrived starts from
        // its first event here.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header takes the move when the list is at the top and the header is either
                // already stretched or being dragged down, so dragging back up shrinks it before
                // the list scrolls.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && !notMore && atBottom()
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // At the bottom, an upward drag or an already-grown footer changes the footer
                    // margin; notMore stops this.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Every action other than down and move, including up and cancel, ends the pull.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Releasing past the content height starts a refresh, and resetHeaderHeight
                    // then shrinks the header to the content height instead of 0.
                    if (enablePullRefresh && !pullRefreshing
                            && header.getVisibleHeight() > header.getContentHeight()) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (atBottom()) {
                    // Releasing with the footer past 50dp starts a load; the margin animates back
                    // either way.
                    if (footer.getBottomMargin() > pullLoadMoreDelta()) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The list still receives every event, so it scrolls normally when neither pull applies.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs while the shared Scroller is active; postInvalidate requests further frames until
        // it finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                header.setVisibleHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // 自动加载：停在最后一行时加载下一页
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && enableAutoLoad && atBottom()) {
            // Runs when scrolling stops with the footer row visible. startLoadMore still requires
            // pull-load to be enabled, no load running and notMore false.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
