package com.obvalin.beside.ui.adapter;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An AnimationAdapter that animates each view of the enclosed Adapter with a
 * single Animator.
 */
public abstract class SingleAnimationAdapter extends AnimationAdapter {

    /**
     * Create a new SingleAnimationAdapter.
     * 
     * @param adapter
     *            The BaseAdapter to wrap.
     */
    public SingleAnimationAdapter(final BaseAdapter adapter) {
        super(adapter);
    }

    /**
     * Wraps the single animator from getAnimator in a one-element array for the base adapter.
     */
    @Override
    public Animator[] getAnimators(final ViewGroup parent, final View view) {
        return new Animator[] { getAnimator(parent, view), };
    }

    /**
     * Return the animator for the current view.
     * 
     * @param parent
     *            The parent of the view
     * @param view
     *            The view to animate
     * @return The animator for the view
     */
    protected abstract Animator getAnimator(ViewGroup parent, View view);

}
