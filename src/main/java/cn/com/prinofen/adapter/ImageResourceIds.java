package cn.com.prinofen.adapter;

public class ImageResourceIds
{
	public static final int[] resourceIds = new int[] { 
		2131493076, 2131493193
	};
}
