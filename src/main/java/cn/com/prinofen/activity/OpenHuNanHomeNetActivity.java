/*
 * Shows the current user's V-net plans as a list and opens a detail panel for the plan the user
 * taps. It sends two request actions at start and listens for broadcasts: a plan-list result fills
 * the list from a content provider query, and a close-page broadcast finishes the screen. The list
 * and detail panels share one screen and swap with slide animations. The selected plan id and the
 * isInfoPage flag tie together item clicks, the add-member button and the back handling.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.HomeVNetListAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.ResultCodeToast;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.NetworkTimeoutHelper;

/**
 * 开通湖南V网
 */
public class OpenHuNanHomeNetActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/** 邀请成员请求码 */
	private final int INVITE_MEMBER_CODE = 0;
	/** 广播监听 */
	private BroadcastReceiver mReceiver;
	/** 意图过滤器 */
	private IntentFilter mIntentFilter;
	/** 进度框控制 */
	ProgressDialogF progressDialog;
	/** 超时控制 */
	NetworkTimeoutHelper timeoutToastManager;
	/** Intent */
	private Intent startIntent;
	/** 上下文 */
	private Context mContext;

	// ------------------------列表部分
	/** HomeVNet 列表布局 */
	private RelativeLayout rlHomeNetList;
	/** HomeVNet 列表 */
	private ListView lvHomeNetList;
	/** 适配器 */
	HomeVNetListAdapter vNetListAdapter;

	/** HomeVNet 列表 */
	private Cursor mListCursor;
	// ------------------------详情部分
	/** HomeVNet 详情布局 */
	private RelativeLayout rlHomeNetInfo;
	/** 方案详情 */
	private TextView tvPlanIntroduce;
	/** 业务项目 */
	private TextView tvBusinessIntroduce;
	/** 详情返回按钮 */
	private Button btnBackToList;
	/** 添加成员按钮 */
	private Button btnAddMember;
	/** 当前的方案ID */
	int homenetId;

	/**
	 * Read from the start intent in initData and passed unchanged to the expense and
	 * member-selection screens; it is null if the extra is absent.
	 */
	private String localName;

	/** 动画效果集合 **/
	Animation animLeftIn, animLeftOut, animRightIn, animRightOut;

	/**
	 * True only while the detail panel is shown, so both back paths return to the list instead of
	 * closing the screen.
	 */
	boolean isInfoPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DebugLog.enabled) {
			DebugLog.log("OpenHuNanHomeNetActivity-->onCreate");
		}

		// The layout must be set before initView, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.activity_hunan_open_homenet);

		mContext = this;
		initTitle(null);
		// Order matters: initView creates the progress dialog and timeout helper that initData
		// uses, setListener needs the found views, and initAction registers the receiver before
		// initData sends the request so the reply is not missed.
		initView();
		setListener();
		initAction();
		// 初始化数据,并发起Action,获取列表数据
		initData();
	}

	/**
	 * 初始化数据,并发起Action,获取列表数据
	 * 
	 */
	private void initData() {
		startIntent = getIntent();

		localName = startIntent
				.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");

		// 发起获取列表Action
		Intent intent = new Intent();
		// Operation type 2 is sent as the special-proxy operation extra for the plan-list request.
		intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
		// 操作类型为2
		intent.putExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_SPECIALPROXY_OPERTYPE",
				2);
		// 先显示进度框
		if (!progressDialog.isShowing()) {
			// The dialog stays up until initListData dismisses it or the timeout helper, which
			// holds the same dialog, handles the timeout.
			progressDialog.show();
		}

		// The timeout is keyed by the action string, and initListData cancels it with the same
		// string, so the two must match.
		sendAction(intent);
		// 开启超时控制
		timeoutToastManager
				.startTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");

		// The detail request gets no progress dialog or timeout, and its action is not in this
		// screen's filter, so no reply to it is handled here.
		Intent intent3 = new Intent();
		intent3.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
		sendAction(intent3);
	}

	/**
	 * 初始化意图过滤器
	 */
	private void initAction() {
		// The null checks let initAction run again without rebuilding the filter or receiver.
		if (null == mIntentFilter) {
			mIntentFilter = new IntentFilter();
			mIntentFilter
					.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
			mIntentFilter
					.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CLOSE_OPEN_PAGE");

		}

		if (null == mReceiver) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST"
							.equals(action)) {
						// A plan-list reply dismisses the dialog, cancels the timeout and
						// refreshes the list.
						initListData(intent);
					} else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CLOSE_OPEN_PAGE"
							.equals(action)) {
						// Another screen can close this one by sending this broadcast.
						finish();
					}
				}
			};
		}

		AppReceivers.register(this, mReceiver, mIntentFilter);

	}

	/**
	 * 获取到请求数据后的处理
	 * 
	 * @param intent
	 */
	protected void initListData(Intent intent) {
		// 去掉进度框
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// 取消超时控制
		timeoutToastManager
				.cancelTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
		// 检查错误码
		int resCode = intent.getIntExtra(
				"cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
		// A missing result code reads as 0 and goes to the default branch with a toast; 200 loads
		// the list, and 564 is ignored without a message.
		switch (resCode) {
		case 200:
			// 拿到Cursor,设置适配器
			lvHomeNetList.setVisibility(View.VISIBLE);
			// Closing the old cursor first means a second plan-list reply replaces the data
			// without leaving the previous cursor open.
			if (null != mListCursor) {
				mListCursor.close();
			}
			// The selection is built as the string "ower_id=" followed by the user id, with no
			// selection arguments; for user id 42 it reads ower_id=42.
			mListCursor = getContentResolver().query(
					ProviderUris.vnetPlanListUri, null,
					"ower_id" + "="
							+ Account2.getUserId(), null,
					null);
			vNetListAdapter = new HomeVNetListAdapter(this,
					mListCursor);
			lvHomeNetList.setAdapter(vNetListAdapter);
			break;
		case 564:
			break;

		default:
			// 若获取列表失败
			ResultCodeToast.showResultToast(this, resCode, null);

			break;
		}
	}

	/**
	 * 为View设置监听
	 */
	private void setListener() {
		lvHomeNetList.setOnItemClickListener(this);
		tvBusinessIntroduce.setOnClickListener(this);
		btnBackToList.setOnClickListener(this);
		btnAddMember.setOnClickListener(this);
		// The title's left view uses the same logic as the hardware back key.
		mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnControl();
			}
		});
	}

	/**
	 * 控制返回按钮的
	 */
	private void backBtnControl() {
		// On the detail panel, back returns to the list; on the list, it finishes the activity.
		if (isInfoPage) {
			backToList();
		} else {
			finish();
		}
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		rlHomeNetList = (RelativeLayout) findViewById(R.id.layout_homenet_plans_list);
		rlHomeNetInfo = (RelativeLayout) findViewById(R.id.layout_homenet_info);

		lvHomeNetList = (ListView) findViewById(R.id.listview_vnet_plans_list);
		tvPlanIntroduce = (TextView) findViewById(R.id.textview_homenet_plan_introduce);
		tvBusinessIntroduce = (TextView) findViewById(R.id.textview_business_introduce);
		btnBackToList = (Button) findViewById(R.id.button_back_to_list);
		btnAddMember = (Button) findViewById(R.id.button_add_member);

		progressDialog = new ProgressDialogF(this);
		progressDialog.setMessage(R.string.progress_dispose_hint_waiting);
		timeoutToastManager = new NetworkTimeoutHelper(new Handler(), this,
				progressDialog);

		// 初始化相关动画
		animLeftIn = AnimationUtils.loadAnimation(this,
				R.anim.beside_activity_left_in);
		animRightIn = AnimationUtils.loadAnimation(this,
				R.anim.beside_activity_right_in);
		animLeftOut = AnimationUtils.loadAnimation(this,
				R.anim.beside_activity_left_out);
		animRightOut = AnimationUtils.loadAnimation(this,
				R.anim.beside_activity_right_out);

		// Each slide animation is set to 600 ms, which replaces whatever duration the animation
		// resource defines.
		animLeftIn.setDuration(600);
		animLeftOut.setDuration(600);
		animRightIn.setDuration(600);
		animRightOut.setDuration(600);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBtnControl();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 控制标题
	 * 
	 * @param title
	 */
	private void initTitle(String title) {
		if (title == null) {
			setTitle(R.string.activity_homenetwork_title);
		} else {
			setTitle(title);
		}
	}

	/**
	 * 单元被点击响应
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The flag is set first so a back press during the swap animation returns to the list.
		isInfoPage = true;
		rlHomeNetList.setVisibility(View.INVISIBLE);
		rlHomeNetList.startAnimation(animLeftOut);

		rlHomeNetInfo.setVisibility(View.VISIBLE);
		rlHomeNetInfo.startAnimation(animRightIn);

		// The plan id, description and name come from tags on the tapped row view, keyed by
		// resource ids.
		homenetId = (Integer) view
				.getTag(R.id.homenet_plan_id);
		String desc = (String) view
				.getTag(R.id.homenet_plan_desc);

		// If the row has no name tag, initTitle receives null and shows the default title.
		initTitle((String) view.getTag(R.id.textview_plan_name));

		tvPlanIntroduce.setText(desc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_business_introduce: // 业务介绍
			// 点击事件转发至资费说明界面
			if (!NetworkUtil.isNetworkAvailable(this)) {
				DialogToasts.makeToastFromResource(this,
						R.string.homenetwork_network_disable,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, HomeNetExpenseActivity.class);
				intent.putExtra(
						"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME",
						localName);
				startActivity(intent);
			}
			break;
		case R.id.button_back_to_list:// 返回列表
			backToList();
			break;
		case R.id.button_add_member:// 添加成员
			// The selection screen receives the selected plan id, the local name and a flag set to
			// true, and is started for a result with request code 0.
			Intent intent = new Intent(this,
					HomeVNetSelectActivity.class);
			// 添加是否要开启详情标志
			intent.putExtra(
					"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_OPEN_VNET_AFTER_ADD",
					true);
			intent.putExtra(
					"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME",
					localName);
			intent.putExtra(
					"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID",
					homenetId);
			startActivityForResult(intent, INVITE_MEMBER_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回列表操作
	 */
	private void backToList() {
		initTitle(null);
		rlHomeNetList.setVisibility(View.VISIBLE);
		rlHomeNetList.startAnimation(animLeftIn);

		rlHomeNetInfo.setVisibility(View.INVISIBLE);
		rlHomeNetInfo.startAnimation(animRightOut);
		// -1 marks that no plan is selected once the list is shown again.
		homenetId = -1;
		isInfoPage = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (DebugLog.enabled) {
			DebugLog.log("OpenHuNanHomeNetActivity-->onDestroy");
		}

		// The reference is cleared so a repeated destroy path does not unregister twice.
		if (null != mReceiver) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		// The cursor owned by the list adapter is closed here because no other code closes the
		// last one.
		if (null != mListCursor) {
			mListCursor.close();
			mListCursor = null;
		}
	}
}
