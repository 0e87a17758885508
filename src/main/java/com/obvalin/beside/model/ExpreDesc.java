/*
 * One description entry of a sticker pack: an id and its text.
 */
package com.obvalin.beside.model;

/**
 * 表情包介绍
 */
public class ExpreDesc extends BaseData {
	public int id;
	public String desc;
	
}
