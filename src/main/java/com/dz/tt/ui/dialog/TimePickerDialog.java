package com.dz.tt.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.widget.wheel.OnWheelScrollListener;
import com.dz.tt.widget.wheel.WheelView;
import com.dz.tt.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.Calendar;

/**
 * 年、月、日、时、分五个滚轮的时间选择框，初始为当前时间。确定时回调
 * onSelect("2024", "3", "7", "9", "05")：月、日、时不补零，分补足两位。
 */
public class TimePickerDialog extends Dialog implements View.OnClickListener {

    private static final int DURATION_TIME = 300; // 动画时长
    /**
     * Year wheel index 0 is firstYear and index 1 is the next year. The wheel is not cyclic.
     */
    private static final int YEARS = 2; // 今年和明年

    private WheelView year, month, day, hour, minute;
    private View bgView; // 半透明背景
    private LinearLayout downLayout;
    private Button cancel, enter;

    /**
     * Fixed when the dialog is constructed. Every year index is an offset from this value.
     */
    private final int firstYear;
    private boolean animing = false;
    private OnTimeSelectFinishListener onTimeSelectFinishListener = null;

    public TimePickerDialog(Context context) {
        super(context, R.style.trans_dialog);
        firstYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.dialog_time_picker);

        year = (WheelView) findViewById(R.id.dialog_time_picker_year);
        month = (WheelView) findViewById(R.id.dialog_time_picker_month);
        day = (WheelView) findViewById(R.id.dialog_time_picker_day);
        hour = (WheelView) findViewById(R.id.dialog_time_picker_hour);
        minute = (WheelView) findViewById(R.id.dialog_time_picker_minute);
        bgView = findViewById(R.id.dialog_time_picker_bg);
        downLayout = (LinearLayout) findViewById(R.id.dialog_time_picker_down_layout);
        cancel = (Button) findViewById(R.id.dialog_time_picker_cancel);
        enter = (Button) findViewById(R.id.dialog_time_picker_enter);

        Calendar now = Calendar.getInstance();
        String[] years = new String[YEARS];
        for (int i = 0; i < YEARS; i++) {
            years[i] = String.valueOf(firstYear + i);
        }
        initWheel(year, new TextAdapter(getContext(), years, "年"), false, 0);
        // Wheel index equals Calendar.MONTH, which is 0-based, so index 2 shows "3" (March).
        initWheel(month, new TextAdapter(getContext(), numbers(1, 12, false), "月"), true, now.get(Calendar.MONTH));
        // Must come after the year and month wheels are set, because daysOfMonth reads their
        // current items. Index = day - 1.
        initWheel(day, new TextAdapter(getContext(), numbers(1, daysOfMonth(), false), "日"), true,
                now.get(Calendar.DAY_OF_MONTH) - 1);
        // Both lists start at 0, so the index equals the hour or minute value.
        initWheel(hour, new TextAdapter(getContext(), numbers(0, 23, false), "时"), true, now.get(Calendar.HOUR_OF_DAY));
        initWheel(minute, new TextAdapter(getContext(), numbers(0, 59, true), "分"), true, now.get(Calendar.MINUTE));

        // 年、月变了，日的个数跟着变
        OnWheelScrollListener daysUpdater = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Runs only when a scroll ends. Example: on 31 March (index 30), moving to
                // February 2025 gives 28 days, so the index drops to 27.
                int days = daysOfMonth();
                int current = Math.min(day.getCurrentItem(), days - 1); // 31 日换到 2 月时停在月末
                day.setViewAdapter(new TextAdapter(getContext(), numbers(1, days, false), "日"));
                day.setCurrentItem(current);
            }
        };
        year.addScrollingListener(daysUpdater);
        month.addScrollingListener(daysUpdater);
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
        animIn();
    }

    private void initWheel(WheelView wheel, TextAdapter adapter, boolean cyclic, int current) {
        wheel.setWheelBackground(R.drawable.wheel_bg_holo);
        wheel.setWheelForeground(R.drawable.wheel_val_holo);
        wheel.setShadowColor(0xffffff, 0xffffff, 0xffffff);
        wheel.setViewAdapter(adapter);
        wheel.setCyclic(cyclic);
        wheel.setCurrentItem(current);
    }

    private int daysOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Uses the month wheel index directly as Calendar's 0-based month. Day 1 avoids rolling
        // over into the next month.
        c.set(firstYear + year.getCurrentItem(), month.getCurrentItem(), 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * from 到 to 的数字串；twoDigits 时补足两位，如 "05"
     */
    static String[] numbers(int from, int to, boolean twoDigits) {
        // Returns to - from + 1 entries. numbers(1, 12, false) gives "1".."12", and numbers(0, 59,
        // true) gives "00".."59".
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            items[i - from] = twoDigits && i < 10 ? "0" + i : String.valueOf(i);
        }
        return items;
    }

    private void animIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.down_to_center);
        animation.setDuration(DURATION_TIME);
        downLayout.startAnimation(animation);
        bgView.animate().alpha(1.0f).setDuration(DURATION_TIME).start();
    }

    /**
     * 背景淡出、面板下滑，动画结束才关闭
     */
    private void animOut() {
        // A button click, an outside touch and back can each start the exit animation. This guard
        // stops it from running twice and dismissing twice.
        if (animing) {
            return;
        }
        animing = true;
        bgView.animate().alpha(0.0f).setDuration(DURATION_TIME).start();
        // Slides the panel down by its own height, so it ends just off its position. Dismiss waits
        // for the animation to end.
        downLayout.animate().translationY(downLayout.getHeight()).setDuration(DURATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animing = false;
                        TimePickerDialog.this.dismiss();
                    }
                }).start();
    }

    public interface OnTimeSelectFinishListener {
        void onSelect(String year, String month, String day, String hour, String minute);
    }

    public void setOnTimeSelectFinishListener(OnTimeSelectFinishListener onTimeSelectFinishListener) {
        this.onTimeSelectFinishListener = onTimeSelectFinishListener;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before the exit animation, while the dialog is still showing.
        if (view == enter && onTimeSelectFinishListener != null) {
            // Year is firstYear plus the index, and month and day are index + 1. Hour is the index
            // unpadded, and minute is looked up padded, e.g. "05".
            onTimeSelectFinishListener.onSelect(String.valueOf(firstYear + year.getCurrentItem()),
                    String.valueOf(month.getCurrentItem() + 1), String.valueOf(day.getCurrentItem() + 1),
                    String.valueOf(hour.getCurrentItem()), numbers(0, 59, true)[minute.getCurrentItem()]);
        }
        // Cancel, and enter with no listener, only close the dialog.
        animOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dialog gets touches its content does not consume. Any such touch closes the dialog.
        animOut();
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the dialog is dismissed only after the exit animation.
        animOut();
    }

    /**
     * 文字项加单位后缀
     */
    static class TextAdapter extends AbstractWheelTextAdapter {
        private final String[] items;
        private final String unit;

        TextAdapter(Context context, String[] items, String unit) {
            super(context, R.layout.time_picker_row, 0);
            this.items = items;
            this.unit = unit;
            setItemTextResource(R.id.time_picker_row_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.time_picker_row_base);
            textView.setText(unit);
            textView.setTextColor(0xff969696);
            return view;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }
    }
}
