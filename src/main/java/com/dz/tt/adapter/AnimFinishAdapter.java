package com.dz.tt.adapter;

import com.dz.tt.utils.AnimationListenerAdapter;

/**
 * Animation listener for code that only cares about the end of a view animation: override
 * {@link #end()}.
 */
public abstract class AnimFinishAdapter extends AnimationListenerAdapter {

    @Override
    public void onAnimationEnd() {
        end();
    }

    public abstract void end();
}
