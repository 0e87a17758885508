/*
 * RelativeLayout whose dispatchDraw hands the canvas to the attached displayer instead of calling
 * super, so only the effect is drawn, not the child views.
 */
package cn.com.prinofen.texteggs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TextEggsLayout extends RelativeLayout
{
    private EggsEffectDisplayer<?> mEggsEffectDisplayer;

    public TextEggsLayout(Context context)
    {
        super(context);
    }

    public TextEggsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setEggsEffectDisplayer(EggsEffectDisplayer<?> eggsEffectDisplayer)
    {
        this.mEggsEffectDisplayer = eggsEffectDisplayer;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if (mEggsEffectDisplayer != null)
        {
            try
            {
                // Passes this layout so the displayer can invalidate it and keep redrawing.
                mEggsEffectDisplayer.drawEffect(this, canvas);
            }
            catch (Throwable e)
            {
                // Errors are printed and swallowed so that a failing effect does not escape the
                // draw pass.
                e.printStackTrace();
            }
        }
    }

}
