/*
 * MaskedImage whose mask is an oval filling the view's bounds, drawn in black on a transparent
 * bitmap of the view's size; a square view gives a circle and a 200x100 view gives an ellipse.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage
{

    public CircularImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CircularImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircularImage(Context context)
    {
        super(context);
    }

    @Override
    public Bitmap createMask()
    {

        int h = getHeight();

        // Bitmap.createBitmap rejects a zero width or height, so this needs the view to be laid
        // out first.
        Bitmap output = Bitmap.createBitmap(getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        float widthTmp = getWidth();
        float heightTmp = getHeight();

        canvas.drawOval(new RectF(0, 0, widthTmp, heightTmp), paint);
        return output;
    }
}
