/*
 * ImageView that scales its drawable uniformly through the image matrix by the larger of the width
 * and height ratios, so the picture covers the view. When the height ratio wins, the picture is
 * shifted left to centre it horizontally. The matrix is rebuilt on every frame change and on size
 * changes that keep or grow the height.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoImageView extends ImageView
{

    public AutoImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }

    public AutoImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public AutoImageView(Context context)
    {
        super(context);
        initialize();
    }

    private void initialize()
    {
        setScaleType(ScaleType.MATRIX);
    }

    private float scaleWidth;
    private float scaleHeight;
    private float scaleFactor;
    private float tanslateX;
    private float tanslateY;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Going from 800 to 500 px gives 300 and skips the rebuild.
        hChange = oldh - h;
        if (hChange <= 0 && getDrawable() != null)
        {
            scaleAndTranslate();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        boolean changed = false;

        if (getDrawable() == null)
        {
            changed = super.setFrame(l, t, r, b);
        }
        else
        {
            // This runs before super.setFrame, so getWidth and getHeight still give the previous
            // frame's size.
            scaleAndTranslate();
            changed = super.setFrame(l, t, r, b);
        }

        return changed;
    }

    private void scaleAndTranslate()
    {
        Matrix matrix = getImageMatrix();
        scaleWidth = (float) getWidth() / getDrawable().getIntrinsicWidth();
        // Once the height ratio is non-zero, it is kept for all later calls.
        if (scaleHeight == 0)
        {
            scaleHeight = (float) getHeight()
                    / getDrawable().getIntrinsicHeight();
        }

        scaleFactor = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        matrix.setScale(scaleFactor, scaleFactor, 0, 0);

        if (scaleFactor == scaleHeight)
        {
            // For a 400x300 view and a 400x200 drawable: factor 1.5, scaled width 600, shift 100
            // px.
            tanslateX = (getDrawable().getIntrinsicWidth() * scaleFactor - getWidth()) / 2;
            matrix.postTranslate(-tanslateX, 0);
        }
        else if (scaleFactor == scaleWidth)
        {
        }

        setImageMatrix(matrix);
    }

    private int hChange = 0;

    private static final int OFFSET = -50;
}
