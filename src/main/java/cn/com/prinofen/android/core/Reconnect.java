/*
 * Drives automatic re-login after the connection drops, as one listener that register adds to the
 * agent. Network-failure events and startImmediately go through onConnectionChange, which flags a
 * pending request. checkRequest turns that flag into one attempt by closing the socket and, two
 * seconds later on the UI handler, choosing the WAP or normal login path. Login callbacks report
 * back through onReconnectSuccess or onReconnectFailed, which start another attempt if one was
 * requested meanwhile, or else settle the flags and dialogs. onLoginSuccess switches the mechanism
 * on and disable clears every flag.
 */
package cn.com.prinofen.android.core;

import android.os.Handler;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.activities.PrinofenActivityManager;
import cn.com.prinofen.android.activities.LoginActivity;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.logic.LoginLogic;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.NetUtil;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class Reconnect implements PrinofenEventListener {

	private static Reconnect instance = new Reconnect();

	/**
	 * Set by onLoginSuccess and cleared by disable. While it is false, connection changes are
	 * ignored and a late login success only closes the socket.
	 */
	private boolean enable = false;
	/**
	 * True from checkRequest until a login result or a missing network clears it. It stops a
	 * second attempt from starting while one runs, and it keeps the flash timer notifying.
	 */
	private boolean connecting = false;
	private boolean inReconnect = false;
	/**
	 * While true, network-failure events start no reconnect; only onFailedDialogClose clears it.
	 */
	private boolean failedDialogShowing = false;

	private static final int DELAY = 2000;
	
	private LoginLogic.LoginResultCallback loginCallback = new LoginLogic.LoginResultCallback() {
		
		public boolean onProgress(int stepIndex) {
			
			return true;
		}
		
		public void onSuccess() {
			onReconnectSuccess();
		}
		
		public void onSecurityCode(int codetype) {
			onReconnectFailed();
		}
		
		public void onFailedUserProperty(int errcode, int errType,
				String errMessage) {
			onReconnectFailed();
		}
		
		public void onFailedTimeout() {
			onReconnectFailed();
		}
		
		public void onFailedResponse(int errcode, int errType,
				String errMessage) {
			onReconnectFailed();
		}
		
		public void onFailedRetryOver() {
			onReconnectFailed();
		}
		
		public void onFailedNetwork() {
			onReconnectFailed();
		}
		
		public void onFailedNoRegister(int assertCodeType) {
			onReconnectFailed();
		}
		
		public void onFailedCanceled() {
			onReconnectFailed();
		}
	};

	public static Reconnect getInstance(){
		return instance;
	}
	
	public void onFailedDialogClose(){
		failedDialogShowing = false;
	}

	// 通知消息
	private Timer notifyTimer = null;

	/**
	 * Marks a requested reconnect that has not started yet. startReLogin clears it, so a request
	 * arriving during an attempt is picked up when that attempt finishes.
	 */
	private boolean again = false;

	private void cancelFlashTimer() {
		if (notifyTimer != null)
			notifyTimer.cancel();
		notifyTimer = null;
	}

	/**
	 * Shows the reconnect notification at once, then every 500 ms on the UI handler while
	 * connecting is true, skipping it when the notification state is 6. Once connecting is false,
	 * cancel resolves to the enclosing TimerTask and stops its repeats.
	 */
	private void beginFlashTimer() {
		cancelFlashTimer();
		Utility.notify(4, null,
				400, true, false, null);

		notifyTimer = new Timer();
		long delayTime = 500;

		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						if (connecting) {
							if(Utility.NOTIFICATION_STATE != 6)
								Utility.notify(4, null, 
										400, true, false, null);
						} else
							cancel();
					}
				});
			}
		};
		notifyTimer.schedule(tt, delayTime, delayTime);
	}

	private Handler getUIHandler() {
		return PrinofenApplication.getInstance().getHandler();
	}

	private boolean isEnable() {
		return enable;
	}

	public boolean isReconnecting() {
		return enable && inReconnect;
	}

	private void enable() {
		FLog.d("Reconnect enable...");
		enable = true;
	}

	private synchronized void disable() {
		FLog.d("Reconnect disable...");
		if (connecting)
			stopFlash();
		clearAgain();
		enable = false;
		connecting = false;
		inReconnect = false;
	}

	private boolean isAgain() {
		return again;
	}

	private void setAgain() {
		again = true;
	}

	private void clearAgain() {
		again = false;
	}

	/**
	 * Returns true only if it started an attempt, which needs a pending request and no attempt
	 * running; callers treat false as meaning the current result is final.
	 */
	private synchronized boolean checkRequest() {
		if (isAgain() && !connecting) {
			connecting = true;
			FLog.d("checkRequest: true");
			AgentWraper.closeSocket();
			
			getUIHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PrinofenActivityManager.getInstance().removeRetryReconnectDialog();
					startReLogin();
				}
			}, DELAY);
			
			return true;
		}
		FLog.d("checkRequest: false");
		return false;
	}

	private void showNetworkDisableDialog() {
		PrinofenActivityManager.getInstance().showNetworkDisableDialog();
	}

	private void removeNetworkDisableDialog() {
		PrinofenActivityManager.getInstance().removeNetworkDisableDialog();
	}

	// 开始重连
	private void startReLogin() {
		clearAgain();
		FLog.d("startReLogin");
		removeNetworkDisableDialog();
		removeRetryReconnectDialog();

		// With no usable network the attempt ends here: connecting is cleared but inReconnect
		// stays set, so isReconnecting stays true and later failure events are ignored.
		if (LoginActivity.isLoginByWap()) {
			if (NetUtil.isCmwapConnectedOnly()) {
				FLog.d("wap connected, start...");
				startWap();
			} else {
				FLog.d("wap disconnected, close socket...");
				connecting = false;
				stopFlash();
				AgentWraper.closeSocket();
				
				Utility.notify(9, null, 0, false, false,
						null);
				showNetworkDisableDialog();

			}
		} else {
			if (NetUtil.isConnected()) {
				FLog.d("wifi connected, start...");
				startWifi();
			} else {// wifi已断开
				FLog.d("wifi disconnected, close socket");
				connecting = false;
				stopFlash();
				AgentWraper.closeSocket();
				
				Utility.notify(9, null, 0, false, false,
						null);
				showNetworkDisableDialog();
			}
		}
	}

	public synchronized void onConnectionChange(String from) {
		FLog.d("onConnectionChange!, reason: " + from);
		if (isEnable()) {
			inReconnect = true;
			setAgain();
			checkRequest();
		}
	}

	public void onExit() {
		disable();
	}

	@Override
	public void onPrinofenEvent(int event, Object obj) {
		switch (event) {
		case 601:
			FLog.e("reconnect receive PRINOFEN_EVENT_NETWORK_FAILED");
			// A failure event starts a reconnect only when none is active and the failure dialog
			// is closed, and onConnectionChange still ignores it while disabled.
			if (!isReconnecting()) {
				if(!failedDialogShowing){
					FLog.e("try reconnect...");
					onConnectionChange("PRINOFEN_EVENT_NETWORK_FAILED");
				}
			} else {
				FLog.e("current status is reconnecting, no action with PRINOFEN_EVENT_NETWORK_FAILED");
			}
			break;
		case 500:
			FLog.e("prinofen","被踢.....kicked================================================Reconnect!");
			 onKicked();
			break;
		default:
		}
	}

	public void onKicked() {
		disable();
		LoginActivity.setLogoutState();
	}

	public void onLoginSuccess() {
		enable();
		inReconnect = false;
		connecting = false;
	}

	public void onLogout() {
		disable();
	}

	private void onReconnectFailed() {
		FLog.d("reconnect failed");
		connecting = false;
		if (!isEnable()) {
			return;
		}
		if (!checkRequest()) {
			AgentWraper.closeSocket();
			stopFlash();
			// Set before the dialog is posted, so failure events that arrive in between are
			// already ignored.
			failedDialogShowing = true;
			getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					PrinofenActivityManager.getInstance().removeRetryReconnectDialog();
					PrinofenActivityManager.getInstance().removeNetworkDisableDialog();
					PrinofenActivityManager.getInstance().showRetryReconnectDialog();
				}
			});
		}
	}
	
	private void removeRetryReconnectDialog(){
		getUIHandler().post(new Runnable() {
			@Override
			public void run() {
					PrinofenActivityManager.getInstance().removeRetryReconnectDialog();
			}
		});
		
	}

	/**
	 * If the mechanism was disabled during the attempt, the new connection is closed. If a request
	 * arrived meanwhile, another attempt starts instead of success being declared.
	 */
	private void onReconnectSuccess() {
		FLog.d("reconnect Success!");
		connecting = false;
		inReconnect = false;
		if (!isEnable()) {
			AgentWraper.closeSocket();
			return;
		}
		if (!checkRequest()) {
			stopFlash();
			enable();
			removeNetworkDisableDialog();
			removeRetryReconnectDialog();
		}
	}

	public void register() {
		PrinofenLib.getPrinofenAgent().addPrinofenStateListener(this);
	}

public void startImmediately(int loginType){
	FLog.d("start reconnect immediately...");
	onConnectionChange("startImmediately");
}
	
	private void startFlash() {
		beginFlashTimer();
	}

	private void stopFlash() {
		cancelFlashTimer();
		Utility.clearReconnectionNotification(PrinofenApplication.getInstance());
	}

	private void startWap() {
		FLog.d("prinofen", "wap reconnect start");
		startFlash();
		LoginLogic login = LoginLogic.getInstanceOneKey();
		login.setPresence(AgentWraper.getUserOnlineStatus(400));
		login.startLoginFast(loginCallback, 1, 105000);
	}

	private void startWifi() {
		FLog.d("prinofen", "wifi  reconnect start");
		startFlash();
		LoginLogic login = LoginLogic.getInstanceNormal();
		login.setUsername(LocalConfig.getUsername());
		login.setPassword(LocalConfig.getPassword());
		login.setPresence(AgentWraper.getUserOnlineStatus(400));
		login.startLoginFast(loginCallback, 1, 105000);
	}

}
