package com.dz.tt.adapter;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all do nothing; users override the ones they need
 * (here always onAnimationEnd).
 */
public abstract class AnimatorFinshAdapter extends AnimatorListenerAdapter {
}
