/*
 * Drives a screen for creating, opening or joining a quick group and showing its number and
 * members. bindData picks one of three entry modes from the launching intent: if a certificate
 * number is already supplied it joins directly; otherwise it fetches the device location and sends
 * either a create request or a search request. Every request result and every member enter or quit
 * broadcast funnels into onBaseActivityResult, which screens the status code and then dispatches
 * on the intent action. That dispatch updates mCertificateNo, mPGroupUri or the member grid, or
 * moves on to the group conversation. Until the number and URI are known the enter button stays
 * disabled and member notices are dropped, while a layout listener sizes the grid from the screen
 * height.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PGFEOGroupMemberAdapter;
import cn.com.prinofen.adapter.PGFEOGroupMemberAdapter.FillMode;
import cn.com.prinofen.common.biz.extras.BaseExtras;
import cn.com.prinofen.common.biz.extras.ConversationFinishExtras;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.common.biz.extras.GroupMemberExtras;
import cn.com.prinofen.common.biz.extras.UserInfoExtras;
import cn.com.prinofen.common.biz.location.LocationUtils;
import cn.com.prinofen.common.biz.location.BaiduLocator.LocationCallback;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.PGroupLogic;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupMembersGroupRsp;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DensityUtil;

import com.baidu.location.BDLocation;

import java.util.ArrayList;

/**
 * Implements OnClickListener for the enter button and the page-down area, and
 * OnMemberChangeListener so that member list changes reported by the adapter re-evaluate the
 * page-down control.
 */
public class PGFEOGroupInfoActivity extends BaseActivity implements View.OnClickListener, PGFEOGroupMemberAdapter.OnMemberChangeListener {

    public static final boolean DEBUG = false;

    /**
     * Application context rather than the activity, set in injectionAttributes before anything
     * else runs; used for toasts, the member animation and the adapter.
     */
    private Context mContext;

    /** 群信息页面布局 */
    private View mContainerFastCreatePGroupInfo;

    /**群开通片开通或加入之前提示显示信息 */
    private TextView mTextViewHintInfoBefore;

    /** 群开通或加入之前的提示信息布局 */
    private View mContainerFastCreatePGroupBeforeHint;

    /** 群发规之后提示信息数据 */
    private TextView mTextViewHintInfoAfter;

    /** 群发规 */
    private TextView mTextViewCertificateNo;

    /** 群成员列表显示 */
    private GridView mGridViewMember;

    /** 进入群信息按钮 */
    private Button mBtnEnterPGroupConversation;

    /** 群信息页面成员Adapter */
    private PGFEOGroupMemberAdapter mMemberAdapter;

    /** 群URI */
    private String mPGroupUri;
    // 群发规
    private String mCertificateNo;

    /** 进入快捷群来源数据 */
    private FromType mFromType;
    // 来源类型
    private enum FromType {
        /**
         * Create mode: the intent carries neither a certificate number nor a group URI, so the
         * location result triggers a create request.
         */
        PGROUP_LIST,//创建快捷群
        /**
         * Open mode: the intent carries a group URI but no certificate number, so the location
         * result triggers a certificate-number search for that group.
         */
        PGROUP_INFO,//开通快捷群
        /**
         * Join mode: the intent already carries number, URI and member list, so nothing is sent
         * until the enter button is pressed, and finishing in this mode sends a quit request.
         */
        PGFEOGROUP_JOIN//加入快捷群
    }

    /**
     * Only clicked programmatically from pageDown; the surrounding container is the view that
     * receives user clicks.
     */
    private ImageView mIvPageDown;
    /** 向下翻页显示的   mIvPageDown 的布局  */
    private View mIvPageDownContainer;

    /** 进入快捷群信息收发进入退出接口通知广播接收者  */
    private EnterQuitPGFEOGroupReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pgfeogroup_info);

        // Order matters: the context is needed by the adapter built in initViews, that adapter is
        // used by setListeners and bindData, and bindData sets mFromType, which setTitleBar reads.
        injectionAttributes();
        findViews();
        initViews();
        setListeners();
        super.onCreate(savedInstanceState);

        bindData();
        setTitleBar();

        // Registered last; enter and quit notices are dropped by their handlers anyway until
        // mPGroupUri is set.
        registerReceiver();
    }

    private void registerReceiver() {
        // The null guard keeps the receiver from being registered twice; both actions reach
        // onBaseActivityResult through the receiver.
        if(mReceiver == null){
            IntentFilter filter = new IntentFilter();
            filter.addAction(PGroupLogic.ACTION_PGFEO_ENTER_PGFEOGROUP_INFO_UI_NOTIFY);
            filter.addAction(PGroupLogic.ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI_NOTIFY);
            mReceiver = new EnterQuitPGFEOGroupReceiver();
            AppReceivers.register(this, mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Only a joiner whose group number and URI are both known sends a quit request on leaving;
        // create and open modes finish without any request.
        if(!TextUtils.isEmpty(mCertificateNo) && !TextUtils.isEmpty(mPGroupUri)){
            if(mFromType == FromType.PGFEOGROUP_JOIN){
                quitPGFEOGroupUI(mPGroupUri, mCertificateNo);
            }
        }

        super.finish();
    }
    
    private void injectionAttributes() {
        mContext = getApplicationContext();
    }

    protected void findViews() {
        mContainerFastCreatePGroupInfo = findViewById(R.id.container_pgfeogroup_info);
        mContainerFastCreatePGroupBeforeHint = findViewById(R.id.container_fast_create_pgroup_beforce_hint);
        mTextViewCertificateNo = (TextView) findViewById(R.id.tv_certificate_no);
        mTextViewHintInfoBefore = (TextView) findViewById(R.id.tv_hint_info_before);
        mTextViewHintInfoAfter = (TextView) findViewById(R.id.tv_hint_info_after);
        mGridViewMember = (GridView) findViewById(R.id.gv_fast_create_member);
        mBtnEnterPGroupConversation = (Button) findViewById(R.id.btn_goto_pgroup);
        mIvPageDown = (ImageView) findViewById(R.id.iv_member_page_down);
        mIvPageDownContainer = findViewById(R.id.iv_member_page_down_layout);
    }    

    protected void initViews() {
        // Starts in the waiting layout with the enter button disabled; mFromType is still null
        // here, so no hint text is chosen until bindData sets it.
        initView(null);

        // The screen height is handed to the adapter at construction; the same display height
        // later drives the margin scaling in initViewsSizeAndMargin.
        int defaultDisplayHeight = getWindowManager().getDefaultDisplay().getHeight();
        mMemberAdapter = new PGFEOGroupMemberAdapter(mContext, null, defaultDisplayHeight);
        mGridViewMember.setAdapter(mMemberAdapter);
    }

    /**
     * Switches between the waiting layout for a null or empty number and the group layout,
     * choosing hint text by mFromType; a null mFromType leaves the hint text unchanged. Called
     * again each time a create or search result supplies a number.
     */
    private void initView(String certificateNo) {

        if (TextUtils.isEmpty(certificateNo)) {

            // 初始化没有加入群时的布局
            mContainerFastCreatePGroupBeforeHint.setVisibility(View.VISIBLE);
            mContainerFastCreatePGroupInfo.setVisibility(View.GONE);
            mBtnEnterPGroupConversation.setEnabled(false);
            if(mFromType == FromType.PGROUP_LIST){
                mTextViewHintInfoBefore.setText(R.string.tv_fast_create_pgroup_beforce_hint);
            }else if(mFromType == FromType.PGROUP_INFO){
                mTextViewHintInfoBefore.setText(R.string.tv_fast_open_pgroup_beforce_hint);
            }else if(mFromType == FromType.PGFEOGROUP_JOIN){
                mTextViewHintInfoBefore.setText(R.string.tv_fast_join_pgroup_beforce_hint);
            }

        } else {
            // 初始化成已经加入群时的布局
            mContainerFastCreatePGroupBeforeHint.setVisibility(View.GONE);
            mContainerFastCreatePGroupInfo.setVisibility(View.VISIBLE);

            // Spacing is applied to the local copy only; mCertificateNo keeps the unspaced value
            // used in requests.
            certificateNo = handlerCertificateNo(certificateNo);
            mTextViewCertificateNo.setText(certificateNo);
            mBtnEnterPGroupConversation.setEnabled(true);
            if(mFromType == FromType.PGROUP_LIST){
                mTextViewHintInfoAfter.setText(R.string.tv_fast_create_pgroup_after_hint);
            }else if(mFromType == FromType.PGROUP_INFO){
                mTextViewHintInfoAfter.setText(R.string.tv_fast_open_pgroup_after_hint);
            }else if(mFromType == FromType.PGFEOGROUP_JOIN){
                mTextViewHintInfoAfter.setText(R.string.tv_fast_join_pgroup_after_hint);
            }
        }

        // Checked after the branch so the animation runs only once the group layout is shown;
        // runOnUiThread runs it at once on the main thread and posts it when called from another
        // thread.
        if (!TextUtils.isEmpty(certificateNo)) {
            // 群发规不为空，则开始群成员缓动动画
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    memberAnimationStart();
                }
            });
        }
    }

    private void memberAnimationStart() {
        // Avoids starting the animation on a container that is hidden.
        if (mContainerFastCreatePGroupInfo.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.member_pgfeogroup_animation);
            mContainerFastCreatePGroupInfo.startAnimation(animation);
        }
    }

    protected void setListeners() {
        // mMemberAdapter must already exist here, which is why initViews runs before this method.
        mMemberAdapter.setOnMemberChangeListener(this);

        mBtnEnterPGroupConversation.setOnClickListener(this);
        mIvPageDownContainer.setOnClickListener(this);

        // Sizes the grid and its cells once real heights are known; see
        // MemberOnGlobalLayoutListener.
        mGridViewMember.getViewTreeObserver().addOnGlobalLayoutListener(new MemberOnGlobalLayoutListener());
        mGridViewMember.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停止时刷新向下翻页按钮
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Re-evaluates page-down visibility from the new first visible position once a
                    // scroll or fling settles.
                    initIvPageDown(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    protected void setTitleBar() {
        // Join and open modes get their own titles; anything else, including a still-null mode,
        // gets the create title.
        if (mFromType == FromType.PGFEOGROUP_JOIN) {
            setTitle(R.string.tv_fast_join_pgroup_title);
        } else if (mFromType == FromType.PGROUP_INFO) {
            setTitle(R.string.tv_open_fast_join_pgroup);
        }else{
            setTitle(R.string.tv_fast_create_pgroup_title);
        }
    }

    protected void bindData() {
        // 先将自己信息显示加入到 GridView Adapter列表中
        PGFEOGetGroupMembersGroupRsp self = getSelf();
        if (self != null) {
            ArrayList<PGFEOGetGroupMembersGroupRsp> list = new ArrayList<PGFEOGetGroupMembersGroupRsp>();
            list.add(self);
            mMemberAdapter.fillMembers(list, FillMode.REPLACE);
        }

        // from 群信息 页面快捷入群
        String certificateNo = getIntent().getStringExtra(GroupExtras.PGROUP_CERTIFICATENO);
        // A certificate number in the intent means the group already exists: the URI and member
        // list come straight from the intent and the group layout is shown without any request.
        if (!TextUtils.isEmpty(certificateNo)) {
            
            mPGroupUri = getIntent().getStringExtra(GroupExtras.DGROUP_URI);
            mCertificateNo = certificateNo;
            
            mFromType = FromType.PGFEOGROUP_JOIN;
            mTextViewHintInfoBefore.setText(R.string.tv_fast_join_pgroup_beforce_hint);
            // mFromType must be set before this call so initView picks the join hint text.
            initView(certificateNo);

            // 直接从intent中获取群成员信息
            ArrayList<PGFEOGetGroupMembersGroupRsp> members = getIntent().getParcelableArrayListExtra(
                    GroupExtras.PGROUP_MEMBERS);
            // Appended after the self entry added above.
            mMemberAdapter.fillMembers(members, FillMode.ADD);
        } else {// from 快捷群创建或开通
            String pGroupUri = getIntent().getStringExtra(GroupExtras.DGROUP_URI);
            // Without a group URI this is a new group to create; with one, an existing group to
            // open.
            if(pGroupUri == null){
                
                mFromType = FromType.PGROUP_LIST;
                mTextViewHintInfoBefore.setText(R.string.tv_fast_create_pgroup_beforce_hint);   
                
            }else{
                
                mFromType = FromType.PGROUP_INFO;
                mTextViewHintInfoBefore.setText(R.string.tv_fast_open_pgroup_beforce_hint);
            }
            
            // 获取坐标信息
            searchLocation();
        }
    }

    /**
     * Single sink for request callbacks and broadcast notices; the intent must carry an extras
     * bundle. A missing status code reads as 0 and goes straight to dispatch, as does 200 after
     * handleStatusCode declines it, while any code handleStatusCode intercepts ends the screen.
     */
    protected void onBaseActivityResult(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        int statusCode = extras.getInt(BaseExtras.STATUS_CODE_EXTRA);

        // 分拣 处理快捷群通知请求状态数据
        if (statusCode != 0 && handleStatusCode(statusCode, action)) {
            // 客户端抛错直接退出页面
            if (PGroupLogic.ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI.equals(action)) {
                // For a failed quit request super.finish is used, bypassing this class's finish,
                // which in join mode would send another quit request.
                super.finish();
            } else {
                // Any other intercepted code, e.g. a create request answered with 409, has already
                // shown its toast and now closes the screen through the overriding finish.
                finish();
            }

        } else {// 统一分拣  action 采用 PGroupLogic.ACTION_PGFEO_***  来处理分拣回调操作 

            if (PGroupLogic.ACTION_PGFEO_CREATE_PGFEOGROUP.equals(action)) {// 快捷群创建成功

                handleCreatePGFEOGroupResult(extras);

            } else if (PGroupLogic.ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO.equals(action)) {//查询群发规成功

                handleSearchPGFEOGroupCertificateNoResult(extras);

            } else if (PGroupLogic.ACTION_PGFEO_ENTER_PGFEOGROUP_INFO_UI_NOTIFY.equals(action)) {// 进入成员进入群信息页面接口通知

                handleEnterPGFEOGroupInfoUINotify(extras);

            } else if (PGroupLogic.ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI_NOTIFY.equals(action)) {// 群信息页面成员退出快捷群接口通知

                handleQuitPGFEOGroupInfoUINotify(extras);

            } else if (PGroupLogic.ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI.equals(action)) {// 群信息页面退出快捷群接口成员收到通知之后的回调

                // The quit request completed; closing through super.finish avoids this class's
                // finish and so a second quit request.
                super.finish();

            }else if(PGroupLogic.ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP.equals(action)){//快捷申请加入群

                handleRequestJoinFastPGroup(extras);
                
            }
        }
    }

    /**
     * status code 分拣总入口 
     * return boolean 明确告诉调用者 是否拦截处理执行  return true 表示拦截客户端处理返回
     * */
    private boolean handleStatusCode(int statusCode, String action) {

        // 客户端协议报文异常code
        if (handleNativeStatusCode(statusCode)) {
            // Client-side failure codes are handled first and always intercept, after their own
            // toast.
            return true;
        }

        // statusCode 等于 200 客户端不需要弹出服务器错误提示
        if (statusCode == 200) {
            // 200 is not an error: returning false lets the caller dispatch the result normally.
            return false;
        }

        // 分拣处理
        int tagId = -1;
        // Per-action mapping from server status to a hint string; a code not listed for the action
        // keeps tagId at -1 and falls through to the generic server-error hint.
        if (PGroupLogic.ACTION_PGFEO_CREATE_PGFEOGROUP.equals(action)) {// 快捷群创建异常提示分拣处理
            switch (statusCode) {
            case 403://用户不是飞信用户
                tagId = R.string.hint_not_prinofen_user;
                break;
            case 409://超级群主最多建群数量
                tagId = R.string.hint_super_admin_number_limit;
                break;
            case 522://超群群主当天建群数量超出今天的上限
                tagId = R.string.hint_over_create_pgroup_count;
                break;
            case 440://非客户端用户建群

                tagId = R.string.hint_not_mobile_user_not_create_pgroup;
                break;
            case 401:
                tagId = R.string.hint_create_pgfeogroup_401_error;
                break;
            case 405:
                tagId = R.string.hint_no_use_certificate_no;
                break;

            }

        } else if (PGroupLogic.ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO.equals(action)) {// 查询群发规异常提示分拣处理
            switch (statusCode) {
            case 404://群为找到
                tagId = R.string.hint_not_fount_pgroup;
                break;
            case 401:
                tagId = R.string.hint_get_certificate_no_401_error;
                break;
            case 405:
                tagId = R.string.hint_no_use_certificate_no;
                break;
                
            }
        } else if (PGroupLogic.ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI.equals(action)) {// 退出快捷群群信息异常提示分拣处理
            switch (statusCode) {
            case 404:
                tagId = R.string.hint_not_found_certificate_no;
                break;

            }
        } else if (PGroupLogic.ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP.equals(action)) {// 快捷群申请异常提示分拣处理
            // Two codes skip the toast: 461 returns false and is dispatched like success, so the
            // user goes on to the conversation, while 202 is intercepted silently and the screen
            // closes.
            switch (statusCode) {
            case 461:
                return false;
            case 202:
                return true;

            case 523:
                tagId = R.string.hint_pgroup_diable_apply;
                break;
            case 522://入群通知最大限制
                tagId = R.string.textview_pgroup_info_join_send_max_limit;
                break;
            case 520://群成员数量已达上限
                tagId = R.string.hint_pgroup_members_number_limit;
                break;
            case 416://群冻结
                tagId = R.string.textview_pgroup_freeze;
                break;
            case 409:
                tagId = R.string.hint_apply_join_pgroup_409_error;
                break;
            case 403://群状态不正常
                tagId = R.string.hint_pgroup_status_disable;
                break;
            case 404://群未找到
                tagId = R.string.hint_apply_pgroup_not_exist;
                break;
            case 405:
                tagId = R.string.hint_apply_join_pgroup_405_error;
                break;
            case 401://招呼语存在敏感词
                tagId = R.string.hint_exist_sensitive_words;
                break;

            }

        }

        // 其它 统称服务器异常
        if (tagId == -1) {
            // Example: a quit request answered with 500 matches no case, so the generic
            // server-error toast is used.
            tagId = R.string.dg_toast_server_error;
        }
        
        // Every path reaching here shows one long toast and reports the code as intercepted.
        DialogToasts.makeToastFromResource(mContext, tagId, Toast.LENGTH_LONG).show();
        return true;

    }

    /**
     * 客户端对服务器的请求抛出异常处理
     */
    private boolean handleNativeStatusCode(int statusCode) {
        
        // Negative codes are client-side failures: -104, -101, -1 and -100 all show the network
        // hint, and -102 shows the send-failed hint. Any other code returns false so the server
        // mapping continues.
        switch (statusCode) {
        case -104:
        case -101:
        case -1:
            DialogToasts.makeToastFromResource(mContext, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG)
                    .show();
            break;
        case -102:
            DialogToasts.makeToastFromResource(mContext, R.string.nativecode_error_toast_request_send_failed,
                    Toast.LENGTH_LONG).show();

            break;
        case -100:
            DialogToasts.makeToastFromResource(mContext, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG)
                    .show();
            break;
        default:
            return false;
        }

        return true;
    }

    /** 请求加入快捷群结果回调解析处理 */
    private void handleRequestJoinFastPGroup(Bundle extras) {
        // The join result needs no parsing; success moves straight to the conversation screen,
        // which also closes this one.
        enterPGroupConversationUI();
    }

    /** 群信息页面成员退出群解析处理 */
    private void handleQuitPGFEOGroupInfoUINotify(Bundle extras) {
        String pgroupUri = extras.getString(GroupExtras.DGROUP_URI);
        // Only notices for the group shown here are applied; while mPGroupUri is still null every
        // notice is dropped.
        if (mPGroupUri != null && mPGroupUri.equals(pgroupUri)){
            
            String memberUri = extras.getString(GroupMemberExtras.MEMBER_URI);
            ArrayList<PGFEOGetGroupMembersGroupRsp> members = new  ArrayList<PGFEOGetGroupMembersGroupRsp> ();
            // The entry carries only the member URI, which is all the DELETE fill is given to
            // identify who left.
            PGFEOGetGroupMembersGroupRsp  member = new PGFEOGetGroupMembersGroupRsp();
            member.setUri(memberUri);
            members.add(member);
            mMemberAdapter.fillMembers(members, FillMode.DELETE);
        }
    }


    /** 群信息页面成员进入群解析处理 */
    private void handleEnterPGFEOGroupInfoUINotify(Bundle extras) {
        String pgroupUri = extras.getString(GroupExtras.DGROUP_URI);
        // Same group filter as the quit notice.
        if (mPGroupUri != null && mPGroupUri.equals(pgroupUri)){
            
            String memberUri = extras.getString(GroupMemberExtras.MEMBER_URI);
            String nickName = extras.getString(GroupMemberExtras.MEMBER_NICKNAME);
            int userId = extras.getInt(GroupMemberExtras.MEMBER_USERID);
            
            ArrayList<PGFEOGetGroupMembersGroupRsp> members = new ArrayList<PGFEOGetGroupMembersGroupRsp> ();
            PGFEOGetGroupMembersGroupRsp member = new PGFEOGetGroupMembersGroupRsp();
            member.setIicnickname(nickName);
            member.setUri(memberUri);
            member.setUserId(userId);
            // Portrait CRC comes from the local contact table, or -1 when that user has no contact
            // row.
            member.setCrc(getPortraitCRC(userId));
            members.add(member);
            
            mMemberAdapter.fillMembers(members, FillMode.ADD);
        }
    }

    /** 根据群发规加入群解析处理 */
    private void handleSearchPGFEOGroupCertificateNoResult(Bundle extras) {
        // 更新UI 
        mCertificateNo = extras.getString(GroupExtras.PGROUP_CERTIFICATENO);
        // The search result supplies both values the rest of the screen keys on; initView then
        // shows the group layout and enables the enter button when the number is non-empty.
        mPGroupUri = extras.getString(GroupExtras.DGROUP_URI);
        
        initView(mCertificateNo);
    }


    /**创建群结果回调 解析处理 */
    private void handleCreatePGFEOGroupResult(Bundle extras) {

        // 更新UI
        mCertificateNo = extras.getString(GroupExtras.PGROUP_CERTIFICATENO);
        // Same update as the search result: number and URI are stored and initView switches
        // layouts.
        mPGroupUri = extras.getString(GroupExtras.DGROUP_URI);
        
        initView(mCertificateNo);

    }



    /**
     * 快捷群号在显示时中间每间隔两个空格
     * @param certificateNo
     * @return
     */
    private String handlerCertificateNo(String certificateNo) {
        // Puts two spaces between characters but none after the last, e.g. "1234" becomes "1  2  3
        // 4", 10 characters. Callers only pass non-empty strings.
        int len = certificateNo.length();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            sb.append(certificateNo.charAt(i));
            if (i < len - 1) {
                sb.append("  ");
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Logs grid and first-cell heights on every click, before the click itself is handled.
        printMemberItemHeightsInfo();

        if (v.getId() == R.id.btn_goto_pgroup) {
            
            // A joiner must first apply to join; in the other modes the user already belongs to
            // the group and enters directly.
            if(mFromType == FromType.PGFEOGROUP_JOIN){
                
                String nickName = getNickName();
                requestJoinFastPGroup(mPGroupUri, nickName, mCertificateNo);
                
            }else{
                
                enterPGroupConversationUI();
                
            }
            
            
        }else if(v.getId() == R.id.iv_member_page_down_layout){
            // Clicks land on the container, not on the image itself.
            pageDown();
        }
    }

    // 向下翻一页
    private void pageDown() {
        // Fires the image's own click handling before scrolling.
        mIvPageDown.performClick();
        
        int itemCount = mGridViewMember.getChildCount();
        View lastChild = mGridViewMember.getChildAt(itemCount - 1);
        if(lastChild != null){
            // The first-visible position is read from the tag of the last visible child; a tag of
            // 0 means no scroll happens.
            int firstVisiblePos = (Integer) lastChild.getTag(R.id.first_visible_position);
            if(firstVisiblePos != 0){
                // Jumps nine positions past that, the same nine used in initIvPageDown's
                // visibility test; e.g. a tag of 3 scrolls to position 12.
                int selectItem = firstVisiblePos + 9;
                
                mGridViewMember.smoothScrollToPosition(selectItem);
                
                // 延时刷新向下翻页按钮
                final Handler handler = new Handler();
                // Visibility is re-checked after 100 ms, and again by the scroll listener when the
                // smooth scroll settles.
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        initIvPageDown(0);
                        
                    }
                }, 100);
                
            }
        }
        
    }

    private void addTestMemberInfoData() {
        // 模拟列表数据
        ArrayList<PGFEOGetGroupMembersGroupRsp> list = new ArrayList<PGFEOGetGroupMembersGroupRsp>();
        // Appends eight entries, each a fresh getSelf result, so their names end in 1 through 8
        // without the suffixes piling up.
        for (int i = 1; i < 9; i++) {
            // 获取头像
            PGFEOGetGroupMembersGroupRsp self = getSelf();
            self.setIicnickname(self.getIicnickname() + i);
            list.add(self);
        }

        mMemberAdapter.fillMembers(list, FillMode.ADD);

    }

    /** 群成员数据显示列表成员Item高度显示打印 */
    private void printMemberItemHeightsInfo() {
        int itemCount = mGridViewMember.getChildCount();
        String msg = "printMemberItemHeightsInfo()  GridViewMember height:" + mGridViewMember.getHeight()
                + "  member item number:" + itemCount;
        // With no child views only the grid height and a count of 0 are logged.
        if (itemCount != 0) {
            View memberItem = mGridViewMember.getChildAt(0);
            View memberIco = memberItem.findViewById(R.id.iv_member_ico);

            msg += "member item layout height:" + memberItem.getHeight() + " member item ico height:"
                    + memberIco.getHeight();
        }
        PrinofenLog.log(tag, msg);
    }

    /**进入群信息页面*/
    private void enterPGroupConversationUI() {
        Intent intent = new Intent(this, PGroupConversationActivity.class);
        intent.putExtra("CONVERSATION_ISNEEDBACK", true);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mPGroupUri);
        startActivity(intent);

        // 快捷群创建结束退出创建页面
        // 获取父activity的hashCode
        int firstActivityHashCode = getIntent().getIntExtra(ConversationFinishExtras.FINISH_ACTIVITY_HASHCODE, 0);
        // A hash code of 0, the default when the extra is absent, means there is no earlier screen
        // to close; otherwise the cached activity with that hash code, if still cached, is
        // finished as well.
        if (firstActivityHashCode != 0) {
            // 在activity缓存中找到该页面，并结束掉
            Activity prevActivity = App.getInstance().getCachedActivity(firstActivityHashCode);
            if (null != prevActivity) {
                prevActivity.finish();
            }
        }

        // In join mode this finish also sends the quit request for this screen.
        finish();
        
    }


    /**
     * 创建快捷群
     * @param pGroupLocation 
     * */
    public void createFastPGroup(String pGroupLocation) {
        // The request carries the coordinates and a derived group name; its result returns through
        // onBaseActivityResult under the same action.
        Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_CREATE_PGFEOGROUP);
        intent.putExtra(GroupExtras.PGROUP_LOCATION, pGroupLocation); 
        
        String pGroupName = getPGroupName();
        intent.putExtra(GroupExtras.DGROUP_NAME, pGroupName);

        sendAction(intent, new ActionCallback() {
            public void callback(Intent intent) {
                onBaseActivityResult(intent);
            }
        });

    }


    /**
     * desc:获取群名字，规则：取自己的昵称后加'的群',若昵称为空，取手机号码，若手机号码为空，取fetion号码
     */
    private String getPGroupName() {

        // Falls back from nickname to mobile number to the sid column, then appends a suffix. The
        // fixed default survives only when the query throws, yields no cursor or finds no row; if
        // the row exists but all three columns are empty, the empty or null last value is returned
        // without the suffix.
        String[] projection = { "nick_name", "mobile_no", "sid" };
        String pGroupName = "我的群";

        Cursor cursor = null;

        try {
            // Looks up the current account's row in the user table by _ID.
            cursor = getContentResolver().query(ProviderUris.userUri, projection, BaseColumns._ID + "=?", new String[] { String.valueOf(Account2.getUserId()) },
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {

                    pGroupName = cursor.getString(cursor.getColumnIndex("nick_name"));
                    if (TextUtils.isEmpty(pGroupName)) {
                        pGroupName = cursor.getString(cursor.getColumnIndex("mobile_no"));
                    }

                    if (TextUtils.isEmpty(pGroupName)) {
                        pGroupName = cursor.getString(cursor.getColumnIndex("sid"));
                    }

                    if (!TextUtils.isEmpty(pGroupName)) {
                        pGroupName += "的群";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pGroupName;
    }    

    /**
     * 通过群发规 快速加入群
     * @param pGroupUri,群URI
     * @param location,设置的地理位置
     * */
    public void openFastJoinPGroup(String pGroupUri, String location) {

        // Sends the group URI and coordinates; the reply, handled in
        // handleSearchPGFEOGroupCertificateNoResult, supplies the certificate number.
        Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO);
        intent.putExtra(GroupExtras.DGROUP_URI, pGroupUri);
        intent.putExtra(GroupExtras.PGROUP_LOCATION, location);
        sendAction(intent, new ActionCallback() {
            public void callback(Intent intent) {
                onBaseActivityResult(intent);
            }
        });

    }

    /**进行地址信息查询*/
    public void searchLocation(){
        // The location arrives asynchronously; a null fix only shows a toast, leaving the waiting
        // layout and disabled button in place.
        LocationUtils.fetchLocation(new LocationCallback() {
            @Override
            public void onNotify(BDLocation location) {
                if (location == null) {
                    DialogToasts.makeToastFromResource(mContext, R.string.hint_search_location_fail, Toast.LENGTH_LONG).show();
                } else {
                    // Formatted as longitude then latitude, e.g. "120.5,30.25".
                    String pGroupLocation = location.getLongitude() + "," + location.getLatitude();
                    // Re-reads the URI from the intent to choose create versus open, matching the
                    // choice bindData made.
                    String pGroupUri = getIntent().getStringExtra(GroupExtras.DGROUP_URI);
                    if(pGroupUri == null){
                        //创建快捷群
                        createFastPGroup(pGroupLocation);
                    }else{
                        //加入快捷群
                        openFastJoinPGroup(pGroupUri, pGroupLocation);
                    }
                }
                
            }
        });
    }

    /**
     * desc:获取当前用户的昵称，规则：取自己的昵称，若昵称为空，取手机号码，若手机号码为空，取fetion号码
     */
    public String getNickName() {

        // Same fallback chain as getPGroupName but without the suffix; the fixed default is kept
        // only when no row is read, and a row with all three columns empty returns the last,
        // possibly null, value.
        String[] projection = { "nick_name", "mobile_no", "sid" };
        String nickName = "我的"; // default
        Cursor cursor = null;

        try {
            cursor = getContentResolver().query(ProviderUris.userUri, projection, BaseColumns._ID + "=?", new String[] { String.valueOf(Account2.getUserId()) },
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {

                    nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = cursor.getString(cursor.getColumnIndex("mobile_no"));
                    }

                    if (TextUtils.isEmpty(nickName)) {
                        nickName = cursor.getString(cursor.getColumnIndex("sid"));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return nickName;
    }

    // 群信息页面快捷群退出接口回调处理
    public void quitPGFEOGroupUI(String pGroupUri ,String certificateNo) {

        // Called from finish in join mode; a failure reply is routed in onBaseActivityResult so
        // that only super.finish runs.
        Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI);
        intent.putExtra(GroupExtras.DGROUP_URI, pGroupUri);
        intent.putExtra(GroupExtras.PGROUP_CERTIFICATENO, certificateNo);
        sendAction(intent, new ActionCallback() {
            public void callback(Intent intent) {
                onBaseActivityResult(intent);
            }
        });
    }

    // 群信息页面快捷群申请接口回调处理
    public void requestJoinFastPGroup(final String pGroupUri, String nickName, String certificateNo) {

        // Sends URI, number and nickname; a success reply, or status 461, leads to the
        // conversation screen.
        Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP);
        intent.putExtra(GroupExtras.DGROUP_URI, pGroupUri);
        intent.putExtra(GroupExtras.PGROUP_CERTIFICATENO, certificateNo);
        intent.putExtra(UserInfoExtras.USERINFO_NICK_NAME, nickName);
        sendAction(intent, new ActionCallback() {
            public void callback(Intent intent) {
                onBaseActivityResult(intent);
            }
        });

    }

    /**
     * Builds the current user's member entry from the user table; returns null when no row is
     * found or the query throws, and closes the cursor in every case.
     */
    public PGFEOGetGroupMembersGroupRsp getSelf() {
        String[] columns = new String[] { "uri", BaseColumns._ID, "nick_name", "portrait_crc" };
        String selection = BaseColumns._ID + "=?";
        String selectArgs[] = new String[] { String.valueOf(Account2.getUserId()) };
        Cursor cursor = null;
        PGFEOGetGroupMembersGroupRsp self = null;
        try {
            cursor = getContentResolver().query(ProviderUris.userUri, columns, selection, selectArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                self = new PGFEOGetGroupMembersGroupRsp();
                int crc = cursor.getInt(cursor.getColumnIndex("portrait_crc"));
                int userId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                String uri = cursor.getString(cursor.getColumnIndex("uri"));
                String name = cursor.getString(cursor.getColumnIndex("nick_name"));
                self.setUri(uri);
                self.setIicnickname(name);
                self.setUserId(userId);
                self.setCrc(crc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return self;
    }

    public int getPortraitCRC(int userId) {
        // Returned unchanged when no contact row matches or the query fails.
        int crc = -1;
        Cursor cursor = null;

        try {
            String[] columns = { "portrait_crc" };
            String where = "user_id = ?";
            String[] values = { "" + userId };

            cursor = getContentResolver().query(ProviderUris.contactUri, columns, where, values, null);

            if (cursor != null && cursor.moveToFirst()) {
                crc = cursor.getInt(cursor.getColumnIndex("portrait_crc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return crc;
    }

    /** 进入快捷群信息收发进入退出接口通知广播接收者 */
    private class EnterQuitPGFEOGroupReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Enter and quit notices share the entry point of request callbacks; unless they carry
            // a status code it reads as 0 and they are dispatched directly.
            onBaseActivityResult(intent);
            
        }
        
    }
    
    /** GroupView布局参数设置 */
    private class MemberOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        
        // 群成员列表GridView 初始化化 高度，Margin等属性值
        boolean initViewsSizeAndMargin;

        /**
         * Runs in stages: passes before the grid has a height are ignored; the first pass with a
         * height applies scaled margins, which triggers another layout; the next pass sizes the
         * cells and removes this listener, so later layouts do not repeat the work.
         */
        @Override
        public void onGlobalLayout() {
            
            if (mGridViewMember.getHeight() == 0) {
                return;
            }
            if (!initViewsSizeAndMargin) {
                
                initViewsSizeAndMargin();  
                initViewsSizeAndMargin = true;
            }else{
                
                // Example: a grid 900 px high at density 2 gives (900 - 0 - 120) / 3 = 260 px per
                // cell.
                int memberItemHeight = getMemberItemHeight();
                mMemberAdapter.setMemberItemHeight(memberItemHeight);
                
                // With no cells yet the icon size is left unset, but the listener is still removed
                // below.
                if (mGridViewMember.getChildCount() > 0) {
                    
                    // findViewById returns the first name label in the grid, whose height stands
                    // in for every cell's label.
                    View tvMemberName = mGridViewMember.findViewById(R.id.tv_member_name);
                    // 计算成员图标的高度
                    int memIcoSize = memberItemHeight - tvMemberName.getHeight()
                            - (int) (18 * DensityUtil.getDensity(PGFEOGroupInfoActivity.this));
                    // Icon size is the cell height less the name label and 18 dp; a 260 px cell
                    // with a 40 px label at density 2 gives 260 - 40 - 36 = 184 px.
                    mMemberAdapter.setMemIcoHeight(memIcoSize);
                    
                    setMemberItemViewsHeight(memIcoSize, memberItemHeight);
                    mMemberAdapter.notifyDataSetChanged();
                    
                }
                
                // 布局完成后清除 GlobalLayoutListener
                mGridViewMember.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }


        private int getMemberItemHeight() {
            // Three rows share the grid height after a 60 dp reserve; the spacing term is
            // multiplied by 0, so it contributes nothing.
            int spacingW = (int) (0 * DensityUtil.getDensity(PGFEOGroupInfoActivity.this));
            return (int) ((mGridViewMember.getHeight() - spacingW - 60 * DensityUtil.getDensity(PGFEOGroupInfoActivity.this)) / 3);
        }

        /**
         * 研发设置 群成员显示 修改得布局 用于 适配
         **/
        private void initViewsSizeAndMargin() {
            // 初始化获取显示调整比例
            Display display = getWindowManager().getDefaultDisplay();
            int defaultDisplayHeight = display.getHeight();

            // Margins scale against a 1280 px reference height, e.g. a 1920 px display gives 1.5,
            // so the 50 px top margin below becomes 75 px.
            float mHeightScaleRate = defaultDisplayHeight / 1280.0f;

            // 群发规
            LinearLayout.LayoutParams mLayoutCertificateNo = (LinearLayout.LayoutParams) mTextViewCertificateNo.getLayoutParams();
            // The casts assume each view's parent layout type; new params are created only when a
            // view has none.
            if (mLayoutCertificateNo == null) {
                mLayoutCertificateNo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            mLayoutCertificateNo.topMargin = (int) (50 * mHeightScaleRate);

            mTextViewCertificateNo.setLayoutParams(mLayoutCertificateNo);

            // 群发规下面提示信息
            LinearLayout.LayoutParams mLayoutHintInfoAfter = (LinearLayout.LayoutParams) mTextViewHintInfoAfter.getLayoutParams();
            if (mLayoutHintInfoAfter == null) {
                mLayoutHintInfoAfter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            mLayoutHintInfoAfter.topMargin = (int) (44 * mHeightScaleRate);
            mLayoutHintInfoAfter.bottomMargin = (int) (34 * mHeightScaleRate);
            mTextViewHintInfoAfter.setLayoutParams(mLayoutHintInfoAfter);

            // Gridview 调整Margin
            RelativeLayout.LayoutParams mLayoutGridView = (RelativeLayout.LayoutParams) mGridViewMember.getLayoutParams();
            if (mLayoutGridView == null) {
                mLayoutGridView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            mLayoutGridView.leftMargin = (int) (50 * mHeightScaleRate);
            mLayoutGridView.rightMargin = (int) (50 * mHeightScaleRate);
            mLayoutGridView.topMargin = (int) (34 * mHeightScaleRate);
            mGridViewMember.setLayoutParams(mLayoutGridView);
            // Spacing scales with the same ratio; together with the margins it sets the grid
            // height that getMemberItemHeight later divides.
            mGridViewMember.setVerticalSpacing((int) (30 * mHeightScaleRate));// 垂直间距

            // 向下翻页按钮
            LinearLayout.LayoutParams mLayoutIvPageDown = (LinearLayout.LayoutParams) mIvPageDown.getLayoutParams();
            if (mLayoutIvPageDown == null) {
                mLayoutIvPageDown = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            mLayoutIvPageDown.topMargin = (int) (25 * mHeightScaleRate);
            mLayoutIvPageDown.bottomMargin = (int) (25 * mHeightScaleRate);
            mLayoutIvPageDown.leftMargin = (int) (40 * mHeightScaleRate);
            mLayoutIvPageDown.rightMargin = (int) (40 * mHeightScaleRate);
            mIvPageDown.setLayoutParams(mLayoutIvPageDown);

            RelativeLayout.LayoutParams mLayoutButton = (RelativeLayout.LayoutParams) mBtnEnterPGroupConversation.getLayoutParams();
            if (mLayoutButton == null) {
                mLayoutButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }

            mLayoutButton.bottomMargin = (int) (58 * mHeightScaleRate);
            mLayoutButton.leftMargin = (int) (70 * mHeightScaleRate);
            mLayoutButton.rightMargin = (int) (70 * mHeightScaleRate);

            mBtnEnterPGroupConversation.setLayoutParams(mLayoutButton);

        }

        private void setMemberItemViewsHeight(int memIcoSize, int memberItemHeight) {
            // Drops the current cells without requesting a layout, so they are rebuilt from the
            // adapter after notifyDataSetChanged.
            mGridViewMember.removeAllViewsInLayout();
        }
    }
    
    @Override
    public void onMemberChange() {
        // Re-evaluates the page-down control whenever the adapter reports a membership change,
        // such as after an enter or quit notice.
        initIvPageDown(0);
    }
    
    
    /**
     * Shows the page-down control only when at least 10 members exist and first visible + i + 9
     * still lies inside the list; e.g. with 12 members and the first visible at 0, 9 < 12 shows
     * it, while first visible at 3 gives 12 and hides it. INVISIBLE keeps its space in the layout,
     * and every caller passes 0 for i.
     */
    private void initIvPageDown(int i){
        // Guards calls arriving before initViews has created the adapter.
        if(mMemberAdapter == null){
            return;
        }
        
        int totalCount = mMemberAdapter.getCount();
        View firstVisibleChild = mGridViewMember.getChildAt(0);
        // With no children yet the list is taken to be at its top.
        int firstVisiblePos = 0;
        if(firstVisibleChild != null){
            firstVisiblePos = (Integer) firstVisibleChild.getTag(R.id.first_visible_position);
        }
        
        if (totalCount >= 10 && (firstVisiblePos + i + 9) < totalCount) {
            mIvPageDownContainer.setVisibility(View.VISIBLE);
        }else{
            mIvPageDownContainer.setVisibility(View.INVISIBLE);
        }
        
    }
}
