/*
 * Lets the user report a broadcast or comment, a help post or a date entry, and which of the three
 * is chosen by the CLASSNAME intent extra. initData reads the ids for that target, and the four
 * checkboxes act as one single-choice reason group. A text watcher caps the optional reason text
 * at 400 characters. The title button, the send button or the Enter key all lead to
 * doReportBroadcast, which sends the report through ReportManager, BesideHelpManager or
 * BesideAroundPersonManager. A listener then closes the progress dialog, shows a toast and
 * finishes the activity. For broadcasts, a SharedPreferences flag stops a second report of the
 * same item, and the flag is written only after a successful report.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.manager.BesideAroundPersonManager;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.manager.ReportManager;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.help.HelpDetailActivity;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.network.NetworkHelpers;

/**
 * 举报活动说说评论等界面的功能
 *
 */
public class ReportBroadcastActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ReportBroadcastActivity.class.getSimpleName();

    /**
     * Limit on the reason text, counted with String.length(). The watcher cuts longer text back to
     * this size, and the counter shows it as the denominator, for example "37/400".
     */
    private static final int REPORT_BROADCAST_WORD_NUMBER = 400;

    /**
     * 其他原因举报
     */
    public static final int REPORT_SERSON_OTHER = 0;

    /**
     * The reason codes 0 to 3 match the index of each checkbox in mCheckBoxArray. The chosen code
     * is sent as mReportReasonType, which starts at REPORT_SERSON_OTHER.
     */
    public static final int REPORT_SERSON_REACTION = 1;

    /**
     * 色情
     */
    public static final int REPORT_SERSON_EROTICA = 2;

    /**
     * 广告
     */
    public static final int REPORT_SERSON_ADS = 3;

    /**
     * Intent extra key. Its value is compared with BROADCAST, DATE and HELP to pick the title, the
     * ids to read and the manager call.
     */
    public static final String CLASSNAME = "classname";
    public static final String BROADCAST = "BroadcastDetailActivity";
    public static final String DATE = "date";
    public static final String HELP = "HelpDetailActivity";


    /**
     * 举报的类型,举报说说，还是举报说说上的评论等
     */
    public static final String REPORTTYPE = "type";

    /**
     * 说说或者问答的id
     */
    public static final String REPORTINFOID = "infoid";

    /**
     * 说说或者问答的Id
     */
    public static final String REPORTBID = "id";

    /**
     * 用户的ID
     */
    public static final String REPORTUID = "uid";

    /**
     * 举报说说时说说是否是匿名的标识
     */
    public static final String ANONYMOUS = "anonymous";

    /**
     * 举报说说时说说是否是匿名的uid
     */
    public static final String ANONYMOUS_UID = "anonymousuid";


    /**
     * 上报数据的状态，成功
     */
    public static final int REPORT_STATUS_SUCCESS = 10;

    /**
     * 上报数据的状态，失败
     */
    public static final int REPORT_STATUS_FAILED = 11;


    /**
     * 顶部的上报的TextView
     */
    private TextView mReportTextView;


    /**
     * 选择举报的原因
     */
    private int mReportReasonType = 0;
    /**
     * 举报的具体原因，输入
     */
    private String mReportContent;

    /**
     * These four boxes work as a radio group only through selectSingalCheckBox, not through the
     * layout.
     */
    private CheckBox mReportReasonOther;
    private CheckBox mReportReasonReaction;
    private CheckBox mReportReasonErotica;
    private CheckBox mReportReasonAds;

    /**
     * Filled in onCreate, in the same order as the reason codes, so the index equals the code.
     */
    private CheckBox mCheckBoxArray[] = new CheckBox[4];

    /**
     * 编辑框输入文字
     */
    private EditText mInputEditText;

    /**
     * 字数统计
     */
    private TextView mNumCountTextView;

    /**
     * 当前输入的字数
     */
    private int mInputCount;

    /**
     * 字数未超限时最后一次的输入内容
     */
    private String tempContent = "";

    /**
     * 发送按钮
     */
    private ImageView mSendBtn;


    /**
     * 所举报的用户的ID
     */
    private long mReportUserId;


    /**
     * Read from the intent only for broadcast reports, and passed unchanged to
     * reportBroadcastOrCommment.
     */
    private String mAnonymousUid;
    private int mAnonymous;
    /**
     * Both managers are fetched from mEngine in onCreate, before any click can reach
     * doReportBroadcast.
     */
    private BesideHelpManager mBesideHelpManager;
    private BesideAroundPersonManager mBesideAroundPersonManager;

    /**
     * 举报的说说或评论的id
     */
    private long mReportId;

    /**
     * 判断是否举报过此说说，infoid
     */
    private long mReportInfoId;


    /**
     * Help id from HelpDetailActivity.EXTRA_HELP_HID, or -1 when the extra is missing.
     */
    private long mHelpId;

    /**
     * Date id from the "extras_appointment_id" extra, or -1 when the extra is missing.
     */
    private long mDateId;
    /**
     * 记录是否已举报过的SharedPreferences
     */
    private SharedPreferences mPreferences;

    /**
     * Read again from mPreferences at every submit. When true, a broadcast report is refused
     * before any request is made.
     */
    private boolean isReport;


    private ReportManager mReportManager;

    private String mReportClassName;

    /**
     * Created lazily by showLoadingDialog and reused for later submits.
     */
    private ProgressDialogF mProgressDialog;

    /**
     * Read from the "type" extra with default 4. The value 5 picks the comment title, and the
     * value is also passed to reportGroupBroadcastOrComment.
     */
    private int type;


    /**
     * Used only when mFromPerson is false, to report within a group.
     */
    private String mGroupUri;

    /**
     * Picks the per-person report call (true, which is the default) or the group report call
     * (false).
     */
    private boolean mFromPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_broadcast_report);

        mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);

        mReportManager = mEngine.getManager(ReportManager.class);
        mBesideAroundPersonManager = mEngine.getManager(BesideAroundPersonManager.class);
        mReportManager.getIsReport();
        // Private "report" file that holds one boolean per reported item.
        mPreferences = getSharedPreferences("report", MODE_PRIVATE);
        mContext = this;
        //初始话数据
        initData();
        //设置Title上的发送按钮
        View view = getLayoutInflater().inflate(R.layout.beside_button, null);
        mReportTextView = (TextView) view.findViewById(R.id.title_button);
        // The title button starts disabled, and selectSingalCheckBox enables it once a reason is
        // picked. The send button below the input is not gated this way.
        mReportTextView.setEnabled(false);
        mReportTextView.setClickable(false);
        mReportTextView.setText(R.string.beside_report_broadcast_text);
        mReportTextView.setOnClickListener(this);
        setTitleRightView(view);

        // Title per target. A broadcast with type 5 is a comment report, and any other type is a
        // broadcast report.
        if (BROADCAST.equals(mReportClassName)) {
            // 类型5为举报评论
            if (type == 5) {
                setTitle(R.string.report_comment_title);
            } else {
                setTitle(R.string.report_broacast_title);
            }

        } else if (DATE.equals(mReportClassName)) {
            setTitle(R.string.beside_date_report_title);
        } else if (HELP.equals(mReportClassName)) {
            setTitle(R.string.beside_help_dialog_report);
        }

        mInputEditText = (EditText) findViewById(R.id.report_content_edittext);
        mNumCountTextView = (TextView) findViewById(R.id.report_content_number_statistics);

        mSendBtn = (ImageView) findViewById(R.id.report_send_comment_button_id);
        mSendBtn.setOnClickListener(this);

        //举报原因选项
        mReportReasonOther = (CheckBox) findViewById(R.id.beside_report_reason_other_id);
        mReportReasonOther.setOnClickListener(this);

        mReportReasonReaction = (CheckBox) findViewById(R.id.beside_report_reason_reaction_id);
        mReportReasonReaction.setOnClickListener(this);

        mReportReasonErotica = (CheckBox) findViewById(R.id.beside_report_reason_erotica_id);
        mReportReasonErotica.setOnClickListener(this);

        mReportReasonAds = (CheckBox) findViewById(R.id.beside_report_reason_ads_id);
        mReportReasonAds.setOnClickListener(this);

        mCheckBoxArray[0] = mReportReasonOther;
        mCheckBoxArray[1] = mReportReasonReaction;
        mCheckBoxArray[2] = mReportReasonErotica;
        mCheckBoxArray[3] = mReportReasonAds;
        mInputEditText.setMaxEms(200); //1ems表示占一个文字的长度
        mInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) { //得到焦点时打点
                    // Logs a fixed event code through BesideInitUtil.reportWrapper each time the
                    // field gains focus.
                    BesideInitUtil.reportWrapper(3271200002L);
                }
            }
        });

        mInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //有输入内容，发送可点击
                String str = mInputEditText.getText().toString();
                // The length is taken from the field's current text, not from the changed range.
                mInputCount = str.length();
                // At exactly 400 the counter turns red and the cursor goes to the end. The send
                // icon stays active.
                if (mInputCount == REPORT_BROADCAST_WORD_NUMBER) {
                    mNumCountTextView.setTextColor(Color.RED);
                    mSendBtn.setImageResource(R.drawable.beside_send_hover_icon);
                    mInputEditText.setSelection(REPORT_BROADCAST_WORD_NUMBER);

                } else if (mInputCount > REPORT_BROADCAST_WORD_NUMBER) {
                    ToastUtils.showShortToast(ReportBroadcastActivity.this, R.string.toast_report_number_outof_limit);
                    String tempString = str.substring(0, REPORT_BROADCAST_WORD_NUMBER);
                    if (tempContent.length() == REPORT_BROADCAST_WORD_NUMBER) {
                        tempString = tempContent;
                    } else {
                        tempContent = tempString;
                    }

                    // setText calls this watcher again with 400 characters, which enters the
                    // equal-to-limit branch and colours the counter red.
                    mInputEditText.setText(tempString);
                    mInputEditText.setSelection(REPORT_BROADCAST_WORD_NUMBER);

                } else {
                    // Text within the limit becomes the fallback that the over-limit branch
                    // restores.
                    tempContent = str;
                    // 如果无内容，恢复发送键默认图标
                    if (mInputCount < 1) {
                        mSendBtn.setImageResource(R.drawable.beside_send_comment_button_drawable);
                    } else {
                        mSendBtn.setImageResource(R.drawable.beside_send_hover_icon);
                        mSendBtn.setClickable(true);
                    }
                    mNumCountTextView.setTextColor(Color.BLACK);
                }
                mReportContent = s.toString();
                mNumCountTextView.setText(mInputCount + "/" + REPORT_BROADCAST_WORD_NUMBER);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mInputEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one Enter press submits once. Returning false lets
                // the EditText still handle the key.
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // This path skips the network toast in onClick. doReportBroadcast
                            // still checks the network itself and does nothing when it is offline.
                            doReportBroadcast();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Missing id extras default to -1. A value that matches none of the three targets leaves
        // all ids at their field defaults.
        mReportClassName = getIntent().getStringExtra(CLASSNAME);

        if (BROADCAST.equals(mReportClassName)) {
            mAnonymousUid = getIntent().getStringExtra(ANONYMOUS_UID);
            mAnonymous = getIntent().getIntExtra(ANONYMOUS, 0);
            mReportId = getIntent().getLongExtra(REPORTBID, -1);
            mReportInfoId = getIntent().getLongExtra(REPORTINFOID, -1);
            mReportUserId = getIntent().getLongExtra(REPORTUID, -1);

            // Defaults to true, so the per-person path is used when the extra is absent.
            mFromPerson = getIntent().getBooleanExtra("send_broadcast_from_person", true);
            mGroupUri = getIntent().getStringExtra("send_broadcast_group_uri");
            type = getIntent().getIntExtra("type", 4);

        } else if (HELP.equals(mReportClassName)) {
            mHelpId = getIntent().getLongExtra(HelpDetailActivity.EXTRA_HELP_HID, -1);
            mReportUserId = getIntent().getLongExtra(HelpDetailActivity.EXTRA_HELP_USERID, -1);
        } else if (DATE.equals(mReportClassName)) {
            mDateId = getIntent().getLongExtra("extras_appointment_id", -1);
            mReportUserId = getIntent().getLongExtra("extras_user_id", -1);
        }
    }


    /**
     * A tap outside does not close the dialog. The cancel listener is empty, so cancelling only
     * hides the dialog.
     */
    private void showLoadingDialog(int resId) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(ReportBroadcastActivity.this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgressDialog.setMessage(getString(resId));
        mProgressDialog.show();
    }


    /**
     * Does nothing if the dialog was never created or is already hidden, so every listener can
     * call it without checking.
     */
    public void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Submit clicks and reason clicks both come through here. A reason click records the code
        // first, then updates the boxes.
        int id = v.getId();
        // The id and the view reference are both checked, because the title button is inflated
        // separately from the content layout. The send button below the input submits the same way.
        if (id == R.id.title_button || v == mReportTextView || id == R.id.report_send_comment_button_id) {
            BesideInitUtil.reportWrapper(3271200003L);
            if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                ToastUtils.showShortToast(mContext, R.string.toast_no_neetwork);
            } else {
                doReportBroadcast();
            }

        } else if (id == R.id.beside_report_reason_other_id) {
            mReportReasonType = REPORT_SERSON_OTHER;
            selectSingalCheckBox(id);

        } else if (id == R.id.beside_report_reason_reaction_id) {
            mReportReasonType = REPORT_SERSON_REACTION;
            selectSingalCheckBox(id);

        } else if (id == R.id.beside_report_reason_erotica_id) {
            mReportReasonType = REPORT_SERSON_EROTICA;
            selectSingalCheckBox(id);

        } else if (id == R.id.beside_report_reason_ads_id) {
            mReportReasonType = REPORT_SERSON_ADS;
            selectSingalCheckBox(id);
        }
    }

    /**
     * Checks the box with the given id and unchecks the other three. Clicking a box that is
     * already checked toggles it off, and this method then sets it back on, so a reason cannot be
     * cleared once chosen.
     */
    private void selectSingalCheckBox(int id) {
        if (mCheckBoxArray != null && mCheckBoxArray.length > 0) {
            for (CheckBox checkbox : mCheckBoxArray) {
                if (checkbox.getId() == id) {
                    checkbox.setChecked(true);
                    mReportTextView.setEnabled(true);
                    mReportTextView.setClickable(true);
                } else {
                    checkbox.setChecked(false);
                }
            }
        }
    }

    /**
     * 提交举报
     */
    private void doReportBroadcast() {
        // Key built from Account.getUserId() and mReportInfoId, the same key that
        // ReportBroadcastListener.onSuccess writes.
        isReport = mPreferences.getBoolean((Account.getUserId() + mReportInfoId) + "", false);

        // Text over the limit gets a toast and no request.
        if (mInputCount > REPORT_BROADCAST_WORD_NUMBER) {
            ToastUtils.showShortToast(this, R.string.toast_input_word_number_outof_limit);
        } else {
            // With no network nothing happens here. Only the onClick path shows a toast for that
            // case.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                showLoadingDialog(R.string.report_broacast_reporting);


                if (BROADCAST.equals(mReportClassName)) {
                    // The duplicate check applies only to broadcast reports. Help and date reports
                    // are sent every time.
                    if (!isReport) {
                        if (mFromPerson) {
                            mReportManager.reportBroadcastOrCommment(mReportId, mReportInfoId, mAnonymous, mReportUserId, mAnonymousUid, mReportReasonType, mReportContent, new ReportBroadcastListener());
                        } else {
                            mReportManager.reportGroupBroadcastOrComment(mGroupUri, mReportInfoId, mReportId, mReportUserId, mReportReasonType, mReportContent, type, new ReportBroadcastListener());
                        }
                    } else {
                        // Already reported: the dialog that was just shown is closed at once, and
                        // no request is sent.
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(this, "您已经用同样的原因举报过一次了!");
                    }
                } else if (HELP.equals(mReportClassName)) {
                    mBesideHelpManager.reportHelp(mHelpId, mReportUserId, mReportReasonType, mReportContent, new AllReportListener());
                } else if (DATE.equals(mReportClassName)) {
                    mBesideAroundPersonManager.reportDate(mDateId, mReportUserId, mReportReasonType, mReportContent, new AllReportListener());

                }
            }
        }
    }

    @Override
    public void onUpdateData(int what, int result, Object obj) {
        super.onUpdateData(what, result, obj);
        if (what == 21) {
            if (result == 1048577) {
                dismissLoadingDialog();
                if (obj instanceof Exception) {
                    ToastUtils.showLongToast(this, "网络错误!");
                } else {
                    OneCommentResponse response = (OneCommentResponse) obj;
                    switch (response.status) {
                        case 200:
                            setResult(RESULT_OK);
                            ToastUtils.showLongToast(this, R.string.report_broacast_success);
                            finish();
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        // Logs the back-press event code after the base class handles the press.
        BesideInitUtil.reportWrapper(3271200001L);
    }

    /**
     * Used for both the person and the group broadcast calls. On success it stores the duplicate
     * flag. Failure finishes without storing it, so the same item can be reported again later.
     */
    private class ReportBroadcastListener implements ReportManager.ReportBroadcastOrCommentListener {

        @Override
        public void onSuccess(int reason) {
            dismissLoadingDialog();
            mPreferences.edit().putBoolean((Account.getUserId() + mReportInfoId) + "", true).apply();
            ToastUtils.showShortToast(ReportBroadcastActivity.this, R.string.report_broacast_success);
            finish();
        }

        @Override
        public void onFailure(int reason) {
            dismissLoadingDialog();
            ToastUtils.showShortToast(ReportBroadcastActivity.this, R.string.report_broacast_failed);
            finish();
        }
    }

    /**
     * Shared by help and date reports. Both callbacks map to a status code that reportResult turns
     * into a success or failure message.
     */
    private class AllReportListener implements BesideHelpManager.ReportListener {

        @Override
        public void onSuccess(int reason) {
            reportResult(REPORT_STATUS_SUCCESS);
        }

        @Override
        public void onFailure(int reason) {
            reportResult(REPORT_STATUS_FAILED);
        }

        /**
         * Closes the dialog, shows the message that matches the status code, and always finishes
         * the activity, whatever the result.
         */
        private void reportResult(int resultId) {
            dismissLoadingDialog();
            int res;
            if (REPORT_STATUS_SUCCESS == resultId) {
                res = R.string.beside_report_success;
            } else {
                res = R.string.beside_report_fail;
            }

            ToastUtils.showLongToast(ReportBroadcastActivity.this, res);
            finish();
        }
    }
}
