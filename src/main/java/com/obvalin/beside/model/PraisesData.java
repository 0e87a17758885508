/*
 * Holds one entry of a praise list: the user, name, portrait and sid.
 */
package com.obvalin.beside.model;

/** 点赞列表数据(点赞) */
public class PraisesData extends BaseData{
    /** 默认值 */
    private static final long serialVersionUID = -1L;
    public long userid;
    public String name;
    public String portraituri;
    public long sid;
}
