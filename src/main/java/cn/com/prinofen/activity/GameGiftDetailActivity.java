/*
 * Shows the detail page of one game gift and lets the user claim it. onCreate reads the gift and
 * game ids from the launching intent, shows a progress dialog, registers GameGiftsDetailReceiver
 * and broadcasts a detail request through sendAction; initView then hides the content and sizes
 * the banner. When the detail reply arrives, the receiver stores the GameGiftDetailInfo in info
 * and calls setView, which fills the views and wires the claim button. The button either opens the
 * game or sends a claim request through getGift. The same receiver turns the claim reply into a
 * dialog, a toast or a button change, and isHaveGetGift ties the button and the replies together.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.GameGiftDetailInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class GameGiftDetailActivity extends BaseActivity {

	/**
	 * Handles both the detail reply and the claim reply; kept in a field so onDestroy can
	 * unregister it.
	 */
	private GameGiftsDetailReceiver mGameGiftsDetailReceiver;
	private static final String fTag = "GameGiftDetailActivity";
	private TextView mTitleName, mTitle, mTime, mNum, mDetail, mPayment;
	private ImageView mPhoto;
	private String giftId;
	private Button mBtngetGift;
	/**
	 * App type copied from info on a successful detail reply; a value of 2 lets the claim button
	 * send a request even when the game is not installed.
	 */
	private int mAppType;
	private String appId;
	private ProgressDialogF mProgressDialog;
	private ScrollView mParentLayout;
	private RelativeLayout mBtnParentLayout;
	private ImageView mFaildView;
	/**
	 * Gift detail from the last successful detail reply and null until then; setView and every
	 * button and dialog listener read it, so they only work after that reply.
	 */
	GameGiftDetailInfo info;
	private int bannerHeight = 0;
	/**
	 * Banner variant chosen in initView from bannerHeight: 0 selects the high image, 1 the middle
	 * one and 2 the default image in setView.
	 */
	private int resolution;
	/**
	 * True once the gift counts as claimed, which turns the button from sending a claim into
	 * opening the game; set from the detail reply and by claim replies with codes 0 and 4.
	 */
	private boolean isHaveGetGift = false;
	/**
	 * Statistics id from the detail reply, passed to every BehaviorTally trace on this page; null
	 * before that reply.
	 */
	private String statisticsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_gift_detail);
		PrinofenLog.log(fTag, "onCreate");
		// initData sends the detail request, then initView keeps the content hidden until the
		// reply arrives.
		initData();
		initView();
	}

	private void initView() {
		setTitle(R.string.activity_game_gift_detail);
		mParentLayout = (ScrollView) findViewById(R.id.game_gift_parent);
		mBtnParentLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
		mFaildView = (ImageView) findViewById(R.id.failedview);

		mPhoto = (ImageView) findViewById(R.id.gift_image);
		mTitleName = (TextView) findViewById(R.id.gift_title_name);
		mTitle = (TextView) findViewById(R.id.gift_title);
		mTime = (TextView) findViewById(R.id.gift_time_text);
		mNum = (TextView) findViewById(R.id.gift_num_text);
		mDetail = (TextView) findViewById(R.id.gift_deatil_text);
		mPayment = (TextView) findViewById(R.id.gift_method_of_payment_text);
		mBtngetGift = (Button) findViewById(R.id.btn_get_gift);
		// All three areas start hidden; the receiver later shows either the content and button bar
		// or the failed image.
		mParentLayout.setVisibility(View.GONE);
		mBtnParentLayout.setVisibility(View.GONE);
		mFaildView.setVisibility(View.GONE);

		// Each test runs a pixel count divided by getDensity back through dip scaling, so when
		// getDensity returns the display density the three tests match heights of about 410, 270
		// and 180 pixels and give 0, 1 and 2. The int cast truncates, so a result a hair under a
		// whole number drops by one. Any other height, such as 300, also gives 2.
		bannerHeight = DownloadManager.getAdaptiveSize(this);
		if (bannerHeight == (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				410.0F / DownloadManager.getDensity(this), getResources()
						.getDisplayMetrics())) {
			resolution = 0;
		} else if (bannerHeight == (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				270.0F / DownloadManager.getDensity(this), getResources()
						.getDisplayMetrics())) {
			resolution = 1;
		} else if (bannerHeight == (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				180.0F / DownloadManager.getDensity(this), getResources()
						.getDisplayMetrics())) {
			resolution = 2;
		} else {
			resolution = 2;
		}
		// The image view takes the adaptive height as its exact height, whichever resolution was
		// chosen.
		ViewGroup.LayoutParams params = mPhoto.getLayoutParams();
		params.height = bannerHeight;
		mPhoto.setLayoutParams(params);
	}

	private void initData() {
		PrinofenLog.log(fTag, "initData");
		// The launching intent must carry extras, since getExtras() returns null when there are
		// none; a missing key only leaves giftId or appId null.
		giftId = getIntent().getExtras().getString(
				"cn.com.prinofen.logic.EXTRA_GAME_GIFT_ID");
		appId = getIntent().getExtras().getString(
				"cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID");
		PrinofenLog.log("robin", "GameGiftDetailActivity id="+appId);
		// The dialog stays up until the detail reply arrives; the receiver dismisses it whatever
		// status comes back.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
		mProgressDialog.show();
		/* 注册receiver */
		mGameGiftsDetailReceiver = new GameGiftsDetailReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GIFT_DETAIL");
		intentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_GIFT");
		// Registering before getGameGiftDetail sends the request lets the reply broadcast reach
		// this receiver; one filter covers both the detail and the claim actions.
		AppReceivers.register(this, mGameGiftsDetailReceiver, intentFilter);

		getGameGiftDetail();
	}

	private void getGameGiftDetail() {
		PrinofenLog.log(fTag, "getGameGiftDetail");
		Intent intent = new Intent();
		intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_ID", giftId);
		intent.setAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GIFT_DETAIL");
		// The gift id is the only parameter; the result is not returned here but read by
		// GameGiftsDetailReceiver from the detail broadcast.
		sendAction(intent);
	}

	/* 获取到数据 */
	private void setView() {
		// resolution is only ever 0, 1 or 2 after initView, so one of the branches below always
		// replaces the empty string.
		String imageurl = "";
		if (resolution == 0) {
			imageurl = info.getmHightImage();
		} else if (resolution == 1) {
			imageurl = info.getmMiddleImage();
		} else if (resolution == 2) {
			imageurl = info.getmImage();
		}

		// Blank, literal "null" and null all hide the banner; the first two checks call equals on
		// the constant, so a null imageurl reaches the third check without throwing.
		if (!"".equals(imageurl) && !"null".equals(imageurl)
				&& imageurl != null) {
			mPhoto.setVisibility(View.VISIBLE);
			File rootDir = PrinofenConfig.getGameDir();
			// 获取文件名
			String key = imageurl.substring(imageurl.lastIndexOf("/") + 1);
			// 初始化ImageDisplayOptions，以加载图片
			ImageDisplayOptions options = new ImageDisplayOptions();
			// key is the text after the last slash, e.g. banner.jpg for .../img/banner.jpg; with
			// no slash lastIndexOf gives -1 and the whole URL is kept. The game directory path
			// goes into options.key and that file name into options.url.
			options.key = rootDir.getAbsolutePath();
			options.url = key;
			options.maxHeight = 270;
			options.asBackground = true;
			options.enabled = true;
			options.loadingResId = 8;
			options.processor = null;
			ImageDisplayer.displayImage(this, imageurl, mPhoto, options,
					R.drawable.game_center_banner_default);
		} else {
			mPhoto.setVisibility(View.GONE);
		}

		// Types 1 and 2 get their own labels; 3 and any other value, such as 0, keep the initial
		// label, which is the same text as type 3's.
		int type = info.getmType();
		String typeName = "普通";
		if (type == 1) {
			typeName = "活动";
		} else if (type == 2) {
			typeName = "任务";
		} else if (type == 3) {
			typeName = "普通";
		}
		String title = info.getmTitle();
		mTitle.setText(title);
		mTitleName.setText(typeName);
		// Both times are parsed with pattern yyyyMMddHHmm and shown as yyyy.MM.dd. When the first
		// four characters of the raw strings match, substring(5) drops the end date's year, giving
		// yyyy.MM.dd-MM.dd; otherwise both full dates are joined. A ParseException leaves mTime
		// with its layout text.
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			String startTime = info.getmStartTime();
			PrinofenLog.log("sasha","endTime"+info.getmEndTime());
			startTime = sdf.format(df.parse(startTime));
			String endTime = info.getmEndTime();
			endTime = sdf.format(df.parse(endTime));
			if (info.getmStartTime().substring(0, 4)
					.equals(info.getmEndTime().substring(0, 4))) {
				mTime.setText(startTime + "-"
						+ endTime.substring(5, endTime.length()));
			} else {
				mTime.setText(startTime + "-" + endTime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Amount type 1 shows the unlimited label instead of a count; any other type shows
		// getmAmount() as text.
		int num = info.getmAmountType();
		if (num == 1) {
			mNum.setText("不限");
		} else {
			mNum.setText(info.getmAmount() + "");
		}

		mDetail.setText(info.getmContent());
		mPayment.setText(info.getmGainWay());

		// Only receive result 1 means the gift can still be claimed; every other value is treated
		// as already claimed.
		int receiveCode = info.getmReceiveResult();
		if (receiveCode == 1) {
			isHaveGetGift = false;
			mBtngetGift.setText(getResources().getString(
					R.string.textview_game_gift_btn_get));
		} else {
			isHaveGetGift = true;
			mBtngetGift.setText(getResources().getString(
					R.string.textview_game_gift_btn_have_get));
		}

		// The listener reads isHaveGetGift at click time, so a claim reply that sets it changes
		// what the next click does without a new listener.
		mBtngetGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Already claimed: launch the game by its launch key if installed, otherwise open
				// its description page with appId.
				if (isHaveGetGift) {

					BehaviorTally.recordPageTraceWithPage(
							"002",
							statisticsid,
							"019",
							160090011);

					if (DownloadManager.isPackageInstalled(info.getmAppLaunch(),
							GameGiftDetailActivity.this)) {
						DownloadManager.launchApp(info.getmAppLaunch(),
								GameGiftDetailActivity.this);
					} else {
						Intent intent = new Intent(GameGiftDetailActivity.this,
								GameDescriptionActivity.class);
						intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", appId);
						PrinofenLog.log("robin",
								"GameGiftDetailActivity  intent1 id=" + appId);
						startActivity(intent);
					}
				} else {
					// Not yet claimed: an uninstalled game whose app type is not 2 goes to its
					// description page and no claim is sent; an installed game, or type 2, shows
					// the progress dialog and calls getGift.
					PrinofenLog.log(fTag, "statisticsid=" + statisticsid);
					BehaviorTally.recordPageTraceWithPage(
							"002",
							statisticsid,
							"015",
							160090011);
					// 先判断是否安装
					if (!DownloadManager.isPackageInstalled(
							info.getmAppLaunch(), GameGiftDetailActivity.this)
							&& mAppType != 2) {
						Intent intent = new Intent(GameGiftDetailActivity.this,
								GameDescriptionActivity.class);// 跳转到应用详情页
						intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", appId);
						PrinofenLog.log("robin",
								"GameGiftDetailActivity  intent2 id=" + appId);
						startActivity(intent);
						return;
					}

					// The same dialog is reused with a new message; the claim reply in the
					// receiver dismisses it.
					mProgressDialog
							.setMessage(getString(R.string.progress_getting_waiting));
					mProgressDialog.show();
					getGift();
				}
			}
		});

		// Content and button bar become visible only here, after every field has been filled.
		mParentLayout.setVisibility(View.VISIBLE);
		mBtnParentLayout.setVisibility(View.VISIBLE);
	}

	/* 领取礼包请求 */
	protected void getGift() {
		// Sends the claim for giftId; the reply comes back under the same action and is handled by
		// GameGiftsDetailReceiver.
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_GIFT");
		intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_ID", giftId);
		sendAction(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing the field after unregistering makes this block run at most once.
		if (null != mGameGiftsDetailReceiver) {
			unregisterReceiver(mGameGiftsDetailReceiver);
			mGameGiftsDetailReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles both reply actions; the progress dialog is dismissed before any status check, so it
	 * never stays up after a reply.
	 */
	private class GameGiftsDetailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GIFT_DETAIL".equals(intent.getAction())) {
				int nativeCode = intent.getExtras().getInt(
						"cn.com.prinofen.logic.EXTRA_GAME_GIFT_DETAIL_STATUS");
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// On status 200 the serialized detail is read and mAppType and statisticsid are
				// copied before setView, so the listeners it installs can use them. Any other
				// status shows only the failed image.
				if (nativeCode == 200) {
					info = (GameGiftDetailInfo) intent.getExtras()
							.getSerializable(
									"cn.com.prinofen.logic.EXTRA_GAME_GIFT_DETAIL");
					mAppType = info.getmAppType();
					statisticsid = info.getStatisticsid();
					setView();
				} else {
					mFaildView.setVisibility(View.VISIBLE);
					mParentLayout.setVisibility(View.GONE);
					mBtnParentLayout.setVisibility(View.GONE);
				}
			} else if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_GIFT".equals(intent.getAction())) {
				if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_GIFT".equals(intent.getAction())) {
					if (null != mProgressDialog && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Two status levels: the request status must be 200, then the gift status
					// decides the outcome: 0 claimed, 3 cannot be claimed, 4 already claimed, and
					// any other value a send-failure toast.
					int listStatus = intent.getExtras().getInt(
							"cn.com.prinofen.logic.EXTRA_GAME_GET_GIFT_DETAIL_STATUS");
					if (listStatus == 200) {
						int nativeCode = intent.getExtras().getInt(
								"cn.com.prinofen.logic.EXTRA_GAME_GET_GIFT_STATUS");
						// 成功
						if (nativeCode == 0) {
							// The button enters the claimed state before the dialog is built, so
							// it keeps that state whichever dialog button is pressed.
							isHaveGetGift = true;
							mBtngetGift.setText(getResources().getString(
									R.string.textview_game_gift_btn_have_get));
							AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
									GameGiftDetailActivity.this);
							builder.setTitle(R.string.public_dialog_title);
							builder.setMessage(getText(R.string.textview_game_gift_get_success));
							builder.setPositiveButton(
									getText(R.string.textview_game_gift_use_now),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int i) {
											dialog.dismiss();
											BehaviorTally
													.recordPageTraceWithPage(
															"002",
															statisticsid,
															"017",
															160090012);
											if (DownloadManager.isPackageInstalled(
													info.getmAppLaunch(),
													GameGiftDetailActivity.this)) {
												DownloadManager
														.launchApp(
																info.getmAppLaunch(),
																GameGiftDetailActivity.this);
											} else {
												// Unlike the page button, this path gives the
												// description page info.getmAppId() rather than the
												// appId extra.
												Intent intent = new Intent(
														GameGiftDetailActivity.this,
														GameDescriptionActivity.class);
												intent.putExtra(
														"cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID",
														info.getmAppId());
												startActivity(intent);
											}
										}
									});
							builder.setNegativeButton(
									getText(R.string.textview_game_gift_have_know),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int i) {
											dialog.dismiss();
											BehaviorTally
													.recordPageTraceWithPage(
															"002",
															statisticsid,
															"016",
															160090012);
											// Repeats the claimed state already set when the
											// dialog opened.
											isHaveGetGift = true;
											mBtngetGift.setText(getResources()
													.getString(
															R.string.textview_game_gift_btn_have_get));

										}
									});
							builder.show();

						} else if (nativeCode == 3) {
							AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
									GameGiftDetailActivity.this);
							builder.setTitle(R.string.public_dialog_title);
							builder.setMessage(getText(R.string.textview_game_gift_cannot_get_gift));
							builder.setPositiveButton(
									getText(R.string.textview_game_gift_have_know),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int i) {
											dialog.dismiss();
											BehaviorTally
													.recordPageTraceWithPage(
															"002",
															statisticsid,
															"018",
															160090013);
										}
									});
							builder.show();
						} else if (nativeCode == 4) {// 已经领取过
							// Already claimed: only the button changes, with no dialog.
							isHaveGetGift = true;
							mBtngetGift.setText(getResources().getString(
									R.string.textview_game_gift_btn_have_get));
						} else {
							DialogToasts.makeToastFromResource(
									GameGiftDetailActivity.this,
									R.string.nativecode_error_toast_request_send_failed,
									Toast.LENGTH_LONG).show();
						}
					} else {
						DialogToasts
								.makeToastFromResource(
										GameGiftDetailActivity.this,
										R.string.nativecode_error_toast_request_send_failed,
										Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

}
