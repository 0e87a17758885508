/*
 * Background loop that fails sent messages whose reply has not arrived by their expiry time. For
 * each entry taken from AoeDataHub.sentQueue, it sleeps until expireTime, then handles the entry
 * only if it is still queued. Entries with one fixed app id go to BusinessDispatcher. For any
 * other entry, the shared gateway state moves from AOI_GW_DATA_CONNECTION_OPEN to
 * AOI_GW_REG_TIMEOUT, and "<type>FAILED" is reported to the app, with persistAndWakeup as the
 * fallback. With an empty queue, the thread waits in await().
 */
package com.cmcc.aoe.aoi;

import android.content.Context;
import android.os.RemoteException;

import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.business.BusinessDispatcher;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoiGwState;
import com.cmcc.aoe.ds.QueuedMessage;
import com.cmcc.aoe.util.CallbackDispatcher;
import com.cmcc.aoe.util.Log;

import java.util.List;

/**
 * sent消息超时检查线程
 */
public final class SentMsgCheckerThread extends Thread
{
    /**
     * Cleared by stopChecking(). It is tested only at the top of the outer loop, after the queue
     * has drained and await() has returned.
     */
    private volatile boolean running = true;
    private Context context;
    public SentMsgCheckerThread(Context context)
    {
        this.context = context;
    }

	@Override
	public void run()
	{
		while (running)
        {
            while (AoeDataHub.sentQueue.size() > 0)
            {
            	if (AoeDataHub.sentQueue.isFull())
            	{
            		Log.showTestInfo("SentMsgCheckerTimeOut", " sent queue full 500");
            	}
                // 取出头部元素
                QueuedMessage qmsg = AoeDataHub.sentQueue.take();
                // expireTime is parsed as epoch milliseconds. An entry due 2000 ms from now sleeps
                // about 2000 ms. One already due gives a negative value that Thread.sleep rejects
                // with IllegalArgumentException; the generic catch below takes it, so the check
                // runs at once.
                long toSleep = Long.parseLong(qmsg.expireTime)- System.currentTimeMillis();
                try
                {
                    Thread.sleep(toSleep);
                }
                catch (InterruptedException e) {
                    // The interrupt flag is restored, and the inner loop is left without handling
                    // this entry.
                    Thread.currentThread().interrupt();
                    break;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                List<QueuedMessage> waitingList =  AoeDataHub.sentQueue.snapshot();
                // The entry counts as timed out only if it is still in the queue after the sleep.
                if(waitingList.contains(qmsg))
                {
                    HeartbeatMessage r = qmsg.task;
                    // The fixed app id is removed by id and dispatched. Other entries are reported
                    // as failed and then removed.
                    if(r.getAppId().equals("999999999998"))
                    {
                        AoeDataHub.sentQueue.removeById(qmsg.id);
                        BusinessDispatcher.dispatch(context, new String(r.getBody()));
                    }
                    else
                    {
                        Log.showTestInfo("SentMsgCheckerTimeOut", "type:" + r.getType() + "appid:" + r.getAppId() + " sent time out");
                        // A timeout while the data connection is open is recorded as a
                        // registration timeout. Any other state is left unchanged.
                        if (AoeDataHub.stateHolder.get().getState() == AoiGwState.AOI_GW_DATA_CONNECTION_OPEN)
                            AoeDataHub.stateHolder.setState(AoiGwState.AOI_GW_REG_TIMEOUT);

                        try
                        {
                            CallbackDispatcher.callbackToken(context, r.getAppId(), r.getType() + "FAILED", new String(r.getBody()), null);
                        }
                        catch (RemoteException e)
                        {
                            // When the app callback raises RemoteException, the failed message is
                            // persisted through persistAndWakeup instead.
                            CallbackDispatcher.persistAndWakeup(context,r.getAppId(), r.getType(), r.getBody(), null, null, null, null);
                        }
                        AoeDataHub.sentQueue.remove(qmsg);
                    }
                }
            }
            
            try {
            	// 等待队列中有新消息
            	AoeDataHub.sentQueue.await();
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
