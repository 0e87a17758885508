package cn.com.beldatro.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the crop frame over the image: the area outside the frame is shaded and the frame itself
 * is outlined. The frame is the view less the horizontal and vertical padding on each side.
 */
public class CropImageBorderView extends View {

    private int mHorizontalPadding;
    private int mVerticalPadding;
    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint();

    public CropImageBorderView(Context context) {
        super(context);
        mShade.setColor(Color.parseColor("#aa000000"));
        mShade.setStyle(Paint.Style.FILL);
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setHorizontalPadding(int padding) {
        mHorizontalPadding = padding;
        invalidate();
    }

    public void setVerticalPadding(int padding) {
        mVerticalPadding = padding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int left = mHorizontalPadding;
        int right = w - mHorizontalPadding;
        int top = mVerticalPadding;
        int bottom = h - mVerticalPadding;
        canvas.drawRect(0, 0, w, top, mShade);
        canvas.drawRect(0, bottom, w, h, mShade);
        canvas.drawRect(0, top, left, bottom, mShade);
        canvas.drawRect(right, top, w, bottom, mShade);
        canvas.drawRect(left, top, right, bottom, mBorder);
    }
}
