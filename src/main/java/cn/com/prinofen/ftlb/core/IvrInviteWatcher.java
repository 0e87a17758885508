/*
 * Polls the attendee states of an IVR session every two seconds, for at most 30 rounds, while the
 * logic module reports the invite as running. Each round counts rejected (2) and accepted (1)
 * attendees under the session's lock, sets the session state to 1 on the first acceptance and
 * pushes the session to listeners. If every attendee rejected, it stops waiting; if someone
 * accepted and nobody is still pending, it starts the chat. On timeout it ends or cancels the IVR,
 * marks pending (0) attendees as 3, and starts the chat only if someone accepted.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ComplexResult;
import cn.com.prinofen.ftlb.model.IMSession;

class IvrInviteWatcher extends Thread {
	private final LogicSet logic;
	private final IMSession ivrSession;

	IvrInviteWatcher(LogicSet ls, IMSession ims) {
		super();
		logic = ls;
		ivrSession = ims;
	}

	@Override
	public void run() {

		ComplexResult result = new ComplexResult();
		int i = 0;
		boolean isAccepted = false;
		int countContactAccepted = 0;
		while (i < 30
				&& LogicSet.getLogicModule(logic).isIvrInviteRunning()) {
			synchronized (ivrSession) {
				int countContactRejected = 0;
				countContactAccepted = 0;
				// Row 0 is skipped: attendee rows start at index 1, so length - 1 is the attendee
				// count, and column 2 holds the state as a numeric string.
				for (int j = 1; j < ivrSession.m_IVRAttenderInfo.length; j++) {
					if (2 == Byte
							.parseByte((String) ivrSession.m_IVRAttenderInfo[j][2])) {
						countContactRejected++;
					} else if (1 == Byte
							.parseByte((String) ivrSession.m_IVRAttenderInfo[j][2])) {
						countContactAccepted++;
						if (!isAccepted) {
							ivrSession
									.setIvrSessionState((byte) 1);
							isAccepted = true;
						}
					}
				}
				logic.updateDataElement(ivrSession, 7);
				logic.notifyPlatformDataListener(7,
						213, ivrSession);
				// Example: three rows means two attendees; if both are at state 2,
				// countContactRejected is 2 == 3 - 1, so the wait stops.
				if (countContactRejected == ivrSession.m_IVRAttenderInfo.length - 1) {
					if (ivrSession.m_IVRAttenderInfo.length - 1 == 1) {
						result.setDisc( ((String)ivrSession.m_IVRAttenderInfo[1][3])+"拒绝了邀请。");
					} else {
						result.setDisc ("所有被邀请者都拒绝了邀请。");
					}
					SysVariable.hadIVR = false;
					break;
				} else if (countContactAccepted != 0) {
					// 如果至少有一个被邀请者接受了邀请
					if (countContactAccepted == ivrSession.m_IVRAttenderInfo.length - 1
							|| countContactAccepted + countContactRejected == ivrSession.m_IVRAttenderInfo.length - 1) {
						// 所有被邀请者都接受了邀请 或者 其他被邀请者都拒绝了邀请
						// 立即开始聊天
						logic.startIvrChat();
					}
				}
			}
			try {
				// An interrupted sleep skips the increment, so that round does not count toward
				// the 30.
				sleep(2000);
				i++;
			} catch (InterruptedException e) {
			}
		}
		// Reached only after all 30 rounds; leaving the loop because the invite stopped running,
		// or through the rejection break, skips this handling.
		if (i >= 30) {
			if (countContactAccepted != 0) {
				// 有人接受邀请，未答复者标记为已处理并开始聊天
				if (ivrSession.getIvrSessionState()) {
					LogicSet.getLogicModule(logic).executeAction(
							new Action(Action.TYPE_IVR_END));
				} else {
					LogicSet.getLogicModule(logic).executeAction(
							new Action(Action.TYPE_IVR_CANCEL));
				}
				for (int j = 1; j < ivrSession.m_IVRAttenderInfo.length; j++) {
					if (Byte.parseByte((String) ivrSession.m_IVRAttenderInfo[j][2]) == 0) {
						ivrSession.m_IVRAttenderInfo[j][2] = String
								.valueOf(3);
					}
				}
				logic.notifyPlatformDataListener(7, 213,
						ivrSession);
				logic.startIvrChat();
			} else {
				// 告诉用户邀请已超时
				if (ivrSession.getIvrSessionState()) {
					LogicSet.getLogicModule(logic).executeAction(
							new Action(Action.TYPE_IVR_END));
				} else {
					LogicSet.getLogicModule(logic).executeAction(
							new Action(Action.TYPE_IVR_CANCEL));
				}
				result.setDisc("语音聊天邀请超时");
				SysVariable.hadIVR = false;
				for (int j = 1; j < ivrSession.m_IVRAttenderInfo.length; j++) {
					if (Byte.parseByte((String) ivrSession.m_IVRAttenderInfo[j][2]) == 0) {
						ivrSession.m_IVRAttenderInfo[j][2] = String
								.valueOf(3);
					}
				}
				logic.notifyPlatformDataListener(7, 213,
						ivrSession);
			}
		}
	}
}
