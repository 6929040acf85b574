package com.dz.tt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class RollNumTextView extends TextView {

	private Scroller mScroller;

	/**
	 * True until an AutoRollNum starts and again once its finish callback has fired, which lets
	 * computeScroll keep invalidating without firing the finish callback.
	 */
	private boolean       IS_CONTROL              = true;
	private OnTextRollFinishListener onTextRollFinishListener = null;

	public RollNumTextView(Context context) {
		super(context);
		init();
	}

	public RollNumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RollNumTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		// A factor of 2 makes the count slow down sharply near the end.
		mScroller = new Scroller(getContext(), new DecelerateInterpolator(2));
	}

	/**
	 * Rolls from startNum to endNum; startScroll takes a delta, so it is given endNum minus
	 * startNum. time is in milliseconds.
	 */
	public void AutoRollNum(int startNum,int endNum,int time){
		IS_CONTROL = false;
		if(onTextRollFinishListener!=null){
			onTextRollFinishListener.onTextRollStart();
		}
		mScroller.startScroll(startNum, 0, endNum - startNum, 0, time);
		this.postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void computeScroll() {
		// After a roll, the finish callback fires once when the scroller is done.
		if (mScroller.isFinished()&&!IS_CONTROL) {
			IS_CONTROL = true;
			if(onTextRollFinishListener!=null){
				onTextRollFinishListener.onTextRollFinish(mScroller.getFinalX());
			}
		} else {
			boolean ret = mScroller.computeScrollOffset();
			// The text is only set while the scroller is still running, so the final frame's value
			// is not written here.
			if (ret && !mScroller.isFinished()) {
				int currentX= mScroller.getCurrX();
				this.setText(currentX+"");

			}
			this.postInvalidate();
			return;
		}
	}
	/**
	 * Returns the live value mid-roll and the target value once finished.
	 */
	public int getCurrentNum(){
		int currentX = 0;
		if(!mScroller.isFinished()){
			currentX = mScroller.getCurrX();
		}else{
			currentX =  mScroller.getFinalX();
		}
		return currentX;
	}

	public void setOnTextRollFinishListener(OnTextRollFinishListener onTextRollFinishListener) {
		this.onTextRollFinishListener = onTextRollFinishListener;
	}
	public interface OnTextRollFinishListener{
		public void onTextRollStart();
		public void onTextRollFinish(int finalValue);
	}
}
