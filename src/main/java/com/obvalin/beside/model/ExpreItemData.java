/*
 * One sticker pack: id, icon url, name, description entries and version number.
 */
package com.obvalin.beside.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 单个表情包
 *
 */
public class ExpreItemData extends BaseData implements Serializable{
	//表情包id
	public int id;
	//图标
	public String imgUrl;
	//表情包名
	public String name;
	//表情包介绍
	public ExpreDesc[] descs;
	//表情包版本
	public int ver;
	
	/**
	 * Prints imgUrl under the label imageUrl and descs through Arrays.toString, which uses each
	 * element's own toString.
	 */
	@Override
	public String toString() {
		return "ExpreItemData [id=" + id + ", imageUrl=" + imgUrl + ", name="
				+ name + ", desc=" + Arrays.toString(descs) + ", ver="
				+ ver + "]";
	}
	 
}
