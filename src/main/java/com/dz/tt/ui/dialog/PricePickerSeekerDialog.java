/*
 * Shows a bottom panel with four wheels for picking a fee. One wheel gives whole yuan from 0 to
 * 999, two give dime and penny from 0 to 9, and a fourth gives a unit whose choices depend on the
 * layout id passed in. Each wheel's scroll-finished listener copies the selected label into a
 * string field. The confirm button hands those four strings to the registered listener. Cancel,
 * confirm, the back key and touches reaching the dialog all close through animOut. animOut fades
 * the background, slides the panel down and dismisses when the slide ends; a flag stops a second
 * close from starting during the first.
 */
package com.dz.tt.ui.dialog;

import android.animation.Animator;
import android.annotation.SuppressLint;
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
import com.dz.tt.adapter.AnimatorFinshAdapter;
import com.dz.tt.widget.wheel.OnWheelScrollListener;
import com.dz.tt.widget.wheel.WheelView;
import com.dz.tt.widget.wheel.adapters.AbstractWheelTextAdapter;

@SuppressLint("ResourceAsColor")
public class PricePickerSeekerDialog extends Dialog implements View.OnClickListener{
    public static final String TIME_KEY = "time_key";

    /**
     * One duration, 300 ms, is shared by the enter animations and both exit animations.
     */
    private static int DURATION_TIME = 300; // 动画时长

    private WheelView yuan, dime,penny,price;// 元，角，分，其它单位

    private View bgView; // 半透明背景,点击消失

    private LinearLayout downLayout;
    private Button cancel,enter; //	确定，取消
    /**
     * These four strings change only when a wheel stops scrolling, so confirm reports the last
     * settled position of each wheel.
     */
    private String yuanString = "0";//元的字符串
    private String dimeString = "0";//角的字符串
    private String pennyString = "0";//分的字符串
    /**
     * Stays empty if layoutId matches neither case in initData, and the listener then receives an
     * empty unit.
     */
    private String priceString = "";//其它单位字符串
    
    /**
     * True from the start of animOut until the slide's end callback; it turns repeated close
     * requests into no-ops.
     */
    private boolean ISANIMING = false;
    
    /**
     * Chooses the adapter for the unit wheel, both in initData and in that wheel's scroll
     * listener.
     */
    private int layoutId;// 启动Dialog的id：充电，停车费
	
	/**
	 * Only the layout id is stored here; views and adapters are built in onCreate.
	 */
	public PricePickerSeekerDialog(Context context,int viewId) {
		super(context, R.style.trans_dialog);
		
		this.layoutId = viewId;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.dialog_price_picker_seeker);

		// initView must run first, because initData and initListener dereference the view fields
		// it fills.
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		yuan = (WheelView) this.findViewById(R.id.dialog_price_picker_seeker_yuan);
		dime = (WheelView) this.findViewById(R.id.dialog_price_picker_seeker_dime);
		penny = (WheelView) this.findViewById(R.id.dialog_price_picker_seeker_penny);
		price = (WheelView) this.findViewById(R.id.dialog_price_picker_seeker_price);
		
        bgView = this.findViewById(R.id.dialog_price_picker_seeker_bg);

        downLayout = (LinearLayout) this.findViewById(R.id.dialog_price_picker_seeker_down_layout);
        
        cancel = (Button) this.findViewById(R.id.dialog_price_picker_seeker_cancel);
        enter = (Button) this.findViewById(R.id.dialog_price_picker_seeker_enter);
	}

	private void initData() {
		yuan.setWheelBackground(R.drawable.wheel_bg_holo);
		yuan.setWheelForeground(R.drawable.wheel_val_holo);
		yuan.setShadowColor(0xffffff, 0xffffff, 0xffffff);
		
		yuan.setViewAdapter(new YuanAdapter(getContext()));
		yuan.setCyclic(true);
		yuan.setCurrentItem(0);
		
		dime.setWheelBackground(R.drawable.wheel_bg_holo);
		dime.setWheelForeground(R.drawable.wheel_val_holo);
		dime.setShadowColor(0xffffff, 0xffffff, 0xffffff);
		
		dime.setViewAdapter(new DimeAdapter(getContext()));
		dime.setCyclic(true);
		dime.setCurrentItem(0);
		
		penny.setWheelBackground(R.drawable.wheel_bg_holo);
		penny.setWheelForeground(R.drawable.wheel_val_holo);
		penny.setShadowColor(0xffffff, 0xffffff, 0xffffff);
		
		penny.setViewAdapter(new PennyAdapter(getContext()));
		penny.setCyclic(true);
		penny.setCurrentItem(0);
		
		price.setWheelBackground(R.drawable.wheel_bg_holo);
		price.setWheelForeground(R.drawable.wheel_val_holo);
		price.setShadowColor(0xffffff, 0xffffff, 0xffffff);
		// With any other id, no adapter is set on the unit wheel here.
		switch (layoutId) {
		case R.id.act_seeker_info_parking_fee_layout:// 停车费
			price.setViewAdapter(new ParkingPriceAdapter(getContext()));
			price.setCyclic(false);
			// Index 0 matches setCurrentItem(0) below, so confirming without scrolling reports the
			// first unit.
			priceString = ParkingPriceAdapter.parkingPrice[0] + "";// 初始化停车费
			break;
		case R.id.act_seeker_info_charge_fee_layout:// 充电费
			price.setViewAdapter(new ChargePriceAdapter(getContext()));
			price.setCyclic(false);
			priceString = ChargePriceAdapter.chargePrice[0] + "";// 初始化充电费单位
			break;
		default:
			break;
		}
		price.setCurrentItem(0);
		
		// Example: opening the parking dialog and confirming at once yields "0", "0", "0" and
		// "元/小时".
		yuanString = YuanAdapter.sYuan[0] + "";// 开始滑动时默认0
		dimeString = DimeAdapter.sDime[0] + "";// 开始滑动时默认0
		pennyString  = PennyAdapter.sPenny[0] + "";// 开始滑动时默认0
		// Runs during onCreate, so the panel animates in as soon as the dialog is created.
		animIn();
	}
	

	private void animIn(){
		// premove down
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.down_to_center);
		// The code sets the duration here, so the enter slide matches DURATION_TIME whatever the
		// animation resource specifies.
		animation.setDuration(DURATION_TIME);
		downLayout.startAnimation(animation);

		bgView.animate().alpha(1.0f)
				.setDuration(DURATION_TIME)
				.start();

	}
	
	private void animOut(){
		if(!this.ISANIMING){
			this.ISANIMING = true;
			bgView.animate().alpha(0.0f)
					.setDuration(DURATION_TIME)
					.start();
			// Translating by the panel's own height, read at call time, moves it down by its full
			// height.
			downLayout.animate()
					.translationY(downLayout.getHeight())
					.setDuration(DURATION_TIME)
					.setListener(new AnimatorFinshAdapter(){
							@Override
							public void onAnimationEnd(Animator animation) {
								// The flag is cleared before dismiss so that the dialog could
								// close again if it is shown again.
								ISANIMING = false;
								PricePickerSeekerDialog.this.dismiss();
							}
					})
					.start();
		}
	}
	
	private void initListener() {
		cancel.setOnClickListener(this);
		enter.setOnClickListener(this);
		
		yuan.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				yuanString = YuanAdapter.sYuan[yuan.getCurrentItem()] + "";
			}
		});
		
		dime.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				dimeString = DimeAdapter.sDime[dime.getCurrentItem()] + "";
			}
		});
		
		penny.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				pennyString = PennyAdapter.sPenny[penny.getCurrentItem()] + "";
			}
		});
		
		price.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Mirrors the switch in initData so the reported unit always comes from the array
				// the wheel displays.
				switch (layoutId) {
				case R.id.act_seeker_info_parking_fee_layout:// 停车费
					priceString = ParkingPriceAdapter.parkingPrice[price.getCurrentItem()] + "";// 更新停车费单位
					break;
				case R.id.act_seeker_info_charge_fee_layout:// 充电费
					priceString = ChargePriceAdapter.chargePrice[price.getCurrentItem()] + "";// 更新充电费单位
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * The selection is delivered as four display strings, not as a number; the receiver must
	 * combine them.
	 */
	public interface OnTimeSelectFinishListener {
		void onSelect(String yuanValue,String dimeValue,String pennyValue,String priceValue);
	}

	/**
	 * Stays null until set; confirm then only closes the dialog.
	 */
	OnTimeSelectFinishListener onTimeSelectFinishListener = null;

	@Override
	public void onClick(View view) {
		if(view == cancel){
			animOut();
		}
		else if(view == enter){
			if(onTimeSelectFinishListener != null){
				// Called before animOut, so the listener runs while the dialog is still showing.
				onTimeSelectFinishListener.onSelect(yuanString, dimeString, pennyString, priceString);
			}
			animOut();
		}
	}
	
	public void setOnTimeSelectFinishListener(
			OnTimeSelectFinishListener onTimeSelectFinishListener) {
		this.onTimeSelectFinishListener = onTimeSelectFinishListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Every touch delivered here starts a close; while the flag is set, the repeated calls for
		// one gesture do nothing.
		animOut();
		return super.onTouchEvent(event);
	}


	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back plays the exit animation instead of cancelling at once.
		animOut();
	}
	
	/**
	 * Each construction refills the shared static array with "0" to "999". Each row's second
	 * TextView shows the grey unit 元.
	 */
	private static class YuanAdapter extends AbstractWheelTextAdapter {// 元
		// 元下标数据
		public static String sYuan[] = new String[1000];

		protected YuanAdapter(Context context) {
			super(context, R.layout.time_picker_row, 0);
			// 初始化字符串元
			for (int i = 0; i < sYuan.length; i++) {
				String s = i + "";
				sYuan[i] = s;
			}
			setItemTextResource(R.id.time_picker_row_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view
					.findViewById(R.id.time_picker_row_base);
			// The suffix view is reused from the row layout and is set on every bind, including
			// recycled views.
			textView.setText("元");
			textView.setTextColor(0xff969696);
			return view;
		}

		@Override
		public int getItemsCount() {
			return sYuan.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return sYuan[index] + "";
		}
	}

	/**
	 * Same pattern as YuanAdapter, with ten labels "0" to "9" and the suffix 角.
	 */
	private static class DimeAdapter extends AbstractWheelTextAdapter {// 角
		// 角下标数据
		public static String sDime[] = new String[10];

		protected DimeAdapter(Context context) {
			super(context, R.layout.time_picker_row, 0);
			// 初始化角
			for (int i = 0; i < sDime.length; i++) {
				String s = i + "";
				sDime[i] = s;
			}
			setItemTextResource(R.id.time_picker_row_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view
					.findViewById(R.id.time_picker_row_base);
			textView.setText("角");
			textView.setTextColor(0xff969696);
			return view;
		}

		@Override
		public int getItemsCount() {
			return sDime.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return sDime[index] + "";
		}
	}
	
	/**
	 * Same pattern again, with ten labels "0" to "9" and the suffix 分.
	 */
	private static class PennyAdapter extends AbstractWheelTextAdapter {// 分
		// 分下标数据
		public static String sPenny[] = new String[10];

		protected PennyAdapter(Context context) {
			super(context, R.layout.time_picker_row, 0);
			// 初始化字符串分
			for (int i = 0; i < sPenny.length; i++) {
				String s = i + "";
				sPenny[i] = s;
			}
			setItemTextResource(R.id.time_picker_row_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view
					.findViewById(R.id.time_picker_row_base);
			textView.setText("分");
			textView.setTextColor(0xff969696);
			return view;
		}

		@Override
		public int getItemsCount() {
			return sPenny.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return sPenny[index] + "";
		}
	}
	
	/**
	 * The labels are the units themselves, so the wheel has two non-cyclic rows.
	 */
	private static class ParkingPriceAdapter extends AbstractWheelTextAdapter {// 停车费
		// 停车费下标数据
		public static String parkingPrice[] = new String[]{"元/小时","元/天"};

		protected ParkingPriceAdapter(Context context) {
			super(context, R.layout.time_picker_row, 0);

			setItemTextResource(R.id.time_picker_row_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view
					.findViewById(R.id.time_picker_row_base);
			// The suffix view is hidden because the row text already names the unit.
			textView.setVisibility(View.GONE);
			return view;
		}

		@Override
		public int getItemsCount() {
			return parkingPrice.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return parkingPrice[index] + "";
		}
	}
	
	/**
	 * Holds a single unit, so this wheel has only one position and priceString never changes after
	 * initData.
	 */
	private static class ChargePriceAdapter extends AbstractWheelTextAdapter {//充电费
		// 充电费下标数据
		public static String chargePrice[] = new String[]{"kw.h(度)"};

		protected ChargePriceAdapter(Context context) {
			super(context, R.layout.time_picker_row, 0);

			setItemTextResource(R.id.time_picker_row_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view
					.findViewById(R.id.time_picker_row_base);
			textView.setVisibility(View.GONE);
			return view;
		}

		@Override
		public int getItemsCount() {
			return chargePrice.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return chargePrice[index] + "";
		}
	}
}
