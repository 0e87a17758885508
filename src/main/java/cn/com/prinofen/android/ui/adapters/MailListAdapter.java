/*
 * Shows a list of mail notices. It holds ChatMessage objects, unwraps each one's MailInfo, and
 * binds receive time, sender, title, time, an optional summary and a clickable read link into an
 * item_mail row. The link carries the connection's URL-encoded credential and is turned into spans
 * by ToastUtils.parseRichText, using a click listener held only weakly. Callers replace the whole
 * list through setData, which also refreshes the view.
 */
package cn.com.prinofen.android.ui.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.engine.data.ChatMessage;
import cn.com.prinofen.core.engine.data.MailInfo;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DateFormatter;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.RichTextClickListener;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MailListAdapter extends BaseAdapter
{
	private List		mMessage			= new ArrayList();
	/**
	 * Weak so the adapter does not keep the listener alive; get() may return null once it is
	 * collected.
	 */
	private WeakReference	richTextListenerReference;

	public MailListAdapter(RichTextClickListener onRichTextListener)
	{
		richTextListenerReference = new WeakReference(onRichTextListener);
	}

	@Override
	public int getCount()
	{
		return this.mMessage.size();
	}

	@Override
	public MailInfo getItem(int position)
	{
		return ((ChatMessage) mMessage.get(position)).getMailInfo();
	}

	@Override
	public long getItemId(int position)
	{
		// A message without mail info gets id 0.
		MailInfo mailInfo = ((ChatMessage) this.mMessage.get(position)).getMailInfo();
		if (mailInfo == null)
			return 0L;
		return mailInfo.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		
		if (convertView == null)
			itemView = ToastUtils.getLayoutInflater().inflate(
					R.layout.item_mail, null);
		
		MailInfo mailInfo = getItem(position);
		// With no mail info the row stays empty; a recycled view is not returned as is, and a
		// fresh blank item_mail is inflated instead, so old content does not show.
		if (mailInfo == null)
			return convertView == null ? itemView : ToastUtils.getLayoutInflater().inflate(
					R.layout.item_mail, null);
		TextView receiveTimeView = (TextView) itemView.findViewById(R.id.receive_time);
		receiveTimeView.setText(DateFormatter.formatDate(mailInfo.getReceiveTime()));
		TextView fromView = (TextView) itemView.findViewById(R.id.from);
		fromView.setText(mailInfo.getFrom());
		TextView titleView = (TextView) itemView.findViewById(R.id.title);
		titleView.setText(AppContext.getString(R.string.theme_theme) + mailInfo.getTitle());
		TextView timeView = (TextView) itemView.findViewById(R.id.time);
		timeView.setText(mailInfo.getTime());
		TextView summaryView = (TextView) itemView.findViewById(R.id.summary);
		// The summary is hidden with GONE when empty, so it takes no space in the row.
		if (!TextUtils.isEmpty(mailInfo.getSummary()))
		{
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(AppContext.getString(R.string.content) + mailInfo.getSummary());
		}
		else
			summaryView.setVisibility(View.GONE);
		TextView uriView = (TextView) itemView.findViewById(R.id.uri);
		String readUrl = AppContext.getString(R.string.read_message_content) + mailInfo.getUri();
		// The credential is URL-encoded so characters such as spaces or & cannot break the query;
		// for example "a b" becomes "a+b".
		String url = readUrl + "&c=" + URLEncoder.encode(PrinofenApplication.getInstance().getConnection().getCredential());
		Spanned richText = ToastUtils.parseRichText(null, (RichTextClickListener) richTextListenerReference.get(), url.getBytes(), null);
		uriView.setText(richText);
		// Without LinkMovementMethod the spans would show, but taps on links would not be handled.
		uriView.setMovementMethod(LinkMovementMethod.getInstance());
		return itemView;
	}

	public void setData(List data)
	{
		mMessage = data;
		notifyDataSetChanged();
	}
}
