/*
 * Normal login: a Nav step, then Reg1, then Reg2, each a State that sends one request through
 * AgentWraper and moves on from its listener. Nav checks the response code and then the user
 * status returned by the agent. Reg1 needs 200. Reg2 succeeds, fails for a given reason, or asks
 * for a security code, after which onSendSecurityCode starts a new Reg2 carrying it. A failed step
 * with retries left is started again as a new state with one fewer retry through retryState, and
 * network state comes from NetUtil.
 */
package cn.com.prinofen.android.logic;

import cn.com.prinofen.R;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.NetUtil;
import cn.com.prinofen.android.util.Util;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

public class LoginLogicNormal extends LoginLogic {
	class Nav extends State {
		private RequestListener	navListener	= new RequestListener() {
												@Override
												public void onRequestFinshed(Request req) {
													FLog.d("wifi nav response");
													assert req.getType() == Constants.REQ_GET_NAV_CONFIG;
													// The request is cleared first, so a cancel after
													// the response does not try to cancel a finished
													// request.
													lastRequestFinished();
													if (isCanceled()) {
														onFailedCanceled();
														return;
													}

													int respCode = req.getResponseCode();
													FLog.d("wifi nav response Code:" + respCode);
													// Only codes 101 and 200 pass; any other code
													// retries Nav, and when no retries are left it is
													// reported as a failed response.
													if (Util.notInSet(respCode, 101, 200)) {
														if (!retryState(new Nav(getRetryCount() - 1))) {
															onFailedResponse(respCode, null);
														}
														return;
													}

													// check user properties
													UserProperties up = AgentWraper.getUserProperties();
													assert (up != null);
													// With no user properties, Nav is retried; once
													// retries run out, the failure is reported as
													// retry-over.
													if (up == null) {
														FLog.e("UserProperties is NULL!!");
														if (!retryState(new Nav(getRetryCount() - 1))) {
															onFailedRetryOver();
														}
														return;
													}

													int userStatus = up.getUserStatus();
													// Statuses -999 and 102 are retried, while 97, 98
													// and 100 fail at once with a message. 99 and 404
													// mean not registered, and any other status goes on
													// to Reg1.
													if (Util.inSet(userStatus, -999, 102)) {
														FLog.d("wifi nav respCode is ok, but user status is bad, retry...");
														if (!retryState(new Nav(getRetryCount() - 1))) {
															FLog.d("no retry times");
															onFailedUserProperty(userStatus, null);
														}
														return;
													} else if (Util.inSet(userStatus, 97, 98, 100)) {
														onFailedUserProperty(userStatus,
																getNavUserPropertyError(userStatus));
														return;
													} else if (Util.inSet(userStatus, 99, 404)) {
														onFailedNoRegister(userStatus);
														return;
													}
													// Reg1 starts with Nav's remaining retries; a login
													// started with 3 that needed one Nav retry enters
													// Reg1 with 2.
													startState(new Reg1(getRetryCount()));
												}
											};

		public Nav(int retryCount) {
			super(retryCount);
		}

		@Override
		public int getStep() {
			return LoginLogic.STEP_NAV;
		}

		@Override
		public boolean start() {
			FLog.d("wifi nav start...");
			if (!super.start())
				return false;

			// get mobile phone number and password.
			setLastRequest(AgentWraper.navWifi(navListener, getUsername(), getPassword(), getPresence()));
			return true;
		}
	};

	class Reg1 extends State {
		private RequestListener	reg1Listener	= new RequestListener() {
													@Override
													public void onRequestFinshed(Request req) {
														FLog.d("wifi reg1 response");
														assert req.getType() == Constants.REQ_REG1;
														lastRequestFinished();
														if (isCanceled()) {
															onFailedCanceled();
															return;
														}

														int reg1Code = req.getResponseCode();
														FLog.d("wifi reg1 respCode:" + reg1Code);
														// Any code other than 200 retries Reg1 with one
														// fewer retry.
														if (reg1Code != 200) {
															FLog.d("wifi reg1 failed, retry..");
															if (!retryState(new Reg1(getRetryCount() - 1))) {
																FLog.d("no retry times");
																onFailedResponse(reg1Code, null);
															}
															return;
														}

														startState(new Reg2(getRetryCount()));
													}
												};

		public Reg1(int retryCount) {
			super(retryCount);
		}

		@Override
		public int getStep() {
			return LoginLogic.STEP_REG1;
		}

		@Override
		public boolean start() {
			FLog.d("start wifi reg1");
			if (!super.start())
				return false;
			// do registraion1
			setLastRequest(AgentWraper.reg1Wifi(reg1Listener, getUsername(), getPassword()));
			return true;
		}
	};

	/**
	 * Reg2 step.
	 * need wait for user input security code
	 * 
	 * 
	 */
	class Reg2 extends State {
		/**
		 * Null when Reg2 follows Reg1, and set only in the Reg2 built by onSendSecurityCode.
		 */
		private String			  securityCode	= null;
		private RequestListener	  reg2Listener	= new RequestListener() {
													@Override
													public void onRequestFinshed(Request req) {
														FLog.d("wifi reg2 response");
														assert req.getType() == Constants.REQ_REG2;
														lastRequestFinished();
														if (isCanceled()) {
															onFailedCanceled();
															return;
														}

														int reg2Code = req.getResponseCode();
														FLog.d("wifi reg2 respCode:" + reg2Code);
														// 200 succeeds, 401 is a wrong password, 430 and 404
														// are not registered, 420 and 421 ask for a security
														// code, and 424 fails at once.
														if (reg2Code == 200) {
															onSuccess();
															return;
														} else if (reg2Code == 401) {
															onFailedResponse(reg2Code,
																	getString(R.string.login_password_error));
															return;
														} else if (Util.inSet(reg2Code, 430, 404)) {
															onFailedNoRegister(reg2Code);
															return;
														} else if (Util.inSet(reg2Code, 420, 421)) {
															// need security
															// code
															onSecurityCode(reg2Code);
															return;
														} else if (reg2Code == 424) {
															// wrong security
															// code
															onFailedResponse(reg2Code, null);
															return;
														}

														// Any other code goes back to a new Reg1 with one
														// fewer retry, not to Reg2.
														FLog.d("wifi reg2 failed, retry...");
														if (!retryState(new Reg1(getRetryCount() - 1))) {
															FLog.d("no retry times");
															onFailedResponse(reg2Code, null);
														}

													}
												};

		public Reg2(int retryCount) {
			super(retryCount);
		}

		@Override
		public int getStep() {
			return LoginLogic.STEP_REG2;
		}

		public String getSecurityCode() {
			return securityCode;
		}

		@Override
		public boolean start() {
			FLog.d("wifi reg2 start");
			if (!super.start())
				return false;
			setLastRequest(AgentWraper.reg2Wifi(reg2Listener, getPresence(), getSecurityCode()));
			return true;
		}

		public void setSecurityCode(String securityCode) {
			this.securityCode = securityCode;
		}
	};

	boolean isNetOK() {
		return NetUtil.isConnected();
	}

	public boolean onStartLogin(int retryCount) {
		FLog.d("start wifi login");
		return startState(new Nav(retryCount));
	}

	public boolean onStartLoginFast(int retryCount) {
		FLog.d("start wifi login Fast, no nav");
		// Skips navigation and starts directly at Reg1.
		return startState(new Reg1(retryCount));
	}

	public boolean onSendSecurityCode(String securityCode) {
		FLog.d("send security Code:" + securityCode);
		boolean result = false;
		// Returns false when no state exists. Otherwise a new Reg2 takes the current state's
		// retries and, being new, runs the start checks and onProgress(STEP_REG2) again.
		State state = getCurrentState();
		if (state != null) {
			Reg2 reg2 = new Reg2(state.getRetryCount());
			reg2.setSecurityCode(securityCode);
			result = startState(reg2);
		}
		return result;
	}
}
