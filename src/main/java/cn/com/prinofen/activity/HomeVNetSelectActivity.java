/*
 * Lets the user pick a contact, either a friend from the grouped friend list or a phone contact
 * from the system address book, and asks a logic layer, by action intents, to add that contact to
 * a home network or to open one. onCreate sends refresh requests, reads the start extras, builds
 * the title tabs, views, handler, listeners and adapters, and registers a receiver for replies. A
 * tap on a contact row shows a confirm dialog, then sendAddMemberAction sends the request and arms
 * a 60-second timeout toast. The receiver routes each reply to addMember, openVNet or a layout
 * change, and the timeout is cancelled there.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.HomeVNetContactAdapter;
import cn.com.prinofen.adapter.HomeVNetSearchContactAdapter;
import cn.com.prinofen.adapter.HomeVNetSystemContactAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.ResultCodeToast;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.util.LinkedHashMap;
import java.util.Map;

public class HomeVNetSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Delay before the letter bubble shown while touching the fast index is hidden again.
     */
    private static final long MSG_DELAY_MILLIS_GONE_TOAST_INDEX = 500;
    /**
     * Handler message code that hides the fast-letter bubble; it is removed on a new touch so the
     * bubble stays up while the finger is down.
     */
    private static final int FAST_LETTER_TOAST_INDEX = 1;
    /**
     * Handler message code whose obj carries recognised speech text to put in the search box.
     */
    private static final int AUDIO_TO_TEXT_FINISH = 0;
    /**
     * Request code passed to startActivityForResult for the speech dialog and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;
    /**
     * True while the search box holds non-blank text; updateTitleUI reads it to swap the tab
     * buttons for the search title.
     */
    private boolean mIsSearching;
    private Button mContactGroupBtn;
    private Button mContactAllBtn;
    private EditText mSearchEt;
    private TextView mTitleSearchTv;
    private TextView mToastIndexTv;
    private Button mCleanSearchBtn;
    private ImageView mAudioSearch;
    private ImageView mNoSearchContactListIv;
    private PinnedHeaderExpandableListView mFriendsListView;
    private PinnedHeaderListView mSystemContactsListView;
    private LinearLayout mTitleChooseLayout;
    private LinearLayout mInputSearchLayout;
    /**
     * Container of the loading row and the search input row; the two are shown one at a time.
     */
    private View mHeaderView;
    /**
     * Selected tab: 0 is the grouped friend list from contact_group_btn, 1 is the address-book
     * list from contact_all_btn; search, the letter index and setSearchContactList all branch on
     * it.
     */
    private int mViewChange;
    private FastLetterIndexView mFastLetterIndexView;
    private HomeVNetContactAdapter mFriendsExpandableAdapter;
    private HomeVNetSystemContactAdapter mSystemContactsAdapter;
    private HomeVNetSearchContactAdapter mContactAdapterSearch;
    /**
     * Set once the address-book list falls back to the select-all query, so
     * queryAllContactByTouchFastLetter uses the same filters to compute letter positions.
     */
    private boolean mSystemContactSelectAll;
    /**
     * Stays true until the logic layer says the search layout may be shown, or becomes true again
     * after a failure; the group tab uses it to choose between the loading row and the search row.
     */
    private boolean mIsShowLoadingLinearLayout = true;
    private Handler mHandler;
    private LinearLayout mLoadingLayout;
    private View mTitleSplitView;
    private ProgressDialogF mProgressDialog;
    private Intent mStartIntent;
    /**
     * Start extra: when true, confirming a contact opens a home network (or adds then opens)
     * rather than only adding a member.
     */
    private boolean mNeedToOpenVNet;
    private String mLocalName;
    /**
     * Target id from the start intent, -1 when the extra is absent; it is sent with the open
     * request and formatted into the open dialog text.
     */
    private int mPlanId;
    private BroadcastReceiver mReceiver;
    private IntentFilter mIntentFilter;
    /**
     * Holds at most one pending 60-second timeout for the action last sent to the logic layer.
     */
    private TimeoutToastManager mTimeoutToastManager;
    /**
     * Extra key put on the detail request sent after a successful open; the detail reply is acted
     * on only when it carries this flag as true.
     */
    private final String IS_GET_DEDAIL_AFTER_OPEN = "HomeVNetSelectActivity.IS_GET_DEDAIL_AFTER_OPEN";
    /**
     * Marks a request as coming from the address-book list; addMember then updates the system
     * contact table by phone.
     */
    private static final String TYPE_SYSTEM = "system";
    /**
     * Marks a request as coming from the friend list; addMember then updates the contact table by
     * sid or mobile number.
     */
    private static final String TYPE_FRIEND = "friend";
    /**
     * SQL fragment of the form " and phone <> '...'" for each current member, built by
     * querySysContact and reused by the adapter and the letter-position queries so that members
     * stay out of every list.
     */
    private String numStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below run in a required order: initData sets mLocalName before any query uses
        // it, and setListener creates the two row click listeners before initAdapter hands them to
        // the adapters, which would otherwise get null.
        super.onCreate(savedInstanceState);
        if(DebugLog.enabled)
            DebugLog.log("HomeVNetSelectActivity-->onCreate");
        setContentView(R.layout.activity_homenet_select);
        // Refresh requests go out first so their replies can arrive while the rest of the screen
        // is built.
        getData();
        initData();
        initTitle();
        initViews();
        initHandler();
        setListener();
        initAdapter();
        registerReceiver();
    }

    private void getData() {
        // Asks the logic layer to refresh its database; no reply is handled here.
        Intent intentRefresh = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_REFRESH_DATABASE");
        sendAction(intentRefresh);

        Intent intentGetBuddyReqArgs = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_ISBUDDYREQARGS");
        sendAction(intentGetBuddyReqArgs);
    }

    private void initData() {
        mStartIntent = getIntent();
        mNeedToOpenVNet = mStartIntent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_OPEN_VNET_AFTER_ADD", false);
        mLocalName = mStartIntent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");
        mPlanId = mStartIntent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID", -1);
        // The Handler is created on the main thread in onCreate, so the timeout runnables run on
        // the main thread and may touch the dialog and toasts.
        mTimeoutToastManager = new TimeoutToastManager(new Handler());
    }

    private void initTitle() {
        // The default title text is hidden; a two-button tab bar and a search title are inflated
        // into the middle of the title bar in its place.
        mTitleTextView.setVisibility(View.GONE);
        LinearLayout linearLayoutMiddle = (LinearLayout) findViewById(R.id.linearlayout_middle);
        // inflate with a parent attaches the layout and returns the parent, so the child views are
        // looked up through that parent.
        mTitleSplitView = getLayoutInflater().inflate(R.layout.title_contact_show, linearLayoutMiddle);
        mTitleChooseLayout = (LinearLayout) mTitleSplitView.findViewById(R.id.choose_layout);
        mTitleSearchTv = (TextView) mTitleSplitView.findViewById(R.id.search_text);
        mContactGroupBtn = (Button) mTitleSplitView.findViewById(R.id.contact_group_btn);
        mContactAllBtn = (Button) mTitleSplitView.findViewById(R.id.contact_all_btn);
        // Starting colours and backgrounds mark the group tab as selected, matching mViewChange's
        // default of 0.
        mContactGroupBtn.setTextColor(getResources().getColor(R.color.contactlist_bg));
        mContactAllBtn.setTextColor(getResources().getColor(R.color.red_EF9377));
        mContactGroupBtn.setBackgroundResource(R.drawable.titlebar_button_left_on);
        mContactAllBtn.setBackgroundResource(R.drawable.titlebar_button_right_off);
        mContactGroupBtn.setText(R.string.textview_contact_title);
        mContactAllBtn.setText(R.string.address);
        mContactGroupBtn.setOnClickListener(this);
        mContactAllBtn.setOnClickListener(this);
    }

    private void initViews() {
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setMessage(R.string.progress_process_waiting);
        mHeaderView = findViewById(R.id.top_search_layout);
        mLoadingLayout = (LinearLayout) mHeaderView.findViewById(R.id.laoding_layout);
        // The loading row stays up and the search input stays hidden until the SHOW_SEARCH_LAYOUT
        // broadcast arrives.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mInputSearchLayout = (LinearLayout) mHeaderView.findViewById(R.id.input_search_layoutroot);
        mInputSearchLayout.setVisibility(View.GONE);

        mSearchEt = (EditText) mHeaderView.findViewById(R.id.edittext_search);
        mSearchEt.setHint(R.string.hint_search);
        mCleanSearchBtn = (Button) mHeaderView.findViewById(R.id.button_clean_search);
        mAudioSearch = (ImageView) mHeaderView.findViewById(R.id.imageview_audio_search);
        mAudioSearch.setOnClickListener(this);
        mCleanSearchBtn.setOnClickListener(this);
        mNoSearchContactListIv = (ImageView) findViewById(R.id.noSearchContactList_Search);
        mNoSearchContactListIv.setVisibility(View.GONE);

        mSystemContactsListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contact);
        mFriendsListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandlistview_contact);
        mToastIndexTv = (TextView) findViewById(R.id.textview_toast_index);
        mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
    }

    private void initHandler() {
        // Main-thread handler for speech results, hiding the letter bubble after a delay, and
        // refocusing the search box.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AUDIO_TO_TEXT_FINISH: {
                        String str = null;
                        if (msg.obj != null) {
                            str = (String) msg.obj;
                        }
                        // setText fires the TextWatcher, so the recognised text is filtered like
                        // typed text; the clear button replaces the microphone because the box is
                        // now non-empty.
                        mSearchEt.setText(str);
                        mCleanSearchBtn.setVisibility(View.VISIBLE);
                        mAudioSearch.setVisibility(View.GONE);
                        break;
                    }
                    case FAST_LETTER_TOAST_INDEX:
                        mToastIndexTv.setVisibility(View.GONE);
                        break;
                    // Posted 500 ms after a search is cleared on the group tab so the search box
                    // gets focus again once the lists have been swapped back.
                    case 900:
                        mSearchEt.requestFocus();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void setListener() {
        mSystemContactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned section header follows the first visible row so it shows that row's
                // section.
                mSystemContactsListView.onPinnedHeaderScroll(firstVisibleItem);

            }
        });
        mFriendsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFriendsListView.onPinnedHeaderScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            }
        });

        mFriendsListView.setOnPinnedHeaderClickLisenter(new PinnedHeaderExpandableListView.OnPinnedHeaderClickLisenter() {


            @Override
            public void onClick(View v, MotionEvent ev) {
                // The pinned header's tag holds the group index it stands for; a missing or
                // non-Integer tag throws here and is only printed.
                try {
                    int pos = (Integer) v.getTag();
                    mFriendsListView.collapseGroup(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mFriendsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // Scrolls the newly expanded group to the top of the list.
                mFriendsListView.setSelectedGroup(groupPosition);
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                BehaviorTally.recordTrace(160070086);
                // Once the box is emptied, the microphone button takes the place of the clear
                // button again.
                if (editable.length() == 0) {
                    if (mCleanSearchBtn.getVisibility() == View.VISIBLE) {
                        mAudioSearch.setVisibility(View.VISIBLE);
                        mCleanSearchBtn.setVisibility(View.GONE);
                    }
                }
                String search = editable.toString().trim();
                // On the group tab a search runs over the search adapter shown in the address-book
                // list view, which takes the friend list's place; on the other tab the
                // address-book adapter is filtered in place.
                if (mViewChange == 0) {
                    if (search.length() > 0) {
                        if (!mIsSearching) {
                            // Only the first non-empty keystroke swaps the views and the title;
                            // later keystrokes just filter again.
                            if (mFriendsListView.getVisibility() == View.VISIBLE) {
                                mSystemContactsListView.setVisibility(View.VISIBLE);
                                mSystemContactsListView.setAdapter(mContactAdapterSearch);
                                mFriendsListView.setVisibility(View.GONE);
                            }
                            mIsSearching = true;
                            updateTitleUI();
                        }
                        mContactAdapterSearch.getFilter().filter(search);
                        mSearchEt.requestFocus();
                    } else {
                        // Clearing the search on the group tab brings back the friend list and
                        // gives the list view its address-book adapter back, so the other tab
                        // finds its own data there.
                        mIsSearching = false;
                        updateTitleUI();
                        if (mFriendsListView.getVisibility() == View.GONE) {
                            mSystemContactsListView.setVisibility(View.GONE);
                            mFriendsListView.setVisibility(View.VISIBLE);
                        }

                        if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
                            mFastLetterIndexView.setVisibility(View.GONE);
                        }
                        if (mNoSearchContactListIv.getVisibility() == View.VISIBLE) {
                            mNoSearchContactListIv.setVisibility(View.GONE);
                        }
                        mHandler.sendEmptyMessageDelayed(900, 500);
                        mSystemContactsListView.setAdapter(mSystemContactsAdapter);
                    }
                } else {
                    if (search.length() > 0) {
                        if (!mIsSearching) {
                            mIsSearching = true;
                            updateTitleUI();
                        }
                        // Filtering with the trimmed text means a search of "  ab " matches as
                        // "ab".
                        mSystemContactsAdapter.getFilter().filter(search);
                    } else {
                        mIsSearching = false;
                        updateTitleUI();
                        if (mSystemContactsListView.getVisibility() == View.GONE) {
                            mSystemContactsListView.setVisibility(View.VISIBLE);
                        }
                        if (mNoSearchContactListIv.getVisibility() == View.VISIBLE) {
                            mNoSearchContactListIv.setVisibility(View.GONE);
                        }
                        // Filtering with an empty string brings back the unfiltered address-book
                        // list.
                        mSystemContactsAdapter.getFilter().filter(search);
                    }
                }
            }
        });
        // Row click listener for the friend list and friend search results; the tapped view is
        // passed on because its tags hold the contact's sid and phone.
        mOnClickListenerFriends = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network no dialog is shown, so no request or timeout is started.
                if (!NetworkUtil.isNetworkAvailable(HomeVNetSelectActivity.this)) {
                    DialogToasts.makeToast(HomeVNetSelectActivity.this, getResources().getString(R.string.homenetwork_network_disable), Toast.LENGTH_LONG).show();
                    return;
                }
                final View fv = v;
                // Text choice: when opening is needed and mLocalName is "hn", the open text with
                // mPlanId filled in; when opening is needed for any other name, the jiangsu open
                // text; otherwise the plain add-member text.
                String dialogContent = mNeedToOpenVNet
                        ? ("hn".equals(mLocalName)
                        ? String.format(getResources().getString(R.string.homevnet_open_dialog_content), mPlanId)
                        : getString(R.string.homenet_jiangsu_open_dialog_content))
                        : getString(R.string.homenet_add_member_dialog_content);
                BehaviorTally.recordTrace(160070087);
                new AlertDialogF.AlertDialogBuilder(HomeVNetSelectActivity.this).setTitle(R.string.public_dialog_title).setMessage(dialogContent).setPositiveButton(R.string.homenet_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm sends the request, which also shows the progress dialog and arms
                        // the timeout.
                        sendAddMemberAction(fv, TYPE_FRIEND);
                        BehaviorTally.recordTrace(160070089);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.homenet_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        };
        // Row click listener for the address-book list; it works like the friend listener but
        // sends TYPE_SYSTEM and records different trace events.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(HomeVNetSelectActivity.this)) {
                    DialogToasts.makeToast(HomeVNetSelectActivity.this, getResources().getString(R.string.homenetwork_network_disable), Toast.LENGTH_LONG).show();
                    return;
                }
                final View fv = v;
                String dialogContent = mNeedToOpenVNet
                        ? ("hn".equals(mLocalName)
                        ? String.format(getResources().getString(R.string.homevnet_open_dialog_content), mPlanId)
                        : getString(R.string.homenet_jiangsu_open_dialog_content))
                        : getString(R.string.homenet_add_member_dialog_content);
                BehaviorTally.recordTrace(160070087);
                new AlertDialogF.AlertDialogBuilder(HomeVNetSelectActivity.this).setTitle(R.string.public_dialog_title).setMessage(dialogContent).setPositiveButton(R.string.homenet_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BehaviorTally.recordTrace(160070080);
                        sendAddMemberAction(fv, TYPE_SYSTEM);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.homenet_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BehaviorTally.recordTrace(160070079);
                        dialog.dismiss();
                    }
                }).create().show();
            }
        };
        // Letter index touch handler: the bubble shows the touched letter while the finger is
        // down, then hides 500 ms after release or cancel.
        mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {

            @Override
            public void onTouchLetter(MotionEvent event, int touchPosition, String letterSearch) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A pending hide from an earlier touch is dropped so it cannot hide the
                        // bubble mid-drag.
                        mHandler.removeMessages(FAST_LETTER_TOAST_INDEX);
                        mToastIndexTv.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.sendEmptyMessageDelayed(FAST_LETTER_TOAST_INDEX, MSG_DELAY_MILLIS_GONE_TOAST_INDEX);
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.sendEmptyMessageDelayed(FAST_LETTER_TOAST_INDEX, MSG_DELAY_MILLIS_GONE_TOAST_INDEX);
                        break;
                    default:
                        break;
                }
                if (mToastIndexTv.getVisibility() == View.VISIBLE) {
                    mToastIndexTv.setText(letterSearch);
                }
                // Jumping only happens on the address-book tab, since the friend list is grouped
                // and not laid out by letter.
                if (mViewChange != 0) {
                    // Index position 0 scrolls to the very top and focuses the search box.
                    if (touchPosition == 0) {
                        mSystemContactsListView.setSelection(0);
                        mSearchEt.requestFocus();
                    } else {
                        int position = queryAllContactByTouchFastLetter(letterSearch, mSystemContactSelectAll);
                        if (-1 != position) {
                            // The returned count of rows before the letter's section is shifted by
                            // the header rows, for example 3 rows plus 1 header selects list
                            // position 4.
                            mSystemContactsListView.setSelection(position + mSystemContactsListView.getHeaderViewsCount());
                        }
                    }
                }
            }
        });

    }

    private void initAdapter() {
        // Friend groups come ordered by group_sort_key; the adapter gets the friend list view and
        // click listener so it can bind group rows and child rows.
        Cursor cursorFriends = queryContactGroup();

        // A copy of the group row layout, inflated without attaching, is drawn as the pinned
        // header on top of the friend list.
        View headerviewFriends = this.getLayoutInflater().inflate(R.layout.item_contact_group_expandable, mFriendsListView, false);
        mFriendsListView.setPinnedHeaderView(headerviewFriends);
        mFriendsExpandableAdapter = new HomeVNetContactAdapter(cursorFriends, HomeVNetSelectActivity.this, true, mFriendsListView, mOnClickListenerFriends, mLocalName);

        View headerview = this.getLayoutInflater().inflate(R.layout.widget_list_section, mSystemContactsListView, false);
        mSystemContactsListView.setPinnedHeaderView(headerview);

        // The search adapter starts with a null cursor; afterTextChanged attaches it to the
        // address-book list view and filters it.
        mContactAdapterSearch = new HomeVNetSearchContactAdapter(HomeVNetSelectActivity.this, null, mSystemContactsListView, mOnClickListenerFriends, mLocalName);
        mFriendsListView.setVisibility(View.VISIBLE);
        mSystemContactsListView.setVisibility(View.GONE);
        mFastLetterIndexView.setVisibility(View.GONE);
        mFriendsListView.setAdapter(mFriendsExpandableAdapter);
        // When no mobile number is cached, the account is loaded from the database before the
        // number is read again.
        String moblieNo = Account2.getMobileNo();
        if (TextUtils.isEmpty(moblieNo)) {
            Account2.loadAccountFromDb();
            moblieNo = Account2.getMobileNo();
        }
        // querySysContact sets numStr as a side effect, so it must run before the adapter below is
        // built with numStr.
        Cursor cursor = querySysContact(moblieNo);
        mSystemContactsAdapter = new HomeVNetSystemContactAdapter(HomeVNetSelectActivity.this, cursor, mSystemContactsListView, mOnClickListener, true, mLocalName, numStr);
        mSystemContactsListView.setAdapter(mSystemContactsAdapter);
        mSystemContactsListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
    }

    private void registerReceiver() {
        // The filter and receiver are built only once; later calls register the same objects
        // again.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_MEMBER");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
        }
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Each reply action is routed by name; actions not in the filter never reach
                    // here.
                    if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER".equals(action)) {
                        addMember(intent);
                    } else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT".equals(action)) {
                        // The logic layer signals that loading is done: the search row replaces
                        // the loading row and the group tab will keep it.
                        mInputSearchLayout.setVisibility(View.VISIBLE);
                        mLoadingLayout.setVisibility(View.GONE);
                        mIsShowLoadingLinearLayout = false;
                    } else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED".equals(action)) {
                        // A failed load and a timed-out load both reuse the loading row to show a
                        // message in place of the spinner.
                        String infoStr = getResources().getString(R.string.homenetwork_network_get_data_fail);
                        showLayout(infoStr);
                    } else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT".equals(action)) {
                        String infoStr = getResources().getString(R.string.homenetwork_network_disable);
                        showLayout(infoStr);
                    } else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET".equals(action)) {
                        openVNet(intent);
                    } else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL".equals(action)) {
                        boolean getDetailAfterOpen = intent.getBooleanExtra(IS_GET_DEDAIL_AFTER_OPEN, false);
                        // A detail reply opens the network screen only when it is the follow-up to
                        // this screen's own open request and mLocalName is "hn".
                        if (getDetailAfterOpen && "hn".equals(mLocalName)) {
                            // The detail timeout armed in openVNet is cancelled before this screen
                            // finishes.
                            mTimeoutToastManager.cacelTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
                            String targetVnetIds = intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID");
                            Intent intent1 = new Intent(HomeVNetSelectActivity.this, HomeVNetActivity.class);
                            intent1.putExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID", targetVnetIds);
                            intent1.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "hn");
                            HomeVNetSelectActivity.this.startActivity(intent1);

                            HomeVNetSelectActivity.this.finish();
                        }
                    }
                }
            };
        }

        AppReceivers.register(this, mReceiver, mIntentFilter);
    }

    private void openVNet(Intent intent) {
        // The reply arrived, so the open timeout is cancelled before any result handling.
        mTimeoutToastManager.cacelTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
        String infoStr = null;
        // A reply without a result code counts as 0 and goes to the generic result toast.
        int resultcode = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
        String targetVnetId = intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID");
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        switch (resultcode) {
            case 200:
                infoStr = getString(R.string.homenetwork_open_200);
                Intent intent1 = new Intent(this, HomeVNetActivity.class);
                intent1.putExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID", targetVnetId);
                // After a successful open the next step depends on mLocalName: "js" goes straight
                // to the network screen, "hn" first asks for the network detail, and any other
                // name only gets the success toast.
                if ("js".equals(mLocalName)) {//jiangsu
                    intent1.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "js");
                    startActivity(intent1);
                    finish();
                } else if ("hn".equals(mLocalName)) {
                    Intent mVnetDetailIntent = new Intent();
                    mVnetDetailIntent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
                    mVnetDetailIntent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "hn");
                    mVnetDetailIntent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID", targetVnetId);
                    mVnetDetailIntent.putExtra(IS_GET_DEDAIL_AFTER_OPEN, true);
                    // The detail reply comes back through the receiver as ACTION_V_GET_DETAIL,
                    // where the screen change happens.
                    sendAction(mVnetDetailIntent);
                    // This task replaces any pending one in the single-slot timeout manager.
                    mTimeoutToastManager.addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");

                    final Intent mIntent = new Intent();
                    mIntent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CLOSE_OPEN_PAGE");
                    // Broadcasts the close action so that a receiver of it, if any is registered,
                    // can close its open page.
                    sendBroadcast(mIntent);
                }
                break;

            default:
                ResultCodeToast.showResultToast(this, resultcode, null);
                break;
        }
        if (infoStr != null) {
            DialogToasts.makeToast(this, infoStr, Toast.LENGTH_LONG).show();
        }

    }


    @Override
    protected void onResume() {
        // Focus and selection are cleared before the screen shows, so the search box does not take
        // focus on resume.
        if (mSearchEt != null) {
            mSearchEt.setSelected(false);
            mSearchEt.clearFocus();
        }
        super.onResume();
        if(DebugLog.enabled)
            DebugLog.log("HomeNetSelectActivity-->onResume");
    }

    private void showLayout(String infoStr) {
        // The flag is set so that going back to the group tab shows this message rather than the
        // search row.
        mIsShowLoadingLinearLayout = true;
        mInputSearchLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Child 0 of the loading row is hidden and child 1 gets the message; child 1 must be a
        // TextView or the cast throws.
        View v1 = mLoadingLayout.getChildAt(0);
        v1.setVisibility(View.GONE);
        TextView mShowTv = (TextView) mLoadingLayout.getChildAt(1);
        mShowTv.setText(infoStr);
    }

    private void sendAddMemberAction(View v, String type) {
        // The progress dialog is shown before the tags are checked; addMember, openVNet or the
        // timeout runnable dismiss it.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        long sid = 0;
        // The sid tag wins over the phone tag; both must hold only decimal digits, since
        // Long.valueOf throws NumberFormatException otherwise.
        String toMobileOrSid = (String) v.getTag(R.id.contact_sid_tag);
        String phone = (String) v.getTag(R.id.contact_phone_tag);
        if (toMobileOrSid != null && !toMobileOrSid.isEmpty()) {
            sid = Long.valueOf(toMobileOrSid);
        } else if ((phone != null) && (!phone.isEmpty())) {
            sid = Long.valueOf(phone);
        } else {
            return;
        }
        Intent intent = new Intent();
        // "js" and any unknown name always send an add-member request; "hn" sends an open request
        // instead when opening is needed.
        if ("js".equals(mLocalName)) {
            intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER");
            intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID", sid);
            intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HOMENETWORK_FLAG", type);
            // The raw sid tag is sent as the invite sid; addMember uses whether it is empty to
            // pick the sid or the mobile_no column.
            intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_INVITE_SID", toMobileOrSid);
            mTimeoutToastManager.addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER");
        } else if ("hn".equals(mLocalName)) {
            if (mNeedToOpenVNet) {
                intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
                intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID", mPlanId);
                intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID", sid);
                mTimeoutToastManager.addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
            } else {
                intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER");
                intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID", sid);
                intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HOMENETWORK_FLAG", type);
                intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_INVITE_SID", toMobileOrSid);
                mTimeoutToastManager.addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER");
            }
        } else {
            intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER");
            intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID", sid);
            intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HOMENETWORK_FLAG", type);
            intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_INVITE_SID", toMobileOrSid);
            mTimeoutToastManager.addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER");
        }
        // sendAction hands the intent to the logic layer; the reply comes back through the
        // receiver.
        sendAction(intent);
    }

    private void addMember(Intent intent) {
        // The reply ends the wait: the progress dialog is dismissed and the matching timeout is
        // cancelled.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mTimeoutToastManager.cacelTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER");
        int resultcode = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
        String toMobileOrSid = intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID");
        String from = intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HOMENETWORK_FLAG");
        String toSid = intent.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_INVITE_SID");
        String infoStr = "";

        // 200 marks the contact with status 2, 555 shows the upgrade dialog, and any other code
        // goes to the shared result toast.
        switch (resultcode) {
            case 200: {
                ContentValues values = new ContentValues();
                values.put("addto_homenet_status", 2);
                if (TYPE_SYSTEM.equals(from)) {
                    getContentResolver().update(ProviderUris.systemContactUri, values, "phone=?", new String[]{toMobileOrSid});
                } else {
                    if (toSid != null && !toSid.isEmpty()) {
                        getContentResolver().update(ProviderUris.contactUri, values, "sid=?", new String[]{toMobileOrSid});
                    } else {
                        getContentResolver().update(ProviderUris.contactUri, values, "mobile_no=?", new String[]{toMobileOrSid});
                    }
                    // When the friend list is hidden the search list is showing, so the current
                    // filter is run again to refresh the rows after the update.
                    if (mFriendsListView.getVisibility() != View.VISIBLE) {
                        String filter = mSearchEt.getText().toString();
                        if (null != filter && filter.trim().length() > 0) {
                            mContactAdapterSearch.getFilter().filter(filter.trim());
                        }
                    }
                }
                // When opening is needed, a successful add is followed by an open request, whose
                // reply reaches openVNet.
                if (mNeedToOpenVNet) {
                    Intent intent1 = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
                    sendAction(intent1);
                    mTimeoutToastManager.addTask("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
                }
                infoStr = getString(R.string.homenet_add_result_code_200);
                break;
            }
            case 555:
                infoStr = getString(R.string.homenet_add_result_code_555);
                initUpgradeDialog();
                break;
            default:
                ResultCodeToast.showResultToast(this, resultcode, "");
                break;
        }
        // Every code except 200 and 566 resets the contact's status to 0, so a failed add becomes
        // selectable again.
        if (resultcode != 200 && resultcode != 566) {
            ContentValues values = new ContentValues();
            values.put("addto_homenet_status", 0);
            updateSql(toMobileOrSid, from, toSid, values);
        }

        // Only 200 and 555 set infoStr; other codes already got their toast from ResultCodeToast.
        if (infoStr != null && !"".equals(infoStr)) {
            DialogToasts.makeToast(this, infoStr, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes values to one contact row: address-book rows by phone, friend rows by sid when one is
     * given, otherwise by mobile number; an empty key skips the update.
     */
    private void updateSql(String toMobileOrSid, String from, String toSid, ContentValues values) {
        if (TYPE_SYSTEM.equals(from)) {
            if (!TextUtils.isEmpty(toMobileOrSid)) {
                getContentResolver().update(ProviderUris.systemContactUri, values, "phone=?", new String[]{toMobileOrSid});
            }
        } else {
            if (toSid != null && !toSid.isEmpty()) {
                getContentResolver().update(ProviderUris.contactUri, values, "sid=?", new String[]{toSid});
            } else {
                if (!TextUtils.isEmpty(toMobileOrSid)) {
                    getContentResolver().update(ProviderUris.contactUri, values, "mobile_no=?", new String[]{toMobileOrSid});
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The reference is cleared after unregistering so the receiver is not unregistered a
        // second time.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Pending timeout runnables are removed so none shows a toast or touches the dialog after
        // the screen is gone.
        mTimeoutToastManager.mHandler.removeCallbacksAndMessages(null);
        // Each adapter's current cursor is closed here, plus the friend adapter's child cursors.
        Cursor cursor1 = mSystemContactsAdapter.getCursor();
        if (cursor1 != null) {
            cursor1.close();
        }
        Cursor cursor2 = mFriendsExpandableAdapter.getCursor();
        if (cursor2 != null) {
            cursor2.close();
        }
        Cursor cursor3 = mContactAdapterSearch.getCursor();
        if (cursor3 != null) {
            cursor3.close();
        }
        mFriendsExpandableAdapter.closeChildCursor();
        super.onDestroy();
        if(DebugLog.enabled)
            DebugLog.log("HomeVNetSelectActivity-->onDestroy");
    }

    /**
     * Public switch for the no-result image and the letter index: which 1 acts only on the group
     * tab and which 2 only on the address-book tab; show true means no results, so the image shows
     * and the index hides.
     */
    public void setSearchContactList(boolean show, int which) {
        if (which == 1 && mViewChange == 0) {
            if (show) {
                mNoSearchContactListIv.setVisibility(View.VISIBLE);
                mFastLetterIndexView.setVisibility(View.GONE);
                // On the group tab the search adapter is notified so its rows redraw with the new
                // state.
                mContactAdapterSearch.notifyDataSetChanged();
            } else {
                mNoSearchContactListIv.setVisibility(View.GONE);
                mFastLetterIndexView.setVisibility(View.VISIBLE);
                mContactAdapterSearch.notifyDataSetChanged();
            }
        } else if (which == 2 && mViewChange == 1) {
            if (show) {
                mNoSearchContactListIv.setVisibility(View.VISIBLE);
                mFastLetterIndexView.setVisibility(View.GONE);
            } else {
                mNoSearchContactListIv.setVisibility(View.GONE);
                mFastLetterIndexView.setVisibility(View.VISIBLE);
            }
        }
        // Whatever the case, the search box is made focusable and focused so typing can go on.
        mSearchEt.setFocusable(true);
        mSearchEt.setFocusableInTouchMode(true);
        mSearchEt.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_TO_TEXT:
                // The speech result is used only on RESULT_OK with a non-empty text under the
                // extra audio_search_result.
                if (RESULT_OK == resultCode && data != null) {
                    String searchKey = data.getStringExtra("audio_search_result");
                    if (!TextUtils.isEmpty(searchKey)) {
                        // The address-book adapter is filtered at once; the handler message then
                        // puts the text into the search box.
                        mSystemContactsAdapter.getFilter().filter(searchKey);
                        Message message = mHandler.obtainMessage();
                        message.obj = searchKey;
                        message.what = AUDIO_TO_TEXT_FINISH;
                        mHandler.sendMessage(message);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is only recorded; returning super keeps the normal back handling.
                BehaviorTally.recordTrace(160070079);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clean_search:
                // Clearing the text fires afterTextChanged with an empty value, which ends the
                // search and restores the lists.
                mSearchEt.setText("");
                mAudioSearch.setVisibility(View.VISIBLE);
                mCleanSearchBtn.setVisibility(View.GONE);
                break;
            case R.id.imageview_audio_search:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // Speech search needs the network; the result comes back in onActivityResult
                    // under REQUEST_CODE_AUDIO_TO_TEXT.
                    Intent audioIntent = new Intent(this, AudioToTextDialogActivity.class);
                    startActivityForResult(audioIntent, REQUEST_CODE_AUDIO_TO_TEXT);
                } else {
                    DialogToasts.makeToast(this, R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.contact_group_btn: {
                BehaviorTally.recordTrace(160070091);
                // Each tap on the group tab asks the logic layer again for the buddy request
                // arguments.
                Intent intents = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_ISBUDDYREQARGS");
                sendAction(intents);
                // Loading row or search row is picked by the load flag, so a failed or unfinished
                // load keeps showing its message.
                if (mIsShowLoadingLinearLayout) {
                    mInputSearchLayout.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.VISIBLE);
                } else {
                    mInputSearchLayout.setVisibility(View.VISIBLE);
                    mLoadingLayout.setVisibility(View.GONE);
                }
                // The switch below runs only when coming from the address-book tab; tapping the
                // group tab again changes nothing further.
                if (mViewChange != 0) {
                    mViewChange = 0;
                    mContactGroupBtn.setTextColor(getResources().getColor(R.color.contactlist_bg));
                    mContactAllBtn.setTextColor(getResources().getColor(R.color.red_EF9377));
                    mContactGroupBtn.setBackgroundResource(R.drawable.titlebar_button_left_on);
                    mContactAllBtn.setBackgroundResource(R.drawable.titlebar_button_right_off);
                    NetworkUtil.hideSoftKeyboard(this, mSearchEt);
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // With or without friend groups, the letter index and the no-result image both
                    // end up hidden on this tab.
                    if (mFriendsExpandableAdapter.getGroupCount() > 0) {
                        if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
                            mFastLetterIndexView.setVisibility(View.GONE);
                        }
                        if (mNoSearchContactListIv.getVisibility() == View.VISIBLE) {
                            mNoSearchContactListIv.setVisibility(View.GONE);
                        }
                    } else {
                        if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
                            mFastLetterIndexView.setVisibility(View.GONE);
                        }
                        mNoSearchContactListIv.setVisibility(View.GONE);
                    }
                    // The address-book list view is hidden and the friend list is shown for the
                    // group tab.
                    mSystemContactsListView.setVisibility(View.GONE);
                    mFriendsListView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.contact_all_btn: {
                BehaviorTally.recordTrace(160070090);
                // The address-book tab always shows the search row, whatever the load flag says.
                mInputSearchLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                if (mViewChange == 1) {
                    return;
                }
                mViewChange = 1;
                mFriendsListView.setVisibility(View.GONE);
                mContactAllBtn.setTextColor(getResources().getColor(R.color.contactlist_bg));
                mContactGroupBtn.setTextColor(getResources().getColor(R.color.red_EF9377));
                mContactGroupBtn.setBackgroundResource(R.drawable.titlebar_button_left_off);
                mContactAllBtn.setBackgroundResource(R.drawable.titlebar_button_right_on);
                NetworkUtil.hideSoftKeyboard(this, mSearchEt);
                Cursor cursor = mSystemContactsAdapter.getCursor();
                // The current address-book cursor is kept when it exists and has at least one row;
                // otherwise the list falls back to the select-all query below.
                if (cursor != null && (cursor == null || cursor.getCount() >= 1)) {
                    mSystemContactsListView.setVisibility(View.VISIBLE);
                    int count = mSystemContactsAdapter.getCount();
                    if (count > 0) {
                        if (mFastLetterIndexView.getVisibility() == View.GONE) {
                            mFastLetterIndexView.setVisibility(View.VISIBLE);
                        }
                        if (mNoSearchContactListIv.getVisibility() == View.VISIBLE) {
                            mNoSearchContactListIv.setVisibility(View.GONE);
                        }
                    } else {
                        if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
                            mFastLetterIndexView.setVisibility(View.GONE);
                        }
                        mNoSearchContactListIv.setVisibility(View.GONE);
                    }
                } else {
                    mSystemContactsListView.setVisibility(View.VISIBLE);
                    // The select-all flag is set and passed to the adapter before the cursor
                    // change, so the adapter and the letter lookup both use the select-all
                    // filters.
                    mSystemContactSelectAll = true;
                    mSystemContactsAdapter.setQueryCondition(mSystemContactSelectAll);
                    // Select-all rows: status '0', region starting with "CN." plus mLocalName,
                    // mobile numbers only, and not the user's own number.
                    String whereclause = "addto_homenet_status = '0' and region LIKE ? and ismobile = 1 and phone <> ?";
                    String[] whereargs = {"CN." + mLocalName + "%", String.valueOf(Account2.getMobileNo())};
                    Cursor phoneCursor = getContentResolver().query(ProviderUris.systemContactUri, null, whereclause, whereargs, null);
                    mSystemContactsAdapter.changeCursor(phoneCursor);
                    // The letter index shows only when the list has rows; the no-result image
                    // stays hidden either way on this path.
                    int count = mSystemContactsAdapter.getCount();
                    if (count > 0) {
                        if (mFastLetterIndexView.getVisibility() == View.GONE) {
                            mFastLetterIndexView.setVisibility(View.VISIBLE);
                        }
                        if (mNoSearchContactListIv.getVisibility() == View.VISIBLE) {
                            mNoSearchContactListIv.setVisibility(View.GONE);
                        }
                    } else {
                        if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
                            mFastLetterIndexView.setVisibility(View.GONE);
                        }
                        mNoSearchContactListIv.setVisibility(View.GONE);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * While searching, the title shows the search text in place of the two tab buttons; otherwise
     * the tabs come back.
     */
    private void updateTitleUI() {
        if (mIsSearching) {
            mTitleSearchTv.setVisibility(View.VISIBLE);
            mTitleChooseLayout.setVisibility(View.GONE);
        } else {
            mTitleSearchTv.setVisibility(View.GONE);
            mTitleChooseLayout.setVisibility(View.VISIBLE);
        }
    }

    public Cursor queryContactGroup() {
        String groupOrderStr = "group_sort_key";
        return getContentResolver().query(ProviderUris.contactGroupUri, null, null, null, groupOrderStr);
    }

    public Cursor querySysContact(String mobileNo) {

        // Members of the current user whose homestatus is not 3 are the rows excluded from the
        // address-book list.
        String homenetWhereclause = "ower_id=" + Account2.getUserId() + " and " + "homestatus!=3";
        Cursor homenetCursor = null;
        StringBuilder builder = null;
        try {
            homenetCursor = getContentResolver().query(ProviderUris.homenetworkMemberUri, null, homenetWhereclause, null, null);
            builder = new StringBuilder();
            // exclude phones that are already home network members
            while (homenetCursor.moveToNext()) {
                // Each member adds one clause, so members 111 and 222 give " and phone <> '111'
                // and phone <> '222'".
                builder.append(" and ");
                builder.append("phone");
                builder.append(" <> '");
                builder.append(homenetCursor.getString(homenetCursor.getColumnIndex("mobile")));
                builder.append("'");

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != homenetCursor) {
                homenetCursor.close();
                homenetCursor = null;
            }
        }

        // No members leaves numStr empty, and the where clause becomes "carrier=? and region LIKE
        // ?".
        if (builder.length() != 0) {
            numStr = builder.toString();
        } else {
            numStr = "";
        }
        // For the two members above and mLocalName "js", the query becomes carrier = CMCC, phone
        // not 111 or 222, region LIKE "CN.js%".
        String whereclause = "carrier" + "=?" + numStr
                + " and region LIKE ?";

        String[] whereargs = {"CMCC", "CN." + mLocalName + "%"};

        return getContentResolver().query(ProviderUris.systemContactUri, null, whereclause, whereargs, null);
    }

    /**
     * Returns the list position where the touched letter's section starts, or -1 when there is
     * none; isSelectAll picks the select-all filters or the numStr and carrier filters of the
     * default list.
     */
    public int queryAllContactByTouchFastLetter(String groupTitle, boolean isSelectAll) {
        int count = -1;
        String moblieNo = Account2.getMobileNo();
        if (TextUtils.isEmpty(moblieNo)) {
            Account2.loadAccountFromDb();
            moblieNo = Account2.getMobileNo();
        }
        // The "#" entry counts every named row whose lowercase first sort-key character is at most
        // 'z' and which has no special characters; that count is the position just after the
        // lettered rows.
        if (groupTitle.equals("#")) {

            StringBuffer whereStrBuffer = new StringBuffer("name" + " <> ''" + " AND " + "LOWER(SUBSTR(" + "sort_key" + ",1,1))<='z'" + " AND  " + "special_characters" + "=0");
            String[] whereArgs;
            if (isSelectAll) {
                whereStrBuffer.append(" AND addto_homenet_status = '0' and region LIKE ? and ismobile = 1 and phone <> ?");
                whereArgs = new String[]{"CN." + mLocalName + "%", String.valueOf(moblieNo)};
            } else {
                whereStrBuffer.append(" " + numStr + " AND carrier='CMCC' and region LIKE ?");
                whereArgs = new String[]{"CN." + mLocalName + "%"};
            }

            Cursor phoneCursor = null;
            String whereclause = whereStrBuffer.toString();

            try {
                phoneCursor = getContentResolver().query(ProviderUris.systemContactUri, null, whereclause, whereArgs, null);
                if (phoneCursor != null) {
                    // An empty result leaves count at -1, so no scroll happens.
                    if (phoneCursor.getCount() > 0) {

                        count = phoneCursor.getCount();

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != phoneCursor) {
                    phoneCursor.close();
                    phoneCursor = null;
                }
            }
        } else if (isSelectAll) {
            // This first query only checks that the touched letter has at least one row; a letter
            // with no rows returns -1.
            StringBuffer sysBuffer = new StringBuffer("name" + " <> ''" + " AND addto_homenet_status = '0' and region LIKE ? and ismobile = 1 and phone <> ? AND " + "LOWER(SUBSTR(" + "sort_key" + ",1,1)) =?");
            String sysWhereclause = sysBuffer.toString();

            // "<?" compares the lowercase first character with the touched letter, so this counts
            // the rows that come before it, with the same filters as the select-all list.
            StringBuffer homeNetBuffer = new StringBuffer("name" + " <> ''" + " AND addto_homenet_status = '0' and region LIKE ? and ismobile = 1 and phone <> ? AND " + "LOWER(SUBSTR(" + "sort_key" + ",1,1))<?" + " AND  " + "special_characters" + "=0");
            String homeNetWhereclause = homeNetBuffer.toString();
            // Both queries share these three arguments, in the order region pattern, own number,
            // lowercase letter.
            String[] selectAllArgs = {"CN." + mLocalName + "%", String.valueOf(moblieNo), groupTitle.toLowerCase()};
            Cursor phoneCursor = null;
            Cursor homeNetCursor = null;
            try {
                phoneCursor = getContentResolver().query(ProviderUris.systemContactUri, null, sysWhereclause, selectAllArgs, null);
                // With rows under the letter, the position is the count of rows that sort before
                // it; for initials a, a, b, c a touch on C returns 3.
                if (null == phoneCursor || (null != phoneCursor && phoneCursor.getCount() <= 0)) {
                    count = -1;
                } else {
                    homeNetCursor = getContentResolver().query(ProviderUris.systemContactUri, null, homeNetWhereclause, selectAllArgs, null);
                    if (homeNetCursor != null) {
                        if (homeNetCursor.getCount() >= 0) {
                            count = homeNetCursor.getCount();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != homeNetCursor) {
                    homeNetCursor.close();
                    homeNetCursor = null;
                }
                if (null != phoneCursor) {
                    phoneCursor.close();
                    phoneCursor = null;
                }

            }

        } else {

            // Same two-step lookup as above with the default list's filters, so positions line up
            // with the rows that querySysContact returned.
            StringBuffer sysBuffer = new StringBuffer("name" + " <> ''" + " " + numStr + " AND carrier='CMCC' and region LIKE ? AND " + "LOWER(SUBSTR(" + "sort_key" + ",1,1)) =?");
            String sysWhereclause = sysBuffer.toString();

            StringBuffer homeNetBuffer = new StringBuffer("name" + " <> ''" + " " + numStr + " AND carrier='CMCC' and region LIKE ? AND " + "LOWER(SUBSTR(" + "sort_key" + ",1,1))<?" + " AND  " + "special_characters" + "=0");
            String homeNetWhereclause = homeNetBuffer.toString();
            String regionPattern = "CN." + mLocalName + "%";
            Cursor phoneCursor = null;
            Cursor homeNetCursor = null;
            try {
                // Here only two arguments are bound, because numStr and the carrier value are
                // written into the SQL text.
                phoneCursor = getContentResolver().query(ProviderUris.systemContactUri, null, sysWhereclause, new String[]{regionPattern, groupTitle.toLowerCase()}, null);
                if (null == phoneCursor || (null != phoneCursor && phoneCursor.getCount() <= 0)) {
                    count = -1;
                } else {
                    homeNetCursor = getContentResolver().query(ProviderUris.systemContactUri, null, homeNetWhereclause, new String[]{regionPattern, groupTitle.toLowerCase()}, null);
                    if (homeNetCursor != null) {
                        if (homeNetCursor.getCount() >= 0) {
                            count = homeNetCursor.getCount();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != homeNetCursor) {
                    homeNetCursor.close();
                    homeNetCursor = null;
                }
                if (null != phoneCursor) {
                    phoneCursor.close();
                    phoneCursor = null;
                }

            }
        }
        // count stays -1 when the letter has no rows or a query throws.
        return count;
    }

    /**
     * Built in setListener and passed to the adapters in initAdapter, so they stay null until
     * setListener has run.
     */
    private View.OnClickListener mOnClickListenerFriends;
    private View.OnClickListener mOnClickListener;


    /**
     * Single-slot timeout: each request sent to the logic layer arms a runnable that, after 60
     * seconds without a reply, dismisses the progress dialog and shows the no-network toast.
     */
    private class TimeoutToastManager {
        private final Handler mHandler;
        private final Map<String, Runnable> mTaskPool;

        /**
         * The pool maps an action name to its pending runnable; the LinkedHashMap keeps them in
         * insertion order.
         */
        public TimeoutToastManager(Handler handler) {
            mHandler = handler;
            mTaskPool = new LinkedHashMap<String, Runnable>();
        }

        public void addTask(String acationName) {
            // Each new task removes any pending timeout and empties the pool, so only the most
            // recently added action name can later be looked up by cacelTask.
            mHandler.removeCallbacksAndMessages(null);
            mTaskPool.clear();
            Runnable mTimeoutToastRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    DialogToasts.makeToast(HomeVNetSelectActivity.this, R.string.homenetwork_network_disable, Toast.LENGTH_LONG).show();
                }
            };
            mTaskPool.put(acationName, mTimeoutToastRunnable);
            // 60 * 1000 ms is a 60-second wait before the timeout toast shows.
            mHandler.postDelayed(mTimeoutToastRunnable, 60 * 1000);
        }

        /**
         * Removes the runnable stored under the name, then empties the pool whatever the name was.
         */
        public void cacelTask(String actionName) {
            mHandler.removeCallbacks(mTaskPool.get(actionName));
            mTaskPool.clear();
        }
    }

    private void initUpgradeDialog() {
        // The upgrade dialog's body is inflated without a parent and passed to the dialog builder
        // as its view.
        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.homenet_dialog_upgrade, null);
        TextView fakeAutoLinkTv = (TextView) v.findViewById(R.id.tv_fake_autolink);
        String content = "查看业务介绍";
        SpannableString spannableString = new SpannableString(content);
        // The first six characters of the appended text are coloured RGB 51, 156, 255 so the label
        // looks like a link.
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(51, 156, 255)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fakeAutoLinkTv.append(spannableString);
        // Tapping the coloured label opens HomeNetExpenseActivity; the dialog stays open.
        fakeAutoLinkTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeVNetSelectActivity.this, HomeNetExpenseActivity.class);
                startActivity(intent);
            }
        });

        new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setView(v)
                .setPositiveButton(R.string.homenet_upgrade, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirm sends the upgrade request; its reply goes to the callback in
                        // sendUpgradeAction, not to the receiver.
                        sendUpgradeAction();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.homenet_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create().show();
        // The trace is recorded when the dialog is shown, not when a button is pressed.
        BehaviorTally.recordTrace(160070082);
    }

    private void sendUpgradeAction() {
        Intent intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_SPECIAL_PROXY");
        // The reply comes back through this callback rather than through the broadcast receiver.
        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent resIntent) {
                int resultcode = resIntent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
                String infoStr = null;
                boolean isServerLine = resIntent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false);
                // Without the server-response flag the reply counts as a timeout and gets the
                // retry toast; with it, each result code maps to a fixed message and unknown codes
                // fall to the default one.
                if (isServerLine) {
                    switch (resultcode) {
                        case 200:
                            infoStr = "资费升级成功";
                            break;
                        case 400:
                            infoStr = "服务端错误";
                            break;
                        case 405:
                            infoStr = "服务端不支持此方法";
                            break;
                        case 408:
                            infoStr = "第三方处理结果错误";
                            break;
                        case 542:
                            infoStr = "不是短号群聊网主号";
                            break;
                        case 543:
                            infoStr = "不是旧资费";
                            break;
                        case 557:
                            infoStr = "其它原因";
                            break;

                        default:
                            infoStr = "未知错误";
                            break;
                    }
                    if (null != infoStr) {
                        DialogToasts.makeToast(HomeVNetSelectActivity.this, infoStr, Toast.LENGTH_LONG).show();
                    }
                } else {
                    DialogToasts.makeToast(HomeVNetSelectActivity.this, "网络连接超时,请重试", Toast.LENGTH_LONG).show();
                }


            }
        });
    }
}
