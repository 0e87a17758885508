/*
 * Shows the personal settings screen and keeps three switch labels (stranger card, public relation
 * page, public footprint page) in line with PersonalInfoManager. In onCreate a blocking dialog is
 * shown, then each switch is read from the manager: a cached value is applied at once, while null
 * starts a server load whose listener sets the label later. Each path sets that switch's done
 * flag, and dissDialog closes the dialog only once all three flags are set. Row clicks open
 * sub-screens with the view id as request code, and onActivityResult copies the returned state
 * back into the fields and labels. A triple two-finger tap on the scroll view shows the version.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.Vest;
import com.obvalin.beside.ui.activity.BaseActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.log.LogSystem;

/**
 * Beside设置
 */
public class BesideSetting extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Window in milliseconds for the two-finger tap count: each tap after the first must come
	 * within 1000 ms of the first, or counting restarts from that tap.
	 */
	private static final long CLICK_TIME_LIMIT = 1000l;

	protected static final String TAG = BesideSetting.class.getSimpleName();
	public static final String EXTRA_USERID = "extra_userid";
	/**
	 * Read from EXTRA_USERID in onCreate, -1 when the extra is missing, and passed on as "uid" to
	 * OpenFootRelationActivity.
	 */
	private long mUserid;
	// 用于取数据
	private HttpTaskPool mTaskPool = HttpTaskPool.getTaskPool();

	private View besideStranger, settingBlock, shieldList, mWatched,
			mFootPrint, openRelation, openFootPrint, mContact;

	private ScrollView settingBg;
	/**
	 * 1 means open and 0 closed; sent as the "state" extra and replaced by the state the opened
	 * screen returns.
	 */
	private int footprintState;
	private int relationState;

	private Vest vest;
	private TextView mSwitView, relationSwitcher, footprintSwitcher;
	private Dialog mDialogF = null;
	private PersonalInfoManager mPersonalInfoManager;

	/**
	 * Boxed so that null can mean the value is not known yet; it is sent unchanged as the "vest"
	 * extra.
	 */
	private Boolean vestSwitch;
	/**
	 * Done flags for the three switches; dissDialog needs all of them true before it closes the
	 * loading dialog.
	 */
	private boolean footFinish;
	private boolean relationFinish;
	private boolean vestFinish;

	/**
	 * Start time of the current tap window; 0 means no window is open.
	 */
	private long mFirstClickTime = 0;
	private int mClickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_setting);

		mUserid = getIntent().getLongExtra(EXTRA_USERID, -1);

		mContext = this;
		setTitle(R.string.beside_setting_activity_title);

		mPersonalInfoManager = mEngine.getManager(
				PersonalInfoManager.class);
		// 隐藏右侧按钮
		mTitleRightView.setVisibility(View.INVISIBLE);
		// 初始
		besideStranger = findViewById(R.id.beside_setting_stranger);
		settingBlock = findViewById(R.id.beside_setting_block);
		shieldList = findViewById(R.id.beside_setting_dym);
		mWatched = findViewById(R.id.beside_setting_watched);
		mFootPrint = findViewById(R.id.beside_setting_footprint);
		mContact = findViewById(R.id.beside_setting_upload_contact);
		// 影子陌生人开关
		mSwitView = (TextView) findViewById(R.id.beside_setting_stranger_switcher);
		// 公开关系主页
		openRelation = findViewById(R.id.beside_setting_public_relation);
		// 公开足迹主页
		openFootPrint = findViewById(R.id.beside_setting_foot_print);
		// 公开关系主页开关
		relationSwitcher = (TextView) findViewById(R.id.beside_setting_public_relation_switcher);
		// 公开足迹主页开关
		footprintSwitcher = (TextView) findViewById(R.id.beside_setting_foot_print_switcher);
		// 整个设置界面的布局，用于查看版本号
		settingBg = (ScrollView) findViewById(R.id.setting_bg_layout);

		besideStranger.setOnClickListener(this);
		settingBlock.setOnClickListener(this);
		shieldList.setOnClickListener(this);
		mWatched.setOnClickListener(this);
		mFootPrint.setOnClickListener(this);
		mContact.setOnClickListener(this);
		openRelation.setOnClickListener(this);
		openFootPrint.setOnClickListener(this);
		settingBg.setOnTouchListener(this);
		// The dialog must be showing before the switches are read, because cached values call
		// dissDialog right away and it only cancels a dialog that is showing; shown later, it
		// would stay open.
		mDialogF = new AlertDialogF.Builder(this).setMessage(
				R.string.beside_fetch_stranger_message).create();
		mDialogF.show();
		getVestSwitcher();
		getPrivacySwitch();
	}

	/**
	 * 获取陌生人开关
	 */
	private void getVestSwitcher() {
		// Null means the manager has no value yet, so it is loaded from the server and
		// VestSwitchListener fills in the label.
		vestSwitch = mPersonalInfoManager
				.getVestSwitch();
		if (vestSwitch == null) {
			mPersonalInfoManager.loadVestSwitchFromServer(new VestSwitchListener());
		} else {
			if (vestSwitch) {
				mSwitView
						.setText(R.string.beside_setting_stranger_on);
			} else {
				mSwitView
						.setText(R.string.beside_setting_stranger_off);
			}
			// The cached value counts as done at once, so dissDialog may close the dialog if the
			// other two are done too.
			vestFinish = true;
			dissDialog();
		}
	}

	/**
	 * 获取关系主页、足迹主页开关状态
	 */
	private void getPrivacySwitch() {
		Boolean contactsSwitch = mPersonalInfoManager.getContactsSwitch();
		if (contactsSwitch == null) {
			mPersonalInfoManager.loadContactsFromServer(new ContactsSwitchListener());
		} else {
			if (contactsSwitch) {
				// relationState follows the 1/0 coding that onClick sends as "state".
				relationState = 1;
				relationSwitcher.setText(R.string.beside_personal_page_open);
			} else {
				relationState = 0;
				relationSwitcher.setText(R.string.beside_personal_page_close);
			}
			relationFinish = true;
			dissDialog();
		}

		Boolean footSwitch = mPersonalInfoManager.getFootSwitch();
		if (footSwitch == null) {
			// Preset to 1 while the load runs, so a click before the reply, or after a failed
			// load, sends state 1.
			footprintState = 1;
			mPersonalInfoManager.loadFootFromServer(new FootSwitchListener());
		} else {
			if (footSwitch) {
				footprintState = 1;
				footprintSwitcher.setText(R.string.beside_personal_page_open);
			} else {
				footprintState = 0;
				footprintSwitcher.setText(R.string.beside_personal_page_close);
			}
			footFinish = true;
			dissDialog();
		}
	}

	/**
	 * 陌生人开关
	 */
	private class VestSwitchListener implements PersonalInfoManager.CallBackListener {

		@Override
		public void onFinish(int result) {
			// Only 200 maps to on; any other result, such as 0, shows off and stores false.
			if (result == 200) {
				mSwitView.setText(R.string.beside_setting_stranger_on);
				vestSwitch = true;
			} else {
				mSwitView.setText(R.string.beside_setting_stranger_off);
				vestSwitch = false;
			}
			vestFinish = true;
			dissDialog();
		}

		@Override
		public void onFailure(int errorCode) {
			// A failure still marks the switch done so the dialog can close; the label and
			// vestSwitch keep their old values.
			vestFinish = true;
			dissDialog();
		}
	}

	/**
	 * 关系主页
	 */
	private class ContactsSwitchListener implements PersonalInfoManager.CallBackListener {

		@Override
		public void onFinish(int result) {
			// The raw result is stored; only 0 shows closed, so a result of 2 shows open here
			// although onActivityResult shows open only for 1.
			relationState = result;
			if (0 == relationState) {
				relationSwitcher.setText(R.string.beside_personal_page_close);
			} else {
				relationSwitcher.setText(R.string.beside_personal_page_open);
			}
			relationFinish = true;
			dissDialog();
		}

		@Override
		public void onFailure(int errorCode) {
			relationFinish = true;
			dissDialog();
		}
	}
	
	/**
	 * 足迹主页
	 */
	private class FootSwitchListener implements PersonalInfoManager.CallBackListener {

		@Override
		public void onFinish(int result) {
			// Same coding as the relation listener: 0 is closed and any other value open.
			footprintState = result;
			if (0 == footprintState) {
				footprintSwitcher.setText(R.string.beside_personal_page_close);
			} else {
				footprintSwitcher.setText(R.string.beside_personal_page_open);
			}
			footFinish = true;
			dissDialog();
		}

		@Override
		public void onFailure(int errorCode) {
			// The preset footprintState of 1 stays when the load fails.
			footFinish = true;
			dissDialog();
		}
	}

	/**
	 * Only logs before passing the event on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogSystem.d(TAG, "onTouchEvent");
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// The request code given below is the clicked view's id, which is how onActivityResult
		// tells the screens apart.
		Intent intent = new Intent();

		if (id == R.id.beside_setting_stranger) {
			// Each branch reports the click through BesideInitUtil before setting up the intent.
			BesideInitUtil.reportWrapper(163500003L);
			// 设置推荐陌生人
			intent.putExtra("vest", vestSwitch);
			intent.setClass(this, StrangerCardSettingActivity.class);
		} else if (id == R.id.beside_setting_block) {
			BesideInitUtil.reportWrapper(163500000L);
			intent.putExtra(BesideSettingPersonListActivity.FLAG,
					BesideSettingPersonListActivity.BLOCK);
			intent.setClass(this, BesideSettingPersonListActivity.class);
		} else if (id == R.id.beside_setting_dym) {
			BesideInitUtil.reportWrapper(163500001L);
			intent.putExtra(BesideSettingPersonListActivity.FLAG,
					BesideSettingPersonListActivity.SHIELD);
			intent.setClass(this, BesideSettingPersonListActivity.class);
		} else if (id == R.id.beside_setting_watched) {
			BesideInitUtil.reportWrapper(163500002L);
			intent.putExtra(BesideSettingPersonListActivity.FLAG,
					BesideSettingPersonListActivity.WATCHED);
			intent.setClass(this, BesideSettingPersonListActivity.class);
		} else if (id == R.id.beside_setting_public_relation) {
			// Relation and footprint share OpenFootRelationActivity; "type" 1 selects relation and
			// 2 footprint.
			intent.putExtra("type", 1);
			intent.putExtra("state", relationState);
			intent.putExtra("uid", mUserid);
			intent.setClass(this, OpenFootRelationActivity.class);
		} else if (id == R.id.beside_setting_foot_print) {
			intent.putExtra("type", 2);
			intent.putExtra("state", footprintState);
			intent.putExtra("uid", mUserid);
			intent.setClass(this, OpenFootRelationActivity.class);
		} else if (id == R.id.beside_setting_upload_contact) {
			BesideInitUtil
					.reportWrapper(163500014L);
			intent.setClass(this, BesideUploadContactsActivity.class);
		}
		startActivityForResult(intent, id);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, such as a back press, leaves every state and label as it
		// was.
		if (resultCode == RESULT_OK) {
			if (requestCode == R.id.beside_setting_public_relation) {
				// A missing "state" reads as 0; only 1 shows open, so a returned 2 shows closed.
				relationState = data.getIntExtra("state", 0);
				int stringId = R.string.beside_personal_page_close;
				if (relationState == 1) {
					stringId = R.string.beside_personal_page_open;
				}
				relationSwitcher.setText(stringId);
			} else if (requestCode == R.id.beside_setting_foot_print) {
				footprintState = data.getIntExtra("state", 0);
				int stringId = R.string.beside_personal_page_close;
				if (footprintState == 1) {
					stringId = R.string.beside_personal_page_open;
				}
				footprintSwitcher.setText(stringId);
			} else if (requestCode == R.id.beside_setting_stranger) {
				// With no data the stranger label is unchanged; a missing "check" extra counts as
				// off.
				if (data != null) {
					boolean isOpen = data.getBooleanExtra("check", false);
					if (!isOpen) {
						mSwitView
								.setText(R.string.beside_setting_stranger_off);
						vestSwitch = false;
					} else {
						mSwitView
								.setText(R.string.beside_setting_stranger_on);
						vestSwitch = true;
					}
				}
			}
		}
	}

	/**
	 * Called after every switch result and from onCreate; calls before all three flags are set, or
	 * once the dialog is gone, do nothing.
	 */
	private synchronized void dissDialog() {
		LogSystem.d(TAG, "dissDialog");
		if (mDialogF != null && mDialogF.isShowing()
				&& footFinish && relationFinish && vestFinish) {
			mDialogF.cancel();
		}
	}

	/**
	 * Counts two-finger taps. Example: taps at 0, 400 and 900 ms give counts 1, 2 and 3 and show
	 * the version toast; taps at 0 and 1200 ms instead restart the count at 1 with 1200 as the new
	 * start.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int pointerCount = motionEvent.getPointerCount();
		// The raw action is compared because ACTION_POINTER_2_DOWN already holds the pointer index
		// bits of the second finger.
		int actionMask = motionEvent.getAction();
		if (pointerCount == 2) {
			long currentTime = System.currentTimeMillis();

			// 第二个手指按下时
			if (actionMask == MotionEvent.ACTION_POINTER_2_DOWN) {
				LogSystem.d(
						TAG,
						"==count==onTouchEvent===start======" + "mClickCount="
								+ mClickCount + "=" + "mFirstClickTime=="
								+ mFirstClickTime + "=time="
								+ (currentTime - mFirstClickTime));
				// A start time of 0 means no window is open, so this tap opens one.
				if (mFirstClickTime != 0) {
					if (currentTime - mFirstClickTime <= CLICK_TIME_LIMIT) {
						++mClickCount;
					} else {
						mClickCount = 1;
						mFirstClickTime = currentTime;
					}
				} else {
					mClickCount = 1;
					mFirstClickTime = currentTime;
				}
				LogSystem.d(
						TAG,
						"==count==onTouchEvent===end======" + "mClickCount="
								+ mClickCount + "=" + "mFirstClickTime=="
								+ mFirstClickTime + "=currentTime=" + currentTime);
				// Both values go back to 0 so the next tap opens a fresh window.
				if (mClickCount == 3) {
					mClickCount = 0;
					mFirstClickTime = 0;
					Toast.makeText(mContext, "verson = " + Config.VERSION,
							Toast.LENGTH_LONG).show();
				}
			}

		}
		return super.onTouchEvent(motionEvent);
	}

}
