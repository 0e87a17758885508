/*
 * Shows the current user's virtual home network: their own number, the other members with their
 * short numbers, and the description of the current plan, all read from content provider tables.
 * Requests go out as intents to a background service, and results come back as broadcasts that one
 * receiver dispatches by action to the matching handler. The field prodOfferId is shared state. It
 * is loaded from the member table before the plan description is read, and it is replaced after a
 * successful plan change. Dissolving the network runs through a network check, a confirmation
 * dialog, a progress dialog and a service request, and ends in doDiscard, which clears local data
 * and closes the screen.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.PrinofenConfig.UserShareStore;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

public class ManageVNetActivity extends BaseActivity implements View.OnClickListener{
	/**日志标签*/
	private static final String TAG = "ManageVNetActivity";
	private TextView userTv;
	private LinearLayout userCantainerLv;
	private Button discardBtn;
	private Button changeBtn;


	
	/**
	 * Sent with the dissolve request so the service knows which network to dissolve.
	 */
	private String vNetId;
	/**
	 * Handed on unchanged to the plan selection screen.
	 */
	private String numLocalName;
	
	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;
	private ProgressDialogF mProgressDialog;
	private TextView planDetailTv;
	private TextView noMemberTv;
	/**
	 * Key into the plan list table (matched against its vnetId column); stays 0 until
	 * getProdOfferId finds a member row.
	 */
	private int prodOfferId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.enabled){
			DebugLog.log("HomeVNetActivity-->onCreate");
		}
		// The receiver is built and registered before the layout is set, so the handlers it calls
		// rely on views that findView binds later in this method.
		getIntentData();
		initAction();
		setContentView(R.layout.activity_manage_home_vnet);
		initTitle();
		findView();
		// Must run before refreshPlanDetail, which filters the plan table by prodOfferId;
		// otherwise the query would use 0.
		getProdOfferId();
		refreshPlanDetail();
		initVnetMember();
		// The reply arrives as the plan list broadcast, which calls refreshPlanDetail again with
		// the now-filled table.
		getPlanList();
	}

	private void initTitle() {
		setTitle(R.string.activity_homenetwork_title);
	}

	/**
	 * 获取intent携带的数据
	 */
	private void getIntentData() {
		vNetId = getIntent().getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID");
		numLocalName = getIntent().getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");
		
	}

	/**
	 * 绑定布局视图控件
	 */
	private void findView() {
		mProgressDialog = new ProgressDialogF(ManageVNetActivity.this);
		userTv = (TextView)findViewById(R.id.userTv);
		userCantainerLv = (LinearLayout)findViewById(R.id.userCantainerLv);
		discardBtn = (Button)findViewById(R.id.discardBtn);
		changeBtn = (Button)findViewById(R.id.changeBtn);
		planDetailTv = (TextView)findViewById(R.id.planDetailTv);
		discardBtn.setOnClickListener(this);
		changeBtn.setOnClickListener(this);
		
		
	}

	/**
	 * 初始化成员视图
	 */
	private void initVnetMember() {
		// Clearing first lets the member-detail broadcast rebuild the list without duplicating
		// rows.
		userCantainerLv.removeAllViews();
		Cursor cursor = null;
		try{
			// Rows whose homestatus is 3 are excluded. The sort puts the current user's row first,
			// then the others by short number ascending.
			cursor = getContentResolver().query(ProviderUris.homenetworkMemberUri,
					null, "ower_id=" + Account2.getUserId() + " and homestatus!=3",
					null, "case when user_id=" + Account2.getUserId() + " THEN 0 ELSE 1 END, shortnumber asc");
			while (cursor != null&&cursor.moveToNext()) {
				int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
				if(userId == Account2.getUserId()){
					userTv.setText(cursor.getString(cursor.getColumnIndex("mobile")));
				}else{
					View itemView = View.inflate(ManageVNetActivity.this, R.layout.item_vnet_member, null);
					TextView phoneTv = (TextView) itemView.findViewById(R.id.phoneTv);
					TextView shortNumTv = (TextView) itemView.findViewById(R.id.shortNumTv);
					String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
					String shortNumber = cursor.getString(cursor.getColumnIndex("shortnumber"));
					phoneTv.setText(mobile);
					shortNumTv.setText(shortNumber);
					userCantainerLv.addView(itemView);
				}

			}
		}catch(Exception e){
			e.printStackTrace();
			// Closed and nulled here so the finally block does not close it a second time.
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Hides the divider in the last member row so no line is drawn under the final entry; with
		// no other members, a tip view is shown instead.
		if(userCantainerLv.getChildCount() > 0){
			userCantainerLv.getChildAt(userCantainerLv.getChildCount() - 1).findViewById(R
					.id.lineView).setVisibility(View.INVISIBLE);
		}else{
			noMemberTv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_vnet_nomember_tip, null);
			userCantainerLv.addView(noMemberTv);
		}
		
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.discardBtn://解散移动虚拟网
				// Without a network the request is never sent and no dialog appears.
				if(!NetworkUtil.isNetworkAvailable(ManageVNetActivity.this)){
					DialogToasts.makeToastFromResource(ManageVNetActivity.this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
	            	break;
	            }
				
				BehaviorTally.recordTrace(160070065);
				new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.activity_homenetwork_dialog_title)
				.setMessage(getString(R.string.activity_homenetwork_dialog_dissolve_content))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BehaviorTally.recordTrace(160070066);
						// The progress dialog stays up until doDiscard receives the service's
						// discard broadcast and dismisses it.
						mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
						mProgressDialog.show();
						Intent intent = new Intent();
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID", vNetId);
						intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET");
						mApp.startPrinofenService(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BehaviorTally.recordTrace(160070062);
						dialog.dismiss();
					}
				})
				.show();
				break;
			case R.id.changeBtn://更改套餐
				// The result of a plan change is not returned here; it comes back through the
				// change-package broadcast handled by changePackageType.
				intent = new Intent();
				intent.setClass(this, SelectVNetPlanActivity.class);
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", numLocalName);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 初始化并注册需要监听的广播
	 * 
	 */
	private void initAction() {
		// Both null checks let repeated calls reuse the same filter and receiver instead of
		// building new ones.
		if (mIntentFilter == null){
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CHANGEPACKAGETYPE");
			mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
		}
		if(mReceiver == null){
			mReceiver = new BroadcastReceiver() {
           	 
				 @Override
				 public void onReceive(Context context, Intent intent) {
					 String action = intent.getAction();
					 // Each action maps to one handler: discard to doDiscard, plan list to
					 // refreshPlanDetail, package change to changePackageType, and detail to
					 // initVnetMember.
					 if("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET".equals(action)){
						 doDiscard(intent);
					 }else if("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST".equals(action)){
						 refreshPlanDetail();
					 }else if("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CHANGEPACKAGETYPE".equals(action)){
						 changePackageType(intent);
					 }else if("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL".equals(action)){
						 initVnetMember();
					 }
					 
				 }  
			};
		}
		registerAction();
	}
	
	/**
	 * 刷新套餐详情部分的内容
	 */
	private void refreshPlanDetail() {
		Cursor cursor = null;
		try{
			cursor = getContentResolver().query(ProviderUris.vnetPlanListUri, null, "vnetId="+prodOfferId, null, null);
			// Only the first matching row is read; if there is none, the text view keeps its
			// previous content.
			if(cursor != null && cursor.moveToNext()){
				String vnetDesc = cursor.getString(cursor.getColumnIndex("vnetDesc"));
				planDetailTv.setText(vnetDesc);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
	}

	/**
	 * 获取当前家庭网的产品id
	 */
	private void getProdOfferId(){
		Cursor cursor = null;
		try{
			// This is the same query and order as the member list, so the first row is the current
			// user's own row when it exists, and its prodOfferId is taken.
			cursor = getContentResolver().query(ProviderUris.homenetworkMemberUri,
					null, "ower_id=" + Account2.getUserId() + " and homestatus!=3",
					null, "case when user_id=" + Account2.getUserId() + " THEN 0 ELSE 1 END, shortnumber asc");
			if (cursor != null&&cursor.moveToNext()) {
				prodOfferId = cursor.getInt(cursor.getColumnIndex("prodOfferId"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
	}
	
	/**
	 * 获取当前家庭网对应的套餐信息
	 */
	private void getPlanList() {
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
		// Sent through sendAction rather than startPrinofenService as the discard request is.
		intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_SPECIALPROXY_OPERTYPE", 2);
		sendAction(intent);
	}
	
	/**
	 * 更改套餐返回的结果
	 * @param intent
	 */
	private void changePackageType(Intent intent) {
		
		int code = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
		// This local variable shadows the field, which is updated only when the server replied
		// with code 200. For example, code 200 with offer 5 sets the field to 5 and re-queries the
		// plan with vnetId=5.
		int prodOfferId = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_PRODOFFERID", 0);
		
		if(intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false)){
			switch (code) {
				case 200: 
						this.prodOfferId = prodOfferId;
						refreshPlanDetail();
						break;
	
				default:
					break;
			}
		}
		
	}

	/**
	 * 注册需要监听的广播
	 */
	private void registerAction() {
		// Registered as not exported on API 33 and up, and behind the app's signature permission
		// before it, so broadcasts from other apps do not reach this receiver.
		AppReceivers.register(this, mReceiver, mIntentFilter);
	}


	/**
	 * 处理解析移动虚拟网返回的解散结果
	 * @param intent
	 */
	private void doDiscard(Intent intent) {
		int code = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
		intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HOMENETWORK_FLAG", 0);
		// Dismissed before the response is checked, so the dialog closes whether the dissolve
		// succeeded or not.
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		if(intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false)){
			// For user 42, this gives the recent-conversation target "42homenetwork".
			String target = Account2.getUserId() + "homenetwork";

			switch (code) {
				case 200:
				case 220: 
						// Codes 200 and 220 are both treated as dissolved. The preference flag is
						// set, all member rows and that conversation are deleted, and the screen
						// is then closed even if a delete throws.
						UserShareStore.putBoolean("dissolve_homenetwork", true);
						try{
							getContentResolver().delete(ProviderUris.homenetworkMemberUri, null, null);
							getContentResolver().delete(ProviderUris.recentConversationUri, "target=?", new String[]{target});
						}catch(Exception e){
							e.printStackTrace();
						}
						finish();
						break;
						
	
				default:
					// For any other code, or when there is no server response, the screen stays
					// open and the dissolve button is enabled for another try.
					discardBtn.setEnabled(true);
					break;
			}
		}else{
			discardBtn.setEnabled(true);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(DebugLog.enabled){
			DebugLog.log("HomeVNetActivity-->onDestroy");
		}		
		// Undoes the registration made in initAction, so broadcasts no longer reach a destroyed
		// activity.
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}




}
