/*
 * Holds one topic category with its id, level, name, legacy content, status, source and tag
 * images. The two constructors differ only in setting tag and tag_hover; the shorter one leaves
 * both null.
 */
package com.obvalin.beside.model;

public class SendType extends BaseData {
    /**
     * 默认序列化ID
     */
    private static final long serialVersionUID = 2266842499300776574L;
    /**
     * 主题分类Id
     */
    public int id;
    /**
     * 主题分类等级
     */
    public int level;
    /**
     * 主题分类名称
     */
    public String name;
    /**
     * 兼容老版本标签中的排序字段，并且老版本取状态标记值，1显示 4待定
     */
    public String content;
    public int status;

    public String type_from; // 分类来源 0（其默认值） 系统推荐 1容器创建

    /**
     * 标签选中态图片
     */
    public String tag;

    /**
     * 标签悬浮态图片
     */
    public String tag_hover;

    /**
     * Leaves every field at its default, so id, level and status are 0 and every string is null.
     */
    public SendType() {
    }

    public SendType(final int id, final int level, final String name, final String content, final int status, final String type_from) {
        super();
        this.id = id;
        this.level = level;
        this.name = name;
        this.content = content;
        this.status = status;
        this.type_from = type_from;
    }

    public SendType(final int id, final int level, final String name, final String content, final int status, final String tag, final String tag_hover, final String type_from) {
        super();
        this.id = id;
        this.level = level;
        this.name = name;
        this.content = content;
        this.status = status;
        this.tag = tag;
        this.tag_hover = tag_hover;
        this.type_from = type_from;
    }
}
