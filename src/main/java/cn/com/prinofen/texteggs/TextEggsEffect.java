/*
 * Concrete effect whose input is an image path. Each buildEffect call points the one reused
 * EggResource at that path and appends it to a persistent EggList; the animation factory shares
 * the base class's Random.
 */
package cn.com.prinofen.texteggs;

import android.content.Context;

/**
 * 支持指定显示一个图片飞屏
 */
public class TextEggsEffect extends AbstractEggsEffect<String>
{
    /*
     * 彩蛋标识
     */
    private EggResource textEgg;
    private EggAnimationFactory animationFactory = null;
    private EggList eggQueue;

    public TextEggsEffect(Context context, int width, int height)
    {
        super(context);
        this.eggQueue = new EggList(50);
        this.animationFactory = new EggAnimationFactory(width, height, random);
    }

    @Override
    protected EggList buildEffect(String path)
    {
        try
        {
            // The same object is appended on every call, so all its queue entries show the latest
            // path.
            if (textEgg == null || textEgg.getPath() == null)
            {
                textEgg = new EggResource(path);
            }
            else
            {
                textEgg.setPath(path);
            }

            eggQueue.add(textEgg);
            return eggQueue;
        }
        catch (Throwable e)
        {
        }
        // Any exception ends up here, and startEffect treats the null as no effect.
        return null;

    }

    @Override
    public EggAnimationFactory getAnimationFactory()
    {
        return animationFactory;
    }
}
