package com.obvalin.beside.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows grow from a smaller size to their own when they first show.
 */
public class ScaleInAnimationAdapter extends SingleAnimationAdapter {

    private final float mScaleFrom;
    private final long mDelay;
    private final long mDuration;

    /**
     * @param scaleFrom the size a row starts at, 1 being its own
     * @param delay milliseconds before a row starts to grow
     * @param duration milliseconds the growing takes
     */
    public ScaleInAnimationAdapter(BaseAdapter adapter, float scaleFrom, long delay, long duration) {
        super(adapter);
        mScaleFrom = scaleFrom;
        mDelay = delay;
        mDuration = duration;
    }

    @Override
    protected Animator getAnimator(ViewGroup parent, View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", mScaleFrom, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", mScaleFrom, 1f));
        set.setStartDelay(mDelay);
        set.setDuration(mDuration);
        return set;
    }
}
