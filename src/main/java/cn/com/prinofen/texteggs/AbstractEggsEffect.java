/*
 * Runs a falling-image effect on a view group. startEffect asks the subclass for an EggList,
 * copies its resources into the pending and shown lists, launches a first batch of sprites and
 * invalidates the view. Each drawEffect call from the host's draw pass draws the live sprites and
 * drops finished ones. While the list's duration has not run out, it also launches another batch
 * on every 20th frame and invalidates again, so drawing continues. A shared listener counts
 * started and ended animations and resets all state when that count falls to zero.
 */
package cn.com.prinofen.texteggs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.TextEggsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 彩蛋效果
 *
 * @param <T>
 */
public abstract class AbstractEggsEffect<T> implements EggsEffectDisplayer<T>
{
    private Context context;

    /**
     * Protected so that subclasses can hand the same generator to their animation factory, as
     * TextEggsEffect does.
     */
    protected Random random = new Random();

    // 效果开始时间
    private long startTime = 0;

    // 是否已经停止
    private boolean stopped = false;

    private EggList effect;

    // 帧数
    private int frameCount;

    /**
     * Number of sprite animations that have started but not yet ended; only animationListener
     * changes it, and reaching zero triggers reset.
     */
    private int animationCount = 0;

    // 当前要显示的图片
    private Drawable eggDrawable = null;

    /**
     * Sprites still animating; drawEffect removes each one once its animation has ended.
     */
    private volatile List<EggSprite> sprites;

    /**
     * Filled by loadEggs; spawnEggs reads only index 0, so every spawned sprite comes from the
     * first loaded resource.
     */
    private volatile List<EggResource> pendingEggs;

    private volatile List<EggResource> shownEggs;

    public AbstractEggsEffect(Context context)
    {
        this.sprites = Collections.synchronizedList(new ArrayList<EggSprite>());
        this.pendingEggs = Collections.synchronizedList(new ArrayList<EggResource>());
        this.shownEggs = Collections.synchronizedList(new ArrayList<EggResource>());
        this.context = context;
    }

    /**
     * 进行效果绘制
     *
     * @param view
     * @param canvas
     */
    @Override
    public void drawEffect(ViewGroup view, Canvas canvas)
    {

        long t1 = System.currentTimeMillis();
        if (sprites == null || sprites.size() == 0)
        {
            return;
        }

        // Walks backwards so that sprites.remove(i) never shifts an index that is still to be
        // visited.
        for (int i = sprites.size() - 1; i >= 0; i--)
        {
            // Checked for each sprite, so stopping ends the pass part way through the list.
            if (!isRunning())
            {
                // 未运行 表示已经结束
                return;
            }
            EggSprite sprite = sprites.get(i);

            if (sprite.isFinished())
            {
                sprites.remove(i);
            }
            else
            {
                sprite.draw(canvas);
            }

        }
        long tspan = System.currentTimeMillis() - startTime;

        // 每20 帧更新一次
        if (frameCount % 20 == 0)
        {
            // 暴发彩蛋
            if (tspan <= effect.getDuration())
            {
                // With the 5000 ms duration and a batch of 2, a pair is launched on frames 0, 20,
                // 40 and so on until 5 s after start; counting frames rather than time ties the
                // rate to how often the view redraws.
                spawnEggs(effect.getSpawnCount());
            }

        }
        frameCount++;

        // Invalidating from inside the draw pass schedules the next frame; once every sprite has
        // been removed, the early return at the top skips this and the loop ends.
        view.invalidate();
    }

    /**
     * 开始彩蛋
     */
    public void startEffect(ViewGroup view, T obj)
    {
        if (view == null || obj == null)
        {
            return;
        }

        // A null result means obj carries no effect, so nothing starts.
        EggList effect = buildEffect(obj);
        if (effect == null)
        {
            return;
        }
        this.effect = effect;
        if (this.effect == null)
        {
            return;
        }
        stopped = false;
        startTime = System.currentTimeMillis();
        // 准备彩蛋资源
        loadEggs();
        // 触发彩蛋
        spawnEggs(effect.getSpawnCount());
        // Triggers the first drawEffect, which on frame 0 also launches a batch.
        view.invalidate();
    }

    /**
     * Called when the last running animation ends; clears the external initialized flag, the frame
     * counter, all three lists and the cached drawable, so the next start loads a fresh image.
     */
    private void reset()
    {
        TextEggsManager.initialized = false;
        frameCount = 0;

        sprites.clear();
        pendingEggs.clear();
        shownEggs.clear();

        eggDrawable = null;

    }

    /**
     * 构建彩蛋效果 返回null，则在当前消息中没有彩蛋效果
     *
     * @param obj
     * @return
     */
    protected abstract EggList buildEffect(T obj);

    protected boolean isRunning()
    {
        return !stopped;
    }

    /**
     * 加载彩蛋资源
     */
    public void loadEggs()
    {
        // Appends without clearing first, so a second start before reset keeps the earlier
        // entries; null entries are skipped.
        for (int i = 0; i < effect.size(); i++)
        {
            EggResource e = effect.getEgg(i);
            if (e != null)
            {
                pendingEggs.add(e);
                shownEggs.add(e);
            }
        }
    }

    /**
     * 开始发射彩蛋
     *
     * @param count
     */
    private void spawnEggs(int count)
    {
        for (int i = 0; i < count; i++)
        {
            // Requires loadEggs to have run: get(0) on an empty list throws
            // IndexOutOfBoundsException.
            EggResource e = this.pendingEggs.get(0);
            spawnEgg(e);
        }
    }

    /**
     * 创建了飞出的彩蛋
     *
     * @param egg
     */
    private void spawnEgg(EggResource egg)
    {
        // The drawable is built only once, from the first egg's path, and is reused by every later
        // sprite until reset.
        if (eggDrawable == null)
        {
            // 加载图片
            Bitmap oldBmp = BitmapFactory.decodeFile(egg.getPath());
            eggDrawable = new BitmapDrawable(oldBmp);

            eggDrawable = new BitmapDrawable(egg.getPath());
            // 彩蛋区域固定为每个45*45
            int d = (int) NetworkUtil.dipToPx(context, 45F);
            int h = (int) NetworkUtil.dipToPx(context, 45F);

            if (eggDrawable == null)
            {
                return;
            }
        }

        // Every sprite is drawn in a fixed 45 by 45 dip square at the origin, and the animation
        // then moves it.
        int w = (int) NetworkUtil.dipToPx(context, 45F);
        int h = (int) NetworkUtil.dipToPx(context, 45F);
        eggDrawable.setBounds(0, 0, w, h);
        try
        {
            // 创建动画
            Animation anim = getAnimationFactory().createAnimation(w, h, egg);
            // A null animation yields no sprite, so nothing is added and the running count is
            // unchanged.
            if (anim != null)
            {
                // All sprites share this listener, so the count covers the whole effect.
                anim.setAnimationListener(animationListener);
                EggSprite sprite = new EggSprite(eggDrawable, anim);
                sprites.add(sprite);
                sprite.start();
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    private AnimationListener animationListener = new AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            if (animationCount == 0)
            {
            }
            animationCount++;
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // 完后后删除1颗彩蛋
            animationCount--;
            // Uses <= so that a count driven below zero still resets.
            if (animationCount <= 0)
            {
                reset();
            }
        }
    };

}
