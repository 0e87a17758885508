/*
 * Builds one straight drop animation per egg: it starts at a random x above the top edge, moves
 * down to the screen height and gets a randomized duration.
 */
package cn.com.prinofen.texteggs;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Random;

/**
 * 彩蛋动画效果
 */
public class EggAnimationFactory
{
    // 飞出的持续时间
    private int defaultDuration = 1500;

    private int width = 0;
    private int height = 0;

    private Random random;

    public EggAnimationFactory(int screenWidth, int screenHeight, Random rand)
    {
        this.width = screenWidth;
        this.height = screenHeight;
        this.random = rand;
    }

    protected Animation createAnimation(int w, int h, EggResource eggResource)
    {

        int duration = eggResource.getDelay();
        // Delays of 500 or less, including EggResource's -1, fall back to 1500 ms.
        if (duration <= 500)
        {
            duration = defaultDuration;
        }

        // width - w must be positive; otherwise nextInt throws IllegalArgumentException.
        int x = random.nextInt(width - w);
        // 初始位置，一律在上方
        int y = -h * 2 - 8;

        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, x,
                Animation.ABSOLUTE, x, Animation.ABSOLUTE, y,
                Animation.ABSOLUTE, height);

        // Example: a 1500 ms base gives a total between 1500 and 2999 ms.
        anim.setDuration(duration + random.nextInt(duration));
        anim.setRepeatCount(0);
        anim.setStartOffset(500);
        // Because every coordinate type is ABSOLUTE, the sizes passed here do not change the start
        // or end points.
        anim.initialize(x, 0, 0, 0);
        return anim;
    }
}
