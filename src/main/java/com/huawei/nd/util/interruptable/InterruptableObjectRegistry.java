/*
 * Maps keys to Interruptable objects in a concurrent map, so worker threads can poll a shared flag
 * and other threads can raise it by key. A worker registers a key, attaches its thread, checks the
 * flag between steps, and unregisters when done. interrupt() raises the flag and then waits a
 * bounded time for the attached thread to end.
 */
package com.huawei.nd.util.interruptable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可终断对象注册表<br>
 * 以Key登记<i>Interruptable</i>对象，使线程运行时能够以统一方法将其终断
 * <li>需要调用时interrupt()的地方，调用Registry.interrupt()将可终断的对象终断，并最多等待5秒让绑定的线程结束
 * <li>线程中定期检测isInterrupted()状态，当需要中断当时使业务代码得到回滚，同时允许重试 <br>
 * 
 */
public class InterruptableObjectRegistry implements Registry {

    private ConcurrentHashMap registryMap = new ConcurrentHashMap();

    /**
     * 构造函数
     */
    public InterruptableObjectRegistry() {
    }

    /**
     * 内部方法，主要用于绑定<i>key</i>和<i>Interruptable</i>
     * 
     * @param keys
     *            欲注册的Key
     * @param objs
     *            与欲注册的key对应的<i>Interruptable</i>
     */
    private void registerFor(List keys, List objs) {
        int size = keys.size();
        for (int i = 0; i < size; ++i) {
            // Uses put, so a key that is already present is replaced, unlike the single-key
            // register; objs needs at least as many entries as keys or List.get throws.
            registryMap.put(keys.get(i), (Interruptable) objs.get(i));
        }
    }

    @Override
    public void attachThread(Object key, Thread thread) {
        if(registryMap.containsKey(key))
        {
        	Interruptable i = (Interruptable) registryMap.get(key);
        	if (i != null) {
                i.attachThread(thread);
        	}
        }
    }

    @Override
    public void clear() {
        registryMap.clear();
    }

    @Override
    public Interruptable getInterruptable(Object key) {
        return (Interruptable) registryMap.get(key);
    }

    @Override
    public boolean interrupt(Object key) {
        if(key == null || !registryMap.containsKey(key)) {
            return false;
        }
        
		Interruptable i = (Interruptable) registryMap.get(key);
		if (i != null) {
			i.interrupt();

			if (null != i.attachedThread()) {
				try {
                    // Waits at most 5000 ms; true is still returned if the thread is alive after
                    // the timeout.
                    i.attachedThread().join(5 * 1000);
                } catch (java.lang.InterruptedException e) {
                    e.printStackTrace();
                }
			}
		}
		return true;
    }

    @Override
    public boolean interrupted(Object key) {
        if (!registryMap.containsKey(key)) {
            return false;
        }
		Interruptable i = (Interruptable) registryMap.get(key);
		if (i != null) {
			return i.isInterrupted();
		}
		return false;
    }

    /**
     * 注册唯一项，obj须为Interruptable对象
     *
     * @param key
     *            要注册的Id
     * @param i
     *            对应的Interruptable对象
     * @return 操作结果
     */
    @Override
    public boolean register(Object key, Object i) {
        return register(key, (Interruptable) i);
    }

    /**
     * 注册唯一项
     * 
     * @param key
     *            要注册的Id
     * @param i
     *            对应的Interruptable对象
     * @return 操作结果
     */
    public boolean register(Object key, Interruptable i) {
        if (null == i) {
            return false;
        }
        // An existing entry is kept and the new object dropped, yet true is still returned; a null
        // key makes ConcurrentHashMap throw NullPointerException.
        registryMap.putIfAbsent(key, i);
        return true;
    }

    @Override
    public boolean register(List keys) {
        return register(keys, (List) null);
    }

    @Override
    public boolean register(List keys, List objs) {
        // 未提供对象时为每个Key创建默认的可终断对象
        if (null == objs) {
            // Without objects each key gets its own fresh AbstractInterruptable, so interrupting
            // one key does not affect another.
            objs = new ArrayList(keys.size());
            for (int i = 0; i < keys.size(); ++i) {
                objs.add(new AbstractInterruptable());
            }
        }
        // register key with obj
        registerFor(keys, objs);
        return true;
    }

    @Override
    public boolean unregister(Object key) {
        if (!registryMap.containsKey(key)) {
            return false;
        }
        registryMap.remove(key);
        return true;
    }

}
