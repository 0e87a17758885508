/*
 * Sign-in record with a time, text content, and an expression's description, URI and name.
 */
package com.obvalin.beside.model;

/**
 * 签到
 */
public class BesideSigninItemData extends BaseData {
	public long time;
	/** 签到表情 */
	public String expressiondesc;
	public String content;
	public String expressionuri;
	public String expressionName;
}
