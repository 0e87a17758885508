/*
 * Shows the details of one scheduled SMS. onCreate reads a TimerSmsBean from the launching intent.
 * It then calls initView to look up the widgets, initData to fill them, and initListener to wire
 * the repeat button. initView has to run first, because initData writes straight into the widgets
 * it finds. initData shows the message text, the scheduled time, the receiver names and the
 * receiver count, and hides the attachment, failure, send-time and repeat widgets. While resumed,
 * a broadcast receiver listens for send error and success actions and updates the progress dialog
 * that repeat() opens; onDestroy unregisters that receiver.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.bean.sms.TimerSmsBean;
import cn.com.prinofen.bean.sms.TimerSmsReceiverBean;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.message.FontMessageHandleUtil;
import cn.com.prinofen.view.AttachmentListView;
import cn.com.prinofen.view.SmsNameSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时短信详情页面
 */


public class TimerSmsDetailsActivity extends BaseActivity implements View.OnClickListener{

    public static final String ID = "id";

    /**
     * Set to this activity in onCreate; initData passes it to the nickname lookup for receivers
     * that have no display name.
     */
    private Context mContext;
    private Long mRowId;
    private int mType;
    private int mStatus;
    private String mSenderCount;
    private int mFailSenderCount;
    private String mContent;
    private String mFailSender;
    private String mFailSenderName;
    private String mSetTime;
    private String mSendTime;
    private String mSender = "";

    private TextView status;
    private TextView senderCount;
    private TextView sender;
    private TextView content;
    private View repeat;
    private TextView sendTime;
    private TextView setTime;
    private AttachmentListView attachmentListView;
    private ArrayList<CardMessage> attachmentListDatas;
    private LinearLayout attachment_num_tishi_linear;
    private TextView real_num_tv;
    private TextView fail_sender_name;
    private TextView fail_sender_count;
    private View show_attachment_listview_view;
    private View real_num_tv_view1;
    private View real_num_tv_view2;
    private View fail_sender_count_view;
    private LinearLayout fail_sender_linear;
    private LinearLayout sms_attachment_num_linear;
    private TextView sms_set_time;
    private View sms_send_status_view;
    /**
     * Created lazily by repeat(). The broadcast receiver changes it only while it is showing.
     */
    ProgressDialogF dialogF;
    /**
     * Registered in onResume only while null and cleared in onDestroy, so repeated resumes never
     * stack a second receiver on the same activity.
     */
    private BroadcastReceiver mBroadcast;

    private TimerSmsBean timerSmsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DebugLog.DEBUG) {
            DebugLog.log("SmsDetailsActivity-->onCreate");
        }
        setContentView(R.layout.activity_sms_details);
        mContext = this;
        // Expects the caller to put the bean under the key "bean" inside a Bundle extra named
        // "bundle".
        Bundle bundle = getIntent().getBundleExtra("bundle");

        // A null bean is tolerated here; initData sees it and closes the page.
        timerSmsBean = (TimerSmsBean) bundle.getSerializable("bean");

        // 初始化view
        initView();
        // 初始化数据
        initData();
        // 为控件加监听事件
        initListener();
    }

    /**
     * 为控件加监听事件
     */
    private void initListener() {
        repeat.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // When there is no bean the page finishes before any view is filled. initView has already
        // run, so the layout exists but stays empty.
        if(timerSmsBean==null){
            finish();
            return;
        }
        mContent = timerSmsBean.getMessage();
        // The font and object tags are stripped so that only readable text, plus any nickname
        // placeholders, reaches the TextView.
        String remove = SmsUtils.stripFontAndObjectTags(mContent);
        SpannableString spannableString = new SpannableString(remove);
        if (remove != null) {
            // 有这个字段时候加上span
            if (remove.contains("<nickname></nickname>")) {
                // Marks each empty nickname placeholder with a SmsNameSpan over its full 21
                // characters (10 for the opening tag, 11 for the closing one). For "Hi
                // <nickname></nickname>!" the match is at 3, the span covers 3 to 24, and the
                // search resumes at 24. There indexOf returns -1 and the loop ends. Moving from
                // past each match is what stops the loop finding the same spot forever.
                int from = 0;
                int index = 0;
                int nameLength = "<nickname></nickname>".length();
                while ((index = remove.indexOf("<nickname></nickname>", from)) >= 0) {
                    spannableString.setSpan(new SmsNameSpan(this), index, index
                            + nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    from = index + nameLength;
                }
            } else {
                // 没有这个字段去掉span
                 SmsNameSpan[] nameSpan = spannableString
                        .getSpans(0, remove.length(), SmsNameSpan.class);
                for (int i = 0; i < nameSpan.length; i++) {
                    spannableString.removeSpan(nameSpan[i]);
                }
            }
        }

        content.setText(spannableString);

        // The bean's send time is given in UTC; it is converted to local time at minute precision
        // and shown as the scheduled time.
        sms_set_time.setText(SmsUtils.parseUtcToLocalMinutes(timerSmsBean.getSendTime()));
        // Scheduled messages show no attachment list, so the list, its separator and the
        // attachment-count hints are all hidden.
        attachmentListView.setVisibility(View.GONE);

        attachment_num_tishi_linear.setVisibility(View.GONE);
        show_attachment_listview_view.setVisibility(View.GONE);
        sms_attachment_num_linear.setVisibility(View.GONE);
        real_num_tv_view1.setVisibility(View.GONE);
        real_num_tv_view2.setVisibility(View.GONE);
        real_num_tv.setVisibility(View.GONE);

        List<TimerSmsReceiverBean> timerSmsReceiverBeanList = timerSmsBean.getTimerSmsReceiverBeanList();
        //联系人
        List<String> receiverList = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        boolean flag = false;
        // Joins the receiver names with commas, using flag to put a separator before every entry
        // except the first. Each name is chosen in this order: the receiver whose uri equals the
        // account's uri shows the account nickname; otherwise the unescaped display name is used
        // unless it is the literal string "null"; otherwise the nickname is looked up by uri.
        // Receivers "Ann", the account holder "Me", and one with "null" and no lookup hit give
        // "Ann,Me,".
        for (int i = 0; i < timerSmsReceiverBeanList.size(); i++) {
            if (flag) {
                stringBuffer.append(",");
            }
            // Display names are XML-unescaped before comparison and display. The text "null" is
            // treated as a missing name.
            String nickname = TextCodec.unescapeXml(timerSmsReceiverBeanList.get(i).getDisplayName());
            String uri = timerSmsReceiverBeanList.get(i).getUri();
            if (uri != null && uri.equals(Account2.getUri())) {
                stringBuffer.append(TextCodec.unescapeXml(Account2.getNickName()));
            } else if (!nickname.equals("null")) {
                stringBuffer.append(nickname);
            } else {
                if (uri != null) {
                    // Looked up only when a uri exists; a null result appends nothing for this
                    // receiver.
                    String nickName = FontMessageHandleUtil.lookupNickName(uri, "uri", mContext);
                    if (nickName != null) {
                        stringBuffer.append(nickName);
                    }
                }

            }
            // Set even when nothing was appended, so an unresolved receiver still leaves its comma
            // slot in the list.
            flag = true;
        }
        sender.setText(stringBuffer);

        // Counts every receiver in the bean, including any whose name came out empty above.
        mSenderCount = timerSmsReceiverBeanList.size() + "";
        senderCount.setText(getString(R.string.activity_bulksms_sender, mSenderCount));
        // Failure details, the send time, the send status and the repeat button are hidden,
        // leaving only the scheduled details on screen.
        fail_sender_linear.setVisibility(View.GONE);
        fail_sender_count_view.setVisibility(View.GONE);
        fail_sender_count.setVisibility(View.GONE);
        fail_sender_name.setVisibility(View.GONE);
        mType = timerSmsBean.getType();
        sendTime.setVisibility(View.GONE);
        sms_send_status_view.setVisibility(View.GONE);
        repeat.setVisibility(View.INVISIBLE);
        repeat.setVisibility(View.GONE);
        // The status text is the fixed set-success string; no field of the bean changes it.
        String smsStatus = getString(R.string.activity_sms_settime_success);
        status.setText(smsStatus);

    }

    /**
     * 初始化view
     */
    private void initView() {
        setTitle(R.string.sms_details_title);

        status = (TextView) findViewById(R.id.status);
        senderCount = (TextView) findViewById(R.id.sender_count);
        sender = (TextView) findViewById(R.id.sender);
        content = (TextView) findViewById(R.id.content);
        repeat = findViewById(R.id.repeat);
        sendTime = (TextView) findViewById(R.id.sendTime);
        setTime = (TextView) findViewById(R.id.setTime);
        attachmentListView = (AttachmentListView) findViewById(R.id.show_attachment_listview);
        real_num_tv = (TextView) findViewById(R.id.real_num_tv);
        fail_sender_name = (TextView) findViewById(R.id.fail_sender_name);
        fail_sender_count = (TextView) findViewById(R.id.fail_sender_count);
        attachment_num_tishi_linear = (LinearLayout) findViewById(R.id.attachment_num_tishi_linear);
        show_attachment_listview_view = findViewById(R.id.show_attachment_listview_view);
        real_num_tv_view1 = findViewById(R.id.real_num_tv_view1);
        real_num_tv_view2 = findViewById(R.id.real_num_tv_view2);
        fail_sender_count_view = findViewById(R.id.fail_sender_count_view);
        fail_sender_linear=(LinearLayout)findViewById(R.id.fail_sender_linear);
        sms_attachment_num_linear=(LinearLayout)findViewById(R.id.sms_attachment_num_linear);
        sms_set_time=(TextView)findViewById(R.id.sms_set_time);
        sms_send_status_view=findViewById(R.id.sms_send_status_view);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the repeat view are handled; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.repeat:
                repeat();
                break;
            default:
                break;
        }
    }

    /**
     * 转发
     */
    private void sendMore() {
        // Returns the names in mSender, split on ";", and the message type to the calling activity
        // as an OK result, then closes this page.
        Intent intent = new Intent();
        intent.putExtra("selected_contact_name", SmsUtils.splitToList(mSender, ";"));
        intent.putExtra("TYPE", mType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 重发
     */
    private void repeat() {

        // The dialog is created and shown only on the first call. Later calls reuse the existing
        // instance as it is, and the broadcast receiver later sets its final status.
        if(dialogF == null){
            dialogF = new ProgressDialogF(this);
            dialogF.setMessage("发送中（" + mFailSenderCount + "人)...");
            dialogF.setStatus(0);
            dialogF.show();
        }
       // Asks the SMS logic to resend the message identified by mRowId. The result comes back as a
       // broadcast handled by the receiver registered in onResume.
       Intent intent = new Intent("cn.com.prinofen.logic.SmsLogic.ACTION_SENDSMS");
        intent.putExtra("cn.com.prinofen.logic.SmsLogic.RE_SEND", true);
        intent.putExtra("EXTRA_MESSAGE_CONVERSATION_ID", mRowId);
        sendAction(intent);
        
    }

    /**
     * 转发
     */
    private void forward() {
    	// Returns the raw message, still carrying its tags, and the type to the caller as an OK
    	// result aimed at BulkSMSConversationActivity, then closes the page.
    	Intent intent = new Intent(this,BulkSMSConversationActivity.class);
    	intent.putExtra("send_content", mContent);
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra("TYPE", mType);
    	this.setResult(RESULT_OK, intent);
    	finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only what onResume registered. Clearing the field prevents a second
        // unregister.
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
            mBroadcast = null;
        }

        if (DebugLog.DEBUG) {
            DebugLog.log("SmsDetailsActivity-->onDestroy");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.DEBUG) {
            DebugLog.log("SmsDetailsActivity-->onResume");
        }
        // Registered once, on the first resume. It stays registered through pauses until
        // onDestroy, so send results that arrive while the page is in the background still update
        // the dialog.
        if (mBroadcast == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR");
            intentFilter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED");
            mBroadcast = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Both outcomes set the dialog to status 1 and change only its icon and
                    // message: error for a failed send, success for a completed one.
                    if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR".equals(action)) {
                        if (dialogF != null && dialogF.isShowing()) {
                        	PrinofenLog.log("slx", "短信发送失败率========");
                            dialogF.setStatus(1);
                            dialogF.setStatusIcon(R.drawable.account_upgrade_error);
                            dialogF.setMessage("发送失败");
                        }
                    } else if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED".equals(action)) {
                        if (dialogF != null && dialogF.isShowing()) {
                            dialogF.setStatus(1);
                            dialogF.setStatusIcon(R.drawable.account_upgrade_succeed);
                            dialogF.setMessage("已发送中");
                        }
                    }
                }
            };

            AppReceivers.register(this, mBroadcast, intentFilter);
        }
        
    }

    /**
     *
     * 类作用:辅助listView
     *
     */
    public class ViewHolder {

        /**
         * Holds the three child views of one attachment row, so that a recycled row is not
         * searched again with findViewById.
         */
        ImageView attachment_icon;
        TextView attachment_name;
        TextView attachment_size;

        public ViewHolder(View view) {
            attachment_icon = (ImageView) view
                    .findViewById(R.id.attachment_icon);
            attachment_name = (TextView) view
                    .findViewById(R.id.attachment_name);
            attachment_size = (TextView) view
                    .findViewById(R.id.attachment_size);
        }
    }

    /**
     *
     * 类作用:查看附件用listView的adapter
     *
     */
    private class AttachmentListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return attachmentListDatas.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Because a new FrameLayout is passed as the root, inflate attaches the item to it
                // and returns that FrameLayout. The row view is that wrapper, and the child
                // lookups search inside it.
                convertView = LayoutInflater.from(TimerSmsDetailsActivity.this).inflate(
                        R.layout.sms_attachment_listview_item,
                        new FrameLayout(TimerSmsDetailsActivity.this));
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置图标
            if (attachmentListDatas.get(position).getCardType()
                    .equals("VIDEO")) {// 视频
                holder.attachment_icon
                        .setImageResource(R.drawable.msg_attachment_videochat);
            } else if (attachmentListDatas.get(position).getCardType()
                    .equals("LOCATION")) {// 地址
                holder.attachment_icon
                        .setImageResource(R.drawable.msg_attachment_location);
            } else if (attachmentListDatas.get(position).getCardType()
                    .equals("IMG")) {// 图片
                holder.attachment_icon
                        .setImageResource(R.drawable.msg_attachment_picture);
            } else if (attachmentListDatas.get(position).getCardType()
                    .equals("audio")) {// 音视频
                holder.attachment_icon
                        .setImageResource(R.drawable.msg_attachment_voicechat);
            } else if (attachmentListDatas.get(position).getCardType()
                    .equals("OBVALIN_CARD")) {// 名片
                holder.attachment_icon
                        .setImageResource(R.drawable.msg_attachment_business_card);
            } else if (attachmentListDatas.get(position).getCardType()
                    .equals("text")) {// 文本
                holder.attachment_icon
                        .setImageResource(R.drawable.msg_attachment_file);
            } else {
                holder.attachment_icon
                        .setImageResource(R.drawable.msg_attachment_file);
            }
            // 文件名和内容
            holder.attachment_name
                    .setText(attachmentListDatas.get(position).getCardDesc());
            // The second line shows the message type for text cards and the card extra for every
            // other type.
            if (attachmentListDatas.get(position).getCardType().equals("text")) {
                holder.attachment_size
                        .setText(attachmentListDatas.get(position)
                                .getMessageType());
            } else {
                holder.attachment_size
                        .setText(attachmentListDatas.get(position)
                                .getCardExtra());
            }

            return convertView;
        }
    }
}
