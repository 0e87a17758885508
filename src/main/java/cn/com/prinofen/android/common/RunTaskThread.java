/*
 * Runs queued requests one at a time on its own thread, passing each to a Task held only weakly.
 * startTaskThread queues a request, putting priority ones at the head. run takes the head under
 * the pool's lock and calls onStartTask outside it. When the pool is empty, any wait request set
 * is passed first, then the thread waits; an interrupt while waiting ends it.
 */
package cn.com.prinofen.android.common;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class RunTaskThread extends Thread{
	private WeakReference<Task> mTask;
	
	public RunTaskThread(Task task){
		mTask = new WeakReference<Task>(task);
		
		// Field initializers run before this body, so the pool exists when run starts.
		start();
	}
	
	public Task getTask(){
		return mTask.get();
	}
	
	private Vector<LhcRequest> mTaskPool = new Vector<LhcRequest>();
	private LhcRequest mWaitRequest = null;
	public synchronized void startTaskThread(LhcRequest req){
		synchronized(mTaskPool){
			// notify thread, ready to get & run task from task pool.
			if( req.isPriority() ){
				// Index 0 means a later priority request runs before an earlier one.
				mTaskPool.add(0, req);
			}else{
				mTaskPool.add(req);
			}
			mTaskPool.notify();
		}
	}
	
	@Override
	public void run(){
		LhcRequest req = null;
		
		while ( true ){
            try {
				if ( req == null ){
					synchronized(mTaskPool){
						if ( mTaskPool.size() == 0 ){
							if ( mWaitRequest != null ){
								// The wait request is passed again each time the pool is found
								// empty.
								getTask().onStartTask(mWaitRequest);
							}
							mTaskPool.wait();
							continue; // woken up, check the pool again.
						}else{
							req = mTaskPool.elementAt(0);
							mTaskPool.removeElementAt(0);
						}
					}
				}
				// Called outside the lock so new requests can be queued while this one runs.
				getTask().onStartTask(req);
				req = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public void setWaitRequest(LhcRequest waitRequest) {
		mWaitRequest = waitRequest;
	}
}
