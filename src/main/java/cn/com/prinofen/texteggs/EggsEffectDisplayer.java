package cn.com.prinofen.texteggs;

import android.graphics.Canvas;
import android.view.ViewGroup;

/**
 * 彩蛋效果
 *
 * @param <T>
 */
public interface EggsEffectDisplayer<T>
{
    /**
     * 进行效果绘制
     *
     * @param view
     * @param canvas
     */
    void drawEffect(ViewGroup view, Canvas canvas);

    /**
     * 获取动画效果
     *
     * @return
     */
    EggAnimationFactory getAnimationFactory();
}
