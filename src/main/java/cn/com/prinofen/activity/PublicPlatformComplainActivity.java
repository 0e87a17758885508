/*
 * Lets the user tick one or more complaint reasons about a contact and submits the complaint. The
 * submission is an intent handed to sendAction, and the result comes back as a broadcast. onCreate
 * reads the contact sid, type and data from the launching intent. Each reason row toggles its
 * check image and rebuilds the reason text. Confirm checks the extras, shows a progress dialog and
 * sends the complaint. The receiver dismisses the dialog, then either opens the success screen or
 * shows a toast. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

public class PublicPlatformComplainActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "PublicPlatformInformFragment";
	
	/**
	 * Keys the launching intent must carry: confirm refuses to submit unless the contact sid and
	 * data strings are non-empty and the type is non-zero.
	 */
	public static final String EXTRA_PUBLIC_PLATFORM_INFORM_CONTACTSID = "EXTRA_PUBLIC_PLATFORM_INFORM_CONTACTSID";
	public static final String EXTRA_PUBLIC_PLATFORM_INFORM_TYPE = "EXTRA_PUBLIC_PLATFORM_INFORM_TYPE";
	public static final String EXTRA_PUBLIC_PLATFORM_INFORM_DATA = "EXTRA_PUBLIC_PLATFORM_INFORM_DATA";
	
	private final String SPACE = " ";
	
	private View infestView;
	private View cheatView;
	private View infringeView;
	private View eroticismView;
	private View illegalView;
	
	private ImageView infestImageView;
	private ImageView cheatImageView;
	private ImageView infringeImageView;
	private ImageView eroticismImageView;
	private ImageView illegalImageView;
	
	private String contactSid;
	/**
	 * Space-prefixed labels of the currently ticked reasons, recomputed on every toggle; it stays
	 * null until the first toggle.
	 */
	private String reason;
	private String data;
	private int type;
	
	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;
	/**
	 * Created on the first valid confirm and reused afterwards; the receiver and onDestroy both
	 * dismiss it if it is showing.
	 */
	private ProgressDialogF dialog;
	private Button confirmBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(DebugLog.enabled){
			DebugLog.log("PublicPlatformComplainActivity-->onCreate");
		}
		
		// Must run before AppReceivers.register, because it creates the filter and receiver that are
		// registered next.
		initAction();
		AppReceivers.register(this, mReceiver, mIntentFilter);
		
		Intent intent = getIntent();
		contactSid = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_INFORM_CONTACTSID);
		data = intent.getStringExtra(EXTRA_PUBLIC_PLATFORM_INFORM_DATA);
		// A missing type defaults to 0, which confirm treats the same as a missing value.
		type = intent.getIntExtra(EXTRA_PUBLIC_PLATFORM_INFORM_TYPE, 0);
		
		setContentView(R.layout.activity_publicplatform_complain);
		
		setTitle(R.string.activity_public_platform_inform_title);
		initView();
	}
	
	/**
	 * The null checks make repeated calls reuse the existing filter and receiver instead of
	 * replacing the ones already registered.
	 */
	private void initAction() {
		if(mIntentFilter == null){
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.ACTION_COMPLAIN");
		}
		
		if(mReceiver == null){
			mReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					
					// The filter allows only this action, so the check matters only if the filter
					// is widened.
					if("cn.com.prinofen.logic.ACTION_COMPLAIN".equals(intent.getAction())){
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						
						// A broadcast without the status extra reads as 0, so it takes the failure
						// branch.
						int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
						if(code == 200){
							Intent pushToSuccessIntent = new Intent();
							pushToSuccessIntent.setClass(PublicPlatformComplainActivity.this, PublicPlatformComplainSuccessActivity.class);
							startActivity(pushToSuccessIntent);
							// Finishing removes this form from the back stack, so pressing back on
							// the success screen does not return to it.
							finish();
						}else{
							// On failure, the network state decides which toast appears: the
							// disconnected hint, or the generic failure message.
							if (!NetworkUtil.isConnected(PublicPlatformComplainActivity.this)) {
								DialogToasts.makeToastFromResource(PublicPlatformComplainActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
							}else{
								DialogToasts.makeToastFromResource(PublicPlatformComplainActivity.this, R.string.activity_public_platform_inform_confirm_faild, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			};
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		infestView = findViewById(R.id.public_platform_inform_reason_layout_infest);
		cheatView = findViewById(R.id.public_platform_inform_reason_layout_cheat);
		infringeView = findViewById(R.id.public_platform_inform_reason_layout_infringe);
		eroticismView = findViewById(R.id.public_platform_inform_reason_layout_eroticism);
		illegalView = findViewById(R.id.public_platform_inform_reason_layout_illegal);
		
		infestImageView = (ImageView) findViewById(R.id.public_platform_inform_reason_iv_infest);
		cheatImageView = (ImageView) findViewById(R.id.public_platform_inform_reason_iv_cheat);
		infringeImageView = (ImageView) findViewById(R.id.public_platform_inform_reason_iv_infringe);
		eroticismImageView = (ImageView) findViewById(R.id.public_platform_inform_reason_iv_eroticism);
		illegalImageView = (ImageView) findViewById(R.id.public_platform_inform_reason_iv_illegal);
		
		confirmBtn = (Button)findViewById(R.id.public_platform_inform_btn_confirm);
		
		infestView.setOnClickListener(this);
		cheatView.setOnClickListener(this);
		infringeView.setOnClickListener(this);
		eroticismView.setOnClickListener(this);
		illegalView.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}
	
	/**
	 * Clicks on the five reason rows flip their check images, and only the confirm button leads to
	 * a submission.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_platform_inform_reason_layout_infest:
			//骚扰
			changeViewState(infestImageView);
			break;
		case R.id.public_platform_inform_reason_layout_cheat:
			//欺诈
			changeViewState(cheatImageView);
			break;
		case R.id.public_platform_inform_reason_layout_infringe:
			//侵权
			changeViewState(infringeImageView);
			break;
		case R.id.public_platform_inform_reason_layout_eroticism:
			//色情
			changeViewState(eroticismImageView);
			break;
		case R.id.public_platform_inform_reason_layout_illegal:
			//违法
			changeViewState(illegalImageView);
			break;
		case R.id.public_platform_inform_btn_confirm:
			// All three launch extras are required here. A non-empty reason is enforced only
			// through the button's enabled state in changeViewState.
			if(!TextUtils.isEmpty(contactSid) && type != 0 && !TextUtils.isEmpty(data)){
				if(dialog == null){
					dialog = new ProgressDialogF(this,R.style.TransparentDialogTheme);
					dialog.setMessage("处理中，请稍候...");
				}
				dialog.show();
				
				// Passes the reason last computed by changeViewState, with the user id taken from
				// Account2.
				doInformPublicPlatform(contactSid, type, data, reason, Account2.getSid());
			}else{
				DialogToasts.makeToastFromResource(PublicPlatformComplainActivity.this, R.string.activity_public_platform_inform_confirm_noreason, Toast.LENGTH_SHORT).show();
				// Logs the three launch values so a caller that omitted one can be identified.
				PrinofenLog.log(TAG, "参数不全，contactSid = " + contactSid + " type = " + type + " data = " + data);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 投诉接口方法
	 * @param contactSid
	 * @param type
	 * @param datas
	 * @param reason
	 * @param userId
	 */
	public void doInformPublicPlatform(String contactSid, int type, String datas, String reason, int userId){
		// Packs the arguments under the PublicPlatformLogic extra keys into an intent whose action
		// matches the one mReceiver listens for, then hands it to sendAction.
		Intent intent = new Intent();
		//类型
		intent.setAction("cn.com.prinofen.logic.ACTION_COMPLAIN");
		//参数
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_CONTACTSID", contactSid);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_TYPE", type);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_DATA", datas);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_REASON", reason);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_COMPLAIN_OP_USER_OR_RESOURCE_USERID", userId);
		
		sendAction(intent);
	}
	
	/**
	 * A hidden image (INVISIBLE or GONE) becomes VISIBLE and a visible one becomes INVISIBLE. The
	 * reason is then rebuilt from all five images, so confirm is enabled only while at least one
	 * reason is ticked.
	 */
	private void changeViewState(View view){
		if(!isVisiable(view)){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
		
		reason = getReason();
		if(TextUtils.isEmpty(reason)){
			confirmBtn.setEnabled(false);
		}else{
			confirmBtn.setEnabled(true);
		}
	}
	
	/**
	 * 判断当前的view是否可见
	 * @param view
	 * @return
	 */
	private boolean isVisiable(View view){
		// GONE and INVISIBLE both count as unticked, so only VISIBLE counts as ticked.
		return !(View.GONE == view.getVisibility() || View.INVISIBLE == view.getVisibility());
	}
	
	/**
	 * Appends the labels in a fixed row order, whatever order they were clicked in. For example,
	 * ticking illegal and then infest gives " <infest label> <illegal label>", with a leading
	 * space. It returns an empty string when nothing is ticked.
	 */
	private String getReason(){
		StringBuilder sb = new StringBuilder();
		if(isVisiable(infestImageView)){
			sb.append(SPACE + getResources().getString(R.string.activity_public_platform_inform_reason_infest));
		}
		
		if(isVisiable(cheatImageView)){
			sb.append(SPACE + getResources().getString(R.string.activity_public_platform_inform_reason_cheat));
		}
		
		if(isVisiable(infringeImageView)){
			sb.append(SPACE + getResources().getString(R.string.activity_public_platform_inform_reason_infringe));
		}
		
		if(isVisiable(eroticismImageView)){
			sb.append(SPACE + getResources().getString(R.string.activity_public_platform_inform_reason_eroticism));
		}
		
		if(isVisiable(illegalImageView)){
			sb.append(SPACE + getResources().getString(R.string.activity_public_platform_inform_reason_illegal));
		}
		
		return sb.toString();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the AppReceivers.register call in onCreate.
		unregisterReceiver(mReceiver);
		// Dismissing here keeps the progress dialog's window from outliving the destroyed
		// activity.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
