package com.obvalin.beside.model;

/**
 * 媒体列表Bean对象
 *
 */
public class MediaStore extends BaseData
{
    /**
     * Shares its simple name with android.provider.MediaStore; check imports when both are used.
     */
    private static final long serialVersionUID = -2568413579370772143L;

    /**
     * 当前屏幕在列表中所在的位置
     */
    public String key;

    /**
     * 当前屏幕包名称
     */
    public String dirname;

    /**
     * apk meta data标签url
     */
    public String url;

    /**
     * 媒体类型 0：应用软件 1：关注的微信公众帐号 2：未关注的微信公众帐号
     */
    public int type;
}
