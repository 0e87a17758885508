/*
 * A View that fills a white rectangle from the bottom edge up to a height proportional to the
 * absolute volume over 80, redrawing itself every 70 ms.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.prinofen.R;

public class VolumeAnimationView extends View {

    Paint mPaintRecet;
    
    private float mVolume;
    
    static final int MAX_VOLUME = 80;
    
    static final long ANIMATION_INTERVAL = 70;

    private int mHeight;
    
    public VolumeAnimationView(Context context) {
        super(context);
        init(context);
    }

    public VolumeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    void init(Context context) {
        mPaintRecet = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRecet.setStyle(Paint.Style.FILL);
        mPaintRecet.setColor(context.getResources().getColor(R.color.white));
    }
    
    public void setVolume(float volume) {
        mVolume = volume;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHeight = getHeight();
        // Top edge of the bar: height 100 and volume 40 or -40 give 100 * (1 - 0.5) = 50, filling
        // the lower half; volume 80 fills the whole view.
        float temp = mHeight * (1 - Math.abs(mVolume) / MAX_VOLUME);
        canvas.drawRect(0, temp, getWidth(), mHeight, mPaintRecet);
        postInvalidateDelayed(ANIMATION_INTERVAL);
    }
}
