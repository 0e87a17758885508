/*
 * Binds rows of a bulk-SMS cursor to list items that show decoded message text with nickname
 * placeholders marked by spans, an attachment icon, the send time, a recipient line and a timer
 * icon. newView inflates each item and stores its views in a BulkSmsViewHolder tag, which bindView
 * reads back. The recipient JSON is parsed into a bean object once per row _id and kept in
 * contactObjectMap until clearCache empties it. The context passed in must be a
 * BulkSMSListActivity, because the constructor casts it.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BulkSMSListActivity;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.bean.sms.SendORGSmsPeerBean;
import cn.com.prinofen.bean.sms.SendSmsPeerBean;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.view.SmsNameSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BulkSMSListAdapter extends CursorAdapter {
	/**
	 * Parsed recipient objects keyed by row _id. For sms_type outside 1 to 5 it can hold null, so
	 * such rows go through the parse branch on every bind and stay null.
	 */
	private HashMap<Long, Object> contactObjectMap;
	private final BulkSMSListActivity mContext;
	private View CurDel;

	public BulkSMSListAdapter(Context context, Cursor c) {
		// The true flag makes CursorAdapter requery automatically when the cursor's content
		// changes.
		super(context, c, true);
		mContext = (BulkSMSListActivity) context;
		contactObjectMap = new HashMap<Long, Object>();
	}

	/**
	 * Types 3 and 5 show the timer icon. In bindView, type 3 is parsed with SendSmsPeerBean and
	 * type 5 with SendORGSmsPeerBean.
	 */
	public boolean isTimerSms(int sms_type) {
		return sms_type == 3 || sms_type == 5;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		BulkSmsViewHolder holder = (BulkSmsViewHolder) view.getTag();

		String msg = cursor.getString(cursor
				.getColumnIndex("content"));
		// Tags are stripped before decoding, but attachments further down are parsed from the raw
		// msg, so both forms are needed.
		String msgilet = TextCodec.decodeText(SmsUtils.stripFontAndObjectTags(msg));
		long id = cursor.getLong(cursor
				.getColumnIndex("_id"));

		int status = mCursor.getInt(mCursor
				.getColumnIndex("send_status"));
		// set msg content
		SpannableString spannableString = new SpannableString(msgilet == null ? "" : msgilet);
		// Null or empty decoded text shows a fixed placeholder string and gets no spans.
		if (msgilet == null || msgilet.equals("")) {
			holder.content.setText("(无短信内容)");
		} else {
			// Each occurrence of the 21-character placeholder gets its own SmsNameSpan, and start
			// then jumps past the match so the same one is never found twice. For "Hi
			// <nickname></nickname>!" one span covers offsets 3 to 24.
			if (msgilet.contains("<nickname></nickname>")) {
				int start = 0;
				while (msgilet.indexOf("<nickname></nickname>", start) >= 0) {
					start = msgilet.indexOf("<nickname></nickname>", start);
					SmsNameSpan span = new SmsNameSpan(mContext);
					spannableString.setSpan(
							span,
							start,
							start + "<nickname></nickname>".length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					start += "<nickname></nickname>".length();
				}
			} else {
				SmsNameSpan[] spans = spannableString.getSpans(0,
						msgilet.length(), SmsNameSpan.class);
				for (int i = 0; i < spans.length; i++)
					spannableString.removeSpan(spans[i]);
			}
			holder.content.setText(spannableString);
		}

		ArrayList<CardMessage> attachments = SmsUtils.parseRichContent(msg);
		if (attachments != null && attachments.size() != 0) {
			holder.attachment.setVisibility(View.VISIBLE);
		} else {
			holder.attachment.setVisibility(View.GONE);
		}
		String dateStr = cursor.getString(cursor
				.getColumnIndex("send_time"));
		holder.time.setText(SmsUtils.formatDateTimeToMinutes(dateStr));

		// set sender names
		int sms_type = cursor.getInt(cursor
				.getColumnIndex("sms_type"));
		// sms type 2 has a single recipient
		boolean only_one = sms_type == 2;

		String peer = cursor.getString(cursor
				.getColumnIndex("peer_object"));
		// Status 3 switches the recipient source to the failed-object column, so the hint and
		// names below describe undelivered recipients.
		String peer_fail = cursor.getString(cursor
				.getColumnIndex("fail_object"));
		// show sending failed object first
		String sender_list = (status == 3 ? peer_fail
				: peer);

		// first fetch object from cache
		Object peerObject = contactObjectMap.get(id);
		// if not found, create a object and put to cache
		if (peerObject == null) {
			// Types 1 to 3 and types 4 to 5 use different JSON bean parsers. Any other type leaves
			// peerObject null, and the names line then gets SmsUtils.peerNames(null).
			if (sms_type == 3
					|| sms_type == 1
					|| sms_type == 2)
				peerObject = SendSmsPeerBean.fromJon(sender_list);
			else if (sms_type == 5
					|| sms_type == 4) {
				peerObject = SendORGSmsPeerBean.fromJson(sender_list);
			}

			// The cache is keyed only by _id, so a row whose status or peer columns change keeps
			// its first parsed object until clearCache is called.
			contactObjectMap.put(id, peerObject);
		}

		String peerCountHint = mContext.getString(R.string.addressee);
		if (status == 3
				&& peerObject != null) {
			if (only_one) {
				peerCountHint = "未送达: ";
			} else {
				// The cast assumes both bean parsers return a List. With three failed recipients
				// the hint becomes "3位未送达: ".
				int count = ((List<?>) peerObject).size();
				peerCountHint = count + "位未送达: ";
			}
		}
		holder.senderCount.setText(peerCountHint);
		// set to ui
		String peersStr = SmsUtils.peerNames(peerObject);

		holder.senderCount.setText(peerCountHint);
		holder.sender.setText(peersStr);

		// sms type: timer
		holder.timer.setVisibility(isTimerSms(sms_type) ? View.VISIBLE
				: View.GONE);
		// INVISIBLE hides the status view but keeps its layout space on every row.
		holder.status.setVisibility(View.INVISIBLE);
		return;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// A null cursor yields no view.
		if (cursor == null)
			return null;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_multismslist, null);
		BulkSmsViewHolder holder = new BulkSmsViewHolder();

		holder.content = (TextView) view
				.findViewById(R.id.content);
		holder.sender = (TextView) view.findViewById(R.id.sender);
		holder.senderCount = (TextView) view
				.findViewById(R.id.senderCount);
		holder.status = view.findViewById(R.id.status);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.timer = view.findViewById(R.id.timer);
        holder.attachment=(ImageView) view.findViewById(R.id.sms_attachment_iv);
		// bindView casts this tag back, so every view it binds must come from this method.
		view.setTag(holder);
		return view;
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}

	/**
	 * close sqlitedatabase cursor
	 */
	public void closeCursor() {
		// Closes the current cursor only if it is open. The adapter still holds the closed cursor
		// afterwards.
		Cursor cur = getCursor();
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
	}

	public class BulkSmsViewHolder {
		TextView content;
		TextView sender;
		TextView senderCount;
		TextView time;
		ImageView attachment;
		View timer;
		View status;
	}
	
	/**
	 * CurDel is only stored and returned; nothing else in this adapter reads it.
	 */
	public View getCurDel(){
		return CurDel;
	}
	
	public void setCurDel(View curdel){
		CurDel = curdel;
	}
	/**
	 * After this, the next bind of each row parses its peer JSON again.
	 */
	public void clearCache(){
		contactObjectMap.clear();
	}
}
