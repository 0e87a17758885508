/*
 * Runs a group chat screen on top of BaseConversationUiActivity, keyed by the group URI taken from
 * the launching intent. Broadcast receivers feed received and sent messages, group-dynamic notices
 * and mention/attention store changes back into the list, the title and two status bars. Each bar
 * shows an AtFriendStore entry while its message is off screen; that message's list position is
 * the adapter count minus (stored record count plus newMsgCount). Scroll, click and focus handlers
 * all recompute that position. Outgoing text, picture, SMS and file messages become intents passed
 * to sendAction.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.logic.MessageReceiverLogic;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.model.GroupMember;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.AtFriendStore;
import cn.com.prinofen.util.AtFriendStore.AtFriendEntry;
import cn.com.prinofen.util.AtFriendStore.AtFriendType;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.EmotionStoreDao;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.GroupMentionHelper;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import android.widget.AbsListView;

import com.obvalin.beside.BesidePrinofenChannel;
import com.obvalin.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群聊会话界面
 * 
 */
public class PGroupConversationActivity extends BaseConversationUiActivity {

    /**
     * Created once by initBroadcastReceiver on the first resume and unregistered in onDestroy;
     * stays null until then.
     */
    private BroadcastReceiver mReceiver;
    public static final String TAG = PGroupConversationActivity.class.getSimpleName();
    /**
     * Latest AtFriendStore entries for this group, one per bar type; null when the store holds no
     * entry of that type, which makes the matching bar hide.
     */
    private AtFriendEntry mAttentionContact, mAtGroupMember;
    private ViewGroup mAttentionStatusBar, mAtStatusBar;
    private TextView mTvAttentionStatus, mTvAtStatus;
    /**
     * Messages from the entry's send_sort_key onward, minus newMsgCount at query time, or
     * Integer.MIN_VALUE when none were found; adding the current newMsgCount back gives the
     * distance from the list end.
     */
    private int mAttentionContactRecordCount, mAtGroupMemberRecordCount;
    /**
     * Built in onCreate and handed to the adapter in getConversationAdapter; it drives
     * click-to-scroll tracking and hides bars once their message scrolls into view.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Finishes this screen when another conversation screen announces itself; paired with the
     * filter below and unregistered in onDestroy.
     */
    private BroadcastReceiver closeOtherConversationReceiver;
    private IntentFilter closeOtherConversationIntent;
    private ConversationAdapter conversationAdapter;
    private GroupMentionHelper mAtUtil;
    
    //是否加载第一页时查询完成
    private boolean mFirstQueryConversationComplete;
    /**
     * 是否第一次显示@我和关注人消息通知栏
     */
    private boolean mFirstVisiableStatusBar;
    
    /**
     * Registered once in findStatusBar and unregistered in onDestroy; it refreshes the bars when
     * the mention/attention store changes for this group.
     */
    private BroadcastReceiver mAttentionFrendDBChangeReceiver;
    
    /**
     * Registered at the very start of onCreate, ahead of super.onCreate, and unregistered in
     * onDestroy.
     */
    private GroupdynamicBroadcastReciver groupdynamicReceiver;
    /**
     * Unread group-dynamic count; read from preferences on resume and from the group-dynamic
     * broadcast, and any value above zero shows the tip icon in the title.
     */
    int mark;
    /**
     * Start time used by the elapsed-time logs in onCreate and onResume.
     */
    long startTime ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        BehaviorTally.recordTrace(160030129);
        if(DebugLog.enabled)
        DebugLog.log("PGroupConversationActivity-->onCreate");
        requestPrinofenFeature(5);
        Intent intent = getIntent();
        // Cloud-record mode changes the title, drops the right-hand title view and skips
        // registering the receive and send actions.
        isCloudRecord =intent.getBooleanExtra("cloud_conversation", false);
        App.getInstance().setLoggedIn(isCloudRecord);
        startTime = System.currentTimeMillis();
        // mTarget is the group URI; it keys every query, store call, preference lookup and
        // broadcast check in this screen.
        mTarget = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BesidePrinofenChannel.BESIDE_GROUP_DYNAMIC_NOTIFY);
        groupdynamicReceiver = new GroupdynamicBroadcastReciver();
        // Listens for group-dynamic notices so the title tip can update while the screen is open.
        AppReceivers.register(this, groupdynamicReceiver, filter);
        Cursor cursor =null;
        // Any failure of the group lookup is printed and ignored; the cursor is closed in finally
        // either way.
        try {
            cursor = PGroupConversationActivity.this.getContentResolver().query(ProviderUris.pgGroupUri, null, "uri=?", new String[]{mTarget}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int identity = cursor.getInt(cursor.getColumnIndex("identity"));
                if (identity == 1 || identity == 2) {
                    requestPrinofenFeature(5);
                }else{
                    requestPrinofenFeature(5);
                }
            }else{
                requestPrinofenFeature(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        // Both values are assigned before super.onCreate, so they are already set while the base
        // class runs its setup.
        currentMessageCategory = 4;
        mTypeOfActivity = 4;
        super.onCreate(savedInstanceState);

        /********** Register FinishActivity Receiver ***********/
        registerFinishActivityReceiver(mTarget);

        // Asynchronous query of this group's row through mQueryHandler with token 0; its result
        // arrives in the handler callback, not here.
        mQueryHandler.startQuery(0, null, ProviderUris.pgGroupUri, null, "uri = ? ", new String[] {
            mTarget
        }, null);
        PrinofenLog.info("===>", "onCreate-------->耗时"+(System.currentTimeMillis()-startTime));
        //检查是否有草稿
        selectDraft();
        //发广播通知关闭其他的consversation
        Intent broadCastintent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
        // This instance's hashCode identifies the sender, so receivers in other conversation
        // screens can tell the broadcast did not come from themselves.
        broadCastintent.putExtra("cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID", hashCode());
        sendBroadcast(broadCastintent);
        // The receiver compares the carried hashCode with its own, so this screen's own
        // announcement does not finish it even if it arrives after registration.
        registerCloseConversationReceiver();
        // Must run before any status-bar refresh, because the bar views exist only after the view
        // stub is inflated here.
        findStatusBar();
        // Created here and attached to the adapter later, when getConversationAdapter builds it.
        mOnScrollListener = getListViewOnScrollListener();
        mAtUtil = new GroupMentionHelper(this, SelectGroupMemberActivity.class, mTarget);
        // The mention helper is given colour 0 and bound to the message box so typed mentions are
        // tracked from the start.
        mAtUtil.setHighlightColor(0);
        mAtUtil.attachTo(mMessageContentEditText);
    }

    
    /**
     * Returns the list scroll listener that carries on a click-started smooth scroll and hides
     * bars whose message has become visible.
     */
    private AbsListView.OnScrollListener getListViewOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is AbsListView.SCROLL_STATE_IDLE; once scrolling stops, both bars are
                // checked against the visible rows.
                if (scrollState == 0) {
                    handleVisibleMsg();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
                // mScrollRecordCount holds the stored count set by a bar click; adding newMsgCount
                // turns it into the distance from the end. Example: 50 rows, stored 8, 2 new gives
                // position 40.
                int realRecordCount = mScrollRecordCount + newMsgCount;
                if(mScrollRecordStart){
                    int position = mAdapter.getCount() - realRecordCount;//要定位到的位置
                    
                    // Scrolling continues while the target row is outside the visible window; once
                    // it is inside, or the count is negative (the Integer.MIN_VALUE reset),
                    // tracking stops and the count is reset.
                    if(realRecordCount >= 0 && (position < firstVisibleItem || position >= firstVisibleItem + visibleItemCount)){
                        mConversationListView.smoothScrollToPosition(position);
                    }else{
                        mScrollRecordStart = false;
                        mScrollRecordCount = Integer.MIN_VALUE;
                    }
                }
                /****************检查统计条是否消失************************/
                if (mAtStatusBar.getVisibility() == View.VISIBLE) {
                    isVisibleMsgAndHandle(true, AtFriendType.AT_GROUP_MEMBER);
                }
                if (mAttentionStatusBar.getVisibility() == View.VISIBLE) {
                    isVisibleMsgAndHandle(true, AtFriendType.ATTENTION_CONTACT);
                }
            }
        };
    }
    
    /** 查询数据库中at My和关注人的消息数 */
    private int getAttentionAtFrendRecordCount(AtFriendEntry entry) {
        // Counts this group's messages at or after the entry's send_sort_key, i.e. how many rows
        // from the end the entry's message sits, then removes the messages that arrived during
        // this session.
        int result = 0;
        if(entry == null) return result;
        
        // isNeedRoaming returns false in this class, so the sort order used is just "require".
        StringBuilder builder = new StringBuilder();
        if(isNeedRoaming()){
            builder.append("require").append(" asc,");
            builder.append("send_sort_key").append(" asc");
        }else{
            builder.append("require");
        }
        Cursor cursor = null;
        try {
            // Selecting count(0) yields one row holding the count; failures are swallowed and
            // leave the result at 0.
            cursor = getApplicationContext().getContentResolver().query(ProviderUris.messageViewUri,
                    new String[] { "count(0)" },
                    "target=? and send_sort_key>=?",
                    new String[] { entry.groupUri, entry.sendSortKey }, builder.toString());
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Zero becomes Integer.MIN_VALUE so that later additions of newMsgCount stay below 1 and
        // the bar hides. Otherwise, e.g., 12 rows with 3 new gives 9, and 9 + 3 later restores 12.
        if(result == 0){
            result = Integer.MIN_VALUE;
        }else{
            //result是数据库中指定groupUri的消息数，需减去新到的消息数
            result = result - newMsgCount;
        }
        return result;
    }

    /** 初始化关注人列表. */
    private void initAttentionContact() {
        // Reloads the attention entry and recomputes its count, so the count always matches the
        // entry just read.
        mAttentionContact = AtFriendStore.findByGroup(this, mTarget, AtFriendType.ATTENTION_CONTACT);
        mAttentionContactRecordCount = getAttentionAtFrendRecordCount(mAttentionContact);
    }
    
    @Override
    public void addMemberNameToMsg(GroupMember meb) {
        // The member is recorded in the mention helper before the base class adds the name to the
        // text.
        mAtUtil.appendMember(meb);
        super.addMemberNameToMsg(meb);
    }
    
    /** 初始化@我列表. */
    private void initAtGroupMember() {
        // Reloads the @-me entry and recomputes its count in step with it.
        mAtGroupMember = AtFriendStore.findByGroup(this, mTarget, AtFriendType.AT_GROUP_MEMBER);
        mAtGroupMemberRecordCount = getAttentionAtFrendRecordCount(mAtGroupMember);
    }
    
    /** 初始化界面上的信息统计条. */
    private void findStatusBar(){
        // Inflates the stub that holds both bars; the findViewById calls below return null without
        // this step.
        getViewStubView(attention_status_layout, 1015);
    	mAttentionStatusBar = (ViewGroup) findViewById(R.id.rl_attention_status_bar);
		mTvAttentionStatus = (TextView) findViewById(R.id.tv_attention_status);
		// Closing the bar also deletes the store entry of that type, so the next focus refresh
		// does not bring it back.
		findViewById(R.id.btn_close_attention_status_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvAttentionStatus.setText("");
                mAttentionStatusBar.setVisibility(View.GONE);
                AtFriendStore.deleteByType(getApplicationContext(), mTarget, AtFriendType.ATTENTION_CONTACT);
            }
        });
		
		// Tapping the bar text jumps to the linked message; each listener is bound to one type.
		mTvAttentionStatus.setOnClickListener(new AttentionAtFrendStatusBarOnclickListener(AtFriendType.ATTENTION_CONTACT));
		mAtStatusBar = (ViewGroup) findViewById(R.id.rl_at_status_bar);
        mTvAtStatus = (TextView) findViewById(R.id.tv_at_status);
        findViewById(R.id.btn_close_at_status_bar).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                mTvAtStatus.setText("");
                mAtStatusBar.setVisibility(View.GONE);
                AtFriendStore.deleteByType(getApplicationContext(), mTarget, AtFriendType.AT_GROUP_MEMBER);
            }
        });
        mTvAtStatus.setOnClickListener(new AttentionAtFrendStatusBarOnclickListener(AtFriendType.AT_GROUP_MEMBER));
        
        // Guarded so the store-change receiver is registered only once.
        if (this.mAttentionFrendDBChangeReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    MessageReceiverLogic.NOTIFY_UI_ATTENTION_AT_FREND_DB_CHANGE);
            mAttentionFrendDBChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String uri = intent.getStringExtra(MessageReceiverLogic.EXTRA_STRING_GROUP_URI);
                    int attentionAtFrendType = intent.getIntExtra(
                            MessageReceiverLogic.EXTRA_INTEGER_ATTENTION_AT_FIREND_TYPE, -1);
                    // Only broadcasts for this group count. A missing type extra (-1) refreshes
                    // both bars; a code that fromCode cannot map returns null and is ignored.
                    if (mTarget.equals(uri)) {
                        if (attentionAtFrendType == -1) {
                            initStatusBar();
                        }else{
                            AtFriendType type = AtFriendType.fromCode(attentionAtFrendType);
                            if (type != null) {
                                initStatusBar(type);
                            }
                        }
                    }
                }
            };
            AppReceivers.register(this, mAttentionFrendDBChangeReceiver, filter);
        }
    }
    
    /** 初始化消息统计条显示内容，如果未读消息中@的用户不在当前视图中，显示@的用户昵称以及@我的消息 */
    private void initStatusBar(){
        // Attention bar first, then the @-me bar; each call reloads its own entry and count from
        // the store.
        initStatusBar(AtFriendType.ATTENTION_CONTACT);
        initStatusBar(AtFriendType.AT_GROUP_MEMBER);
    }
    
    /**
     * Reloads the entry of the given type, hides the bar when there is none, and otherwise shows
     * it with prompt, sender and content while the linked message is off screen.
     */
    private void initStatusBar(AtFriendType type) {
        if(type == null) return;
        AtFriendEntry entry = null;
        ViewGroup statusBar = null;
        TextView tv = null;
        if(type == AtFriendType.AT_GROUP_MEMBER){
            initAtGroupMember();
            entry = mAtGroupMember;
            statusBar = mAtStatusBar;
            tv = mTvAtStatus;
        }else{
            initAttentionContact();
            entry = mAttentionContact;
            statusBar = mAttentionStatusBar;
            tv = mTvAttentionStatus;
        }
        
        if (entry == null) {//没有@我的消息
            statusBar.setVisibility(View.GONE);
            tv.setText("");
        } else {
            // With visible set to true this also hides the bar and deletes its entry when the
            // message is already on screen.
            boolean visible = isVisibleMsgAndHandle(true, type);
            // The bar is filled in only while the message is off screen and
            // mFirstVisiableStatusBar is false.
            if (!visible && !mFirstVisiableStatusBar) {//相关消息不在当前视图中时显示通知条
            	String prefix = entry.getPromptText();
                // Text is prompt, sender nickname, a full-width colon, then the content; only the
                // prompt part gets the colour span.
                String msg = prefix + entry.senderNickName  + "："+ entry.content;
                SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ef6940"));
                // The span covers characters 0 up to the prompt length, so a prompt of 4
                // characters colours indices 0 to 3.
                builder.setSpan(colorSpan, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                statusBar.setVisibility(View.VISIBLE);
                tv.setText(builder);
                /**
                 * 用于表示@我和关注人消息通知条第一次出现后无论是否消失，后面均可出现
                 */
                mFirstVisiableStatusBar = false;
            }
        }
    }
    
    /**
     * 处理当前视图中是否存在未显示的相关消息
     */
    private void handleVisibleMsg() {
        // An empty adapter has no rows to compare against, so nothing is checked.
        if(mAdapter.getCount()>0){
            isVisibleMsgAndHandle(true, AtFriendType.ATTENTION_CONTACT);
            isVisibleMsgAndHandle(true, AtFriendType.AT_GROUP_MEMBER);
        }
    }
    
    /**
     * 当前视图是否存在指定type的消息，存在时隐藏通知栏
     * 
     * @param visible true,没有时全部隐藏;false，不能操作界面
     * @param type 用户类型
     * @return true，存在或者全部隐藏；false，不存在
     */
    private boolean isVisibleMsgAndHandle(boolean visible, AtFriendType type) {
        // Returns true (counts as seen) for a null type, an empty adapter or a count below 1;
        // false only when the message row lies outside the visible range.
        boolean result = true;
        if(type == null || mAdapter.getCount() == 0) return true;
        
        int recordCount = 0;
        ViewGroup statusBar = null;
        TextView tv = null;
        if(type == AtFriendType.AT_GROUP_MEMBER){
            recordCount = mAtGroupMemberRecordCount + newMsgCount;
            statusBar = mAtStatusBar;
            tv = mTvAtStatus;
        }else{
            recordCount = mAttentionContactRecordCount + newMsgCount;
            statusBar = mAttentionStatusBar;
            tv = this.mTvAttentionStatus;
        }
        
        // Below 1 covers the Integer.MIN_VALUE case, where the entry's message was not found in
        // the store, and any count that was never positive.
        if (recordCount < 1) {
            if (visible) {
                statusBar.setVisibility(View.GONE);
                tv.setText("");
            }
            return result;
        }
        
        int startPosition = mConversationListView.getFirstVisiblePosition();// 当前可见的第一条
        // The row above the first visible one is included; if getItem returns null for it, the
        // start moves back down. Example: first visible 5 checks 4, and a null at 4 makes first 5.
        if (startPosition > 0) {// 传入getItem的不能小于0，否则会引起崩溃
            --startPosition;
        }
        int first = mAdapter.getItem(startPosition) == null ? ++startPosition : startPosition;

        int endPosition = mConversationListView.getLastVisiblePosition();// 当前可见的最后一条
        // Example: 60 rows and a count of 5 give position 55; with rows 40 to 52 visible the
        // result is false and the bar stays.
        int position = mAdapter.getCount() - recordCount;// 要定位的一条
        if (position < first || position > endPosition) {// 不在可见范围内
            result = false;
        } else if (visible) {// 当前条大于可见的最小条，小于可见的最大条
            statusBar.setVisibility(View.GONE);
            tv.setText("");
            // Deleting the entry stops the bar from reappearing on the next focus or store
            // refresh.
            AtFriendStore.deleteByType(getApplicationContext(), mTarget, type);
        }
        return result;
    }
    
    
    
    

    /** 关闭统计条并通知数据库指定groupUri的信息都已经消费 */
    private class AttentionAtFrendStatusBarOnclickListener implements
            View.OnClickListener {
        
        /**
         * Chooses which entry, bar and count the click works on; a null type makes onClick do
         * nothing.
         */
        private AtFriendType type;
        
        public AttentionAtFrendStatusBarOnclickListener(AtFriendType type){
            this.type = type;
        }
        
        @Override
        public void onClick(View v) {
            if(type == null) return;
            
            AtFriendEntry entry = null;
            ViewGroup statusBar = null;
            TextView tv = null;
            int recordCount = 0;
            if(type == AtFriendType.AT_GROUP_MEMBER){
                entry = mAtGroupMember;
                statusBar = mAtStatusBar;
                tv = mTvAtStatus;
                recordCount = mAtGroupMemberRecordCount + newMsgCount;
            }else{
                entry = mAttentionContact;
                statusBar = mAttentionStatusBar;
                tv = mTvAttentionStatus;
                recordCount = mAttentionContactRecordCount + newMsgCount;
            }
            // Snapshot of newMsgCount; recordCount minus this snapshot is the count as stored,
            // which the scroll tracking and paging expect.
            int realRecordCount = newMsgCount;
            if(entry == null) {
                statusBar.setVisibility(View.GONE);
                tv.setText("");
                return;
            }

            StringBuilder sb = new StringBuilder();
            if(type == AtFriendType.AT_GROUP_MEMBER){
                sb.append(" at message");
            }else{
                sb.append("attention message");
            }
            sb.append(" recordCount:");
            sb.append(recordCount);
            sb.append(" adapterCount:");
            sb.append(mAdapter.getCount());
            PrinofenLog.info(TAG, "onClick() " + sb.toString());
            
            // No positive count means the message is not in this conversation, so the bar and its
            // entry are removed without scrolling.
            if(recordCount <= 0){
                statusBar.setVisibility(View.GONE);
                tv.setText("");
                
                AtFriendStore.deleteByType(getApplicationContext(), mTarget, type);
                PrinofenLog.info(TAG, "onClick() conversation list not has statusBar's records");
            }else{
                int position = mAdapter.getCount() - recordCount;//要定位到的位置
                // A negative position means the message is older than the loaded rows, so a page
                // of history holding it is requested instead of scrolling.
                if(position < 0){
                    // Pages hold 10 rows beyond the new messages. Example: count 35 with 0 new
                    // gives offset 25 and page 1 + 2 + 1 = 4.
                    int offset = recordCount - (realRecordCount + 10);
                    int pageNumber = 1;//查询的页码
                    if(offset > 0){
                        pageNumber += offset / 10 + (offset % 10 > 0 ? 1 : 0);
                    }
                    // position is reassigned to offset here and used only in the log line.
                    position = offset;//要定位的位置
                    sb = new StringBuilder();
                    sb.append("onClick() onclick record not in adpater will query db");
                    sb.append(" page:");
                    sb.append(pageNumber);
                    sb.append(" position:");
                    sb.append(position);
                    sb.append(" scrollPosition:");
                    sb.append(recordCount - realRecordCount);
                    PrinofenLog.info(TAG, sb.toString());
                    // Loads the computed page with the stored count as the scroll target; the bar
                    // is then cleared like the other branches.
                    doGetNextPageRecorder(pageNumber, recordCount - realRecordCount);
                    statusBar.setVisibility(View.GONE);
                    tv.setText("");
                    AtFriendStore.deleteByType(getApplicationContext(), mTarget, type);
                }else if(position < mAdapter.getCount()){
                    statusBar.setVisibility(View.GONE);
                    tv.setText("");
                    AtFriendStore.deleteByType(getApplicationContext(), mTarget, type);
                    // Turns on onScroll tracking, which keeps calling smoothScrollToPosition until
                    // the row becomes visible.
                    mScrollRecordStart = true;
                    // The stored count, without new messages, so onScroll can add the current
                    // newMsgCount if more messages arrive mid-scroll.
                    mScrollRecordCount = recordCount - realRecordCount;
                    PrinofenLog.info(TAG, "onClick() onClick record in adapter will scroll to position position:"+position);
                    mConversationListView.smoothScrollToPosition(position);
                }
                return;
            }
            
        }
    }
    /**
     * 收到新会话广播时关闭当前群会话界面
     */
    private void registerCloseConversationReceiver(){
        // Finishes this screen when a new conversation screen broadcasts its announcement.
        closeOtherConversationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int activityTaskId = intent.getIntExtra("cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID", -100);
                // A missing id defaults to -100, which differs from this instance's hashCode, so
                // such an intent also finishes the screen.
                if(activityTaskId!=PGroupConversationActivity.this.hashCode()){
                    finish();
                }
            }
        };
        closeOtherConversationIntent = new IntentFilter("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
        AppReceivers.register(this, closeOtherConversationReceiver, closeOtherConversationIntent);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each regain of focus refreshes both bars from the store before the base class handles
        // the change.
        if(hasFocus){
            initStatusBar();
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onQueryConversationComplete(Cursor cursor){
    	// Only the first non-empty query result triggers the refresh, once per screen, so bars
    	// show as soon as rows exist.
    	if(cursor!=null&&cursor.getCount()!=0){
    		if(!mFirstQueryConversationComplete){
    		    onWindowFocusChanged(true);
    		    mFirstQueryConversationComplete = true;
    		    
    		}
    	}

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 only logs; code 113 carries a file pick result holding either FileBean items
        // under EXTRA_FILES or FileRTO items under RTO_EXTRA_FILES.
        switch (requestCode) {
            case 2:{
                PrinofenLog.debug("slx", "BaseSelectFileActivity.DESTORYACTIVITY is called");
                break;
            }
            case 113:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getSerializableExtra("EXTRA_FILES") != null) {
                            final ArrayList<FileBean> files = (ArrayList<FileBean>)data
                                    .getSerializableExtra("EXTRA_FILES");
                            if(files != null && files.size() > 0){
                                PrinofenLog.debug("slx", "files--------->" +files.get(0).getName());
                                // When the charge notice is needed, sending waits for the dialog's
                                // click; carrier status 1 shows the arrearage toast instead of
                                // sending.
                                if (isNeedShowNotFreeSmsDialog()) {
                                    //收费流量提示
                                    showNotFreeSmsDialog(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (myCarrierStatus == 1) {
                                                DialogToasts.makeToast(PGroupConversationActivity.this,
                                                        getString(R.string.public_error_arrearage),
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Every picked file is copied into a FileRTO with
                                                // name, path and size and sent as its own upload.
                                                for (FileBean bean : files) {
                                                    FileRTO fileRTO = new FileRTO();
                                                    fileRTO.setName(bean.getName());
                                                    fileRTO.setPath(bean.getPath());
                                                    fileRTO.setSize(bean.getSize());
                                                    sendPGroupFileMessage(fileRTO);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Without the dialog, sending is blocked only when the message
                                    // mode is 2 and the carrier status is 1; this return skips the
                                    // calls at the end of the method.
                                    if (currentMsgMode == 2
                                            && myCarrierStatus == 1) {
                                        DialogToasts.makeToast(PGroupConversationActivity.this,
                                                getString(R.string.public_error_arrearage),
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for (FileBean bean : files) {
                                        FileRTO fileRTO = new FileRTO();
                                        fileRTO.setName(bean.getName());
                                        fileRTO.setPath(bean.getPath());
                                        fileRTO.setSize(bean.getSize());
                                        sendPGroupFileMessage(fileRTO);
                                    }

                                }
                            }
                            
                            break;
                            
                        } else  if (data.getSerializableExtra("RTO_EXTRA_FILES") != null) {
                            final ArrayList<FileRTO> files = (ArrayList<FileRTO>)data
                                .getSerializableExtra("RTO_EXTRA_FILES");
                            if(files != null && files.size() > 0){
                                // 收费流量统计提示
                                if (isNeedShowNotFreeSmsDialog()) {
                                    showNotFreeSmsDialog(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (myCarrierStatus == 1) {
                                                DialogToasts.makeToast(PGroupConversationActivity.this,
                                                        getString(R.string.public_error_arrearage), Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Only the first FileRTO in the list is sent.
                                                sendPGroupFileMessage(files.get(0));
                                            }

                                        }
                                    });
                                } else {
                                    if (currentMsgMode == 2 && myCarrierStatus == 1) {
                                        DialogToasts.makeToast(PGroupConversationActivity.this,
                                                getString(R.string.public_error_arrearage), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    sendPGroupFileMessage(files.get(0));

                                }
                                
                            }                            
                        }

                        
                    }
                    break;
                }
        }
        // Runs for every request code except the early returns above, so the mention helper sees
        // results of its own member picker.
        mAtUtil.onActivityResult2(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initMsgStatus() {
        // Abilities 1, 2, 3, 7, 8, 9 and 10 are always added; 19 only for a cloud-file carrier and
        // 11 only for CMCC, CMHK or a virtual mobile carrier.
        addAbility(1);
        addAbility(2);
        addAbility(3);
        addAbility(7);
        addAbility(8);
        addAbility(9);
        if (NetworkUtil.isCloudFileCarrier(myCarrier)) {
            addAbility(19);
        }
        addAbility(10);
        if ("CMCC".equals(myCarrier) || "CMHK".equals(myCarrier) || isVirtualMobile(myCarrier)) {//虚拟运营商也在范围内
            addAbility(11);
        }
        
        //添加openApi相关的view
        if(prinofenOpenApiViewPagerAdapter!=null&&mOpenApiViewPager!=null){
            prinofenOpenApiViewPagerAdapter.refresh();//设置页面
            mOpenApiViewPager.initPageControlView(prinofenOpenApiViewPagerAdapter);
        }
    }
    
    @Override
    protected boolean isNeedRoaming() {
        // Group chat does not roam, so the record-count query sorts by "require" alone.
        return false;
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        getContentResolver();
        // Preference file keyed by group URI; a group without an entry reads 0 and hides the title
        // tip.
        SharedPreferences mySharedPreferences = getApplication().getSharedPreferences("beside_group_notify",
            Context.MODE_PRIVATE);
        mark = mySharedPreferences.getInt(mTarget, 0);
        // The title's right view is rebuilt on resume unless the adapter is in its more-option
        // mode.
        if (conversationAdapter == null || !conversationAdapter.isMoreOption) {//有了这个判定，就不用再初始化右边view了
            requestWindowTitle(true, onCreatePrinofenTitleRightContextView());
        }
        PrinofenLog.info("===>", "onResume-------->耗时"+(System.currentTimeMillis()-startTime));
        if(DebugLog.enabled)
            DebugLog.log("PGroupConversationActivity-->onResume");
        // Called on every resume, but the receiver is built and registered only on the first call.
        initBroadcastReceiver();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    

    @Override
    protected void onDestroy() {
        // Cleanup runs after the base class's onDestroy: hint rows, keyword tags, this group's
        // store entries, then each receiver still registered.
        super.onDestroy();

        // 删除集团短信的hint
        deleteCreatePGFEOHint();
        FontManager.stripKeywordTags(mTarget, this);
        // Removes every mention and attention entry for this group, so reopening the chat starts
        // with no bars.
        AtFriendStore.deleteByGroupUri(getApplicationContext(), mTarget);//关闭界面清除缓存数据
        
        if(groupdynamicReceiver!=null){
            unregisterReceiver(groupdynamicReceiver);
            groupdynamicReceiver = null;
        }
        if (this.mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (this.closeOtherConversationReceiver != null) {
            unregisterReceiver(closeOtherConversationReceiver);
            closeOtherConversationReceiver = null;
        }
        //@我和未读消息通知栏相关lisener
        if(this.mAttentionFrendDBChangeReceiver != null){
            unregisterReceiver(mAttentionFrendDBChangeReceiver);
            mAttentionFrendDBChangeReceiver = null;
        }
        if(DebugLog.enabled)
        DebugLog.log("PGroupConversationActivity-->onDestroy");
    }

    private void deleteCreatePGFEOHint() {
        // Deletes this group's rows whose member_action is "6".
        getContentResolver().delete(ProviderUris.messageUri, "target = ? AND member_action =? ", new String[]{mTarget,"6"});
    }

    @Override
    protected String getRecentDisplayName(String userId) {
        // Uses the group's name column, falling back to its uri column when the name is empty;
        // returns null when no row matches.
        String name = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ProviderUris.pgGroupUri,
                    new String[] {
                            "name","uri"
                    }, "uri=?", new String[] {
                        String.valueOf(userId)
                    }, null);

            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
                if (TextUtils.isEmpty(name)) {
                    name = cursor.getString(cursor.getColumnIndex("uri"));
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }
    @Override
    protected CursorAdapter getConversationAdapter(Cursor cursor) {
        // The adapter is kept in a field so onResume and the new-message receiver can reach it.
        conversationAdapter = new ConversationAdapter(this, cursor, mConversationListView,
                mMessageBodyClickListener,false,false);
        conversationAdapter.setShowMoreViewHandler(conversationHandler);
        conversationAdapter.setOnScrollListener(mOnScrollListener);
        return conversationAdapter;

    }
    
    @Override
    protected String getConversationTitle() {
        // Cloud records use a fixed title. Otherwise a name row from mNameCursor wins over the
        // intent extra, and an empty extra falls back to the id parsed from mTarget.
        if (isCloudRecord) {
            return getString(R.string.open_cloud_chat_title);
        } 
        String title=super.getConversationTitle();
        String titleToUse=getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE");
        try {
            if (mNameCursor != null && mNameCursor.moveToFirst()) {
                int columnIndex = mNameCursor.getColumnIndex("name");
                titleToUse = mNameCursor.getString(columnIndex);
            } else if(StringUtil.isNullOrEmpty(titleToUse)){
                titleToUse=NetworkUtil.getIdFromUri(mTarget);
            }
        } catch (Exception e) {
            // Any failure falls back to the base class title; the chosen title is XML-unescaped
            // before return.
            PrinofenLog.debug(TAG, "class PGGroupConversationActivity method getConversationTitle() has exception:"+e.getMessage());
            titleToUse=title;
        }
        return TextCodec.unescapeXml(titleToUse);
    }

    @Override
    protected String getSendMessageAction() {
        return "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
    }

    @Override
    protected View createTitleRightView() {
        return onCreatePrinofenTitleRightContextView();
    }
    @Override
    protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView() {
        PrinofenConversationTitleRightContextView customDropdownTitle = null;
        // Cloud records get no right-hand title view, so null is returned.
        if (isCloudRecord) {
            return customDropdownTitle;
        }
        // Tapping the title opens the group info page with this group, background id and selected
        // bubble.
        Intent intent = new Intent(PGroupConversationActivity.this, PGroupInfoActivity.class);
        intent.setAction("ACTION_FROM_CONVERSATION");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
        intent.putExtra("BehaviorTally", "PG");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_CONVERSATION_BG_ID", bgID);
        intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", ""));
        customDropdownTitle = new PrinofenConversationTitleRightContextView.Builder(PGroupConversationActivity.this)
                .setNavigation(intent)
                .create();
        View view = LayoutInflater.from(this).inflate(R.layout.item_pggroupconversation_info, null);
        customDropdownTitle.addView(view);
        ImageView imageView = (ImageView)view.findViewById(R.id.pggroupconversation_dynamic_tip);
        // INVISIBLE, not GONE, so the tip keeps its space in the title layout.
        if (mark > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        return customDropdownTitle;
    }
    
    @Override
    protected void sendPrinofenMessage(String keywords, boolean isClearTxt,String contentType) {
        // Splits keywords on the dynamic-emotion marker, formats the content with any emotion key,
        // saves the emotions it finds, and sends a group message intent with the mention uids.
        Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
        String msgContent = null;
        if (keywords != null) {
            // Text before the marker becomes the plain content and text after it, when present,
            // the emotion key.
            String[] cons=keywords.split("cn.com.prinofen.EXTRA.@&dynamic@&");
            if(cons!=null&&cons.length>1)
                msgContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(
                    cons[0], cons[1], contentType, null);
            else
                msgContent =EmotionParser.getInstance(getApplicationContext()).formatEmotion(
                        cons[0], null, contentType, null);
            // Each emotion found in the keywords is saved through EmotionStoreDao with the values
            // "-2" and "".
            List<Em> emotions = EmotionParser.getInstance(getApplicationContext()).findEmotions(keywords);
            for (int j = 0; j < emotions.size(); j++) {
                EmotionStoreDao.getInstance().saveExpression(this, emotions.get(j),"-2","");
            }
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", cons[0]);
            if(cons.length>1){
                // The emotion key extra is added only when the part after the marker is non-empty.
                if(!TextUtils.isEmpty(cons[1]))
                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", cons[1]);
            }
        }
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
        intent.putExtra("CONVERSATION_TARGET_URI", mTarget);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT",
                "PGMsg");
        intent.putExtra("cn.com.prinofen.logic.IS_BURN_AFTER_READING", isBurnAfterReading);
        intent.putExtra("CONVERSATION_SOURCE", myUri);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);

        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", msgContent);
        intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", ""));
        // The mention helper's uid list is attached so the logic layer knows which members were
        // mentioned.
        intent.putExtra("CONVERSATION_AT_MEMBERS_ID", mAtUtil.getUidParam());
        sendAction(intent);
        // The input is cleared only when the formatted content is neither OUT_CE nor CE_AUDIO
        // typed.
        if (isClearTxt&&!msgContent.contains("TYPE=\"OUT_CE\"")&&!msgContent.contains("type=\"CE_AUDIO\"")) {// clear EditText
            mMessageContentEditText.setText(null);
        }
    }
    
    /**
     * Same flow as sendPrinofenMessage, with the chosen emotion passed to formatEmotion. It sends no
     * mention ids.
     */
    @Override
    protected void sendPrinofenExMessage(String keywords, boolean isClearTxt, String contentType,
            Em emotion) {
        Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
        String msgContent = null;
        if (keywords != null) {
            // Same marker split as sendPrinofenMessage: content before the marker, emotion key
            // after it.
            String[] cons=keywords.split("cn.com.prinofen.EXTRA.@&dynamic@&");
            if(cons!=null&&cons.length>1)
                msgContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(
                    cons[0], cons[1], contentType, emotion);
            else
                msgContent =EmotionParser.getInstance(getApplicationContext()).formatEmotion(
                        cons[0], null, contentType, emotion);
            List<Em> emotions = EmotionParser.getInstance(getApplicationContext()).findEmotions(keywords);
            for (int j = 0; j < emotions.size(); j++) {
                EmotionStoreDao.getInstance().saveExpression(this, emotions.get(j),"-2","");
            }
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", cons[0]);
            if(cons.length>1){
                if(!TextUtils.isEmpty(cons[1]))
                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", cons[1]);
            }
        }
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
        intent.putExtra("CONVERSATION_TARGET_URI", mTarget);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT",
                "PGMsg");
        intent.putExtra("cn.com.prinofen.logic.IS_BURN_AFTER_READING", isBurnAfterReading);
        intent.putExtra("CONVERSATION_SOURCE", myUri);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", msgContent);
        intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", ""));
        sendAction(intent);
        // Same clearing rule as sendPrinofenMessage: OUT_CE and CE_AUDIO content leave the input
        // text in place.
        if (isClearTxt&&!msgContent.contains("TYPE=\"OUT_CE\"")&&!msgContent.contains("type=\"CE_AUDIO\"")) {// clear EditText
            mMessageContentEditText.setText(null);
        }        
    }

    @Override
    protected void sendPrinofenPicMessage(List<String> imageFilePathList, String contentType) {
        Intent intent;
        // Sends one intent per image path, each with its own MD5, byte size, file name and decoded
        // width and height.
        ImageSizeHelper helper = ImageSizeHelper.getInstance(this);
        for (String path : imageFilePathList) {
            File sendImageFile = new File(path);
            String width = "";
            String height = "";
            String pic_md5 = Md5Util.computeFileMd5(sendImageFile);
            String pic_size = String.valueOf(sendImageFile.length());
            String pic_name = "";

            // The name is the part after the last '/', e.g. "/sdcard/a/b.jpg" gives "b.jpg".
            pic_name = path.substring(path.lastIndexOf("/") + 1, path.length());
            HashMap hashMap = helper.decodeImageSize(path);
            // String concatenation turns a missing dimension into the text "null" rather than
            // failing.
            width = hashMap.get("width") + "";
            height = hashMap.get("height") + "";
            // Builds the IMG message object string from MD5, name, size, dimensions and the
            // default picture text; the other slots are null.
            String formatContent = MessageObjectUtil.buildObjectWithPadding("IMG", pic_md5, null, pic_name, pic_size,
                    width, height, null, null, getString(R.string.send_pic_default), null, null, null, null,
                    null, null, null, null, null);
            intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE", "IMG");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP",
                    "2");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
            intent.putExtra("CONVERSATION_TARGET_URI", mTarget);
            intent.putExtra("CONVERSATION_MESSAGE_EVENT",
                    "PGMsg");
            intent.putExtra("CONVERSATION_SOURCE", myUri);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", path);

            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
            intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", ""));
            // The callback maps server status codes to toasts; codes not listed produce nothing.
            sendAction(intent, new ActionCallback() {
                @Override
                public void callback(Intent intent) {
                    boolean isServerCode = intent.getBooleanExtra(
                            "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", true);
                    int errorCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
                    // isServerCode defaults to true, so only an explicit false skips the code
                    // handling.
                    if (!isServerCode) {
                        return;
                    }
                    switch (errorCode) {
                        case 481: {
                            DialogToasts.makeToastFromResource(PGroupConversationActivity.this,
                                    R.string.toast_pg_send_msg_not_invited_relationship,
                                    Toast.LENGTH_LONG);
                        }
                            break;
                        case 504: {
                            DialogToasts.makeToastFromResource(
                                    PGroupConversationActivity.this,
                                    R.string.toast_pg_send_msg_response_timeout,
                                    Toast.LENGTH_LONG);
                        }
                            break;
                        case 482: {
                            DialogToasts.makeToastFromResource(
                                    PGroupConversationActivity.this,
                                    R.string.toast_pg_send_msg_uplimit_imagenumber,
                                    Toast.LENGTH_LONG);
                        }
                            break;
                        case 406: {
                            DialogToasts.makeToastFromResource(
                                    PGroupConversationActivity.this,
                                    R.string.toast_pg_send_msg_sensitive_word,
                                    Toast.LENGTH_LONG);
                        }
                            break;
                        case 433: {
                            DialogToasts.makeToastFromResource(
                                    PGroupConversationActivity.this,
                                    R.string.toast_pg_send_msg_uplimit_frequence,
                                    Toast.LENGTH_LONG);
                        }
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void sendPrinofenSMSMessage(String contentString, boolean needReset) {
        // Empty input sends nothing; otherwise the SMS box is cleared before the send starts.
        if (!TextUtils.isEmpty(contentString)) {
            Intent intent2 = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
            intent2.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", contentString);
            intent2.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
            intent2.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/sms");
            mSmsContentEditText.setText("");
            sendAction(intent2, new ActionCallback() {
                @Override
                public void callback(Intent intent) {
                    int errorCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    switch (errorCode) {
                        // Status 486 means an SMS limit; the reason "sms-monthly-limit" picks the
                        // monthly toast and any other reason the daily one.
                        case 486: {
                            String reason = intent
                                    .getStringExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
                            if ("sms-monthly-limit".equals(reason)) {
                                DialogToasts.makeToastFromResource(
                                        PGroupConversationActivity.this,
                                        R.string.toast_pg_sms_monthly_limit, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                DialogToasts.makeToastFromResource(
                                        PGroupConversationActivity.this,
                                        R.string.toast_pg_sms_daily_limit, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                            break;
                    }
                }
            });
            // Repositions the list after the send is started, without waiting for the callback.
            positionListView();
        }
    }

    @Override
    protected void onInputModeSwitch(int newMessageMode) {
        super.onInputModeSwitch(newMessageMode);
        // Mode 0 restores the full ability set; mode 1 adds only ability 9; other modes add
        // nothing.
        switch (newMessageMode) {
            case 0:
                addAbility(1);
                addAbility(2);
                addAbility(3);
                addAbility(7);
                addAbility(9);
                addAbility(10);
                addAbility(11);
                break;

            case 1:
                addAbility(9);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean canSwitchToInputMode(int msgMode) {
        // Mode 0 is always allowed and mode 1 only for a CM user; other modes keep the base
        // class's answer.
        boolean retValue = super.canSwitchToInputMode(msgMode);

        switch (msgMode) {
            case 0:
                retValue = true;
                break;
            case 1: {
                retValue = isCM();
                if (!retValue) {
                    // Refusing SMS mode also tells the user why with a toast.
                    DialogToasts.makeToastFromResource(this,
                            R.string.toast_pg_sms_not_cm_user, Toast.LENGTH_LONG).show();
                }
            }
                break;

            default:
                break;
        }

        return retValue;

    }

    /**
     * Returns false only when the user row is found and its carrier is not CMCC, CMHK or a virtual
     * mobile carrier; a missing row or a failed query returns true.
     */
    private boolean isCM() {

        Cursor userCursor = null;
        try {
            userCursor = getContentResolver().query(
                    ContentUris.withAppendedId(ProviderUris.userUri,
                            Long.valueOf(PrinofenConfig.getUserId())), new String[] {
                        "carrier"
                    }
                    , null, null, null);
            if (userCursor != null && userCursor.moveToFirst()) {
                String carrier = userCursor.getString(0);
                if (!("CMCC".equals(carrier) || "CMHK".equals(carrier) || isVirtualMobile(carrier))) {//虚拟运营商
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }

        return true;
    }
     @Override
     protected void onTitleBackPressed() {
         if (isCloudRecord) {
             // Cloud records log an extra trace before the common back trace.
             BehaviorTally.recordTrace(160080070);
         }
       //标记用户点击返回键
         
         BehaviorTally.recordTrace(160030034);
         super.onTitleBackPressed();
         // Hides the keyboard bound to the message box after the base class handles the back
         // press.
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMessageContentEditText.getWindowToken(), 0);
     }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String[] getMsgInfos() {
        // Pairs the group URI with the "PGMsg" event name used by the send intents.
        return new String[]{
                mTarget,"PGMsg"
        };
    }
    
    /**
     * Reused across resumes; it matters only on the first resume, when the receiver is registered
     * with it.
     */
    private IntentFilter mIntentFilter;
    /**
     * 注册与群会话相关的广播
     */
    private void initBroadcastReceiver() {
        if (mIntentFilter == null){
            mIntentFilter = new IntentFilter();
        }
        // Cloud records register no actions, so their receiver handles neither new nor sent
        // messages.
        if (!isCloudRecord) {
            mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
            mIntentFilter.addAction("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
        }
 
        // mReceiver is created and registered once, on the first resume, and unregistered in
        // onDestroy. The new-message action counts toward newMsgCount. That count shifts every
        // position derived from the status-bar record counts.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    //获取收消息广播
                    if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY".equals(action)) {
                        String target = intent
                                .getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID");
                        // Only messages for this group count; an INSERT_MSG_COUNT of -1 (missing)
                        // leaves newMsgCount unchanged.
                        if (!TextUtils.isEmpty(target) && target.equals(mTarget)) {
                            int countofInsert = intent.getIntExtra("cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", -1);
                            if(countofInsert!=-1){
                                newMsgCount += countofInsert;
                            }
                            doUpdateUIForNewMsg();
                            
                            String content = intent.getStringExtra("content");
                            int contentType = intent.getIntExtra("content_type", 0);
                            intent.getIntExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
							String senderNickName = intent.getStringExtra("sender_nickname");
							// Moves the list toward the bottom for the new message before it is
							// passed on to getNewMessage.
							positionListViewBottom(content, contentType, senderNickName, conversationAdapter);
                            getNewMessage(content, contentType, false, null);
                        }
                    //获取发消息广播
                    } else if ("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI".equals(action)) {
                        // Each sent message adds exactly one to newMsgCount, shifting status-bar
                        // positions the same way a received one does.
                        newMsgCount++;
                        doUpdateUIForNewMsg();
                        int contentType = intent.getIntExtra("content_type", 0);
                        String content = intent.getStringExtra("content");
                        String target = intent.getStringExtra("target");
                        getNewMessage(content, contentType, true, target);
                    }
                }
            };
            AppReceivers.register(this, mReceiver, mIntentFilter);
        }
    }
    

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onCreateNewConversation() {
        // Finishes when the application's stored string differs from this group's URI.
        if(!mTarget.equals(mApp.getStoreString())){
            PrinofenLog.debug("Conversation", "close PgroupConversation");
            finish();
        }
    }
    
    /**
     * Files go through the cloud-file upload action tagged with this group and share source 1, not
     * through the group send action.
     */
    private void sendPGroupFileMessage(FileRTO fileRTO) {
        Intent intent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_UPLOAD_CAIYUN_FILE");
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", fileRTO);
        intent.putExtra("CONVERSATION_TARGET_URI", mTarget);
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE",
                1);
        sendAction(intent);
    }

    /**
     * Updates mark from the notice, using the extra keyed by this group's URI (0 when absent), and
     * rebuilds the title so the tip matches.
     */
    private class GroupdynamicBroadcastReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(BesidePrinofenChannel.BESIDE_GROUP_DYNAMIC_NOTIFY.equals(intent.getAction())){
                mark = intent.getIntExtra(mTarget, 0);
                requestWindowTitle(true, onCreatePrinofenTitleRightContextView());
            }
            
        }
        
    }
}
