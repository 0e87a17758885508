/*
 * Lets the user pick where to forward a message, whose id and content type come from the launching
 * intent. The choice is made from either an indexed contact list or an expandable list of
 * discussion groups (index 0) and groups (index 1). A two-button title switch flips isExpandable,
 * and updateShowContactList then swaps which list and the letter index are visible. Discussion
 * groups and groups are loaded from content providers into sonDiscuss and sonGroup, which are the
 * same list objects the group adapter shows, so searchText filters them in place. Picking a group
 * row asks for confirmation, broadcasts a close request, opens the matching conversation screen
 * with the message extras and finishes.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.accountsync.model.SyncGroups;
import cn.com.prinofen.accountsync.model.SyncItem;
import cn.com.prinofen.adapter.GroupListAdapter;
import cn.com.prinofen.adapter.SelectContactsForwordMsgAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title mode buttons and the clear-search button are handled in onClick, and group rows in
 * onChildClick.
 */
public class SelectContactsByForwordMsgActivity extends BaseContactActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener
{

    /**
     * Intent extra key for an int naming the screen that opened this one; onCreate reads it into
     * mSourceActivity, which falls back to -1 when the extra is absent.
     */
    public static final String EXTRA_SOURCE_ACTIVITY = "cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE";

    public int mSourceActivity;

    private LinearLayout mTitleLayout;

    private PinnedHeaderListView mContactListView;// 用户列表

    private View mGuideView;

    private TextView search_text;
    private LinearLayout choose_layout;
    private ExpandableListView expandlistview_contact;// 群

    private TextView mTextViewToastFIndex;
    private FastLetterIndexView mFastLetterIndexView;

    private View mHeaderViewSearchbox;

    private final ArrayList<Integer> mSelectedList = new ArrayList<Integer>();

    private int msgType;

    /**
     * Never assigned in this class, so the contact adapter is built without a cursor before
     * startQueryContact is first called.
     */
    private Cursor mCursor;

    private SelectContactsForwordMsgAdapter mContactsAdapter;

    private View mMultiSelectConetntView;

    private ImageView mAudioSearch;

    private Button mButtonClearSearch;

    /**
     * The activity itself, kept so the watcher and dialog callbacks, which are inner classes, can
     * pass it as a Context.
     */
    private Context mContext;

    private Button contact_group_btn, contact_all_btn;

    /**
     * Id of the message to forward. A value of 0 means the intent carried none, and the confirm
     * handlers then show a toast and finish without forwarding.
     */
    private int msgId;

    /**
     * Holds two child lists, sonDiscuss at index 0 and sonGroup at index 1, in the order
     * initContactList adds them; searchText and its expandGroup calls rely on that order.
     */
    private SyncGroups mGroupList;
    private GroupListAdapter mGroupListAdapter;
    private View titleSplitView;
    /**
     * True while the group list is shown and false while the contact list is shown; it starts
     * false and changes only through the title buttons in onClick.
     */
    private boolean isExpandable;

    /**
     * Lists shared with mGroupList. The loaders clear and refill these same objects rather than
     * replacing them, so the group adapter sees the changes after notifyDataSetChanged.
     */
    ArrayList<SyncItem> sonDiscuss;
    ArrayList<SyncItem> sonGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (DebugLog.isDebug)
        {
            DebugLog.log("SelectContactsByForwordMsgActivity-->onCreate");
        }
        // The layout must be set before initTitleEvent and findView, because both look up views
        // inside it.
        setContentView(R.layout.activity_select_contact_forword_msg);
        mContext = SelectContactsByForwordMsgActivity.this;

        initTitleEvent();

        Intent intent = getIntent();
        // The id arrives as a long and is narrowed to int; a missing extra gives 0, the no-message
        // value checked before forwarding.
        msgId = (int) intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", 0);
        msgType = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", 0);

        // 获取是从哪一个类中点击进来的
        mSourceActivity = getIntent().getIntExtra(EXTRA_SOURCE_ACTIVITY, -1);

        // Order matters: findView sets mContactListView and mEditTextSearch, which initContactList
        // and the watcher below use. initTitleEvent must already have found search_text and
        // choose_layout, because the watcher uses them too.
        findView();

        initContactList();

        // Runs on every edit of the search box. onTextChanged swaps the clear button and the voice
        // icon; afterTextChanged filters the groups or adjusts the title, then requeries contacts.
        mEditTextSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // Whitespace-only text counts as empty here, so the clear button stays hidden,
                // while afterTextChanged still treats such text as a search because it checks the
                // raw length.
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

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() == 0)
                {
                    // In group mode an empty query reloads both lists without filtering, which
                    // brings back every discussion group and group.
                    if (isExpandable)
                    {
                        searchText(s.toString());
                    }
                    else
                    {
                        // In contact mode, clearing the query brings back the mode switch and the
                        // letter index in place of the search label.
                        search_text.setVisibility(View.GONE);
                        choose_layout.setVisibility(View.VISIBLE);
                        mFastLetterIndexView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (isExpandable)
                    {
                        searchText(s.toString());
                    }
                    else
                    {
                        // While a contact search is active, the mode switch and letter index are
                        // hidden, so the mode cannot be changed until the box is cleared.
                        search_text.setVisibility(View.VISIBLE);
                        choose_layout.setVisibility(View.GONE);
                        mContactListView.setVisibility(View.VISIBLE);
                        mFastLetterIndexView.setVisibility(View.GONE);
                    }

                }
                // 联系人自动补全
                startQueryContact(appendSelection());
            }
        });

    }

    /**
     * Reloads both group lists from the providers, then, for a non-empty query, drops each item
     * whose name does not contain the query as a case-insensitive substring. For example, the
     * query "Ab" becomes "ab"; a group named "Lab team" is kept and one named "Sales" is removed.
     * The reload has to come first: filtering removes items from the shared lists in place, so
     * without it a shorter query could never bring back items cut by a longer one.
     */
    private void searchText(String string)
    {
        getDiscussGroupContent();
        getGroupContent();
        // 移除名称不匹配的项
        if (string.length() != 0)
        {
            String searchForm = string.toLowerCase();
            // Walks both child lists, discussion groups at 0 and groups at 1, so mGroupList must
            // already have been filled by initContactList.
            for (int i = 0; i < 2; i++)
            {
                List<SyncItem> values = mGroupList.itemGroups.get(i);
                int j = 0;
                // j advances only when an item is kept. After a removal the next item has shifted
                // into slot j, so incrementing there would skip it.
                while (j < values.size())
                {
                    SyncItem value = values.get(j);
                    // Items with no name cannot match, so they are dropped before the substring
                    // test, which would otherwise dereference a null name.
                    if (null != value && null == value.nodeName)
                    {
                        values.remove(j);
                        continue;
                    }
                    // 过滤昵称
                    if ((-1 == value.nodeName.toLowerCase().indexOf(searchForm)))
                    {
                        values.remove(j);
                    }
                    else
                    {
                        j++;
                    }

                }

            }
        }

        // 展开
        expandlistview_contact.expandGroup(0);
        // Both groups are opened after every search, so matches show without tapping the headers;
        // notifyDataSetChanged then redraws from the filtered lists.
        expandlistview_contact.expandGroup(1);
        mGroupListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (DebugLog.isDebug)
        {
            DebugLog.log("SelectContactsByForwordMsgActivity-->onResume");
        }

    }

    /**
     * 查找页面控件id
     */
    private void findView()
    {
        mContactListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contactlist);

        mTextViewToastFIndex = (TextView) findViewById(R.id.textview_toast_index_contactlist);
        mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView_contactlist);

        mHeaderViewSearchbox = findViewById(R.id.item_contact_searchbox);
        // 找到群里的一些控件
        expandlistview_contact = (ExpandableListView) findViewById(R.id.lv_pgdg_group);

        // The search box, clear button and voice icon are looked up inside the search-box header
        // rather than the whole layout.
        mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search);
        mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.button_clear_search);
        mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);

        // Both views report to this activity's onClick, but only the clear button has a case
        // there, so voice icon clicks fall to default and do nothing.
        mAudioSearch.setOnClickListener(this);
        mButtonClearSearch.setOnClickListener(this);

    }

    /**
     * title点击事件
     */
    private void initTitleEvent()
    {
        // The plain title text is hidden and replaced by the two-button mode switch inflated into
        // the middle of the title bar.
        mTitleTextView.setVisibility(View.GONE);

        mTitleLayout = (LinearLayout) findViewById(R.id.linearlayout_middle);

        // Inflating with a root attaches the layout to mTitleLayout and returns that root, so the
        // lookups below search inside the title bar.
        titleSplitView = getLayoutInflater().inflate(R.layout.title_contact_show, mTitleLayout);

        choose_layout = (LinearLayout) titleSplitView.findViewById(R.id.choose_layout);

        contact_group_btn = (Button) titleSplitView.findViewById(R.id.contact_group_btn);
        contact_all_btn = (Button) titleSplitView.findViewById(R.id.contact_all_btn);

        search_text = (TextView) titleSplitView.findViewById(R.id.search_text);

        contact_group_btn.setOnClickListener(this);
        contact_all_btn.setOnClickListener(this);
        // 按分组展示
        if (isExpandable)
        {
            contact_group_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));
            contact_all_btn.setTextColor(getResources().getColor(R.color.red_EF9377));

            contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_on);
            contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_off);
        }
        else
        {
            // Only onCreate calls this, before any click, so isExpandable is still false and this
            // branch runs, marking the all-contacts button as on to match the contact list shown
            // first.
            contact_group_btn.setTextColor(getResources().getColor(R.color.red_EF9377));
            contact_all_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));

            contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_off);
            contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_on);
        }
    }

    /**
     * 初始化联系人
     */
    private void initContactList()
    {
        // list
        mContactsAdapter = new SelectContactsForwordMsgAdapter(this, mCursor, mContactListView, null);

        // Starts the first contact query with the current selection before the adapter is attached
        // to the list.
        startQueryContact(appendSelection());

        // Assigned to the inherited mAdapter field and then handed to the list, so both refer to
        // one adapter instance.
        mAdapter = mContactsAdapter;
        mContactListView.setAdapter(mAdapter);
        mContactListView.setVisibility(View.VISIBLE);
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });

        // 讨论组和群
        sonDiscuss = new ArrayList<SyncItem>();
        // Both lists must exist before the loaders below run, since the loaders clear them and add
        // to them.
        sonGroup = new ArrayList<SyncItem>();
        getDiscussGroupContent();
        getGroupContent();
        // Discussion groups go in first at index 0 and groups at index 1.
        mGroupList = new SyncGroups();
        mGroupList.itemGroups.add(sonDiscuss);
        mGroupList.itemGroups.add(sonGroup);
        mGroupListAdapter = new GroupListAdapter(this, mGroupList, msgId, msgType);
        expandlistview_contact.setAdapter(mGroupListAdapter);
        expandlistview_contact.setOnChildClickListener(this);
        // The group list stays hidden until the group button turns isExpandable on.
        expandlistview_contact.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (DebugLog.isDebug)
        {
            DebugLog.log("SelectContactsByForwordMsgActivity-->onDestroy");
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.button_clear_search:
            // 清除
            mEditTextSearch.setText("");
            // Setting empty text just above fires the search watcher, which toggles the icons and
            // resets the lists as for any cleared query.
            mEditTextSearch.setHint(R.string.hint_search);
            break;
        case R.id.contact_group_btn:
            // Tapping the mode that is already active returns at once, so nothing is restyled or
            // reloaded.
            if (isExpandable)
            {
                return;
            }
            // 变成联系人分组
            isExpandable = true;

            contact_group_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));
            contact_all_btn.setTextColor(getResources().getColor(R.color.red_EF9377));

            contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_on);
            contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_off);
            // Only list visibility changes here. The group lists are not reloaded, so they show
            // whatever the last load or search left in them.
            updateShowContactList();
            mGroupListAdapter.notifyDataSetChanged();
            break;
        case R.id.contact_all_btn:
            // 变成联系人全部
            if (!isExpandable)
            {
                return;
            }
            isExpandable = false;

            contact_group_btn.setTextColor(getResources().getColor(R.color.red_EF9377));
            contact_all_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));

            contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_off);
            contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_on);
            updateShowContactList();

            // Going back to contacts requeries with the current selection, so the query uses any
            // text still in the search box.
            startQueryContact(appendSelection());
            mContactsAdapter.notifyDataSetChanged();

            break;
        default:
            break;
        }

    }

    /**
     * 更新展示列表
     */
    private void updateShowContactList()
    {
        // Shows exactly one of the two lists; the letter index appears only together with the
        // contact list.
        if (isExpandable)
        {
            mContactListView.setVisibility(View.GONE);
            expandlistview_contact.setVisibility(View.VISIBLE);
            mFastLetterIndexView.setVisibility(View.GONE);
        }
        else
        {
            mContactListView.setVisibility(View.VISIBLE);
            mFastLetterIndexView.setVisibility(View.VISIBLE);
            expandlistview_contact.setVisibility(View.GONE);
        }
    }

    /**
     * 获取讨论组
     */
    public void getDiscussGroupContent()
    {
        // Reads every discussion group from the provider into sonDiscuss, with group_uri as
        // accountName and group_name as nodeName. serverId, version and localId get -1, null and
        // -1, since this query reads no such columns.
        Cursor cursor = null;

        try
        {
            String[] projection = new String[]{"group_name", "group_uri"};
            cursor = getContentResolver().query(ProviderUris.dgroupUri, projection, null, null, null);
            // The list is cleared only once the cursor has a first row, so a null cursor or a
            // thrown exception leaves the previous contents, possibly already filtered, in place.
            if (cursor != null && cursor.moveToFirst())
            {
                sonDiscuss.clear();
                do
                {
                    SyncItem itemDiscuss = new SyncItem();
                    itemDiscuss.accountName = cursor.getString(cursor.getColumnIndex("group_uri"));
                    itemDiscuss.nodeName = cursor.getString(cursor.getColumnIndex("group_name"));
                    itemDiscuss.serverId = -1;
                    itemDiscuss.version = null;
                    itemDiscuss.localId = -1;
                    sonDiscuss.add(itemDiscuss);
                }
                while (cursor.moveToNext());
            }
            // An empty result empties the list, so discussion groups no longer returned by the
            // provider disappear.
            if (null != cursor && cursor.getCount() <= 0)
            {
                sonDiscuss.clear();
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged; the caller carries on with whatever the list held.
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed on every path, including after an exception.
            if (null != cursor)
            {
                cursor.close();
            }
        }
    }

    /**
     * 获取群
     */
    private void getGroupContent()
    {
        Cursor cursor = null;

        try
        {
            String[] projection = new String[]{"_id", "name", "identity", "msg_receive_policy", "uri", "name", "portrait_crc", "group_id"};
            // Rows with identity 5 or an empty group_id are left out by the query itself, before
            // any mapping.
            String selection = "identity <> 5 and group_id <> ''";
            cursor = getContentResolver().query(ProviderUris.pgGroupUri, projection, selection, null, null);

            if (cursor != null && cursor.moveToFirst())
            {
                sonGroup.clear();
                do
                {
                    SyncItem itemGroup = new SyncItem();
                    itemGroup.accountName = cursor.getString(cursor.getColumnIndex("uri"));
                    itemGroup.nodeName = cursor.getString(cursor.getColumnIndex("name"));
                    // group_id is read as an int into serverId, and portrait_crc, identity and
                    // msg_receive_policy fill version, localId and flags.
                    itemGroup.serverId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    itemGroup.version = cursor.getString(cursor.getColumnIndex("portrait_crc"));
                    itemGroup.localId = cursor.getInt(cursor.getColumnIndex("identity"));
                    itemGroup.flags = cursor.getInt(cursor.getColumnIndex("msg_receive_policy"));
                    sonGroup.add(itemGroup);
                }
                while (cursor.moveToNext());
            }
            // As with discussion groups, an empty result empties sonGroup, while a null cursor or
            // an exception leaves it unchanged.
            if (null != cursor && cursor.getCount() <= 0)
            {
                sonGroup.clear();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }

        }
    }

    /**
     * Reads the target id, display name and kind from tags on the clicked row view. It then asks
     * for confirmation naming the target and, on OK, forwards the message by opening the matching
     * conversation screen.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        // 得到参数
        final String uid = (String) v.getTag(R.id.contact_userid_tag);
        String nickName = (String) v.getTag(R.id.contact_nickname_tag);
        // The kind tag is compared with "discuss" and "group" to choose between the discussion and
        // group conversation screens.
        final String type = (String) v.getTag(R.id.tv_pgdg_name);
        String contentType;
        if (msgType == 2)
        {
            contentType = getString(R.string.activity_conversation_transpoort_picture_content);
        }
        else
        {
            contentType = getString(R.string.activity_conversation_transpoort_text_content);
        }

        // Cancel only dismisses the dialog, leaving this screen open for another choice.
        new AlertDialogF.AlertDialogBuilder(mContext).setTitle(R.string.public_dialog_title)
                .setMessage(getString(R.string.dialog_forward_image_tip, nickName)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // No message id came with the intent, so there is nothing to forward; the
                        // user is told and the screen closes.
                        if (msgId == 0)
                        {
                            DialogToasts.makeToast(mContext, "消息内容为空", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else
                        {
                            // The broadcast goes out first so screens listening for this action
                            // can close before the new conversation opens.
                            Intent intent1 = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
                            mContext.sendBroadcast(intent1);
                            // 延时，保证接受者在发广播后能有充足的时间关闭会话页面
                            try
                            {
                                // Blocks the calling thread for 20 ms; an interruption is only
                                // logged and the launch goes ahead.
                                Thread.sleep(20);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            Intent intent = null;
                            if (type.equals("discuss"))
                            {
                                intent = new Intent(mContext, DGroupConversationActivity.class);
                                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uid);
                            }
                            else if (type.equals("group"))
                            {
                                intent = new Intent(mContext, PGroupConversationActivity.class);
                                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uid);
                            }

                            // With a target id, the message id and content type are added as
                            // extras for the conversation screen to receive. With an empty id the
                            // user sees an error toast instead, and the screen still closes.
                            if (!TextUtils.isEmpty(uid))
                            {
                                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", msgId);
                                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", msgType);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                DialogToasts.makeToast(mContext, getResources().getString(R.string.multi_select_uid_is_null), Toast.LENGTH_LONG).show();
                                finish();
                            }

                            finish();

                        }

                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
        // Returning false reports the click as not consumed to the ExpandableListView.
        return false;
    }

    /* 联系人选择的内部类 */
    private class PgDgOnItemClickListener implements AdapterView.OnItemClickListener
    {
        /**
         * 联系人选择...
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            // 得到参数
            final String uid = (String) v.getTag(R.id.contact_userid_tag);
            // Mirrors onChildClick for a plain AdapterView: the same three view tags supply the
            // target id, display name and kind.
            String nickName = (String) v.getTag(R.id.contact_nickname_tag);
            final String type = (String) v.getTag(R.id.tv_pgdg_name);
            String contentType;
            if (msgType == 2)
            {
                contentType = getString(R.string.activity_conversation_transpoort_picture_content);
            }
            else
            {
                contentType = getString(R.string.activity_conversation_transpoort_text_content);
            }

            // Confirmation with the target's name; OK runs the same forwarding steps as in
            // onChildClick, and cancel just closes the dialog.
            new AlertDialogF.AlertDialogBuilder(mContext).setTitle(R.string.public_dialog_title)
                    .setMessage(getString(R.string.dialog_forward_image_tip, nickName)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                            // A zero id means no message was passed in, so the screen closes
                            // without forwarding.
                            if (msgId == 0)
                            {
                                DialogToasts.makeToast(mContext, "消息内容为空", Toast.LENGTH_LONG).show();
                                finish();
                            }
                            else
                            {
                                Intent intent1 = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
                                // Asks listening screens to close, then waits 20 ms as in
                                // onChildClick before opening the conversation.
                                mContext.sendBroadcast(intent1);
                                // 延时，保证接受者在发广播后能有充足的时间关闭会话页面
                                try
                                {
                                    Thread.sleep(20);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                                Intent intent = null;
                                // The kind tag picks the discussion or group conversation screen,
                                // and the target id goes in as the conversation target.
                                if (type.equals("discuss"))
                                {
                                    intent = new Intent(mContext, DGroupConversationActivity.class);
                                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uid);
                                }
                                else if (type.equals("group"))
                                {
                                    intent = new Intent(mContext, PGroupConversationActivity.class);
                                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uid);
                                }

                                // The message extras are added and the screen opened only for a
                                // non-empty target id; otherwise an error toast is shown, and the
                                // screen finishes either way.
                                if (!TextUtils.isEmpty(uid))
                                {
                                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", msgId);
                                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", msgType);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    DialogToasts.makeToast(mContext, getResources().getString(R.string.multi_select_uid_is_null), Toast.LENGTH_LONG).show();
                                    finish();
                                }

                                finish();

                            }

                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();

        }
    }

}
