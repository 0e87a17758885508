/*
 * Callback that takes a byte range of incoming relay data.
 */
package cn.com.prinofen.transfer;

public interface DataReceiver {
	/** 接收数据 */
	void receive(byte[] buf, int offset, int length);

}
