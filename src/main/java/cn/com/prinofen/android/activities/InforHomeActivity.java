/*
 * Builds an information home page from data asked of the server with a REQ_GET_AMS request.
 * onResume sends that request until lastState reaches 200. A response other than 200 shows layout
 * 0, while a 200 response builds the list if the adapter already holds groups. Data delivered
 * under listener type 8 is parsed into AmsNode items and added to the adapter. Tapping an item
 * offers to launch an installed package, offers to download it through the browser, or opens its
 * URL through switchViews.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.AmsNode;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.WebViewUtil;
import cn.com.prinofen.android.core.LogicSet;
import cn.com.prinofen.android.model.Dialogs.PrinofenAlertDialog;
import cn.com.prinofen.android.model.adapters.InforHomeAdapter;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.NetUtil;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.core.XmlNode;
import cn.com.prinofen.javacore.v11.models.AmsData;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Request;

public final class InforHomeActivity extends AbstractBaseActivity implements
		ExpandableListView.OnChildClickListener, View.OnClickListener {

	/**
	 * Set in both onCreate and init and returned by getInstance, so it points at the instance that
	 * most recently ran either one.
	 */
	private static InforHomeActivity mInstance;

	private ExpandableListView mListView;
	private InforHomeAdapter mAdapter;
	private LinearLayout mFeedback;
	private LinearLayout feedback;
	private ImageView mBackWeb;
	private View mMenuBar;
	private ImageView mMenuButton;

	/**
	 * The value is 200 once the list has been built or data has been processed, and 0 after a
	 * failed request. onResume requests again whenever it is not 200.
	 */
	private int lastState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
	}

	private void getAmsDate() {
		// This activity is passed as the request's owner, and the reply comes back through
		// onRequestFinshed.
		Request req = new Request(Constants.REQ_GET_AMS, this);
		req.addParameter("client_type", "Android");
		req.addParameter("client_version", Utility.getVersion());
		req.addParameter("platform", Utility.getPlatfrom());
		PrinofenLib.getPrinofenAgent().handleRequest(req);
	}

	@Override
	public void onRequestFinshed(Request req) {
		if (req.getType() == Constants.REQ_GET_AMS) {
			FLog.e("onRequestFinshed", "req.getResponseCode()="
					+ req.getResponseCode());
			// On a 200 response the list is shown only if the adapter has groups. Otherwise layout
			// 0 is shown and lastState is reset to 0, so the next onResume retries.
			if (req.getResponseCode() == 200) {
				showListView();
			} else {
				swithView(0);
				lastState = 0;
				FLog.e("onRequestFinshed", "req.getResponseCode()="
						+ req.getResponseCode());

			}
		}
	}

	public boolean showListView() {
		// Returns true only when the adapter holds at least one group. The UI work is posted to
		// the main looper, so init runs on the main thread whichever thread calls this.
		if (mAdapter != null && mAdapter.getGroupCount() > 0) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					init();
					// lastState becomes 200 only when the posted init actually runs, not when this
					// method returns.
					lastState = 200;
				}
			});
			return true;
		}
		return false;
	}

	public void swithView(final int viewNO) {
		// The switch is posted to the main looper, so the layout changes on the main thread even
		// when called from a request callback.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				switchLayout(viewNO);
			}
		});
	}

	@Override
	public void doAddActivity() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// mBackWeb is null until init has run, so the check skips the button before the list
		// layout exists.
		if (mBackWeb != null) {
			mBackWeb.setEnabled(WebViewUtil.isWebbing);
		}
		// For example, after a failed request lastState is 0, so every resume shows layout 1 and
		// sends the request again. Once it is 200, resuming keeps the current view.
		if (lastState != 200) {
			swithView(1);
			getAmsDate();
		}
	}

	public static AbstractBaseActivity getInstance() {
		return mInstance;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utility.backToDesk(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getContentView() {
		// No fixed layout id is returned here; the list layout is set by init instead.
		return -1;
	}

	@Override
	public void doInitFindView() {

		// The first layout shown is layout 1, the same one onResume shows while a request is
		// pending.
		switchLayout(1);
	}

	@Override
	public void doInit() {
		// The adapter is created here, and doProcessor, handleMessage and showListView all use it,
		// so it must exist before any data arrives.
		mAdapter = new InforHomeAdapter();
	}

	private void init() {
		// Each run replaces the content view and inflates a new feedback footer, so all views and
		// listeners are looked up and attached again.
		setContentView(R.layout.activity_infor_home);
		mInstance = this;
		mListView = (ExpandableListView) findViewById(R.id.listview);

		View view_feedback = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.feedback_linear, null); // new footview
		mListView.setDivider(null);
		mListView.setChildDivider(null);
		// The footer is added before setAdapter, as older ListView versions require, and the true
		// argument lets it be selected.
		mListView.addFooterView(view_feedback, null, true);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(this);
		feedback = (LinearLayout) view_feedback.findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		mFeedback = (LinearLayout) view_feedback
				.findViewById(R.id.feedback_click);
		mFeedback.setOnClickListener(this);

		mBackWeb = (ImageView) findViewById(R.id.btnBackWeb);
		mBackWeb.setOnClickListener(this);
		// The back-to-web button is enabled only while WebViewUtil.isWebbing is set. onResume
		// refreshes the same state.
		mBackWeb.setEnabled(WebViewUtil.isWebbing);
		mMenuBar = findViewById(R.id.button_bar);
		mMenuBar.setOnClickListener(this);
		mMenuButton = (ImageView) findViewById(R.id.btnMenu);
		mMenuButton.setOnClickListener(this);
		registerForContextMenu(mListView);
	}

	protected void handleMessage(int datakey, int dataAction, Object datas) {
		FLog.e("InforHomeActivity.handleMessage", datakey + "|" + dataAction);
		// Key 8 is the one listener type this activity registers in
		// doGetRegisterDataListenerTypes.
		switch (datakey) {
		case 8:
			switch (dataAction) {
			// 初始获取到列表值
			case 0:
				if (datas != null) {
					// Initial data moves to layout 2. doSwitchLayout builds the list with init
					// when m_view_id is 2.
					switchLayout(2);
				}
				break;

			// 后续列表变更值
			case 1:
				// Later changes only refresh the adapter's views; the items themselves were
				// already added in doProcessor.
				mAdapter.notifyDataSetChanged();
				break;

			// 后续列表变更值
			case 2:

				break;

			// 后续列表变更值
			case 3:

				break;

			}
			break;

		}

	}

	@Override
	public void doProcessor(int datakey, int dataAction, final Object datas) {
		FLog.e("InforHomeActivity.doProcessor", datakey + "|" + dataAction
				+ "|" + datas);
		switch (datakey) {
		case 8:
			switch (dataAction) {
			case 0:
				// A null initial delivery triggers a new request instead of parsing anything.
				if (datas == null) {
					getAmsDate();
					return;
				}
				BaseDataElement[] amsDatas = (BaseDataElement[]) datas;
				for (BaseDataElement amsDataElement : amsDatas) {
					// Each element is cast to AmsData. Its XML content is parsed by
					// LogicSet.ParseXML, and each resulting node is cast to AmsNode and added to
					// the adapter. An element of another type would throw ClassCastException.
					AmsData amsData = (AmsData) amsDataElement;
					XmlNode xmlNode = amsData.getContent();
					FLog.e("InforHomeActivity.doProcessor", "amsData ok text = \n" + xmlNode);
					Log.i("hcy", xmlNode.toString());
					BaseDataElement[] baseDataElement = LogicSet.getInstance()
							.ParseXML(xmlNode.toString());
					// Content that fails to parse gives null; that item is skipped.
					if (baseDataElement == null) {
						continue;
					}
					for (BaseDataElement nodeElement : baseDataElement) {
						AmsNode amsNode = (AmsNode) nodeElement;
						mAdapter.addChild(amsNode);
					}
				}
				// After the items are added, lastState is set to 200 and the request is sent
				// again. A 200 reply then reaches showListView, which now finds groups and posts
				// init.
				lastState = 200;
				getAmsDate();
				FLog.e("InforHomeActivity", "getAmsDate()");
				break;
			case 1:
				FLog.e("InforHomeActivity.doProcessor", "DATA_EVENT_UPDATE = \n"
						+ datas);
				break;
			case 2:
				FLog.e("InforHomeActivity.doProcessor", "DATA_EVENT_REMOVE = \n"
						+ datas);
				break;
			case 3:
				FLog.e("InforHomeActivity.doProcessor", "DATA_EVENT_CLEAR = \n"
						+ datas);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

	}



	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Without a network the tap only shows a toast, and it is still reported as handled.
		if (!NetUtil.isConnected()) {
			PrinofenApplication.getInstance().makeToast(R.string.no_network_error);
			return true;
		}
		final AmsNode amsNode = (AmsNode) mAdapter.getChild(groupPosition,
				childPosition);
		String str_package = amsNode.getPackage();
		String str_url = amsNode.getUrl();

		// A non-empty package name takes the app path. Otherwise a non-empty URL is opened through
		// switchViews, and with neither the tap does nothing but is still reported as handled.
		if (str_package != null && str_package.length() > 0) { // 判断包名，是否有想要跳转的功能
			PackageManager packageManager = getPackageManager();

			Intent launchIntent = new Intent();
			try {
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity. An exception here is also treated as null, which leads to the download
				// path.
				launchIntent = packageManager
						.getLaunchIntentForPackage(amsNode.getPackage());
			} catch (Exception e) {
				launchIntent = null;
			}

			if (launchIntent != null) { // 判断此软件是否安装

				final Intent intent = launchIntent;
				final PrinofenAlertDialog ab = new PrinofenAlertDialog(this);
				ab.setTitle(getString(R.string.info_app_open_tip_title_text));
				ab.setInfo(getString(R.string.info_app_open_confirm_message_text));
				ab.setButton1(
						getString(R.string.info_app_open_confirm_yes_btn),
						new View.OnClickListener() {
							public void onClick(View v) {
								// On yes the app is started and the dialog is closed. If
								// startActivity throws, the error is logged and the dialog stays
								// open.
								try {
									startActivity(intent);
									ab.cancel();
								} catch (Exception e) {
									FLog.e(InforHomeActivity.class.toString(), "setPositiveButton.onClick " + e);
								}
							}
						});
				ab.setButton3(
						getString(R.string.info_app_open_confirm_no_btn),
						new View.OnClickListener() {
							public void onClick(View v) {
								ab.cancel();
							}
						});
				ab.show();

			} else {
				// 应用没有安装，根据用户意愿打开连接
				if (str_url == null || str_url.equals(""))
					return false;
				final String str_url_final = str_url;
				final PrinofenAlertDialog ab = new PrinofenAlertDialog(this);
				ab.setTitle(getString(R.string.info_app_open_tip_title_text));
				// The prompt is built from the node's name, and one specific name gets an extra
				// suffix inside the quotes.
				ab.setInfo("您还没有安装“" + amsNode.getName()
						+ (amsNode.getName().equals("机锋市场") ? "”(支持1.6及以上系统)" : "”")
						+ "，是否立即启动浏览器进行下载？");
				ab.setButton1(
						getString(R.string.info_app_open_confirm_yes_btn),
						new View.OnClickListener() {
							public void onClick(View v) {
								String status = Environment
										.getExternalStorageState();
								// The download needs mounted external storage. MEDIA_SHARED
								// (storage in USB use) gets its own toast, and any other state
								// gets a generic one. The dialog is closed in every case.
								if (!status.equals(Environment.MEDIA_MOUNTED)) {
									if (status
											.equals(Environment.MEDIA_SHARED)) {
										Toast.makeText(
												InforHomeActivity.this,
												"SD 卡正忙。如需下载，请在通知中选择“关闭 USB 存储”。",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(InforHomeActivity.this,
												"需要 SD 卡才能下载",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Uri downloadURL = Uri.parse(str_url_final);
									// ACTION_VIEW on the URL hands the download to whatever app
									// handles the link, usually a browser.
									Intent url_intent = new Intent(
											Intent.ACTION_VIEW, downloadURL);
									InforHomeActivity.this
											.startActivity(url_intent);
								}
								ab.cancel();
							}
						});
				ab.setButton3(
						getString(R.string.info_app_open_confirm_no_btn),
						new View.OnClickListener() {
							public void onClick(View v) {
								ab.cancel();
							}
						});
				ab.show();

			}
		} else { // 跳转页面
			if (str_url != null && str_url.length() > 0) {
				// The URL is passed to view 75, the same target that btnBackWeb switches to with
				// an empty string.
				switchViews(75, str_url); // 打开Web
			}

		}

		return true;
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// Only key 8 is registered, which matches the key handled in handleMessage and
		// doProcessor.
		return new int[] { 8 };
	}

	@Override
	public void doSwitchLayout(int id) {
		// Only m_view_id 2 builds the list here; other ids add nothing beyond what the base class
		// does.
		if (m_view_id == 2) {
			init();
		}

	}

	public void exit() {
		// Language data is saved before Utility.exit, so it is stored even though the app is
		// closing.
		logicSet.saveBypastLanguageData();
		Utility.exit(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenu:
			openOptionsMenu();
			break;
		case R.id.btnBackWeb:
			// Switching back to the web view happens only while a web page is active, and it
			// passes an empty URL.
			if (WebViewUtil.isWebbing) {
				switchViews(75, "");
			}
			break;
		case R.id.feedback_click:
		case R.id.feedback:
			// Both footer views open view 74, but only when Utility.isReconnecting is false.
			if (!Utility.isReconnecting()) {
				switchViews(74, null);
			}
			break;
		}
	}
}
