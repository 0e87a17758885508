/*
 * Callback that takes a finished Request, under the method name onRequestFinshed as spelled.
 */
package cn.com.prinofen.javacore.v11.interfaces;

import cn.com.prinofen.javacore.v11.models.Request;

public interface RequestListener {

	public void onRequestFinshed(Request request);
	
}
