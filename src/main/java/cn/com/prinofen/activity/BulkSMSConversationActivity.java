/*
 * Screen for composing one SMS to many picked contacts, or to one group when the launch intent
 * sets the type extra to 2. Recipient ids are held in mBulkTargetIds. They arrive from the launch
 * intent, the contact picker result, taps on the inline search list, or an entry picked on the
 * record screen, and setSelectEdit rebuilds the matching names from the contact provider. Sending
 * packs a type code, the text and a JSON peer list into an action intent passed to sendAction.
 * Send results return as broadcasts handled by the receiver registered in onStart. The
 * add-recipient button follows a live cursor of contacts not yet picked, which stays open with
 * observers until it is replaced or onDestroy closes it.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.adapter.SelectContactSearchAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.bean.sms.SendSmsPeerBean;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.SmsLogic;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VipDialogUtil;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import cn.com.prinofen.view.ParticipantEditText;
import cn.com.prinofen.view.SMSTimerDialog;

import com.chinaMobile.MobileAgent;
import com.obvalin.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds on the base conversation screen, reusing its message box, root layout and title. This one
 * object handles clicks, search-box focus, search-list touches and picks, and the participant
 * field's callbacks (updateCount, exraMode, isByondOneLine).
 */
public class BulkSMSConversationActivity extends BaseConversationUiActivity
    implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
    AdapterView.OnItemClickListener, ParticipantEditText.ParticipantCountChangeListener {

  /**
   * Intent key for the screen type: 2 selects group mode, and any other value, including the
   * default 1 used when the extra is missing, selects the multi-contact mode.
   */
  public static final String TYPE_SMS = "TYPE";

  /**
   * Keys for the picked contact ids (an integer list) and their names (a string list), read by
   * doInitContent.
   */
  public static final String SELECTED_CONTACT_ID = "selected_contact_id";
  public static final String SELECTED_CONTACT_NAME = "selected_contact_name";
  public static final String SELECTED_GROUP_URI = "SELECTED_GROUP_URI";
  public static final String SELECTED_GROUP_NAME = "SELECTED_GROUP_NAME";

  /**
   * Key for the text preloaded into the message box.
   */
  public static final String SEND_CONTENT = "send_content";

  /**
   * Request codes checked in onActivityResult, which also handles code 105 for replacing the
   * message content.
   */
  private static final int REQUEST_CODE_SELECT_LIST = 0;
  private static final int REQUEST_CODE_SELECT_RECORD_ITEM = 1;

  private TextView mGroupName;
  private LinearLayout mBulkSelectLinear;
  private ParticipantEditText mBulkSelectEdit;
  private ImageView mAddRecipient;

  /**
   * Shows the "and N more" label when the picked names overflow one line.
   */
  private TextView multiselect_eidt_end;

  private EditText searchEdit;

  /**
   * Picked user ids in pick order; null when the intent carried no list. After setSelectEdit,
   * mBulkTargetNames holds the name for id i at index i. In group mode, index 0 is the group id
   * passed to getGroupSmsUris.
   */
  public ArrayList<Integer> mBulkTargetIds;
  public ArrayList<String> mBulkTargetNames;

  private BroadcastReceiver mSendSmsBroadCastReceiver;
  private Context mContext;
  
  private int mTypeSms;

  /**
   * Open cursor over contacts that can still be added; this activity closes it when it is replaced
   * and in onDestroy.
   */
  Cursor addContactEnableCursor;
  
  /**搜索好友列表*/
  public List<FriendInfo> mQueryAllList;
  private ListView mSearchListView;
  private SelectContactSearchAdapter searchAdapter;
  private IntentFilter mIntentFilter;
  
  /**
   * Height in dp, converted to pixels by DensityUtil before being handed to the participant field.
   */
  private static final int EDIT_TEXT_MAX_HEIGHT = 400;
  
  /**
   * Recipient cap read from config in onCreate with a default of 100; it stays 0 until then.
   */
  private int upLimitCount=0;

  private TextView mSmsTimer;
  private View mSmsTimerDelete;
  private LinearLayout mSmsTimerLayout;
  /**
   * Scheduled send time in epoch milliseconds, or null when no timer row is shown.
   */
  private Long mTime;
  /**
   * Lets the first doInitContent call skip removeAllAbility.
   */
  private boolean mFirstRun = true;
  
  /**
   * True only while a timer row exists; a send made while it is set uses type 3.
   */
  private boolean isSmsTimer = false;
  private LinearLayout mGroupAddresseeLayout;
  private ConversationAdapter conversationAdapter;

  /**
   * Runs when the add cursor's data changes, for example after a requery, and enables the add
   * button only while at least one addable row remains. It does not apply the recipient cap;
   * setAddContactEnabled does that.
   */
  private DataSetObserver mAddContentObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      if (addContactEnableCursor != null && addContactEnableCursor.moveToFirst()) {
        mAddRecipient.setClickable(true);
        mAddRecipient.setImageResource(R.drawable.icon_addfriends);
      } else {
        mAddRecipient.setClickable(false);
        mAddRecipient.setImageResource(R.drawable.icon_addfriends_no);
      }
    }
  };

  /** Requeries the watched cursor when the contacts change, which tells mAddContentObserver. */
  private final ContentObserver mAddContactChangeObserver = new ContentObserver(new Handler()) {
    @Override
    public void onChange(boolean selfChange) {
      // The cursor can be null or already closed after it was replaced or after onDestroy, so a
      // requery is attempted only on a live cursor.
      if (addContactEnableCursor != null && !addContactEnableCursor.isClosed()) {
        addContactEnableCursor.requery();
      }
    }
  };

  /**
   * doInit must run before doInitContent because the latter uses the views doInit creates.
   * setAddContactEnabled is called again after upLimitCount is read: the call inside doInitContent
   * runs while the cap is still 0, so any non-null id list counts as full and the button is
   * disabled there.
   */
  @Override
  protected void onCreate(Bundle savedInstance) {
    if (DebugLog.enabled) {
      DebugLog.log("BlackListActivity-->onCreate");
    }
    requestPrinofenFeature(2);
    mTypeOfActivity = 1;
    super.onCreate(savedInstance);

    mQueryHandler.startQuery(110, null, null, null, null, null, null);
    currentMsgMode = 2;
    doInit();
    doInitContent(getIntent());
    String loginName=Account2.getLoginName();
    // The cap comes from one of two config keys depending on Account2.hasServiceCode50(), and both
    // default to "100". Integer.parseInt throws NumberFormatException if the stored value is not
    // an integer.
    if(Account2.hasServiceCode50()){
        upLimitCount=Integer
        .parseInt(ConfigReader.getConfigValue(this, loginName, "vip-send-time-sms-max-receivers", "100"));	
    }else{
        upLimitCount=Integer
                .parseInt(ConfigReader.getConfigValue(this, loginName, "batch-sms-max-receivers", "100"));
    }
    mContext = this;
    initTitle();
    setAddContactEnabled();
    
    sendAction(new Intent("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE"));
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The receiver is built only while the field is null, so repeated onStart calls leave a single
    // registration. onDestroy unregisters it and clears the field.
    if (mSendSmsBroadCastReceiver == null) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR");
      intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED");
      mSendSmsBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR".equals(action)) {
            String tipMsg = intent.getStringExtra("ERROR_MESSAGE");
            // An error with no message shows a toast only when the network is reported as
            // not connected.
            if (TextUtils.isEmpty(tipMsg)) {
              if (!NetworkUtil.isConnected(BulkSMSConversationActivity.this)) {
                DialogToasts
                    .makeToastFromResource(BulkSMSConversationActivity.this,
                        R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
              }
            } else {
              // For the daily and monthly limit codes nothing is shown when hasServiceCode62() is
              // true. Otherwise hasServiceCode50() chooses between showVipDialog2 and
              // showVipDialog with its matching text, and both receive the current smsContent.
              if (tipMsg.equals("sms-daily-limit")) {
            	if (!Account2.hasServiceCode62()) {
            	  if (Account2.hasServiceCode50()) {
                    String groupmsgreachmax = getString(R.string.textview_pgroup_info_group_sms_open_yearvip_daytip);
                    VipDialogUtil.showVipDialog2(BulkSMSConversationActivity.this, groupmsgreachmax, smsContent, true);
                  }else if(!Account2.hasServiceCode50()){
                    String groupmsgreachmax = getString(R.string.textview_pgroup_info_group_sms_open_vip_daytip);
                    VipDialogUtil.showVipDialog(BulkSMSConversationActivity.this, groupmsgreachmax, smsContent, true);
                  }
            	}
              } else if (tipMsg.equals("sms-monthly-limit")) {
            	if (!Account2.hasServiceCode62()) {
            	  if (Account2.hasServiceCode50()) {
                    String groupmsgreachmax = getString(R.string.textview_pgroup_info_group_sms_open_yearvip_mouthtip);
                    VipDialogUtil.showVipDialog2(BulkSMSConversationActivity.this, groupmsgreachmax, smsContent, true);
                  }else if(!Account2.hasServiceCode50()){
                    String groupmsgreachmax = getString(R.string.textview_pgroup_info_group_sms_open_vip_mouthtip);
                    VipDialogUtil.showVipDialog(BulkSMSConversationActivity.this, groupmsgreachmax, smsContent, true);
                  }
            	}
              }
            }
          } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED".equals(action)) {
            // 发送成功，打开短信记录页
            Intent i = new Intent(BulkSMSConversationActivity.this,  SmsRecordActivity.class);
            i.putExtra("type", 1);
            // Code 1 equals REQUEST_CODE_SELECT_RECORD_ITEM, so a record picked on this screen
            // comes back through the same branch as one opened from the title icon.
            startActivityForResult(i, 1);
          }

        }
      };
      AppReceivers.register(this, mSendSmsBroadCastReceiver, intentFilter);
    }
  }

  private void initTitle() {
    requestWindowTitle(true,onCreatePrinofenTitleRightContextView());
  }

  @Override
  protected CursorAdapter getConversationAdapter(Cursor cursor) {
    // Keeps the adapter in a field and wires the show-more handler before handing it to the base
    // class.
    conversationAdapter = new ConversationAdapter(this, cursor, mConversationListView,
        mMessageBodyClickListener, false, false);
    conversationAdapter.setShowMoreViewHandler(conversationHandler);
    return conversationAdapter;
  }

  @Override
  protected String getConversationTitle() {
    return getResources().getString(R.string.title_send_sms);
  }

  /**
   * Hides the conversation list and shows the search list in its place. It inserts the
   * multi-select header at index 0 and the group addressee row at index 1 of the root layout, so
   * both sit above the base content.
   */
  private void doInit() {
    mRootLinearLayout.setBackgroundResource(R.color.white);

    mConversationListView.setVisibility(View.GONE);
    mSearchListView = (ListView) findViewById(R.id.mSearchContactsListView);
    mSearchListView.setOnTouchListener(this);
    mSearchListView.setVisibility(View.VISIBLE);
    mBulkSelectLinear = (LinearLayout) getLayoutInflater().inflate(
        R.layout.widget_buklsms_conversation_multiselect_layout, null);
    mAddRecipient = (ImageView) mBulkSelectLinear.findViewById(R.id.add_recipient);
    mAddRecipient.setOnClickListener(this);
    multiselect_eidt_end = (TextView) mBulkSelectLinear.findViewById(R.id.multiselect_eidt_end);
    mBulkSelectEdit = (ParticipantEditText) mBulkSelectLinear.findViewById(R.id.multiselect_eidt);
    mBulkSelectEdit.setItemScalHeight(DensityUtil(EDIT_TEXT_MAX_HEIGHT));
    mBulkSelectEdit.setParticipantCountChangeListener(this);
    mBulkSelectEdit.setSenderWidthView(mBulkSelectLinear.findViewById(R.id.senderLayout));
    searchEdit = (EditText) mBulkSelectLinear.findViewById(R.id.search_eidt);
    searchEdit.addTextChangedListener(new searchTextWatcher());
    searchEdit.setOnFocusChangeListener(this);
    mRootLinearLayout.addView(mBulkSelectLinear, 0);

    mGroupAddresseeLayout = (LinearLayout) getLayoutInflater().inflate(
        R.layout.group_sms_address_layout, null);
    mGroupName = (TextView) mGroupAddresseeLayout.findViewById(R.id.addressee);
    mRootLinearLayout.addView(mGroupAddresseeLayout, 1);
    
    mQueryAllList = new ArrayList<FriendInfo>();
    searchAdapter = new SelectContactSearchAdapter(this, mQueryAllList, null);
    mSearchListView.setAdapter(searchAdapter);
    mSearchListView.setOnItemClickListener(this);
  }

  /**
   * Called with the launch intent from onCreate and with the record screen's result from
   * onActivityResult, replacing ids, names, group uri, type and message text each time. Missing
   * extras leave null lists and type 1.
   */
  private void doInitContent(Intent intent) {
    mBulkTargetIds = intent.getIntegerArrayListExtra(SELECTED_CONTACT_ID);
    mBulkTargetNames = intent.getStringArrayListExtra(SELECTED_CONTACT_NAME);
    pGroupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
    mTypeSms = intent.getIntExtra(TYPE_SMS, 1);
    mSmsContentEditText.setText(intent.getStringExtra(SEND_CONTENT));

    mSmsContentEditText.setOnClickListener(this);

    // Calls after the first clear every ability before the branch below adds them again.
    if (mFirstRun) {
      mFirstRun = false;
    } else {
      removeAllAbility();
    }
    
    // Group mode sets a 500-character limit, shows the names joined by ";" as a fixed addressee
    // label, hides the picker header and drops any timer row. Otherwise the chips are rebuilt
    // collapsed and ability 16 is added. Ability 9 is added in both cases.
    if (mTypeSms == 2) {
      maxSmsLength = 500;
      mGroupName.setText(SmsUtils.joinList(mBulkTargetNames, ";"));

      mBulkSelectLinear.setVisibility(View.GONE);
      mGroupAddresseeLayout.setVisibility(View.VISIBLE);
      removeSmsTimer();
    } else {
      setSelectEdit(true);
      addAbility(16);
      mBulkSelectLinear.setVisibility(View.VISIBLE);
      mGroupAddresseeLayout.setVisibility(View.GONE);
    }
    addAbility(9);
  }

  private void autoShowSoftInput() {
	Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        NetworkUtil.showSoftKeyboard(BulkSMSConversationActivity.this);
      }
    }, 300);

  }

  @Override
  protected void onResume() {
    mIntentFilter = new IntentFilter();
	mIntentFilter.addAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS");
	mIntentFilter.addAction("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE");

    // Rebuilds names from the provider on every resume, so contact edits made elsewhere appear,
    // and collapses the chip field to one line.
    setSelectEdit(true);
	super.onResume();
    if (DebugLog.enabled) {
      DebugLog.log("BlackListActivity-->onResume");
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (DebugLog.enabled) {
      DebugLog.log("BlackListActivity-->onDestroy");
    }
    if(addContactEnableCursor!=null){
	        addContactEnableCursor.unregisterDataSetObserver(mAddContentObserver);
	        addContactEnableCursor.close();
	        addContactEnableCursor = null;
    }
    
    if (mSendSmsBroadCastReceiver != null) {
      unregisterReceiver(mSendSmsBroadCastReceiver);
      mSendSmsBroadCastReceiver = null;
    }
  }

  @Override
  protected void onPause() {
    // Both inputs lose focus, and the extra is overwritten with an empty string in this activity's
    // own intent.
    mBulkSelectEdit.clearFocus();
    mSmsContentEditText.clearFocus();
    getIntent().putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG", "");
    super.onPause();
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.add_recipient:
        // At or above the cap only a toast appears. Below it, any voice-to-text session in
        // progress is cancelled and reset, and the picker opens with the current ids preselected.
        if (mBulkTargetIds != null && mBulkTargetIds.size() >= upLimitCount) {
          DialogToasts.makeToast(
              this,
              getString(R.string.activity_multiselect_dg_toast_can_add_xxperson),
              Toast.LENGTH_LONG).show();
        } else {
          if(mAudioToTextLayout != null && mAudioToTextLayout.isShown()) {
            mAudioToTextLayout.kedaCancel();
            mAudioToTextLayout.kedaFinishAndReset();
          }
          Intent intent = new Intent(this, SelectContactsExpandActivity.class);
          intent.putIntegerArrayListExtra("selected_contact", mBulkTargetIds);
          intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 4);
          intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 5);
          startActivityForResult(intent, REQUEST_CODE_SELECT_LIST);
        }
        break;
      default:
        break;
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The ids are replaced only on RESULT_OK with data, but the chips are rebuilt and the search
    // text cleared even when the picker was cancelled.
    if (requestCode == REQUEST_CODE_SELECT_LIST) {
      if (Activity.RESULT_OK == resultCode && data != null) {
        mBulkTargetIds = data.getIntegerArrayListExtra("selected_contact");
      }
      setSelectEdit(true);
      searchEdit.setText("");
    } else if (requestCode == REQUEST_CODE_SELECT_RECORD_ITEM) {
      // An entry picked on the record screen replaces the whole recipient state and text through
      // doInitContent.
      if (Activity.RESULT_OK == resultCode && data != null) {
        // 返回发送短信记录中所选内容
        doInitContent(data);
        Bundle bundle = data.getBundleExtra("send_content");
      }
    }else if(requestCode == 105){
      if (Activity.RESULT_OK == resultCode && data != null) {
        mSmsContentEditText.setText(data.getStringExtra(SmsSendActivity.EXTRA_SMS_CONTENT));
      }
    }
  }

  /**
   * Removes any existing row first, so at most one timer row exists. The row goes four positions
   * before the end of the root layout: with 7 children it lands at index 3. The label uses the
   * default locale, and the weekday word in the formatted text is swapped for a shorter one.
   */
  private void initSmsTimer(long time) {
    removeSmsTimer();
    isSmsTimer = true;
    SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd日 EEEE HH:mm");
    Date d = new Date(time);
    mTime = time;
    
    mSmsTimerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.sms_timer_layout, null);
    mSmsTimer = (TextView) mSmsTimerLayout.findViewById(R.id.mSmsTimer);
    mSmsTimer.setText(s.format(d).replace("星期", "周"));
    mSmsTimerDelete = mSmsTimerLayout.findViewById(R.id.mSmsTimerDelete);
    mSmsTimerDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        removeSmsTimer();
      }
    });
    
    mRootLinearLayout.addView(mSmsTimerLayout, mRootLinearLayout.getChildCount() - 4);
  }
  
  /**
   * A no-op when no row exists. isSmsTimer and mTime are only set together with a new row, so they
   * are consistent either way.
   */
  private void removeSmsTimer() {
    if (null != mSmsTimerLayout) {
      mRootLinearLayout.removeView(mSmsTimerLayout);
      isSmsTimer = false;
      mTime = null;
      mSmsTimerLayout = null;
    }
  }

  /**
   * True only for a non-null, non-empty id list.
   */
  private boolean checkTargetId() {
    return null == mBulkTargetIds || mBulkTargetIds.size() == 0 ? false : true;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Touching the search list hides the keyboard. Returning false lets the list still scroll and
    // deliver item clicks.
    hideKeyboard();
    return false;
  }

  /**
   * 设置，并将选中的联系人显示在群发短信 输入框中 适配初始化有数据的情况
   */
  private void setSelectEdit(boolean isSetCotent) {
    // Group mode keeps the names from the intent and changes nothing here.
    if (isGroupSms()) return;
    if (mBulkTargetIds != null) { // 设置输入框中 群发短信人员显示
      ArrayList<String> contactList = new ArrayList<String>();
      if (mBulkTargetIds == null || mBulkTargetIds.size() == 0) {
        searchEdit.setHint(R.string.activity_bulksms_add_hint);
        return;
      }
      searchEdit.setHint("");
      StringBuilder queryIdBuilder = new StringBuilder();
      // The list is pre-filled with one null per id, and each row's name is placed at the index of
      // its user_id, so names follow pick order whatever order the rows come in. For ids [7,3] the
      // filter is "user_id in (7,3)", and a row for 3 fills index 1. Ids without a row stay null.
      queryIdBuilder.append("user_id in (").append(String.valueOf(mBulkTargetIds.get(0)));
      contactList.add(null);
      for (int i = 1; i < mBulkTargetIds.size(); i++) {
    	contactList.add(null);
        queryIdBuilder.append(",").append(String.valueOf(mBulkTargetIds.get(i)));
      }
      String con = queryIdBuilder.append(")").toString();

      searchEdit.setHint("");
      ContentResolver resovler = getContentResolver();
      Cursor cursor = null;
      try {
        cursor = resovler.query(ProviderUris.CONTACT_URI, null, con, null, null);
        if (cursor.moveToFirst()) {
          do {
            String sid = cursor.getString(cursor.getColumnIndex("sid"));
            String name = cursor.getString(cursor.getColumnIndex("local_name"));
            String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile_no"));
            int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));

            // Name fallback order: local_name, then nick_name, then mobile_no, then sid.
            if (TextUtils.isEmpty(name)) {
              if (!TextUtils.isEmpty(nickName)) {
                name = nickName;
              } else if (!TextUtils.isEmpty(mobile)) {
                name = mobile;
              } else {
                name = sid;
              }
            }
              int indexpart=mBulkTargetIds.indexOf(user_id);
              contactList.set(indexpart, name);
          } while (cursor.moveToNext());
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      
      mBulkTargetNames = contactList;
    } else {
      searchEdit.setHint(R.string.activity_bulksms_add_hint);
    }
    mBulkSelectEdit.clearSpannable();
    if(isSetCotent){
      mBulkSelectEdit.oneLineView();
    }else{
      mBulkSelectEdit.expand();
    }
    setAddContactEnabled();

  }

  /**
   * 根据已选人数和可添加的联系人更新添加按钮状态，群组短信不处理
   */
  private void setAddContactEnabled() {
    if (isGroupSms())
      return;

    // At the cap the button is disabled without a query, and the previous cursor is kept as is.
    if (mBulkTargetIds != null && mBulkTargetIds.size() >= upLimitCount) {
      mAddRecipient.setClickable(false);
      mAddRecipient.setImageResource(R.drawable.icon_addfriends_no);
    } else {
      // The old cursor is unhooked and closed before it is replaced, so only one add cursor is
      // open at a time.
      if (addContactEnableCursor != null) {
        addContactEnableCursor.unregisterDataSetObserver(mAddContentObserver);
        addContactEnableCursor.close();
      }
      try {
        addContactEnableCursor = getContentResolver().query(ProviderUris.CONTACT_URI, null,
            getAddContactSelection(), null, null);
        // Whether any row exists is checked right away. The cursor stays open for the observer and
        // is closed when replaced or in onDestroy.
        addContactEnableCursor.registerDataSetObserver(mAddContentObserver);
        addContactEnableCursor.registerContentObserver(mAddContactChangeObserver);
        if (addContactEnableCursor != null && addContactEnableCursor.moveToFirst()) {
          mAddRecipient.setClickable(true);
          mAddRecipient.setImageResource(R.drawable.icon_addfriends);
        } else {
          mAddRecipient.setClickable(false);
          mAddRecipient.setImageResource(R.drawable.icon_addfriends_no);
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (addContactEnableCursor != null) {
          addContactEnableCursor.unregisterDataSetObserver(mAddContentObserver);
          addContactEnableCursor.close();
          addContactEnableCursor = null;
        }
      }
    }
  }

  @Override
  public void updateCount() {
    if (mBulkSelectEdit != null) {
    }

    if (mBulkTargetIds != null && mBulkTargetIds.size() > 0) {
      searchEdit.setHint("");
    } else {
      searchEdit.setHint(R.string.activity_bulksms_add_hint);
    }

    setAddContactEnabled();
  }

  /**
   * Converts dp to pixels as dp * densityDpi / 160 with integer division. For example, 400 dp at
   * 480 dpi gives 1200, and at 240 dpi gives 600.
   */
  private int DensityUtil(int dp) {
    DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
    return (dp * dm.densityDpi) / 160;
  }

  @Override
  public void sendPrinofenSMSMessage(String content, boolean isComplete) {
	MobileAgent.onEvent(this, "101_012");
    // Multi-contact mode with no recipients only shows the add hint. Group mode skips this check.
    if (!isGroupSms() && !checkTargetId()) {
      DialogToasts.makeToast(this, getString(R.string.activity_bulksms_add_hint),
          Toast.LENGTH_LONG).show();
    } else {
      Intent intent = new Intent("cn.com.prinofen.logic.SmsLogic.ACTION_SENDSMS");
      // The type code is 2 for group, 3 for a timed send and 1 for an immediate send.
      if (isGroupSms()) {
        intent.putExtra("cn.com.prinofen.logic.SmsLogic.SMS_TYPE", 2);
      } else if (isSmsTimer) {
        Calendar c = Calendar.getInstance();
        // The time must be more than 14 minutes ahead. With now at 10:00, a timer at 10:14 gives
        // 10:00 <= 10:00 and is rejected, while 10:15 is accepted. Once accepted the row is
        // removed, so the next send is immediate unless a timer is set again.
        if (mTime - 14 * 60 * 1000 <= c.getTimeInMillis()) {
          DialogToasts.makeToast(BulkSMSConversationActivity.this,
                  getString(R.string.sms_timer_set_after_15), Toast.LENGTH_LONG).show();
          return;
        }
        
        intent.putExtra("cn.com.prinofen.logic.SmsLogic.SMS_TYPE", 3);
        intent.putExtra("cn.com.prinofen.logic.SmsLogic.CONTENT.SETTIME", String.valueOf(mTime));
        removeSmsTimer();
      } else {
        intent.putExtra("cn.com.prinofen.logic.SmsLogic.SMS_TYPE", 1);
      }
      intent.putExtra("cn.com.prinofen.logic.SmsLogic.CONTENT", content);

      if (isGroupSms()) {
        SendSmsPeerBean bean = new SendSmsPeerBean();
        bean.setDisplayName(mBulkTargetNames.get(0));
        // The single group peer takes the first name and the first member uri of the group whose
        // id sits at index 0.
        bean.setPeerUri(getGroupSmsUris(mBulkTargetIds.get(0)).get(0));
        ArrayList<SendSmsPeerBean> regList = new ArrayList<SendSmsPeerBean>();
        regList.add(bean);
        intent.putExtra(SmsLogic.PEER_OBJECT, SendSmsPeerBean.toJson(regList));
      } else {
        // Each picked contact by its uri, named as SmsLogic names a uri.
        ArrayList<String> uris = SmsLogic.getUrisByTargetIds(mBulkTargetIds, this);
        ArrayList<String> names = SmsLogic.getNickname(uris, "uri", this);
        ArrayList<SendSmsPeerBean> peers = new ArrayList<SendSmsPeerBean>();
        // Each bean reads the name at the same index as its uri, so names must line up with uris.
        for (int i = 0; uris != null && i < uris.size(); i++) {
          SendSmsPeerBean bean = new SendSmsPeerBean();
          bean.setDisplayName(names.get(i));
          bean.setFixedName(names.get(i));
          bean.setPeerUri(uris.get(i));
          peers.add(bean);
        }
        intent.putExtra(SmsLogic.PEER_OBJECT, SendSmsPeerBean.toJson(peers));
      }
      sendAction(intent);
      hideKeyboard();
      // The text is always cleared. In multi-contact mode the chips and both lists are emptied
      // too, so the next message starts with no recipients, while group mode keeps its group.
      mSmsContentEditText.setText("");
      if (!isGroupSms()) {
        mBulkSelectEdit.clearSpannable();
        mBulkTargetNames.clear();
        mBulkTargetIds.clear();
        mBulkSelectEdit.oneLineView();
      }
    }

  }

  /**
   * Returns the "uri" column of every row with this group_id in cursor order. The list is empty
   * when there are no rows or the query throws.
   */
  private ArrayList<String> getGroupSmsUris(Integer integer) {
    ContentResolver resolver = getContentResolver();
    Cursor cursor = null;
    String selection = "group_id = " + integer;
    ArrayList<String> uriList = new ArrayList<String>();
    try {
      cursor = resolver.query(ProviderUris.GROUP_URI, null, selection, null, null);
      while (cursor != null && cursor.moveToNext()) {
        uriList.add(cursor.getString(cursor.getColumnIndex("uri")));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return uriList;
  }

  private boolean isGroupSms() {
    return mTypeSms == 2;
  }

  @Override
  protected void onTitleBackPressed() {
    super.onTitleBackPressed();
    // Hides the keyboard opened for the message box. In group mode a trace is also recorded.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mSmsContentEditText.getWindowToken(), 0);
    if (isGroupSms()) {
      BehaviorTally.recordTrace(160040170);
    }
  }

  @Override
  public void onBackPressed() {
    // A chip field left expanded is collapsed to one line before the default back handling runs.
    if (isExraMode) {
      mBulkSelectEdit.oneLineView();
    }
    super.onBackPressed();
  }

  @Override
  public void showSmsTimerDialog() {
	    // On confirm, a time rejected by verifyTime only shows the toast. An accepted time creates
	    // the timer row through initSmsTimer and is saved through NetworkUtil.saveTimerPicker.
	    final SMSTimerDialog datePicker = new SMSTimerDialog(this);
	    new AlertDialogF.AlertDialogBuilder(this)
	        .setTitle(R.string.title_send_sms_timer)
	        .setView(datePicker)
	        .setPositiveButton(R.string.btn_register_done, new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int which) {
	            if (!datePicker.verifyTime()) {
	              DialogToasts.makeToast(BulkSMSConversationActivity.this,
	                  getString(R.string.sms_timer_set_after_15), Toast.LENGTH_LONG).show();
	              return;
	            }
	            
	            initSmsTimer(datePicker.getDate());
	            NetworkUtil.saveTimerPicker(BulkSMSConversationActivity.this, datePicker);
	          }
	        }).create().show();
  }
  
  /**
   * Blank text, which includes whitespace-only text for StringUtils2.isBlank, clears the results.
   * Any other edit reruns the full provider query.
   */
  private class searchTextWatcher implements TextWatcher {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
       
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
    		int after) {
    	
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(StringUtils2.isBlank(s.toString())){
          mQueryAllList.clear();
          searchAdapter.notifyDataSetChanged();
        }else{
          getSearchContactList();
        }
    }

  }
  
  // 根据搜索框中的输入过滤联系人
  private void getSearchContactList() {
	    // Each typed character is wrapped in %, so "ab" becomes "%a%b%" and matches any value
	    // holding a then b in order. sqlEscapeString quotes the pattern before it is tested
	    // against five columns.
	    String name = searchEdit.getText().toString();
	    String selection = null;
	    if (!TextUtils.isEmpty(name)) {
	      StringBuffer sb = new StringBuffer();
	      sb.append("%");
	      for (int i = 0; i < name.length(); i++) {
	        sb.append(name.charAt(i)).append("%");
	      }
	      String pattern = DatabaseUtils.sqlEscapeString(sb.toString());

	      selection = "(sort_key"
	          + " LIKE " + pattern + " or mobile_no LIKE " + pattern
	          + " or sid LIKE " + pattern + " or "
	          + "nick_name LIKE " + pattern + " or local_name"
	          + " LIKE " + pattern + ")";
	    }
	    if (!TextUtils.isEmpty(selection)) {
	      String usergroupsql = null;
	      if (!TextUtils.isEmpty(usergroupsql)) {
	        selection = usergroupsql + " and (" + selection + ")";
	      }
	    } else {
	      selection = null;
	    }
	    // The typed filter is ANDed with appendSelection and then with is_blocked=0. Empty text
	    // leaves just those two parts joined.
	    String selsql = appendSelection();
	    if (!TextUtils.isEmpty(selsql)) {
	      if (TextUtils.isEmpty(selection)) {
	        selection = selsql;
	      } else {
	        selection += " and (" + selsql + ")";
	      }
	    }
	    String blackRecordSelection = "is_blocked=0";
	    if (!TextUtils.isEmpty(selection)) {
	      blackRecordSelection = selection + " and (" + blackRecordSelection + ")";
	    }
	    mQueryAllList.clear();
	    Cursor cursor = getContentResolver().query(ProviderUris.CONTACT_URI, null,
	        blackRecordSelection, null, null);
	    try {
	      boolean isPrinofenFriend = false;
	      // Rows are filtered again in Java by status 1, the online status literal and carrier. A
	      // continue in this do-while jumps to the moveToNext test, so the cursor still advances.
	      if (cursor != null && cursor.moveToFirst()) {
	        do {
	          int status = cursor.getInt(cursor.getColumnIndex("contact_status"));
	          if (status == 1) {
	            FriendInfo vo = new FriendInfo();
	            String smsOnlineStatus = cursor.getString(cursor
	                .getColumnIndex("sms_online_status"));
	            if (!smsOnlineStatus.equals("0.0:0:0")) {
	              continue;
	            }
	            String carrier = cursor.getString(cursor.getColumnIndex("carrier"));
	            if (!"CMCC".equals(carrier) && !"CMHK".equals(carrier) && !isVirtualMobile(carrier)) {
	              continue;
	            }
	            String crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
	            int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
	            String sId = cursor.getString(cursor.getColumnIndex("sid"));
	            String localName = cursor.getString(cursor.getColumnIndex("local_name"));
	            String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
	            String impresa = cursor.getString(cursor.getColumnIndex("impresa"));
	            String moible = cursor.getString(cursor.getColumnIndex("mobile_no"));
	            String uri = cursor.getString(cursor.getColumnIndex("uri"));
	            int groupIdx = cursor.getColumnIndex("group_id");
	            int groupId = 0;
	            if (groupIdx > -1) {
	              groupId = cursor.getInt(groupIdx);
	            }
	            vo.setName(localName);
	            vo.setNickName(nickName);
	            vo.setSid(sId);
	            vo.setUserId(userId);
	            vo.setMobileNo(moible);
	            vo.setImpresa(impresa);
	            vo.setImageUrl(uri);
	            vo.setIsFriend(null);
	            vo.setFriendFlag("0");
	            vo.setContactStatus(status);
	            vo.setGroupId(groupId);
	            vo.setCrc(crc);
	            // Only the first kept row carries the section header flag and title; later rows
	            // get flag 0.
	            if (!isPrinofenFriend) {
	              isPrinofenFriend = true;
	              vo.setHeaderFlag(1);
	              vo.setHeaderName(getString(R.string.mis_fection_friend));
	            } else {
	              vo.setHeaderFlag(0);
	            }
	            mQueryAllList.add(vo);
	          }
        } while (cursor.moveToNext());
	      }else{
	    	 DialogToasts.makeToast(this,"无匹配好友，请重新输入",Toast.LENGTH_SHORT).show();
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      if (cursor != null) {
	        cursor.close();
	        cursor = null;
	      }
	    }
	    searchAdapter.notifyDataSetChanged();
  }
  
  
  /**
   * Fixed filter shared by the search query and the add-button query: status 1, one of three
   * carrier values, and the exact online status literal.
   */
  public String appendSelection() {
	String statusPart="contact_status=1";
	String carrierPart= " AND (carrier='CMCC' or carrier ='CMHK' or carrier ='VCMCC' )";
    String onlinePart=" AND sms_online_status= '0.0:0:0' ";
    return statusPart+carrierPart+onlinePart;
  }
  
  /**
   * For ids [5,9] this gives the appendSelection text, then " AND user_id not in (5,9)", then "
   * AND (is_blocked=0)". With no ids only the blocked clause is appended.
   */
  public String getAddContactSelection() {
    String selection = appendSelection();
    if (null != mBulkTargetIds && mBulkTargetIds.size() != 0) {
      StringBuilder queryIdBuilder = new StringBuilder();
      queryIdBuilder.append(selection).append(" AND user_id not in (").append(String.valueOf(mBulkTargetIds.get(0)));
      for (int i = 1; i < mBulkTargetIds.size(); i++) {
        queryIdBuilder.append(",").append(String.valueOf(mBulkTargetIds.get(i)));
      }
      selection = queryIdBuilder.append(")").toString();
    }
    selection += " AND (is_blocked=0)";// 去掉黑名单
    return selection;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    FriendInfo info =(FriendInfo) searchAdapter.getItem(position);
    if (mBulkTargetIds == null) {
        mBulkTargetIds = new ArrayList<Integer>();
      }
      // At the cap, hasServiceCode50() gives a toast showing the cap. Otherwise, without
      // hasServiceCode62(), an upgrade dialog is shown. Both cases return; with code 62 alone the
      // pick goes through.
      if (mBulkTargetIds.size() >= upLimitCount) {
        if (Account2.hasServiceCode50()) {
          DialogToasts.makeToast(
              mContext,
              getString(
                  R.string.activity_select_contacts_toast_limit_reached_sms_is_vip,
                  String.valueOf(upLimitCount)),
              Toast.LENGTH_SHORT).show();
          return;
        }
        if(!Account2.hasServiceCode62()){
          VipDialogUtil
              .showVipDialog3(
                  this,
                  mContext.getString(
                        R.string.activity_select_contacts_toast_limit_reached_need_vip,
                        String.valueOf(SmsUtils.lookupCreditValue("50", mContext))));
          return;
        }
      }
      // The id is appended only when it is not already selected.
      if (!mBulkTargetIds.contains(info.getUserId())) {
        mBulkTargetIds.add(info.getUserId());
      }
      // The chips are redrawn expanded. Clearing the search text fires the watcher's blank branch,
      // which empties the results.
      setSelectEdit(false);
      searchEdit.setText(null);
  }
  
  /**
   * Tracks whether the chip field is expanded; onBackPressed reads it.
   */
  private boolean isExraMode = false;
  @Override
  public void exraMode(boolean isExraMode) {
    this.isExraMode = isExraMode;
    // Expanded shows and focuses the search box and hides the overflow label. Collapsed hides the
    // search box only when recipients exist.
    if (isExraMode) {
      searchEdit.setVisibility(View.VISIBLE);
      searchEdit.requestFocus();
      multiselect_eidt_end.setVisibility(View.GONE);
    } else {
      if (mBulkTargetIds!=null&&mBulkTargetIds.size()>0) {
        searchEdit.setVisibility(View.GONE);
      } else {
        searchEdit.setVisibility(View.VISIBLE);
      }
    }
  }

 
  @Override
  public void onFocusChange(View view, boolean focus) {
    // Focus on the search box expands the chip field, and losing it collapses the field.
    if (view.getId() == searchEdit.getId()) {
      if (focus) {
        mBulkSelectEdit.expand();
      } else {
        mBulkSelectEdit.oneLineView();
      }
    }
  }

  @Override
  public void isByondOneLine(boolean byondOneLine, int count) {
    // The label embeds the count of hidden names and is visible only when they overflow one line.
    multiselect_eidt_end.setText("…等"+count+"人");
    multiselect_eidt_end.setVisibility(byondOneLine ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void initSmsStatus() {
    // Re-adds ability 9, refreshes the open-api pager adapter and sets it on the pager, skipping
    // whichever is null.
    addAbility(9);
    if (prinofenOpenApiViewPagerAdapter != null) {
      prinofenOpenApiViewPagerAdapter.refresh();
    }
    if (mOpenApiViewPager != null) {
      mOpenApiViewPager.setViewPagerAdapter(prinofenOpenApiViewPagerAdapter);
    }
  }

  @Override
  protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView(){
    PrinofenConversationTitleRightContextView mTitleRightContextView = new PrinofenConversationTitleRightContextView.Builder(this)
    .create();
    ImageView rightIcon = new ImageView(this);
    rightIcon.setImageResource(R.drawable.sms_list_icon);
    // The icon hides the keyboard and opens the record list under REQUEST_CODE_SELECT_RECORD_ITEM,
    // so a picked record returns through doInitContent.
    rightIcon.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        hideKeyboard();
        Intent i = new Intent();
        i.setClass(BulkSMSConversationActivity.this, SmsRecordActivity.class);
        i.putExtra("type", 1);
        startActivityForResult(i, REQUEST_CODE_SELECT_RECORD_ITEM);
      }
    });
    mTitleRightContextView.addView(rightIcon);
    return mTitleRightContextView;
  }
}
