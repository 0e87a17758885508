/*
 * Serializable holder for an emoticon under preview: id, type code, gif and voice paths, display
 * name and owning package name. Every method is a direct getter or setter.
 */
package cn.com.prinofen.model;

import java.io.Serializable;

/**
 * 当前预览的表请会话类信息
 */
public class PreviewEmInfo implements Serializable
{

    public static final String NAME = "PreviewEmInfo";
    /**
     * emType is meant to hold one of these four codes. setEmType does not check it, and an unset
     * instance reports 0, which matches none of them.
     */
    public static final int TYPE_GIF = 1;// 网络动态.gif格式的表情
    public static final int TYPE_VOICE_GIF = 2;// 含语音的表情
    public static final int TYPE_INTERACT_GIF = 3;// 互动的表情
    public static final int TYPE_PNG = 4;// png静态表情
    
    /** 表情的ID **/
    private String id;
    /** 表情的类型 **/
    private int emType;// 1.gif || 2.含语音 || 3.互动 || 4.png
    /**
     * The path fields and emName stay null until set; nothing here checks that voicePath is
     * present for TYPE_VOICE_GIF.
     */
    private String gifPath;// 动态表情路径
    private String voicePath;// 表情的语音
    private String emName;// 表情的名称
    private String emPackageIdName;// 该表情所属哪个表情包
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public int getEmType()
    {
        return emType;
    }
    
    public void setEmType(int emType)
    {
        this.emType = emType;
    }
    
    public String getGifPath()
    {
        return gifPath;
    }
    
    public void setGifPath(String gifPath)
    {
        this.gifPath = gifPath;
    }
    
    public String getVoicePath()
    {
        return voicePath;
    }
    
    public void setVoicePath(String voicePath)
    {
        this.voicePath = voicePath;
    }
    
    public String getEmName()
    {
        return emName;
    }
    
    public void setEmName(String emName)
    {
        this.emName = emName;
    }
    
    public String getEmPackageIdName()
    {
        return emPackageIdName;
    }
    
    public void setEmPackageIdName(String emPackageIdName)
    {
        this.emPackageIdName = emPackageIdName;
    }
    
}
