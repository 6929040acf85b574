/*
 * Counts a seconds value down by one each second and reports it through listeners. startTime
 * schedules a TimerTask on a daemon Timer thread that decrements nowTime and posts an empty
 * message. The Handler then reads nowTime on its own thread and calls the change listener, and
 * also calls the finish listener when the value is exactly 0. stopTime cancels the Timer and
 * resets the count, and getTimeRect turns a seconds count into day, hour, minute and second text.
 */
package com.dz.tt.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时计时器
 */
public class TimeRevUtil {

    private Timer   timer = null;
    private long    nowTime = 0;
    private TimeChangeListener         changeListener = null;
    private OnTimeFinishListener       onTimeFinishListener = null;
    /**
     * Static, so it is shared by every instance: stopping one instance clears it for all; stopTime
     * relies on each instance's own timer instead.
     */
    public static boolean        isStartTime = false;

    public interface TimeChangeListener {
        void timeChange(long nowTimeCount);
    }

    public interface OnTimeFinishListener {
        void timeFinish();
    }
    /**
     * The Handler is created with no Looper argument, so it binds to the Looper of the thread that
     * constructs this object. The message carries no data, so listeners see nowTime as it is when
     * the message is handled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(changeListener != null){
                changeListener.timeChange(nowTime);
            }
            // The finish listener fires only on an exact 0; e.g. startTime(3) reports 2, 1, then 0
            // together with the finish call.
            if(nowTime == 0 && onTimeFinishListener != null){
                onTimeFinishListener.timeFinish();
            }
        }
    };

    /**
     * 启动递减倒计时
     * @param startTime 倒计时秒数
     */
    public void startTime(long startTime) {
        nowTime = startTime;
        // A new Timer is created on every call; any previous one is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        // Delay 0 runs the first decrement at once, so the first reported value is startTime - 1;
        // later ticks follow every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                nowTime -= 1;
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
            }
        }, 0, 1000);
        isStartTime = true;
    }

    /**
     * 停止递减倒计时
     */
    public void stopTime(){
         // Does nothing if no timer is running. It sends no message, so stopping never calls the
         // finish listener.
         if(timer != null) {
             timer.cancel();
             timer.purge();
             timer = null;
             isStartTime = false;
             nowTime = 0;
         }
    }

    /**
     * 设置倒计时改变监听器
     * @param changeListener
     */
    public void setChangeListener(TimeChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public long getNowTime(){
        return nowTime;
    }

    /**
     * 倒计时完成后调用的监听
     * @param onTimeFinishListener
     */
    public void setOnTimeFinishListener(OnTimeFinishListener onTimeFinishListener ){
        this.onTimeFinishListener = onTimeFinishListener;
    }

    /**
     * 解析秒数成String标准时间：几分 几秒、时分秒
     * @param time
     * @return String
     */
    public static String getTimeRect(long time) {
        // Below 60 seconds only the raw count with 秒 is returned, unpadded; otherwise fields are
        // zero-padded to two digits and leading zero units are dropped. For 3725, minutes = (3725
        // % 3600) / 60 = 2, hours = 1 and seconds = 5, giving 01时02分05秒; 90061 gives 1天01时01分01秒.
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
