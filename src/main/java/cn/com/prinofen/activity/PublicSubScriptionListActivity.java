/*
 * Shows the user's public subscription conversations in a pull-down list backed by
 * SubScriptionListAdapter, and lets the user act on each row. A touch listener adds
 * swipe-to-delete: a leftward swipe of more than 20 px that starts and ends on the same row
 * reveals that row's delete button in place of its time text, and a later press or swipe hides it
 * again. The adapter keeps which button, time view and user id are currently revealed, and the
 * touch, click and long-click handlers all read and update that shared record. The ismove flag is
 * shared by the same handlers so that one gesture triggers only one of them. Long press opens a
 * dialog to pin or unpin a conversation, clear unread counts, or delete it. On pause the newest
 * subscription message is copied into one summary conversation row, and updateUi swaps in a
 * placeholder adapter when the list is empty.
 */
package cn.com.prinofen.activity;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.EmptyLayoutAdapter;
import cn.com.prinofen.adapter.SubScriptionListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AdapterView;

/**
 * The activity itself is the adapter's update callback and the list's item-click listener, so both
 * adapter refreshes and row taps come back into this class.
 */
public class PublicSubScriptionListActivity extends BaseActivity implements SubScriptionListAdapter.OnUpdateUiCallBack, AdapterView.OnItemClickListener {

    private PullDownRefreshListView mSubscriptionListView;
    private SubScriptionListAdapter mSubScriptionListAdapter;
    /**
     * Placeholder view taken out of the activity layout and served as the only row of
     * emptyLayoutAdapter.
     */
    private View mNoConversationListView;
    private TextView mNoConversationListTextView;
    private Bitmap noConversationListBitmap;
    /**
     * Reset on every ACTION_DOWN and set once a handler has acted on the current gesture (hiding
     * or revealing a delete button, opening the long-click dialog, launching a conversation), so
     * the handlers that run later for the same touch only clear it instead of acting again.
     */
    private boolean ismove = false;
    /**
     * Created lazily the first time updateUi finds no rows, then reused on later empty refreshes.
     */
    private EmptyLayoutAdapter emptyLayoutAdapter;
    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper;
     * it has no message handling of its own and is only handed to the adapter.
     */
    private Handler mHandler = new Handler() {};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_list);
        setTitle(R.string.public_subscription);
        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView();
    }
    /**
     * Wires the adapter, the swipe-to-delete touch listener and the long-click dialog onto the
     * list; it is called once from onCreate.
     */
    public void initView(){
        mSubscriptionListView = (PullDownRefreshListView)findViewById(R.id.subscriptionListView);
        mSubscriptionListView.setOnItemClickListener(this);
        // The activity is passed in two argument positions, as it is both a Context and an
        // OnUpdateUiCallBack.
        mSubScriptionListAdapter = new SubScriptionListAdapter(this,this,mHandler);
        mSubscriptionListView.setAdapter(mSubScriptionListAdapter);
        // This anonymous listener instance persists for the list's lifetime, so x and y keep the
        // ACTION_DOWN point until the matching ACTION_UP compares against it.
        mSubscriptionListView.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float y;
            float upx;
            float upy;
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                // On press, any delete button the adapter has revealed is hidden first, and that
                // press then does nothing else.
                if (me.getAction() == MotionEvent.ACTION_DOWN) {
                    ismove = false;
                    x = me.getX();
                    y = me.getY();
                    // pointToPosition gives an adapter position or -1 when no row is hit;
                    // subtracting the first visible position gives the child index, e.g. a press
                    // on position 12 with position 10 at the top is child 2.
                    int curPosition = ((PullDownRefreshListView) v).pointToPosition((int) x, (int) y);
                    if(mSubScriptionListAdapter.getcurDel_btn()!=null) {
                        View currentItemView = ((PullDownRefreshListView) v).getChildAt(curPosition - mSubscriptionListView.getFirstVisiblePosition());
                        // The press landed outside any visible row, so the revealed button is
                        // hidden and its time text restored, but false is returned so the list
                        // still receives the press.
                        if(null ==currentItemView){
                            if (mSubScriptionListAdapter.getcurDel_btn() != null && mSubScriptionListAdapter.getcurDel_btn().getVisibility() == View.VISIBLE) {
                                Animation animationhide = AnimationUtils.loadAnimation(PublicSubScriptionListActivity.this, R.anim.scalegone);
                                mSubScriptionListAdapter.getcurDel_btn().startAnimation(animationhide);
                                mSubScriptionListAdapter.getcurDel_btn().setVisibility(View.GONE);
                                mSubScriptionListAdapter.getcurDel_btn().setVisibility(View.GONE);
                                mSubScriptionListAdapter.setcurDel_UserId(null);
                                if(mSubScriptionListAdapter.getcurMessageTimeTextView()!=null){
                                    mSubScriptionListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                                }
                                mSubScriptionListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                            }
                            return false;
                        }
                        // The pressed row's holder is also cleared, because the pressed row need
                        // not be the row whose button was revealed.
                        SubScriptionListAdapter.ViewHolder holder = (SubScriptionListAdapter.ViewHolder) currentItemView.getTag();
                        if (mSubScriptionListAdapter.getcurDel_btn().getVisibility() == View.VISIBLE) {
                            Animation animationhide = AnimationUtils.loadAnimation(PublicSubScriptionListActivity.this, R.anim.scalegone);
                            mSubScriptionListAdapter.getcurDel_btn().startAnimation(animationhide);
                            mSubScriptionListAdapter.getcurDel_btn().setVisibility(View.GONE);
                            holder.deleteButton.setVisibility(View.GONE);
                            mSubScriptionListAdapter.setcurDel_UserId(null);
                            if(mSubScriptionListAdapter.getcurMessageTimeTextView()!=null){
                                mSubScriptionListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                            }
                            holder.timeText.setVisibility(View.VISIBLE);
                            // Consuming the DOWN keeps this touch from also clicking, swiping or
                            // long-pressing a row; it only dismisses the button.
                            ismove = true;
                            return true;
                        }
                    }
                } else if (me.getAction() == MotionEvent.ACTION_UP) {
                    upx = me.getX();
                    upy = me.getY();
                    // Uses the DOWN coordinates saved earlier, so the comparison below checks that
                    // both ends of the gesture fall on the same row.
                    int curPosition = ((PullDownRefreshListView) v).pointToPosition((int) x, (int) y);
                    /**
                     * 限定在同一个position上面起作用
                     */
                    if(curPosition != ((PullDownRefreshListView) v).pointToPosition((int) upx, (int) upy)){
                        return false;
                    }
                    // Only horizontal distance counts: a press at x=300 released at x=250 moves
                    // 50, which is over 20, so it is a leftward swipe; a release at x=310 moves 10
                    // and falls through to the list as an ordinary tap.
                    float move = Math.abs(x - upx);
                    if (move > 20) {
                        // A rightward swipe is consumed and changes nothing.
                        if (x < upx) {
                            return true;
                        }
                        View currentItemView = ((PullDownRefreshListView) v).getChildAt(
                                curPosition - mSubscriptionListView.getFirstVisiblePosition());
                        if(null==currentItemView){
                            return false;
                        }
                        // This gesture was already handled, for example by the long-click dialog
                        // opening during the press, so the swipe is ignored.
                        if (ismove) {
                            ismove = false;
                            return true;
                        }
                        SubScriptionListAdapter.ViewHolder holder = (SubScriptionListAdapter.ViewHolder) currentItemView.getTag();
                        // A swipe toggles: if some row's button is showing it is hidden, along
                        // with this row's; otherwise this row's button is revealed and recorded in
                        // the adapter as the current one.
                        if (mSubScriptionListAdapter.getcurDel_btn() != null) {
                            if (mSubScriptionListAdapter.getcurDel_btn().getVisibility() == View.VISIBLE) {
                                Animation animationhide = AnimationUtils.loadAnimation(PublicSubScriptionListActivity.this, R.anim.scalegone);
                                mSubScriptionListAdapter.getcurDel_btn().startAnimation(animationhide);
                                mSubScriptionListAdapter.getcurDel_btn().setVisibility(View.GONE);
                                holder.deleteButton.setVisibility(View.GONE);
                                mSubScriptionListAdapter.setcurDel_UserId(null);
                                if(mSubScriptionListAdapter.getcurMessageTimeTextView()!=null){
                                    mSubScriptionListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                                }
                                holder.timeText.setVisibility(View.VISIBLE);
                            } else {
                                holder.deleteButton.setVisibility(View.VISIBLE);
                                // The user id stored as a tag on the row view tells the adapter
                                // which entry the revealed delete button belongs to.
                                mSubScriptionListAdapter.setcurDel_UserId(currentItemView.getTag(R.id.contact_userid_tag).toString());
                                mSubScriptionListAdapter.setcurMessageTimeTextView(holder.timeText);
                                holder.timeText.setVisibility(View.GONE);
                                mSubScriptionListAdapter.setcurDel_btn(holder.deleteButton);
                                Animation animationhide1 = AnimationUtils.loadAnimation(PublicSubScriptionListActivity.this, R.anim.scale);
                                mSubScriptionListAdapter.getcurDel_btn().startAnimation(animationhide1);
                            }
                        } else {
                            holder.deleteButton.setVisibility(View.VISIBLE);
                            mSubScriptionListAdapter.setcurDel_UserId(currentItemView.getTag(R.id.contact_userid_tag).toString());
                            mSubScriptionListAdapter.setcurMessageTimeTextView(holder.timeText);
                            holder.timeText.setVisibility(View.GONE);
                            mSubScriptionListAdapter.setcurDel_btn(holder.deleteButton);
                            Animation animationhide1 = AnimationUtils.loadAnimation(PublicSubScriptionListActivity.this, R.anim.scale);
                            mSubScriptionListAdapter.getcurDel_btn().startAnimation(animationhide1);
                        }
                        // Consuming the UP stops the list from also treating the swipe as an item
                        // click.
                        ismove = true;
                        return true;
                    }
                }
                // Moves, short taps and other events pass on to the list's normal handling.
                return false;
            }
        });
        // Long press offers three actions on the pressed conversation; the row's data is read from
        // tags set on its main_layout child.
        mSubscriptionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The gesture was already consumed, so only the flag is cleared; the tally record
                // at the end still runs.
                if (ismove) {
                    ismove = false;
                } else {

                    View mainlayout = view.findViewById(R.id.main_layout);
                    if (mainlayout != null) {
                        final String mcur_id = (String) mainlayout.getTag(R.id.contact_userid_tag);
                        final int category = (Integer) mainlayout.getTag(R.id.conversation_message_category);
                        final String TopTime = (String) mainlayout.getTag(R.id.recent_conversation_top_tag);
                        String[] longClickDialogItems;
                        //置顶
                        if (TextUtils.isEmpty(TopTime) || TopTime.equals("0")) {
                            longClickDialogItems = new String[] { getString(R.string.textview_recent_top),getString(R.string.textview_recent_delete),getString(R.string.textview_del)};
                        } else {
                            longClickDialogItems = new String[] { getString(R.string.textview_recent_top_cancel),getString(R.string.textview_recent_delete),getString(R.string.textview_del)};
                        }
                        final String current = longClickDialogItems[0];
                        String title = "";
                        switch (category) {
                            case 3:
                                title = getString(R.string.textview_recent_system_msg);
                                break;
                            case 7:
                                title = getString(R.string.textview_recent_system_apply_msg);
                                break;
                            default:
                                title = (String) mainlayout.getTag(R.id.textview_user_name);
                                break;
                        }
                        AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
                                PublicSubScriptionListActivity.this);
                        builder.setTitle(R.string.public_dialog_title).setItems(longClickDialogItems,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the index into longClickDialogItems, so cases
                                        // 0, 1 and 2 follow that array's order.
                                        switch (which) {
                                            case 0:
                                                PrinofenLog.log("liugang", "which==" + which);
                                                ContentValues contentValues = new ContentValues();
                                                // Pinning stores the current time in milliseconds as
                                                // message_top_time and unpinning stores "0", which
                                                // is the value tested when the dialog is built.
                                                if (current.equals(getString(R.string.textview_recent_top))) {
                                                    contentValues.put("message_top_time", String.valueOf(System.currentTimeMillis()));
                                                    BehaviorTally.recordTrace(160030119);
                                                } else {
                                                    contentValues.put("message_top_time", "0");
                                                }
                                                // Only the conversation whose target equals this
                                                // row's user id is changed.
                                                getContentResolver().update(ProviderUris.CONVERSATION_URI, contentValues,
                                                        "target=?", new String[] { mcur_id });
                                                break;
                                            case 1:
                                                BehaviorTally.recordTrace(160301120);
                                                ContentValues mContentValues = new ContentValues(1);
                                                // Sets unread_count to 0 on every row with
                                                // subscribe_type 6 that still has unread messages,
                                                // not just the pressed row, then cancels
                                                // notification id 1.
                                                mContentValues.put("unread_count", 0);
                                                getContentResolver().update(ProviderUris.CONVERSATION_URI, mContentValues,
                                                        "unread_count !=0 AND subscribe_type = 6", null);
                                                NotificationManager notificationManager = (NotificationManager) getSystemService(
                                                        Context.NOTIFICATION_SERVICE);
                                                notificationManager.cancel(1);
                                                break;
                                            case 2:
                                                // Deletion is left to the adapter, keyed by the
                                                // row's user id.
                                                mSubScriptionListAdapter.deleteItem(mcur_id);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
                    }
                    // Set once the dialog path has run, so the rest of this press is ignored by
                    // the swipe branch and by onItemClick.
                    ismove = true;
                }
                BehaviorTally.recordTrace(160030005);
                // Returning true marks the long click as consumed, so the list does not also
                // report an item click for it.
                return true;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause on every pause, including when leaving for a conversation
        // screen.
        updateRecentData();
        super.onPause();
    }
    /**
     * Queries conversations with subscribe_type 6 and a message_state other than 4, newest
     * send_sort_key first, and copies the first row's content, date, sort key and state into the
     * row whose target is "subscribe_target", with its unread count set to "0".
     */
    public void updateRecentData() {
        Cursor mCursorForRecent = null;
        String[] recentProjections = { "_id", "message_category",
                "message_type", "target", "last_active_date",
                "message_status", "unread_count", "display_title",
                "sid", "content", "sender_nickname",
                "conversation_type", "message_top_time",
                "receive_user_url", "send_sort_key",
                "message_state", "message_id" };
        ContentValues mContentValue = new ContentValues();
        try {
            mCursorForRecent = getContentResolver().query(ProviderUris.CONVERSATION_URI, recentProjections,
                    "message_state <> ? AND subscribe_type = ? "
                    , new String[]{"4","6"}
                    , "send_sort_key desc");
            // Only the first row of the sorted cursor is read; an empty result writes nothing.
            if (mCursorForRecent != null && mCursorForRecent.moveToFirst()) {
                String content = mCursorForRecent
                        .getString(mCursorForRecent.getColumnIndex("content"));
                int message_status = mCursorForRecent
                        .getInt(mCursorForRecent.getColumnIndex("message_state"));
                String last_active_time = mCursorForRecent.getString(mCursorForRecent.getColumnIndex("last_active_date"));
                String nickname = mCursorForRecent.getString(mCursorForRecent.getColumnIndex(
                        "sender_nickname"));
                String sort_key = mCursorForRecent.getString(mCursorForRecent.getColumnIndex("send_sort_key"));
                // The message fields are copied only when the message has both content and a date.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(last_active_time)) {
                    // message_state is copied only when it is positive.
                    if (message_status > 0) {
                        mContentValue.put("message_state", message_status);
                    }
                    mContentValue.put("last_active_date", last_active_time);
                    mContentValue.put("send_sort_key",sort_key);
                    mContentValue.put("unread_count", "0");
                    mContentValue.put("content", getRecentMessageContent(nickname, content));
                }
                getContentResolver().update(ProviderUris.CONVERSATION_URI, mContentValue, "target=?",
                        new String[] { "subscribe_target" });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursorForRecent != null) {
                mCursorForRecent.close();
            }
        }
    }

    /**
     * Prefixes content with the sender nickname and a colon, or with "我" when there is no
     * nickname; content that already starts with the nickname or with "我:" is returned unchanged,
     * so calling it again on the same text does not stack prefixes. Example: nickname "Tom",
     * content "hi" gives "Tom:hi", and passing "Tom:hi" back returns it as is. Null or empty
     * content is returned unchanged.
     */
    private String getRecentMessageContent(String nickname, String content) {
        String contentinfo = content;
        if (content != null && !TextUtils.isEmpty(content)) {
            if (nickname != null && !TextUtils.isEmpty(nickname) && content.startsWith(nickname)) {
                return content;
            }
            if (content.startsWith("我:")) {
                return content;
            }
            contentinfo = ((nickname == null || TextUtils.isEmpty(nickname)) ? "我" : nickname) + ":" + content;
        }
        return contentinfo;
    }
    @Override
    protected void onDestroy() {
        // Closes the adapter's cursor and drops the reference; updateUi checks for null, so a
        // callback arriving after this shows the placeholder.
        if(mSubScriptionListAdapter!=null){
            mSubScriptionListAdapter.closeCursor();
            mSubScriptionListAdapter = null;
        }
        super.onDestroy();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A gesture already handled by the swipe or long-click code is skipped here and only
        // clears the flag.
        if (ismove) {
            ismove = false;
        } else {
            View layout = view;
            Integer categoryInt = (Integer) view.getTag(R.id.conversation_message_category);
            // Rows without a category tag are ignored.
            if (categoryInt != null) {

                // Set before launching; the next ACTION_DOWN resets it.
                ismove = true;
                Intent intentReaded = new Intent(
                        "cn.com.prinofen.logic.MessageReceiverLogic.ACTION_ONE_CONTACT_MSG_READED");
                intentReaded.putExtra(
                        "cn.com.prinofen.logic.MessageReceiverLogic.NAME_CONTACT_TARGET",
                        layout.getTag(R.id.contact_userid_tag).toString());
                // Broadcasts that this contact's messages have been read, keyed by the row's user
                // id, before the conversation screen opens.
                sendAction(intentReaded);
                Intent intent = null;
                intent = new Intent(this, PublicPlatformConversationActivity.class);
                intent.putExtra("CONVERSATION_ISNEEDBACK", true);
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", layout.getTag(R.id.contact_userid_tag).toString());
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", layout.getTag(R.id.contact_sid_tag).toString());
                // The uri and title extras are optional and added only when the row carries those
                // tags.
                if (layout.getTag(R.id.tag_dg_uri)!=null) {
                    intent.putExtra("CONVERSATION_TARGET_URI", layout.getTag(R.id.tag_dg_uri).toString());
                }
                if (layout.getTag(R.id.conversation_title_tag)!=null)
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", layout.getTag(R.id.conversation_title_tag).toString());
                startActivity(intent);
            }
        }
    }
    @Override
    public void updateUi(int mCount) {
        // The decision rests on the adapter's own count; setting the adapter again switches the
        // list back from the placeholder once rows exist.
        if(mSubScriptionListAdapter!=null && mSubScriptionListAdapter.getCount()>0){
            mSubscriptionListView.setAdapter(mSubScriptionListAdapter);
        }else{
            // The placeholder is looked up once and removed from its parent, because a view can
            // have only one parent and EmptyLayoutAdapter serves it as a list row; it is then kept
            // for later calls.
            if (mNoConversationListView == null) {
                mNoConversationListView = findViewById(R.id.noConversationListLayout);
                ((ViewGroup)mNoConversationListView.getParent()).removeView(mNoConversationListView);
                mNoConversationListView.setVisibility(View.VISIBLE);
                mNoConversationListTextView = (TextView) mNoConversationListView.findViewById(R.id.no_conversationlisy_textview);
            }
            if(emptyLayoutAdapter==null){
                emptyLayoutAdapter = new EmptyLayoutAdapter(mNoConversationListView);
            }
            mSubscriptionListView.setAdapter(emptyLayoutAdapter);
        }
    }
}
