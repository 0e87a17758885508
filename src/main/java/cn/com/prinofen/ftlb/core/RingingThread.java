/*
 * Sends a ringing response action every ten seconds for the call held in SysVariable, for as long
 * as SysVariable.isRing stays true. After the sixth send it notifies the upper platform twice and
 * handles the invite timeout if a session exists. It then clears the call id and flags, which ends
 * the loop.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.IMSession;

class RingingThread extends Thread {
	private final ServerMsgHandler handler;
	private final String ivtiveUri;

	RingingThread(ServerMsgHandler handler, String ivtiveUri) {
		this.handler = handler;
		this.ivtiveUri = ivtiveUri;
	}

	public void run() {
		// i counts sends, and ++i > 5 first holds after the sixth, about sixty seconds in.
		// Clearing isRing elsewhere stops the loop after the current sleep, and an interrupt only
		// cuts that sleep short.
		int i = 0;
		SysVariable.isRing = true;
		while (SysVariable.isRing) {
			Action ringingAction = new Action(
					Action.TYPE_SERVER_MSG);
			ringingAction
					.addParameter("callid", new Long(
							SysVariable.tempCallID));
			ringingAction.addParameter("cseqid", new Integer(
					SysVariable.tempCseqID));
			ringingAction.addParameter("object", new String(ivtiveUri));
			ringingAction.setServerMsgType(Action.SER_MES_TYPE_INVITE_RSP_IM_UAS_Ringing);
			ServerMsgHandler.getSessionManager(handler).executeAction(
					ringingAction);
			try {
				sleep(10000);
			} catch (InterruptedException ex) {
			}

			if (++i > 5) {
				IMSession ims = ServerMsgHandler.getSessionManager(handler)
						.getImsessionByCallId(SysVariable.tempCallID);
				ServerMsgHandler.getSessionManager(handler)
						.notifyUpperPlatform(
								null,
								65,
								254,
								ims);
				ServerMsgHandler.getSessionManager(handler)
						.notifyUpperPlatform(null,
								69,
								212, ims);
				if (ims != null) {
					handler.handleTimeOutInvitingImUas();
				}
				SysVariable.tempCallID = 0;
				SysVariable.hadIVR = false;
				SysVariable.isRing = false;
			}
		}
	}
}
