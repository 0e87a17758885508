package cn.com.prinofen.android.logic;

/**
 * The state of the phone's screen: while it is off, the client keeps its connection alive less
 * often (see ConnectionManager).
 */
public class ScreenStateManager {

	private static long offSince;

	public static void onScreenOff() {
		offSince = System.currentTimeMillis();
		PortraitManager.getKeepAlive().onScreenOff();
	}

	public static void onScreenOn() {
		offSince = 0;
		PortraitManager.getKeepAlive().onScreenOn();
	}
}
