/*
 * LinearLayout that accepts every drawable as its own, so any drawable's invalidation request
 * redraws the whole layout.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnimationLinearLayout extends LinearLayout
{

    public void invalidateDrawable(Drawable who)
    {
        super.invalidateDrawable(who);
        invalidate();
    }

    /**
     * Returning true lets invalidation from drawables that are not this view's background still
     * reach invalidateDrawable.
     */
    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        return true;
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnimationLinearLayout(Context context)
    {
        super(context);
    }

}
