package com.huawei.nd.util.interruptable;

/**
 * 可终断接口 <br>
 * 当Registry.attachThread()被调用时，attachedThread()须能够返回被绑定的线程 <br>
 * 当Registry.interrupt()被调用时，interrupt()方法须被调用 <li>在interrupt()中设置变量为isInterrupted() <li>在interrupt()中执行线程方法，如cancel <br>
 * 在线程中定期检测isInterrupted()状态，以使业务得到回滚，并允许重试
 * 
 *
 */
public interface Interruptable {
	/**
	 * 绑定线程
	 * 
	 * @param thread
	 *            被绑定的线程
	 */
	void attachThread(Thread thread);

	/**
	 * 返回被绑定的线程
	 * 
	 * @return 被绑定的线程
	 */
	Thread attachedThread();

	/**
	 * 终断中的操作
	 */
	void interrupt();

	/**
	 * 返回终断状态
	 * 
	 * @return true:已中断
	 */
	boolean isInterrupted();
}
