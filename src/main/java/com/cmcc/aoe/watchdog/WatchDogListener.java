package com.cmcc.aoe.watchdog;

/**
 * All callbacks run on the watchdog thread while holding WatchDog.lock.
 */
public interface WatchDogListener {

	/**
	 * Up message sender needs to be restarted
	 */
	public void restartUpMsgSender();

	/**
	 * Heart beat needs to be restarted
	 */
	public void restartHeartBeat();

	/**
	 * Major watchdog failure requiring restart
	 */
	public void onWatchDogFailure();

}
