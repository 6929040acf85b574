/*
 * Counts seconds up from a start value once per second and reports each new value through a
 * listener. startTime schedules a TimerTask on a daemon Timer thread that increments nowTime and
 * posts an empty message to the Handler, which reads nowTime and calls the change listener on the
 * Handler's thread. stopTime cancels the Timer and resets the count to 0. getTimeRect formats a
 * seconds count as text the same way as TimeRevUtil.getTimeRect.
 */
package com.dz.tt.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 累加计时器
 */

public class TimeUtil {

    private Timer timer = null;
    private long nowTime = 0;
    private TimeChangeListener changeListener = null;
    /**
     * Static, so one flag is shared by every instance; stopping any instance sets it false for all
     * of them.
     */
    public static boolean isStartTime = false;

    public interface TimeChangeListener {
        void timeChange(long nowTimeCount);
    }

    /**
     * Bound to the Looper of the constructing thread. The listener sees nowTime at handling time,
     * not at posting time.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(changeListener != null){
                changeListener.timeChange(nowTime);
            }
        }
    };

    /**
     * 启动累加计时
     */
    public void startTime(long startTime) {
        nowTime = startTime;
        // Calling startTime again without stopTime cancels the earlier timer first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        // Delay 0 makes the first increment immediate: startTime(10) first reports 11, then 12 a
        // second later.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                nowTime += 1;
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
            }
        }, 0, 1000);
        isStartTime = true;
    }

    /**
     * 停止累加计时
     */
    public void stopTime(){
        // The cancelled timer stays in the field, so a later startTime cancels it again before
        // creating a new one; Timer.cancel on an already-cancelled timer has no effect.
        if(timer != null) {
            timer.cancel();
            timer.purge();
            isStartTime = false;
            nowTime = 0;
        }
    }

    /**
     * 设置累加计时监听器
     * @param changeListener
     */
    public void setChangeListener(TimeChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public long getNowTime(){
        return nowTime;
    }

    /**
     * 解析秒数成String标准时间：几分 几秒、时分秒
     * @param time
     * @return String
     */
    public static String getTimeRect(long time) {
        // For example, 59 gives 59秒, 61 gives 01分01秒 and 3600 gives 01时00分00秒.
        String rect = "";
        long day_time = time / (60 * 60 * 24),//得到天数
                hour_time = 0,//得到小时数
                mini_time = 0,//得到分钟数
                sec_time = time % 60;//得到秒数
        if (time < 60) {
            rect = time + "秒";
        } else {
            if (time >= 60) {
                if (time < 60 * 60) {
                    mini_time = time / 60;
                } else {
                    mini_time = (time % (60 * 60)) / 60;
                }
            }
            if (time >= (60 * 60)) {
                if (time < 60 * 60 * 24) {
                    hour_time = time / (60 * 60);
                } else {
                    hour_time = (time % (60 * 60 * 24)) / (60 * 60);
                }
            }
            if (time >= (60 * 60 * 24)) {
                day_time = time / (60 * 60 * 24);
            }
            if (day_time != 0) {
                rect = day_time + "天" + ((hour_time < 10) ? "0" + hour_time : hour_time) + "时" + ((mini_time < 10) ? "0" + mini_time : mini_time) + "分" + ((sec_time < 10) ? "0" + sec_time : sec_time) + "秒";
            } else {
                if (hour_time != 0) {
                    rect = ((hour_time < 10) ? "0" + hour_time : hour_time) + "时" + ((mini_time < 10) ? "0" + mini_time : mini_time) + "分" + ((sec_time < 10) ? "0" + sec_time : sec_time) + "秒";
                } else {
                    rect = ((mini_time < 10) ? "0" + mini_time : mini_time) + "分" + ((sec_time < 10) ? "0" + sec_time : sec_time) + "秒";
                }
            }
        }
        return rect;
    }
}
