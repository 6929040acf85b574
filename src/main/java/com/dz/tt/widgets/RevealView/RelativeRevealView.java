/*
 * RelativeLayout that plays a circular clip animation centered on itself. The circle grows from
 * zero to the half-diagonal to show the layout and shrinks back to hide it, and the optional
 * listener runs when either animation ends.
 */
package com.dz.tt.widgets.RevealView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.RelativeLayout;

/**
 * 以圆形从中心揭开（show）或收起（hide）内容的 RelativeLayout；收起后不可见。
 */
public class RelativeRevealView extends RelativeLayout {

    public interface AnimaFinshListener {
        void onAnimFinish(Animator animation);
    }

    public RelativeRevealView(Context context) {
        super(context);
    }

    public RelativeRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeRevealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show(int duration, AnimaFinshListener listener) {
        // Made visible first so the growing circle shows from its first frame.
        setVisibility(View.VISIBLE);
        reveal(0, radius(), duration, false, listener);
    }

    public void hide(int duration, AnimaFinshListener listener) {
        reveal(radius(), 0, duration, true, listener);
    }

    private float radius() {
        // Half the diagonal reaches the corners from the center, e.g. 300 × 400 gives hypot(150,
        // 200) = 250.
        return (float) Math.hypot(getWidth() / 2.0, getHeight() / 2.0);
    }

    private void reveal(float from, float to, int duration, final boolean hideAtEnd, final AnimaFinshListener listener) {
        Animator animator;
        if (isAttachedToWindow() && getWidth() > 0) {
            animator = ViewAnimationUtils.createCircularReveal(this, getWidth() / 2, getHeight() / 2, from, to);
        } else {
            // 还没布局时无法画圆形动画，只做一个空动画保证结束回调
            animator = android.animation.ValueAnimator.ofFloat(from, to);
        }
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) {
                    // Set at the end because the circular clip no longer applies once the animator
                    // finishes.
                    setVisibility(View.INVISIBLE);
                }
                if (listener != null) {
                    listener.onAnimFinish(animation);
                }
            }
        });
        animator.start();
    }
}
