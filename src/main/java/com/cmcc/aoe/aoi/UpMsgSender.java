/*
 * Runs a thread that drains AoeDataHub.messageQueue and sends the entries through an
 * AoiGwConnection. The thread registers with WatchDog as EAoeUpMsgSender. The inner loop runs only
 * while gateway.isReady() returns false. It drops expired entries and sends the rest, then
 * requeues them with a new expiry through the gateway, except for a REG that is already
 * registered. After draining, or after a send failure, the thread blocks in waitForMessage until
 * more work arrives.
 */
package com.cmcc.aoe.aoi;

import com.cmcc.aoe.store.AoeBinding;
import com.cmcc.aoe.store.BindingStore;
import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.QueuedMessage;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.watchdog.ThreadKind;
import com.cmcc.aoe.watchdog.WatchDog;
import com.leadtone.gegw.aoi.exception.AOIException;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;
import com.leadtone.gegw.aoi.protocol.LOG;
import com.leadtone.gegw.aoi.protocol.NotiPostBase;
import com.leadtone.gegw.aoi.protocol.POST;
import com.leadtone.gegw.aoi.protocol.REG;

import java.util.Iterator;
import java.util.List;

/**
 * Message sender thread
 * for AOI GW
 */
public final class UpMsgSender extends Thread {

	/**
	 * Session connection
	 */
	private AoiGwConnection session;

	/**
	 * Running flag
	 */
	private volatile boolean running = true;

	/**
	 * Create a new sender thread
	 * 
	 * @param sess
	 *            session connection
	 */
	public UpMsgSender(AoiGwConnection sess) {
		this.session = sess;
	}

	/**
	 * Thread run method
	 */
	@Override
	public final void run() {
		WatchDog.register(this, ThreadKind.EAoeUpMsgSender);
		while (running) {
			// When isReady() is true, the drain is skipped and the thread goes straight to
			// waiting.
			boolean doWait = AoeDataHub.gateway.isReady();
			while (!doWait) {
				// removeHead is called only after an entry is dropped or handled. The AOIException
				// break skips it for the current entry.
				QueuedMessage queued = AoeDataHub.messageQueue.poll();
				if (queued == null) {
					doWait = true;
				} else {
					IAoiMessage message = queued.message;
					boolean needsToRequeue = true;
					// expireTime is a String compared lexicographically with the current millis.
					// This matches numeric order only for equal digit counts; for example "1005" >
					// "1000" means the entry is still live.
					if (queued.expireTime.compareTo(String.valueOf(System
							.currentTimeMillis())) > 0) {
						needsToRequeue = true;
					} else {
						// no need to process it, remove it from the message
						// queue and go on with the next one.
						AoeDataHub.messageQueue.removeHead();
						continue;
					}

					try {
						if (message instanceof POST) {
							POST post = (POST) message;
							// A POST is always sent with identity content encoding.
							post.setContentEncoding(NotiPostBase.ContentEncoding.identity);
							message = post;
							session.sendMessage(message);
						} else if (message instanceof REG) {
							// A REG of type "reg" is neither sent nor requeued when the registry
							// already holds a "reg" entry, or when the app's binding has a
							// non-empty value.
							if ("reg".equals(queued.info.getType())) {
								List registration = GatewayRegistry.from(
										session.getContext()).list();
								boolean found = false;
								if (registration.size() > 0) {
									Iterator iterator = registration.iterator();
									while (iterator.hasNext()) {
										HeartbeatMessage hm = (HeartbeatMessage) iterator
												.next();
										if ("reg".equals(hm.getType())) {
											found = true;
											break;
										}
									}
								}
								if (!found) {
									BindingStore bs = BindingStore.from(session
											.getContext());
									AoeBinding binding = bs.find(queued.info
											.getAppId());
									if ((binding != null)
											&& (binding.getValue() != null)
											&& (!binding.getValue().equals(""))) {
										found = true;
									}
								}
								if (found) {
									needsToRequeue = false;
									// if found, no need to send it again
								}
							}
							if (needsToRequeue) {
								message = (REG) message;
								session.sendMessage(message);
							}
						} else {
							if (message instanceof LOG) {
								message = (LOG) message;
							}
							session.sendMessage(message);
						}
						// Every sent message gets a fresh future expiry and is handed to
						// gateway.requeue before its head entry is removed.
						if (needsToRequeue) {
							queued.expireTime = ServiceUtil
									.getFutureTimestamp();
							AoeDataHub.gateway.requeue(queued);
						}
					} catch (AOIException e) {
						Log.e("AoeUpMsgSender", e.getMessage());
						// A send failure abandons this drain pass; the thread moves on to
						// waitForMessage.
						break;
					}
					AoeDataHub.messageQueue.removeHead();
				}
			}
			// Starts to wait
			try {
				AoeDataHub.messageQueue.waitForMessage();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				// An interrupt ends the thread for good.
				return;
			}
		}
	}

	/**
	 * Make the thread stop
	 */
	public final void shutdown() {
		// running is volatile so that run sees the change. It is checked only at the top of the
		// outer loop, so a thread blocked in waitForMessage stops after that call returns.
		running = false;
	}
}
