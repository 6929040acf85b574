/*
 * Draws a pill-shaped switch whose fill fades from grey to green while its white knob slides as
 * progress moves from 0 to 1. A touch ends in performClick, which flips the state with animation
 * and then notifies the listener; setOn changes state without notifying. Every state change
 * cancels any running animation first, so only one animator drives progress at a time.
 */
package com.dz.tt.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关：点一下切换开、关，滑块动画移动，开时底色为绿色。只有用户点击才回调监听器。
 */
public class ShSwitchView extends View {

    private static final int ON_COLOR = Color.rgb(0x4C, 0xD8, 0x64);
    private static final int OFF_COLOR = Color.rgb(0xE3, 0xE3, 0xE3);
    private static final int DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on = false;
    /** 滑块位置，0 为关，1 为开 */
    private float progress = 0f;
    private ValueAnimator animator;
    private OnSwitchStateChangeListener onSwitchStateChangeListener;

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    public ShSwitchView(Context context) {
        super(context);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.onSwitchStateChangeListener = listener;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    /**
     * on changes at once; when animated, only the drawn progress trails behind it.
     */
    public void setOn(boolean on, boolean animated) {
        this.on = on;
        // Cancelling leaves progress where the old animation stopped, and the new one starts from
        // there, so reversing mid-slide stays smooth.
        if (animator != null) {
            animator.cancel();
        }
        float target = on ? 1f : 0f;
        if (!animated) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The size defaults to 52 by 32 dp; resolveSize keeps it within the parent's limit or
        // takes an exact size when one is given.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The corner radius is half the height, which makes both ends fully round.
        float r = h / 2;
        paint.setColor(blend(OFF_COLOR, ON_COLOR, progress));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        // The knob is 2 px smaller than half the height, which leaves a border of track around it.
        float knob = r - 2;
        // The knob centre runs from r to w - r: with w 104 and h 64 it moves from 32 to 72, and at
        // progress 0.5 it sits at 52.
        float cx = r + (w - 2 * r) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, knob, paint);
    }

    private static int blend(int from, int to, float t) {
        // Each channel is mixed linearly: at t 0.5 red is 227 + (76 - 227) * 0.5 = 151.5, cut to
        // 151.
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled switch leaves the touch unconsumed.
            return false;
        }
        // Only lifting the finger toggles; returning true for every action keeps the rest of the
        // gesture coming here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // setOn sets on before it animates, so the listener sees the new state.
        setOn(!on, true);
        if (onSwitchStateChangeListener != null) {
            onSwitchStateChangeListener.onSwitchStateChange(on);
        }
        // super.performClick runs any OnClickListener and plays the click sound.
        return super.performClick();
    }
}
