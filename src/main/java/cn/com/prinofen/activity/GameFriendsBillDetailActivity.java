/*
 * Shows the bill between the user and one game friend: a header with photo, name and balance above
 * a list of bill entries, with buttons to ask for, accept or refuse settling the bill. onCreate
 * reads the friend id, status and amount from the launching intent, builds the views, picks the
 * header controls from that status, and sends a detail request through sendAction. The detail
 * callback fills mArrayList, which the adapter shares, overwrites status and amount, and writes
 * the header text. The photo comes from a cached file when one exists, otherwise from a separate
 * request; each settle button sends its own request and swaps header controls on the reply.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.GameFriendsBillDetailAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.GameFriendsBillDetailInfo;
import cn.com.prinofen.parse.xml.GameFriendsBillDetailItem;
import cn.com.prinofen.parse.xml.GameUserHeadInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.ArrayList;

public class GameFriendsBillDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private View mHeaderView;
	private int friendId; // 账单好友id
	private GameFriendsBillDetailAdapter mAdapter;
	private ArrayList<GameFriendsBillDetailItem> mArrayList;
	private IntentFilter mIntentFilter;
	private CircularImage mPhoto;// 头像
	private TextView mNickName;
	private TextView mAmount;// 金额
	private ProgressDialogF mProgressDialog;
	/**
	 * Folder of cached friend photos; the file inside it is named by the MD5 of fileName, which
	 * initData builds from friendId.
	 */
	private String mPath;
	private String fileName;
	private Button mBtnApplyOffBill;
	private Button mBtnRefuseOffBill;
	private Button mBtnAcceptOffBill;
	private TextView mHaveReplyOffBill;
	private TextView mWaitOffBill;
	private RelativeLayout mApplyOffBillParent;
	private RelativeLayout mDebtOffBill;
	private LinearLayout mDebtOffBillParent;
	private int status;// 游戏账单好友转账状态，-1：未结清，2：对方申请结清被拒,0:欠对方,1:对方欠我
	/**
	 * Balance passed in by the launcher; while status is -1, a negative value shows the apply
	 * button. The detail callback replaces it with the server amount.
	 */
	private int amount;
	private LayoutInflater layoutInflater;
	private ImageView mFinalView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_game_friends_bill_detail);
		// initData must run first, because initUI reads the mPath, fileName, friendId, status and
		// amount values it sets.
		initData();
		initUI();
	}

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			mAdapter = null;
		}
		// Dismissing here keeps a loading dialog that is still showing from outliving the activity
		// when the detail reply never arrives.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		setTitle(R.string.title_game_bill_detail);
		mListView = (ListView) findViewById(R.id.game_friends_bill_detail_list);
		mFinalView = (ImageView) findViewById(R.id.failedview);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = layoutInflater.inflate(
				R.layout.item_game_friend_bill_detail_head, null);
		mPhoto = (CircularImage) mHeaderView.findViewById(R.id.game_icon);

		// The cache file is looked up by name only; if it exists its bytes are decoded straight
		// into the photo, otherwise the photo is requested and set from the reply.
		File file = new File(mPath, Md5Util.computeStringMd5(fileName));
		if (file.exists()) {
			byte[] byteArray = FileUtils2.readBytes(file);
			mPhoto.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length));

		} else {
			getUserHeadPhoto();
		}

		mNickName = (TextView) mHeaderView
				.findViewById(R.id.textview_game_bill_nickname);
		mAmount = (TextView) mHeaderView
				.findViewById(R.id.textview_game_bill_number);
		mApplyOffBillParent = (RelativeLayout) mHeaderView
				.findViewById(R.id.layout_apply_off_bill_parent);
		mBtnApplyOffBill = (Button) mHeaderView
				.findViewById(R.id.btn_apply_off_bill);
		mWaitOffBill = (TextView) mHeaderView
				.findViewById(R.id.text_wait_for_off_bill);
		mDebtOffBill = (RelativeLayout) mHeaderView
				.findViewById(R.id.layout_debt_account);
		mDebtOffBillParent = (LinearLayout) mHeaderView
				.findViewById(R.id.layout_debt_account_parent);
		mBtnAcceptOffBill = (Button) mHeaderView
				.findViewById(R.id.btn_accept_off_bill);
		mBtnRefuseOffBill = (Button) mHeaderView
				.findViewById(R.id.btn_refuse_off_bill);
		mHaveReplyOffBill = (TextView) mHeaderView
				.findViewById(R.id.text_have_accept_off_bill);
		// The header stays hidden and the three settle buttons stay disabled until the detail
		// callback arrives, so no settle request can be sent before the page has loaded.
		mHeaderView.setVisibility(View.GONE);
		mBtnApplyOffBill.setEnabled(false);
		mBtnAcceptOffBill.setEnabled(false);
		mBtnRefuseOffBill.setEnabled(false);
		mBtnApplyOffBill.setOnClickListener(this);
		mBtnAcceptOffBill.setOnClickListener(this);
		mBtnRefuseOffBill.setOnClickListener(this);

		mArrayList = new ArrayList<GameFriendsBillDetailItem>();
		mAdapter = new GameFriendsBillDetailAdapter(this, mArrayList);
		// The header is added while the list still has no adapter, before setAdapter below.
		if (mListView.getAdapter() == null) {
			mListView.addHeaderView(mHeaderView);
		}

		// This adapter, which shares mArrayList with the detail callback, is the one the list
		// shows; the callback refills that list and notifies it.
		mAdapter = new GameFriendsBillDetailAdapter(this, mArrayList);
		mListView.setAdapter(mAdapter);

		initView();
		getFriendsBillDetail();

	}

	/**
	 * Chooses header controls from the launch status and amount: -1 with a negative amount, or
	 * status 2, shows the apply button; -1 otherwise hides both areas; 0 shows accept and refuse;
	 * 1 shows the waiting text. Any other status leaves the layout's own visibility. For example,
	 * status -1 with amount -50 shows the apply button.
	 */
	private void initView() {
		if (status == -1) {
			if (amount < 0) {
				mApplyOffBillParent.setVisibility(View.VISIBLE);
				mBtnApplyOffBill.setVisibility(View.VISIBLE);
				mWaitOffBill.setVisibility(View.INVISIBLE);
				mDebtOffBillParent.setVisibility(View.GONE);
			} else {
				mApplyOffBillParent.setVisibility(View.GONE);
				mDebtOffBillParent.setVisibility(View.GONE);
			}
		} else if (status == 0) {// 欠对方
			mApplyOffBillParent.setVisibility(View.GONE);
			mDebtOffBillParent.setVisibility(View.VISIBLE);
			mDebtOffBill.setVisibility(View.VISIBLE);
			mHaveReplyOffBill.setVisibility(View.INVISIBLE);

		} else if (status == 1) {// 对方欠我
			mApplyOffBillParent.setVisibility(View.VISIBLE);
			mBtnApplyOffBill.setVisibility(View.INVISIBLE);
			mWaitOffBill.setVisibility(View.VISIBLE);
			mDebtOffBillParent.setVisibility(View.GONE);

		} else if (status == 2) {
			mApplyOffBillParent.setVisibility(View.VISIBLE);
			mBtnApplyOffBill.setVisibility(View.VISIBLE);
			mWaitOffBill.setVisibility(View.INVISIBLE);
			mDebtOffBillParent.setVisibility(View.GONE);

		}

	}

	private void initData() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog
				.setMessage(getString(R.string.progress_loading_waiting));
		// The dialog is dismissed by the friend-detail callback, or in onDestroy.
		mProgressDialog.show();
		// getExtras() must not be null, so the activity has to be started with extras; missing
		// keys fall back to id -1, status -1 and amount 0.
		friendId = getIntent().getExtras().getInt(
				"cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BILL_FRIEND_ID", -1);
		status = getIntent().getExtras().getInt(
				"cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_ITEM_STATUS", -1);
		amount = getIntent().getExtras().getInt(
				"cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_ITEM_AMOUNT", 0);
		mPath = PrinofenConfig.getPublicDir(PrinofenConfig.gameFriendDir)
				.getAbsolutePath();
		// With friendId 42 this gives friend_42_Image, whose MD5 names the cached photo file.
		fileName = "friend_" + friendId + "_Image";

		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_SINGLE_HEAD_PHOTO");
	}

	private void getFriendsBillDetail() {
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_FRIEND_DETAIL");
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BILL_FRIEND_ID", friendId);
		BaseActivity.ActionCallback callback = new BaseActivity.ActionCallback() {

			@Override
			public void callback(Intent intent) {
				// The action is compared before anything is done, so replies for other actions are
				// ignored.
				if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_FRIEND_DETAIL".equals(intent.getAction())) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// The header is shown and the buttons are enabled whatever the status code,
					// even when the failure view is shown next.
					mHeaderView.setVisibility(View.VISIBLE);
					mBtnApplyOffBill.setEnabled(true);
					mBtnAcceptOffBill.setEnabled(true);
					mBtnRefuseOffBill.setEnabled(true);
					int status = intent
							.getIntExtra(
									"cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_DETAIL_STATUS",
									-100);
					// Only 200 counts as success; the -100 default covers a reply with no status
					// extra and shows the failure image instead of the list.
					if (status == 200) {
						mFinalView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						GameFriendsBillDetailInfo info = (GameFriendsBillDetailInfo) intent
								.getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_DETAIL_INFO");
						if (info != null) {
							// These fields are overwritten before initFriendInformation runs,
							// because its sign choice switches on the updated status.
							GameFriendsBillDetailActivity.this.status = info
									.getmState();
							GameFriendsBillDetailActivity.this.amount = info
									.getmAmount();
							ArrayList<GameFriendsBillDetailItem> tmpArrayList = info
									.getApps();
							// A null entry list keeps the rows already shown; otherwise the shared
							// list is replaced in place so the adapter sees the new rows.
							if (tmpArrayList != null) {
								mArrayList.clear();
								mArrayList.addAll(tmpArrayList);
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
							initFriendInformation(info);

						}
					} else {
						mFinalView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}

				}
			}
		};
		sendAction(intent, callback);
	}

	private void initFriendInformation(GameFriendsBillDetailInfo info) {

		// The name falls back in order: local name, nickname, non-zero fetion id, mobile number,
		// then empty. For example, an empty local name with nickname Tom shows Tom.
		String name = "";
		if (!TextUtils.isEmpty(info.getmLocalname())) {
			name = info.getmLocalname();
		} else if (!TextUtils.isEmpty(info.getmNickname())) {
			name = info.getmNickname();
		} else if (info.getmFetionid() != 0) {
			name = String.valueOf(info.getmFetionid());
		} else if (!TextUtils.isEmpty(info.getmMobileno())) {
			name = info.getmMobileno();
		}

		mNickName.setText(name);
		String number = "";
		String format = getResources().getString(
				R.string.textview_bill_game_detail_amount);

		int tmpAmount = 0;
		// Status picks which value decides the sign: -1 and 2 use mAmount, 0 and 1 use
		// mOffsAmount, and any other status leaves 0.
		switch (status) {
		case -1:
			tmpAmount = info.getmAmount();
			break;
		case 2:
			tmpAmount = info.getmAmount();
			break;
		case 0:
		case 1:
			tmpAmount = info.getmOffsAmount();
			break;
		default:
			break;
		}
		// Only the sign comes from tmpAmount; the number shown is always the absolute mAmount.
		// Status 1 with offs amount 30 and amount -30 gives TA欠我：30, and a tmpAmount of 0 falls
		// through to 我欠TA.
		if (tmpAmount > 0) {
			number = "TA欠我：" + String.valueOf(Math.abs(info.getmAmount()));
		} else {
			number = "我欠TA：" + String.valueOf(Math.abs(info.getmAmount()));
		}
		mAmount.setText(String.format(format, number));
	}

	/**
	 * 获取头像
	 */
	private void getUserHeadPhoto() {
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_SINGLE_HEAD_PHOTO");
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BILL_FRIEND_ID", friendId);
		ActionCallback callback = new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				// Only the first entry of the returned list is used; its portrait is Base64 text
				// decoded into bitmap bytes. An empty list or a null stream leaves the photo
				// unchanged, and the decoded image is not written to the cache file here.
				ArrayList<?> lists = (ArrayList<?>) intent
						.getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_USER_HEAD_LIST");
				if (lists != null && lists.size() > 0) {
					GameUserHeadInfo info = (GameUserHeadInfo) lists.get(0);
					String str = info.getPortraitStream();
					if (str != null) {
						byte[] img = Base64.decode(str, Base64.DEFAULT);
						mPhoto.setImageBitmap(BitmapFactory.decodeByteArray(
								img, 0, img.length));
					}
				}
			}
		};
		sendAction(intent, callback);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_apply_off_bill:
			// Each button records its own trace id before sending its request.
			BehaviorTally.recordTrace(160080086);
			// 申请结清账户
			sendApplyOffBill();
			break;
		case R.id.btn_accept_off_bill:
			BehaviorTally.recordTrace(160080087);
			// 同意结清账单
			sendReplyOffBill(1);
			break;
		case R.id.btn_refuse_off_bill:
			// 拒绝结清账单
			BehaviorTally.recordTrace(160080088);
			// Reply code 1 accepts and 0 refuses; sendReplyOffBill also uses it to pick the
			// confirmation text.
			sendReplyOffBill(0);
			break;
		default:
			break;
		}
	}

	/**
	 * b is final so the callback can read it and show accepted or refused text that matches the
	 * request sent.
	 */
	private void sendReplyOffBill(final int b) {
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_REPLY_OFF_BILL");
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BILL_FRIEND_ID", friendId);// 账单好友id
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_REPLY_IF_OFF_BILL", b);
		ActionCallback callback = new ActionCallback() {
			@Override
			public void callback(Intent intent1) {
				if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_REPLY_OFF_BILL".equals(intent1
						.getAction())) {
					int status = intent1
							.getIntExtra(
									"cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_REPLY_OFF_BILL_STATUS",
									-100);
					PrinofenLog.debug("GameLogic",
							"EXTRA_GAME_FRIEND_REPLY_OFF_BILL_STATUS="
									+ status);
					// Status 0 means the reply went through: the accept and refuse area is hidden
					// and the result text is shown. Any other value, including -100 for a missing
					// extra, shows a failure toast and brings the buttons back so the user can try
					// again.
					if (status == 0) {
						mHaveReplyOffBill.setVisibility(View.VISIBLE);
						mDebtOffBill.setVisibility(View.INVISIBLE);
						if (b == 1) {
							mHaveReplyOffBill
									.setText(getResources()
											.getString(
													R.string.textview_bill_have_accept_off_bill));
						} else if (b == 0) {
							mHaveReplyOffBill
									.setText(getResources()
											.getString(
													R.string.textview_bill_have_refuse_off_bill));
						}

					} else {
						DialogToasts.makeToastFromResource(
								GameFriendsBillDetailActivity.this,
								R.string.textview_bill_operation_fail,
								0).show();
						mHaveReplyOffBill.setVisibility(View.INVISIBLE);
						mDebtOffBill.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		sendAction(intent, callback);
	}

	/**
	 * 申请结清
	 */
	private void sendApplyOffBill() {
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_APPLY_OFF_BILL");
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BILL_FRIEND_ID", friendId);// 账单好友id
		ActionCallback callback = new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_APPLY_OFF_BILL".equals(intent
						.getAction())) {
					int status = intent
							.getIntExtra(
									"cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_APPLY_OFF_BILL_STATUS",
									-100);
					PrinofenLog.debug("GameLogic",
							"EXTRA_GAME_FRIEND_APPLY_OFF_BILL_STATUS="
									+ status);
					// Status 0 means the request went through: the apply button gives way to the
					// waiting text, matching the status 1 layout in initView. Otherwise a toast is
					// shown and the apply button returns.
					if (status == 0) {
						mWaitOffBill.setVisibility(View.VISIBLE);
						mBtnApplyOffBill.setVisibility(View.INVISIBLE);
					} else {
						DialogToasts.makeToastFromResource(
								GameFriendsBillDetailActivity.this,
								R.string.textview_bill_operation_fail,
								0).show();
						mWaitOffBill.setVisibility(View.INVISIBLE);
						mBtnApplyOffBill.setVisibility(View.VISIBLE);
					}

				}
			}
		};
		sendAction(intent, callback);
	}
}
