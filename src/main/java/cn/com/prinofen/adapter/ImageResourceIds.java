/*
 * Holds a fixed array of two color resource ids.
 */
package cn.com.prinofen.adapter;

import cn.com.prinofen.R;

public class ImageResourceIds
{
	public static final int[] resourceIds = new int[] { 
		R.color.white, R.color.gray_f7f7f7
	};
}
