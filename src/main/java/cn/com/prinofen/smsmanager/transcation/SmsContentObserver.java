/*
 * Singleton content observer that forwards every change notification to one replaceable listener;
 * the first getInstance call fixes the Handler, and later handler and context arguments are
 * ignored.
 */
package cn.com.prinofen.smsmanager.transcation;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class SmsContentObserver extends ContentObserver {
	
	public void setListener(SmsDataChangedListener listener) {
		this.listener = listener;
	}

	public interface SmsDataChangedListener {
		public void onSmsDataChanged();
	}

	private SmsContentObserver(Handler handler, Context context) {
		super(handler);
	}
	
	private static SmsContentObserver instance;
	private SmsDataChangedListener listener;
	
	public static SmsContentObserver getInstance(Handler handler,Context context){
		if(instance == null){
			instance = new SmsContentObserver(handler,context);
		}
		return instance;
	}
	@Override
	public void onChange(boolean selfChange) {
		// Changes that arrive before setListener is called are dropped.
		if(listener != null){
			listener.onSmsDataChanged();
		}
	}

}
