/*
 * Shows one bulk SMS record, read from the content provider by the row id in the intent, and lets
 * the user resend it when it failed. onCreate binds the views, loads the row in initData and then
 * watches the cursor, so any change to the row runs initData again with a fresh cursor. The resend
 * button sends a resend action carrying the row id. The receiver registered in onResume matches
 * the success or error broadcast to that id, updates the progress dialog and asks handler to
 * finish with a result. mType chooses how the recipient JSON is parsed and which status strings
 * appear.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.bean.sms.SendORGSmsPeerBean;
import cn.com.prinofen.bean.sms.SendSmsPeerBean;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.EnterpriseUtil;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.view.AttachmentListView;
import cn.com.prinofen.view.SmsNameSpan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SmsDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the row id of the bulk message; a missing extra reads as 0.
	 */
	public static final String ID = "id";

	private TextView status;
	private TextView senderCount;
	private TextView sender;
	private TextView content;
	private Button repeat;

	private TextView sendTime;
	private TextView setTime;
	private ImageView timerIcon;

	private AttachmentListView attachmentListView;
	private ArrayList<CardMessage> attachmentListDatas;
	private LinearLayout attachment_num_tishi_linear;
	/** 不公开号码 */
	private TextView real_num_tv;
	/** 未送达人姓名 */
	private TextView fail_sender_name;
	private LinearLayout fail_sender_linear;
	private TextView fail_sender_count;

	private View real_num_tv_view1;
	private View real_num_tv_view2;
	private View show_attachment_listview_view;
	private View attachment_num_tishi_linear_view;
	private LinearLayout sms_attachment_num_linear;
	private TextView sms_attachment_num;

	private LinearLayout sms_set_time_linear;
	private View sms_set_time_view;
	private TextView sms_details_attachment_num_tishi;
	private DecimalFormat formater;
	private View fail_sender_count_fail;
	private ScrollView scrollView;

	/**
	 * Row id used to build the query URI, sent in the resend intent and compared with the id in
	 * result broadcasts.
	 */
	private Long mRowId;
	/**
	 * Values 1, 2 and 3 parse recipients as SendSmsPeerBean and 4 and 5 as SendORGSmsPeerBean; 3
	 * also selects the timed-send status strings and shows the set time.
	 */
	private int mType;
	/** 短信状态 */
	private int mStatus;
	/**
	 * Raw JSON from the peer_object column, parsed into recipient names and count.
	 */
	private String peerObject;
	/**
	 * Raw JSON from the fail_object column; repeat() also reads it to check organization
	 * membership before resending.
	 */
	private String failObject;
	/** 接收人名字组成的字符串 */
	private String mSender;
	/**
	 * Filled from failObject in initData and shown in the progress text of repeat(); it stays 0
	 * when there are no failed recipients.
	 */
	private int mFailSenderCount = 0;
	/** 接收人的个数 */
	private String mSenderCount;
	/** 短信内容 */
	private String mContent;
	private String mSendTime;
	private String mSetTime;
	/**
	 * Replaced on every reload, so the old cursor must be closed and the observer moved to the new
	 * one.
	 */
	private Cursor mCursor;
	private ContentObserver mObserver;
	private BroadcastReceiver mBroadcast;
	private Context mContext;
	/**
	 * Created on the first resend and reused later; the broadcast receiver and handler update and
	 * dismiss it.
	 */
	ProgressDialogF dialogF;
	/** 1的时候成功，其他值时显示未送达人 */
	private int isSuccessFlag;
	/**
	 * Result code set by handler when the resend error broadcast arrives.
	 */
	public final static int Result_FAIL = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData writes into the views bound by initView, and initListener
		// registers on the cursor that initData opens.
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("SmsDetailsActivity-->onCreate");
		}
		setContentView(R.layout.activity_sms_details);
		mContext = this;
		// A missing extra gives -1, which counts as not successful and shows the failed-recipient
		// section.
		isSuccessFlag = getIntent().getIntExtra("new_bulk_sms_message", -1);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		// On any change to the watched row, the whole screen is rebuilt from a new query.
		mObserver = new ContentObserver(mHandler) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				initData();
			}
		};
		// Only the first cursor is registered here; later cursors are registered inside initData
		// once mObserver exists.
		mCursor.registerContentObserver(mObserver);
		repeat.setOnClickListener(this);
	}

	/**
	 * Synchronized because the observer and onCreate can both trigger a reload; each call
	 * requeries, closes the previous cursor and rebinds every view.
	 */
	private synchronized void initData() {
		try {
			// The pattern keeps at most two decimals and drops trailing zeros, e.g. 2.5 shows
			// "2.5" and 3.0 shows "3".
			formater = new DecimalFormat("#0.##");
			mRowId = getIntent().getLongExtra(ID, 0);
			Cursor oldCursor = mCursor;
			mCursor = getContentResolver().query(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, mRowId), null, null, null, null);
			// On the first call oldCursor and mObserver are both null, so nothing is closed or
			// registered here.
			if (oldCursor != null) {
				oldCursor.close();
				if (mCursor != null && mObserver != null) {
					mCursor.registerContentObserver(mObserver);
				}
			}
			if (mCursor != null && mCursor.moveToFirst()) {
				mContent = mCursor.getString(mCursor.getColumnIndex("content"));
				mType = mCursor.getInt(mCursor.getColumnIndex("sms_type"));
				
				// The displayed text has its font and object tags stripped and XML entities
				// unescaped; attachments are parsed later from the raw mContent.
				String text = TextCodec.unescapeXml(SmsUtils.stripFontAndObjectTags(mContent));
				peerObject = mCursor.getString(mCursor.getColumnIndex("peer_object"));
				failObject = mCursor.getString(mCursor.getColumnIndex("fail_object"));
				SpannableString ss = new SpannableString(text == null ? "" : text);
				if (text == null || text.equals("")) {
					content.setText("(无短信内容)");
				} else {
					if (text.contains("<nickname></nickname>")) {
						// Each empty nickname tag gets a SmsNameSpan over its 21 characters, e.g.
						// for "Hi <nickname></nickname>!" b=3 and e=24, and the search resumes at
						// e.
						for (int i = 0, b = 0, e = 0; (b = text.indexOf("<nickname></nickname>", i)) >= 0; i = b + "<nickname></nickname>".length()) {
							b = text.indexOf("<nickname></nickname>", i);
							e = b + "<nickname></nickname>".length();
							SmsNameSpan pn = new SmsNameSpan(SmsDetailsActivity.this);
							ss.setSpan(pn, b, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

					content.setText(ss);
				}
				attachmentListDatas = SmsUtils.parseRichContent(mContent);
				// The set-time row is hidden for every message type.
				sms_set_time_view.setVisibility(View.GONE);
				sms_set_time_linear.setVisibility(View.GONE);
				if (attachmentListDatas == null || attachmentListDatas.size() == 0) {
					sms_attachment_num_linear.setVisibility(View.GONE);
					show_attachment_listview_view.setVisibility(View.GONE);
					attachment_num_tishi_linear.setVisibility(View.GONE);
					attachmentListView.setVisibility(View.GONE);
					attachment_num_tishi_linear_view.setVisibility(View.GONE);
				} else {
					sms_attachment_num_linear.setVisibility(View.VISIBLE);
					show_attachment_listview_view.setVisibility(View.VISIBLE);
					attachment_num_tishi_linear.setVisibility(View.VISIBLE);
					attachmentListView.setVisibility(View.VISIBLE);
					attachment_num_tishi_linear_view.setVisibility(View.VISIBLE);
					sms_details_attachment_num_tishi.setText(String.format(getString(R.string.sms_details_attachment_num_tishi), attachmentListDatas.size()));
					sms_attachment_num.setText(attachmentListDatas.size() + "个");
					attachmentListView.setAdapter(new AttachmentListViewAdapter());
				}
				// A value of 1 shows the notice and its two divider views; any other value hides
				// all three.
				int isRealNum = mCursor.getInt(mCursor.getColumnIndex("real_number"));
				if (isRealNum == 1) {
					real_num_tv_view1.setVisibility(View.VISIBLE);
					real_num_tv_view2.setVisibility(View.VISIBLE);
					real_num_tv.setVisibility(View.VISIBLE);
				} else {
					real_num_tv_view1.setVisibility(View.GONE);
					real_num_tv_view2.setVisibility(View.GONE);
					real_num_tv.setVisibility(View.GONE);
				}
				// Names and count are only computed while empty, so later reloads keep the first
				// values; for types outside 1–5 they stay null.
				if (TextUtils.isEmpty(mSender) || TextUtils.isEmpty(mSenderCount)) {
					if (mType == 3 || mType == 1 || mType == 2) {
						List<SendSmsPeerBean> p = SendSmsPeerBean.fromJon(peerObject);
						mSender = SmsUtils.peerNames(p);
						mSenderCount = p.size()+"";
					} else if (mType == 5 || mType == 4) {
						List<SendORGSmsPeerBean> p = SendORGSmsPeerBean.fromJson(peerObject);
						mSenderCount = p.size() + "";
						mSender = SmsUtils.peerNames(p);
					}
				}

				//成功短信
				if (isSuccessFlag == 1) {
					fail_sender_linear.setVisibility(View.GONE);
					fail_sender_count.setVisibility(View.GONE);
					fail_sender_name.setVisibility(View.GONE);
					fail_sender_count_fail.setVisibility(View.GONE);
				} 
				else
				{
					fail_sender_linear.setVisibility(View.VISIBLE);
					fail_sender_count_fail.setVisibility(View.VISIBLE);
					fail_sender_count.setVisibility(View.VISIBLE);
					fail_sender_name.setVisibility(View.VISIBLE);
					// With no fail JSON only the outer row is hidden; the count and name views
					// keep their visible state.
					if(!TextUtils.isEmpty(failObject))
					{
						String fail_sender = null;
						if (mType == 3 || mType == 1 || mType == 2) {
							List<SendSmsPeerBean> p = SendSmsPeerBean.fromJon(failObject);
							fail_sender = SmsUtils.peerNames(p);
							mFailSenderCount = p.size();
						} else if (mType == 5 || mType == 4) {
							List<SendORGSmsPeerBean> p = SendORGSmsPeerBean.fromJson(failObject);
							fail_sender = SmsUtils.peerNames(p);
							mFailSenderCount = p.size();
						}
						fail_sender_count.setText(mFailSenderCount + "位未送达人:");
						fail_sender_name.setText(fail_sender);
					}
					else
					{
						fail_sender_linear.setVisibility(View.GONE);
					}
					
				}
				// Status 1 means sent, 3 means failed and shows the resend button, and any other
				// value counts as in progress.
				mStatus = mCursor.getInt(mCursor.getColumnIndex("send_status"));
				mSendTime = mCursor.getString(mCursor.getColumnIndex("send_time"));
				mSetTime = mCursor.getString(mCursor.getColumnIndex("set_time"));
				
				sendTime.setText(SmsUtils.formatDateTimeToMinutes(mSendTime));
				sender.setText(mSender);
				senderCount.setText(getString(R.string.activity_sms_details_sender));
				// Type 2 hides the timer icon, type 3 shows it with the set time, and other types
				// leave the layout default.
				if (mType == 2) {
					timerIcon.setVisibility(View.GONE);
				} else if (mType == 3) {
					setTime.setText(SmsUtils.formatTimeMillisMinutes(mSetTime));
					timerIcon.setVisibility(View.VISIBLE);
				}
				if (mStatus == 1) {
					repeat.setVisibility(View.GONE);
					if (mType == 3) {
						// For type 3 the text color is left unchanged in every status branch.
						status.setText(getString(R.string.activity_sms_settime_success));
					} else {
						status.setText(getString(R.string.activity_bulksms_send_success));
						status.setTextColor(getResources().getColor(R.color.system_msg_content_status_color));
					}
				} else if (mStatus == 3) {
					if (mType == 3) {
						status.setText(getString(R.string.activity_sms_settime_failed));
					} else {
						status.setText(getString(R.string.activity_bulksms_send_failed));
						status.setTextColor(getResources().getColor(R.color.system_msg_content_reject_color));
					}
					repeat.setVisibility(View.VISIBLE);
				} else {
					repeat.setVisibility(View.GONE);
					if (mType == 3) {
						status.setText(getString(R.string.activity_sms_settime_proceed));
					} else {
						status.setText(getString(R.string.activity_bulksms_send_proceed));
						status.setTextColor(getResources().getColor(R.color.system_msg_content_status_color));
					}
				}
			} else {
				// No matching row means there is nothing to show, so the screen closes.
				finish();
			}
		} catch (Resources.NotFoundException e) {
			// Only missing resources are caught; other exceptions from the query or parsing
			// propagate.
			e.printStackTrace();
		}
	}

	private void initView() {
		setTitle(R.string.sms_details_title);
		status = (TextView) findViewById(R.id.status);
		senderCount = (TextView) findViewById(R.id.sender_count);
		sender = (TextView) findViewById(R.id.sender);
		content = (TextView) findViewById(R.id.content);
		repeat = (Button) findViewById(R.id.repeat);
		sendTime = (TextView) findViewById(R.id.sendTime);
		setTime = (TextView) findViewById(R.id.setTime);
		timerIcon = (ImageView) findViewById(R.id.timer);
		attachmentListView = (AttachmentListView) findViewById(R.id.show_attachment_listview);
		attachment_num_tishi_linear = (LinearLayout) findViewById(R.id.attachment_num_tishi_linear);
		real_num_tv = (TextView) findViewById(R.id.real_num_tv);
		fail_sender_name = (TextView) findViewById(R.id.fail_sender_name);
		fail_sender_linear = (LinearLayout) findViewById(R.id.fail_sender_linear);
		fail_sender_count = (TextView) findViewById(R.id.fail_sender_count);
		fail_sender_count_fail = findViewById(R.id.fail_sender_count_view);
		
		real_num_tv_view1 = findViewById(R.id.real_num_tv_view1);
		real_num_tv_view2 = findViewById(R.id.real_num_tv_view2);
		show_attachment_listview_view = findViewById(R.id.show_attachment_listview_view);
		attachment_num_tishi_linear_view = findViewById(R.id.attachment_num_tishi_linear_view);
		sms_attachment_num_linear = (LinearLayout) findViewById(R.id.sms_attachment_num_linear);
		sms_attachment_num = (TextView) findViewById(R.id.sms_attachment_num);
		sms_set_time_linear = (LinearLayout) findViewById(R.id.sms_set_time_linear);
		sms_set_time_view = findViewById(R.id.sms_set_time_view);
		sms_details_attachment_num_tishi = (TextView) findViewById(R.id.sms_details_attachment_num_tishi);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 20);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat: {
			repeat();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Caches the three child views of a list row so recycled rows skip the lookups.
	 */
	public class ViewHolder {
		ImageView attachment_icon;
		TextView attachment_name;
		TextView attachment_size;

		public ViewHolder(View view) {
			this.attachment_icon = (ImageView) view.findViewById(R.id.attachment_icon);
			this.attachment_name = (TextView) view.findViewById(R.id.attachment_name);
			this.attachment_size = (TextView) view.findViewById(R.id.attachment_size);
		}
	}

	/**
	 * Reads attachmentListDatas directly, so a reload that sets a new adapter shows the new list;
	 * getItem always returns null.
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

			ViewHolder holder;
			if (convertView == null) {
				// With a non-null root the inflated item is attached to the new FrameLayout and
				// that FrameLayout is returned, so the holder searches its descendants.
				convertView = LayoutInflater.from(SmsDetailsActivity.this).inflate(R.layout.sms_attachment_listview_item, new FrameLayout(SmsDetailsActivity.this));
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Unknown card types, like "text", fall back to the generic file icon.
			if (attachmentListDatas.get(position).getCardType().equals("VIDEO")) {
				holder.attachment_icon.setImageResource(R.drawable.msg_attachment_videochat);
			} else if (attachmentListDatas.get(position).getCardType().equals("LOCATION")) {
				holder.attachment_icon.setImageResource(R.drawable.msg_attachment_location);
			} else if (attachmentListDatas.get(position).getCardType().equals("IMG")) {
				holder.attachment_icon.setImageResource(R.drawable.msg_attachment_picture);
			} else if (attachmentListDatas.get(position).getCardType().equals("AUDIO")) {
				holder.attachment_icon.setImageResource(R.drawable.msg_attachment_voicechat);
			} else if (attachmentListDatas.get(position).getCardType().equals("OBVALIN_CARD")) {
				holder.attachment_icon.setImageResource(R.drawable.msg_attachment_business_card);
			} else if (attachmentListDatas.get(position).getCardType().equals("text")) {
				holder.attachment_icon.setImageResource(R.drawable.msg_attachment_file);
			} else {
				holder.attachment_icon.setImageResource(R.drawable.msg_attachment_file);
			}

			String cardDesc = attachmentListDatas.get(position).getCardDesc();
			// Names over 11 characters are shortened in the part before the first dot: a part of 8
			// or more characters becomes its first 8 plus "..." plus its last 3, e.g.
			// "report_final_v2.pdf" becomes "report_f..._v2.pdf".
			if (cardDesc.length() > 11) {// 长文件名截取显示
				String[] split = cardDesc.split("\\.");
				if (split != null && split.length > 0) {
					StringBuffer sb = new StringBuffer();
					// k is 0 only in the first pass, so a dot is put before every part except the
					// first.
					for (int i = 0, j = split.length, k = 0; i < j; i++, k = 1) {
						String s = split[i];
						if (k != 0)
							sb.append(".");

						if (i == 0 & s != null) {
							if (s.length() >= 8) {
								sb.append(s.substring(0, 8)).append("...").append(s.substring(s.length() - 3));
							} else {
								sb.append(s);
							}
						} else {
							sb.append(s);
						}

					}
					holder.attachment_name.setText(sb);
				} else {
					holder.attachment_name.setText(cardDesc);
				}
			} else {
				holder.attachment_name.setText(cardDesc);
			}

			String fileSize;
			// The byte count comes from the message type field for text cards and from the extra
			// field otherwise.
			if (attachmentListDatas.get(position).getCardType().equals("text")) {
				fileSize = attachmentListDatas.get(position).getMessageType();
			} else {
				fileSize = attachmentListDatas.get(position).getCardExtra();
			}
			System.out.println();
			if (fileSize != null) {
				// The value must be a decimal integer string or Long.parseLong throws; e.g. "2560"
				// becomes 2.5 and shows "2.5kb".
				long file_size = Long.parseLong(fileSize);
				double fire_size = file_size * 1.0 / 1024;
				holder.attachment_size.setText(formater.format(fire_size) + "kb");
			}

			return convertView;
		}
	}

	/**
	 * For organization types (4, 5) the failed recipients are checked first and any failed check
	 * shows a toast and aborts without sending; other types go straight to sending.
	 */
	private void repeat() {
		if (mType == 4 || mType == 5) {
			List<SendORGSmsPeerBean> list = SendORGSmsPeerBean.fromJson(failObject);
			if(list!=null&&list.size()>0)
			{
				int deptId = list.get(0).getDeptId();
				// The organization comes from the first failed recipient's department; when no
				// department info is found the org id is 0, and an SMS ability of 0 or less blocks
				// the resend.
				if (DeptHelper.getSmsAbility(this, "" + (EnterpriseUtil.getDeptInfo(this, "" + deptId) != null ? EnterpriseUtil.getDeptInfo(this, "" + deptId).getOrgId() : 0L)) <= 0) {
					DialogToasts.makeToast(this, "您已经不是企业成员，企业短信无法送达", Toast.LENGTH_SHORT).show();
					return;
				}
				for (SendORGSmsPeerBean member : list) {
					long mobile = 0;
					if(member.getMobile()!=null)
						mobile = member.getMobile();
					int deptId2 = member.getDeptId();
					// Recipients with a mobile number must still be addresses in their department;
					// entries without one must still be a department that has addresses.
					if (mobile != 0) {
						if (!EnterpriseUtil.hasAddressByMobile(this, mobile + "", deptId2 + "")) {
							DialogToasts.makeToast(this, "收信人已不是企业成员，企业短信无法送达", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						if (!EnterpriseUtil.hasAddressesInDeptAlt(this, deptId2 + "")) {
							DialogToasts.makeToast(this, "收信人已不是企业部门，企业短信无法送达", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			}
			
		}
		String s = null;
		// The progress text includes the failed-recipient count when there is one, e.g. 4 gives
		// "发送中（4人)...".
		if (mFailSenderCount == 0) {
			s = "发送中";
		} else {
			s = "发送中（"+mFailSenderCount+"人)...";
		}
		
		
		if (dialogF == null) {
			dialogF = new ProgressDialogF(SmsDetailsActivity.this);
		
			dialogF.setCanceledOnTouchOutside(false);
			dialogF.setMessage(s);
			dialogF.setStatus(0);
			dialogF.show();

		} else {
			dialogF.setMessage(s);
			dialogF.setStatus(0);
			dialogF.show();
		}
		
		// Asks the send logic to resend this row; the outcome comes back as a broadcast carrying
		// the same row id.
		Intent intent = new Intent("cn.com.prinofen.logic.SmsLogic.ACTION_SENDSMS");
		intent.putExtra("cn.com.prinofen.logic.SmsLogic.RE_SEND", true);
		intent.putExtra("EXTRA_MESSAGE_CONVERSATION_ID", mRowId);
		sendAction(intent);
	}

	@SuppressWarnings("unused")
	private void forward() {
		Intent intent = new Intent(SmsDetailsActivity.this, BulkSMSConversationActivity.class);
		intent.putExtra("send_content", mContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("TYPE", mType);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		if (mBroadcast != null) {
			unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
		if (DebugLog.enabled) {
			DebugLog.log("SmsDetailsActivity-->onDestroy");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("SmsDetailsActivity-->onResume");
		}
		// Registered only once, so the receiver keeps listening while the screen is paused and
		// resumed.
		if (mBroadcast == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR");
			filter.addAction("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED");

			mBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR".equals(action)) {
						long id = intent.getLongExtra("EXTRA_MESSAGE_CONVERSATION_ID", 0);
						// Broadcasts for other rows are ignored; the dialog only changes if it is
						// still showing.
						if (id == mRowId) {
							PrinofenLog.log("slx", "短信发送失败率========");
							if (dialogF != null && dialogF.isShowing()) {
								PrinofenLog.log("slx", "短信发送失败率========");
								dialogF.setStatus(1);
								dialogF.setStatusIcon(R.drawable.sms_send_error);
								dialogF.setMessage("发送失败");
								// The error state stays visible for 3 seconds before handler
								// closes the screen with Result_FAIL.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										handler.sendEmptyMessage(0);
									}
								}, 1000 * 3);
							}
						}
					} else if ("cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED".equals(action)) {
						long id = intent.getLongExtra("EXTRA_MESSAGE_CONVERSATION_ID", 0);
						if (id == mRowId) {
							PrinofenLog.log("slx", "短信发送成功率========");
							if (dialogF != null && dialogF.isShowing()) {
								dialogF.setStatus(1);
								dialogF.setStatusIcon(R.drawable.sms_send_succeed);
								dialogF.setMessage("已发送");
								// On success the handler is messaged at once and closes the screen
								// with RESULT_OK.
								handler.sendEmptyMessage(1);

							}
						}
					}
				}
			};
			AppReceivers.register(this, mBroadcast, filter);
		}
	}

	/**
	 * Every message dismisses the progress dialog; what 1 finishes with RESULT_OK, what 0 with
	 * Result_FAIL, and other values only dismiss it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialogF.dismiss();
			if (msg.what == 1) {
				setResult(RESULT_OK);
				finish();
			}else if (msg.what == 0) {
				setResult(Result_FAIL);
				finish();
			}
			super.handleMessage(msg);
		};
	};
}
