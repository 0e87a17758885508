/*
 * Offers the ways to add a contact, and also searches for a person or a public account by the
 * number or keyword typed in the title bar. Each option row opens its own screen through one
 * shared click handler. A search goes out as an action intent through sendAction, and its reply
 * callback decides what to show. A public-account search fills one list that the adapter, the
 * clear button and a broadcast receiver all share and change in place, so that list is switched
 * with the option menu. The receiver is set up again on each resume and removed in onDestroy.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.PublicPlatformContactListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.zxing.qrcode.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddContactCategoryActivity extends BaseActivity implements View.OnClickListener {
 private LinearLayout mWayViewGoup;
 private View mViewSystemContact;
 private View mViewAddContact;
 private Button mSearchClearButton;
 private View mViewRecommend;
 private EditText mNumberEditText;
 private final int CODE_REQUEST_ADDRESSBOOK = 0;
 private View mViewScan;
 private View mViewGroup;
 private View mViewPublicPlatform;
 private View mViewQuickCreateGroup;
 private View mViewQuickJoinGroup;
 private LinearLayout mParentPublicPlatformList;
 private ScrollView mMenuParent;
 private ListView mPublicAccountListView;
 private ImageView mAddressBook;
 private PublicPlatformContactListAdapter mPublicPlatformContactAdapter;
 /**
  * Backing list for the public-account results. The adapter is given this same object, and search
  * results, follow-state broadcasts and the clear button all change it in place before calling
  * setData again.
  */
 private ArrayList<PublicPlatformContactParser.PublicPlatformContact> mSearchArrayList;
 /**
  * Written by sendRequest just before a user lookup and read back by its reply callback, so it
  * carries the "sip:" or "tel:" URI of the request in progress.
  */
 private String mUri = "";
 private ProgressDialogF mProgressDialog;
 /**
  * Stays null until the first onResume. A non-null value means a receiver may still be registered,
  * which registerReceiver and onDestroy both check.
  */
 private BroadcastReceiver mReceiver;
 private IntentFilter mIntentFilter;
 private LayoutInflater inflater;
 private Button btn_search;
 /**
  * Input filter that rejects a whole insertion if any of its characters fall in the pattern's
  * ranges, rather than removing only those characters.
  */
 private  InputFilter inputFilter = new InputFilter() {
    Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
             Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
      // find() looks at the full source sequence, not just start..end, so one matching character
      // anywhere in the inserted text is enough to reject it.
      Matcher m = emoji.matcher(source);
      if (m.find()) {
       DialogToasts.makeToast(AddContactCategoryActivity.this,
         getString(R.string.activity_contact_new_group_limit_emoji),
         Toast.LENGTH_LONG).show();
       // An empty result replaces the inserted range with nothing, so the edit is dropped and the
       // toast explains why.
       return "";
      }
      // Null tells the framework to keep the source text unchanged.
      return null;
    }
  };

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  if (DebugLog.DEBUG) {
   DebugLog.log("AddContactCategoryActivity-->onCreate");
  }
  setContentView(R.layout.activity_add_contact_category);
  setTitle(R.string.add_contact_way_title);
  // The inflater and mWayViewGoup must be set before setChildView, which inflates every option row
  // with this inflater and adds the rows to that group.
  inflater = getLayoutInflater();
  mWayViewGoup = (LinearLayout) findViewById(R.id.layout_way_viewgroup);
  initView();
  setChildView();
  String count = PrinofenConfig.UserShareStore.getString("recommendfriends_new_count", "0");
  if (count != null && !count.equals("0") && !count.equalsIgnoreCase("N")) {
  }
 }
 
    /**
     * Builds the title-bar search button and the result list, and links the number field to the
     * clear and search buttons. The progress dialog is made here once and reused by both kinds of
     * search.
     */
    private void initView() {
        btn_search = (Button) LayoutInflater.from(this).inflate(
                R.layout.cmd_button, null);
        btn_search.setText(R.string.textview_addcontact_search);
        btn_search.setOnClickListener(new SendClickListener());
        requestWindowTitle(false, btn_search);
        // Starts disabled because the field is empty. The text watcher below turns it on and off
        // from then on.
        btn_search.setEnabled(false);
        mParentPublicPlatformList = (LinearLayout) findViewById(R.id.view_public_platform_list);
        mParentPublicPlatformList.setVisibility(View.GONE);
        mMenuParent = (ScrollView) findViewById(R.id.layout_menu_parent);
        mPublicAccountListView = (ListView) findViewById(R.id.listview_add_public_platform);
        mSearchArrayList = new ArrayList<PublicPlatformContactParser.PublicPlatformContact>();
        // The adapter is given mSearchArrayList itself, so later clear/addAll calls on that list
        // are what the adapter shows after each setData.
        mPublicPlatformContactAdapter = new PublicPlatformContactListAdapter(
                this, false);
        mPublicPlatformContactAdapter.setData(mSearchArrayList);
        mPublicAccountListView.setAdapter(mPublicPlatformContactAdapter);
        mPublicAccountListView
                .setOnItemClickListener(new OnPublicContactListItemClickListener());
        mNumberEditText = (EditText) findViewById(R.id.edittext_number);
        mSearchClearButton = (Button) findViewById(R.id.relation_btn);
        mSearchClearButton.setVisibility(View.INVISIBLE);
        mSearchClearButton.setOnClickListener(this);
        mSearchClearButton.setFocusable(false);
        mNumberEditText.requestFocus();
        mNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The framework calls onTextChanged before afterTextChanged, so temp always holds the
        // current text by the time afterTextChanged reads its length.
        mNumberEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even one space, shows the clear button and enables search.
                // Clearing the field hides and disables them again.
                if (temp.length() > 0) {
                    mSearchClearButton.setVisibility(View.VISIBLE);
                    btn_search.setEnabled(true);
                } else {
                    mSearchClearButton.setVisibility(View.INVISIBLE);
                    btn_search.setEnabled(false);
                }
            }
        });

        // Indeterminate and not closed by an outside touch, so it stays up until a reply callback
        // cancels or dismisses it.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog
                .setMessage(getString(R.string.progress_dispose_hint_waiting));
    }

    /**
     * 发送搜索
     * @param number
     */
    private void sendSearchPublic(String number) {
        // Search type "2" asks for public accounts, and the keyword is passed as typed after the
        // country code is stripped. The reply goes to searchPublicFriendsResult, which closes the
        // dialog.
        mProgressDialog.show();
        Intent intent = new Intent(
                "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_PUBLIC_PLATFORM_FRIENDS");
        intent.putExtra(
                "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_SEARCH_FRIENDS_KEYWORD",
                number);
        intent.putExtra(
                "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_SEARCH_FRIENDS_TYPE",
                "2");
        mProgressDialog.show();
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent intent) {
                searchPublicFriendsResult(intent);
            }
        });
    }

    // 跳转至公共账号信息界面
    private void toPbulicPlatformContactInfoActivity(int position) {
        Intent intent = null;
        // Reads the contact by list position from the adapter. If it returns null, nothing is
        // started.
        final PublicPlatformContactParser.PublicPlatformContact contactItem = (PublicPlatformContactParser.PublicPlatformContact) mPublicPlatformContactAdapter
                .getItem(position);
        intent = new Intent(AddContactCategoryActivity.this,
                PublicPlatformContactInfoActivity.class);
        if (contactItem != null) {
            // Tells the info screen it was opened from a search, and passes along the nickname,
            // follow state, open id, signature and service number of the item that was tapped.
            intent.putExtra("intent_from_activity",
                    "SearchPublicPlatformActivity");
            intent.putExtra(
                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME",
                    contactItem.getNickName());
            intent.putExtra(
                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_ISFRIEND",
                    contactItem.getmIsFriend());
            intent.putExtra(
                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
                    contactItem.getOpenSid());
            intent.putExtra(
                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA",
                    contactItem.getmImpresa());
            intent.putExtra(
                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NUMBER400",
                    contactItem.getmNumber400());
            startActivity(intent);
        }
    }

    /**
     * Opens a tapped result only while the network is available. Otherwise it shows the
     * disconnected hint and stays on the list.
     */
    class OnPublicContactListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (!NetworkUtil
                    .isNetworkAvailable(AddContactCategoryActivity.this)) {
                DialogToasts
                        .makeToastFromResource(
                                AddContactCategoryActivity.this,
                                R.string.hint_network_disconnected_setting,
                                Toast.LENGTH_LONG).show();
            } else {
                toPbulicPlatformContactInfoActivity(position);
            }
        }
    }

    /** 公众账号搜索结果 */
    private void searchPublicFriendsResult(Intent intent) {
        // The dialog is closed first, so every branch below, including the early return, leaves no
        // spinner on screen.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        final int statusCode = intent.getIntExtra(
                "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        // Only status 200 carries results. A missing status reads as -1 and goes to the error
        // branch.
        if (statusCode == 200) {
            Bundle queryBundle = intent.getBundleExtra("queryBundle");
            // A reply with no bundle at all counts as "not found": the option menu comes back and
            // a toast is shown.
            if (queryBundle == null) {
                updateUiAfterSearch(false);
                DialogToasts.makeToastFromResource(
                        AddContactCategoryActivity.this,
                        R.string.toast_search_error_not_find_number,
                        Toast.LENGTH_SHORT).show();
            } else if (queryBundle == null || queryBundle.isEmpty()) {
                // A bundle that exists but is empty leaves the list, the menu and the toast
                // exactly as they were.
                return;
            } else {
                // The results list arrives as a Serializable under "queryInfoList" and is cast
                // back to the contact type.
                ArrayList<PublicPlatformContactParser.PublicPlatformContact> arrayList = (ArrayList<PublicPlatformContactParser.PublicPlatformContact>) queryBundle
                        .getSerializable("queryInfoList");
                if (arrayList.isEmpty()) {
                    updateUiAfterSearch(false);
                    DialogToasts.makeToastFromResource(
                            AddContactCategoryActivity.this,
                            R.string.toast_search_error_not_find_number,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (arrayList.size() == 0) {
                        updateUiAfterSearch(false);
                        DialogToasts.makeToastFromResource(
                                AddContactCategoryActivity.this,
                                R.string.toast_search_error_not_find_number,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        updateUiAfterSearch(true);
                    }
                    // The shared list is cleared and refilled in place, not replaced, because the
                    // adapter holds this same object.
                    if (!mSearchArrayList.isEmpty()) {
                        mSearchArrayList.clear();
                    }
                    mSearchArrayList.addAll(arrayList);
                    mPublicPlatformContactAdapter.setData(mSearchArrayList);
                }
            }
        } else {
            // On any status other than 200, the toast depends on the network: no connection gives
            // the disconnected hint, otherwise a server-error message. Both go back to the option
            // menu.
            if (!NetworkUtil
                    .isNetworkAvailable(AddContactCategoryActivity.this)) {
                DialogToasts
                        .makeToastFromResource(
                                AddContactCategoryActivity.this,
                                R.string.hint_network_disconnected_setting,
                                Toast.LENGTH_SHORT).show();
            } else {
                DialogToasts
                        .makeToastFromResource(
                                AddContactCategoryActivity.this,
                                R.string.activity_public_platform_contact_server_error,
                                Toast.LENGTH_SHORT).show();
            }
            updateUiAfterSearch(false);

        }
    }

    // 更新搜索界面
    protected void updateUiAfterSearch(boolean isFind) {
        // Only one of the two areas is visible at a time. true shows the result list and hides the
        // menu; false does the reverse.
        if (isFind) {
            mMenuParent.setVisibility(View.GONE);
            mParentPublicPlatformList.setVisibility(View.VISIBLE);
        } else {
            mParentPublicPlatformList.setVisibility(View.GONE);
            mMenuParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds each option row from the same item layout, so the rows differ only in text and icon.
     * onClick tells them apart by comparing object identity with these fields, not by view id.
     */
    @SuppressWarnings("deprecation")
 private void setChildView() {
  mViewScan = inflater.inflate(R.layout.item_add_contact, null);
  mViewAddContact = inflater.inflate(R.layout.item_add_contact, null);
  mViewGroup = inflater.inflate(R.layout.item_add_contact, null);
  mViewPublicPlatform = inflater.inflate(R.layout.item_add_contact, null);
  mViewQuickCreateGroup = inflater.inflate(R.layout.item_add_contact, null);
  mViewQuickJoinGroup = inflater.inflate(R.layout.item_add_contact, null);
  mViewSystemContact = inflater.inflate(R.layout.item_add_contact, null);
  
  // Each row sends its clicks to this activity's onClick. The rows must keep their field
  // references for those comparisons to work.
  mViewScan.setOnClickListener(this);
  mViewAddContact.setOnClickListener(this);
  mViewPublicPlatform.setOnClickListener(this);
  mViewSystemContact.setOnClickListener(this);
  mViewGroup.setOnClickListener(this);
  mViewQuickCreateGroup.setOnClickListener(this);
  mViewQuickJoinGroup.setOnClickListener(this);
  
  //扫描二维码
  TextView scanTextView=(TextView) mViewScan.findViewById(R.id.textview_contact_nickname);
  scanTextView.setText(R.string.scan_barcode);
  scanTextView.setVisibility(View.VISIBLE);
  ImageView mScanImageView = (ImageView) mViewScan.findViewById(R.id.contactImageView);
  mScanImageView.setImageResource(R.drawable.icon_contact_scan);
  
  
  TextView mTextView=(TextView) mViewAddContact.findViewById(R.id.textview_contact_nickname);
  mTextView.setText(R.string.search_number);
  mTextView.setVisibility(View.VISIBLE);
  ImageView mSearchIcon = (ImageView) mViewAddContact.findViewById(R.id.contactImageView);
  mSearchIcon.setImageResource(R.drawable.add_from_contact_icon);

  mTextView = (TextView) mViewGroup.findViewById(R.id.textview_contact_nickname);
  mTextView.setText(R.string.add_by_group);
  mTextView.setVisibility(View.VISIBLE);
  mSearchIcon = (ImageView) mViewGroup.findViewById(R.id.contactImageView);
  mSearchIcon.setImageResource(R.drawable.add_friends_group);
  
  //添加公众账号
  mTextView = (TextView) mViewPublicPlatform.findViewById(R.id.textview_contact_nickname);
  mTextView.setText(R.string.add_public_platform);
  mTextView.setVisibility(View.VISIBLE);
  mSearchIcon = (ImageView) mViewPublicPlatform.findViewById(R.id.contactImageView);
  mSearchIcon.setImageResource(R.drawable.icon_contact_publicplatform);
  
  //快速创建群
  mTextView = (TextView) mViewQuickCreateGroup.findViewById(R.id.textview_contact_nickname);
  mTextView.setText(R.string.quick_create_group);
  mTextView.setVisibility(View.VISIBLE);
  mSearchIcon = (ImageView) mViewQuickCreateGroup.findViewById(R.id.contactImageView);
  mSearchIcon.setImageResource(R.drawable.icon_quick_create_group);
  
  //快速加入群
  mTextView = (TextView) mViewQuickJoinGroup.findViewById(R.id.textview_contact_nickname);
  mTextView.setText(R.string.quick_join_group);
  mTextView.setVisibility(View.VISIBLE);
  mSearchIcon = (ImageView) mViewQuickJoinGroup.findViewById(R.id.contactImageView);
  mSearchIcon.setImageResource(R.drawable.icon_quick_join_group);
  
  mTextView = (TextView) mViewSystemContact.findViewById(R.id.textview_contact_nickname);
  mTextView.setText(R.string.add_by_address);
  mTextView.setVisibility(View.VISIBLE);
  mSearchIcon = (ImageView) mViewSystemContact.findViewById(R.id.contactImageView);
  mSearchIcon.setImageResource(R.drawable.icon_contact_system);
  
  // A plain spacer filled with the gray color resource. It divides the scan row from the rows
  // below it.
  View view_line = new View(this);
  view_line.setBackgroundColor(getResources().getColor(R.color.gray_e8e8e8));
  // The height of 30 is in pixels, because ViewGroup.LayoutParams takes raw pixel sizes.
  view_line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
  
  // The order of addView is the order on screen: scan, spacer, then search by number, by group,
  // public account, quick create and quick join, each after a dotted separator line.
  mWayViewGoup.addView(mViewScan);
  mWayViewGoup.addView(view_line);
  mWayViewGoup.addView(inflater.inflate(R.layout.view_dotted_line,null));
  mWayViewGoup.addView(mViewAddContact);
  mWayViewGoup.addView(inflater.inflate(R.layout.view_dotted_line,null));
  mWayViewGoup.addView(mViewGroup);
  mWayViewGoup.addView(inflater.inflate(R.layout.view_dotted_line,null));
  mWayViewGoup.addView(mViewPublicPlatform);
  mWayViewGoup.addView(inflater.inflate(R.layout.view_dotted_line,null));
  mWayViewGoup.addView(mViewQuickCreateGroup);
  mWayViewGoup.addView(inflater.inflate(R.layout.view_dotted_line,null));
  mWayViewGoup.addView(mViewQuickJoinGroup);
 }
 
 @Override
 public void onClick(View v) {
  // Each branch that opens a screen only sets intent, and the one startActivity call at the end
  // runs for those branches. The clear-button branch leaves intent null.
  Intent intent = null;
  // Search by number also logs a behaviour trace, then opens the next screen only when the system
  // contact list is switched on.
  if (v == mViewAddContact) {
     //首页 - 通讯录 - 添加方式 - 通过号码添加
    BehaviorTally.recordTraceType(160040283, 21);
   //判断系统通讯录是否被关闭
   if(PrinofenConfig.UserShareStore.getString("IS_SYSTEM_CONTACT_OPENED"
      + Account2.getUserId(), "0").equals("1")){
    // Only opens when this account's stored flag (keyed by its user id) is "1". The default "0"
    // shows the "closed" toast instead.
    intent = new Intent(this, AddFriendsFromContactActivity.class);
   }else{
    Toast.makeText(this, getString(R.string.system_contact_is_close), Toast.LENGTH_SHORT).show();
   }
  }else if (v == mViewRecommend) {
   intent = new Intent(this, RecommendFriendsActivity.class);
  }else if(v == mViewPublicPlatform){
   //添加公众号
   intent = new Intent(this,SearchPublicPlatformActivity.class);
   //记录行为
   BehaviorTally.recordTraceType(160040276, 21);
  }else if(v == mViewSystemContact){                                           
   //从通讯录添加
   intent = new Intent(AddContactCategoryActivity.this,SystemContactActivity.class);
  }else if (v == mViewGroup) {
   //首页 - 通讯录 - 添加方式 -通过群添加
   intent = new Intent(this, PGroupSearchListActivity.class);
   BehaviorTally.recordTraceType(160040275, 21);
  }else if(v == mViewQuickCreateGroup){
   //首页-通讯录-添加方式-快速创建群
   intent = new Intent(this,PGFEOGroupInfoActivity.class);
   BehaviorTally.recordTraceType(160040277, 21);
   
  }else if(v == mViewQuickJoinGroup){
   //首页-通讯录-添加方式-快速加入
   intent = new Intent(this,PGFEOGroupJoinActivity.class);
   BehaviorTally.recordTraceType(160040278, 21);
   
  }else if (v == mViewScan) {
   // Opening the scanner logs two separate traces, one for the scan itself and one for the camera
   // start.
   intent = new Intent(this, CaptureActivity.class);
   BehaviorTally.recordTrace(160040097);
   //启动摄像头
   BehaviorTally.recordTrace(160040107);
  }else if (v.getId() == R.id.relation_btn) {
   // The clear button empties the field, which through the text watcher hides the button again and
   // disables search. It also empties the shared results and goes back to the option menu.
   mNumberEditText.setText("");
   if (!mSearchArrayList.isEmpty()) {
    mSearchArrayList.clear();
   }
   mPublicPlatformContactAdapter.setData(mSearchArrayList);
   updateUiAfterSearch(false);
  }
  if (intent != null) {
   startActivity(intent);
  }
 }

 /**
  * 注册广播
  */
 private void registerReceiver() {
  // 避免重复注册导致旧的接收器泄漏
  if (mReceiver != null) {
   // onResume calls this each time, so the last receiver is removed before a new one is made.
   unregisterReceiver(mReceiver);
  }
  // Three actions are listed, but only the search-list update action is handled in onReceive. The
  // other two arrive and do nothing.
  mIntentFilter = new IntentFilter();
  mIntentFilter
    .addAction("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_REMOVE_NEW");
  mIntentFilter.addAction("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS");
  mIntentFilter
          .addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPDATE_SEARCH_LIST");

  mReceiver = new BroadcastReceiver() {
   @Override
   public void onReceive(Context context, Intent intent) {
      // A follow or unfollow done elsewhere is sent as an open id plus a status. The matching
      // search result is updated and the adapter refreshed, so the list shows the new state
      // without searching again.
      if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPDATE_SEARCH_LIST".equals(intent
              .getAction())) {
          String openId = intent
                  .getExtras()
                  .getString(
                          "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_HAVE_ATTENTION_PUBLIC_OPENID");
          String itemStatus = intent
                  .getExtras()
                  .getString(
                          "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_UPDATE_ITEM_STATUS");
          updateSearchArrayList(openId, itemStatus);
          mPublicPlatformContactAdapter.setData(mSearchArrayList);
      }
   }
  };
  // Registration goes through the app's AppReceivers helper. Removal uses the platform's
  // unregisterReceiver, in this method and in onDestroy.
  AppReceivers.register(this, mReceiver, mIntentFilter);
 }

    /**
     * 以openId作为唯一识别，更新搜索列表中公众账号的关注状态
     * 
     * @param openId
     * @param itemStatus
     */
    private void updateSearchArrayList(String openId, String itemStatus) {
        // Nothing changes if either value is null or empty, or if there are no results.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(itemStatus)) {
            if (mSearchArrayList != null && mSearchArrayList.size() > 0) {
                // The loop does not stop at the first match, so every entry with this open id is
                // updated.
                for (int j = 0; j < mSearchArrayList.size(); j++) {
                    PublicPlatformContactParser.PublicPlatformContact tempSourceContact = mSearchArrayList
                            .get(j);
                    if (openId.equals(tempSourceContact.getOpenSid())) {
                        // Status "1" marks the account as followed ("true") and "2" as not
                        // followed ("false"). Any other status leaves the entry as it was.
                        if ("1".equals(itemStatus)) {
                            tempSourceContact.setmIsFriend("true");

                        } else if ("2".equals(itemStatus)) {
                            tempSourceContact
                                    .setmIsFriend("false");
                        }
                    }
                }
            }

        }
    }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  return super.onKeyDown(keyCode, event);
 }

 /**
  * 发送请求
  */
 private class SendClickListener implements View.OnClickListener {

  /**
   * Logs two behaviour traces for each tap of the title-bar search button, then runs the search.
   */
  @Override
  public void onClick(View v) {
   // 记录行为
   BehaviorTally
     .recordTrace(160040096);
   BehaviorTally
     .recordTrace(160040106);
   sendRequest();
  }
  
  /**
   * Chooses between a public-account search and a user lookup from the typed text. Only the user
   * lookup handles its reply here.
   */
  private void sendRequest() {
   NetworkUtil.hideKeyboard(AddContactCategoryActivity.this, null);
   String phoneNumber = Account2.getMobileNo();
   int mSid = Account2.getSid();
   // The account's own mobile number and sid are needed for the "searching yourself" check. If
   // they are not in memory (empty number or sid 0), they are loaded from the database first.
   if (TextUtils.isEmpty(phoneNumber) || mSid == 0) {
        Account2.loadAccountFromDb();
    phoneNumber = Account2.getMobileNo();
    mSid = Account2.getSid();
   }
   String number = PhoneUtils
     .stripCountryCode(mNumberEditText.getText().toString());
   // Order matters here. Empty gives a toast. Next, 6 to 10 characters that are not all digits,
   // such as "abc1234", give "not found". Then your own number or sid is refused. Next, 5
   // characters or fewer, more than 11, or 11 that fail the mobile pattern, such as "12345" or
   // "12345678901", go to the public search. Only 6 to 10 digits, or 11 digits that pass the
   // pattern, reach the user lookup.
   if (TextUtils.isEmpty(number)) {
    DialogToasts.makeToastFromResource(
      AddContactCategoryActivity.this,
      R.string.search_contact_has_no_number, Toast.LENGTH_LONG)
      .show();
   } else if (number.length() < 11
     && !RegexUtil.matches("^\\d{5,}$", number)
     && number.length() > 5 ) {
    DialogToasts.makeToastFromResource(
      AddContactCategoryActivity.this,
      R.string.toast_search_error_not_find_number,
      Toast.LENGTH_LONG).show();
   } else if (number.equals(phoneNumber)
     || number.equals(String.valueOf(mSid))) {
    DialogToasts.makeToastFromResource(
      AddContactCategoryActivity.this,
      R.string.toast_search_self_error, Toast.LENGTH_LONG)
      .show();
   } else if (number.length() > 11 || number.length() <= 5
             || (!RegexUtil.matches("^[1][3-8]\\d{9}$", number) && number.length() == 11) ) {
      // Public-account searches skip the sip/tel URI, and their reply goes to
      // searchPublicFriendsResult, not the callback below.
      sendSearchPublic(number);
   } else {
    // This point is reached only for all-digit text of 6 to 10 characters, or an 11-digit string
    // that passes the mobile pattern.
    Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
    // A number that fails the pattern of 1, then 3–8, then nine more digits is looked up as a sid,
    // for example "1234567" becomes "sip:1234567". A number that passes is looked up as a mobile
    // number.
    if (!RegexUtil.matches("^[1][3-8]\\d{9}$", number)) {
     mUri = "sip:" + number;
     intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", number);
    } else {
     // The mobile number is first normalised by PhoneUtils. The tel URI and the mobile extra are
     // set only if that returns non-null.
     number = PhoneUtils.toValidMobile(number);
     if (number != null) {
      mUri = "tel:" + number;
      intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", number);
     }
    }
    // Both lookup kinds send the URI kept in mUri and a version of 0. The callback passes the same
    // mUri on to the contact screen.
    intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
    intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", 0);
    mProgressDialog.show();
    // The callback closes the dialog, then reads the user id, status, sid, nickname, mobile and
    // group id from the reply. Missing int values read as -1.
    sendAction(intent, new ActionCallback() {
     @Override
     public void callback(Intent intent) {
      if (mProgressDialog.isShowing()) {
       mProgressDialog.dismiss();
      }
      int userId = intent.getIntExtra(
        "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", -1);
      int statusCode = intent.getIntExtra(
        "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
      String sid = intent
        .getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
      String name = intent
        .getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
      String mobile = intent
        .getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
      String group = intent
        .getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID");
      
      // If the reply has no service-status extra it counts as 1, so a plain 200 reply without it
      // still opens the contact screen.
      int nativeCode = intent
              .getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", 1);
      // Found and active: the contact screen opens with every field from the reply, with the user
      // id passed as a string.
      if (statusCode == 200 && ( 1  == nativeCode )) {
       Intent intentConatct = new Intent(
         AddContactCategoryActivity.this,
         ContactNewInfoActivity.class);
       intentConatct
         .putExtra(
           "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
           String.valueOf(userId));
       intentConatct.putExtra(
         "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", sid);
       intentConatct
         .putExtra(
           "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
           name);
       intentConatct.putExtra(
         "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
         mobile);
       intentConatct
         .putExtra(
           "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID",
           group);
       intentConatct.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
       startActivity(intentConatct);
      }
         else if ( statusCode ==  404  || nativeCode == 0) {
      // With status 404 or service status 0, the contact screen still opens if NetworkUtil accepts
      // the returned mobile number. Otherwise the "not found" toast is shown.
      if (NetworkUtil.isSupportedMobile(AddContactCategoryActivity.this, mobile)) {
       Intent intentConatct = new Intent(
         AddContactCategoryActivity.this,
         ContactNewInfoActivity.class);
       
        intentConatct.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",String.valueOf(userId));
        intentConatct.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID",sid);
        intentConatct.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",mobile);
        intentConatct.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",name);
        intentConatct.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID",group);
        intentConatct.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
        startActivity(intentConatct);
      }else{
     
       DialogToasts.makeToastFromResource(AddContactCategoryActivity.this,R.string.toast_search_error_not_find_number, Toast.LENGTH_LONG).show();
       }
       
      } else {
       // A negative status, including -1 for a missing one, means no usable answer. The toast then
       // says timeout or disconnected, depending on the network. Any other code is reported as
       // "not found".
       if( statusCode < 0){
          if(NetworkUtil.isNetworkAvailable(AddContactCategoryActivity.this)){
              DialogToasts.makeToastFromResource(AddContactCategoryActivity.this, R.string.nativecode_error_toast_network_timeout, Toast.LENGTH_LONG).show();
          }else{
              DialogToasts.makeToastFromResource(AddContactCategoryActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
          }
       }else{
        DialogToasts.makeToastFromResource(
          AddContactCategoryActivity.this,
          R.string.toast_search_error_not_find_number,
          Toast.LENGTH_LONG).show();
       }
      }
     }
    });
   }
  }
 } 
 /**
  * The receiver is registered again on each resume, and registerReceiver itself removes the one
  * before, so repeated resumes keep only one registered.
  */
 @Override
 protected void onResume() {
  super.onResume();
  if (DebugLog.DEBUG) {
   DebugLog.log("AddContactCategoryActivity-->onResume");
  }
  registerReceiver();
 }

 /**
  * Unregisters first, so no update broadcast can reach the list after it is cleared and set to
  * null below. Any exception from unregistering is logged and does not stop teardown.
  */
 @Override
 protected void onDestroy() {
  if (mReceiver != null) {
   try {
    this.unregisterReceiver(mReceiver);
   } catch (Exception e) {
    PrinofenLog.error("ContactListActivity", e.toString());
   }
  }
  // The adapter and the results are released before the base class teardown. The list is cleared
  // before its field is set to null.
  mPublicPlatformContactAdapter = null;
  if (mSearchArrayList != null) {
      mSearchArrayList.clear();
      mSearchArrayList = null;
  }
   
  super.onDestroy();
  if (DebugLog.DEBUG) {
   DebugLog.log("AddContactCategoryActivity-->onDestroy");
  }
 }
}
