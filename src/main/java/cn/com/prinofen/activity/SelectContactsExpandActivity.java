package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.DGroupLogic;
import cn.com.prinofen.logic.PGroupLogic;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.model.ShareInfoBean;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupUserReq;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.MessageForwarder2;
import cn.com.prinofen.util.ShareSender;
import cn.com.prinofen.util.message.SendMessageActionUtil;

/**
 * Picks friends from the contact list: a tap ticks a friend, the title button confirms.
 * "selected_contact" (user ids) comes in ticked and EXTRA_LIMIT_COUNT caps the count;
 * REJECT_CONTACT_TABLE_NAME with REJECT_CONTACT_SQL_WHERE leaves out the users of the rows that the
 * clause finds in that table (for example the members of a group).
 * <p>
 * A caller that waits for a result gets its own extras back with the ids in "selected_contact", the
 * target extras of the first pick, which open a conversation, the picks' group invitations
 * (source 11, PGroupLogic.EXTRA_GROUP_INVITED_USERS) and, for beside's @ pickers, "uids". Otherwise what another app shares through
 * JumpActivity (source 8) goes to its ShareSender through MessageForwarder2, typed content, platform
 * cards and shared content go to SendMessageActionUtil, other message contents (and EXTRA_SOURCE 5)
 * are forwarded to each picked friend, sources 0 and 3 create a discussion group of the picked
 * friends, and any other source opens a conversation with the first.
 */
public class SelectContactsExpandActivity extends BaseActivity {

    public static final String EXTRA_SOURCE = "cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE";
    public static final String SELECTED_MODE = "cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE";
    public static final String SELECTED_CONTACT = "selected_contact";
    public static final String SELECTED_CONTACT_NAME = "selected_contact_name";
    public static final String EXTRA_LIMIT_COUNT = "EXTRA_LIMIT_COUNT";
    public static final String REJECT_CONTACT_TABLE_NAME = "cn.com.prinofen.activity.SelectContactsActivity.REJECT_CONTACT_TABLE_NAME";
    public static final String REJECT_CONTACT_SQL_WHERE = "cn.com.prinofen.activity.SelectContactsActivity.REJECT_CONTACT_SQL_WHERE";

    /** Source of a message forward. */
    static final int SOURCE_FORWARD = 5;
    /** Sources that create a discussion group: its list, and a one-to-one conversation. */
    static final int SOURCE_DGROUP_LIST = 0;
    static final int SOURCE_CONVERSATION = 3;
    /** Source of a personal group's invitation, which returns the picks' invitations. */
    static final int SOURCE_PGROUP_INVITE = 11;
    /** Source of content that another app shares through JumpActivity: its ShareSender sends it. */
    static final int SOURCE_SHARE = 8;

    private static final String[] COLUMNS = {"_id", "user_id", "local_name", "nick_name", "mobile_no", "sid", "uri"};

    private int mSource;
    /** Picked user ids, in the order of picking, with their rows' display name, uri and sid. */
    private final LinkedHashMap<Integer, String[]> mSelected = new LinkedHashMap<Integer, String[]>();
    private Cursor mCursor;
    private CursorAdapter mAdapter;
    private Button mDoneButton;
    /** Where clause that leaves out rejected users (see REJECT_CONTACT_TABLE_NAME), or null. */
    private String mRejectSelection;

    // State shared with the contact adapters (SelectContactsForGroupAdapter, SelectContactsForAllAdapter).
    /** Ticked user ids. */
    public final HashMap<Integer, Boolean> mCheckedMap = new HashMap<Integer, Boolean>();
    /** Ticked count per contact group id. */
    public final HashMap<Integer, Integer> mCheckGroupChange = new HashMap<Integer, Integer>();
    /** Ticked groups and enterprise members, which count against the limit too. */
    public final HashMap<String, Boolean> mCheckedGroupMap = new HashMap<String, Boolean>();
    public final HashMap<String, Boolean> mCheckedEnterpriseMap = new HashMap<String, Boolean>();
    public final ArrayList<SelectContactBean> mSelectedFriends = new ArrayList<SelectContactBean>();
    /** Group invitations of the ticked users, for the group invite sources. */
    public final HashMap<Integer, PGInviteJoinGroupUserReq> userMap = new HashMap<Integer, PGInviteJoinGroupUserReq>();
    public final ArrayList<PGInviteJoinGroupUserReq> selectUsers = new ArrayList<PGInviteJoinGroupUserReq>();
    /** Most friends that may be ticked (EXTRA_LIMIT_COUNT). */
    public int upLimitCount;
    /** Contact group shown by the all-contacts list; null or "-1" for all. */
    public String mSelectGroupId;
    /** The adapters post here when the ticked set changes (message 4). */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                updateDoneButton();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mSource = intent.getIntExtra(EXTRA_SOURCE, -1);
        upLimitCount = intent.getIntExtra(EXTRA_LIMIT_COUNT, Integer.MAX_VALUE);
        setContentView(R.layout.activity_select_contacts_expand);
        setTitle(R.string.please_select_contact);

        String rejectTable = intent.getStringExtra(REJECT_CONTACT_TABLE_NAME);
        String rejectWhere = intent.getStringExtra(REJECT_CONTACT_SQL_WHERE);
        if (!TextUtils.isEmpty(rejectTable) && !TextUtils.isEmpty(rejectWhere)) {
            mRejectSelection = "user_id NOT IN (SELECT user_id FROM " + rejectTable + " WHERE " + rejectWhere + ")";
        }
        mCursor = queryFriends(appendSelection());
        ArrayList<Integer> preset = intent.getIntegerArrayListExtra(SELECTED_CONTACT);
        if (preset != null && mCursor != null) {
            for (mCursor.moveToPosition(-1); mCursor.moveToNext();) {
                if (preset.contains(mCursor.getInt(1))) {
                    mSelected.put(mCursor.getInt(1), rowValues(mCursor));
                    mCheckedMap.put(mCursor.getInt(1), true);
                }
            }
        }

        ListView list = (ListView) findViewById(R.id.listview_select_contacts);
        list.setEmptyView(findViewById(R.id.textview_select_contacts_empty));
        mAdapter = new FriendAdapter(this, mCursor);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                onFriendClicked(c.getInt(1), rowValues(c));
                ((CursorAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });

        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelected.isEmpty()) {
                    done();
                }
            }
        });
        requestWindowTitle(true, mDoneButton);
        updateDoneButton();

        ShareInfoBean share = (ShareInfoBean) intent.getSerializableExtra(JumpActivity.EXTRA_THIRD_SHARE_INFO);
        if (mSource == SOURCE_SHARE && share != null) {
            ShareSender sender = new ShareSender(this, share);
            MessageForwarder2.getInstance().setCardHandler(sender);
            sender.send();
        }
    }

    /** Friends sorted as the contact list sorts them, as far as the selection lets them through. */
    private Cursor queryFriends(String selection) {
        return getContentResolver().query(ProviderUris.contactUri, COLUMNS, selection, null, "sort_key");
    }

    /** The where clause that every contact query of the picker adds (the reject clause), or null. */
    public String appendSelection() {
        return mRejectSelection;
    }

    /** Lists the friends that the selection finds. */
    public void startQueryContact(String selection) {
        mCursor = queryFriends(selection);
        mAdapter.changeCursor(mCursor);
    }

    /** The picker lists friends without contact groups, so no group is ever expanded. */
    public boolean isGroupExpanded(int groupPosition) {
        return false;
    }

    /** Display name (local name, nick name, mobile number or sid), uri and sid of a row. */
    static String[] rowValues(Cursor c) {
        String name = null;
        for (int column = 2; column <= 5 && TextUtils.isEmpty(name); column++) {
            name = c.getString(column);
        }
        return new String[] {name, c.getString(6), c.getString(5)};
    }

    void onFriendClicked(int userId, String[] values) {
        if (mSelected.remove(userId) != null) {
            mCheckedMap.remove(userId);
            selectUsers.remove(userMap.remove(userId));
        } else {
            if (mSelected.size() >= upLimitCount) {
                DialogToasts.makeToastFromResource(this, R.string.activity_select_contacts_toast_new_multi_limit_reached,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.put(userId, values);
            mCheckedMap.put(userId, true);
            if (mSource == SOURCE_PGROUP_INVITE) {
                PGInviteJoinGroupUserReq user = new PGInviteJoinGroupUserReq();
                user.setUri(values[1]);
                user.setNickname(values[0]);
                userMap.put(userId, user);
                selectUsers.add(user);
            }
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        mDoneButton.setText(getString(R.string.select_contact_number, mSelected.size()));
        mDoneButton.setEnabled(!mSelected.isEmpty());
    }

    /** Hands the picked friends on, as the caller asked for. */
    void done() {
        ArrayList<Integer> ids = new ArrayList<Integer>(mSelected.keySet());
        ArrayList<String> names = new ArrayList<String>();
        for (String[] values : mSelected.values()) {
            names.add(values[0]);
        }
        int firstId = ids.get(0);
        String[] first = mSelected.get(firstId);
        if (getCallingActivity() != null) {
            Intent data = new Intent().putExtras(getIntent());
            data.putExtra(PGroupLogic.EXTRA_GROUP_INVITED_USERS, selectUsers);
            data.putIntegerArrayListExtra(SELECTED_CONTACT, ids);
            data.putStringArrayListExtra(SELECTED_CONTACT_NAME, names);
            // beside's @ pickers read the picks as "uids", a "uid" and "name" each
            ArrayList<HashMap<String, String>> uids = new ArrayList<HashMap<String, String>>();
            for (Integer id : ids) {
                HashMap<String, String> at = new HashMap<String, String>();
                at.put("uid", String.valueOf(id));
                at.put("name", mSelected.get(id)[0]);
                uids.add(at);
            }
            data.putExtra("uids", uids);
            putTarget(data, firstId, first);
            setResult(Activity.RESULT_OK, data);
        } else if (mSource == SOURCE_SHARE) {
            // the share's sender asks, sends and then leaves for the main screen or the other app
            MessageForwarder2.getInstance().forward(this, getIntent(), mSource, targets());
            return;
        } else if (dispatch()) {
            // SendMessageActionUtil has sent the content and finishes this screen itself.
            return;
        } else if (mSource == SOURCE_FORWARD
                || getIntent().hasExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT")) {
            for (Integer id : ids) {
                String[] values = mSelected.get(id);
                Intent forward = new Intent(getIntent());
                forward.setComponent(null);
                forward.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND");
                putTarget(forward, id, values);
                sendAction(forward);
            }
        } else if (mSource == SOURCE_DGROUP_LIST || mSource == SOURCE_CONVERSATION) {
            createDiscussionGroup(ids, TextUtils.join("\u3001", names));
            return;
        } else {
            Intent conversation = new Intent(this, ConversationActivity.class);
            putTarget(conversation, firstId, first);
            startActivity(conversation);
        }
        finish();
    }

    /**
     * Hands typed content (EXTRA_MESSAGE_CONTENT_TYPE), a platform card (EXTRA_SEND_OPCARD_NAME) or
     * content shared from another app (EXTRA_STREAM, EXTRA_TEXT) to SendMessageActionUtil, which
     * sends it to each picked friend. Returns false when the caller handed in none of them.
     */
    private boolean dispatch() {
        Intent content = new Intent(getIntent());
        content.setComponent(null);
        ArrayList<SelectContactBean> targets = targets();
        SendMessageActionUtil sender = new SendMessageActionUtil(this);
        if (content.hasExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE")) {
            sender.dispatchIntent(targets, content);
        } else if (content.hasExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_NAME")) {
            sender.sendOpCard(targets, content);
        } else if (content.hasExtra(Intent.EXTRA_STREAM) || content.hasExtra(Intent.EXTRA_TEXT)) {
            sender.sendSharedContent(targets, content);
        } else {
            return false;
        }
        return true;
    }

    /** The picked friends as the senders take them. */
    private ArrayList<SelectContactBean> targets() {
        ArrayList<SelectContactBean> targets = new ArrayList<SelectContactBean>();
        for (Integer id : mSelected.keySet()) {
            String[] values = mSelected.get(id);
            SelectContactBean bean = new SelectContactBean();
            bean.setTarget(String.valueOf(id));
            bean.setLable(values[0]);
            bean.setUri(values[1] == null ? "" : values[1]);
            bean.setSid(values[2]);
            targets.add(bean);
        }
        return targets;
    }

    /**
     * Creates a discussion group named after the picked friends; once the server has made it, the
     * friends are invited and its conversation opens. On failure the picker stays.
     */
    private void createDiscussionGroup(final ArrayList<Integer> ids, String name) {
        mDoneButton.setEnabled(false);
        Intent create = new Intent(DGroupLogic.ACTION_DG_CREATE);
        create.putExtra(DGroupLogic.EXTRA_DG_NAME, name);
        sendAction(create, new ActionCallback() {
            @Override
            public void callback(Intent result) {
                String groupUri = result.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
                if (result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) != 200
                        || TextUtils.isEmpty(groupUri)) {
                    DialogToasts.makeToastFromResource(SelectContactsExpandActivity.this,
                            R.string.hint_network_disconnected, Toast.LENGTH_SHORT).show();
                    updateDoneButton();
                    return;
                }
                Intent invite = new Intent(DGroupLogic.ACTION_DG_INVITEJOINGROUP);
                invite.putExtra(DGroupLogic.EXTRA_DG_URI, groupUri);
                invite.putIntegerArrayListExtra(DGroupLogic.EXTRA_DG_SELECT_FRIENDS, ids);
                sendAction(invite);
                Intent conversation = new Intent(SelectContactsExpandActivity.this, DGroupConversationActivity.class);
                conversation.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupUri);
                startActivity(conversation);
                finish();
            }
        });
    }

    private static void putTarget(Intent intent, int userId, String[] values) {
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(userId));
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", values[0]);
        intent.putExtra("CONVERSATION_TARGET_URI", values[1]);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", values[2]);
    }

    @Override
    protected void onDestroy() {
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    /** Rows of the friend list: name and tick. */
    private class FriendAdapter extends CursorAdapter {

        FriendAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_select_contact, parent, false);
            view.findViewById(R.id.separatorTextView).setVisibility(View.GONE);
            // The row takes the taps, so the tick only shows the state.
            View tick = view.findViewById(R.id.checkBox);
            tick.setClickable(false);
            tick.setFocusable(false);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view.findViewById(R.id.textview_contactnickname)).setText(rowValues(cursor)[0]);
            CheckBox tick = (CheckBox) view.findViewById(R.id.checkBox);
            tick.setChecked(mCheckedMap.containsKey(cursor.getInt(1)));
        }
    }
}
