/*
 * Passes drawing and state calls through to a wrapped Drawable, so that subclasses can override
 * draw to add effects around it; each forwarding method does nothing, or returns a fallback, when
 * no drawable is wrapped.
 */
package cn.com.prinofen.texteggs;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/**
 * 将指定着色器包装一下，以便为底下的着色器增加附属效果
 */
public class DrawableWrapper extends Drawable
{
    private Drawable drawable;

    public DrawableWrapper(Drawable drawable)
    {
        this.drawable = drawable;
    }

    public Drawable getDrawable()
    {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (drawable != null)
        {
            drawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth()
    {
        // -1 is the Drawable convention for having no intrinsic size.
        return drawable != null ? drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return drawable != null ? drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getOpacity()
    {
        // With nothing wrapped it reports translucent, so callers do not assume the bounds are
        // fully covered.
        return drawable != null ? drawable.getOpacity() : -2;// PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setFilterBitmap(boolean filter)
    {
        if (drawable != null)
        {
            drawable.setFilterBitmap(filter);
        }
    }

    @Override
    public void setDither(boolean dither)
    {
        if (drawable != null)
        {
            drawable.setDither(dither);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        if (drawable != null)
        {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        if (drawable != null)
        {
            drawable.setAlpha(alpha);
        }
    }

    /**
     * Makes sure the wrapped drawable is mutated at most once, and only when the base mutate
     * returns this wrapper.
     */
    private boolean mutated;

    @Override
    public Drawable mutate()
    {
        if ((drawable != null) && !mutated && (super.mutate() == this))
        {
            drawable.mutate();
            mutated = true;
        }
        return this;
    }
}
