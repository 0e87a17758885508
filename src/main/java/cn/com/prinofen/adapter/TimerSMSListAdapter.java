/*
 * Shows scheduled SMS entries from a caller-supplied list, one recycled row per TimerSmsBean. Each
 * bind strips font and object tags from the message and marks each empty nickname placeholder with
 * an SmsNameSpan. It splits the localized send time into date and time views. It also joins the
 * receivers into a comma-separated name list, using the account's own nickname, a display name, or
 * a nickname looked up by uri. Type 3 shows the timer icon, and type 2 shows the addressee label
 * instead of a receiver count.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.bean.sms.TimerSmsBean;
import cn.com.prinofen.bean.sms.TimerSmsReceiverBean;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.message.FontMessageHandleUtil;
import cn.com.prinofen.view.SmsNameSpan;

import java.util.List;

public class TimerSMSListAdapter extends BaseAdapter
{

	private final Context     mContext;

	private LayoutInflater    mInflater;

	/**
	 * Held by reference; getCount and getView read it directly on each call.
	 */
	private List<TimerSmsBean> timerSmsBeanList;

	public TimerSMSListAdapter(Context mContext,
			List<TimerSmsBean> timerSmsBeanList)
	{
		this.mContext = mContext;
		this.timerSmsBeanList = timerSmsBeanList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount()
	{
		return this.timerSmsBeanList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for every position; the beans are exposed only through getTimerSmsBeanList.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TimerSmsViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_multismslist_timer, null);
			viewHolder = new TimerSmsViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (TimerSmsViewHolder) convertView.getTag();
		}

		String message = SmsUtils.stripFontAndObjectTags(
				timerSmsBeanList.get(position).getMessage());

		// A null message becomes an empty SpannableString, and the span handling below is skipped.
		final SpannableString text = new SpannableString(message != null ? message : "");

		viewHolder.attachmentView.setVisibility(View.GONE);
		if (message != null)
		{
			if ((message.contains("<nickname></nickname>")))
			{
				int begin = 0;
				// Each placeholder occurrence gets its own span. For example, in "Hi
				// <nickname></nickname>!" the 21-character tag is spanned over [3, 24), and the
				// search resumes at 24 and finds nothing more.
				while (message.indexOf("<nickname></nickname>", begin) >= 0)
				{
					begin = message.indexOf("<nickname></nickname>", begin);

					text.setSpan(new SmsNameSpan(mContext), begin, begin
							+ "<nickname></nickname>".length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					begin = begin + "<nickname></nickname>".length();

				}
			} else
			{

				// 删除原来的SmsNameSpan
				final SmsNameSpan[] nameSpans = text.getSpans(0,
						message.length(),
						SmsNameSpan.class);

				for (int i = 0; i < nameSpans.length; i++)
				{
					text.removeSpan(nameSpans[i]);
				}

			}

		}
		viewHolder.messageView.setText(text);

		String eventSendTime = timerSmsBeanList.get(position).getSendTime();
		if (eventSendTime != null)
		{
			String date = SmsUtils.parseUtcToLocalMinutes(eventSendTime);
			if (date != null)
			{
				// After splitting on spaces, index 0 goes to the year view and index 1 to the hour
				// view.
				String[] arrayString = date.split(" ");//对date进行处理，按照空格分割字符串
				if (arrayString[1] != null)
					viewHolder.timeHourView.setText(arrayString[1]);
				if (arrayString[0] != null)
					viewHolder.timeYearView.setText(arrayString[0]);
			}
		}

		boolean showTimer = false;
		boolean isSingle = false;
		// Type 3 means the timer icon is shown and type 2 means a single addressee; other types
		// get neither.
		int type = timerSmsBeanList.get(position).getType();
		if (type == 3)
		{
			showTimer = true;
		}
		if (type == 2)
		{
			isSingle = true;
		}
		List<TimerSmsReceiverBean> receiverList = timerSmsBeanList
				.get(position).getTimerSmsReceiverBeanList();
		String count = receiverList.size() + "";
		String senderCount = mContext.getString(
				R.string.activity_bulksms_sender, "" + count);
		StringBuffer receiverName = new StringBuffer();
		// A comma is added before every receiver after the first, even when the previous receiver
		// resolved to no name. For example, A, an unresolved receiver and B give "A,,B".
		boolean isFirst = false;
		for (int i = 0; i < receiverList.size(); i++)
		{
			if (isFirst)
			{
				receiverName.append(",");
			}
			String displayName = TextCodec.unescapeXml(receiverList.get(i)
					.getDisplayName());
			String uri = receiverList.get(i).getUri();
			if (uri != null && uri.equals(Account2.getUri()))
			{
				receiverName.append(TextCodec.unescapeXml(Account2
						.getNickName()));
			} else
			{
				// The display name is compared with the literal text "null", not with a null
				// reference.
				if (!displayName.equals("null"))
				{
					receiverName.append(displayName);
				} else
				{
					if (uri != null)
					{
						String name = FontMessageHandleUtil
								.lookupNickName(uri, "uri", mContext);
						if (name != null)
						{
							receiverName.append(name);
						}
					}
				}
			}

			isFirst = true;
		}

		if (isSingle)
		{
			viewHolder.senderCountView.setText(mContext
					.getString(R.string.addressee));
		} else
		{
			viewHolder.senderCountView.setText(senderCount);
		}

		viewHolder.receiversView.setText(receiverName);

		if (showTimer)
		{
			viewHolder.timerView.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.timerView.setVisibility(View.GONE);
		}

		timerSmsBeanList.get(position).getSendStatus();
		// The status view is hidden on every bind, whatever the send status.
		viewHolder.statusView.setVisibility(View.INVISIBLE);

		return convertView;
	}

	/**
	 * Looks up all eight child views once per inflated row; getView reuses them through the view
	 * tag.
	 */
	public class TimerSmsViewHolder
	{
		ImageView attachmentView;

		TextView   timeYearView;

		TextView   timeHourView;

		TextView   messageView;

		TextView   receiversView;

		TextView   senderCountView;

		View statusView;

		View timerView;

		public TimerSmsViewHolder(View root)
		{
			messageView = (TextView) root.findViewById(R.id.snippet);
			receiversView = (TextView) root.findViewById(R.id.sender);
			senderCountView = (TextView) root.findViewById(R.id.senderCount);
			statusView = root.findViewById(R.id.status);
			timeHourView = (TextView) root.findViewById(R.id.time_hour);
			timeYearView = (TextView) root.findViewById(R.id.time_year);
			timerView = root.findViewById(R.id.timer);
			attachmentView = (ImageView) root
					.findViewById(R.id.sms_attachment_iv);
		}
	}

	public List<TimerSmsBean> getTimerSmsBeanList()
	{
		return timerSmsBeanList;
	}

	/**
	 * Swaps the list without notifying, so rows are redrawn only after notifyDataSetChanged is
	 * called.
	 */
	public void setTimerSmsBeanList(List<TimerSmsBean> timerSmsBeanList)
	{
		this.timerSmsBeanList = timerSmsBeanList;
	}

}
