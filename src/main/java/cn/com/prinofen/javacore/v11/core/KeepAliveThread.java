/*
 * Runs a background scheduler that sends keep-alive and related requests at set times. A Vector
 * serves as a queue of Task entries kept in ascending trigger-time order, and its monitor guards
 * every queue change and every wait. The insert methods build a Task and pass it to innerInsert,
 * which wakes the worker when the head of the queue changes. run sleeps until the head is due,
 * then triggerTask removes each due task and doKeepAlive turns it into a Request for
 * CoreModule.doExecuteRequest. start must run before tasks fire, and stopThread clears the queue
 * and ends the loop.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.Vector;

public class KeepAliveThread extends Thread {
	/**
	 * A single scheduled entry whose m_type picks which of the other fields are set; the SSIC task
	 * leaves m_callId at 0, so removeTask(0) can also match it.
	 */
	private static class Task {
		private long m_callId;
		private Conversation m_conversation;
		private int m_csqid;
		private byte m_type;
		private long m_triggerTime;
		private Task() {
		}
	}
	private static final byte TYPE_CONV_KEEP_ALIVE = 1;
	private static final byte TYPE_LOGIN_KEEP_ALIVE = 2;
	private static final byte TYPE_LOGIN_TIMEOUT = 3;
	private static final byte TYPE_SSIC_ALIVE = 4;
	/**
	 * Seconds added after the login keep-alive point to set the login-timeout task, so the timeout
	 * falls 90 seconds after the keep-alive.
	 */
	private static int MCP_INTERVAL_TIME =90;
	/**
	 * Call id given to every login-timeout task, so removeTask(LOGIN_MCP_INTERVAL_TIME_ID) can
	 * cancel the pending timeout.
	 */
	public static long LOGIN_MCP_INTERVAL_TIME_ID = Long.MIN_VALUE;
	private boolean m_isRunning;
	private CoreModule m_coreModule;
	/**
	 * Holds Task objects in ascending m_triggerTime order, so index 0 is always the next task due.
	 */
	private Vector m_taskQueue ;
	KeepAliveThread(CoreModule coreModule) {
		m_taskQueue = new Vector();
		m_coreModule = coreModule;
	}

	/**
	 * Loops until stopThread clears m_isRunning; the whole body runs under the queue lock, which
	 * wait releases while sleeping.
	 */
	public void run() {
		while (m_isRunning) {
			try {
				synchronized (m_taskQueue) {
					if (m_taskQueue.size() == 0) {  //没有任务，等待
						if (m_isRunning) {
							m_taskQueue.wait();
						}
					} else {
						Task t = (Task) m_taskQueue.elementAt(0);
						long time = System.currentTimeMillis();
						if (t.m_triggerTime - time > 0) {
							// The wait is bounded by the head's due time, but innerInsert can wake
							// it early; triggerTask then runs only tasks that are already due, and
							// the loop checks the new head again.
							m_taskQueue.wait(t.m_triggerTime - time);
						}
						triggerTask(m_taskQueue);
					}
				}
			} catch (InterruptedException e) {
				m_coreModule.log(this.getClass(),"interrupt on KeepConvThread running");
			}
		}
	}

	/**
	 * Pops tasks from the head while their trigger time has passed, using one timestamp for the
	 * whole batch, and stops at the first task still in the future.
	 */
	private void triggerTask(Vector queue) {
		long time = System.currentTimeMillis();
		Task oldtTask = null;
		if (m_taskQueue.size()>0){
			oldtTask = (Task) m_taskQueue.elementAt(0);
		}
		while(oldtTask!=null && time >= oldtTask.m_triggerTime){
			m_taskQueue.removeElementAt(0);
			m_coreModule.log(this.getClass(),oldtTask.m_callId+"");
			doKeepAlive(oldtTask);
			if (m_taskQueue.size()>0){
				oldtTask = (Task) m_taskQueue.elementAt(0);
			}else{
				oldtTask = null;
			}
		}
	}

	/**
	 * Runs on the worker thread while it holds the queue lock, so other threads' inserts and
	 * removals wait until the request call returns.
	 */
	private void doKeepAlive(Task task) {
		Request keepAlive = null;
		if (task.m_type == TYPE_CONV_KEEP_ALIVE) {
			keepAlive = new Request(Constants.REQ_CONVERSATION_KEEPALIVE, null);
			keepAlive.addParameter("callid", new Long(task.m_callId));
			keepAlive.addParameter("cseqid", new Integer(task.m_conversation.getCseqId()));
			if(task.m_conversation.getType()==2||task.m_conversation.getType()==5){
				keepAlive.addParameter("uri",task.m_conversation.getTargetUri());
			}
			m_coreModule.log(this.getClass(),"KeepAlive Send : Conversation : " + task.m_callId);
		} 
		else if (task.m_type == TYPE_LOGIN_KEEP_ALIVE) {
			keepAlive = new Request(Constants.REQ_KEEPALIVE, null);
			keepAlive.addParameter("callid", new Long(task.m_callId));
			keepAlive.addParameter("cseqid", new Integer(task.m_csqid));
			m_coreModule.log(this.getClass(),"KeepAlive Send : REG3 : " + task.m_callId);
		} 
		else if (task.m_type == TYPE_LOGIN_TIMEOUT) {
			keepAlive = new Request(Constants.REQ_KEEPALIVE_TIMEOUT, null);
			m_coreModule.log(this.getClass(),"KeepAlive : REG3 Timeout : " + task.m_callId);
		} 
		else if (task.m_type == TYPE_SSIC_ALIVE) {
			keepAlive = new Request(Constants.REQ_GET_SSIC, null);
		}
		m_coreModule.doExecuteRequest(keepAlive);
	}
	
	public void insertConvTask(long callId, int X, Conversation conversation) {
		KeepAliveThread.Task t = new KeepAliveThread.Task();
		t.m_callId = callId;
		t.m_type = KeepAliveThread.TYPE_CONV_KEEP_ALIVE;
		// X counts half-seconds here, so X = 60 schedules the task 30,000 ms from now.
		t.m_triggerTime = System.currentTimeMillis() + (X) * 500L;
		t.m_conversation = conversation;
		m_coreModule.log(this.getClass(),"instert conv keep ,callId::"+ callId+"X time::"+X);
		innerInsert(t);
	}
		
	public void insertSSICTask(String ssic) {
		KeepAliveThread.Task t = new KeepAliveThread.Task();
		t.m_type = KeepAliveThread.TYPE_SSIC_ALIVE;
		// Fires 100 seconds before the expiry reported for the ssic; for example, an expire time
		// of 3600 schedules it 3,500,000 ms ahead.
		t.m_triggerTime = System.currentTimeMillis() + (Utility.getSSICExpireTime(ssic) - 100) * 1000;
		m_coreModule.log(this.getClass(),"instert ssic keep ,triggerTime::"+ t.m_triggerTime);
		innerInsert(t);
	}

	public void insertLoginTask(long callId, int X,int csqid) {
		KeepAliveThread.Task t = new KeepAliveThread.Task();
		t.m_callId = callId;
		t.m_type = KeepAliveThread.TYPE_LOGIN_KEEP_ALIVE;
		// Fires 30 seconds before X seconds elapse, so X = 600 schedules the keep-alive 570 s from
		// now.
		t.m_triggerTime = System.currentTimeMillis() + (X - 30L) * 1000L;
		t.m_csqid = csqid;
		m_coreModule.log(this.getClass(),"instert reg3 ,callId::"+ callId+"X time::"+X);
		innerInsert(t);
		// For X = 600 the timeout task fires at 600 - 30 + 90 = 660 s, 90 s after the keep-alive.
		if (X != 0) {
			t = new KeepAliveThread.Task();
			t.m_type = KeepAliveThread.TYPE_LOGIN_TIMEOUT;
			t.m_callId = LOGIN_MCP_INTERVAL_TIME_ID;
			t.m_triggerTime = System.currentTimeMillis() + (X - 30+MCP_INTERVAL_TIME) * 1000;
			m_coreModule.log(this.getClass(),"instert reg3 time out ,callId::"+ " --- "+" X time::"+(MCP_INTERVAL_TIME+X));
			innerInsert(t);
		}
	}
	
	/**
	 * Inserts the task keeping the queue ordered by trigger time,
	 * waking the worker when the head changes.
	 * @param t
	 */
	private void innerInsert(Task t){
		synchronized (m_taskQueue){
			if (m_taskQueue.size()!=0){
				for (int i=0;i<m_taskQueue.size();i++){
					Task oldtTask = (Task) m_taskQueue.elementAt(i);
					// Because the test is <=, a new task goes ahead of existing tasks with the
					// same trigger time.
					if (t.m_triggerTime <= oldtTask.m_triggerTime){
						m_taskQueue.insertElementAt(t, i);
						// The worker only needs waking when the new task becomes the head, since
						// its wait is timed against the head alone.
						if (i==0){
							m_taskQueue.notifyAll();
						}
						return;
					}
				}
				// A task later than all others goes to the tail without a notify, as the worker's
				// current wait still ends first.
				m_taskQueue.addElement(t);
			}else{
				m_taskQueue.addElement(t);
				m_taskQueue.notifyAll();
			}
		}
	}
	
	/**
	 * Removes only the first task with a matching call id; a login keep-alive and its timeout use
	 * different ids and need separate calls.
	 */
	public void removeTask(long callID){
		synchronized (m_taskQueue){
			for (int i=0;i<m_taskQueue.size();i++){
				Task t = (Task) m_taskQueue.elementAt(i);
				if (t.m_callId == callID){
					m_taskQueue.removeElementAt(i);
					break;
				}
			}
		}
	}
	
	public void removeAll(){
		synchronized (m_taskQueue){
			m_taskQueue.removeAllElements();
		}
	}

	public void start() {
		Logger.addLog(this.getClass(), "Starting keepalive thread....");
		// The flag is set before the thread starts, so run does not see false and exit at once.
		m_isRunning = true;
		super.start();
	}

	public void stopThread() {
		Logger.addLog(this.getClass(), "Stopping keepalive thread....");
		m_isRunning = false;
		// Clearing the queue and notifying wakes a worker blocked in the untimed wait, so it can
		// see m_isRunning as false and leave run.
		synchronized (m_taskQueue) {
			m_taskQueue.removeAllElements();
			m_taskQueue.notifyAll();
		}
	}

}
