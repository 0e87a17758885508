/*
 * Lets the user pick contacts for a multi-person conference call, then sends a create-conference
 * request and opens the details screen when the result comes back. Picks come from two views,
 * switched by the title toggle: a grouped expandable list of app contacts (groupAdapter) and a
 * flat address-book list (mContactsAdapter), with a search box over both. The chosen people live
 * in the shared App.getInstance().conferenceInfos list, which the horizontal strip shows.
 * mCheckedMap records the same person under both user id and mobile number so a tick in one view
 * shows in the other, and mCheckGroupChange keeps a per-group ticked count. onCreate must build
 * the views, data and adapters before initSelectedContactView, which reads groupAdapter and
 * rebuilds the maps from any earlier selection.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.ConferenceForAllAdapter;
import cn.com.prinofen.adapter.ConferenceForGroupAdapter;
import cn.com.prinofen.adapter.ConferenceSearchAdapter;
import cn.com.prinofen.adapter.ConferenceSelectAdapter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.HorizontalListView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多人通话选择联系人
 *
 */
public class ConferenceSelectContactActivity extends BaseContactActivity implements View.OnClickListener
{
    public static final String EXTRA_GROUP_URI = "cn.com.prinofen.activity.MorePeopleCallActivity.EXTRA_GROUP_URI";

    /**
     * Intent extra read in initData with a default of -1; only the value FROM_MULTI_PERSON_BUTTON
     * turns on the seven-person limit, enables the submit button and lets submit create a
     * conference.
     */
    public static final String EXTRA_SOURCE_ACTIVITY = "cn.com.prinofen.activity.MorePeopleCallActivity.EXTRA_SOURCE";

    public static final String FRIENDS_MORE_PEOPLE_CALL = "friends_more_people_call";

    /**
     * Intent extra read into singleConversation with a default of 0.
     */
    public static final String SELECTED_MODE = "cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE";

    /**
     * Compared against mSourceActivity in initUpLimitCount, updateUi, itemClick and the submit
     * handler; any other source leaves the submit button disabled.
     */
    public static final int FROM_MULTI_PERSON_BUTTON = 7;

    /**
     * Handler message posted after a voice search result is put into the search box; it locks the
     * box so the result stays until the clear button is pressed.
     */
    private final int WHAT_AUDIO_TO_TEXT_FINISH = 0;

    /**
     * Handler message that hides the letter bubble; it is sent with a delay when the finger leaves
     * the letter index.
     */
    private final int WHAT_FAST_LETTER_toast_INDEX = 1;

    /**
     * 通知刷新已选联系人列表
     */
    public final int WHAT_NOTIFY_SELECTADAPTER_UPDATE = 4;

    /**
     * Request code for the voice-to-text screen; its result text becomes the search text in
     * onActivityResult.
     */
    private final int REQUEST_CODE_AUDIO_TO_TEXT = 0;

    /**
     * Request code whose RESULT_CANCELED result closes this screen through onBackPressed.
     */
    private final int REQUEST_CODE_NEED_LOGIN = 1;

    /**
     * Delay in milliseconds between lifting the finger off the letter index and hiding the letter
     * bubble.
     */
    private final long fMsgDelayMillisGoneToastFIndex = 500;

    private PinnedHeaderListView mContactListView;

    private View mHeaderViewSearchbox;

    private EditText mEditTextSearch;

    private Button mButtonClearSearch;

    private View mMultiSelectConetntView;

    private FastLetterIndexView mFastLetterIndexView;

    private TextView mTextViewToastFIndex;

    private ImageView mAudioSearch;

    /**
     * Runs the search query off the main thread; results come back through onQueryComplete with
     * token 0.
     */
    private ChangeFriendQueryHandler mBackgroundQueryHandler;

    private Context mContext;

    private HorizontalListView mHorizontalList;

    public ConferenceSelectAdapter mSelecteFriendAdapter;

    public int mPrevSelectedListSize;

    public int mSourceActivity;

    /**
     * True while the search box holds a voice result: the text watcher then ignores edits and the
     * box is disabled until the clear button resets it.
     */
    private boolean mIsAudioRecognizing;

    /**
     * Main-thread handler built in onCreate; the letter index listener and the adapters post to
     * it, so it must exist before any of those can fire.
     */
    public Handler mHandler;

    /**
     * Shared with the flat and search adapters so that clicks on controls inside a row reach the
     * list's item click listener as if the row itself were tapped.
     */
    private View.OnClickListener mOnClickListener;

    // 分组/全部联系人切换相关
    private Button contact_all_btn;

    private Button contact_group_btn;

    private LinearLayout choose_layout;

    private PinnedHeaderExpandableListView expandlistview_contact;

    private RelativeLayout selected_friends_layout;

    /**
     * Flat address-book adapter; initContactList also stores it in the inherited mAdapter, which
     * the letter index, flat search filter and mode switch use.
     */
    private ConferenceForAllAdapter mContactsAdapter;

    private TextView search_text;

    private ConferenceForGroupAdapter groupAdapter;

    /**
     * Search adapter made on the first non-empty edit of the search box; it starts with no cursor
     * and receives one in onQueryComplete.
     */
    private ConferenceSearchAdapter msearchAdapter;

    /**
     * Address-book cursor given to mContactsAdapter; onDestroy closes it through the adapter, and
     * a non-null value tells the mode switch that the flat adapter can be restored.
     */
    private Cursor sysContactCursor;

    /**
     * Current user's mobile number from isMobileNumber; each address-book query adds "phone!="
     * with it so the user cannot pick themself, and when it is empty that condition is left out.
     */
    private String userMobile;

    public int singleConversation = 0;

    private int chooseType;

    /**
     * 多选确认按钮
     */
    private Button btn_multiselect_submit;

    /**
     * 标题栏
     */
    private LinearLayout mTitleLayout;

    private View titleSplitView;

    /**
     * 可选人数上限
     */
    public int upLimitCount = 0;

    private static final int GROUP_ID = 0;

    /**
     * True shows the grouped list and false the flat address book; it also decides how row tags
     * are read on click, whether the tap is treated as an address-book pick, and whether search
     * uses the async query or the adapter filter.
     */
    private boolean isExpandable = true;

    /**
     * Shown while a create-conference request is pending; the receiver acts on a response only
     * while this dialog is showing.
     */
    private ProgressDialogF mProgressDialog;

    /**
     * 已选中的联系人，key为userId或手机号
     */
    public final HashMap<String, ConferenceInfo> mCheckedMap = new HashMap<String, ConferenceInfo>();

    private final ArrayList<ConferenceInfo> mSelectedList = new ArrayList<ConferenceInfo>();

    /**
     * 各分组已选个数。Key:group_id;Value:选择个数
     */
    public final HashMap<Integer, Integer> mCheckGroupChange = new HashMap<Integer, Integer>();

    /**
     * Listens for the create-conference response; registered in initReceiver and unregistered
     * either by itself or in onDestroy.
     */
    private BroadcastReceiver mReceiver;

    /**
     * JSON of the attendee list, kept from createConference until the receiver passes it on to the
     * details screen.
     */
    private String conListJson = null;

    /**
     * Attendee list sent with the request, including the current user first, and forwarded to the
     * details screen on success.
     */
    private ArrayList<ConferenceInfo> mAttendeeList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The setup order matters: the title must exist before choose_layout is used, the views
        // before initData touches the search box, userMobile before initContactList queries the
        // address book, and groupAdapter before initSelectedContactView reads its phone data.
        super.onCreate(savedInstanceState);
        if (DebugLog.debugEnabled)
        {
            DebugLog.log("MorePeopleCallActivity-->onCreate");
        }
        setContentView(R.layout.activity_select_contact);
        initTitleEvent();
        initViews();
        initData();
        initContactList();
        setListener();
        // Built after the listeners are attached, but those listeners only post messages on later
        // user touches, so the handler is ready by the time they run.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                // 音頻識別的處理
                case WHAT_AUDIO_TO_TEXT_FINISH:
                {
                    // Disables the box and shows a result hint in place of normal input; pressing
                    // the clear button is the only shown way to leave this state.
                    mIsAudioRecognizing = true;
                    mEditTextSearch.setEnabled(false);
                    mEditTextSearch.setHint(R.string.activity_conversation_audio_to_text_result);
                    mButtonClearSearch.setVisibility(View.VISIBLE);
                    mAudioSearch.setVisibility(View.GONE);
                    break;
                }
                // 快速定向隱藏
                case WHAT_FAST_LETTER_toast_INDEX:
                {
                    mTextViewToastFIndex.setVisibility(View.GONE);
                    break;
                }
                case WHAT_NOTIFY_SELECTADAPTER_UPDATE:
                {
                    // Public message so other code can ask for the selected-strip and
                    // submit-button refresh on the main thread.
                    mSelecteFriendAdapter.notifyDataSetChanged();

                    updateUi();

                    break;
                }
                default:
                {

                    break;
                }
                }
            }
        };
        // 根据现有已选的联系人数目，显示控件
        initSelectedContactView();

        // Applies the visibility of the starting mode, which is the grouped view because
        // isExpandable starts true.
        updateShowContactList();
        initReceiver();
    }

    /**
     * Creates the confirm button disabled; updateUi later enables it once the multi-person entry
     * has at least one person selected.
     */
    private void initSubmitButton()
    {

        btn_multiselect_submit = (Button) findViewById(R.id.btn_multiselect_submit);
        btn_multiselect_submit.setText(android.R.string.ok);
        btn_multiselect_submit.setEnabled(false);
        btn_multiselect_submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only the multi-person source submits; any other source makes the click do
                // nothing.
                switch (mSourceActivity)
                {

                case FROM_MULTI_PERSON_BUTTON:

                {
                    notPromptAgain();
                    break;
                }
                default:
                    break;
                }
            }

        });
    }

    /**
     * Reads the launch extras and per-user values that the later setup steps depend on, then
     * builds the submit button.
     */
    private void initData()
    {
        mContext = this;
        // A missing extra gives -1, which matches no source, so the limit stays 0 and submitting
        // is off.
        mSourceActivity = getIntent().getIntExtra(EXTRA_SOURCE_ACTIVITY, -1);
        singleConversation = getIntent().getIntExtra(SELECTED_MODE, 0);
        mBackgroundQueryHandler = new ChangeFriendQueryHandler(mContext);
        mEditTextSearch.setSelected(false);
        mEditTextSearch.clearFocus();
        // Must be set before initContactList runs, because the address-book query and the flat
        // adapter both use it to exclude the user's own number.
        userMobile = isMobileNumber();
        // Runs after mSourceActivity is read because the limit depends on the source.
        initUpLimitCount();
        initSubmitButton();
    }

    /**
     * Attaches every input handler: search box, clear and voice buttons, letter index, list
     * touches and strip clicks.
     */
    private void setListener()
    {
        mAudioSearch.setOnClickListener(this);
        mButtonClearSearch.setOnClickListener(this);

        /**
         * 将列表项中控件的点击转发给列表的点击事件
         */
        mOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The row position is stored as a tag under the clicked view's own id and must be
                // an Integer; the same value is passed as both position and id.
                int position = (Integer) v.getTag(v.getId());
                mContactListView.getOnItemClickListener().onItemClick(mContactListView, v, position, position);
            }
        };
        // Touching the list drops search focus and hides the keyboard; returning false lets the
        // list still scroll and handle the tap.
        mContactListView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mEditTextSearch.setSelected(false);
                mEditTextSearch.clearFocus();
                NetworkUtil.hideKeyboard((Activity) ConferenceSelectContactActivity.this, (View) null);
                return false;
            }
        });
        mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener()
        {
            @Override
            public void onTouchLetter(MotionEvent event, int positionSelecting, String strContent)
            {
                // DOWN cancels any pending hide and shows the bubble, and UP or CANCEL schedule
                // the hide after the 500 ms delay, so quick repeated touches keep the bubble up
                // without flicker.
                switch (event.getAction())
                {
                case (MotionEvent.ACTION_DOWN):
                {
                    mHandler.removeMessages(WHAT_FAST_LETTER_toast_INDEX);
                    mTextViewToastFIndex.setVisibility(View.VISIBLE);
                }
                    break;

                case (MotionEvent.ACTION_UP):
                {
                    mHandler.sendEmptyMessageDelayed(WHAT_FAST_LETTER_toast_INDEX, fMsgDelayMillisGoneToastFIndex);

                }
                    break;
                case (MotionEvent.ACTION_CANCEL):
                {
                    mHandler.sendEmptyMessageDelayed(WHAT_FAST_LETTER_toast_INDEX, fMsgDelayMillisGoneToastFIndex);

                }
                default:
                    break;
                }

                // The bubble text tracks the letter under the finger only while the bubble is
                // visible.
                if (mTextViewToastFIndex.getVisibility() == View.VISIBLE)
                {
                    mTextViewToastFIndex.setText(strContent);
                }

                // Jumping is attempted only when the list has more than one child view on screen.
                if (1 < mContactListView.getChildCount())
                {
                    Cursor cursor = null;
                    try
                    {

                        Uri uri = ProviderUris.contactGroupViewUri;
                        String sortOrder = null;

                        // A group id of "-1" or empty means the whole address book, queried in
                        // contact order; any other id keeps the group view uri with no sort order.
                        if ("-1".equals(mSelectGroupId) || TextUtils.isEmpty(mSelectGroupId))
                        {
                            uri = ProviderUris.systemContactUri;
                            sortOrder = "{contact_id,phone}";
                        }
                        else if ("-2".equals(mSelectGroupId))
                        {
                        }
                        else
                        {
                            String groupSelection = "group_id=" + mSelectGroupId;
                        }

                        Cursor resultCursor = null;
                        int index = -1;
                        // 点击定向到第一个字母位置
                        if (0 == positionSelecting)
                        {
                            // Touching the first index entry puts the flat adapter back, in case
                            // search had replaced it, and scrolls to the top.
                            mContactListView.setAdapter(mAdapter);
                            mContactListView.setSelection(0);
                            mEditTextSearch.requestFocus();
                        }
                        else
                        {
                            // Counts contacts whose sort key starts with the touched letter; with
                            // no match the list does not move.
                            String searchNonChinese = "name <> ''  AND phone != '' AND ismobile = 1" + (TextUtils.isEmpty(userMobile) ? "" : " AND phone!=" + userMobile)
                                    + " AND LOWER(SUBSTR(sort_key,1,1)) =?";

                            // Counts rows whose first sort character comes before the touched
                            // letter and are not special-character rows; that count is the row
                            // where the letter's block starts. For example, if 12 contacts start
                            // with a or b, touching c gives index 12.
                            String searchNonLetter = "name <> '' AND phone != '' AND ismobile = 1" + (TextUtils.isEmpty(userMobile) ? "" : " AND phone!=" + userMobile)
                                    + " AND LOWER(SUBSTR(sort_key,1,1))<? AND  special_characters=0";

                            // "#" is handled apart because it has no single letter: the count of
                            // all non-special rows up to "z" is used as the jump target.
                            if (!strContent.equals("#"))
                            {
                                Cursor cursorSystemContact = null;
                                try
                                {
                                    cursorSystemContact = getContentResolver().query(uri, null, searchNonChinese, new String[]
                                    {
                                        strContent.toLowerCase()
                                    }, sortOrder);
                                    // The count of preceding rows is taken only when the touched
                                    // letter has at least one contact; otherwise index stays -1.
                                    if (cursorSystemContact != null && cursorSystemContact.getCount() > 0)
                                    {
                                        // 排在该字母之前的联系人个数即为定位位置
                                        resultCursor = getContentResolver().query(ProviderUris.systemContactUri, null, searchNonLetter, new String[]
                                        {
                                            strContent.toLowerCase()
                                        }, "{contact_id,phone}");
                                        if (resultCursor != null && resultCursor.getCount() >= 0)
                                        {

                                            index = resultCursor.getCount();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                finally
                                {
                                    // Both cursors are closed here on success and on error;
                                    // resultCursor is nulled so the outer finally cannot see it.
                                    if (resultCursor != null)
                                    {
                                        resultCursor.close();
                                        resultCursor = null;
                                    }

                                    if (cursorSystemContact != null)
                                    {
                                        cursorSystemContact.close();
                                    }
                                }

                            }
                            else
                            {
                                Cursor cursorSystemContact = null;
                                try
                                {
                                    cursorSystemContact = getContentResolver().query(uri, null,
                                            "name <> '' AND phone != '' AND ismobile = 1" + (TextUtils.isEmpty(userMobile) ? "" : " AND phone!=" + userMobile)
                                                    + " AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0",
                                            null, sortOrder);
                                    if (cursorSystemContact != null && cursorSystemContact.getCount() >= 0)
                                    {

                                        index = cursorSystemContact.getCount();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                finally
                                {
                                    if (cursorSystemContact != null)
                                    {
                                        cursorSystemContact.close();
                                    }
                                }
                            }

                            // An index of -1 means no contact starts with the touched letter, so
                            // the current scroll position is kept.
                            if (-1 != index)
                            {
                                mContactListView.setAdapter(mAdapter);
                                // setSelection counts header views as rows, so they are added;
                                // index 12 with one header scrolls to position 13.
                                mContactListView.setSelection(index + mContactListView.getHeaderViewsCount());
                            }

                        }

                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                            cursor = null;
                        }
                    }

                }
            }
        });

        // Drives search as the user types; it also toggles the clear and voice buttons and the
        // mode toggle.
        mEditTextSearch.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Skipped during a voice result, so the clear button stays visible and the voice
                // button stays hidden while the box is locked.
                if (!mIsAudioRecognizing)
                {
                    if (s.toString().trim().length() > 0)
                    {
                        mButtonClearSearch.setVisibility(View.VISIBLE);
                        mAudioSearch.setVisibility(View.GONE);
                    }
                    else
                    {
                        mButtonClearSearch.setVisibility(View.GONE);
                        mAudioSearch.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!mIsAudioRecognizing)
                {
                    // Clearing the text hides the search label, shows the mode toggle and restores
                    // the list that matches the current mode.
                    if (s.length() == 0)
                    {
                        search_text.setVisibility(View.GONE);
                        choose_layout.setVisibility(View.VISIBLE);
                        updateShowContactList();
                    }
                    else
                    {
                        // A search adapter with no cursor is made on the first non-empty edit and
                        // reused after that. onQueryComplete gives it its cursor and puts it on the list.
                        if (msearchAdapter == null)
                        {
                            msearchAdapter = new ConferenceSearchAdapter(ConferenceSelectContactActivity.this, null, mContactListView, mOnClickListener);
                        }
                        search_text.setVisibility(View.VISIBLE);
                        choose_layout.setVisibility(View.GONE);
                        mContactListView.setVisibility(View.VISIBLE);
                        mFastLetterIndexView.setVisibility(View.GONE);
                        expandlistview_contact.setVisibility(View.GONE);
                    }

                    // Grouped mode searches through the async query; flat mode filters the
                    // address-book adapter directly. With empty text the async query has no
                    // selection and returns every row, which reaches the list only if a search
                    // adapter already exists.
                    if (isExpandable)
                    {
                        startSearchQueryContact(null);
                    }
                    else
                    {
                        mAdapter.getFilter().filter(s);
                    }
                }
            }
        });
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, KeyEvent event)
            {
                return false;
            }
        });
        mEditTextSearch.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        mEditTextSearch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });

        // Returning false lets the list expand or collapse the tapped group as usual.
        expandlistview_contact.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView contactListView, View view, int groupPosition, long id)
            {
                return false;
            }
        });

        // Tapping a person in the selected strip deselects them in both views.
        mHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ConferenceInfo friend = mSelecteFriendAdapter.getItem(position);
                if (friend != null)
                {

                    // Removes this entry from the shared selection before the map keys are
                    // cleared, so updateUi counts one fewer.
                    App.getInstance().conferenceInfos.remove(friend);

                    String userId = friend.getUserId();
                    String mobile = friend.getMobileNumber();

                    // The user id key is cleared with the person's real group so that group's
                    // ticked count goes down; the mobile key uses -1, which leaves counts alone.
                    if (userId != null && !"0".equals(userId))
                    {
                        putValueUserMap(false, userId, friend, getGroupId(userId));
                    }

                    if (mobile != null && !"0".equals(mobile))
                    {
                        putValueUserMap(false, mobile, friend, -1);
                    }

                    // Then the submit button, the strip and both lists are refreshed to drop the
                    // tick.
                    updateUi();

                    mSelecteFriendAdapter.notifyDataSetChanged();
                    groupAdapter.notifyDataSetChanged();
                    mContactsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Looks up the list, index, strip and search box views; the search controls are looked up
     * inside the search box container.
     */
    private void initViews()
    {
        mContactListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contactlist);
        expandlistview_contact = (PinnedHeaderExpandableListView) findViewById(R.id.expandlistview_contact);
        mTextViewToastFIndex = (TextView) findViewById(R.id.textview_toast_index_contactlist);
        mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView_contactlist);
        selected_friends_layout = (RelativeLayout) findViewById(R.id.selected_friends_layout);
        mHorizontalList = (HorizontalListView) findViewById(R.id.horizontallist_selected_friend);

        // initSearchboxViews
        mHeaderViewSearchbox = findViewById(R.id.item_contact_searchbox);
        mEditTextSearch = (EditText) (mHeaderViewSearchbox.findViewById(R.id.edittext_search_searchbox));
        mButtonClearSearch = (Button) (mHeaderViewSearchbox.findViewById(R.id.button_search_clear_searchbox));
        mAudioSearch = (ImageView) (mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search));

        mMultiSelectConetntView = findViewById(R.id.multiselect_content_view);
    }

    /**
     * Rebuilds the tick maps and group counts from the selection already in the shared list, so
     * reopening the screen shows earlier picks; it needs groupAdapter, which initContactList
     * creates.
     */
    private void initSelectedContactView()
    {

        mSelecteFriendAdapter = new ConferenceSelectAdapter(this, App.getInstance().conferenceInfos);
        mHorizontalList.setAdapter(mSelecteFriendAdapter);

        // Runs before the loop because the button count comes straight from the shared list size.
        updateUi();

        for (int i = 0; i < App.getInstance().conferenceInfos.size(); i++)
        {
            ConferenceInfo selecteFriend = App.getInstance().conferenceInfos.get(i);
            String userId = selecteFriend.getUserId();
            String mobile = selecteFriend.getMobileNumber();
            boolean isChecked = selecteFriend.isChecked;
            // A missing user id is written as "0" on the entry, while the key passed here is still
            // the value read earlier, and group -1 leaves every group count untouched.
            if (userId == null)
            {
                selecteFriend.setUserId("0");
                putValueUserMap(isChecked, userId, selecteFriend, -1);
            }
            else
            {
                // getGroupId returns 0 when the user has no group relation, so the person is then
                // counted in group 0.
                putValueUserMap(isChecked, userId, selecteFriend, getGroupId(userId));
            }
            // An entry with a user id but no usable mobile gets its mobile from the grouped list's
            // phone data, so it can also be ticked in the address-book view; with several matches
            // the last one wins.
            if (userId != null && !TextUtils.isEmpty(userId) && !"0".equals(userId))
            {
                if (mobile == null || "0".equals(mobile))
                {
                    for (int j = 0; j < groupAdapter.recordExpandablePhoneData.size(); j++)
                    {
                        if (userId.equals(groupAdapter.recordExpandablePhoneData.get(j).getUserId()))
                        {
                            mobile = groupAdapter.recordExpandablePhoneData.get(j).getMobileNumber();

                            if (mobile != null && !"0".equals(mobile))
                            {
                                selecteFriend.setMobileNumber(mobile);
                            }
                        }
                    }

                }
            }
            // The mobile key uses group -1 so it marks the address-book row as ticked without
            // counting toward a group twice.
            if (mobile != null && !"0".equals(mobile))
            {
                putValueUserMap(isChecked, mobile, selecteFriend, -1);
            }
        }

        groupAdapter.notifyDataSetChanged();
        mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fuzzy query from the current search box text, ignoring the argument, and runs it
     * off the main thread.
     */
    public void startSearchQueryContact(String textSearch)
    {

        Uri contactGroupUri = ProviderUris.contactUri;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        textSearch = mEditTextSearch.getText().toString();

        if (!TextUtils.isEmpty(textSearch))
        {
            // 对于模糊查找，为搜索的字符加入%作为匹配

            StringBuffer stringBuffer = new StringBuffer();

            stringBuffer.append("%");
            for (int i = 0; i < textSearch.length(); i++)
            {
                stringBuffer.append(textSearch.charAt(i)).append("%");
            }
            textSearch = stringBuffer.toString();
            // The same pattern is tried against five columns, and only rows with a non-empty
            // carrier are kept.
            selection = "(sort_key LIKE ? OR mobile_no LIKE ? OR sid LIKE ? OR nick_name LIKE ? OR local_name LIKE ? ) AND carrier <> ''";
            selectionArgs = new String[]
            {
                textSearch, textSearch, textSearch, textSearch, textSearch
            };
        }

        // token 0 在 onQueryComplete 中用于区分查询
        mBackgroundQueryHandler.startQuery(0, null, contactGroupUri, projection, selection, selectionArgs, sortOrder);

    }

    public int getChooseType()
    {
        return chooseType;
    }

    /**
     * 构建排除已选联系人的查询条件
     *
     * @return String 查询条件片段
     */
    @SuppressWarnings("unused")
    public String getSelectedSelection()
    {
        // For a list holding A and B this returns " AND user_id not in (A,B)", built with
        // String.valueOf on each element; an empty list returns "".
        String selectedSelection = "";
        if (mSelectedList != null && mSelectedList.size() != 0)
        {
            selectedSelection = " AND user_id not in (" + String.valueOf(mSelectedList.get(0));
            for (int i = 1; i < mSelectedList.size(); i++)
            {
                selectedSelection += "," + String.valueOf(mSelectedList.get(i));
            }
            selectedSelection += ")";
        }
        return selectedSelection;
    }

    /**
     * True whenever the search box holds any text, including spaces only.
     */
    public boolean isSearchNow()
    {
        String strText = mEditTextSearch.getText().toString();
        if (!TextUtils.isEmpty(strText) || !strText.equals(""))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the user id of the first address-book row with this phone, or "" when none is found
     * or the query fails.
     */
    private String getUserId(String phone)
    {
        String user_id = "";
        Cursor cursor = null;
        try
        {
            cursor = getContentResolver().query(ProviderUris.systemContactUri, new String[]
            {
                "user_id"
            }, "phone=?", new String[]
            {
                phone
            }, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    user_id = cursor.getString(0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return user_id;
    }

    /**
     * Toggles one contact in or out of the selection, whichever list it came from; isSystemCall is
     * true for the address-book list and decides which keys and group ids are recorded.
     */
    @SuppressWarnings("unused")
    private void itemClick(View view, String uri, String nickName, String userId, Integer groupId, String sid, String portraitCrc, String mobileNumber, String localName, String isFriend,
            boolean isSystemCall)
    {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        // The new state is the opposite of the checkbox as it is drawn now.
        boolean isChecked = !checkBox.isChecked();
        if (isChecked)
        {
            mCurGroupSelectedCount++;

            if (FROM_MULTI_PERSON_BUTTON == mSourceActivity)
            {
                // 多人通话选择联系人
                if (upLimitCount - App.getInstance().conferenceInfos.size() <= 0 && isChecked)
                {
                    // 已达上限，点击无效
                    DialogToasts.makeToastFromResource(mContext, R.string.contact_up_limit, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // 清空搜索框
            onClick(mButtonClearSearch);
        }
        else
        {
            mCurGroupSelectedCount--;
        }

        checkBox.setChecked(isChecked);
        ConferenceInfo selectedFriend;
        if (isChecked)
        {
            selectedFriend = new ConferenceInfo();
            selectedFriend.setUserId(userId);
            selectedFriend.setPrinofenNumber(sid);
            selectedFriend.setIsFriend(isFriend);
            selectedFriend.setMobileNumber(mobileNumber);
            selectedFriend.setPortraitCrc(portraitCrc);
            selectedFriend.setChecked(isChecked);
            // The strip name prefers the nickname and falls back to the local name.
            if (!TextUtils.isEmpty(nickName))
            {
                selectedFriend.setUserName(nickName);
            }
            else if (!TextUtils.isEmpty(localName))
            {
                selectedFriend.setUserName(localName);
            }
            // An address-book pick records the mobile with no group and the user id, when known,
            // under group 0; an app contact records the user id under its own group and the mobile
            // with no group.
            if (isSystemCall)
            {
                // 系统通讯录
                selectedFriend.setFromAddressBook("1");
                putValueUserMap(isChecked, mobileNumber, selectedFriend, -1);
                if (userId != null)
                {
                    putValueUserMap(isChecked, userId, selectedFriend, 0);
                }

            }
            else
            {
                selectedFriend.setFromAddressBook("0");
                putValueUserMap(isChecked, userId, selectedFriend, groupId);
                if (mobileNumber != null && !"0".equals(mobileNumber))
                {
                    putValueUserMap(isChecked, mobileNumber, selectedFriend, -1);
                }
            }

            // Before adding, the list is checked for the same user id; a pick whose user id is "0"
            // skips the check and is always added.
            if (App.getInstance().conferenceInfos.size() == 0)
            {
                App.getInstance().conferenceInfos.add(selectedFriend);
            }
            else
            {
                boolean repeat_user = false;
                for (int i = 0; i < App.getInstance().conferenceInfos.size(); i++)
                {
                    ConferenceInfo friend = App.getInstance().conferenceInfos.get(i);
                    if (friend != null && !"0".equals(selectedFriend.getUserId()))
                    {
                        if (friend.getUserId().equals(selectedFriend.getUserId()))
                        {
                            repeat_user = true;
                            break;
                        }
                    }
                }
                if (!repeat_user)
                {
                    App.getInstance().conferenceInfos.add(selectedFriend);
                }
            }

        }
        else
        {
            if (isSystemCall)
            {
                // The stored entry is looked up by mobile first, then by user id, so the object
                // removed from the maps is the one added on check.
                selectedFriend = mCheckedMap.get(mobileNumber);
                if (selectedFriend == null)
                {
                    selectedFriend = mCheckedMap.get(userId);
                }
                putValueUserMap(isChecked, mobileNumber, selectedFriend, -1);
                if (userId != null && !"0".equals(userId))
                {
                    putValueUserMap(isChecked, userId, selectedFriend, 0);
                }
            }
            else
            {
                selectedFriend = mCheckedMap.get(userId);
                putValueUserMap(isChecked, userId, selectedFriend, groupId);
                if (mobileNumber != null && !"0".equals(mobileNumber))
                {
                    putValueUserMap(isChecked, mobileNumber, selectedFriend, -1);
                }
            }

            // Removes every selected entry with the same real user id or the same non-zero mobile;
            // i-- keeps the loop from skipping the entry that moves into the freed slot.
            if (selectedFriend != null)
            {
                selectedFriend.setChecked(isChecked);
                for (int i = 0; i < App.getInstance().conferenceInfos.size(); i++)
                {
                    if (!"0".equals(selectedFriend.getUserId()) && selectedFriend.getUserId().equals(App.getInstance().conferenceInfos.get(i).getUserId()))
                    {
                        App.getInstance().conferenceInfos.remove(App.getInstance().conferenceInfos.get(i));
                        i--;
                    }
                    else if (!TextUtils.isEmpty(selectedFriend.getMobileNumber()) && !"0".equals(selectedFriend.getMobileNumber())
                            && selectedFriend.getMobileNumber().equals(App.getInstance().conferenceInfos.get(i).getMobileNumber()))
                    {
                        App.getInstance().conferenceInfos.remove(App.getInstance().conferenceInfos.get(i));
                        i--;
                    }
                }
            }
            else
            {
                // Without a stored entry, the first selected person with the same mobile is
                // removed instead.
                if (App.getInstance().conferenceInfos != null && App.getInstance().conferenceInfos.size() > 0)
                {
                    for (int i = 0; i < App.getInstance().conferenceInfos.size(); i++)
                    {
                        if (mobileNumber.equals(App.getInstance().conferenceInfos.get(i).getMobileNumber()))
                        {
                            App.getInstance().conferenceInfos.remove(App.getInstance().conferenceInfos.get(i));
                            break;
                        }
                    }
                }
            }

        }
        // The strip, submit button and tally are updated once both the maps and the shared list
        // are final.
        mSelecteFriendAdapter.notifyDataSetChanged();
        updateUi();
        behaviorTally();
    }

    protected void behaviorTally()
    {

        if (App.getInstance().conferenceInfos != null && App.getInstance().conferenceInfos != null && App.getInstance().conferenceInfos.isEmpty())
        {

        }

    }

    /**
     * Clears search focus before the screen comes back so the keyboard does not open by itself.
     */
    @Override
    protected void onResume()
    {
        if (mEditTextSearch != null)
        {
            mEditTextSearch.setSelected(false);
            mEditTextSearch.clearFocus();
        }

        super.onResume();
        if (DebugLog.debugEnabled)
        {
            DebugLog.log("MorePeopleCallActivity-->onResume");
        }
    }

    @Override
    protected void onPause()
    {

        super.onPause();
    }

    /**
     * Handles the search clear, voice search and mode toggle buttons by view id.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.button_search_clear_searchbox:
        {
            // Leaving the voice-result state re-enables typing before the text is cleared.
            if (mIsAudioRecognizing)
            {
                mIsAudioRecognizing = false;
                mEditTextSearch.setEnabled(true);
            }
            // Setting empty text runs afterTextChanged, which brings back the full list for the
            // current mode.
            mEditTextSearch.setText("");
            mEditTextSearch.setHint(R.string.hint_search);
            break;
        }
        case R.id.imageview_audio_search:
        {
            // Voice search needs a network, so without one only a toast is shown.
            if (NetworkUtil.isNetworkAvailable(getApplicationContext()))
            {
                startActivityForResult(new Intent(this, AudioToTextDialogActivity.class), REQUEST_CODE_AUDIO_TO_TEXT);
            }
            else
            {
                DialogToasts.makeToastFromResource(getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
            }
            break;
        }
        // 分组
        case R.id.contact_group_btn:
        {
            // Switching to groups happens only when the flat view is showing; the button colours
            // and backgrounds swap to mark the active side.
            if (!isExpandable)
            {

                isExpandable = true;
                contact_group_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));
                contact_all_btn.setTextColor(getResources().getColor(R.color.red_EF9377));

                contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_on);
                contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_off);

                updateShowContactList();

                groupAdapter.notifyDataSetChanged();
            }
            break;
        }

        // 全部联系人
        case R.id.contact_all_btn:
        {
            if (isExpandable)
            {

                // 已加载通讯录数据时恢复其适配器
                if (sysContactCursor != null)
                {
                    mContactListView.setAdapter(mAdapter);
                }

                // The flag changes before updateShowContactList so the flat list and letter index
                // become visible.
                isExpandable = false;
                contact_all_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));
                contact_group_btn.setTextColor(getResources().getColor(R.color.red_EF9377));

                contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_off);
                contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_on);

                updateShowContactList();

                mAdapter.notifyDataSetChanged();

            }
            break;
        }
        default:
        {
            break;
        }
        }
    }

    /**
     * Builds both contact views: the grouped list with its pinned header and the flat address-book
     * list with its scroll and click handlers.
     */
    private void initContactList()
    {
        // The pinned header is one shared view that shows the group at the top of the expandable
        // list.
        final View pinnedView = getLayoutInflater().inflate(R.layout.item_select_contact_group_expandable, expandlistview_contact, false);

        expandlistview_contact.setPinnedHeaderView(pinnedView);
        try
        {
            // Group rows sorted by group_sort_key; the cursor is owned by groupAdapter and closed
            // in onDestroy.
            Cursor groupCursor = getContentResolver().query(ProviderUris.contactGroupUri, null, null, null, "group_sort_key");

            groupAdapter = new ConferenceForGroupAdapter(groupCursor, ConferenceSelectContactActivity.this, true, expandlistview_contact);

            expandlistview_contact.setAdapter(groupAdapter);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        final CheckBox contact_group_namecheckBox = (CheckBox) pinnedView.findViewById(R.id.contact_group_namecheckBox);
        // A tap on the pinned header acts on the group it shows: inside the checkbox bounds it
        // clicks the checkbox, elsewhere it collapses the group whose position is stored in the
        // header's tag.
        expandlistview_contact.setOnPinnedHeaderClickLisenter(new PinnedHeaderExpandableListView.OnPinnedHeaderClickLisenter()
        {
            @Override
            public void onClick(View v, MotionEvent ev)
            {
                try
                {
                    int left = contact_group_namecheckBox.getLeft();
                    int top = contact_group_namecheckBox.getTop();
                    int right = contact_group_namecheckBox.getRight();
                    int bottom = contact_group_namecheckBox.getBottom();
                    Rect re = new Rect(left, top, right, bottom);
                    // The checkbox bounds are relative to the header, and the tap is compared
                    // against them in the header's own coordinates.
                    if (re.contains((int) ev.getX(), (int) ev.getY()))
                    {
                        contact_group_namecheckBox.performClick();
                    }
                    else
                    {
                        int groupExpandabled = (Integer) v.getTag();
                        expandlistview_contact.collapseGroup(groupExpandabled);
                    }
                }
                catch (Exception e)
                {
                    PrinofenLog.error("", e.getMessage());
                }

            }
        });
        // Keeps address-book rows with a name and a phone that are mobile numbers, minus the
        // user's own number when it is known.
        String nonLetters = "name <> ''  and phone != ''" + (TextUtils.isEmpty(userMobile) ? "" : " AND phone!=" + userMobile) + " AND ismobile = 1";
        sysContactCursor = getContentResolver().query(ProviderUris.systemContactUri, null, nonLetters, null,
                "{contact_id,phone}" + "special_characters, LOWER(SUBSTR(sort_key, 1, 1)), english_chinese_order, sort_key");

        mContactsAdapter = new ConferenceForAllAdapter(this, sysContactCursor, userMobile, mContactListView, mOnClickListener);

        // The inherited mAdapter points at the flat adapter so shared code can restore and filter
        // it.
        mAdapter = mContactsAdapter;
        mContactListView.setAdapter(mAdapter);
        mContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
        mContactListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (null != mContactListView)
                {

                    // Keeps the flat list's pinned letter header in step with the first visible
                    // row.
                    mContactListView.onPinnedHeaderScroll(firstVisibleItem);
                }
            }
        });

        // 滚动时更新悬浮头部
        expandlistview_contact.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                expandlistview_contact.onPinnedHeaderScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        selected_friends_layout.setVisibility(View.VISIBLE);
        // Both click paths end in itemClick: flat rows through the tag-reading listener, grouped
        // children through the cursor-reading listener.
        mContactListView.setOnItemClickListener(new OnContactListItemMultiClickListener());

        expandlistview_contact.setOnChildClickListener(new OnChildListItemClickListener());
        // When both the address book and the group list are empty, the index, selection area and
        // strip are hidden.
        if (mContactsAdapter.getCursor() != null && mContactsAdapter.getCursor().getCount() <= 0)
        {
            if (groupAdapter != null && groupAdapter.getCursor().getCount() <= 0)
            {
                mFastLetterIndexView.setVisibility(View.GONE);
                mMultiSelectConetntView.setVisibility(View.GONE);
                selected_friends_layout.setVisibility(View.GONE);

            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Closes each cursor owned by the adapters, drops the strip adapter and unregisters the
        // receiver; an exception from unregistering is ignored, since the receiver may already
        // have removed itself.
        super.onDestroy();

        if (mContactsAdapter != null)
        {
            mContactsAdapter.closeCursor();
        }

        if (msearchAdapter != null)
        {
            msearchAdapter.closeCursor();

        }

        Cursor cursor = groupAdapter.getCursor();
        if (cursor != null)
        {
            cursor.close();
        }

        // UI 处理相关
        mSelecteFriendAdapter = null;
        mHorizontalList.resetLayout();
        if (mReceiver != null)
        {
            try
            {

                unregisterReceiver(mReceiver);
            }
            catch (Exception e)
            {

            }
        }
        if (DebugLog.debugEnabled)
        {
            DebugLog.log("MorePeopleCallActivity-->onDestroy");
        }
    }

    /**
     * @Description:初始化头部显示样式
     */
    private void initTitleEvent()
    {
        // Puts the grouped/flat toggle into the middle of the title bar, styled to match
        // isExpandable.
        setTitleDrawable(getResources().getDrawable(R.drawable.icon_contactlist_group_select_down));

        mTitleTextView.setVisibility(View.GONE);
        mTitleLayout = (LinearLayout) findViewById(R.id.linearlayout_middle);
        titleSplitView = getLayoutInflater().inflate(R.layout.title_contact_show, mTitleLayout);

        choose_layout = (LinearLayout) titleSplitView.findViewById(R.id.choose_layout);
        contact_group_btn = (Button) titleSplitView.findViewById(R.id.contact_group_btn);
        contact_group_btn.setText(R.string.textview_contact_title);
        contact_all_btn = (Button) titleSplitView.findViewById(R.id.contact_all_btn);
        contact_all_btn.setText(R.string.address);
        // The active side gets the contactlist_bg text colour and the "on" background.
        if (isExpandable)
        {
            contact_group_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));
            contact_all_btn.setTextColor(getResources().getColor(R.color.red_EF9377));

            contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_on);
            contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_off);
        }
        else
        {
            contact_group_btn.setTextColor(getResources().getColor(R.color.red_EF9377));
            contact_all_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));

            contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_off);
            contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_on);
        }

        search_text = (TextView) titleSplitView.findViewById(R.id.search_text);

        contact_group_btn.setOnClickListener(this);
        contact_all_btn.setOnClickListener(this);

    }

    /**
     * @Description:分组和全部联系人两种模式下的显示
     */
    private void updateShowContactList()
    {
        // Grouped mode shows the expandable list, strip, search box and selection area; flat mode
        // leaves those last three as they were.
        if (isExpandable)
        {
            mContactListView.setVisibility(View.GONE);
            mFastLetterIndexView.setVisibility(View.GONE);
            expandlistview_contact.setVisibility(View.VISIBLE);
            selected_friends_layout.setVisibility(View.VISIBLE);
            mHeaderViewSearchbox.setVisibility(View.VISIBLE);
            mMultiSelectConetntView.setVisibility(View.VISIBLE);
        }
        else
        {
            mContactListView.setVisibility(View.VISIBLE);
            expandlistview_contact.setVisibility(View.GONE);
            // 无联系人时隐藏快速定位
            if (mContactsAdapter != null && mContactsAdapter.getCursor().getCount() > 0)
            {
                mFastLetterIndexView.setVisibility(View.VISIBLE);
            }
            else
            {
                mFastLetterIndexView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {

        case REQUEST_CODE_AUDIO_TO_TEXT:
        {
            // -1 is Activity.RESULT_OK, so only a finished recognition is applied.
            if (-1 == resultCode)
            {
                if (data != null)
                {
                    String audioToTextResult = data.getStringExtra("audio_search_result");
                    if (!TextUtils.isEmpty(audioToTextResult))
                    {

                        // setText runs the watcher while mIsAudioRecognizing is still false, so a
                        // search runs on the result; the posted message then locks the box after
                        // that edit.
                        mContactsAdapter.getFilter().filter(audioToTextResult);
                        mEditTextSearch.setText(audioToTextResult);
                        mHandler.sendMessage(mHandler.obtainMessage(WHAT_AUDIO_TO_TEXT_FINISH));
                    }
                }

            }
            break;
        }
        case REQUEST_CODE_NEED_LOGIN:
        {
            if (resultCode == RESULT_CANCELED)
            {
                onBackPressed();
            }
            break;
        }
        default:
        {
            break;
        }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Leaving by back always reports a cancelled result to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * @method updateUi
     * @description 根据已选人数更新确认按钮
     * @return int 已选人数
     */

    public int updateUi()
    {
        // The button text always shows the selected count and the limit, for example 3 and 7
        // formatted into group_sure_number; it is enabled only for the multi-person source with at
        // least one person.
        int selected_count = App.getInstance().conferenceInfos.size();
        if (FROM_MULTI_PERSON_BUTTON == mSourceActivity)
        {
            if (selected_count > 0)
            {
                btn_multiselect_submit.setEnabled(true);
                btn_multiselect_submit.setTextColor(getResources().getColor(R.color.group_btn_title));
                btn_multiselect_submit.setText(String.format(getResources().getString(R.string.group_sure_number), selected_count, upLimitCount));
            }
            else
            {
                btn_multiselect_submit.setEnabled(false);
                btn_multiselect_submit.setTextColor(getResources().getColor(R.color.listview_scrollbar_color));
                btn_multiselect_submit.setText(String.format(getResources().getString(R.string.group_sure_number), selected_count, upLimitCount));
            }
        }
        else
        {
            btn_multiselect_submit.setEnabled(false);
            btn_multiselect_submit.setTextColor(getResources().getColor(R.color.listview_scrollbar_color));
            btn_multiselect_submit.setText(String.format(getResources().getString(R.string.group_sure_number), selected_count, upLimitCount));

        }
        return selected_count;
    }

    /**
     * Reads a tapped row's contact fields from its view tags and passes them to itemClick.
     */
    class OnContactListItemMultiClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String uri = "";
            String contactNickName = "";
            String userId = "";
            String contactSid = "";
            String portraitCrc = "";
            String mobileNumber = "";
            String localName = "";
            int groupId = -1;
            String isFriend = "";

            // With the grouped flag set, tags are read as strings and the group id is parsed from
            // text, defaulting to 0.
            if (isExpandable)
            {
                uri = (String) view.getTag(R.id.contact_uri_tag) == null ? "" : ((String) view.getTag(R.id.contact_uri_tag));
                contactNickName = (String) view.getTag(R.id.contact_nickname_tag) == null ? "" : ((String) view.getTag(R.id.contact_nickname_tag));
                userId = (String) view.getTag(R.id.contact_userid_tag) == null ? "" : (String) view.getTag(R.id.contact_userid_tag);
                groupId = (String) view.getTag(R.id.contact_groupid_tag) == null ? 0 : Integer.parseInt((String) view.getTag(R.id.contact_groupid_tag));
                contactSid = (String) view.getTag(R.id.contact_sid_tag) == null ? "" : (String) view.getTag(R.id.contact_sid_tag);
                portraitCrc = (String) view.getTag(R.id.contact_crc_tag) == null ? "" : (String) view.getTag(R.id.contact_crc_tag);
                mobileNumber = view.getTag(R.id.contact_phone_tag) == null ? "" : view.getTag(R.id.contact_phone_tag).toString();
            }
            else
            {
                // In flat mode the group id tag is an Integer defaulting to -1, and a missing user
                // id becomes "0".
                groupId = view.getTag(R.id.contact_groupid_tag) == null ? -1 : (Integer) view.getTag(R.id.contact_groupid_tag);

                userId = view.getTag(R.id.contact_userid_tag) == null ? "0" : view.getTag(R.id.contact_userid_tag).toString();
                contactNickName = view.getTag(R.id.contact_nickname_tag) == null ? "" : view.getTag(R.id.contact_nickname_tag).toString();
                contactSid = view.getTag(R.id.contact_sid_tag) == null ? "" : view.getTag(R.id.contact_sid_tag).toString();

                uri = view.getTag(R.id.contact_uri_tag) == null ? "" : view.getTag(R.id.contact_uri_tag).toString();

                portraitCrc = (String) view.getTag(R.id.contact_crc_tag) == null ? "" : (String) view.getTag(R.id.contact_crc_tag);

                mobileNumber = view.getTag(R.id.contact_phone_tag) == null ? "" : view.getTag(R.id.contact_phone_tag).toString();

                // The flat row's mobile is matched against the grouped list's phone data so a
                // known app user gets their real user id and the same map key as in the grouped
                // view.
                if (mobileNumber != null && !TextUtils.isEmpty(mobileNumber) && !"0".equals(mobileNumber))
                {
                    for (int i = 0; i < groupAdapter.recordExpandablePhoneData.size(); i++)
                    {
                        if (mobileNumber.equals(groupAdapter.recordExpandablePhoneData.get(i).getMobileNumber()))
                        {
                            userId = groupAdapter.recordExpandablePhoneData.get(i).getUserId();
                        }
                    }

                }

            }
            String name = view.getTag(R.id.contact_name_tag) == null ? "" : view.getTag(R.id.contact_name_tag).toString();

            isFriend = view.getTag(R.id.contact_isfriend_tag) == null ? "" : view.getTag(R.id.contact_isfriend_tag).toString();

            PrinofenLog.debug("MorePeopleCallActivity", "position=" + position + ",  contactNickName=" + contactNickName + ",   userId=" + userId);

            // The tap is an address-book pick exactly when the flat view is showing.
            itemClick(view, uri, contactNickName, userId, groupId, contactSid, portraitCrc, mobileNumber, name, isFriend, !isExpandable);
        }

    }

    /**
     * Reads the tapped child from the group cursor and toggles it as an app contact with isFriend
     * "1".
     */
    class OnChildListItemClickListener implements ExpandableListView.OnChildClickListener
    {

        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
        {

            Cursor c = groupAdapter.getChild(groupPosition, childPosition);
            String userId = c.getString(c.getColumnIndex("user_id"));
            String localName = c.getString(c.getColumnIndex("local_name"));
            String nickName = c.getString(c.getColumnIndex("nick_name"));
            String mobileNo = c.getString(c.getColumnIndex("mobile_no"));
            String uri = c.getString(c.getColumnIndex("uri"));
            String sid = c.getString(c.getColumnIndex("sid"));
            int groupId = c.getInt(c.getColumnIndex("group_id"));
            String portraitCrc = c.getString(c.getColumnIndex("portrait_crc"));
            String title = "";
            // The display name falls back in order: local name, nickname, mobile, then sid, so a
            // contact with only a mobile is shown by that number.
            if (!TextUtils.isEmpty(localName))
            {
                title = localName;
            }
            else if (!TextUtils.isEmpty(nickName))
            {
                title = nickName;
            }
            else if (!TextUtils.isEmpty(mobileNo))
            {
                title = mobileNo;
            }
            else
            {
                title = sid;
            }

            itemClick(view, uri, title, userId, groupId, sid, portraitCrc, mobileNo, "", "1", false);

            // Returning false leaves the click unconsumed after the toggle.
            return false;
        }

    }

    /**
     * @Method: notPromptAgain
     * @Description: 将当前用户与已选联系人组成列表并创建会议
     *
     */
    private void notPromptAgain()
    {

        // The list sent to the server starts with the current user, followed by everyone selected,
        // so three picks give four attendees.
        ArrayList<ConferenceInfo> fc = new ArrayList<ConferenceInfo>();
        ConferenceInfo selectedself = new ConferenceInfo();
        // The current user's entry is built from account details, falling back to the login name
        // when there is no nickname.
        selectedself.userName = TextUtils.isEmpty(Account2.getNickName()) ? Account2.getLoginName() : Account2.getNickName();
        selectedself.prinofenNumber = "" + getCurrentSid();
        selectedself.mobileNumber = Account2.getMobileNo();
        selectedself.nickName = Account2.getName();
        selectedself.isPrinofen = "1";
        fc.add(selectedself);
        if (App.getInstance().conferenceInfos != null)
            fc.addAll(App.getInstance().conferenceInfos);
        // Without a network only a toast is shown and nothing is sent.
        if (!NetworkUtil.isNetworkAvailable(mContext))
        {
            DialogToasts.makeToastFromResource(mContext, R.string.error_toast_fail_please_try_again, Toast.LENGTH_LONG).show();
        }
        else
        {
            createConference(fc);
        }

    }

    /**
     *
     * 得到当前登录用户的sid
     */
    private int getCurrentSid()
    {
        // Returns the current user's sid from the user table, or 0 when no row is found or the
        // query fails.
        int sid = 0;
        Cursor cursor = null;
        try
        {
            cursor = getContentResolver().query(ProviderUris.userUri, new String[]
            {
                "sid"
            }, "_id=?", new String[]
            {
                Account2.getUserId() + ""
            }, null);

            if (cursor != null && cursor.moveToFirst())
            {
                sid = cursor.getInt(0);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

        }
        return sid;
    }

    /**
     *
     * 创建会议
     */
    private void createConference(ArrayList<ConferenceInfo> mSelectedList)
    {
        // The dialog blocks outside touches until the response arrives; the receiver only acts
        // while it is showing.
        mProgressDialog = new ProgressDialogF(ConferenceSelectContactActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.progress_create_waiting));
        mProgressDialog.show();
        Gson gson = new Gson();
        // The list is sent both as an extra and as JSON, and the same pair is kept for the details
        // screen.
        conListJson = gson.toJson(mSelectedList).toString();
        mAttendeeList = mSelectedList;
        Intent intent = new Intent("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE");
        intent.putExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_NAME", "" + Account2.getSid());
        intent.putExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_ATTENDEELIST", mSelectedList);
        intent.putExtra("extra_scheduser_json", conListJson);
        // Tag 1 lets the receiver tell this screen's request apart from other responses to the
        // same action.
        intent.putExtra("call_from_name", 1);
        sendAction(intent);
    }

    /**
     *
     * 接收创建会议的响应
     */
    private void initReceiver()
    {
        // Listens for the same action string that createConference sends.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE");
        mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if ("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE".equals(intent.getAction()))
                {
                    int callFrom = intent.getIntExtra("call_from_name", -1);
                    int stateCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    // With the dialog up, a response tagged 1 and code 200 opens the details
                    // screen and closes this one, while any other code shows a message; other
                    // tags, or no dialog, unregister the receiver.
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                    {
                        mProgressDialog.dismiss();
                        switch (callFrom)
                        {
                        case 1:
                            if (200 == stateCode)
                            {
                                Intent conferenceIntent = new Intent(ConferenceSelectContactActivity.this, ConferenceDetailsActivity.class);
                                conferenceIntent.putExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_ATTENDEELIST", mAttendeeList);
                                conferenceIntent.putExtra("call_detail_json", conListJson);
                                conferenceIntent.putExtra("call_detals_time", System.currentTimeMillis());
                                conferenceIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 1);
                                startActivity(conferenceIntent);
                                finish();
                            }
                            else
                            {
                                String activityTip = intent.getStringExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_TIP");
                                showConferenceResultCode(stateCode, activityTip);
                            }
                            break;
                        default:
                            unregisterReceiver(mReceiver);
                            break;
                        }
                    }
                    else
                    {
                        unregisterReceiver(mReceiver);
                    }
                }
            }
        };
        AppReceivers.register(this, mReceiver, filter);
    }

    /**
     *
     * 提示创建结果
     */
    private void showConferenceResultCode(int stateCode, String tip)
    {
        // Turns a create-conference response code into a toast; 494 prefers the tip text sent with
        // the response and falls back to a generic message.
        switch (stateCode)
        {
        case 400:
            DialogToasts.makeToast(mContext, getResources().getString(R.string.call_check_userstatus_error), Toast.LENGTH_LONG).show();
            break;
        case 494:
            String showTip = TextUtils.isEmpty(tip) ? getString(R.string.call_check_userstatus_error) : tip;

            DialogToasts.makeToast(mContext, showTip, Toast.LENGTH_LONG).show();
            break;
        case 495:
            DialogToasts.makeToast(mContext, getResources().getString(R.string.error_toast_request_unbind_phone), Toast.LENGTH_LONG).show();
            break;
        case 500:
            DialogToasts.makeToast(mContext, getResources().getString(R.string.call_check_userstatus_error), Toast.LENGTH_LONG).show();
            break;
        default:
            DialogToasts.makeToast(mContext, getResources().getString(R.string.error_toast_fail_please_try_again), Toast.LENGTH_LONG).show();
            break;
        }

    }

    /**
     * @description 多人通话入口的人数上限为7
     *
     */
    private void initUpLimitCount()
    {

        // Any other source leaves the limit at 0, and the limit check in itemClick only runs for
        // this source.
        if (FROM_MULTI_PERSON_BUTTON == mSourceActivity)
        {
            // 多人通话选择联系人
            upLimitCount = 7;
        }

    }

    /**
     * 记录选中状态（按userId或手机号），并更新各分组的已选个数
     */
    public void putValueUserMap(boolean isCheck, String strKey, ConferenceInfo conferenceInfo, int groupId)
    {
        if (isCheck)
        {
            mCheckedMap.put(strKey, conferenceInfo);

            if (groupId == -1)
            {
                return;

            }
            else
            {
                int number = 0;
                if (mCheckGroupChange.containsKey(groupId))
                {
                    Integer tmp = mCheckGroupChange.get(groupId);
                    number = tmp == null ? 0 : tmp;
                    // Stops when the group's count already equals its size in recordGroup, so a
                    // person recorded under two keys in a group of 3 cannot push the count past 3.
                    if (groupAdapter.recordGroup.get(groupId) != null)
                    {
                        if (number == groupAdapter.recordGroup.get(groupId))
                        {
                            return;
                        }
                    }
                }

                number++;
                mCheckGroupChange.put(groupId, number);

            }
        }
        else
        {
            mCheckedMap.remove(strKey);
            if (groupId == -1)
            {
                return;

            }
            else
            {
                // Unticking lowers the group's stored count by one; for example a count of 2
                // becomes 1.
                int number = 0;
                if (mCheckGroupChange.containsKey(groupId))
                {
                    Integer tmp = mCheckGroupChange.get(groupId);
                    if (tmp != null && tmp != 0)
                    {
                        number = tmp;
                    }
                }
                number--;
                mCheckGroupChange.put(groupId, number);

            }
        }

        // 相同用户处理
        revisionSamePerson(strKey, groupId, isCheck);
        // After the counts change, all list adapters redraw so group header ticks and row ticks
        // match the maps.
        groupAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first group id for a user from the group relation table, or 0 when there is none
     * or the query fails.
     */
    protected int getGroupId(String userId)
    {
        Cursor cursor = null;
        try
        {
            cursor = getContentResolver().query(ProviderUris.contactGroupRelationUri, null, "user_id=?", new String[]
            {
                userId
            }, null);
            if (null != cursor)
            {
                if (cursor.moveToFirst())
                {
                    return Integer.valueOf(cursor.getString(cursor.getColumnIndex("group_id")));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     *
     * 同一联系人在其他分组中的已选个数同步更新，UI由调用方刷新
     *
     * @param userId 本条CheckBox对应的userId
     * @param groupId 本条CheckBox对应的groupId
     * @param isCheck 是否选中
     */
    protected void revisionSamePerson(String userId, int groupId, boolean isCheck)
    {
        // The same person can appear in several groups; each other group holding this key has its
        // count raised or lowered too, so every group header stays accurate.
        HashMap<Integer, ArrayList<ConferenceInfo>> gAdapterMapList = groupAdapter.recordExpandableData;

        for (Integer gId : gAdapterMapList.keySet())
        {
            // 跳过自身所在的组
            if (!gId.equals(groupId))
            {
                PrinofenLog.debug("MorePeopleCallActivity", "groupId=" + groupId + ",   while-groupId=" + gId);
                if (containsSelect(gAdapterMapList.get(gId), userId))
                {
                    if (isCheck)
                    {
                        // 该组已全部选中则不再增加
                        int number = 0;
                        if (mCheckGroupChange.containsKey(gId))
                        {
                            Integer tmp = mCheckGroupChange.get(gId);
                            number = tmp == null ? 0 : tmp;
                            // recordGroup holds each group's size; a group already fully counted
                            // is skipped when ticking.
                            if (groupAdapter.recordGroup.get(gId).equals(number))
                            {
                                continue;
                            }
                        }
                        number++;
                        mCheckGroupChange.put(gId, number);
                        PrinofenLog.debug("MorePeopleCallActivity", "check==true:   groupId=" + gId + ",  mCheckGroupChange=" + mCheckGroupChange.size());

                    }
                    else
                    {
                        if (mCheckGroupChange.containsKey(gId))
                        {
                            Integer tmp = mCheckGroupChange.get(gId);

                            // A group whose count is missing or already zero is left unchanged
                            // when unticking.
                            if (tmp != null && tmp != 0)
                            {

                                int number = tmp;
                                number--;
                                mCheckGroupChange.put(gId, number);
                                PrinofenLog.debug("MorePeopleCallActivity", "check==false:   groupId=" + gId + ",  mCheckGroupChange=" + mCheckGroupChange.size());
                            }

                        }

                    }

                }
            }
        }
    }

    /**
     *
     * 判断列表中是否包含该userId
     *
     * @return boolean
     */
    private boolean containsSelect(List<ConferenceInfo> friends, String userId)
    {
        // Linear search comparing the given key to each entry's user id with equals.
        int size = friends.size();
        for (int i = 0; i < size; i++)
        {
            String id = friends.get(i).getUserId();
            if (userId.equals(id))
            {
                return true;
            }
        }
        return false;
    }

    private String isMobileNumber()
    {
        // Returns the current user's mobile from the user table, or "" when none is found or the
        // query fails.
        String mobileNum = "";
        Cursor c = null;
        try
        {
            c = getContentResolver().query(ProviderUris.userUri, new String[]
            {
                "mobile_no"
            }, "_id=? ", new String[]
            {
                String.valueOf(Account2.getUserId())
            }, null);
            if (c != null)
            {
                if (c.moveToNext())
                {
                    mobileNum = c.getString(c.getColumnIndex("mobile_no"));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return mobileNum;
    }

    @Override
    protected void onTitleBackPressed()
    {
        super.onTitleBackPressed();
    }

    /**
     * Holds the activity weakly so a pending search does not keep a closed screen alive.
     */
    private class ChangeFriendQueryHandler extends AsyncQueryHandler
    {
        protected final WeakReference<ConferenceSelectContactActivity> mActivity;

        public ChangeFriendQueryHandler(Context context)
        {
            super(context.getContentResolver());
            mActivity = new WeakReference<ConferenceSelectContactActivity>((ConferenceSelectContactActivity) context);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor)
        {
            super.onQueryComplete(token, cookie, cursor);

            // When the screen is gone or finishing, the result cursor is closed here because no
            // adapter will take it.
            if (mActivity == null || mActivity.get() == null || mActivity.get().isFinishing())
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return;
            }

            if (0 == token)
            {
                // The cursor goes to the search adapter, which is then put on the list; when no
                // search adapter exists the cursor is not used.
                if (msearchAdapter != null)
                {
                    msearchAdapter.changeCursor(cursor);
                    mContactListView.setAdapter(msearchAdapter);
                    msearchAdapter.notifyDataSetChanged();
                }
            }

        }
    }

}
