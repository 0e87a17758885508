/*
 * Ordered holder of egg resources, together with the effect duration and batch size that
 * AbstractEggsEffect reads.
 */
package cn.com.prinofen.texteggs;

import java.util.ArrayList;

/**
 * 彩蛋列表
 */
public class EggList
{
    private ArrayList<EggResource> items;

    private int count = 0;
    private int capacity;

    // effect的持续时间
    private long duration = 5 * 1000;

    public EggList(int capacity)
    {
        this.capacity = capacity;
        this.items = new ArrayList<EggResource>();
    }

    public void add(EggResource egg)
    {
        if (egg != null)
        {
            items.add(egg);
            // count follows items.size() because null eggs are never added.
            count++;
        }
    }

    /**
     * 得到彩蛋集合中的一个元素
     *
     * @param index
     * @return
     */
    public EggResource getEgg(int index)
    {
        // Out-of-range indexes return null instead of throwing; loadEggs skips nulls.
        if (index < 0 || index >= count)
        {
            return null;
        }
        return items.get(index);
    }

    /**
     * 获取彩蛋集合的总个数
     *
     * @return
     */
    public int size()
    {
        return count;
    }

    // effet持续时间
    public long getDuration()
    {
        return duration;
    }

    /**
     * 每次发射的彩蛋个数
     *
     * @return
     */
    public int getSpawnCount()
    {
        // Fixed at 2 eggs per batch, both at start and on every 20th frame.
        return 2;
    }

}
