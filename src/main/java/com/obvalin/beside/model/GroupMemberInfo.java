/*
 * Holds one group member as carried in GroupInfo.membersinfo. It has no ORMLite annotations, so it
 * is never stored as a table of its own.
 */
package com.obvalin.beside.model;

public class GroupMemberInfo extends BaseData {
    private static final long serialVersionUID = 1L;

    public String nickname;

    public int age;

    public String constellation;

    public long userid;

    public String mood;

    public String sex;

    /**
     * 群主身份
     * 0:"普通成员"
     * 1:"群主"
     * 2:"群主&管理员"
     * 3:"管理员"
     */
    public int identity;

    public String portraituri;

    public String uri;

    public int isown;
}
