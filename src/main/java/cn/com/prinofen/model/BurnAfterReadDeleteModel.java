/*
 * Pairs a View with a long _id and an int animid, each set once by the constructor.
 */
package cn.com.prinofen.model;

import android.view.View;

public class BurnAfterReadDeleteModel{
	public View view;
	public long _id;
	public int animid;
	
	public BurnAfterReadDeleteModel(View view, long _id, int animid){
		this.view = view;
		this._id = _id;
		this.animid = animid;
	}
}
