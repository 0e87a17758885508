/*
 * Base holding a public long ID and a SlideView reference, both assigned directly.
 */
package cn.com.prinofen.model;

import cn.com.prinofen.view.SlideView;

public class SlideBean {
	/**
	 * 不可变的ID
	 */
	public long ID;
	public SlideView slideView;

}
