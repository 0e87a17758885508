/*
 * Routes every Request to one of four modules held in an array indexed by request type minus one:
 * 1 network, 2 responsed, 3 core, 4 display. Request type 5 is broadcast to all modules and then
 * handled here, and type 10 is handled only here. Here, action 501 can record the application and
 * 1006 shuts everything down. The typed getters let modules reach each other, as NetworkModule and
 * ResponsedModule do through getCoreModule.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.interfaces.IAbility;
import cn.com.prinofen.ftlb.interfaces.IApplication;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.Request;

import java.util.Vector;

/**
 * 终端框架与底层的消息处理中心
 */
public final class RequestDispatch implements IRequestHandler {

	private IApplication m_application;

	private Module[] m_moduleTable;

	private Vector m_holdPool = new Vector();

	RequestDispatch() {
		initModules();
	}

	/**
	 * Null requests are ignored. Any exception is logged rather than thrown, including the one
	 * from a type other than 1 to 5 or 10, which has no array slot. Example: type 3 gives index 2,
	 * the CoreModule.
	 */
	public void handleRequest(Request req) {
		if (req != null) {
			try {
				switch (req.getRequestType()) {
				case 5: {
					for (int i = 0; i < m_moduleTable.length; i++) {
						Module m = m_moduleTable[i];
						m.doExecuteRequest(req);
					}
					doExecuteRequest(req);
					break;
				}
				case 10: {
					doExecuteRequest(req);
					break;
				}
				default: {
					Module m = m_moduleTable[getArrayIndex(req
							.getRequestType())];
					m.handleRequest(req);
				}
				}
			} catch (Exception e) {
				Logger.log(getClass(), e);
			}
		}
	}

	public CoreModule getCoreModule() {
		return (CoreModule) m_moduleTable[getArrayIndex(3)];
	}

	public ResponsedModule getDataModule() {
		return (ResponsedModule) m_moduleTable[getArrayIndex(2)];
	}

	public NetworkModule getNetworkModule() {
		return (NetworkModule) m_moduleTable[getArrayIndex(1)];
	}

	public DisplayModule getDisplayModule() {
		return (DisplayModule) m_moduleTable[getArrayIndex(4)];
	}

	protected void doExecuteRequest(Request req) {
		try {
			switch (req.getActionType()) {
			case 501: { // 注意注册程序主element
				IAbility ability = (IAbility) req
						.getParameter("element");
				// The application is only recorded for type 2048, and a null ability leaves any
				// earlier one in place.
				if (((Integer) req
						.getParameter("type"))
						.intValue() == 2048) {
					if (ability != null) {
						m_application = (IApplication) ability;
					}
				}
				break;
			}
			case 1006: {
				exit();
				break;
			}
			}
		} catch (Exception e) {
			Logger.log(getClass(), e);
		}
	}

	private void initModules() {
		// Every slot is filled before any module starts, so a module calling back through the
		// getters finds the others present; the core module starts first.
		int moduleNum = 4;
		m_moduleTable = new Module[moduleNum];
		m_moduleTable[getArrayIndex(1)] = new NetworkModule(
				this);
		m_moduleTable[getArrayIndex(2)] = new ResponsedModule(
				this);
		m_moduleTable[getArrayIndex(3)] = new CoreModule(this);
		m_moduleTable[getArrayIndex(4)] = new DisplayModule(
				this);

		m_moduleTable[getArrayIndex(3)].start();
		m_moduleTable[getArrayIndex(1)].start();
		m_moduleTable[getArrayIndex(2)].start();
		m_moduleTable[getArrayIndex(4)].start();
	}

	/**
	 * Empties the request pools of the network, responsed and core modules; the display module's
	 * pool is left as it is.
	 */
	public void removeAllRequest() {
		((NetworkModule) m_moduleTable[getArrayIndex(1)]).m_requestPool
				.removeAllElements();
		((ResponsedModule) m_moduleTable[getArrayIndex(2)]).m_requestPool
				.removeAllElements();
		((CoreModule) m_moduleTable[getArrayIndex(3)]).m_requestPool
				.removeAllElements();
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		((DisplayModule) m_moduleTable[getArrayIndex(4)])
				.notifyViewsExit();
		// Views are told to exit before any module stops; the application itself exits last, and
		// only if one was registered.
		m_moduleTable[getArrayIndex(3)].exit();
		m_moduleTable[getArrayIndex(1)].exit();
		m_moduleTable[getArrayIndex(2)].exit();
		m_moduleTable[getArrayIndex(4)].exit();
		ViewsManager.doDestroy();
		LogicSet.doDestroy();
		if (m_application != null) {
			m_application.exit();
		}
	}

	/**
	 * Skips module shutdown and only exits the registered application.
	 */
	public void forceExit() {
		if (m_application != null) {
			m_application.exit();
		}
	}

	private int getArrayIndex(int reqType) {
		return reqType - 1;
	}

	public boolean hasDataListener() {
		ResponsedModule rm = (ResponsedModule) m_moduleTable[getArrayIndex(2)];
		return rm != null ? rm.hasDataListener() : false;
	}

	/**
	 * Runs the request on the responsed module at once, bypassing its queue; an
	 * ApplicationException is printed, not rethrown.
	 */
	void notifyInitListener(Request req) {
		try {
			m_moduleTable[getArrayIndex(2)]
					.doExecuteRequest(req);
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
	}

	
	/** 清理请求队列 **/
	public void clearRequests() {
		m_moduleTable[getArrayIndex(3)].clearRequests();
		m_moduleTable[getArrayIndex(1)].clearRequests();
		m_moduleTable[getArrayIndex(2)].clearRequests();
		m_moduleTable[getArrayIndex(4)].clearRequests();
	}

	/** 移除所有的包含登陆请求和带有登陆的请求 **/
	protected void removeAllLoginReq() {

		m_moduleTable[getArrayIndex(3)].removeAllLoginReq();
		m_moduleTable[getArrayIndex(1)]
				.removeAllLoginReq();
		m_moduleTable[getArrayIndex(2)]
				.removeAllLoginReq();
		m_moduleTable[getArrayIndex(4)].removeAllLoginReq();
	}
}
