/*
 * Plain data holder for a topic type: its numeric id, name, image URL and path.
 */
package com.obvalin.beside.model;

/**
 * 帖子类型
 */
public class TopicType extends BaseData {
    private static final long serialVersionUID = 1L;

    public int typeid; // 类型ID

    public String typename;

    public String typeimgurl;

    public String typepath;
}
