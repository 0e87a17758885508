/*
 * Background half of the offline test: on start it times the run with a one-second Timer and
 * broadcasts elapsed and start times, and while alive it counts each disconnect broadcast into
 * OffLineMonitorActivity's static fields. On destroy it broadcasts the end time, which the screen
 * logs, then stops the timer and its receiver.
 */
package cn.com.prinofen.test.performance;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.NetworkUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class OffLineMonitorService extends Service{

	private Intent updateIntent; // 监测进度广播
	private Timer timer;
	private TimerTask timerTask;
	private long startMillis;
	/**
	 * Time of the last timer tick; onDestroy formats it as the end time.
	 */
	private long endMillis; // 毫秒
	
	private String startTimeText, endTimeText; // 格式化后的开始、结束时间
	
	private IntentFilter offlineFilter;
	private OffLineBroadcast offlineReceiver;
	
	public class OffLineBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The count rises on every broadcast, but the reason is stored, logged and announced
			// to the screen only while the activity's buffer is non-null.
			OffLineMonitorActivity.offLineCount += 1;
			if(!(OffLineMonitorActivity.sb == null)){
				OffLineMonitorActivity.sb.append(intent.getStringExtra("offlineReason"));
				LogWriter.writeTestLog(intent.getStringExtra("offlineReason"));
				Intent i = new Intent();
				i.setAction("android.intent.action.offline_service");
				sendBroadcast(i);
			}
			}
		}
	
	@Override
	public void onCreate() {
		super.onCreate();
		offlineReceiver = new OffLineBroadcast();
		offlineFilter = new IntentFilter();
		offlineFilter.addAction("android.intent.action.offline");
		this.registerReceiver(offlineReceiver, offlineFilter);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startMillis = System.currentTimeMillis(); // 监测开始时间
		updateIntent = new Intent();
		updateIntent.setAction("android.intent.action.offlineM");
		// A repeated start restarts the clock and cancels the old timer, so one task at a time
		// broadcasts progress.
		OffLineMonitorActivity.startTest = true; 
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				endMillis=System.currentTimeMillis();
				long mornitorMillis = endMillis - startMillis;
				startTimeText = NetworkUtil.formatDate(new Date(startMillis), "MM-dd HH:mm:ss");
				String mornitorTime = "";
				// Under one hour the text is minutes and seconds, 125000 ms giving 02:05; from one
				// hour on, hours lead without wrapping, 3725000 ms giving 01:02:05.
				if(mornitorMillis < 1000*60*60){
					mornitorTime = String.format("%02d:%02d", (mornitorMillis / 60000) % 60, (mornitorMillis / 1000) % 60);
				}else{
					mornitorTime = String.format("%02d:%02d:%02d", mornitorMillis / 3600000, (mornitorMillis / 60000) % 60, (mornitorMillis / 1000) % 60);
				}
				updateIntent.putExtra("mornitorTime", mornitorTime);
				updateIntent.putExtra("startTimeF", startTimeText);
				sendBroadcast(updateIntent);
			}
		};
		// First tick after one second, then one tick per second.
		timer.schedule(timerTask, 1000, 1000);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		endTimeText = NetworkUtil.formatDate(new Date(endMillis), "MM-dd HH:mm:ss");
		// Reuses the progress intent, which still holds the last elapsed time and start time; the
		// endTimeF extra makes the screen log the run instead of displaying it.
		updateIntent.putExtra("endTimeF", endTimeText);
		sendBroadcast(updateIntent);
		if(timer!=null&&timerTask!=null){
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
		this.unregisterReceiver(offlineReceiver);
	}
}
