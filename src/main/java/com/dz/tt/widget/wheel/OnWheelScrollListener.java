/*
 * WheelView calls these when a drag first moves the wheel and when it settles on an item.
 */
package com.dz.tt.widget.wheel;

/**
 * 滚轮开始、结束滚动的回调；结束时滚轮已停在某一项上。
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
