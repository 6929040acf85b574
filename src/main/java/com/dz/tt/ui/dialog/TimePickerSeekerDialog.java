package com.dz.tt.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dz.tt.R;
import com.dz.tt.widget.wheel.WheelView;

/**
 * 开放时段选择框：开始时、分“至”结束时、分，初始 08:00 至 22:00。确定时回调
 * onSelect("08", "00", "", "22", "00")，各值补足两位；第三个参数（日）不用，为空串。
 */
public class TimePickerSeekerDialog extends Dialog implements View.OnClickListener {

    private static final int DURATION_TIME = 300; // 动画时长

    private WheelView startHour, startMinute, endHour, endMinute;
    private View bgView;
    private LinearLayout downLayout;
    private Button cancel, enter;

    /**
     * These arrays serve as both the wheel items and the result values. The strings reported are
     * exactly the ones shown, zero-padded.
     */
    private final String[] hours = TimePickerDialog.numbers(0, 23, true);
    private final String[] minutes = TimePickerDialog.numbers(0, 59, true);
    private boolean animing = false;
    private OnTimeSelectFinishListener onTimeSelectFinishListener = null;

    public TimePickerSeekerDialog(Context context) {
        super(context, R.style.trans_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.dialog_time_picker_seeker);

        startHour = (WheelView) findViewById(R.id.dialog_time_picker_seeker_start_hour);
        startMinute = (WheelView) findViewById(R.id.dialog_time_picker_seeker_start_minute);
        endHour = (WheelView) findViewById(R.id.dialog_time_picker_seeker_end_hour);
        endMinute = (WheelView) findViewById(R.id.dialog_time_picker_seeker_end_minute);
        bgView = findViewById(R.id.dialog_time_picker_seeker_bg);
        downLayout = (LinearLayout) findViewById(R.id.dialog_time_picker_seeker_down_layout);
        cancel = (Button) findViewById(R.id.dialog_time_picker_seeker_cancel);
        enter = (Button) findViewById(R.id.dialog_time_picker_seeker_enter);

        // Lists start at 0, so indexes 8 and 22 are hours 08 and 22.
        initWheel(startHour, hours, "时", 8);
        initWheel(startMinute, minutes, "分", 0);
        initWheel(endHour, hours, "时", 22);
        initWheel(endMinute, minutes, "分", 0);
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
        animIn();
    }

    private void initWheel(WheelView wheel, String[] items, String unit, int current) {
        wheel.setWheelBackground(R.drawable.wheel_bg_holo);
        wheel.setWheelForeground(R.drawable.wheel_val_holo);
        wheel.setShadowColor(0xffffff, 0xffffff, 0xffffff);
        wheel.setViewAdapter(new TimePickerDialog.TextAdapter(getContext(), items, unit));
        // Every wheel is cyclic, so 23 scrolls on to 00.
        wheel.setCyclic(true);
        wheel.setCurrentItem(current);
    }

    private void animIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.down_to_center);
        animation.setDuration(DURATION_TIME);
        downLayout.startAnimation(animation);
        bgView.animate().alpha(1.0f).setDuration(DURATION_TIME).start();
    }

    private void animOut() {
        // A button click, an outside touch and back can each call this method. The flag lets only
        // the first one animate and dismiss.
        if (animing) {
            return;
        }
        animing = true;
        bgView.animate().alpha(0.0f).setDuration(DURATION_TIME).start();
        // dismiss waits until the slide-down has finished.
        downLayout.animate().translationY(downLayout.getHeight()).setDuration(DURATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animing = false;
                        TimePickerSeekerDialog.this.dismiss();
                    }
                }).start();
    }

    public interface OnTimeSelectFinishListener {
        void onSelect(String hourStart, String minuteStart, String day, String hour, String minute);
    }

    public void setOnTimeSelectFinishListener(OnTimeSelectFinishListener onTimeSelectFinishListener) {
        this.onTimeSelectFinishListener = onTimeSelectFinishListener;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before the exit animation starts. Cancel only closes the dialog.
        if (view == enter && onTimeSelectFinishListener != null) {
            // The third argument is always the empty string. The hours and minutes are passed in
            // start-then-end order.
            onTimeSelectFinishListener.onSelect(hours[startHour.getCurrentItem()], minutes[startMinute.getCurrentItem()],
                    "", hours[endHour.getCurrentItem()], minutes[endMinute.getCurrentItem()]);
        }
        animOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the content does not consume close the dialog.
        animOut();
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing waits for the animation.
        animOut();
    }
}
