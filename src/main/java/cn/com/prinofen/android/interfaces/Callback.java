package cn.com.prinofen.android.interfaces;

/**
 * A plain callback with no data.
 */
public interface Callback {

	void callbackCall();
}
