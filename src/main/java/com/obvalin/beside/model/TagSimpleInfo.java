/*
 * Holds one tag of a user with its praise state, praise count, praise id and the user's portrait.
 */
package com.obvalin.beside.model;

public class TagSimpleInfo extends BaseData {
    /**
     * 默认序列化
     */
    private static final long serialVersionUID = -6645090582811117777L;
    /**
     * 标签ID
     */
    public int id;
    /**
     * 标签名称
     */
    public String name;
    /**
     * ‘0’ 未赞，'1'已赞
     */
    public int praisestate;// 点赞状态
    /**
     * 点赞人数
     */
    public int praisenum;
    /**
     * 用户ID
     */
    public long userid;

    /**
     * 用户图像
     */
    public String portraituri;

    /**
     * 喜欢id
     */
    public int praiseid;
}
