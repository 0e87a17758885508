/*
 * Avatar details of one contact: user id, sid, nickname and portrait uri.
 */
package com.obvalin.beside.model;

/**
 * 联系人的头像信息
 */
public class CommonContacticon extends BaseData {

    private static final long serialVersionUID = 1184023273478375066L;

    public long userid;
    public String sid;
    public String nickname;
    public String portraituri;



}
