/*
 * Draws a crop frame over whatever lies beneath this view: a translucent dark mask with a square
 * hole of RENT_LENGTH pixels centred in the view, outlined in white. The mask is four rectangles:
 * full-width bands above and below the square, plus left and right pieces only as tall as the
 * square. For a 1080 x 1920 view the square spans x 220 to 860 and y 640 to 1280. The view draws
 * only and keeps no crop state.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CutPhotoView extends View {

    public CutPhotoView(Context context) {
        super(context);
    }

    public CutPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 图片边长
     */
    public static final int RENT_LENGTH = 640;

    /**
     * Created on the first draw and reused; its colour is reset on each draw.
     */
    private Paint mPaint;

    private Paint mPaintLine;

    /**
     * All offsets use integer division of (size - 640) / 2 in raw pixels, so a view narrower or
     * shorter than 640 gets negative offsets and the square extends past its edges.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        // 绘制矩形
        if (mPaint == null) {
            mPaint = new Paint();
        }
        // Black with alpha 0xb3, which is 179 of 255, about 70% opaque.
        mPaint.setColor(0xb3000000);
        // 上矩形
        canvas.drawRect(0, 0, width, (height - RENT_LENGTH) / 2, mPaint);
        // 左矩形
        canvas.drawRect(0, (height - RENT_LENGTH) / 2, (width - RENT_LENGTH) / 2,
                (height - RENT_LENGTH) / 2 + RENT_LENGTH, mPaint);
        // 右矩形
        canvas.drawRect((width - RENT_LENGTH) / 2 + RENT_LENGTH, (height - RENT_LENGTH) / 2,
                width, (height - RENT_LENGTH) / 2 + RENT_LENGTH, mPaint);
        // 下矩形
        canvas.drawRect(0, (height - RENT_LENGTH) / 2 + RENT_LENGTH, width, height, mPaint);

        // 绘制线
        if (mPaintLine == null) {
            // A fresh Paint has zero stroke width, so the outline draws as a one-pixel hairline.
            mPaintLine = new Paint();
        }

        mPaintLine.setColor(0xffffffff);

        // 横向上
        canvas.drawLine((width - RENT_LENGTH) / 2, (height - RENT_LENGTH) / 2, (width - RENT_LENGTH)
                / 2 + RENT_LENGTH, (height - RENT_LENGTH) / 2, mPaintLine);
        // 横向下
        canvas.drawLine((width - RENT_LENGTH) / 2, (height - RENT_LENGTH) / 2 + RENT_LENGTH,
                (width - RENT_LENGTH) / 2 + RENT_LENGTH, (height - RENT_LENGTH) / 2 + RENT_LENGTH,
                mPaintLine);
        // 纵向左
        canvas.drawLine((width - RENT_LENGTH) / 2, (height - RENT_LENGTH) / 2, (width - RENT_LENGTH)
                / 2, (height - RENT_LENGTH) / 2 + RENT_LENGTH, mPaintLine);
        // 纵向右
        canvas.drawLine((width - RENT_LENGTH) / 2 + RENT_LENGTH, (height - RENT_LENGTH) / 2,
                (width - RENT_LENGTH) / 2 + RENT_LENGTH, (height - RENT_LENGTH) / 2 + RENT_LENGTH,
                mPaintLine);

    }
}
