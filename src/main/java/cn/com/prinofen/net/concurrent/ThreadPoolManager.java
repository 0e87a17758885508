/*
 * Shares one lazily created scheduled thread pool across the process, sized to the processor count
 * plus three, and runs submitted Runnables on it.
 */
package cn.com.prinofen.net.concurrent;

import cn.com.prinofen.PrinofenLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

 /**
 * 所有线程执行的地方  
 */
public class ThreadPoolManager
{
	private static ThreadPoolManager instance = new ThreadPoolManager();
	private volatile ScheduledExecutorService executor = null;

	private ThreadPoolManager()
	{
	}

	public static ThreadPoolManager getInstance()
	{
		if (instance == null)
		{
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	// 若线程池为空,则创建
	private synchronized void createExecutor()
	{
		int num=Runtime.getRuntime().availableProcessors();
		// Rechecked under the lock so that racing callers create a single pool, and a pool that
		// was shut down is replaced; with 4 processors the pool gets 7 threads.
		if(executor == null|| executor.isShutdown())
		{
			num+=3;
			executor=Executors.newScheduledThreadPool(num);
		}
	}

	public void execute(Runnable command)
	{
		// An unlocked fast check; the volatile field makes a pool created by another thread
		// visible here.
		if (executor == null|| executor.isShutdown())
		{
			createExecutor();
		}
		logExecutorState();
		executor.execute(command);
	}

	public void logExecutorState()
	{
		PrinofenLog.debug("Thread","executorService:" + executor.toString());
	}
}
