/*
 * Entry screen of the performance tests, plus static helpers used by other screens. onCreate binds
 * four rows, and onClick starts the login, basic-info, message or offline-monitor test screen for
 * the tapped row without asking for a result. The static part holds the message-type strings, the
 * preferences file name shared with the type pickers, a timestamp formatter and a percentage
 * formatter. It also holds offLineTest, which broadcasts an offline record only when both the
 * config test switch and OffLineMonitorActivity.startTest are on.
 */
package cn.com.prinofen.test.performance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 性能测试主页面
 */
public class PerformanceTestActivity extends BaseActivity implements
		View.OnClickListener {
    
    /**
     * Message-type labels; these five values equal the strings TwoPersonMsgTestTypeActivity stores
     * and returns, so a returned type can be compared against them.
     */
    public static final String FILE_TYPE = "文件消息";
    
    public static final String TEXT_TYPE = "文本消息";
    
    public static final String IMAGE_TYPE = "图片消息";
    
    public static final String VOICE_TYPE = "语音消息";
    
    public static final String VIDEO_TYPE = "视频消息";
    
    
	/**
	 * Name of the preferences file; the type pickers open the same name as a literal, so renaming
	 * only one side splits the stored settings.
	 */
	public static final String SPNAME = "performanceTestConfig";

	/**
	 * 时间戳的时间格式
	 */
	public static final SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd\tHH:mm:ss:SSS");
	private LinearLayout loginTestLayout;
	private LinearLayout baseinfoLayout;
	private LinearLayout messageTestLayout;
	private LinearLayout offlineMornitorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_performance_test);
		setTitle(R.string.performance_test_title);
		loginTestLayout = (LinearLayout) findViewById(R.id.login_test_layout);
		baseinfoLayout = (LinearLayout) findViewById(R.id.basic_info_layout);
		messageTestLayout = (LinearLayout) findViewById(R.id.message_test_layout);
		offlineMornitorLayout  = (LinearLayout) findViewById(R.id.offline_mornitor_layout);
		
		loginTestLayout.setOnClickListener(this);
		baseinfoLayout.setOnClickListener(this);
		messageTestLayout.setOnClickListener(this);
		offlineMornitorLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_test_layout:
			intent = new Intent(this, LoginTestActivity.class);
			startActivity(intent);
			break;
		case R.id.basic_info_layout:
			intent = new Intent(this, BasicInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.message_test_layout:
			intent = new Intent(this, MsgTestActivity.class);
			startActivity(intent);
			break;
		case R.id.offline_mornitor_layout:
			intent = new Intent(this, OffLineMonitorActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 计算a占b的百分比 比如30/60计算结果为50.00%
	 */
	public static String getOddString(int a, int b) {
		// Fixes exactly two decimals: a=1, b=3 gives 1*100.0/3 = 33.333..., formatted as "33.33%".
		// Multiplying by 100.0 first makes the division floating point, so no integer truncation
		// occurs and b = 0 throws no exception.
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);// 小数点后保留几位
		format.setMinimumFractionDigits(2);// 小数点后保留几位
		String oddString = format.format(a * 100.0 / b) + "%";
		return oddString;
	}

	/**
	 * 将一个毫秒数 根据指定时间格式转化为相对应的时间字符串
	 * 
	 * @param millisecond
	 *            毫秒数
	 */
	public static String getTime(long millisecond) {
		// Goes through the shared formatter, so the text has a tab between date and time and the
		// milliseconds after a colon, in the form yyyy-MM-dd, tab, HH:mm:ss:SSS.
		Date date = new Date(millisecond);
		return formatter.format(date);
	}
	
	/**
	 * Does nothing unless both gates are true. Otherwise offlineReason is rewritten as one line
	 * holding the current time and the given reason, ending in CRLF. That line is sent as an
	 * ordinary broadcast with action android.intent.action.offline under the extra offlineReason,
	 * reaching whichever receivers are registered for that action.
	 */
	public static void offLineTest(Context context, String offlineReason){
		if(PrinofenConfig.isPerformanceTestOpen()){// 测试开关是否打开
			if(OffLineMonitorActivity.startTest){ // 判断是否点击过开始测试
				
				String offlineTime=NetworkUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
				offlineReason="掉线时间："+offlineTime+"  掉线原因："+offlineReason+"\r\n";	

				Intent intent = new Intent();
				intent.setAction("android.intent.action.offline");
				intent.putExtra("offlineReason", offlineReason);    
				context.sendBroadcast(intent);
			}
		}
	}

}
