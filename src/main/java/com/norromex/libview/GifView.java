/*
 * Image view that keeps raw GIF bytes and playback state in public fields, which other code reads
 * and changes under lock. Both constructor paths register the view with GifBinder, but only the
 * attribute path reads a placeholder drawable and gifType.
 */
package com.norromex.libview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norromex.show.sticker.GifBinder;
import com.norromex.show.sdk.R;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GifView extends android.widget.ImageView {
	public Lock lock = new ReentrantLock();
	public boolean playing = false;
	public byte[] gifData = null;
	public GifDecoder decoder = null;
	public Bitmap currentFrame = null;
	public long frameTime = 0;
	
	private boolean loaded = false;
	Drawable placeholder = null;
	int gifType;
	
	public GifView(Context context) {
		super(context);
		bindGifLoader(context);
	}
	
	public GifView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public GifView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        placeholder = ta.getDrawable(0);
        gifType = ta.getInt(1, 0);
        ta.recycle();
        bindGifLoader(context);
	}
	
	/**
	 * Casts the context to Activity, so the view must be created with an Activity context or this
	 * throws ClassCastException.
	 */
	private void bindGifLoader(Context context){
		GifBinder.with((Activity)context).bind(this);
	}
	
	public void setGifImage(byte[] data){
		// The data and the playing flag change together under the lock, and the shown bitmap is
		// cleared only after the lock is released.
		lock.lock();
		gifData = data;
		playing = false;
		lock.unlock();
		setImageBitmap(null);
	}
		
}
