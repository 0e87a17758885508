/*
 * Shows one group's profile screen and lets the viewer change its settings; the group is keyed by
 * the uri in mUri, and each row adapts to the viewer's identity value. onCreate resolves the uri
 * from the intent and registers PGroupInfoReceiver. It then asks the logic layer for fresh info
 * and labels, and fills the screen in one of two ways: from the local group row through initData
 * and updateUserInfoInTime, or, when no local row exists, from intent extras through
 * showPGroupInfoFromUri. A ContentObserver re-runs updateUserInfoInTime whenever the group
 * provider changes. Three worker threads fetch news visibility, location and news images, and
 * their results reach the main thread as MyHandler messages. Settings changes go out as intents
 * through sendAction, and the ActionCallback replies confirm or restore switch states and show
 * toasts.
 */
package cn.com.prinofen.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.common.biz.extras.ConversationExtras;
import cn.com.prinofen.common.biz.extras.ConversationFinishExtras;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.AtFriendStore;
import cn.com.prinofen.util.CloudServiceHelper;
import cn.com.prinofen.util.MemberLimitUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VipDialogUtil;
import cn.com.prinofen.util.VipOpenUtil;
import cn.com.prinofen.util.VoipCheckHelper;
import cn.com.prinofen.util.category.RecommendTagSourceHolder;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.PrinofenFlowLayout;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.prinofen.view.GroupLabelView;
import cn.com.prinofen.zxing.qrcode.activity.QRBusinessCardActivity;

import com.chinaMobile.MobileAgent;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.PersonGroupData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PGroupInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys shared with the map and group-news screens; onClick fills them with the numeric
	 * group id, the name and the uri before starting those screens by implicit action.
	 */
	public static final String EXTRA_SEND_BROADCAST_GROUP_URI = "send_broadcast_group_uri";
	public static final String EXTRA_SEND_BROADCAST_GROUP_ID = "send_broadcast_group_id";
	public static final String EXTRA_SEND_BROADCAST_GROUP_NAME = "send_broadcast_group_name";
	/**
	 * The SHOW_INFO_* keys let a caller pass group details for a viewer with no local group row;
	 * showPGroupInfoFromUri reads them, and the receiver also reads SHOW_INFO_JOINTYPE from the
	 * group-info reply.
	 */
	public static final String SHOW_INFO_BY_URI = "SHOW_INFO_BY_URI";
	public static final String SHOW_INFO_NAME = "SHOW_INFO_NAME";
	public static final String SHOW_INFO_PHOTO_URL = "SHOW_INFO_PHOTO_URL";
	public static final String SHOW_INFO_INTRODUCE = "SHOW_INFO_INTRODUCE";
	public static final String SHOW_INFO_MEMBERS = "SHOW_INFO_MEMBERS";
	public static final String SHOW_INFO_JOINTYPE = "SHOW_INFO_JOINTYPE";
	public static final String SHOW_INFO_CATEGORY = "SHOW_INFO_CATEGORY";
	/**
	 * When the launching intent carries this action, the send-message button finishes this screen
	 * instead of opening another conversation, and the fast-join row passes this activity's
	 * hashCode along.
	 */
	public static final String ACTION_FROM_CONVERSATION = "ACTION_FROM_CONVERSATION";

	private static final String fTag = "PGroupInfoActivity";

	/* 云端聊天记录 */
	private View mViewCloudRecord;

	/* 设置聊天背景 */
	private View mViewSetChatBackground;

	private View mPGroupNewFileMarkView;
	/**
	 * Unread group-file notices for this group, loaded from UserShareStore under "group_file_"
	 * plus the uri; a value above zero shows mPGroupNewFileMarkView, and opening the file list
	 * writes 0 back.
	 */
	private int unReadGroupFileNtfyCount = 0;

	private View layoutCommonLineNotice;

	private ImageView mPortraitImageView;
	private TextView mPGroupNameTextView;
	private TextView mPGroupIDTextView;
	private TextView mPGroupMembersNumTextView;

	private ImageView mPGroupNameEdit;
	private ImageView mPGroupNoticeEdit;
	private View mPGroupLookMembersLinear;

	private View btn_pgroup_send_message;
	private View btn_pgroup_record_clear;

	/* 清除聊天记录的间隔 */
	private View mViewClearCloudSpace;
	private LinearLayout mPGroupReceiveMessageLiear;
	private LinearLayout mPGroupCategory;
	private TextView pgroup_info_setting_massage_textview;

	private View btn_pgroup_add_group;

	private View btn_pgroup_info_exit;
	private View btn_pgroup_option;

	private LinearLayout inner_line;
	private View pgroup_info_category_space;

	private View pgroup_info_category_top_line;
	private View view_between_clear_add;

	// 群简介
	private TextView mPGroupBriefTextView;

	// 群动态可见性设置
	private LinearLayout mPGroupDyimicSet;
	private TextView mPGroupTextViewDyimicSet;
	private LinearLayout mPGroupDyimicBodySet;
	private LinearLayout mPGroupAddress;
	// 群分类设置
	private View mPGroupCatgoryImageView;
	private TextView mPGroupTextViewCategory;

	private TextView mPGroupTextViewLocation;

	private View mPGroupDyimicImageView;

	private View mPGroupBriefView;
	private View mPGroupBriefImageView;
	private View mPGroupNoticeImageView;
	private View mPGroupFileView;
	private TextView mPGroupNoticeTextView;
	private View mPGroupNoticeView;
	private View view_between_multi_btn_gs_ss;

	private TextView mPGroupVerify;

	private View mSendSms;
	private TextView mSendSmsText;

	private View view_between_multi_add;

	private View mInviteJionGroup;
	private View mInviteJionGroupTopLine;

	private View mViewRecordLine;
	private View mViewCategoryLine;

	/* 群动态外的虚线 */
	private View pgroup_dyimic_set_line;

	private View mPGroupMultiplayerPhone;
	private TextView mMultPersonPhoneTextView;

	/**
	 * Numeric group id held as text; the address, news and bulk-SMS actions turn it into a number
	 * with Long.parseLong or Integer.parseInt, so it must contain digits only by then.
	 */
	private String mPGroupID;
	private String mPGroupName;
	/**
	 * Member count as text from the row or the info reply; doInviteJoinGroup parses it with
	 * Integer.valueOf for the member-limit check.
	 */
	private String mPGroupMemberNum;
	private String mPGroupNoticeContent;
	private String mPGroupIntroduceContent;
	private String mPGroupCategoryContent;

	private PGroupInfoReceiver infoReceiver;

	/**
	 * Backs the ContentObserver and is created lazily by initData; the MyHandler in the field
	 * handler receives worker-thread results instead, and onDestroy clears the queues of both.
	 */
	private Handler mHandler;

	private ContentObserver mGroupObserver;

	private Thread mPGroupChannel;
	private Thread mPGroupChannelVisual;
	private Thread mPGroupChannelOption;

	private Thread mPGroupLocation;

	private Thread mPGroupLocationHandler;

	private ImageView mPGroupLookMembers;

	/**
	 * Cursor on this group's local row. Each initData call replaces it, the observer requeries
	 * whichever cursor is stored here, and onDestroy closes it.
	 */
	public Cursor mCursor;

	/**
	 * Shared by showMessageSetDialog and showValidTypeSetDialog, so while either dialog is
	 * showing, a tap on the other row opens nothing.
	 */
	private Dialog messageSetDialog;
	private Dialog recordClearDialog;
	private ProgressDialogF mProgressDialog;

	private PrinofenFlowLayout mFlowLayout; // 群标签flowlayout
	private LinearLayout mGroupLabels; // 群标签
	private LinearLayout mGroupLabelsShow; // 群标签是否显示
	private LinearLayout mLinearGroupLabelsShow; // 群标签总layout是否显示
	/**
	 * Comma-separated labels from the row's labels column, drawn by showGroupLabels and handed to
	 * the label editor when non-empty.
	 */
	private String groupLabels; // 群标签
	private View mPGroupLabelsImageView; // 群标签进入下箭头

	private File mPortraitDir;
	/**
	 * portrait_crc from the row; it is part of the portrait url and is passed to the HD-portrait
	 * and QR screens.
	 */
	private String crc;

	/**
	 * Last built portrait url; the group-news screen receives it as an extra.
	 */
	private String photoUrl;

	/**
	 * Group uri used as the selection value in every local query and as the group extra in every
	 * request sent from here.
	 */
	private String mUri;

	/**
	 * Two visibility texts built by initGroupsDymic: index 0 means anyone may see group news,
	 * index 1 means members only. updateDyimicSetView and the visibility dialog index into it, so
	 * flags 0 and 1 need it built first.
	 */
	String[] groupLocationItems;

	private Dialog dycmicSetDialog;

	private LinearLayout mQRcodeView;

	private LinearLayout mValidType; // 认证方式

	/**
	 * Join approval type. A value of 2 makes the join button show a refusal toast without sending
	 * any request. It is set from the row, from the PersonGroupData identity or from the
	 * SHOW_INFO_JOINTYPE text, where an empty text counts as 0.
	 */
	private int join_approved_type;

	/**
	 * sort and sortId arrive with the ACTION_SORT_CALL_BACK broadcast; reSetGroupCatgory sends
	 * sortId as the new category id.
	 */
	private String sort;

	private String sortId = "";

	private ImageView mPgroup1k;

	private LinearLayout mReceiveGroupMsm;
	private View groupInfoReceiveMsmLine;

	/* 本机号码是否为绑定的中国移动号码 */
	private boolean isBoundPhone;

	/**
	 * Raw sms_receive_policy from the row. A value of 1 draws the SMS switch on, and any nonzero
	 * value is attached to message-policy updates in showMessageSetDialog.
	 */
	private int mGroupSmsReceiveStatus;

	private PrinofenSwitch mSwitchSettingReceiveMsm;

	private LinearLayout mLinearApproveMemberInvite;
	private PrinofenSwitch mLinearApproveMemberInviteButton;
	private View mApproveMemberInviteLine;

	private TextView mValidTypeText;
	private View lineValidType;

	// 入群验证类型
	private int validType = -1;

	// 当前号码的运营商状态
	private int myCarrierStatus = 0;

	/**
	 * Marks "not read yet" both for notify_status and for the news-visibility flag passed to
	 * updateDyimicSetView.
	 */
	private static final int DEFAULT_FLAG = -1;

	/**
	 * Set once the cloud-record row is tapped; from then on, the send-message button opens a
	 * conversation even when this screen was launched from one.
	 */
	private boolean lookCloudRecord = false;

	/**
	 * Message policy 1 to 3 from msg_receive_policy, or -1 until a row is read. It selects the
	 * shown label and the preselected dialog item, and it is sent with SMS-switch updates once it
	 * is not -1.
	 */
	int notify_status = DEFAULT_FLAG;

	/* 个人在群中的状态值 */
	private int mIdentity;
	/**
	 * Identity values drive the screen: 1 or 2 pass hasGroupAdmin, 1 alone passes isGroupOwner, 3
	 * gets the member rows, and 4 and 5 get the join button. mIsApplyer is set only for identity 4
	 * and switches the exit texts and toasts to the delete wording.
	 */
	private boolean mIsApplyer;

	/**
	 * enable_member_invited from the row: 1 draws the allow-invite switch on, and 2 with a viewer
	 * who is not an admin hides the invite entry.
	 */
	private int mEnableMemberInvite;

	/**
	 * True when onCreate found no local row for the given uri; for identity 4 it also makes the
	 * exit button visible.
	 */
	private boolean notGroupMember;

	private LinearLayout linearPgroupOpenFastJoin;

	private View pgroupInfoOpenFastJoinLine;

	/* 当前的群分类id */
	String currentCatgory = null;

	/**
	 * Request code for the contact picker; the map screen uses request code 2, and
	 * onActivityResult tells the two apart.
	 */
	private static final int GET_ADD_MEMBERLIST_CODE = 1005;

	/**
	 * Handler 消息类型
	 */
	public static final int GROUP_NEW_INFO_SETIING = 1;
	/**
	 * GROUP_NEW_INFO_SETIING carries the visibility option, GROUP_LOCATION a marker name and
	 * GROUP_NEW_INFO one Temp image. setPGroupLocation reuses the first two values to choose
	 * between the select-address and the unset-address texts.
	 */
	public static final int GROUP_LOCATION = 2;
	public static final int GROUP_NEW_INFO = 3;

	private Handler handler;

	/**
	 * Latest marker name, from the map screen's result or from the location thread.
	 */
	private String markerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log(fTag + "-->onCreate");
		}
		setContentView(R.layout.activity_pgroup_info);
		setTitle(R.string.textview_pgroup_info);

		// findViews has to run before setListener and everything after it, because both read the
		// view fields it fills.
		findViews();
		setListener();

		// groupLocationItems is still null here; only the -1 branch is used, and it just makes the
		// news row untappable until the real flag arrives.
		updateDyimicSetView(DEFAULT_FLAG);

		// Created on the main thread, so the worker threads started by initGroupsDymic post back
		// onto it; it must exist before those threads start.
		handler = new MyHandler(this);
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		if (!mPortraitDir.exists()) {
			mPortraitDir.mkdirs();
		}
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));

		String groupUri = null;
		PersonGroupData data = null;
		try {
			// The conversation target is expected as a uri string. When it is not a string, mUri
			// stays null and the same extra is read below as a PersonGroupData.
			mUri = getIntent().getStringExtra(
					"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		} catch (ClassCastException e) {
			PrinofenLog.warn(fTag, e.getMessage());
		}

		// SHOW_INFO_BY_URI supplies the uri directly; a PersonGroupData found below replaces it.
		groupUri = getIntent().getStringExtra(SHOW_INFO_BY_URI);

		// With no string target, a PersonGroupData under the same key supplies the uri, and later
		// the details for the stranger view.
		if (mUri == null) {
			data = (PersonGroupData) getIntent().getExtras().get(
					"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			if (data != null) {
				groupUri = data.getGroupuri();
			}

		}

		// Registered before any request goes out, so a reply broadcast under the info action is
		// received; the same receiver also handles the category, member-count, stranger-info and
		// new-file broadcasts.
		infoReceiver = new PGroupInfoReceiver();

		IntentFilter intentFilter = new IntentFilter(
				"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_INFO_DATA");

		intentFilter.addAction("PGroupCreateActivity.ACTION_SORT_CALL_BACK");
		intentFilter
				.addAction("cn.com.prinofen.activity.CropImageActivity.ACTION_GROUP_PORTRAIT_CHANGED");

		intentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_FINISH_PGROUP_INFO");

		intentFilter
				.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_MEMBER_NUM");
		intentFilter
				.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_STRANGER_INFO");

		intentFilter.addAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_NEW_FILE_NOTIFY");

		AppReceivers.register(this, infoReceiver, intentFilter);

		// With a uri from SHOW_INFO_BY_URI or PersonGroupData, the local group table decides the
		// path. No row marks the viewer as a non-member and fills the screen from the passed data;
		// a row loads the screen normally.
		if(groupUri!=null){
			mUri=groupUri;
			// Info and label requests go out on both paths; the info reply reaches
			// PGroupInfoReceiver, which may call initData again.
			sendAction(new Intent(
					"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_INFO_DATA").putExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri));
			sendAction(new Intent(
					"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LABEL_DATA").putExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri));
			
			Cursor cursor=null;
			try{
				cursor=getContentResolver().query(ProviderUris.pgGroupUri, null,
						"uri=?", new String[]{groupUri}, null);
				// BEHAVIOR_INFO_EXTRA only decides whether a trace is recorded, with one trace id
				// for the non-member path and another for the member path.
				String infoExtra=getIntent().getStringExtra("BEHAVIOR_INFO_EXTRA");
				if(cursor==null||cursor.getCount()<1){
					notGroupMember=true;
					showPGroupInfoFromUri(groupUri, data);
					if(infoExtra!=null&&!infoExtra.isEmpty()){
						BehaviorTally.recordTrace(160080006);
						
					}
				}else{
					initData();
					if(infoExtra!=null&&!infoExtra.isEmpty()){
						BehaviorTally.recordTrace(160080007);
						
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
			
		}else{
			// Without such a uri, mUri comes from the string target, and initData finishes the
			// activity if no local row exists.
			sendAction(new Intent(
					"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_INFO_DATA").putExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri));
			sendAction(new Intent(
					"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LABEL_DATA").putExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri));
			initData();
		}
		registerFinishActivityReceiver(mUri);

		// 初始化群动态
		initGroupsDymic(mUri);
		// Uses mIdentity as initData left it; on the non-member path it is still 0, and nothing
		// changes.
		updateDyimicView();
		//初始化未读群文件数量，默认是0
		unReadGroupFileNtfyCount = PrinofenConfig.UserShareStore.getInt(
				"group_file_" + mUri, 0);
		if(unReadGroupFileNtfyCount>0){
			PrinofenLog.debug("gfn", "未读群文件数量:" + unReadGroupFileNtfyCount);
			mPGroupNewFileMarkView.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Identity 1 or 2 gets an empty hint and a tappable news row, and identity 3 gets a prompt
	 * text and a tappable row; other values leave the row as updateDyimicSetView drew it.
	 */
	private void updateDyimicView(){
		if (mIdentity == 1 || mIdentity == 2) {

			setDyimicHideText("");
			setDyimicClick(true);
			mPGroupDyimic.setVisibility(View.VISIBLE);
		} else if (mIdentity == 3) {
			setDyimicClick(true);
			setDyimicHideText(this.getResources().getString(
					R.string.textview_groups_click_release_dyimic));

			mPGroupDyimic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each tappable row routes to onClick by view id; the two switches get their own change
	 * listeners instead.
	 */
	private void setListener() {
		linearPgroupOpenFastJoin.setOnClickListener(this);
		mPGroupDyimic.setOnClickListener(this);
		mPGroupNameEdit.setOnClickListener(this);
		mPGroupNoticeEdit.setOnClickListener(this);// 编辑群通告
		mPGroupLookMembersLinear.setOnClickListener(this);
		btn_pgroup_send_message.setOnClickListener(this);
		btn_pgroup_record_clear.setOnClickListener(this);
		mPGroupReceiveMessageLiear.setOnClickListener(this);
		btn_pgroup_add_group.setOnClickListener(this);
		btn_pgroup_info_exit.setOnClickListener(this);
		mPGroupDyimicSet.setOnClickListener(this);
		mPGroupAddress.setOnClickListener(this);
		mPGroupBriefView.setOnClickListener(this);
		mPGroupNoticeView.setOnClickListener(this);
		mPGroupFileView.setOnClickListener(this);
		mViewCloudRecord.setOnClickListener(this);
		mViewSetChatBackground.setOnClickListener(this);
		mSendSms.setOnClickListener(this);
		mQRcodeView.setOnClickListener(this);
		mPortraitImageView.setOnClickListener(this);
		mPGroupCategory.setOnClickListener(this);
		mPgroupNameLinear.setOnClickListener(this);
		// The multi-person phone row reacts to taps only for users that isMultiPersonPhoneUser
		// accepts; findViews also greys its icon and text for the others.
		if (!isMultiPersonPhoneUser()) {
			mPGroupMultiplayerPhone.setClickable(false);
		} else {
			mPGroupMultiplayerPhone.setOnClickListener(this);
		}

		mInviteJionGroup.setOnClickListener(this); // 邀请加入群
		
		mSwitchSettingReceiveMsm
				.setOnCheckedChangeListener(new mSettingReceiveMsmListener()); // 群短信接收状态设置开关的事件监听

		mLinearApproveMemberInviteButton
				.setOnCheckedChangeListener(new mApproveMemberInviteListener());

		mValidType.setOnClickListener(this);

		mGroupLabels.setOnClickListener(this);
	}

	private LinearLayout mPgroupNameLinear;

	/**
	 * Sends the allow-member-invite setting whenever the switch changes: 1 for on and 2 for off,
	 * together with the group uri and name. The switch is redrawn at once and
	 * doSetApproveMemberInviteAction corrects it from the reply. Without a network only a toast is
	 * shown and nothing is sent.
	 */
	class mApproveMemberInviteListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean b) {
			BehaviorTally.recordTraceType(160040273, 21);
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				DialogToasts.makeToastFromResource(getApplicationContext(),
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_GROUPINFO");
				intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);
				intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME", mPGroupName);
				// Example: switching on sends 1 and draws switch_on; if the server then returns 2,
				// the callback flips the switch back off.
				if (b) {
					// 打开开关
					PrinofenLog.debug("PGroupInfoActivity", "允许成员邀请： 开关open");

					intent.putExtra(
							"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_STATUS", 1);

					mLinearApproveMemberInviteButton
							.setBackgroundResource(R.drawable.switch_on);
					mLinearApproveMemberInviteButton.checkedChangeRight();
				} else {
					PrinofenLog.debug("PGroupInfoActivity", "不允许成员邀请： 开关closed");

					intent.putExtra(
							"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_STATUS", 2);

					mLinearApproveMemberInviteButton
							.setBackgroundResource(R.drawable.switch_off);
					mLinearApproveMemberInviteButton.checkedChangeLeft();
				}
				doSetApproveMemberInviteAction(intent);
			}
		}
	}

	/**
	 * On status 200 it compares the requested invite status with the returned one. When they
	 * differ, the switch is redrawn to the returned value, where only 1 counts as on. Other status
	 * codes leave the switch as the listener drew it.
	 */
	private void doSetApproveMemberInviteAction(Intent intent) {
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				int memberInviteStatus = intent
						.getIntExtra(
								"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_STATUS",
								-1);
				int memberInviteReturnStatus = intent
						.getIntExtra(
								"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_RETURN_STATUS",
								-1);

				switch (statusCode) {
				case 200:
					PrinofenLog.debug("PGroupInfoActivity", "memberInviteStatus"
							+ memberInviteStatus
							+ "memberInviteReturnStatus"
							+ memberInviteReturnStatus);

					// 服务器返回的状态与请求不一致时，按返回状态还原开关
					if (memberInviteStatus != memberInviteReturnStatus) {
						boolean inviteReturnStatusBool = memberInviteReturnStatus == 1 ? true
								: false;
						if (inviteReturnStatusBool) {
							// 设置开关ON状态
							mLinearApproveMemberInviteButton
									.setBackgroundResource(R.drawable.switch_on);
							mLinearApproveMemberInviteButton
									.checkedChangeRight();
						} else {
							// 设置开关OFF状态
							mLinearApproveMemberInviteButton
									.setBackgroundResource(R.drawable.switch_off);
							mLinearApproveMemberInviteButton
									.checkedChangeLeft();
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 设置群短信接收状态
	 */
	private void doSetPGSmsAction(Intent intent) {

		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent data) {
				int stateCode = data.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				// The returned SMS status defaults to 1 when the extra is absent, so a 200 reply
				// without it draws the switch on; any other value draws it off.
				boolean isReviceSms = data
						.getIntExtra(
								"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS",
								1) == 1 ? true
								: false;

				// Replies other than 200 keep whatever state the listener drew before sending.
				switch (stateCode) {
				case 200:
					// 设置成功
					if (isReviceSms) {
						// 设置开关ON状态
						mSwitchSettingReceiveMsm
								.setBackgroundResource(R.drawable.switch_on);
						mSwitchSettingReceiveMsm.checkedChangeRight();
					} else {
						// 设置开关OFF状态
						mSwitchSettingReceiveMsm
								.setBackgroundResource(R.drawable.switch_off);
						mSwitchSettingReceiveMsm.checkedChangeLeft();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Sends the personal SMS-receive setting, 1 for on and 2 for off. The known message policy is
	 * attached under the conversation-target key so that this update carries it too;
	 * showMessageSetDialog does the reverse and attaches the SMS status to a policy change.
	 */
	class mSettingReceiveMsmListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean b) {

			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				DialogToasts.makeToastFromResource(getApplicationContext(),
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(
						"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO");
				if (notify_status != -1)
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							notify_status);
				intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);

				if (b) {
					// 打开开关
					PrinofenLog.debug("PGroupInfoActivity", "群短信设置： 开关open");

					intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS",
							1);

					mSwitchSettingReceiveMsm
							.setBackgroundResource(R.drawable.switch_on);
					mSwitchSettingReceiveMsm.checkedChangeRight();
				} else {
					PrinofenLog.debug("PGroupInfoActivity", "群短信设置： 开关closed");

					intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS",
							2);

					mSwitchSettingReceiveMsm
							.setBackgroundResource(R.drawable.switch_off);
					mSwitchSettingReceiveMsm.checkedChangeLeft();
				}
				doSetPGSmsAction(intent);
			}
		}
	}

	private View mPGroupDyimic;

	/**
	 * 初始化布局控件。
	 */
	private void findViews() {
		mPortraitImageView = (ImageView) findViewById(R.id.imageview_pgroup_info_portrait);
		mPGroupNameTextView = (TextView) findViewById(R.id.textview_pgroup_info_name);
		mPgroupNameLinear = (LinearLayout) findViewById(R.id.linear_pgroup_name);

		mPGroupVerify = (TextView) findViewById(R.id.textview_verify);
		mPGroupNameEdit = (ImageView) findViewById(R.id.imageview_edit_pgroup_info_name);
		
		mPGroupDyimic = findViewById(R.id.ll_groups_dyimic);
		
		mPGroupIDTextView = (TextView) findViewById(R.id.textview_pgroup_num);
		mPGroupNoticeEdit = (ImageView) findViewById(R.id.imageview_pgroup_edit_notice);
		mPGroupLookMembersLinear = findViewById(R.id.linear_pgroup_look_members);
		mPGroupMembersNumTextView = (TextView) findViewById(R.id.textview_pgroup_info_members_num);

		mPGroupLookMembers = (ImageView) findViewById(R.id.imageview_pgroup_look_members);

		btn_pgroup_send_message = findViewById(R.id.btn_pgroup_send_message);
		// 清除本地聊天记录
		btn_pgroup_record_clear = findViewById(R.id.mClearNativeRecord);

		mPGroupReceiveMessageLiear = (LinearLayout) findViewById(R.id.linear_pgroup_info_receive_massage);
		mPGroupCategory = (LinearLayout) findViewById(R.id.linear_pgroup_info_category);
		pgroup_info_setting_massage_textview = (TextView) findViewById(R.id.pgroup_info_setting_massage_textview);

		btn_pgroup_add_group = findViewById(R.id.btn_pgroup_add_group);
		textview_pgroup_info_exit = (TextView) findViewById(R.id.textview_pgroup_info_exit);
		btn_pgroup_info_exit = findViewById(R.id.btn_pgroup_info_exit);
		btn_pgroup_option = findViewById(R.id.btn_pgroup_option);
		pgroup_info_category_space = findViewById(R.id.pgroup_info_category_space);
		pgroup_info_category_top_line = findViewById(R.id.pgroup_info_category_top_line);
		view_between_clear_add = findViewById(R.id.view_between_clear_add);

		mPGroupBriefTextView = (TextView) findViewById(R.id.tv_groups_brief);

		mPGroupDyimicSet = (LinearLayout) findViewById(R.id.linear_pgroup_dyimic_set);
		inner_line = (LinearLayout) findViewById(R.id.inner_line);
		mPGroupDyimicBodySet = (LinearLayout) findViewById(R.id.image_body_layout);
		mPGroupAddress = (LinearLayout) findViewById(R.id.rl_group_address);

		mPGroupTextViewDyimicSet = (TextView) findViewById(R.id.pgroup_dycmic_setting_textview);

		mPGroupTextViewCategory = (TextView) findViewById(R.id.tv_groups_category);
		mPGroupTextViewLocation = (TextView) findViewById(R.id.group_location_text);

		mPGroupBriefView = findViewById(R.id.linear_pgroup_brief);
		mPGroupBriefImageView = findViewById(R.id.imageview_pgroup_brief);

		mPGroupNoticeView = findViewById(R.id.linear_pgroup_info_notice);
		mPGroupFileView = findViewById(R.id.linear_pgroup_info_file);

		mPGroupNoticeTextView = (TextView) findViewById(R.id.textview_groups_notice);
		mPGroupNoticeImageView = findViewById(R.id.imageview_pgroup_notice);
		layoutCommonLineNotice = findViewById(R.id.layout_common_line_notice);

		mPGroupDyimicImageView = findViewById(R.id.iamgeview_dyimic);

		mPGroupMultiplayerPhone = findViewById(R.id.btn_pgroup_multiplayer_phone);

		view_between_multi_add = findViewById(R.id.view_between_multi_add);
		view_between_multi_btn_gs_ss = findViewById(R.id.view_between_multi_btn_gs_ss);
		mViewRecordLine = findViewById(R.id.group_info_record_line);
		mViewCategoryLine = findViewById(R.id.group_info_category_line);

		// 二维码
		mQRcodeView = (LinearLayout) findViewById(R.id.linear_pgroup_qrcode);
		pgroup_dyimic_set_line = findViewById(R.id.linear_pgroup_dyimic_set_line);

		mViewClearCloudSpace = findViewById(R.id.mClearNativeRecord_space);

		mPGroupCatgoryImageView = findViewById(R.id.arrow_groups_catgory);
		linearPgroupOpenFastJoin = (LinearLayout) findViewById(R.id.linear_pgroup_open_fast_join);

		pgroupInfoOpenFastJoinLine = findViewById(R.id.pgroup_info_open_fast_join_line);

		mMultPersonPhoneTextView = (TextView) findViewById(R.id.tv_multi_person_phone);

		// Users that isMultiPersonPhoneUser rejects get the group_data_phone_no icon and grey text
		// on the phone row.
		if (!isMultiPersonPhoneUser()) {
			Drawable logoh = getResources().getDrawable(
					R.drawable.group_data_phone_no);
			mMultPersonPhoneTextView.setCompoundDrawablesWithIntrinsicBounds(
					null, logoh, null, null);
			mMultPersonPhoneTextView.setTextColor(getResources().getColor(
					R.color.gray_cccccc));
		}

		TextView tv_dyimic = (TextView) findViewById(R.id.tv_dyimic);
		tv_dyimic.setText(getResources().getString(
				R.string.textview_groups_dyimic));
		tv_dyimic.setTextColor(getResources().getColor(R.color.gray_878787));

		mViewCloudRecord = findViewById(R.id.mViewCloudRecord);
		// 设定群聊天背景
		mViewSetChatBackground = findViewById(R.id.mViewSetChatBackground);

		mSendSms = findViewById(R.id.send_group_sms);
		mSendSmsText = (TextView) findViewById(R.id.textview_pgroup_send_sms);

		mInviteJionGroup = findViewById(R.id.invite_jion_group);
		mInviteJionGroupTopLine = findViewById(R.id.pgroup_info_invite_top_line);

		// 群短信接收状态设置开关
		mReceiveGroupMsm = (LinearLayout) findViewById(R.id.linear_pgroup_info_receive_msm);
		mSwitchSettingReceiveMsm = (PrinofenSwitch) findViewById(R.id.pgroup_info_setting_msm);
		groupInfoReceiveMsmLine = findViewById(R.id.group_info_receive_msm_line);

		mValidType = (LinearLayout) findViewById(R.id.linear_pgroup_info_valid_Type);
		lineValidType = findViewById(R.id.group_info_valid_Type_line);

		mValidTypeText = (TextView) findViewById(R.id.pgroup_info_valid_Type_textview);

		mLinearApproveMemberInvite = (LinearLayout) findViewById(R.id.linear_pgroup_info_approve_member_invite);
		mLinearApproveMemberInviteButton = (PrinofenSwitch) findViewById(R.id.pgroup_info_approve_member_invite_button);

		mApproveMemberInviteLine = findViewById(R.id.pgroup_info_approve_member_invite);

		mPgroup1k = (ImageView) findViewById(R.id.imageview_pgroup_1k);

		mLinearGroupLabelsShow = (LinearLayout) findViewById(R.id.ll_group_labels_show);
		mPGroupLabelsImageView = findViewById(R.id.arrow_groups_labels);
		
		mGroupLabels = (LinearLayout) findViewById(R.id.linear_pgroup_info_labels);
		mGroupLabelsShow = (LinearLayout) findViewById(R.id.ll_group_labels_info_show);
		mFlowLayout = (PrinofenFlowLayout) findViewById(R.id.ffl_group_labels_info);
		mPGroupNewFileMarkView = (ImageView) findViewById(R.id.imageview_new_file_ntfy);

		// Runs while mIdentity is still 0, so the cloud-record row and its spacer start hidden;
		// updateUserInfoInTime calls it again once the identity is known.
		reSetCloudRecordView();
	}

	/**
	 * 判断当前登录的用户是否为移动号码用户
	 * 
	 * @return
	 */
	private boolean isMultiPersonPhoneUser() {

		// Gives the same answer as isMobileNumber, which queries the user table on each call.
		return isMobileNumber();
	}

	/**
	 * Decides from the logged-in user's row. When the "mobile-no-dist" config value is empty and a
	 * carrier is stored, only CMCC or CMHK counts. Otherwise a non-empty mobile_no is parsed as a
	 * long and checked by MobileNumberChecker. With neither value the result is false, and a
	 * failed query leaves both empty.
	 */
	private boolean isMobileNumber() {
		Cursor cur = null;
		String mobile_no = "";
		String carrier = "";
		try {
			cur = getContentResolver().query(ProviderUris.userUri,
					new String[] { "mobile_no", "carrier" },
					"_id=? ",
					new String[] { String.valueOf(Account2.getUserId()) }, null);
			if (cur != null) {
				if (cur.moveToNext()) {
					mobile_no = cur.getString(cur
							.getColumnIndex("mobile_no"));
					carrier = cur.getString(cur.getColumnIndex("carrier"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		if (mobile_no == null) {
			PrinofenLog.warn(PGroupInfoActivity.class.getSimpleName(),
					"PgroupInfo " + "phoneNum == null");
		} else {
			PrinofenLog.warn(PGroupInfoActivity.class.getSimpleName(),
					"PgroupInfo " + "phoneNum ==" + mobile_no);
		}

		// Example: with no "mobile-no-dist" config and carrier "CMHK", the result is true without
		// looking at the number; once that config is set, the number alone decides.
		if (TextUtils.isEmpty(ConfigReader.readConfig(this, Account2
				.getLoginName(), "mobile-no-dist", null))
				&& !TextUtils.isEmpty(carrier)) {
			return (carrier.equals("CMCC") || carrier.equals("CMHK")) ? true
					: false;
		} else if (mobile_no != null && mobile_no.length() > 0) {
			boolean isMobile = MobileNumberChecker.isAnyMobileNumber(this,
					Long.parseLong(mobile_no));
			return isMobile ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * The cloud row needs both the cloud service and an identity from 1 to 3. The spacer is only
	 * ever hidden here, never shown again.
	 */
	private void reSetCloudRecordView() {
		if (CloudServiceHelper.getInstance().hasCloudService(this)
				&& mIdentity < 4 && mIdentity > 0) {
			mViewCloudRecord.setVisibility(View.VISIBLE);
		} else {
			mViewCloudRecord.setVisibility(View.GONE);
			mViewClearCloudSpace.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示群退出的结果
	 */
	private void showExitResult(Intent data) {
		dismissDialog();
		int statueCode = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		// The identity sent with the quit request comes back in the reply and chooses between the
		// owner wording and the member wording.
		int groupIdentity = data.getIntExtra(GroupExtras.PGROUP_IDENTITY, -1);

		switch (statueCode) {
		// Success closes this screen; any failure keeps it open and only shows a toast.
		case 200:
			if (groupIdentity == 1) {
				// 群主
				DialogToasts.makeToast(PGroupInfoActivity.this, String.format(
						getString(R.string.textview_pgroup_info_admin_exit_success),
						mPGroupName), Toast.LENGTH_LONG).show();
			} else {
				// 普通群成员
				DialogToasts.makeToastFromResource(PGroupInfoActivity.this,
						mIsApplyer ? R.string.textview_pgroup_info_delete_success
								: R.string.textview_pgroup_info_exit_success,
						Toast.LENGTH_LONG).show();
			}
			finish();
			break;

		default:
			if (groupIdentity == 1) {
				DialogToasts.makeToastFromResource(PGroupInfoActivity.this,
						R.string.textview_pgroup_info_admin_exite_fail,
						Toast.LENGTH_LONG).show();
			} else {
				// mIsApplyer picks the delete wording for an applicant's removal and the exit
				// wording for a member's.
				DialogToasts.makeToastFromResource(PGroupInfoActivity.this,
						mIsApplyer ? R.string.textview_pgroup_info_delete_fail
								: R.string.textview_pgroup_info_exit_fail,
						Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

	/**
	 * 显示群信息的修改结果
	 */
	private void showChangeInfoResult(Intent data) {
		dismissDialog();
		int statueCode = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

		// Success shows nothing; any other code, including -1 when the extra is absent, shows the
		// network-disconnected toast.
		switch (statueCode) {
		case 200:
			break;
		default:
			DialogToasts.makeToastFromResource(PGroupInfoActivity.this,
					R.string.hint_network_disconnected_setting,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 处理申请加入群返回的结果
	 * 
	 * @param data
	 */
	private void showJoinResult(Intent data) {
		// One toast per status code. A 200 reloads through initData, which closes the screen if
		// the local row still does not exist.
		dismissDialog();
		int statueCode = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (statueCode) {
		case 200:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_ok_new,
					Toast.LENGTH_LONG).show();
			initData();
			break;
		case 400:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_request_format_error,
					Toast.LENGTH_LONG).show();
			break;
		case 401:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_sensitive_word,
					Toast.LENGTH_LONG).show();
			break;
		case 403:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join__forbidden,
					Toast.LENGTH_LONG).show();
			break;
		case 404:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join__not_exist,
					Toast.LENGTH_LONG).show();
			break;
		case 461:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_already_member,
					Toast.LENGTH_LONG).show();
			break;
		case 416:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_highrank_freeze,
					Toast.LENGTH_LONG).show();
			break;
		case 520:
			String nickname = data
					.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME");
			DialogToasts.makeToast(
					this,
					String.format(
							getString(R.string.textview_pgroup_info_join_out_number),
							nickname), Toast.LENGTH_LONG).show();
			break;
		case 521:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_all_refused,
					Toast.LENGTH_LONG).show();
			break;
		case 522:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_send_max_limit,
					Toast.LENGTH_LONG).show();
			break;
		case 523:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_need_beapplied,
					Toast.LENGTH_LONG).show();
			break;

		case 409:
			// check if its vip
			if (Account2.hasServiceCode50()) {
				DialogToasts.makeToastFromResource(this,
						R.string.textview_pgroup_info_join_excess_total_vip,
						1).show();
			} else {
				// open vip
				new AlertDialogF.AlertDialogBuilder(this).setTitle(
						R.string.public_dialog_title).setMessage(
						R.string.textview_pgroup_info_join_excess_total)
						.setPositiveButton(
								R.string.textview_pgroup_info_open_vip,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										VipOpenUtil.openVip(PGroupInfoActivity.this);
										dialog.dismiss();
									}
								}).setNegativeButton(android.R.string.cancel,
								null).show();
			}
			break;
		case 1:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_agreed,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_refused,
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_wait_verify,
					Toast.LENGTH_LONG).show();
			break;
		case 202:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_reapply_sucess,
					Toast.LENGTH_LONG).show();
			break;

		default:
			// Arrays.binarySearch expects SC_SERVER_INNER_ERROR sorted ascending. A listed code
			// gives an index of 0 or more and the server-error toast; an unlisted code gives a
			// negative value and the send-failed toast. When offline, the network toast replaces
			// both.
			int i = Arrays.binarySearch(
					PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR, statueCode);
			if (NetworkUtil.isNetworkAvailable(this)) {
				if (i >= 0
						&& i < PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR.length) {
					DialogToasts.makeToastFromResource(this,
							R.string.textview_pgroup_info_join_server_inner_error,
							Toast.LENGTH_LONG).show();
				} else {
					DialogToasts.makeToastFromResource(this,
							R.string.textview_pgroup_info_join_send_fail,
							Toast.LENGTH_LONG).show();
				}
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Loads the local row, keeps it live through an observer, reads the user's carrier, and then
	 * draws everything through updateUserInfoInTime.
	 */
	private void initData() {
		if (mHandler == null) {
			mHandler = new Handler();
		}

		mCursor = this.getContentResolver().query(ProviderUris.pgGroupUri,
				null, "uri=?", new String[] { mUri }, null);

		// With no local row there is nothing to draw, so the screen closes; showJoinResult and the
		// receiver call this method again and get the same outcome.
		if (mCursor == null || mCursor.getCount() < 1) {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

			finish();
			return;
		}

		startManagingCursor(mCursor);
		// Registered once per activity on pgGroupUri with descendants. Any change requeries
		// mCursor, which is whatever cursor initData stored last, and redraws; onDestroy
		// unregisters it.
		if (mGroupObserver == null) {
			mGroupObserver = new ContentObserver(mHandler) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);

						if (mCursor != null && !mCursor.isClosed()) {
							mCursor.requery();
							updateUserInfoInTime(mCursor);
						}
					}
				};
			getContentResolver().registerContentObserver(ProviderUris.pgGroupUri,
					true, mGroupObserver);
		}

		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					Uri.withAppendedPath(ProviderUris.userUri,
							String.valueOf(Account2.getUserId())),
					new String[] { "carrier", "carrier_status" }, null,
					null, null);
			// Only a CMCC or CMHK carrier sets isBoundPhone and reads carrier_status into
			// myCarrierStatus; otherwise both keep their previous values.
			if (cursor != null && cursor.moveToNext()) {
				String strCarrier = cursor.getString(cursor
						.getColumnIndex("carrier"));
				// 如果本机号码是中国移动
				if (isBundCMCCPhone(strCarrier)) {
					isBoundPhone = true;
					myCarrierStatus = cursor.getInt(cursor
							.getColumnIndex("carrier_status"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		updateUserInfoInTime(mCursor);
	}

	/**
	 * 判断 CARRIER 是否为绑定的中国移动的号码
	 */

	public static boolean isBundCMCCPhone(String str) {
		// With the constants on the left, a null carrier returns false.
		return "CMCC".equals(str) || "CMHK".equals(str);
	}

	/**
	 * The SMS row is always made visible. Only View.VISIBLE enables it with the normal color; any
	 * other value leaves it shown but disabled and grey.
	 */
	private void setGroupSmsStatuse(int statuse) {
		// 短信的状态
		mSendSms.setVisibility(View.VISIBLE);
		if (statuse == View.VISIBLE) {
			mSendSms.setClickable(true);
			mSendSms.setEnabled(true);
			mSendSmsText.setEnabled(true);
			mSendSmsText.setTextColor(getResources().getColor(
					R.color.group_btn_title));
		} else {
			mSendSms.setClickable(false);
			mSendSms.setEnabled(false);
			mSendSmsText.setEnabled(false);
			mSendSmsText.setTextColor(getResources().getColor(
					R.color.gray_8a8a8a));
		}
	}

	/**
	 * 初始化行政地址
	 * 
	 * @param gropuLocation
	 */
	private void setPGroupLocation(int gropuLocation) {
		// Writes a placeholder only while the location text is empty, so a marker name already
		// shown is kept. GROUP_NEW_INFO_SETIING gives the select-address prompt used for admins
		// and GROUP_LOCATION the unset text; other values write nothing.
		if (mPGroupTextViewLocation != null
				&& TextUtils.isEmpty(mPGroupTextViewLocation.getText()
						.toString())) {
			switch (gropuLocation) {
			case GROUP_NEW_INFO_SETIING:
				mPGroupTextViewLocation.setText(getResources().getString(
						R.string.textview_groups_select_address));
				break;
			case GROUP_LOCATION:
				mPGroupTextViewLocation.setText(getResources().getString(
						R.string.textview_groups_unset_address));
				break;
			}
		}
	}

	/**
	 * Redraws the screen from the group row; called by initData and by the observer. mIsApplyer is
	 * reset first so that only identity 4 sets it again.
	 */
	private void updateUserInfoInTime(Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			mIsApplyer = false;

			// mIdentity is read before any helper below runs, because hasGroupAdmin and every
			// visibility helper depend on it.
			mIdentity = cursor.getInt(cursor
					.getColumnIndex("identity"));
			
			mGroupSmsReceiveStatus = mCursor.getInt(mCursor
					.getColumnIndex("sms_receive_policy"));

			mEnableMemberInvite = cursor.getInt(cursor
					.getColumnIndex("enable_member_invited"));
			if (mIdentity == 1) {
				linearPgroupOpenFastJoin.setVisibility(View.VISIBLE);
				pgroupInfoOpenFastJoinLine.setVisibility(View.VISIBLE);
			} else {
				linearPgroupOpenFastJoin.setVisibility(View.GONE);
				pgroupInfoOpenFastJoinLine.setVisibility(View.GONE);
			}

			// Identities of 0 or below also satisfy this test and show the file row.
			if (mIdentity <= 3) {
				mPGroupFileView.setVisibility(View.VISIBLE);
			} else {
				mPGroupFileView.setVisibility(View.GONE);
			}

			if (mIdentity <= 3 && mIdentity >= 1) {
				mViewSetChatBackground.setVisibility(View.VISIBLE);
			} else {
				mViewSetChatBackground.setVisibility(View.GONE);
			}

			reSetCloudRecordView();
			setAllowedInviteFriendsSwitchView(mIdentity);
			// Layout per identity: 1 and 2 get the management rows, 4 and 5 get the join button
			// and a reduced screen, and any other value, 3 included, gets the member layout with
			// send, exit and clear buttons.
			switch (mIdentity) {
			case 1:
				btn_pgroup_add_group.setVisibility(View.GONE);
				view_between_clear_add.setVisibility(View.GONE);

				btn_pgroup_option.setVisibility(View.VISIBLE);
				mPGroupDyimicSet.setVisibility(View.VISIBLE);

				inner_line.setVisibility(View.VISIBLE);
				mViewRecordLine.setVisibility(View.VISIBLE);
				mViewCategoryLine.setVisibility(View.VISIBLE);
				mPGroupAddress.setVisibility(View.VISIBLE);
				mPGroupAddress.setClickable(true);
				mPGroupCatgoryImageView.setVisibility(View.VISIBLE);
				// 默认短信这块改成可点击了
				setGroupSmsStatuse(View.VISIBLE);
				setPGroupLocation(GROUP_NEW_INFO_SETIING);

				break;
			case 2:
				mPGroupAddress.setVisibility(View.VISIBLE);
				mPGroupAddress.setClickable(true);

				btn_pgroup_option.setVisibility(View.VISIBLE);
				btn_pgroup_add_group.setVisibility(View.GONE);
				view_between_clear_add.setVisibility(View.GONE);
				mViewRecordLine.setVisibility(View.VISIBLE);
				mViewCategoryLine.setVisibility(View.VISIBLE);
				view_between_multi_btn_gs_ss.setVisibility(View.VISIBLE);
				mPGroupCatgoryImageView.setVisibility(View.VISIBLE);

				setPGroupLocation(GROUP_NEW_INFO_SETIING);
				setGroupSmsStatuse(View.VISIBLE);
				break;

			// Identity 4 marks the viewer as an applicant. The exit button, labeled delete, is
			// shown only when onCreate found no local row.
			case 4:
				if (notGroupMember) {
					btn_pgroup_info_exit.setVisibility(View.VISIBLE);
					view_between_clear_add.setVisibility(View.VISIBLE);
				}
				btn_pgroup_add_group.setVisibility(View.VISIBLE);

				mPGroupAddress.setVisibility(View.GONE);
				mPGroupAddress.setClickable(false);

				btn_pgroup_record_clear.setVisibility(View.GONE);
				btn_pgroup_send_message.setVisibility(View.GONE);
				mPGroupMultiplayerPhone.setVisibility(View.GONE);
				pgroup_info_category_space.setVisibility(View.GONE);
				pgroup_info_category_top_line.setVisibility(View.VISIBLE);
				btn_pgroup_option.setVisibility(View.GONE);

				mPGroupDyimicSet.setVisibility(View.GONE);
				mPGroupLookMembersLinear.setClickable(false);
				inner_line.setVisibility(View.GONE);
				mPGroupLookMembers.setVisibility(View.INVISIBLE);
				mPGroupReceiveMessageLiear.setVisibility(View.GONE);
				view_between_multi_btn_gs_ss.setVisibility(View.GONE);
				view_between_multi_add.setVisibility(View.GONE);
				mViewRecordLine.setVisibility(View.GONE);
				pgroup_dyimic_set_line.setVisibility(View.GONE);

				mPGroupCatgoryImageView.setVisibility(View.INVISIBLE);

				mViewCategoryLine.setVisibility(View.GONE);
				mPGroupVerify.setVisibility(View.VISIBLE);

				textview_pgroup_info_exit.setText(getResources().getString(
						R.string.textview_pgroup_info_delete));

				setPGroupLocation(GROUP_LOCATION);
				mIsApplyer = true;
				setGroupSmsStatuse(View.GONE);
				break;
			case 5:
				btn_pgroup_add_group.setVisibility(View.VISIBLE);

				mPGroupAddress.setVisibility(View.GONE);
				mPGroupAddress.setClickable(false);

				btn_pgroup_record_clear.setVisibility(View.GONE);
				btn_pgroup_send_message.setVisibility(View.GONE);
				btn_pgroup_info_exit.setVisibility(View.VISIBLE);
				btn_pgroup_option.setVisibility(View.GONE);
				mPGroupMultiplayerPhone.setVisibility(View.GONE);
				mPGroupDyimicSet.setVisibility(View.GONE);
				mPGroupLookMembersLinear.setClickable(false);
				inner_line.setVisibility(View.GONE);
				mViewRecordLine.setVisibility(View.GONE);
				mPGroupLookMembers.setVisibility(View.INVISIBLE);
				mPGroupReceiveMessageLiear.setVisibility(View.GONE);

				pgroup_info_category_space.setVisibility(View.GONE);
				pgroup_info_category_top_line.setVisibility(View.VISIBLE);
				mViewCategoryLine.setVisibility(View.GONE);
				view_between_multi_btn_gs_ss.setVisibility(View.GONE);
				pgroup_dyimic_set_line.setVisibility(View.GONE);

				mPGroupCatgoryImageView.setVisibility(View.INVISIBLE);

				view_between_multi_add.setVisibility(View.GONE);
				view_between_clear_add.setVisibility(View.GONE);
				textview_pgroup_info_exit.setText(getResources().getString(
						R.string.textview_pgroup_info_delete));
				setPGroupLocation(GROUP_LOCATION);
				setGroupSmsStatuse(View.GONE);
				break;
			default:
				mPGroupAddress.setClickable(true);
				btn_pgroup_send_message.setVisibility(View.VISIBLE);
				btn_pgroup_option.setVisibility(View.VISIBLE);
				btn_pgroup_info_exit.setVisibility(View.VISIBLE);
				btn_pgroup_record_clear.setVisibility(View.VISIBLE);
				view_between_multi_add.setVisibility(View.VISIBLE);
				mPGroupReceiveMessageLiear.setVisibility(View.VISIBLE);
				mPGroupMultiplayerPhone.setVisibility(View.VISIBLE);
				btn_pgroup_add_group.setVisibility(View.GONE);
				view_between_multi_btn_gs_ss.setVisibility(View.VISIBLE);

				mPGroupLookMembersLinear.setClickable(true);
				view_between_clear_add.setVisibility(View.VISIBLE);
				mPGroupLookMembers.setVisibility(View.VISIBLE);
				pgroup_info_category_top_line.setVisibility(View.GONE);

				mPGroupVerify.setVisibility(View.GONE);
				mViewRecordLine.setVisibility(View.VISIBLE);
				mViewCategoryLine.setVisibility(View.VISIBLE);

				mPGroupCatgoryImageView.setVisibility(View.INVISIBLE);
				mPGroupLabelsImageView.setVisibility(View.INVISIBLE);

				// 普通群成员不能群发短信
				setGroupSmsStatuse(View.GONE);
				mPGroupDyimicSet.setVisibility(View.GONE);

				inner_line.setVisibility(View.GONE);

				textview_pgroup_info_exit.setText(getResources().getString(
						R.string.textview_pgroup_info_exit));

				setPGroupLocation(GROUP_LOCATION);
				mPGroupAddress.setVisibility(View.VISIBLE);
				break;
			}

			btn_pgroup_option.requestLayout();

			// The edit icons are hidden for every identity; the rows themselves open the editors
			// through onClick.
			mPGroupNameEdit.setVisibility(View.INVISIBLE);
			mPGroupNoticeEdit.setVisibility(View.INVISIBLE);

			mPGroupName = cursor.getString(cursor
					.getColumnIndex("name"));
			mPGroupNameTextView.setText(NameFormatter.format(mPGroupName));

			mPGroupID = cursor
					.getString(cursor.getColumnIndex("group_id"));
			mPGroupIDTextView.setText(String.format(
					getString(R.string.textview_pgroup_info_num), mPGroupID));

			mPGroupMemberNum = cursor.getString(cursor
					.getColumnIndex("current_member_count"));
			mPGroupNoticeContent = cursor.getString(cursor
					.getColumnIndex("bulletin"));
			mPGroupIntroduceContent = cursor.getString(cursor
					.getColumnIndex("introduce"));
			mPGroupCategoryContent = cursor.getString(cursor
					.getColumnIndex("category"));
			String uri = cursor.getString(cursor.getColumnIndex("uri"));

			String tpg = cursor.getString(cursor.getColumnIndex("tpg"));

			// These helpers read mIdentity and mEnableMemberInvite from above, so they must follow
			// those reads.
			setGroupMemberCount(mPGroupMemberNum);
			setIntroduction(mPGroupIntroduceContent);
			setNotice(mPGroupNoticeContent);
			setInvateJoinAble();

			setValidTypeVisibleStatus();
			setReceiveGroupMsmVisible();
			// enable_member_invited equal to 1 draws the allow-invite switch on; any other value
			// draws it off.
			refreshMemberInviteSwtichView(mLinearApproveMemberInviteButton,
					mEnableMemberInvite == 1);

			setGroupCategory(mPGroupCategoryContent, mPGroupTextViewCategory);

			setTpgVisibleStatus(tpg);
			String groupUri = cursor.getString(cursor
					.getColumnIndex("uri"));
			crc = cursor.getString(cursor
					.getColumnIndex("portrait_crc"));

			setPgroupValidType(cursor);
			setGroupMessageStatus(cursor);

			// Policies 1, 2 and 3 pick arr[0], arr[1] and arr[2]; any other value leaves showInfo
			// null, which clears the label.
			notify_status = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("msg_receive_policy"));
			String[] arr = getResources().getStringArray(
					R.array.group_message_block_str);
			String showInfo = null;
			switch (notify_status) {
			case 1:
				showInfo = arr[0];
				break;
			case 2:
				showInfo = arr[1];
				break;
			case 3:
				showInfo = arr[2];
				break;
			}
			pgroup_info_setting_massage_textview.setText(showInfo);
			groupLabels = cursor.getString(cursor
					.getColumnIndex("labels"));

			// An empty labels column hides the label area instead of drawing an empty flow layout.
			if (!TextUtils.isEmpty(groupLabels)) {
				showGroupLabels(groupLabels);
			} else {
				mGroupLabelsShow.setVisibility(View.GONE);
			}

			// Portrait url: the configured "get-group-portrait" base with "?" appended, built with
			// the uri and portrait_crc. The cache key is the base plus the uri, and the image is
			// limited to 800.
			String url = ConfigReader.readConfig(this, Account2.getLoginName(),
					"get-group-portrait", null)
					+ "?";
			photoUrl = PrinofenConfig.buildRequestUrl(url, groupUri, crc);
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.localDir = mPortraitDir.getAbsolutePath();
			options.cacheKey = url + groupUri;
			options.uri = groupUri;
			options.crc = crc;
			options.maxSize = 800;
			options.isPortrait = true;
			ImageDisplayer.displayImage(this, photoUrl, mPortraitImageView,
					options, -1);
			// The column is stored as text; only a non-null value replaces the previous join type.
			if (cursor.getString(cursor
					.getColumnIndex("join_approved_type")) != null) {
				join_approved_type = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("join_approved_type")));
			}
		} else {
			// With no row only the portrait loads, with "0" as the crc and "0" appended to the
			// cache key.
			String url = ConfigReader.readConfig(this, Account2.getLoginName(),
					"get-group-portrait", null)
					+ "?";
			String photoUrl = PrinofenConfig.buildRequestUrl(url, mUri, "0");
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.localDir = mPortraitDir.getAbsolutePath();
			options.cacheKey = url + mUri + "0";
			options.maxSize = 800;
			options.isPortrait = true;
			ImageDisplayer.displayImage(this, photoUrl, mPortraitImageView,
					options, -1);
		}

	}

	/**
	 * 显示群标签
	 * 
	 * @param labels 以逗号分隔的群标签
	 */
	private void showGroupLabels(String labels) {
		if (mGroupLabelsShow.getVisibility() == View.GONE) {
			mGroupLabelsShow.setVisibility(View.VISIBLE);
		}
		// Cleared first, so a redraw does not add a second set of labels.
		mFlowLayout.removeAllViews();

		String[] groupLabels = labels.split(",");
		for (int i = 0; i < groupLabels.length; i++) {
			// Empty pieces from ",," or a trailing comma are skipped while i keeps the original
			// position: "a,,b" creates views with index 0 and index 2.
			if(!TextUtils.isEmpty(groupLabels[i])){
				View view = GroupLabelView.createLabelViewWithDel(this,groupLabels[i],i);
				GroupLabelView.addLabelView(this, mFlowLayout, view, 0);
			}
		}

	}

	/**
	 * 显示有效群
	 */
	private void setTpgVisibleStatus(String tpg) {
		// Only the exact text "1" shows the badge; a group list entry without tpg leaves it null.
		if ("1".equals(tpg)) {
			mPgroup1k.setVisibility(View.VISIBLE);

		}else {
			mPgroup1k.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否显示允许成员邀请开关
	 * 
	 * @param mIdentity2
	 */
	private void setAllowedInviteFriendsSwitchView(int mIdentity2) {

		// Visibility follows hasGroupAdmin on the field, so only identities 1 and 2 see the switch
		// and its line.
		if (hasGroupAdmin()) {
			mLinearApproveMemberInvite.setVisibility(View.VISIBLE);
			mApproveMemberInviteLine.setVisibility(View.VISIBLE);
		} else {
			mLinearApproveMemberInvite.setVisibility(View.GONE);
			mApproveMemberInviteLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示群短信
	 */
	private void setReceiveGroupMsmVisible() {

		// Users that isMobileNumber rejects never see the SMS row, whatever their identity.
		if (!isMobileNumber()) {
			mReceiveGroupMsm.setVisibility(View.GONE);
			groupInfoReceiveMsmLine.setVisibility(View.GONE);
			return;
		}

		// 群主、管理员 或 一般群成员 可见 “设置群短信接收状态”
		if (hasGroupAdmin() || mIdentity == 3) {
			mReceiveGroupMsm.setVisibility(View.VISIBLE);
			groupInfoReceiveMsmLine.setVisibility(View.VISIBLE);

			// mGroupSmsReceiveStatus equal to 1 draws the switch on; any other value draws it off.
			refreshSwtichView(
					mSwitchSettingReceiveMsm,
					mGroupSmsReceiveStatus == 1 ? true
							: false);
		} else {
			mReceiveGroupMsm.setVisibility(View.GONE);
			groupInfoReceiveMsmLine.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置认证方式（包括认证方式开关View）是否可见
	 * */
	private void setValidTypeVisibleStatus() {
		// 群主、管理员可见

		if (hasGroupAdmin()) {
			lineValidType.setVisibility(View.VISIBLE);
			mValidType.setVisibility(View.VISIBLE);
		} else {
			lineValidType.setVisibility(View.GONE);
			mValidType.setVisibility(View.GONE);
		}
	}

	/**
	 * 设定群消息提醒方式
	 */
	private void setGroupMessageStatus(Cursor cursor) {
		// Same mapping as in updateUserInfoInTime; a value outside 1 to 3 clears the label.
		notify_status = cursor
				.getInt(cursor
						.getColumnIndexOrThrow("msg_receive_policy"));
		String[] arr = getResources().getStringArray(
				R.array.group_message_block_str);
		String showInfo = null;
		switch (notify_status) {
		case 1:
			showInfo = arr[0];
			break;
		case 2:
			showInfo = arr[1];
			break;
		case 3:
			showInfo = arr[2];
			break;
		}
		pgroup_info_setting_massage_textview.setText(showInfo);
	}

	/**
	 * 设定群验证类型
	 * 
	 * @param cursor
	 */
	private void setPgroupValidType(Cursor cursor) {
		// Reads join_approved_type as an int, while updateUserInfoInTime parses the same column
		// from text. After the switch, validType equals the index of the shown string plus one.
		validType = cursor.getInt(cursor
				.getColumnIndex("join_approved_type"));

		String[] validTypeString = getResources().getStringArray(
				R.array.group_info_valid_Type);

		String showInfo = "";
		// Example: row value 3 shows validTypeString[1] and stores 2. Row value 2 shows
		// validTypeString[2] and stores 3, forces the invite switch off and untappable, and hides
		// the invite entry from viewers who are not admins. Unknown values show an empty text.
		switch (validType) {
		case 1:
			showInfo = validTypeString[0];
			mLinearApproveMemberInviteButton.setClickable(true);
			validType = 1;
			break;
		case 2:
			showInfo = validTypeString[2];

			mLinearApproveMemberInviteButton.setClickable(false);
			mLinearApproveMemberInviteButton.setBackgroundResource(R.drawable.switch_off);
			mLinearApproveMemberInviteButton.checkedChangeLeft();
			if (!hasGroupAdmin()) {
				mInviteJionGroup.setVisibility(View.GONE);
				mInviteJionGroupTopLine.setVisibility(View.GONE);
			}
			validType = 3;
			break;
		case 3:
			showInfo = validTypeString[1];
			mLinearApproveMemberInviteButton.setClickable(true);
			validType = 2;

			break;
		}
		mValidTypeText.setText(showInfo);
	}

	/**
	 * 设置群成员数量信息
	 * 
	 * @param length
	 */
	private void setGroupMemberCount(String length) {
		// The text "null" appears when a caller wraps a missing extra in String.valueOf; it is
		// ignored like an empty value.
		if (length == null || TextUtils.isEmpty(length)
				|| "null".equals(length)) {
			return;
		}
		mPGroupMemberNum = length;
		// Integer.valueOf needs digits. Example: "12" shows 12 with the person suffix, while "0"
		// or a negative count shows 0.
		if (Integer.valueOf(length) > 0) {
			mPGroupMembersNumTextView.setText(length
					+ getResources().getString(
							R.string.textview_groups_person));
		} else {
			mPGroupMembersNumTextView.setText("0"
					+ getResources().getString(
							R.string.textview_groups_person));
		}

	}

	/**
	 * Shows the text as given, unlike setGroupCategory, which maps an id to a name first.
	 */
	private void setGroupCatgory(String category) {
		if (category == null) {
			return;
		}
		if (mPGroupTextViewCategory != null)
			mPGroupTextViewCategory.setText(category);
	}

	/**
	 * The id is recorded in currentCatgory even when the lookup finds nothing, and in that case
	 * the old text stays.
	 */
	private void setGroupCategory(String arg, TextView mCategory) {
		if (arg == null) {
			return;
		}
		currentCatgory = arg;
		String cats = getCategaryById(currentCatgory);
		if (!TextUtils.isEmpty(cats)) {
			mCategory.setText(cats);
		}
	}
	
	private String getCategaryById(String arg){
		return RecommendTagSourceHolder.getInstance().getValue(getApplicationContext(), arg);
	}
	
	/**
	 * Draws the reduced screen for a viewer with no local group row: the member-only rows are
	 * hidden, and the exit button is hidden and labeled delete. Details come from PersonGroupData
	 * when one is given, otherwise from the SHOW_INFO_* extras.
	 */
	private void showPGroupInfoFromUri(String groupuri, PersonGroupData data) {
		mViewCloudRecord.setVisibility(View.GONE);
		mViewClearCloudSpace.setVisibility(View.GONE);
		mInviteJionGroup.setVisibility(View.GONE);
		mInviteJionGroupTopLine.setVisibility(View.GONE);
		linearPgroupOpenFastJoin.setVisibility(View.GONE);
		mPGroupFileView.setVisibility(View.GONE);
		pgroupInfoOpenFastJoinLine.setVisibility(View.GONE);
		mViewSetChatBackground.setVisibility(View.GONE);
		mPGroupAddress.setVisibility(View.GONE);

		mPGroupAddress.setClickable(false);

		btn_pgroup_record_clear.setVisibility(View.GONE);
		btn_pgroup_send_message.setVisibility(View.GONE);
		mPGroupMultiplayerPhone.setVisibility(View.GONE);
		pgroup_info_category_space.setVisibility(View.GONE);
		btn_pgroup_option.setVisibility(View.GONE);
		mPGroupDyimicSet.setVisibility(View.GONE);
		mPGroupLookMembersLinear.setClickable(false);
		inner_line.setVisibility(View.GONE);
		mPGroupLookMembers.setVisibility(View.INVISIBLE);
		mPGroupReceiveMessageLiear.setVisibility(View.GONE);
		view_between_multi_btn_gs_ss.setVisibility(View.GONE);
		mSendSms.setVisibility(View.GONE);
		view_between_multi_add.setVisibility(View.GONE);
		mViewRecordLine.setVisibility(View.GONE);
		pgroup_dyimic_set_line.setVisibility(View.GONE);

		mViewCategoryLine.setVisibility(View.GONE);
		mPGroupVerify.setVisibility(View.GONE);

		pgroup_info_category_top_line.setVisibility(View.VISIBLE);
		textview_pgroup_info_exit.setText(getResources().getString(
				R.string.textview_pgroup_info_delete));
		setPGroupLocation(GROUP_LOCATION);
		mViewCloudRecord.setVisibility(View.GONE);
		mValidType.setVisibility(View.GONE);
		lineValidType.setVisibility(View.GONE);
		mReceiveGroupMsm.setVisibility(View.GONE);

		groupInfoReceiveMsmLine.setVisibility(View.GONE);
		btn_pgroup_info_exit.setVisibility(View.GONE);
		mLinearGroupLabelsShow.setVisibility(View.GONE);

		// On this path join_approved_type takes the PersonGroupData identity value.
		if (data != null) {
			mPGroupID = String.valueOf(data.getGroupid());
			mPGroupNameTextView.setText(NameFormatter.format(data.getGroupname()));
			setIntroduction(data.getIntroduction());
			setNotice(data.getNotice());

			setGroupMemberCount(String.valueOf(data.getMembers()));
			mPGroupIDTextView.setText(String.format(
					getString(R.string.textview_pgroup_info_num),
					String.valueOf(data.getGroupid())));
			setGroupCatgory(data.getCategory());
			join_approved_type = data.getIdentity();
		} else {
			// The shown id is the uri's group id with its first "PG" removed.
			mPGroupID = NetworkUtil.getGroupIdFromUri(groupuri).replaceFirst(
					"PG", "");
			mPGroupName = getIntent().getStringExtra(SHOW_INFO_NAME);
			mPGroupIntroduceContent = getIntent().getStringExtra(
					SHOW_INFO_INTRODUCE);
			mPGroupNameTextView.setText(getIntent().getStringExtra(
					SHOW_INFO_NAME));
			setIntroduction(getIntent().getStringExtra(SHOW_INFO_INTRODUCE));
			setNotice("");
			// A missing SHOW_INFO_MEMBERS turns into "null" here, which setGroupMemberCount
			// ignores.
			setGroupMemberCount(String.valueOf(getIntent().getStringExtra(
					SHOW_INFO_MEMBERS)));
			mPGroupIDTextView.setText(String.format(
					getString(R.string.textview_pgroup_info_num),
					NetworkUtil.getGroupIdFromUri(groupuri)
							.replaceFirst("PG", "")));
			setGroupCategory(getIntent().getStringExtra(SHOW_INFO_CATEGORY),
					mPGroupTextViewCategory);

			String type = getIntent().getStringExtra(SHOW_INFO_JOINTYPE);
			join_approved_type = Integer
					.parseInt(TextUtils.isEmpty(type) ? "0" : type);
		}

		// The portrait loads with crc "0" and the group-list icon as its placeholder.
		updatePhoto(NetworkUtil.getGroupIdFromUri(groupuri), groupuri);

	}

	private void dismissDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Releases what onCreate and initData set up: the cursor, the observer, and the messages still
	 * queued on both handlers.
	 */
	@Override
	protected void onDestroy() {
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
		if (mGroupObserver != null) {
			getContentResolver().unregisterContentObserver(mGroupObserver);
			mGroupObserver = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		// Pairs with AppReceivers.register in onCreate.
		unregisterReceiver(infoReceiver);

		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log(fTag + "-->onDestroy");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log(fTag + "-->onResume");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Needs mIdentity set first, because hasGroupAdmin and the identity-3 test read it. Text
	 * longer than 8 characters is cut when isXiaomi is true: "abcdefghij" becomes "abcdefgh...".
	 * An empty text shows a placeholder, and viewers who are not admins also lose the arrow and
	 * the tap.
	 */
	protected void setIntroduction(String intro) {
		if (!TextUtils.isEmpty(intro)) {
			String tmp = NameFormatter.format(intro);
			if(tmp.length()>8&&isXiaomi()){
				tmp = tmp.substring(0, 8)+"...";
			}
			mPGroupBriefTextView.setText(tmp);
			mPGroupBriefImageView.setVisibility(View.VISIBLE);
			mPGroupBriefView.setClickable(true);
		} else {
			mPGroupBriefTextView.setText(getResources().getString(
					R.string.textview_groups_only_no_introduction));
			if (!hasGroupAdmin()) {
				mPGroupBriefImageView.setVisibility(View.GONE);
				mPGroupBriefView.setClickable(false);
			}
		}
		// Identity 3 never sees the brief row; all other identities do.
		if (mIdentity == 3)
			mPGroupBriefView.setVisibility(View.GONE);
		else
			mPGroupBriefView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Looks for a running process named com.miui.home, ignoring case, by scanning the process list
	 * on each call; a null list or any exception gives false.
	 */
	private boolean isXiaomi() {
		try {
			List<ActivityManager.RunningAppProcessInfo> infoList = ((ActivityManager) (getApplicationContext()
			        .getSystemService(Context.ACTIVITY_SERVICE))).getRunningAppProcesses();
			if (infoList == null) {
			    return false;
			}
			for (ActivityManager.RunningAppProcessInfo info : infoList) {
				if (info != null) {
					if ("com.miui.home".equalsIgnoreCase(info.processName)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			PrinofenLog.warn(PGroupInfoActivity.class.getSimpleName()
					+ "  isXiaomi() error", e.toString());
		}
		return false;

	}

	/**
	 * Same truncation rule as setIntroduction. Notice and brief are both cut only when isXiaomi is
	 * true.
	 */
	protected void setNotice(String notice) {
		if (!TextUtils.isEmpty(notice)) {
			String tmp = NameFormatter.format(notice);
			if(tmp.length()>8&&isXiaomi()){
				tmp = tmp.substring(0, 8)+"...";
			}
			mPGroupNoticeTextView.setText(NameFormatter.format(tmp));
			mPGroupNoticeImageView.setVisibility(View.VISIBLE);
			layoutCommonLineNotice.setVisibility(View.VISIBLE);
			mPGroupNoticeView.setClickable(true);
		} else {
			mPGroupNoticeTextView.setText(getResources().getString(
					R.string.textview_groups_only_no_notice));
			if (!hasGroupAdmin()) {
				mPGroupNoticeImageView.setVisibility(View.GONE);
				layoutCommonLineNotice.setVisibility(View.GONE);
				mPGroupNoticeView.setClickable(false);
			}
		}

		// This final step overrides the branch above: admins and identity 3 see the notice row and
		// its line, and every other identity has both hidden.
		if (hasGroupAdmin() || mIdentity == 3) {
			mPGroupNoticeView.setVisibility(View.VISIBLE);
			layoutCommonLineNotice.setVisibility(View.VISIBLE);
		} else {
			mPGroupNoticeView.setVisibility(View.GONE);
			layoutCommonLineNotice.setVisibility(View.GONE);
		}
	}

	protected void setInvateJoinAble() {
		// && binds tighter than ||, so the entry hides either for a non-admin when invites are set
		// to 2, or for any identity of 4 or more. Example: identity 3 with 1 shows it, identity 3
		// with 2 hides it, and identity 5 hides it whatever the setting.
		if (!hasGroupAdmin() && mEnableMemberInvite == 2 || mIdentity >= 4) {
			mInviteJionGroup.setVisibility(View.GONE);
			mInviteJionGroupTopLine.setVisibility(View.GONE);
		} else {
			mInviteJionGroup.setVisibility(View.VISIBLE);
			mInviteJionGroupTopLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据群动态可见性设置刷新群动态的显示
	 * 
	 * @param flag -1：未取得；0：仅群成员可见；1：任何人可见
	 */
	private void updateDyimicSetView(int flag) {
		if (flag == DEFAULT_FLAG) {
			setDyimicClick(false);
		} else if (flag == 0) {
			// Members-only visibility: 1 and 2 get a tappable row with no hint, 3 gets a prompt
			// and a tappable row, and the others get a members-only hint and no tap.
			mPGroupTextViewDyimicSet.setText(groupLocationItems[1]);
			switch (mIdentity) {
			case 1:
			case 2:
				setDyimicHideText("");
				setDyimicClick(true);
				break;
			case 3:
				setDyimicHideText(getResources().getString(
						R.string.textview_groups_click_release_dyimic));
				setDyimicClick(true);
				break;
			default:
				setDyimicHideText(getResources().getString(
						R.string.textview_groups_only_member_visible));
				setDyimicClick(false);
				break;
			}
			mPGroupDyimic.setVisibility(View.VISIBLE);
		} else if (flag == 1) {
			// Anyone-visible: viewers outside identities 1 to 3 get the join prompt, and every
			// viewer gets a tappable row.
			if (mIdentity != 1 && mIdentity != 2 && mIdentity != 3) {
				setDyimicHideText(getResources().getString(
						R.string.textview_groups_join_release_dyimic));
			}
			mPGroupTextViewDyimicSet.setText(groupLocationItems[0]);
			setDyimicClick(true);
			mPGroupDyimic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A switch is drawn on or off by pairing its background with checkedChangeRight or
	 * checkedChangeLeft, the same pair the listeners use. A null argument falls back to the SMS
	 * switch from the layout.
	 */
	private void refreshSwtichView(PrinofenSwitch prinofenSwitch, boolean isOn) {
		PrinofenSwitch target;
		if (prinofenSwitch == null) {
			target = (PrinofenSwitch) findViewById(R.id.pgroup_info_setting_msm);
		} else {
			target = prinofenSwitch;
		}
		if (isOn) {
			target.setBackgroundResource(R.drawable.switch_on);
			target.checkedChangeRight();
		} else {
			target.setBackgroundResource(R.drawable.switch_off);
			target.checkedChangeLeft();
		}
	}

	/**
	 * Same drawing pair, falling back to the member-invite switch from the layout.
	 */
	private void refreshMemberInviteSwtichView(PrinofenSwitch prinofenSwitch, boolean isOn) {
		PrinofenSwitch target;
		if (prinofenSwitch == null) {
			target = (PrinofenSwitch) findViewById(R.id.pgroup_info_approve_member_invite_button);
		} else {
			target = prinofenSwitch;
		}
		if (isOn) {
			target.setBackgroundResource(R.drawable.switch_on);
			target.checkedChangeRight();
		} else {
			target.setBackgroundResource(R.drawable.switch_off);
			target.checkedChangeLeft();
		}
	}

	/**
	 * Arrow and tappability change together, so the arrow shows exactly when the row takes taps.
	 */
	private void setDyimicClick(boolean clickable) {
		if (clickable) {
			mPGroupDyimicImageView.setVisibility(View.VISIBLE);
			mPGroupDyimic.setClickable(true);
		} else {
			mPGroupDyimic.setClickable(false);
			mPGroupDyimicImageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches every row tap by view id; several branches check hasGroupAdmin or mIdentity
		// before starting another screen.
		switch (v.getId()) {
		case R.id.mViewCloudRecord: {
			// Set before the service checks, so even a tap that only shows a toast lets
			// send-message open a conversation later.
			lookCloudRecord = true;
			if (CloudServiceHelper.getInstance().hasCloudService(
					PGroupInfoActivity.this)) {
				if (CloudServiceHelper.getInstance().isCloudOpen(
						PGroupInfoActivity.this)) {
					BehaviorTally.recordTrace(160040196);
					Intent intent = new Intent(PGroupInfoActivity.this,
							PGroupConversationActivity.class);
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
					intent.putExtra("cloud_conversation", true);
					startActivity(intent);
				} else {
					showOpenCloud();
				}
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.only_support_mobilephone_user,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		// EXTRA_IS_ADMIN is true for identity 1 or 2; the shown name text and the crc go along
		// too.
		case R.id.imageview_pgroup_info_portrait:
			BehaviorTally.recordTrace(160040260);
			Intent intent = new Intent(this, ShowHDPortraitActivity.class);
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", mPGroupNameTextView
					.getText());
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", "222");
			intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
			intent.putExtra("cn.com.prinofen.activity.EXTRA_IMAGE_CRC", crc);
			intent.putExtra("cn.com.prinofen.fragment.EXTRA_COME_FROM", 0);
			intent.putExtra("cn.com.prinofen.fragment.EXTRA_IS_ADMIN", mIdentity == 2 || mIdentity == 1 ? true
							: false);
			startActivity(intent);
			break;
		// Only admins open the name editor, as type 3; the trace is recorded for every tap.
		case R.id.linear_pgroup_name:
			if (hasGroupAdmin()) {
				intent = new Intent(this, PGroupInfoEditActivity.class);
				intent.putExtra("EXTRA_TYPE", 3);
				intent.putExtra("EXTRA_URI", mUri);
				intent.putExtra("EXTRA_CONTENT",
						mPGroupNameTextView.getText().toString());
				intent.putExtra("EXTRA_EDITABLE",
						hasGroupAdmin());
				startActivity(intent);
			}
			BehaviorTally.recordTrace(160040161);
			break;
		case R.id.imageview_edit_pgroup_info_name:
			BehaviorTally.recordTrace(160040161);
			break;
		case R.id.btn_pgroup_multiplayer_phone:
			
			// VoipCheckHelper runs its checks and calls back only on its positive button;
			// conferenceInfos is cleared there before the member picker opens.
			new VoipCheckHelper(this, new VoipCheckHelper.PositiveClickCallback() {

				@Override
				public void onClickPositiveButton() {
					App.getInstance().conferenceInfos.clear();
						
					BehaviorTally.recordTrace(160040165);
					Intent pgroupSelect = new Intent(PGroupInfoActivity.this,
							ConferenceSelectGroupActivity.class);
					pgroupSelect.putExtra("cn.com.prinofen.PGroupSelectActivity.GROUP_TYPE", 1);
					pgroupSelect.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
					startActivity(pgroupSelect);
					}
				});
				
			break;

		case R.id.btn_pgroup_send_message:
			BehaviorTally.recordTrace(160040167);
			String action = getIntent().getAction();
			// An empty action falls through to opening the conversation; ACTION_FROM_CONVERSATION
			// without a cloud-record visit just finishes and returns to the conversation below.
			if (TextUtils.isEmpty(action)) {

			} else if (!lookCloudRecord
					&& action.equals(ACTION_FROM_CONVERSATION)) {
				finish();
				return;
			}

			intent = new Intent(this, PGroupConversationActivity.class);
			intent.putExtra("CONVERSATION_ISNEEDBACK", true);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
			startActivity(intent);
			break;

		case R.id.send_group_sms:

			// 判断中国移动的条件
			if (!isBoundPhone) {
				DialogToasts.makeToastFromResource(this,
						R.string.toast_pg_sms_not_cm_user,
						Toast.LENGTH_LONG).show();
				return;
			}

			// carrier_status 1 stops with the arrears toast before any trace or request.
			if (myCarrierStatus == 1) {
				DialogToasts.makeToast(this,
						getString(R.string.public_error_arrearage),
						Toast.LENGTH_SHORT).show();
				return;
			}

			BehaviorTally.recordTrace(160040169);
			MobileAgent.onEvent(this, "101_011");
			// 群主或管理员需要先查询短信配额
			if (hasGroupAdmin()) {
				// 判断是否联网
				if (!NetworkUtil.isNetworkAvailable(this)) {
					DialogToasts.makeToast(this,
							getString(R.string.hint_network_disconnected_setting),
							Toast.LENGTH_SHORT).show();
				} else {
					doGetSMSQuota();
				}

			} else {
				doStartGroupSendSmsActiviy();
			}
			break;
		// The editor types are 1 for the brief, 2 for the notice and 3 for the name;
		// EXTRA_EDITABLE lets only admins change the text.
		case R.id.linear_pgroup_brief:
			BehaviorTally.recordTrace(160040171);
			if (hasGroupAdmin() == false) {
				if (mPGroupBriefTextView.getText().toString() == null) {
					return;
				}
			}
			BehaviorTally.recordTrace(160040258);
			intent = new Intent(this, PGroupInfoEditActivity.class);
			intent.putExtra("EXTRA_TYPE", 1);
			intent.putExtra("EXTRA_URI", mUri);
			intent.putExtra("EXTRA_CONTENT",
					mPGroupIntroduceContent);
			intent.putExtra("EXTRA_EDITABLE",
					hasGroupAdmin());
			startActivity(intent);
			break;
		case R.id.linear_pgroup_info_notice:
			if (hasGroupAdmin() == false) {
				if (mPGroupNoticeTextView.getText().toString() == null) {
					return;
				}
			}
			BehaviorTally.recordTrace(160040259);
			intent = new Intent(this, PGroupInfoEditActivity.class);
			intent.putExtra("EXTRA_TYPE", 2);
			intent.putExtra("EXTRA_URI", mUri);
			intent.putExtra("EXTRA_CONTENT",
					mPGroupNoticeContent);
			intent.putExtra("EXTRA_EDITABLE",
					hasGroupAdmin());
			startActivity(intent);
			break;
		case R.id.linear_pgroup_info_file:
			intent = new Intent(this, PGroupFileListActivity.class);
			intent.putExtra("CONVERSATION_TARGET_URI", mUri);
			intent.putExtra(GroupExtras.PGROUP_IDENTITY, mIdentity);

			// The mark and the stored count are cleared before the file list opens, so coming back
			// shows no mark until a new notice arrives.
			mPGroupNewFileMarkView.setVisibility(View.INVISIBLE);
			PrinofenConfig.UserShareStore.putInt("group_file_" + mUri,
					0);
			unReadGroupFileNtfyCount = 0;
			PrinofenLog.debug("gfn", "new groupfile notify clear!");

			startActivity(intent);
			break;
		case R.id.linear_pgroup_qrcode:
			BehaviorTally.recordTrace(160040175);
			Intent in = new Intent();
			in.setClass(this, QRBusinessCardActivity.class);
			in.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID", mUri);
			in.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NAME", mPGroupName);
			in.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI", mUri);
			in.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CRC", crc);
			in.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 1);
			startActivity(in);
			break;
		case R.id.linear_pgroup_look_members:
			intent = new Intent(this, PGroupMemberActivity.class);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
			startActivity(intent);
			BehaviorTally.recordTrace(160040177);
			break;

		// 邀请加入群的按钮单击事件
		case R.id.invite_jion_group:
			long time1 = SystemClock.currentThreadTimeMillis();
			BehaviorTally.recordTrace(160040188);
			// 调用选择好友界面
			intent = new Intent(this, SelectContactsExpandActivity.class);
			// The picker leaves out contacts found in the group-member table under the where
			// clause for this group uri.
			intent.putExtra(
					SelectContactsExpandActivity.REJECT_CONTACT_TABLE_NAME,
					ProviderUris.groupMemberUri.getLastPathSegment());
			String whereClause = "group_uri='" + mUri + "'";
			intent.putExtra(
					SelectContactsExpandActivity.REJECT_CONTACT_SQL_WHERE,
					whereClause);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
					11);
			Bundle bundle = new Bundle();
			bundle.putString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);
			// Admins use selected mode 2 with an empty remark, and members use mode 1 with
			// "memberInvite"; the bundle comes back inside the picker's result and goes on to
			// doInviteJoinGroup.
			if (hasGroupAdmin()) {
				bundle.putString(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITER_REMARK",
						"");
				intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE",
						2);
			} else {
				bundle.putString(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITER_REMARK",
						"memberInvite");
				intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE",
						1);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, GET_ADD_MEMBERLIST_CODE);
			// currentThreadTimeMillis counts the time this thread has been running, not wall time;
			// both readings and their difference are logged.
			long time2 = SystemClock.currentThreadTimeMillis();
			PrinofenLog.debug(fTag, "onclick() \u70b9\u51fb\u9009\u62e9\u597d\u53cb\u754c\u9762\u4e8b\u4ef6"+" \u65b9\u6cd5\u542f\u52a8\u65f6\u95f4:"+time1+"  \u65b9\u6cd5\u7ed3\u675f\u65f6\u95f4:"+time2+"  \u6d88\u8017\u65f6\u95f4:"+(time2 - time1));
			break;

		// 群快捷入群
		case R.id.linear_pgroup_open_fast_join:
			String Action = getIntent().getAction();
			intent = new Intent(this, PGFEOGroupInfoActivity.class);
			// The hashCode is attached only when the screen was launched from a conversation.
			if (TextUtils.isEmpty(Action)) {
			} else if (Action.equals(ACTION_FROM_CONVERSATION)) {
				intent.putExtra(ConversationFinishExtras.FINISH_ACTIVITY_HASHCODE,
						hashCode());
			}
			intent.putExtra(GroupExtras.DGROUP_URI, mUri);
			startActivity(intent);
			break;

		case R.id.linear_pgroup_info_category:
			// The arrow is visible only for identities 1 and 2, so other viewers' taps do nothing.
			// The chosen category comes back through the ACTION_SORT_CALL_BACK broadcast handled
			// by the receiver.
			if (mPGroupCatgoryImageView.getVisibility() == View.VISIBLE) {
				BehaviorTally.recordTrace(160040181);
				in = new Intent();
				in.setClass(this, PGroupSortActivity.class);
				in.putExtra("cn.com.prinofen.activity.SET_CATGORY_ACTION",
						2);
				startActivity(in);
			}
			break;
		case R.id.linear_pgroup_info_labels: // 修改群标签
			// Label editing is for identities 1 and 2 only; the current labels and the category
			// name are passed only when non-empty.
			if (mIdentity != 1 && mIdentity != 2) {
				return;
			}
			intent = new Intent(this, PGroupEditLabelActivity.class);
			intent.putExtra("EXTRA_TYPE", 1);
			intent.putExtra("EXTRA_GROUP_URI", mUri);
			if (!TextUtils.isEmpty(groupLabels)) {
				intent.putExtra("EXTRA_CONTENT",
						groupLabels);
			}
			String category = getCategaryById(currentCatgory);
			if(!TextUtils.isEmpty(category)){
				intent.putExtra("EXTRA_GROUP_CATEGORY", category);
			}
			startActivity(intent);
			break;
		case R.id.linear_pgroup_info_receive_massage:
			// 设置消息提醒方式
			BehaviorTally.recordTrace(160040192);
			showMessageSetDialog();
			break;
		case R.id.linear_pgroup_info_valid_Type:
			BehaviorTally.recordTraceType(160040274, 21);
			showValidTypeSetDialog();
			break;
		case R.id.linear_pgroup_dyimic_set:
			// Uses groupLocationItems, which initGroupsDymic filled during onCreate.
			showDycmicSetDialog(groupLocationItems);
			break;

		// Parses mPGroupID as a long; the chosen marker comes back to onActivityResult with
		// request code 2.
		case R.id.rl_group_address:
			BehaviorTally.recordTrace(160040183);
			intent = new Intent();
			intent.setAction("com.prinofen.beside.map.maparound");
			intent.putExtra("group_identity", mIdentity);
			intent.putExtra(EXTRA_SEND_BROADCAST_GROUP_ID,
					Long.parseLong(mPGroupID));
			intent.putExtra(EXTRA_SEND_BROADCAST_GROUP_NAME, mPGroupName);
			intent.putExtra(EXTRA_SEND_BROADCAST_GROUP_URI, mUri);
			intent.putExtra("send_broadcast_group_introduction",
					mPGroupIntroduceContent);
			startActivityForResult(intent, 2);
			break;

		case R.id.ll_groups_dyimic:
			// The news list is started by implicit action; any failure, including a missing
			// matching screen, is logged instead of ending the activity.
			try {
				BehaviorTally.recordTrace(160040185);
				intent = new Intent();
				intent.setAction("com.prinofen.beside.group.broadcast.list");
				intent.putExtra("group_identity", mIdentity);
				intent.putExtra(EXTRA_SEND_BROADCAST_GROUP_ID,
						Long.parseLong(mPGroupID));
				intent.putExtra(EXTRA_SEND_BROADCAST_GROUP_NAME, mPGroupName);
				intent.putExtra(EXTRA_SEND_BROADCAST_GROUP_URI, mUri);
				intent.putExtra("broadcast_group_portol_introduction", photoUrl);
				intent.putExtra("send_broadcast_group_introduction",
						mPGroupIntroduceContent);
				startActivity(intent);
			} catch (Exception e) {
				PrinofenLog.error("PGroupInfoActivity", "启动群动态发生异常", e);
			}
			break;

		case R.id.mViewSetChatBackground:
			intent = new Intent(this, ConversationBackgroundManagerActivity.class);
			intent.putExtra(ConversationExtras.CONVERSATION_BACKGROUND_SESSION_ID,
					mUri);
			intent.putExtra("CONVERSATION_ISNEEDBACK", true);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
			intent.putExtra(ConversationExtras.START_CONVERSATION_ACTIVITY_NAME,
					PGroupConversationActivity.class.getName());
			startActivity(intent);
			break;

		// 清除当前群的聊天记录
		case R.id.mClearNativeRecord:
			// A second tap while the confirm dialog is open is ignored.
			if (recordClearDialog != null && recordClearDialog.isShowing()) {
				return;
			}

			BehaviorTally.recordTrace(160040198);

			recordClearDialog = new AlertDialogF.AlertDialogBuilder(this).setTitle(
					R.string.public_dialog_title).setMessage(
					R.string.textview_pgroup_info_record_clear_ask)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									BehaviorTally
											.recordTrace(160040198);
									ContentResolver resolver = getContentResolver();
									// Rich-text rows go first, because their subquery finds
									// conversation ids in the message table, which the next delete
									// empties for this target.
									resolver
											.delete(
													ProviderUris.richTextMessageUri,
													"conversation_id in (select _id from message where target = ?) ",
													new String[] { mUri });
									resolver.delete(ProviderUris.messageUri,
											"target = ? ",
											new String[] { mUri });
									resolver
											.delete(
													ProviderUris.recentConversationUri,
													"target = ?",
													new String[] { mUri });

									// 清除@列表的数据
									AtFriendStore.deleteByGroupUri(
											getApplicationContext(), mUri);
								}
							}).setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									BehaviorTally
											.recordTrace(160040199);
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.btn_pgroup_add_group:// 申请加入群
			// Type 2 is refused locally, without contacting the server.
			if (join_approved_type == 2) {
				DialogToasts.makeToastFromResource(PGroupInfoActivity.this,
						R.string.textview_pgroup_info_join_all_refused,
						Toast.LENGTH_LONG).show();
			} else {
				// The progress dialog stays up until showJoinResult dismisses it.
				mProgressDialog.show();
				Intent applyAction = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP");
				applyAction.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);
				applyAction.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME",
						mPGroupNameTextView.getText().toString());
				sendAction(applyAction, new ActionCallback() {
					@Override
					public void callback(Intent data) {
						showJoinResult(data);
					}
				});
			}
			break;
		case R.id.btn_pgroup_info_exit: // 退出或删除群
			String title, message;
			// The owner gets a separate trace and the admin-exit message; everyone else gets the
			// exit or delete wording according to mIsApplyer.
			if (mIdentity == 1) {
				BehaviorTally
						.recordTrace(160040296);
				title = getString(R.string.activity_sms_login_dailog_title);
				message = getString(R.string.textview_pgroup_info_admin_exit);
			} else {
				BehaviorTally.recordTrace(160040200);
				title = getString(mIsApplyer ? R.string.textview_pgroup_info_delete
						: R.string.textview_pgroup_info_exit);
				message = getString(mIsApplyer ? R.string.textview_pgroup_info_delete_ask
						: R.string.textview_pgroup_info_exit_ask);
			}
			doExitPgroup(title, message);
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for the SMS quotas before an admin sends bulk SMS. The daily and monthly values come
	 * back as text, and both being "0" opens the SMS screen directly. Otherwise a VIP dialog may
	 * appear; none appears when Account2.hasServiceCode62() is true, and hasServiceCode50 picks
	 * showVipDialog2 with the yearvip text or showVipDialog.
	 */
	private void doGetSMSQuota() {
		Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_SMS_QUOTA");
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent data) {
				int stateCode = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						-1);

				String dresult = data
						.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PG_SMS_DAILY_QUOTA");
				String mresult = data
						.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PG_SMS_MONTHLY_QUOTA");

				switch (stateCode) {
				case 200:
					if ("0".equals(dresult) && "0".equals(mresult)) {
						doStartGroupSendSmsActiviy();
					} else if (!"1".equals(dresult)
							&& (!"1".equals(dresult) || !"1".equals(dresult))) {
						// 月配额提示
						if ("1".equals(mresult) && !Account2.hasServiceCode62()) {
							// Reached when the daily value is anything but "1"; a dialog follows
							// only if the monthly value is "1".
							if (Account2.hasServiceCode50()) {
								String tips = getString(R.string.textview_pgroup_info_group_sms_open_yearvip_mouthtip);
								VipDialogUtil
										.showVipDialog2(PGroupInfoActivity.this,
												tips);
							} else if (!Account2.hasServiceCode50()) {
								String tips = getString(R.string.textview_pgroup_info_group_sms_open_vip_mouthtip);
								VipDialogUtil.showVipDialog(
										PGroupInfoActivity.this, tips);
							}
						}
					} else if (!Account2.hasServiceCode62()) {
						// 日配额提示
						if (Account2.hasServiceCode50()) {
							// Reached when the daily value is exactly "1".
							String tips = getString(R.string.textview_pgroup_info_group_sms_open_yearvip_daytip);
							VipDialogUtil.showVipDialog2(
									PGroupInfoActivity.this, tips);
						} else if (!Account2.hasServiceCode50()) {
							String tips = getString(R.string.textview_pgroup_info_group_sms_open_vip_daytip);
							VipDialogUtil.showVipDialog(PGroupInfoActivity.this,
									tips);
						}
					}
					break;
				case 400:
					// Codes 400 and 401 show inline text, 404 a resource string, and any other
					// code the request-format toast.
					DialogToasts.makeToast(
							PGroupInfoActivity.this,
							"请求格式错误", Toast.LENGTH_LONG)
							.show();
					break;
				case 401:
					DialogToasts.makeToast(
							PGroupInfoActivity.this,
							"请求者不是群管理员", Toast.LENGTH_LONG)
							.show();
					break;
				case 404:
					DialogToasts.makeToastFromResource(
							PGroupInfoActivity.this,
							R.string.textview_pgroup_accept_group_not_exit,
							Toast.LENGTH_LONG).show();
					break;

				default:
					DialogToasts.makeToastFromResource(
							PGroupInfoActivity.this,
							R.string.textview_pgroup_info_join_request_format_error,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	/**
	 * Opens bulk SMS with one target, made of the group name and the group id parsed as an int,
	 * with TYPE 2 and the group uri.
	 */
	private void doStartGroupSendSmsActiviy() {
		Intent intent = new Intent(PGroupInfoActivity.this,
				BulkSMSConversationActivity.class);
		ArrayList<String> tos = new ArrayList<String>();
		tos.add(mPGroupName);

		ArrayList<Integer> ids = new ArrayList<Integer>();

		ids.add(Integer.parseInt(mPGroupID));

		intent.putExtra("selected_contact_name", tos);
		intent.putExtra("selected_contact_id", ids);
		intent.putExtra("TYPE", 2);// 群

		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);

		intent.putExtra("CONVERSATION_ISNEEDBACK", true);

		startActivity(intent);
	}

	/**
	 * Confirmation comes first; only OK sends ACTION_PG_QUIT with the uri and the identity, and
	 * the reply goes to showExitResult.
	 */
	private void doExitPgroup(String title, String message) {
		new AlertDialogF.AlertDialogBuilder(this).setTitle(title).setMessage(
				message).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BehaviorTally.recordTrace(160040201);
						mProgressDialog.show();
						Intent action = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT");
						action.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
						action.putExtra(GroupExtras.PGROUP_IDENTITY, mIdentity);
						sendAction(action, new ActionCallback() {
							@Override
							public void callback(Intent data) {
								showExitResult(data);
							}
						});
					}

				}).setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BehaviorTally.recordTrace(160040202);
					}
				}).show();

	}

	/**
	 * Dialog order differs from the stored values: item 0 sends 1, item 1 sends 3 and item 2 sends
	 * 2, matching the string order setPgroupValidType uses. The shown text does not change here;
	 * it updates when the row is redrawn.
	 */
	private void showValidTypeSetDialog() {

		if (messageSetDialog != null && messageSetDialog.isShowing()) {

		} else {
			String[] validTypeString = getResources().getStringArray(
					R.array.group_info_valid_Type);

			messageSetDialog = new AlertDialogF.AlertDialogBuilder(this).setTitle(
					R.string.authentication_dialog_title).setItems(
					validTypeString, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							int joinStatuetemp = 0;
							switch (which) {
							case 0:
								// 允许任何人加入群
								joinStatuetemp = 1;
								break;

							case 1:
								// 需要接受群的验证
								joinStatuetemp = 3;
								break;

							case 2:
								// 不允许任何人加入群
								joinStatuetemp = 2;
								break;
							}
							mProgressDialog.show();
							Intent action = new Intent(
									"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_GROUPINFO");
							action.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);
							action.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_JOINAPPROVEDTYPE",
									joinStatuetemp);
							sendAction(action, new ActionCallback() {
								@Override
								public void callback(Intent data) {
									showChangeInfoResult(data);
								}
							});

							dialog.dismiss();
						}
					}).show();

		}

	}

	/**
	 * 提示开通彩云
	 */
	private void showOpenCloud() {
		String message = getString(R.string.confirm_open_cloud);

		new AlertDialogF.AlertDialogBuilder(this).setTitle(
				R.string.public_dialog_title).setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										PGroupInfoActivity.this,
										OpenCloudChatActivity.class);
								startActivity(intent);
								BehaviorTally
										.recordTrace(160080068);
							}
						}).setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally
										.recordTrace(160080069);
							}
						}).create().show();
	}

	/**
	 * Tapping an item only records the choice in myHashMap under mUri; OK sends it, and OK with no
	 * choice just closes. Items 0, 1 and 2 map to policies 1, 2 and 3, and the dialog preselects
	 * notify_status minus one.
	 */
	private void showMessageSetDialog() {

		if (messageSetDialog != null && messageSetDialog.isShowing()) {

		} else {
			final HashMap<Object, Object> myHashMap = new HashMap<Object, Object>();
			String[] arr = getResources().getStringArray(
					R.array.group_message_block_str);
			messageSetDialog = new AlertDialogF.AlertDialogBuilder(this).setTitle(
					R.string.public_dialog_title).setNegativeButton(
					android.R.string.cancel, null).setPositiveButton(
					android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (myHashMap != null && !myHashMap.isEmpty()) {
								int item = (Integer) myHashMap.get(mUri);
								mProgressDialog.show();
								Intent action = new Intent(
										"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO");

								// 同时带上当前的群短信接收状态
								if (mGroupSmsReceiveStatus != 0) {
									action
											.putExtra(
													"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS",
													mGroupSmsReceiveStatus);
								}

								action.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI",
										mUri);
								action.putExtra(
										"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
										item);
								sendAction(action, new ActionCallback() {
									public void callback(Intent data) {
										showChangeInfoResult(data);
									}
								});
							}

							dialog.dismiss();
						}

					}).setSingleChoiceItems(arr, notify_status - 1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							int messageType = 0;
							switch (which) {
							case 0:// 接受并提醒
								messageType = 1;
								break;

							case 1:// 仅会话展示
								messageType = 2;
								break;

							case 2:// 屏蔽
								messageType = 3;
								break;
							}

							myHashMap.put(mUri, messageType);

						}
					}).show();
		}
	}

	private void setNullLocation() {
		if (mIdentity != 1 && mIdentity == 2) {

		}
	}

	/**
	 * Acts only on RESULT_OK with data; request code 2 is the map screen and
	 * GET_ADD_MEMBERLIST_CODE the contact picker.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 2:
				markerName = data.getStringExtra("result_marker_name");
				if (TextUtils.isEmpty(markerName) || "".equals(markerName)) {
					mPGroupAddress.setVisibility(View.VISIBLE);

				} else {
					mPGroupAddress.setVisibility(View.VISIBLE);
					mPGroupTextViewLocation.setText(markerName);

				}
				// Missing extras default to 1.0 for both coordinates and 0 for the marker id.
				lon = data.getDoubleExtra("result_longitude", 1.0);
				lat = data.getDoubleExtra("result_latitude", 1.0);
				markerId = data.getLongExtra("result_marker_id", 0);

				// The fields are written before start(), so the worker thread reads these values.
				mPGroupLocation = new PGroupLocation();
				mPGroupLocation.start();
				break;
			case GET_ADD_MEMBERLIST_CODE:
				this.doInviteJoinGroup(data);
				break;
			default:
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override     
	protected void onTitleBackPressed() { 
		BehaviorTally.recordTrace(160040160);
		super.onTitleBackPressed();  
	}

	/**
	 * Sends the category id from the sort broadcast together with the group name; no callback is
	 * passed, so nothing here reports the outcome.
	 */
	private void reSetGroupCatgory() {
		Intent action = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_GROUPINFO");
		action.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);
		action.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME", mPGroupName);
		action.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY", sortId);
		sendAction(action);
	}

	/**
	 * Forwards the picker's result intent with its action changed, so the chosen contacts and the
	 * bundle from onClick travel with the request. An outer status of 200 hands the toast choice
	 * to the per-invite code in EXTRA_OTHER_STATUS_CODE; other outer codes get their own toasts.
	 */
	public void doInviteJoinGroup(Intent data) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			data.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_INVITE_JOIN_GROUP");
			sendAction(data, new ActionCallback() {
				@Override
				public void callback(Intent data) {
					int stateCode = data.getIntExtra(
							"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					int otherStatus = data
							.getIntExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_OTHER_STATUS_CODE",
									-1);
					if (stateCode == 200) {
						// 指定好友邀请加入群返回结果
						switch (otherStatus) {
						// Per-invite codes 200 and 438 both show the invite-sent toast.
						case 200:
						case 438:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.pgroup_info_toast_invite_send,
											Toast.LENGTH_SHORT).show();
							break;
						case 404:
							DialogToasts.makeToastFromResource(
									PGroupInfoActivity.this,
									R.string.pgroup_info_toast_invitee_no_exist,
									Toast.LENGTH_SHORT).show();
							break;
						// Member limit reached: MemberLimitUtil gets the owner flag and the member
						// count, which must parse as an integer.
						case 409:
							// 达到人数上限
							MemberLimitUtil.getInstance(
									PGroupInfoActivity.this).checkGroupLimit(
									isGroupOwner(),
									null,
									Integer.valueOf(mPGroupMemberNum)
											.intValue());

							break;
						case 434:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.pgroup_info_toast_invite_jion_pg_434,
											Toast.LENGTH_SHORT).show();
							break;
						case 437:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.pgroup_info_toast_invite_jion_pg_437,
											Toast.LENGTH_SHORT).show();
							break;
						case 439:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.pgroup_info_toast_invite_jion_pg_439,
											Toast.LENGTH_SHORT).show();
							break;
						case 440:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.pgroup_info_toast_invite_jion_pg_440,
											Toast.LENGTH_SHORT).show();
							break;
						case 441:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.pgroup_info_toast_invite_jion_pg_441,
											Toast.LENGTH_SHORT).show();
							break;
						case 442:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.pgroup_info_toast_invite_jion_pg_442,
											Toast.LENGTH_SHORT).show();
							break;
						default:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.pgroup_info_toast_invite_jion_pg_500,
											Toast.LENGTH_SHORT).show();
							break;
						}
					} else {
						// Outer codes 436 and 437 both lead to the member-limit check.
						switch (stateCode) {
						case 400:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.textview_pgroup_info_join_request_format_error,
											Toast.LENGTH_LONG).show();
							break;
						case 404:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.textview_pgroup_info_join_sensitive_word,
											Toast.LENGTH_LONG).show();
							break;
						case 437:
							// 群成员达到上限
							MemberLimitUtil.getInstance(
									PGroupInfoActivity.this).checkGroupLimit(
									isGroupOwner(),
									null,
									Integer.valueOf(mPGroupMemberNum)
											.intValue());
							break;
						case 436:
							// 群成员达到上限
							MemberLimitUtil.getInstance(
									PGroupInfoActivity.this).checkGroupLimit(
									isGroupOwner(),
									null,
									Integer.valueOf(mPGroupMemberNum)
											.intValue());
							break;
						default:
							DialogToasts
									.makeToastFromResource(
											PGroupInfoActivity.this,
											R.string.textview_pgroup_info_join_server_inner_error,
											Toast.LENGTH_LONG).show();
							break;
						}
					}

				}
			});
		} else {
			// A duration of 1 is Toast.LENGTH_LONG.
			DialogToasts
					.makeToast(
							PGroupInfoActivity.this,
							getResources()
									.getString(
											R.string.hint_network_disconnected_setting),
							1).show();
		}
	}

	/**
	 * Identity 1 or 2; most visibility and editing rules here rest on this check.
	 */
	private boolean hasGroupAdmin() {
		return mIdentity == 1 || mIdentity == 2;
	}

	private boolean isGroupOwner() {
		return mIdentity == 1;
	}

	/**
	 * A new dialog opens only when none is showing. Item 0 sets click to 1 (anyone) and item 1
	 * sets it to 0 (members only); the text changes at once, and PGroupChannelVisual sends click
	 * for mUri. When offline only a toast is shown.
	 */
	private void showDycmicSetDialog(final String[] groupDymicItems) {
		if (dycmicSetDialog == null || !dycmicSetDialog.isShowing()) {
			dycmicSetDialog = new AlertDialogF.AlertDialogBuilder(this).setTitle(
					R.string.public_dialog_title).setItems(groupDymicItems,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!NetworkUtil
									.isNetworkAvailable(getApplicationContext())) {
								DialogToasts
										.makeToastFromResource(
												getApplicationContext(),
												R.string.hint_network_disconnected_setting,
												Toast.LENGTH_LONG)
										.show();
							} else {
								switch (which) {
								case 0:
									click = 1;
									mPGroupTextViewDyimicSet.setText(groupDymicItems[0]);
									BehaviorTally
											.recordTrace(160040194);
									break;
								case 1:
									click = 0;
									mPGroupTextViewDyimicSet.setText(groupDymicItems[1]);
									break;
								}
								mPGroupChannelVisual = new PGroupChannelVisual();
								mPGroupChannelVisual.start();
							}

						}
					}).show();
		}
	}

	/**
	 * click, markerId, lat and lon are written on the main thread just before a worker thread
	 * starts and reads them.
	 */
	int click;

	long markerId;

	double lat;

	double lon;

	// 初始化群动态
	private void initGroupsDymic(String uri) {
		// This order matches flag 1 at index 0 and flag 0 at index 1 in updateDyimicSetView.
		groupLocationItems = new String[] {
				getString(R.string.textview_groups_anyone_visible),
				getString(R.string.textview_groups_member_visible) };

		// 删除所有的ImageView
		if (mPGroupDyimicBodySet.getChildCount() > 0) {
			mPGroupDyimicBodySet.removeAllViews();
		}

		// The three threads run independently and report through handler in whatever order they
		// finish.
		mPGroupChannelOption = new PGroupChannelOption();
		mPGroupChannelOption.start();
		// 取得行政位置相关信息
		mPGroupLocationHandler = new PGroupLocationHandler();
		mPGroupLocationHandler.start();
		// 取得群动态图片
		mPGroupChannel = new PGroupChannel();
		mPGroupChannel.start();
	}

	/**
	 * 显示隐藏提示。
	 * 
	 */
	private void setDyimicHideText(String string) {
		// 删除所有的ImageView
		if (mPGroupDyimicBodySet.getChildCount() > 0) {
			// Clears the news area and adds one hint TextView with id R.string.aboutfetion, so
			// that GROUP_NEW_INFO can find and remove it before adding images. The text size is
			// copied in pixels from the category text.
			mPGroupDyimicBodySet.removeAllViews();
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		TextView textView = new TextView(this);
		textView.setId(R.string.aboutfetion);
		textView.setText(string);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPGroupTextViewCategory
				.getTextSize());
		textView.setTextColor(getResources().getColor(R.color.gray_999999));
		textView.setLayoutParams(params);
		mPGroupDyimicBodySet.addView(textView);
	}

	/**
	 * Carries an ImageView built on a worker thread, together with its url, to the main thread in
	 * Message.obj.
	 */
	static final class Temp {
		ImageView mImageView;
		String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public ImageView getmImageView() {
			return mImageView;
		}

		public void setmImageView(ImageView mImageView) {
			this.mImageView = mImageView;
		}

	}

	/**
	 * Caches the news image under besideDir, keyed by the url, with group_data_pic_bg shown while
	 * it loads.
	 */
	private void loadImagePersol(String url, ImageView iv) {
		// 加载群动态图片
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.localDir = PrinofenConfig.getPublicDir(PrinofenConfig.besideDir)
				.getAbsolutePath();
		options.cacheKey = url;
		ImageDisplayer
				.displayImage(this, url, iv, options, R.drawable.group_data_pic_bg);
	}

	/**
	 * Runs the visibility call off the main thread; no result is reported back.
	 */
	private final class PGroupChannelVisual extends Thread implements Runnable {
		@Override
		public void run() {
			PrinofenBesideChannel.getChannelInstance().setGroupVisual(mUri,
					click);
		}
	}

	/**
	 * Binds the chosen marker id and coordinates to the group off the main thread; no result is
	 * reported back.
	 */
	private final class PGroupLocation extends Thread implements Runnable {
		@Override
		public void run() {
			PrinofenBesideChannel.getChannelInstance().bindGroupMarker(mUri,
					markerId, lon, lat);
		}
	}

	/**
	 * Fetches the news image urls and sends one GROUP_NEW_INFO message per url, at most three,
	 * because i greater than 2 breaks the loop after indices 0, 1 and 2.
	 */
	private final class PGroupChannel extends Thread implements Runnable {
		@Override
		public void run() {
			PrinofenBesideChannel channelPg = PrinofenBesideChannel
					.getChannelInstance();
			Message msg = new Message();

			List<String> result = channelPg.getGroupNewsImg(mUri);
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					if (i > 2)
						break;
					// Each ImageView is built with the application context; MyHandler sizes it and
					// adds it on the main thread.
					ImageView imageView = new ImageView(App.getInstance());
					msg = Message.obtain();
					Temp temp = new Temp();
					temp.setmImageView(imageView);
					temp.setUrl(result.get(i));
					msg.obj = temp;
					msg.what = GROUP_NEW_INFO;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Sends the visibility option boxed in obj; MyHandler parses its text back into an int.
	 */
	private final class PGroupChannelOption extends Thread implements Runnable {
		@Override
		public void run() {
			PrinofenBesideChannel channelPg = PrinofenBesideChannel
					.getChannelInstance();
			int option = channelPg.getGroupVisual(mUri);

			Message msg = new Message();
			msg.obj = option;
			msg.what = GROUP_NEW_INFO_SETIING;
			handler.sendMessage(msg);
		}
	}

	private final class PGroupLocationHandler extends Thread implements
			Runnable {
		@Override
		public void run() {
			PrinofenBesideChannel channelPg = PrinofenBesideChannel
					.getChannelInstance();
			Marker marker = channelPg.getGroupMarker(mUri);

			// Nothing is sent when the marker or its name is null, so the handler's empty-name
			// branch runs only for an empty name.
			if (marker != null && marker.name != null) {
				PrinofenLog.debug("PGroupInfoActivity", "getGroupMarker = "
						+ marker.name);

				Message temp = new Message();
				temp.obj = marker.name;
				temp.what = GROUP_LOCATION;
				handler.sendMessage(temp);
			}

		}
	}

	/**
	 * Holds the activity weakly and ignores messages once the reference is cleared.
	 */
	private class MyHandler extends Handler {
		private final WeakReference<PGroupInfoActivity> mActivity;

		public MyHandler(PGroupInfoActivity activity) {
			mActivity = new WeakReference<PGroupInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PGroupInfoActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case GROUP_NEW_INFO_SETIING: {
					int flag = 0;
					try {
						// A failed parse leaves flag at 0, which draws the members-only state.
						flag = Integer.parseInt(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.updateDyimicSetView(flag);
				}
					break;
				case GROUP_LOCATION: {
					String markerName = msg.obj.toString();
					if (!TextUtils.isEmpty(markerName)) {
						activity.markerName = markerName;

						activity.mPGroupTextViewLocation.setText(markerName);

						// hasGroupAdmin and mIdentity here are the enclosing activity's own.
						if (hasGroupAdmin() || mIdentity == 3) {
							activity.mPGroupAddress.setVisibility(View.VISIBLE);
						}
					} else {
						/**
						 * 如果获取到坐标为空，那么就设定为未设置
						 */
						activity.mPGroupTextViewLocation
								.setVisibility(View.VISIBLE);
						// Identities 1 and 2 get the select-address prompt and the others the
						// unset text; setPGroupLocation writes either one only if the text is
						// still empty.
						switch (activity.mIdentity) {
						case 1:
						case 2:
							setPGroupLocation(GROUP_NEW_INFO_SETIING);
							break;
						case 3:
						case 4:
						case 5:
							setPGroupLocation(GROUP_LOCATION);
							break;
						default:
							setPGroupLocation(GROUP_LOCATION);
							break;
						}
					}
				}
					break;
				case GROUP_NEW_INFO:
					// The hint from setDyimicHideText is removed before the first image is added;
					// later images find none to remove.
					TextView noNewsInfo = (TextView) activity.mPGroupDyimicBodySet
							.findViewById(R.string.aboutfetion);
					if (noNewsInfo != null) {
						activity.mPGroupDyimicBodySet.removeView(noNewsInfo);
					}
					final Temp m = (Temp) msg.obj;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Each image is 50dp square with a 5dp left margin, converted by
					// NetworkUtil.dpToPixel.
					params.leftMargin = (int) NetworkUtil.dpToPixel(activity, 5.0F);
					params.height = (int) NetworkUtil.dpToPixel(activity, 50.0F);
					params.width = (int) NetworkUtil.dpToPixel(activity, 50.0F);
					ImageView imageView = m.getmImageView();
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(params);
					activity.mPGroupDyimicBodySet.addView(imageView);
					activity.loadImagePersol(m.getUrl(), imageView);
					super.handleMessage(msg);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Label of the exit button, switched between the exit and delete texts by identity.
	 */
	private TextView textview_pgroup_info_exit;

	/**
	 * Handles the actions registered in onCreate, matching on the broadcast's action string.
	 */
	public class PGroupInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent data) {
			if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_INFO_DATA".equals(data
					.getAction())) {

				dismissDialog();
				int stateCode = data.getIntExtra(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_STATUSE_CODE", -1);
				// Only status 200 changes anything on screen.
				if (200 == stateCode) {

					int identity = data.getIntExtra(
							"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INFO_IDENTITY",
							-1);

					// The label area shows for identities 1 to 3.
					if (identity == 1 || identity == 2
							|| identity == 3) {
						mLinearGroupLabelsShow.setVisibility(View.VISIBLE);
					} else {
						mLinearGroupLabelsShow.setVisibility(View.GONE);
					}

					// Identities 1 to 4 reload from the local row; any other value fills the
					// stranger view from the reply's extras.
					if (identity == 1
							|| identity == 2
							|| identity == 3
							|| identity == 4) {
						initData();
					} else {
						mViewCloudRecord.setVisibility(View.GONE);
						mViewClearCloudSpace.setVisibility(View.GONE);
						linearPgroupOpenFastJoin.setVisibility(View.GONE);
						mPGroupFileView.setVisibility(View.GONE);
						mInviteJionGroup.setVisibility(View.GONE);
						mInviteJionGroupTopLine.setVisibility(View.GONE);

						mPGroupName = data.getStringExtra("name");
						mPGroupIntroduceContent = data
								.getStringExtra("introduce");
						mPGroupNameTextView
								.setText(NameFormatter.format(mPGroupName));
						setIntroduction(mPGroupIntroduceContent);

						setNotice("");
						setGroupMemberCount(data
								.getStringExtra("current_member_count"));
						mPGroupIDTextView
								.setText(String.format(
										getString(R.string.textview_pgroup_info_num),
										NetworkUtil
												.getGroupIdFromUri(mUri)
												.replaceFirst("PG", "")));

						setGroupCategory(data.getStringExtra("category"),
								mPGroupTextViewCategory);

						String type = data
								.getStringExtra(PGroupInfoActivity.SHOW_INFO_JOINTYPE);
						join_approved_type = Integer
								.parseInt(TextUtils.isEmpty(type) ? "0" : type);
					}
				}
			} else if ("PGroupCreateActivity.ACTION_SORT_CALL_BACK"
					.equals(data.getAction())) {
				// Stores the chosen category and sends it at once through reSetGroupCatgory.
				sort = data.getStringExtra("sort");
				sortId = data.getStringExtra("position");
				reSetGroupCatgory();
			} else if ("cn.com.prinofen.activity.CropImageActivity.ACTION_GROUP_PORTRAIT_CHANGED"
					.equals(data.getAction())) {
			} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_FINISH_PGROUP_INFO".equals(data
					.getAction())) {
				String target = data
						.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET");
				if (target.equals(mUri)) {
				}
			} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_MEMBER_NUM"
					.equals(data.getAction())) {
				PrinofenLog
						.debug(fTag, "添加或者删除成员  ：" + "update member count");
				String uri = data
						.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET");
				// Asks for fresh info for this group only, so the count refreshes through the info
				// branch above.
				if (uri.equals(mUri)) {
					Intent action = new Intent(
							"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_INFO_DATA").putExtra(
							"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", uri);
					sendAction(action);
				}
			} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_STRANGER_INFO"
					.equals(data.getAction())) {
				String groupuri = data
						.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET");
				// Redraws the stranger view from the uri with no PersonGroupData, then shows the
				// join button.
				showPGroupInfoFromUri(groupuri, null);
				btn_pgroup_add_group.setVisibility(View.VISIBLE);
			}else if("cn.com.prinofen.logic.CloudFileLogic.ACTION_NEW_FILE_NOTIFY".equals(data.getAction())){
				String target = data
						.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET");
				// The mark appears only for notices whose target is this group.
				if(target!=null && target.equals(mUri)){
					mPGroupNewFileMarkView.setVisibility(View.VISIBLE);
				}
				unReadGroupFileNtfyCount++;
				PrinofenLog.debug("gfn", "new groupfile count:" + unReadGroupFileNtfyCount);
			}
		}
	}
	
	/**
	 * Loads the portrait of a group with no local crc: crc "0", cache key made of the base plus
	 * the uri, and icon_pgroup_list as placeholder; photoUrl is also what the news screen
	 * receives.
	 */
	private void updatePhoto(String id, String uri){
		   //头像
		   
         String url = ConfigReader.readConfig(this, Account2.getLoginName(), "get-group-portrait", null)+"?";
         photoUrl = PrinofenConfig.buildRequestUrl(url, uri, "0");
         ImageDisplayOptions options = new ImageDisplayOptions();
         options.localDir = mPortraitDir.getAbsolutePath();
         options.cacheKey = url + uri;
         options.uri = uri;
         options.crc = "0";
         options.maxSize = 800;
         options.isPortrait = true;
         ImageDisplayer.displayImage(this, photoUrl, mPortraitImageView, options, R.drawable.icon_pgroup_list);
	}

	/**
	 * Converts dp to pixels, rounded to the nearest pixel: density 1.5 and 3dp give 4.5 + 0.5 =
	 * 5.0, so 5; density 2.0 and 50dp give 100.5, which the cast cuts to 100.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
