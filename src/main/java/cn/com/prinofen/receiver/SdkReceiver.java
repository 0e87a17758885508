/*
 * Listens for the STBROADCAST action and passes its "Info" string to the channel's
 * shareGameToBroadcast. The no-argument constructor only builds the filter, which is what the
 * system uses when it creates the receiver. The Context constructor also registers this instance
 * with that context.
 */
package cn.com.prinofen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.prinofen.PrinofenLog;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;

/**
 * 游戏方广播接收器
 * 
 * */
public class SdkReceiver extends BroadcastReceiver {

	private final String action = "cn.com.prinofen.action.STBROADCAST";
	private final IntentFilter filter;
	public SdkReceiver() {
		filter = new IntentFilter();
		filter.addAction(action);
	}

	public SdkReceiver(Context context) {
		this();
		context.registerReceiver(this, filter);

	}

	/**
	 * Static, so the count is shared by all instances; it is logged before being incremented,
	 * starting at 0.
	 */
	private static int receivedCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String receivedAction = intent.getAction();
		PrinofenLog.log("sharelog", receivedAction + ":" + receivedCount++
				+ ",info = " + intent.getStringExtra("Info"));
		if (action.equals(receivedAction)) {
			String info = intent.getStringExtra("Info");
			PrinofenBesideChannel.getChannelInstance().shareGameToBroadcast(info);
		}
	}

}
