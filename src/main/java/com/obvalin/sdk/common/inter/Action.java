package com.obvalin.sdk.common.inter;

/**
 * Callback that receives one value of type T and returns nothing.
 */
public interface Action<T> {

	/**
	 * 执行方法
	 * @param param
	 */
	public void run(T param);
}
