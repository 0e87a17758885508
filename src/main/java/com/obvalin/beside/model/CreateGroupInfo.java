/*
 * Result of creating a group: status code, the group's info and an error message.
 */
package com.obvalin.beside.model;

/**
 * 创建群的返回结果
 */
public class CreateGroupInfo {
    public int statuscode;
    public GroupInfo groupinfo;
    public String errormsg;
}
