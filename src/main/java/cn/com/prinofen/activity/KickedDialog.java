/*
 * Shows a blocking alert after the account is kicked, with a message built from intent extras, and
 * leads the user back to login. initData reads the kick time, client type and event type, and
 * initWidget fills the shared dialog layout. The OK button records two behavior traces, starts
 * LoginActivity with a flag to clear the password and finishes. It then clears network and stored
 * account data on a background thread.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;

public class KickedDialog extends Activity implements View.OnClickListener {
	/**
	 * 按钮布局所在的整个视图
	 */
	private LinearLayout buttomLinearLayout;
	private LinearLayout topLinearLayout;
	private ImageView titleImage;
	private Button rightButton;
	private TextView titleText;
	private TextView middleText;

	private String time;
	private String type;
	private String eventType;//被踢事件的类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		initData();
		initWidget();
	}

	/**
	 * A missing extra leaves its field null. eventType selects the message, while time and type
	 * are only format arguments for the general kick message.
	 */
	private void initData() {
		time = getIntent().getStringExtra("kicked_time");
		type = getIntent().getStringExtra("client_type");
		eventType = getIntent().getStringExtra("event_type");
	}

	private void initWidget() {
		buttomLinearLayout = ((LinearLayout) findViewById(R.id.linearlayout_bottom));
		topLinearLayout = (LinearLayout) this.findViewById(R.id.linearlayout_top);
		titleImage = (ImageView) this.findViewById(R.id.imageview_title_icon);
		titleText = (TextView) this.findViewById(R.id.textview_title);
		middleText = (TextView) this.findViewById(R.id.textview_middle);
		rightButton = (Button) this.findViewById(R.id.button_right);
		topLinearLayout.setVisibility(View.VISIBLE);
		titleImage.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		buttomLinearLayout.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		titleText.setText(R.string.public_dialog_title);
		// Only the exact value password-changed selects the password message. A null or any other
		// event type uses the formatted kick message.
		if ("password-changed".equals(eventType)) {
			middleText.setText(getString(R.string.hint_pwd_modify_kicked));
		} else {
			middleText.setText(getString(R.string.hint_kicked, time, type));
		}
		rightButton.setText(R.string.dialog_ok);
		rightButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:
			BehaviorTally.recordTrace(160020021);//点击确定键
			BehaviorTally.recordTrace(160020028);
			Intent intent=new Intent(this,LoginActivity.class);
			intent.putExtra("clean_password", true);
			startActivity(intent);
			finish();
			
			// The cleanup waits one second on a separate thread before it releases the network and
			// clears the credentials and account info. An interrupt only cuts the wait short.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					cn.com.prinofen.util.NetworkUtil.releaseNetwork(App.getInstance());
					Account2.clearCredentials();
					Account2.clearAccountInfo();
				}
			}).start();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press is consumed, so Back alone cannot dismiss the dialog. Repeated
		// presses and other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			return true;
		}
		
		return false;
	}
}
