/*
 * One contact entry of a source kind given by type, with its text, the user id, the user's details
 * in userinfo, and a position.
 */
package com.obvalin.beside.model;

public class Contacts extends BaseData {

    private static final long serialVersionUID = 1L;
    public int type;//1:手机通讯录;3:邮箱;5:qq;6:人人;
    public String content;
    public String fullcontent;
    public long userid;
    public PersonInfo userinfo;// 具体的个人信息
    public int position;

}
