/*
 * Shows one help post with its replies and lets the user reply, vote on replies, accept or delete
 * a reply, delete their own post or report someone else's. onCreate reads the post from the
 * intent, or from the manager's broadcast cache when opened from a broadcast. It draws that copy
 * at once through initDetailHelpUI, then asks BesideHelpManager for the server copy. Each network
 * action hands the manager an inner listener; most listeners replace mHelpItemData with the
 * returned copy and redraw, so mHelpItemData and mReplayList are the shared state. Clicks from the
 * title bar, the dialogs and the reply rows all come back into one onClick that branches on the
 * view id.
 */
package com.obvalin.beside.ui.activity.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.BesideHelpReplyItem;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpPersonInfo;
import com.obvalin.beside.ui.activity.broadcast.ReportBroadcastActivity;
import com.obvalin.beside.ui.adapter.BesideHelpReplyAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.GetPrinofenPersonInfoDialog;
import com.obvalin.beside.ui.dialog.HelpDetailMoreDialog;
import com.obvalin.beside.ui.dialog.HelpSettingDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.BesideHelpHeaderLayout;
import com.obvalin.beside.ui.view.BesideHelpReplyFragment;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HelpDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        BesideHelpReplyFragment.HelpReplyOnClickListener {
    /**
     * Used as the log tag and also sent as the "classname" extra by goToReport.
     */
    private String TAG = HelpDetailActivity.class.getSimpleName();
    /** 帮助信息对象的Extra值 */
    public static String EXTRA_HELP_INFO = "extra_help_info";
    /** 帮助id的Extra值 */
    public static String EXTRA_HELP_HID = "extra_help_id";
    /**
     * goToReport puts the poster's userid under this key, next to the post's hid under
     * EXTRA_HELP_HID.
     */
    public static String EXTRA_HELP_USERID = "extra_help_uid";
    /**
     * Read only when the intent carried no HelpItemData; its long value then becomes hid, or 0
     * when the extra is absent.
     */
    public static String HELP_HID = "help_hid";
    private BesideHelpManager mBesideHelpManager;
    /**
     * Three progress dialogs share one style and layout and differ only in their message. Each
     * request shows its own dialog, and only that request's listener dismisses it.
     */
    private ProgressDialogF mProgressDialog;
    private ProgressDialogF mProgressDialogDelete;
    private ProgressDialogF mProgressDialogAccpet;
    /**
     * The same list object is handed once to the reply adapter. It must be refilled in place, with
     * clear and addAll, for notifyDataSetChanged to show the new rows.
     */
    private List<BesideHelpReplyItem> mReplayList;
    private BesideHelpReplyAdapter mReplyAdapter;
    /**
     * The post currently shown; helpItemDatas.get(0) is the post record read everywhere below.
     * Most listeners swap in the server's returned copy, and the next request is then sent with
     * that copy.
     */
    public HelpItemData mHelpItemData;
    /** 详细页内部处理使用对象 */
    private BesideHelpItemData mBesideHelpItemData;
    /**
     * Context for the toasts in the delete-post callbacks, which run inside anonymous listener
     * classes.
     */
    private Activity mActivity;
    /**
     * Per-reply menu, rebuilt by each showCommentPopMenu; hideMoreDialog closes it at the start of
     * every onClick.
     */
    private HelpDetailMoreDialog mMoreDialog;
    /**
     * Title-bar menu, rebuilt by each showMoreMenu; the report button dismisses it when the post
     * is the user's own.
     */
    private HelpSettingDialog mMenuDialog;
    private BesideHelpReplyFragment mReplyFragment;
    /**
     * Turns true once the adapter has been created, so later redraws reuse the adapter and only
     * refill mReplayList.
     */
    private boolean isFirst;
    /**
     * True when the post's userid equals Account.getUserId(). It selects the title menu's contents
     * and decides what its check-info and report buttons do.
     */
    private boolean isOwn;
    private LinearLayout layoutNoData;
    private TextView tvNoData;
    private BesideHelpHeaderLayout headerLayout;
    private boolean isAdopt;
    /**
     * Set to false only when the post's isreader is 1. While false and replies exist,
     * initDetailHelpUI scrolls to the last reply.
     */
    private boolean isReader;
    /**
     * Post id sent with every server load, taken from mHelpItemData.hid or else the HELP_HID
     * extra.
     */
    private long hid;
    public CustomListView lvHelp;
    /**
     * Footer added in onCreate and removed by DetailHelpLoadDataListener on both success and
     * failure.
     */
    private View mFootView;
    private InputMethodManager mInputMethodManager;
    private GetPrinofenPersonInfoDialog mGetInfoDialog;
    /**
     * Local copy of the keyboard height measured by the layout listener below.
     */
    private int mboardHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_help_detail_layout);
        mActivity = this;
        mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mReplayList = new ArrayList<BesideHelpReplyItem>();
        // May be null when the extra is missing. initDetailHelpUI then returns early, and hid
        // falls back to the HELP_HID extra.
        mHelpItemData = (HelpItemData) getIntent().getSerializableExtra(EXTRA_HELP_INFO);

        // When true, the intent's post is replaced by a cached entry looked up from its first
        // helpItemDatas element, if one is found. The flag is also passed on every server load.
        fromBroad = getIntent().getBooleanExtra("from_broadcast", false);
        if (fromBroad) {
            if (mHelpItemData.helpItemDatas != null && mHelpItemData.helpItemDatas.size() > 0) {
                HelpItemData data = mBesideHelpManager.loadHelpFromBroadcastCache(mHelpItemData.helpItemDatas.get(0));
                if (data != null) {
                    mHelpItemData = data;
                }
            }
        }
        if (mHelpItemData == null) {
            hid = getIntent().getLongExtra(HELP_HID, 0);
        } else {
            hid = mHelpItemData.hid;
        }
        // The keyboard height is kept app-wide in BesideInitUtil, so it is measured only while
        // that value is still 0.
        mProgressDialog = new ProgressDialogF(this, R.style.beside_help_dialog_style, R.layout.beside_dialog_help_sending);
        mProgressDialog.setMessage(getString(R.string.beside_help_reply_sending));
        mProgressDialogDelete = new ProgressDialogF(this, R.style.beside_help_dialog_style, R.layout.beside_dialog_help_sending);
        mProgressDialogDelete.setMessage(getString(R.string.beside_help_dialog_deleting));
        mProgressDialogAccpet = new ProgressDialogF(this, R.style.beside_help_dialog_style, R.layout.beside_dialog_help_sending);
        mProgressDialogAccpet.setMessage(R.string.beside_publish_help_accept);


        // Measures the keyboard once. A hidden part of the root view taller than 200 px counts as
        // the keyboard. For example, root 1920, visible frame 60..1100 gives visible 1040 and diff
        // 880, which is stored. Smaller gaps count as no keyboard.
        if (BesideInitUtil.getBesideInitUtilInstance().mKeyboardHeight == 0) {
            getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Re-checked on each layout pass, because the listener stays
                            // registered and must stop writing once a height is known.
                            if (BesideInitUtil.getBesideInitUtilInstance().mKeyboardHeight == 0) {
                                Rect r = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                int visibleHeight = r.bottom - r.top;
                                int diff = getWindow().getDecorView().getRootView().getHeight()
                                        - visibleHeight;
                                if (diff > 200) {
                                    mboardHeight = diff;
                                    BesideInitUtil.getBesideInitUtilInstance().mKeyboardHeight = diff;

                                    LogSystem.d(TAG, "--->> Keyboard Size=" + mboardHeight);
                                }
                            }
                        }
                    });
        }

        layoutNoData = (LinearLayout) this.findViewById(R.id.layout_favor_no_data_id);
        tvNoData = (TextView) this.findViewById(R.id.textview_favor_no_data_id);
        // Header and footer are added here, before initDetailHelpUI calls setAdapter; older
        // ListView versions require that order.
        mFootView = getLayoutInflater().inflate(R.layout.beside_help_detail_listview_foot, null);
        lvHelp = (CustomListView) this.findViewById(R.id.listview_favor_id);
        // Only pull-from-start is enabled; a pull reloads the post through the refresh listener
        // below.
        lvHelp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvHelp.addFooterView(mFootView);
        mReplyFragment = (BesideHelpReplyFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_help_reply_id);
        headerLayout = new BesideHelpHeaderLayout(this, -1L);
        lvHelp.addHeaderView(headerLayout);
        lvHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Header rows come first, so the reply index is the position minus the header
                // count. A header tap gives a negative index and passes null as the reply hint.
                int index = position - lvHelp.getHeaderViewsCount();
                BesideHelpReplyItem item1 = null;
                if (mReplayList.size() > 0 && index >= 0) {
                    item1 = mReplayList.get(index);
                }
                mReplyFragment.ChangeDefaultReplyHint(item1);
                LogSystem.d(TAG, "--->> onItemClick index=" + index);
                final int length = mReplayList.size();
                // Tapping one of the last two replies switches to adjustResize. After 500 ms, once
                // the keyboard and resized layout have settled, it scrolls the row relative to the
                // reply fragment's Y. Example: fragment Y 1000, row Y 700, row top 700 and height
                // 150 give 300 + 700 - 150 = 850 as the top offset.
                if (index == length - 1 || index == length - 2) {

                    LogSystem.d(TAG, "length" + length + "index" + index);
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            float height = mReplyFragment.getView().getY() - view.getY();
                            LogSystem.d(TAG, "------height = " + height + "------");
                            int heightInt = (int) height + view.getTop() - view.getHeight();
                            LogSystem.d(TAG, "------left = " + heightInt + "------"
                                    + "view.getHeight()" + view.getHeight());
                            lvHelp.setSelectionFromTop(position, heightInt);

                        }
                    }, 500);
                } else {
                    LogSystem.d(TAG, "length" + length + "index" + index);
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // Other rows are placed from the screen height. Example: 1920 - (title 144 +
                    // (input 120 + keyboard 800)) - row 150 = 706 px from the top, so the row ends
                    // just above the input bar and keyboard. While the stored keyboard height is
                    // 0, the row sits just above the input bar.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int dimensionPixelSize = (int) getResources().getDimension(
                                    R.dimen.beside_titlebar_height);
                            int replyDefault = (int) getResources().getDimension(
                                    R.dimen.beside_help_response_control_height);
                            int left = mScreenHeight
                                    - (dimensionPixelSize + (replyDefault
                                            + BesideInitUtil.getBesideInitUtilInstance().mKeyboardHeight))
                                    - view.getHeight();
                            lvHelp.setSelectionFromTop(position, left);
                        }
                    }, 500);
                }
            }
        });
        // Long press offers deletion only to the post's owner, whose post isown is 1, or the
        // reply's owner, whose reply isown is 1. Header and footer positions fall outside the
        // index range and are ignored.
        lvHelp.getRefreshableView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        int index = position - lvHelp.getHeaderViewsCount();
                        if (index >= 0 && index < mReplayList.size()) {
                            final BesideHelpReplyItem item = mReplayList.get(index);
                            if (mHelpItemData.helpItemDatas.get(0).isown == 1 || item.isown == 1) {
                                int positiveButtonTitle = R.string.ok;
                                AlertDialogF.Builder alertDialogBuidler = new AlertDialogF.Builder(
                                        mContext);
                                alertDialogBuidler.setTitle("确定删除此评论?");
                                alertDialogBuidler.setCancelable(true);
                                alertDialogBuidler.setPositiveButton(positiveButtonTitle,
                                        new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                    int which) {

                                                // The confirm button reports the event, shows the
                                                // delete dialog and sends the request;
                                                // SendDeleteRequest dismisses the dialog later.
                                                BesideInitUtil.reportWrapper(163900039);
                                                mProgressDialogDelete.show();
                                                mBesideHelpManager.sendDeleteRequest(
                                                        new SendDeleteRequest(), item,
                                                        mHelpItemData);

                                            }
                                        });
                                alertDialogBuidler.setNegativeButton(R.string.besidegroup_dialog_clean_cancel,
                                        new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                Dialog dialog = alertDialogBuidler.create();
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();

                            }


                        }
                        // Always consumes the long press, so a normal item click does not follow
                        // it.
                        return true;
                    }
                });
        // A pull reloads the same hid with the same fromBroad flag, through a fresh listener that
        // ends the refresh.
        lvHelp.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mBesideHelpManager.loadDetailHelpFromServer(new DetailHelpLoadDataListener(),
                        mHelpItemData, hid, fromBroad);
            }
        });
        lvHelp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is ACTION_UP; down and up both close the keyboard. Returning false lets
                // the list still scroll and receive clicks.
                if (1 == event.getAction() || event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyBoard(lvHelp);
                    mReplyFragment.getState();
                }
                return false;
            }
        });
        // Cached or intent data is drawn right away, then replaced when the server copy arrives.
        initDetailHelpUI(mHelpItemData);
        mBesideHelpManager.loadDetailHelpFromServer(new DetailHelpLoadDataListener(), mHelpItemData,
                hid, fromBroad);
        // Cached profile of the signed-in user; onHelpReplyOnClick sends a reply only when its
        // nickname and portrait are both non-empty.
        info = mBesideHelpManager.loadUserInfoFromCache(Account.getUserId());
    }

    /**
     * 设置详情页的界面显示
     * 
     * @param helpItemData
     */

    private void initDetailHelpUI(HelpItemData helpItemData) {
        // Without data the adapter is not created yet; the first successful load creates it.
        if (helpItemData == null) {
            return;
        }
        if (helpItemData.helpItemDatas.get(0).userid == Account.getUserId()) {
            isOwn = true;
        }
        // isreader 1 makes isReader false and enables the scroll-to-last-reply step at the end of
        // this method. Any other value makes it true and skips that step.
        boolean ischeck = (helpItemData.helpItemDatas.get(0).isreader == 1);
        if (ischeck) {
            isReader = false;
        } else {
            isReader = true;
        }
        setTitle(String.format(getString(R.string.beside_help_detail_title),
                helpItemData.helpItemDatas.get(0).username));
        mTitleRightView.setVisibility(View.VISIBLE);
        mTitleRightView.setOnClickListener(this);
        // Recomputed in both directions on every redraw, so it follows whichever post copy is
        // current.
        if (helpItemData.helpItemDatas.get(0).userid == Account.getUserId()) {
            isOwn = true;
        } else {
            isOwn = false;
        }
        headerLayout.setHelpItemLayout(helpItemData.helpItemDatas.get(0), helpItemData);
        // The adapter is built once, with the post record of that first call. Later redraws keep
        // this adapter and change only the rows in mReplayList.
        if (!isFirst) {
            mReplyAdapter = new BesideHelpReplyAdapter(this,
                    helpItemData.helpItemDatas.get(0), mReplayList);
            mReplyAdapter.setViewOnClickListener(this);
            lvHelp.setAdapter(mReplyAdapter);
            isFirst = true;
        }
        mBesideHelpItemData = helpItemData.helpItemDatas.get(0);

        if (!mReplayList.isEmpty()) {
            mReplayList.clear();
        }
        // A null reply list is replaced by an empty one, written back into the post record, so the
        // size() calls below and later readers of reply are given a list.
        if (helpItemData.helpItemDatas.get(0).reply == null) {
            helpItemData.helpItemDatas.get(0).reply = new ArrayList<BesideHelpReplyItem>();
        }
        mReplayList.addAll(helpItemData.helpItemDatas.get(0).reply);
        LogSystem.i("adopt", "--->>loadDetailHelpFromServer===============" + helpItemData.helpItemDatas.get(0).isadopt + "=====" + helpItemData.helpItemDatas.get(0).reply.size());
        mReplyAdapter.notifyDataSetChanged();
        // Selecting position reply.size() with one header view lands on the last reply. For
        // example, with 5 replies the header is position 0 and replies are 1..5.
        if (!isReader && helpItemData.helpItemDatas.get(0).reply != null && helpItemData.helpItemDatas.get(0).reply.size() > 0) {
            if (helpItemData.helpItemDatas.get(0).isreader == 0) {
                isReader = true;
            }
            lvHelp.setSelection(helpItemData.helpItemDatas.get(0).reply.size());
        }
    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        // Reports the back action after the base class has handled it.
        BesideInitUtil.reportWrapper(163900007);
    }

    /**
     * Uses the given view's window token; a null view is skipped.
     */
    public void hideSoftKeyBoard(View view) {
        if (view != null)
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftKeyBoard() {
        BesideInitUtil.reportWrapper(163900013);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideSoftKeyBoard
        // does.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is closed before the activity goes away, so it is not left open over the
        // previous screen.
        hideSoftKeyBoard(lvHelp);
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        hideSoftKeyBoard(lvHelp);
        super.onBackPressed();
    }
    /**
     * Callback from the reply fragment's send action. Without a cached profile that has both
     * nickname and portrait, it shows the profile dialog instead of sending.
     */
    @Override
    public void onHelpReplyOnClick(BesideHelpReplyItem replyItem) {
        if (info != null) {
            if (info.nickname != null && !info.nickname.isEmpty()
                    && info.portraituri != null && !info.portraituri.isEmpty()) {
                BesideInitUtil.reportWrapper(163900012);
                hideSoftKeyBoard(lvHelp);
                // Shown before the request; SendHelpReplyDataListener dismisses it on every
                // outcome.
                mProgressDialog.show();
                mBesideHelpManager.sendHelpReplyRequest(new SendHelpReplyDataListener(), replyItem,
                        mHelpItemData);
                return;
            }
        }
        mGetInfoDialog = new GetPrinofenPersonInfoDialog(this, R.style.beside_share_dynamic_dialog_style);
        mGetInfoDialog.setCanceledOnTouchOutside(true);
        mGetInfoDialog.setOnClickListener(this);
        mGetInfoDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Any click first closes an open reply menu, so menu buttons need no dismiss of their own.
        hideMoreDialog();
        int id = v.getId();
        if (id == R.id.beside_view_title_right_id) {
            BesideInitUtil.reportWrapper(163900008);
            showMoreMenu();
        } else if (id == R.id.beside_dialog_help_check_info_id) {
            // On the user's own post this button deletes the post; on others' posts it opens the
            // poster's page with their userid.
            if (isOwn) {
                deletMyHelp();
            } else {
                BesideInitUtil.reportWrapper(163900011);
                Intent intent = new Intent(mContext,
                        MyHelpMainPageActivity.class);
                intent.putExtra("extra_user_id", mHelpItemData.helpItemDatas.get(0).userid);
                mContext.startActivity(intent);
            }
        } else if (id == R.id.beside_dialog_help_report_id) {
            if (isOwn) {
                mMenuDialog.dismiss();
            } else {
                BesideInitUtil.reportWrapper(163900010);
                goToReport(mHelpItemData);
            }
        } else if (id == R.id.beside_dialog_help_check_info_id) {
            BesideInitUtil.reportWrapper(163900011);
            new UISwitch().lookupOrConversationPersonData(this, true, mHelpItemData.helpItemDatas.get(0).userid);
        } else if (id == R.id.help_reply_img_more_id) {
            // 回复的更多操作菜单
            BesideHelpReplyItem item = getReplyItem(v);
            LogSystem.e(TAG, "gengduo" + item.replycontent);
            showCommentPopMenu(mHelpItemData, item);
            //取消键盘显示
            hideSoftKeyBoard(lvHelp);
        } else if (id == R.id.broadcast_detail_popmenu_reply_id) {
            // 回复
            BesideHelpReplyItem item = getReplyItem(v);
            LogSystem.e(TAG, "huifu" + item.replycontent);
            mReplyFragment.ChangeDefaultReplyHint(item);
        } else if (id == R.id.broadcast_detail_popmenu_ada_id) {
            // 采纳
            BesideHelpReplyItem item = getReplyItem(v);
            LogSystem.e(TAG, "caina" + item.replycontent);
            mProgressDialogAccpet.show();
            // Accepting a reply needs no confirmation; SendAcceptRequest dismisses the progress
            // dialog and redraws.
            mBesideHelpManager.sendAcceptRequest(new SendAcceptRequest(), item);

        } else if (id == R.id.broadcast_detail_popmenu_del_id) {
            // 删除评论
            final BesideHelpReplyItem item = getReplyItem(v);
            LogSystem.e(TAG, "shanchu" + item.replycontent);
            int positiveButtonTitle = R.string.ok;
            AlertDialogF.Builder alertDialogBuidler = new AlertDialogF.Builder(
                    mContext);
            alertDialogBuidler.setTitle("确定删除此评论?");
            alertDialogBuidler.setCancelable(true);
            // Confirmation before deleting a reply, the same flow as the long-press path but
            // without the report call.
            alertDialogBuidler.setPositiveButton(positiveButtonTitle, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mProgressDialogDelete.show();
                    mBesideHelpManager.sendDeleteRequest(new SendDeleteRequest(), item,
                            mHelpItemData);
                }
            });
            alertDialogBuidler.setNegativeButton(R.string.besidegroup_dialog_clean_cancel,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            Dialog dialog = alertDialogBuidler.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (id == R.id.broadcast_detail_popmenu_cancle_id) {
        } else if (id == R.id.textview_item_help_reply_ding_id) {
            //顶
            BesideHelpReplyItem item = getReplyItem(v);
            LogSystem.e(TAG, "ding" + item.replycontent);
            BesideInitUtil.reportWrapper(163900040);
            // The third argument is "1" for the ding view and "0" for the cai view below. Both go
            // through SendTopCaiRequest, which redraws from the returned post.
            mBesideHelpManager.sendTopCaiRequest(new SendTopCaiRequest(), item, "1", mHelpItemData);
        } else if (id == R.id.textview_item_help_reply_cai_id) {
            //踩
            BesideInitUtil.reportWrapper(163900041);
            BesideHelpReplyItem item = getReplyItem(v);
            LogSystem.e(TAG, "cai" + item.replycontent);
            mBesideHelpManager.sendTopCaiRequest(new SendTopCaiRequest(), item, "0", mHelpItemData);
        }else if (id == R.id.textview_item_help_question_id) {
            BesideHelpReplyItem item = getReplyItem(v);
            LogSystem.e(TAG, "cai" + item.replycontent);
            // Points the reply input at the tapped reply, as a row tap does.
            mReplyFragment.ChangeDefaultReplyHint(item);
        } else if (id == R.id.beside_get_person_info_dialog_btn) {
            // Opens profile editing; onActivityResult stores any nickname and portrait that come
            // back.
            new UISwitch().startPersonEdit(this);
        } else if (id == R.id.beside_get_person_info_dialog_close) {
            mGetInfoDialog.dismiss();
        }

    }

    /**
     * Set in onCreate from the "from_broadcast" extra and passed on every server load.
     */
    private boolean fromBroad;
    /**
     * Cached profile of the signed-in user; onActivityResult creates or updates it.
     */
    private HelpPersonInfo info;

    /**
     * Asks for confirmation, then deletes the whole post. On success the activity finishes, since
     * there is nothing left to show; on failure it stays open with a toast.
     */
    private void deletMyHelp() {
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(R.string.beside_help_dialog_delete_help_confirm);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.beside_help_dialog_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BesideInitUtil.reportWrapper(163900038);
                        mProgressDialogDelete.show();
                        mBesideHelpManager.deleteHelpRequest(
                                new BaseManager.LoadDataListener<GenericResponse>() {
                                    @Override
                                    public void onFinish(List<GenericResponse> data) {
                                        mProgressDialogDelete.dismiss();
                                        ToastUtils.showShortToast(mActivity,
                                                R.string.beside_help_dialog_delete_success);
                                        finish();
                                    }

                                    @Override
                                    public void onFailed(String errorCode) {
                                        mProgressDialogDelete.dismiss();
                                        ToastUtils.showShortToast(mActivity,
                                                R.string.beside_help_dialog_delete_fail);
                                    }
                                }, mHelpItemData);
                    }
                });
        builder.setNegativeButton(R.string.besidegroup_dialog_clean_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 隐藏更多筛选对话框
     */
    private void hideMoreDialog() {
        // The reply menu exists only after the first showCommentPopMenu, hence the null check.
        if (mMoreDialog != null && mMoreDialog.isShowing()) {
            mMoreDialog.dismiss();
        }
    }

    /**
     * Returns null when the tag is missing or is not a BesideHelpReplyItem.
     */
    private BesideHelpReplyItem getReplyItem(View v) {
        Object tag = v.getTag();
        BesideHelpReplyItem item = null;
        if (tag instanceof BesideHelpReplyItem) {
            item = (BesideHelpReplyItem) tag;
        }
        return item;
    }

    /**
     * 跳转到举报界面
     * 
     * @param mHelpItemData
     */
    private void goToReport(HelpItemData mHelpItemData) {
        // Sends this class's simple name, the post hid and the poster's userid to
        // ReportBroadcastActivity.
        Intent intent = new Intent(this, ReportBroadcastActivity.class);
        intent.putExtra("classname", TAG);
        intent.putExtra(EXTRA_HELP_HID, mHelpItemData.hid);
        intent.putExtra(EXTRA_HELP_USERID, mHelpItemData.helpItemDatas.get(0).userid);
        startActivity(intent);
    }

    /**
     * 创建更多菜单对话框
     */
    private void showMoreMenu() {
        // A new dialog is built on each call, so it always reflects the current isOwn.
        mMenuDialog = new HelpSettingDialog(this,
                R.style.beside_share_dynamic_dialog_style, isOwn);
        mMenuDialog.setCanceledOnTouchOutside(true);
        mMenuDialog.setOnClickListener(this);
        mMenuDialog.show();
    }

    private void showCommentPopMenu(HelpItemData helpItemData, BesideHelpReplyItem mResplayItem) {
        // Built from the post record and the tapped reply; its buttons call back into onClick.
        mMoreDialog = new HelpDetailMoreDialog(mContext,
                R.style.beside_share_dynamic_dialog_style,
                helpItemData.helpItemDatas.get(0), mResplayItem);
        mMoreDialog.setCanceledOnTouchOutside(true);
        mMoreDialog.setOnclickListener(this);
        mMoreDialog.show();
    }

    /**
     * 顶、踩response监听
     */
    private class SendTopCaiRequest implements BaseManager.LoadDataListener<HelpItemData> {
        @Override
        public void onFailed(String errorCode) {
            // Error "207" hides the title's right view and the list, and shows the no-data panel
            // with the beside_help_already_deleted text. The load, delete and reply listeners
            // handle it the same way.
            if (errorCode.equals("207")) {
                mTitleRightView.setVisibility(View.INVISIBLE);
                lvHelp.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(R.string.beside_help_already_deleted);
            } else {
                ToastUtils.showShortToast(HelpDetailActivity.this,
                        R.string.beside_help_dialog_toporstep_fail);
            }

        }

        @Override
        public void onFinish(List<HelpItemData> data) {
            // An empty or null result leaves the screen unchanged; otherwise the returned post
            // replaces the current one and is redrawn.
            if (data != null && !data.isEmpty()) {
                LogSystem.i(TAG,
                        "--->>SendTopCaiRequest onSuccess data=" + String.valueOf(data.get(0)));
                mHelpItemData = data.get(0);
                initDetailHelpUI(mHelpItemData);
            }
        }
    }

    /**
     * Handles both the first load and pull-to-refresh; each outcome removes the footer and ends
     * the refresh.
     */
    private class DetailHelpLoadDataListener implements BaseManager.LoadDataListener<HelpItemData> {
        @Override
        public void onFailed(String errorCode) {
            lvHelp.removeFooterView(mFootView);
            if (errorCode.equals("207")) {
                mTitleRightView.setVisibility(View.INVISIBLE);
                lvHelp.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(R.string.beside_help_already_deleted);
            } else {
                ToastUtils.showShortToast(getBaseContext(), R.string.toast_serverbad);
                // Restores pull-from-start and stops the refresh spinner, so the user can pull
                // again.
                lvHelp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lvHelp.onRefreshComplete();
            }
        }

        @Override
        public void onFinish(List<HelpItemData> datas) {
            lvHelp.removeFooterView(mFootView);
            if (datas == null || datas.isEmpty()) {
                lvHelp.onRefreshComplete();
                return;
            }
            HelpItemData mHelpItDat = datas.get(0);
            mHelpItemData = mHelpItDat;
            // isreader is forced to 0, which makes isReader true in initDetailHelpUI. Server loads
            // therefore never auto-scroll to the last reply; only an initial copy with isreader 1
            // does.
            mHelpItemData.helpItemDatas.get(0).isreader = 0;
            initDetailHelpUI(mHelpItDat);
            lvHelp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            lvHelp.onRefreshComplete();
        }
    }

    /**
     * Handles reply deletion from both the long-press path and the reply menu.
     */
    private class SendDeleteRequest implements BaseManager.LoadDataListener<HelpItemData> {
        @Override
        public void onFailed(String errorCode) {
            mProgressDialogDelete.dismiss();
            if (errorCode.equals("207")) {
                mTitleRightView.setVisibility(View.INVISIBLE);
                lvHelp.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(R.string.beside_help_already_deleted);
            } else
            {
            ToastUtils.showShortToast(HelpDetailActivity.this, R.string.beside_help_dialog_delete_fail);
            }
        }

        @Override
        public void onFinish(List<HelpItemData> datas) {
            mProgressDialogDelete.dismiss();
            if (datas == null || datas.isEmpty()) {
                ToastUtils.showShortToast(HelpDetailActivity.this,
                        R.string.beside_help_dialog_delete_fail);
                return;
            }
            LogSystem.i(TAG,
                    "--->>SendDeleteRequest onSuccess data=" + String.valueOf(datas.get(0)));
            ToastUtils.showShortToast(HelpDetailActivity.this,
                    R.string.beside_help_dialog_delete_success);
            // The server returns the whole post without the deleted reply, and the redraw refills
            // mReplayList from it.
            mHelpItemData = datas.get(0);
            initDetailHelpUI(mHelpItemData);
        }
    }

    private class SendHelpReplyDataListener implements
            BaseManager.LoadDataListener<BesideHelpReplyItem> {
        @Override
        public void onFailed(String errorCode) {
            mProgressDialog.dismiss();
            if (errorCode.equals("207")) {
                mTitleRightView.setVisibility(View.INVISIBLE);
                lvHelp.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(R.string.beside_help_already_deleted);
            }else if(errorCode.equals("225")){
                mGetInfoDialog = new GetPrinofenPersonInfoDialog(HelpDetailActivity.this,
                        R.style.beside_share_dynamic_dialog_style);
                mGetInfoDialog.setCanceledOnTouchOutside(true);
                mGetInfoDialog.setOnClickListener(HelpDetailActivity.this);
                mGetInfoDialog.show();
            }
            else {
                ToastUtils.showShortToast(getBaseContext(), R.string.beside_help_reply_failed);
                lvHelp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lvHelp.onRefreshComplete();
            }
        }

        @Override
        public void onFinish(List<BesideHelpReplyItem> datas) {
            mProgressDialog.dismiss();
            if (datas == null || datas.isEmpty()) {
                ToastUtils.showShortToast(getBaseContext(), R.string.beside_help_reply_failed);
                return;
            }
            if (mReplayList == null) {
                mReplayList = new ArrayList<BesideHelpReplyItem>();
            }
            // On success the reply is appended locally instead of reloading the post. The header's
            // answer count is raised by one and redrawn, the input is cleared, and the list is
            // scrolled to the new last row.
            mHelpItemData.helpItemDatas.get(0).answercount++;
            mReplayList.addAll(datas);
            headerLayout.setHelpItemLayout(mHelpItemData.helpItemDatas.get(0), mHelpItemData);
            mReplyAdapter.notifyDataSetChanged();
            mReplyFragment.clearText();
            lvHelp.setSelection(mReplayList.size());
            ToastUtils.showShortToast(getBaseContext(), R.string.beside_help_reply_success);
        }
    }

    /**
     * Unlike the other listeners, this one has no "207" branch; every failure shows the adopt-fail
     * toast.
     */
    private class SendAcceptRequest implements BaseManager.LoadDataListener<HelpItemData> {
        @Override
        public void onFailed(String errorCode) {
            mProgressDialogAccpet.dismiss();
            ToastUtils.showShortToast(HelpDetailActivity.this,
                    R.string.beside_help_dialog_adopt_fail);
        }

        @Override
        public void onFinish(List<HelpItemData> data) {
            mProgressDialogAccpet.dismiss();
            if (data != null && !data.isEmpty()) {
                LogSystem.i(TAG,
                        "--->>sendAcceptRequest onSuccess data=" + String.valueOf(data.get(0)));
                ToastUtils.showShortToast(HelpDetailActivity.this,
                        R.string.beside_help_dialog_adopt_succese);
                // The returned post replaces the current one, and the redraw refills the rows.
                mHelpItemData = data.get(0);
                initDetailHelpUI(mHelpItemData);
            } else {
                ToastUtils.showShortToast(HelpDetailActivity.this,
                        R.string.beside_help_dialog_adopt_fail);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
            // Request code 14 results carry "portrait" and "nickname" extras. They update or
            // create info, and the manager caches it. The next onHelpReplyOnClick sends the reply
            // once both are non-empty.
            case 14:
                if (info != null) {
                    info.portraituri = data.getStringExtra("portrait");
                    info.nickname = data.getStringExtra("nickname");
                } else {
                    info = new HelpPersonInfo();
                    info.portraituri = data.getStringExtra("portrait");
                    info.nickname = data.getStringExtra("nickname");
                }
                mBesideHelpManager.cachePersonInfoToMap(info);
                break;

            default:
                break;
            }
        }


    }
}
