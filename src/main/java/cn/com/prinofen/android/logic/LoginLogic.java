/*
 * Runs a login as a chain of State objects, one per step (navigation, reg1, reg2, finish), with
 * the subclass sending each step's server request. startLogin or startLoginFast resets the flags,
 * stores the callback, arms a timeout Timer and lets the subclass start its first state. Each
 * response handler then calls startState for the next step, retryState to repeat after one second,
 * or one of the onFailed or onSuccess methods. Those move to FinishState, which stops the timer,
 * and then report to the callback. currentState, canceled, success, timer and delayRetry are
 * shared across these paths, and getInstanceOneKey and getInstanceNormal each create one instance
 * lazily.
 */
package cn.com.prinofen.android.logic;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.Timer;
import java.util.TimerTask;

public abstract class LoginLogic {
	public final static int STEP_FINISH		= -1;
	public final static int STEP_NAV		= 0;
	public final static int STEP_REG1		= 1;
	public final static int STEP_REG2		= 2;

	/**
	 * The terminal state. Its start skips the base checks, so entering it always returns true and
	 * only stops the timeout timer.
	 */
	protected class FinishState extends State {
		public FinishState() {
			super(0);
		}

		@Override
		public boolean start() {
			FLog.d("Login Finish, Success:" + isSuccess());
			cancelTimer();
			return true;
		}

		@Override
		public void cancel() {
			// do nothing
		}

		@Override
		public int getStep() {
			return STEP_FINISH;
		}
	};

	public interface LoginResultCallback {
		/**
		 * Returning false blocks the current step until resumeLogin is called; see State.start.
		 */
		boolean	onProgress(int step);

		void onFailedCanceled();

		void onFailedTimeout();

		void onFailedRetryOver();

		void onFailedNetwork();

		/**
		 * failed response from server.
		 * @param step
		 * @param respCode
		 * @param msg
		 */
		void onFailedResponse(int step, int respCode, String msg);
		
		/**
		 * 账号被封停
		 * @param step
		 * @param respCode
		 * @param msg
		 */
		void onFailedUserProperty(int step, int respCode, String msg);

		void onFailedNoRegister(int respCode);

		void onSuccess();

		/**
		 * need security code
		 * @param respCode
		 */
		void onSecurityCode(int respCode);
	}

	protected abstract class State {
		/**
		 * Retries left for this step. canRetry needs it above zero, while start reports retry-over
		 * only once it is negative.
		 */
		private int			  retryCount	= 0;
		/**
		 * Null until start first passes its checks; afterwards it records whether onProgress
		 * blocked the step.
		 */
		private Boolean		  blocked		= null;
		private boolean		  canceled		= false;
		private Request		  lastRequest	= null;

		public State(int retryCount) {
			setRetryCount(retryCount);
		}

		public abstract int getStep();

		/**
		 * 取消当前执行
		 */
		public void cancel() {
			// Marks the state and cancels its pending request; response listeners check isCanceled
			// and end the login.
			canceled = true;
			if (getLastRequest() != null)
				AgentWraper.calcelRequest(getLastRequest(), null);
		}

		/**
		 * Can Retry?
		 * 
		 * @return
		 */
		public boolean canRetry() {
			return retryCount > 0;
		}

		/**
		 * 当前等待执行的Request
		 * 
		 * @return
		 */
		public Request getLastRequest() {
			return lastRequest;
		}

		/**
		 * get retry count of current step
		 * 
		 * @return
		 */
		public int getRetryCount() {
			return retryCount;
		}

		/**
		 * Has been canceled?
		 * 
		 * @return
		 */
		public boolean isCanceled() {
			return canceled;
		}

		/**
		 * last request returned.
		 */
		protected void lastRequestFinished() {
			setLastRequest(null);
		}

		public void setLastRequest(Request lastRequest) {
			this.lastRequest = lastRequest;
		}

		public void setRetryCount(int retryCount) {
			this.retryCount = retryCount;
		}

		public boolean start() {
			// Once blocked is set, later calls skip the checks and return true. A subclass start
			// called again, as resumeLogin does after a blocking onProgress, therefore goes
			// straight to sending its request.
			if (blocked != null) {
				return true;
			}

			FLog.d("start new state: " + getStep());
			// Each failed check ends the login through an onFailed method, which replaces
			// currentState with FinishState.
			if (getRetryCount() < 0) {
				// no retry times.
				onFailedRetryOver();
				return false;
			} else if (isCanceled()) {
				// current state has been canceled.
				onFailedCanceled();
				return false;
			} else if (!isNetOK()) {
				onFailedNetwork();
				return false;
			}

			// A false onProgress blocks this step: the timeout stops and start returns false, so
			// the subclass sends nothing yet.
			blocked = !onProgress(getStep());
			if (blocked) {
				cancelTimer();
			}
			return !blocked;
		}
	}

	// 延迟重试的Runnable
	private Runnable		  delayRetry	  = null;
	private LoginResultCallback callback		= null;

	private State			  currentState	= null;

	private Integer			  presence		= null;
	/**
	 * Delay in milliseconds before the timeout fires; if left at 0, Timer.schedule runs the task
	 * at once.
	 */
	private int				  timeout		= 0;
	private Timer			  timer			= null;
	private static LoginLogic onekeyInstance = null;
	private static LoginLogic normalInstance = null;

	private String			  username		= null;
	private String			  password		= null;
	
	// 登录是否成功
	private boolean			  success		= false;

	
	/**
	 * Replaces any running timer. When it fires on the Timer thread, it cancels the login, which
	 * moves to FinishState, and then reports onFailedTimeout straight to the callback.
	 */
	private void beginTimer() {
		FLog.d("begin login timeout timer.");
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				FLog.d("login timeout!!");
				cancelLogin();
				if (callback != null) {
					callback.onFailedTimeout();
				}
			}
		};
		timer.schedule(task, getTimeout());
	}

	/**
	 * cancel this login
	 */
	public final void cancelLogin() {
		FLog.d("login is canceling...");
		canceled = true;
		// The queued retry is removed first so its Runnable cannot call startState after the
		// cancel. Then the request is cancelled, the timer stopped and FinishState entered.
		if (delayRetry != null) {
			PrinofenApplication.getInstance().getHandler().removeCallbacks(delayRetry);
			delayRetry = null;
		}
		if (currentState != null)
			currentState.cancel();
		cancelTimer();
		startState(new FinishState());
	}

	// 登录是否被中途取消
	private boolean	canceled	= false;

	
	public boolean isCanceled() {
		return canceled;
	}
	
	public boolean isSuccess() {
		return success;
	}

	/**
	 * force cancel timer
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public boolean isFinished() {
		// True with no state yet, when the current state was canceled, or once FinishState is
		// reached.
		return currentState != null ? currentState.isCanceled() || currentState.getStep() == STEP_FINISH : true;
	}

	public boolean isStarted() {
		return currentState != null;
	}

	public boolean isLogining() {
		return currentState != null && currentState.getStep() != STEP_FINISH;
	}

	abstract boolean isNetOK();

	protected String getString(int resId) {
		return PrinofenApplication.getInstance().getResources().getString(resId);
	}

	protected String getNavUserPropertyError(int status)	{
		// Maps statuses 97, 98 and 100 to their messages; any other status yields null.
		String error = null;
		if(status == 97) {
			error = getString(R.string.login_nav_97);
		}else if(status == 98) {
			error = getString(R.string.login_nav_98);
		}else if(status == 100) {
			error = getString(R.string.login_nav_100);
		}else {
			assert false;
		}
		return error;
	}
	
	// ~~ Failed Callback ~~ //
	public void onFailedCanceled() {
		startState(new FinishState());
		if (callback != null) {
			callback.onFailedCanceled();
		}
	}

	public void onFailedNetwork() {
		startState(new FinishState());
		if (callback != null) {
			callback.onFailedNetwork();
		}
	}

	public void onFailedNoRegister(int respCode) {
		startState(new FinishState());
		if (callback != null) {
			callback.onFailedNoRegister(respCode);
		}
	}

	public void onFailedResponse(int respCode, String msg) {
		// The step is read before FinishState replaces currentState, so the callback gets the
		// failing step, e.g. STEP_REG1.
		int step = currentState != null ? currentState.getStep() : STEP_FINISH;
		startState(new FinishState());
		if (callback != null) {
			assert currentState != null;
			callback.onFailedResponse(step, respCode, msg);
		}
	}

	protected void onFailedRetryOver() {
		startState(new FinishState());
		if (callback != null) {
			callback.onFailedRetryOver();
		}
	}

	protected void onFailedTimeout() {
		startState(new FinishState());
		if (callback != null) {
			callback.onFailedTimeout();
		}
	}

	public void onFailedUserProperty(int respCode, String msg) {
		int step = currentState != null ? currentState.getStep() : STEP_FINISH;
		startState(new FinishState());
		if (callback != null) {
			assert currentState != null;
			callback.onFailedUserProperty(step, respCode, msg);
		}
	}

	/**
	 * Notify progress
	 * 
	 * @param step
	 * @return
	 */
	protected boolean onProgress(int step) {
		// With no callback set, every step proceeds.
		return callback != null ? callback.onProgress(step) : true;
	}

	public void onSecurityCode(int respCode) {
		// The timer stops but the state is kept: the login waits for sendSecurityCode, which arms
		// the timer again.
		cancelTimer();
		if (callback != null) {
			callback.onSecurityCode(respCode);
		}
	}

	protected void onSuccess() {
		// success is set before FinishState starts, so its log shows Success:true.
		success = true;
		cancelTimer();
		startState(new FinishState());
		if (callback != null) {
			callback.onSuccess();
		}
	}

	// ~~ Failed Callback END ~~ //

	// ~~ ----------------------------------START-----------------------------//
	/**
	 * 
	 * @param retryCount
	 * @return Start ok.?
	 */
	protected abstract boolean onStartLogin(int retryCount);

	/**
	 * 
	 * @param retryCount
	 * @return Start ok.?
	 */
	protected abstract boolean onStartLoginFast(int retryCount);

	protected abstract boolean onSendSecurityCode(String code);

	// ~~ ----------------------------------E N D-----------------------------//
	
	
	public LoginResultCallback getCallback() {
		return callback;
	}

	protected State getCurrentState() {
		return currentState;
	}

	public String getPassword() {
		return password;
	}

	public Integer getPresence() {
		return presence;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * 
	 * @param securityCode
	 * @return Start send security code request ok.?
	 */
	public boolean sendSecurityCode(String securityCode) {
		beginTimer();
		return onSendSecurityCode(securityCode);
	}

	public void setCallback(LoginResultCallback callback) {
		this.callback = callback;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPresence(Integer presence) {
		this.presence = presence;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void resumeLogin() {
		// Restarts the timeout and re-runs the current state's start; with no state it does
		// nothing.
		if (currentState != null) {
			currentState.start();
			beginTimer();
		}
	}

	/**
	 * Start Login
	 * 
	 * @param callback
	 * @param timeout
	 * @return Start ok.?
	 */
	public boolean startLogin(LoginResultCallback callback, int retryCount, int timeout) {
		FLog.d("start login...");
		// Flags reset before the timer is armed, so a timeout left from an earlier login cannot be
		// mistaken for this one.
		canceled = false;
		success = false;
		setCallback(callback);
		setTimeout(timeout);
		beginTimer();
		return onStartLogin(retryCount);
	}

	public boolean startLoginFast(LoginResultCallback callback, int retryCount, int timeout) {
		FLog.d("start login fast, no nav");
		canceled = false;
		success = false;
		setCallback(callback);
		setTimeout(timeout);
		beginTimer();
		return onStartLoginFast(retryCount);
	}

	protected boolean startState(State state) {
		assert state != null;
		// currentState is set before start runs, so a failing start can replace it with
		// FinishState and this returns false.
		currentState = state;
		return state.start();
	}

	/**
	 * 延时一秒钟Retry
	 * 
	 * @param state
	 * @return
	 */
	protected boolean retryState(final State state) {
		// The check uses the current state's retries, not those of the state passed in. For
		// example, a state with 1 retry left passes, so a new state with 0 retries starts after
		// 1000 ms; if that one also fails, canRetry is false and the caller reports the failure.
		if (currentState != null && currentState.canRetry()) {
			delayRetry = new Runnable() {
				@Override
				public void run() {
					delayRetry = null;
					startState(state);
				}
			};
			PrinofenApplication.getInstance().getHandler().postDelayed(delayRetry, 1000);
			return true;
		} else {
			FLog.d("no retry times");
			return false;
		}
	}

	public static LoginLogic getInstanceOneKey() {
		// Created lazily on first call and then shared by all later callers.
		if (onekeyInstance == null) {
			onekeyInstance = new LoginLogicOneKey();
		}
		return onekeyInstance;
	}

	public static LoginLogic getInstanceNormal() {
		if (normalInstance == null) {
			normalInstance = new LoginLogicNormal();
		}
		return normalInstance;
	}
}
