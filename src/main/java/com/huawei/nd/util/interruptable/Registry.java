package com.huawei.nd.util.interruptable;

import java.util.List;

/**
 * 线程注册表接口
 * 
 *
 */
public interface Registry {
	/**
	 * 绑定线程
	 * 
	 * @param key
	 *            接口对应的Key
	 * @param thread
	 *            绑定的线程
	 */
	void attachThread(Object key, Thread thread);

	/**
	 * 清除
	 */
	void clear();

	/**
	 * 获取可终断对象
	 * 
	 * @param key
	 *            接口对应的Key
	 * @return 可终断对象
	 */
	Object getInterruptable(Object key);

	/**
	 * 中止并等待线程组件返回
	 * 
	 * @param key
	 *            终止对象对应的Key
	 * @return 操作结果
	 */
	boolean interrupt(Object key);

	/**
	 * 返回线程终断状态
	 * 
	 * @param key
	 *            线程对应的Key
	 * @return true:已中断
	 */
	boolean interrupted(Object key);

	/**
	 * 注册唯一项
	 * 
	 * @param key
	 *            要注册的Id
	 * @param obj
	 *            对应的Interruptable对象
	 * @return 操作结果
	 * @see InterruptableObjectRegistry#register(Object, Object)
	 */
	@Deprecated
	boolean register(Object key, Object obj);

	/**
	 * 注册多项
	 * 
	 * @param keys
	 *            要注册的Id列表
	 * @return 操作结果
	 */
	boolean register(List keys);

	/**
	 * 注册多项
	 * 
	 * @param keys
	 *            要注册的Id列表
	 * @param objs
	 *            与Id对应的Interruptable对象列表
	 * @return 操作结果
	 */
	boolean register(List keys, List objs);

	/**
	 * 注销Id
	 * 
	 * @param key
	 *            要注销的Id
	 * @return 操作结果
	 */
	boolean unregister(Object key);
}
