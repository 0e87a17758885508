/*
 * Draws its wrapped drawable through an Animation sampled at draw time, plus a fixed random tilt
 * chosen at construction. AbstractEggsEffect starts it, draws it each frame and drops it once
 * isFinished reports that the animation has ended.
 */
package cn.com.prinofen.texteggs;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.Random;

public class EggSprite extends DrawableWrapper
{
    private Transformation transformation = new Transformation();
    private Animation animation;
    // 旋转角度
    private int rotation = 0;

    private Random random = new Random();

    public EggSprite(Drawable drawable, Animation animation)
    {
        super(drawable);
        this.animation = animation;

        // 生成旋转角度
        int rotate = random.nextInt(45);
        if (rotate % 2 == 0)
        {
            rotation = -rotate;
        }
        else
        {
            rotation = rotate;
        }
    }

    public void start()
    {
        if (animation != null)
        {
            animation.startNow();
        }
    }

    public boolean isFinished()
    {
        // A sprite with no animation counts as finished, so it is removed on the next pass without
        // being drawn.
        return animation == null || animation.hasEnded();
    }

    @Override
    public void draw(Canvas canvas)
    {
        final Drawable drawable = getDrawable();

        if (drawable != null)
        {

            int sc = canvas.save();

            // 处理动画效果

            if (animation != null)
            {
                // Reads the same clock that startNow used, so the transform matches the elapsed
                // animation time.
                long t = AnimationUtils.currentAnimationTimeMillis();
                animation.getTransformation(t, transformation);
                Matrix m = transformation.getMatrix();
                // Pre-rotating applies the tilt about the drawable's top-left corner before the
                // translation.
                m.preRotate(rotation);
                canvas.concat(m);
            }

            drawable.draw(canvas);
            // Restores the saved state so that the next sprite starts from an untransformed
            // canvas.
            canvas.restoreToCount(sc);
        }
    }

}
