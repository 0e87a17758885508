/*
 * Background loop that fails queued send requests once their expiry time passes. For each entry
 * taken from AoeDataHub.sendQueue, it sleeps until the entry's expireTime. If the entry is still
 * queued after that, it is removed and either its body goes to BusinessDispatcher (for one fixed
 * app id) or "<type>FAILED" is reported to the owning app. If that report raises RemoteException,
 * persistAndWakeup is used instead. When the queue is empty, the thread blocks in await() until
 * entries arrive.
 */
package com.cmcc.aoe.aoi;

import android.content.Context;
import android.os.RemoteException;

import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.business.BusinessDispatcher;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.QueuedMessage;
import com.cmcc.aoe.util.CallbackDispatcher;
import com.cmcc.aoe.util.Log;

import java.util.List;

/**
 * send消息超时检查线程
 */
public final class SendMsgCheckerThread extends Thread
{
    /**
     * Cleared by stopChecking(). The loop tests it only at the top of the outer loop, after the
     * queue has drained and await() has returned.
     */
    private volatile boolean running = true;
	private Context context;
    public SendMsgCheckerThread(Context context)
    {
        this.context = context;
    }
	@Override
	public void run()
	{
		while (running)
        {
            while (AoeDataHub.sendQueue.size() > 0)
            {
            	// A full queue is only logged; the entry is still processed.
            	if (AoeDataHub.sendQueue.isFull())
            	{
            		Log.showTestInfo("SendMsgCheckerTimeOut", " send queue full 500");
            	}
                QueuedMessage qmsg = AoeDataHub.sendQueue.take();
                // An expireTime already passed gives a negative value, and Thread.sleep then
                // throws IllegalArgumentException. That is caught, so the check runs at once.
                long toSleep = Long.parseLong(qmsg.expireTime) - System.currentTimeMillis();
                try
                {
                    Thread.sleep(toSleep);
                }
                catch (InterruptedException e) {
                    // An interrupt during the sleep restores the flag and leaves the inner loop
                    // without handling this entry.
                    Thread.currentThread().interrupt();
                    break;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                List<QueuedMessage> waitingList =  AoeDataHub.sendQueue.snapshot();
                // Only an entry still queued after its expiry counts as timed out. Entries that
                // other code removed in the meantime are skipped.
                if(waitingList.contains(qmsg))
                {
                    // 派发错误消息到用户
                    HeartbeatMessage r = qmsg.task;
                    // Entries with this fixed app id are removed by id and their body is handed to
                    // BusinessDispatcher. All others are reported to their app as <type>FAILED and
                    // then removed.
                    if(r.getAppId().equals("999999999998"))
                    {
                        AoeDataHub.sendQueue.removeById(qmsg.id);
                        BusinessDispatcher.dispatch(context, new String(r.getBody()));
                    }
                    else
                    {
                        Log.showTestInfo("SendMsgCheckerTimeOut", "type:" + r.getType() + "  appid:" + r.getAppId() + " send time out");
                        try
                        {
                            // If the callback throws RemoteException, the failure is persisted
                            // through persistAndWakeup instead.
                            CallbackDispatcher.callbackToken(context, r.getAppId(), r.getType() + "FAILED", new String(r.getBody()), null);
                        }
                        catch (RemoteException e)
                        {
                            CallbackDispatcher.persistAndWakeup(context,r.getAppId(), r.getType(), r.getBody(), null, null, null, null);
                        }
                        AoeDataHub.sendQueue.remove(qmsg);
                    }
                }
            }
            try {
            	// 等待队列中有新消息
            	AoeDataHub.sendQueue.await();
            } catch (InterruptedException e) {
            	// An interrupt while waiting for new entries ends the thread.
            	e.printStackTrace();
            	break;
            }
        }
		running = false;
	}
	
	public void stopChecking()
	{
		running = false;
	}
}
