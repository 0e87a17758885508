/*
 * Serializable record of one @-mention: user id, names, friend flag, and start and end indexes,
 * all kept as Strings.
 */
package com.obvalin.beside.model;

/**
 * @类名：AtModel.java
 * @功能：@联系人
 */
public class AtModel extends BaseData{
    private static final long serialVersionUID = 1L;
    public String userid;
    public String nickname;
    public String localname;
    public String isfriend;
    public String startIndex;
    public String endIndex;
}
