/*
 * LinearLayout that forces an exact size with a fixed width-to-height ratio: it takes one side
 * from the parent's measure spec and derives the other from it.
 */
package com.norromex.libview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norromex.show.sdk.R;

public class RatioLinearLayout extends LinearLayout {
	private ViewGroup.LayoutParams originalParams = null;
	private int widthRatio = 100;
	private int heightRatio = 100;
	private int measureByWidth = 1;
	
	public RatioLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);
        widthRatio = ta.getInt(0, 100);
        heightRatio = ta.getInt(1, 100);
        measureByWidth = ta.getInt(2, 1);

	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(originalParams == null){
			originalParams = this.getLayoutParams();
		}
		
		int newWidth = 0;
		int newHeight = 0;
		// With measureByWidth 1 (the default), a width of 300 and ratios 100:50 give a height of
		// 300*50/100 = 150, and the integer division truncates. Otherwise the width comes from the
		// height the same way. The ratio used as the divisor must be nonzero.
		if(measureByWidth == 1){
			newWidth = MeasureSpec.getSize(widthMeasureSpec);
			newHeight = newWidth * heightRatio / widthRatio;
		} else{
			newHeight = MeasureSpec.getSize(heightMeasureSpec);
			newWidth = newHeight * widthRatio / heightRatio;
		}
		// Both sides are passed as EXACTLY, so children are laid out in the computed box whatever
		// mode the parent used.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
		);
	}
}
