/*
 * Shows the expression shop as one radio tab per shop category, each backed by its own EmFragment.
 * onCreate stops early unless the shop is initialised, then adds a header button and registers a
 * receiver for the tab search reply. getTabs first shows tabs parsed from the stored JSON, then,
 * when online, sends a search request carrying the stored last-modify time. When the reply reports
 * 200 twice, the receiver parses the stored JSON again and posts GETTABS. The handler then calls
 * initTab, which rebuilds the buttons and fragments. The header button opens
 * ReExpressionEditActivity.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.FragmentTabAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.bean.emshop.EmModel.EmTab;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.em.shop.org.json.EmShopParseJson;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class EmShopActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = "EmShopActivity";
	/**
	 * mHandler handles only GETTABS, GET_DATA_FAIL and NONETWORK; the other codes reach its
	 * default branch.
	 */
	public static final int GETTABS = 1001;
	public static final int GET_DATA_FAIL = 1002;
	public static final int NONETWORK = 1003;
	public static final int GET_EXPRESSION_LIST = 1004;
	public static final int GET_MORE_EXPRESSION_LIST = 1005;
	public static final int GET_PROMOTION = 1006;
	public static final int SET_IMAGE_BITMAP = 1007;

	/**
	 * Key for each EmFragment's tab id, stored as a string in its arguments.
	 */
	public static final String EXTRA_TAB_ID = "tabId";
	private IntentFilter mIntentFilter;
	private RadioGroup mRadioGroup;
	/**
	 * Kept in the same order as the radio buttons, so the fragment at index i belongs to the
	 * button with id i.
	 */
	public List<Fragment> fragments;
	/**
	 * Last parsed tab model, replaced by getTabs and by the receiver.
	 */
	private EmModel emModelLocal;


	private Button mBtn;

	/**
	 * Created on the main thread with the activity, so initTab always runs on the UI thread, even
	 * after a broadcast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETTABS:
				if (msg.obj != null) {
					EmModel emModel = (EmModel) msg.obj;
					ArrayList<EmTab> tabs = new ArrayList<EmTab>();
					tabs = emModel.getTabs();
					initTab(tabs);
				}
				break;
			case GET_DATA_FAIL:
				Toast.makeText(EmShopActivity.this, R.string.get_data_failed,
						Toast.LENGTH_LONG).show();
				break;
			case NONETWORK:
				Toast.makeText(EmShopActivity.this,
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			PrinofenLog.debug(TAG, "EXTRA_STATUS_CODE:"
					+ intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0));
			// A missing status extra reads as 0; both this status and the model's own code must be
			// 200, and the tabs then come from the stored string, not from the model in the
			// intent.
			if (intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0) == 200) {
				EmModel emModel = (EmModel) intent
						.getSerializableExtra("cn.com.prinofen.logic.emojilogic.emmodel");
				PrinofenLog.debug(TAG, "emModel.getCode():" + emModel.getCode());
				if (emModel.getCode() == 200) {
					PrinofenLog.debug(TAG, "200");
					String resultString = PrinofenConfig.getExpression(""
							+ PrinofenConfig.getUserId(),
							"cn.com.prinofen.logic.emojilogic.action_search_tab");
					if (!TextUtils.isEmpty(resultString)) {
						emModelLocal = EmShopParseJson
								.EmShopTabList(resultString);
						Message msg = mHandler.obtainMessage();
						msg.what = GETTABS;
						msg.obj = emModelLocal;
						mHandler.sendMessage(msg);
					}
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BehaviorTally.recordTrace(160070164);
		setContentView(R.layout.activity_em_shop);
		
		// Finishes and returns before the title button, the receiver and the tab loading are set
		// up.
		if(!EmotionDownloadManager.checkShopInit(this)){
			finish();
			return;
		}
		
		setTitle(R.string.em_shop);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_radio);
		fragments = new ArrayList<Fragment>();
		
		// The inflated header button goes into the window title through requestWindowTitle.
		mBtn = (Button) LayoutInflater.from(this).inflate(R.layout.userinfo_header, null);
		mBtn.setBackgroundResource(R.drawable.userinfo_header_set);
		mBtn.setOnClickListener(this);
		requestWindowTitle(false, mBtn);

		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.prinofen.logic.emojilogic.action_search_tab");
		AppReceivers.register(this, mBroadcastReceiver, mIntentFilter);

		getTabs();
	}

	private void getTabs() {
		// Stays empty when nothing is stored; otherwise it takes the stored model's time, which
		// goes into the request.
		String lastModifyTime = "";
		String resultString = PrinofenConfig.getExpression(""
				+ PrinofenConfig.getUserId(), "cn.com.prinofen.logic.emojilogic.action_search_tab");
		if (!TextUtils.isEmpty(resultString)) {
			emModelLocal = EmShopParseJson.EmShopTabList(resultString);
			lastModifyTime = emModelLocal.getLastmodifytime();

			// Stored tabs are shown at once, before any network reply arrives.
			Message msg = mHandler.obtainMessage();
			msg.what = GETTABS;
			msg.obj = emModelLocal;
			mHandler.sendMessage(msg);
		}
		
		// Offline, only a toast is shown and no request is sent, so the stored tabs stay on
		// screen.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
		} else {
			if (titleConnection.getVisibility() == View.INVISIBLE) {
				titleConnection.setVisibility(View.VISIBLE);
			}
			Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_search_tab");
			intent.putExtra("cn.com.prinofen.logic.emojilogic.tab_lastmodifytime", lastModifyTime);
			sendAction(intent);
		}
	}

	/**
	 * 初始化radiogroup和fragments
	 * 
	 * @param tabs
	 */
	@SuppressWarnings("deprecation")
	private void initTab(ArrayList<EmTab> tabs) {
		// Buttons and fragments from an earlier call are removed, since this can run once for
		// stored tabs and again after the network reply.
		mRadioGroup.clearCheck();
		mRadioGroup.removeAllViews();
		if (!fragments.isEmpty()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : fragments) {
				ft.remove(fragment);
			}
			ft.commitAllowingStateLoss();
			fragments.clear();
		}
		// Each tab is (width - 28) / tabSize pixels wide, so a 720-pixel screen with 3 tabs gives
		// 230 each; the first gets a 14-pixel left margin and the last a 14-pixel right margin,
		// and a single tab takes the first branch only.
		int tabSize = tabs.size();
		for (int i = 0; i < tabSize; i++) {

			String name = "";
			int id = tabs.get(i).getId();
			name = tabs.get(i).getName();

			EmFragment fragment = new EmFragment();
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_TAB_ID, "" + id);
			fragment.setArguments(bundle);
			RadioButton radioButton = new RadioButton(this);
			// The index is the button id, so ids restart at 0 on every rebuild, after the old
			// buttons are removed.
			radioButton.setId(i);

			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			int width = displaymetrics.widthPixels;
			int widthMargin = 14;
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					(width - 2 * widthMargin) / tabSize,
					(int) NetworkUtil.dipToPx(this, 32.0F));
			if (i == 0) {

				layoutParam.setMargins(widthMargin, 0, 0, 0);
				radioButton.setBackgroundResource(R.drawable.button_bg_emtab_left);
			} else if (i == tabSize - 1) {
				layoutParam.setMargins(0, 0, widthMargin, 0);
				radioButton.setBackgroundResource(R.drawable.button_bg_emtab_right);
			} else {
				radioButton.setBackgroundResource(R.drawable.button_bg_emtab_middle);
			}

			radioButton.setLayoutParams(layoutParam);
			radioButton.setText(name);
			// After the first check change, the white or black set here replaces the colour state
			// list applied just below.
			radioButton
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton button,
								boolean isChecked) {
							if (isChecked) {
								button.setTextColor(Color.WHITE);
							} else {
								button.setTextColor(Color.BLACK);
							}
						}
					});
			radioButton.setTextColor(getResources().getColorStateList(
					R.drawable.tab_text_color));
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setPadding(0, 0, 0, 0);
			// The tag links each button to its fragment.
			radioButton.setTag(fragment);

			mRadioGroup.addView(radioButton);

			fragments.add(fragment);

		}

		// The fragments, the R.id.tab_content container and the radio group are handed to
		// FragmentTabAdapter, which reports tab changes through the listener below.
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, mRadioGroup);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				PrinofenLog.debug(TAG, "Extra---- " + index + " checked!!! ");
				// A trace is recorded for indices 0, 1 and 2 only; other tabs record nothing.
				if (index == 0) {
					BehaviorTally.recordTrace(160070131);
				} else if (index == 1) {
					BehaviorTally.recordTrace(160070132);
				} else if (index == 2) {
					BehaviorTally.recordTrace(160701323);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until the shop reports that it is initialised.
		if(FeixinEmShop.getInstance().ismInit()){
			BehaviorTally.recordTrace(160070144);
			startActivity(new Intent(this, ReExpressionEditActivity.class));
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// the receiver is only registered once the filter has been created
		if (mBroadcastReceiver != null && mIntentFilter != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

}
