/*
 * Holds one egg's image path and a delay fixed at -1, which EggAnimationFactory replaces with its
 * default duration.
 */
package cn.com.prinofen.texteggs;

/**
 * 彩蛋描述
 */
public class EggResource
{
    private int delay = -1;
    public String path;

    public EggResource(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public int getDelay()
    {
        return delay;
    }

}
