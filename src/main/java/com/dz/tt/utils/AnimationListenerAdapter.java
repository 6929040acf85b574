package com.dz.tt.utils;

import android.view.animation.Animation;

/**
 * Simple {@link Animation.AnimationListener} adapter: start and repeat events are ignored,
 * and the end event is forwarded to the argument-less {@link #onAnimationEnd()}.
 */

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation animation) {
		// Subclasses that only care about completion override this one method; start and repeat
		// events never reach them.
		onAnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public abstract void onAnimationEnd();
}
