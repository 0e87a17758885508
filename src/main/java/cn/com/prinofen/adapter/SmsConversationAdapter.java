package cn.com.prinofen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.com.prinofen.R;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.util.SmsItem;

/**
 * Messages of one phone SMS thread, oldest first: received messages (type 1) on the left with
 * the sender's photo, the others on the right with this phone's photo.
 */
public class SmsConversationAdapter extends BaseAdapter {

	/** Telephony's type of a received message. */
	private static final int TYPE_INBOX = 1;

	private final LayoutInflater mInflater;
	private final List<SmsItem> mDatas;
	private final Bitmap mThisPhoneLogo;

	public SmsConversationAdapter(Activity activity, List<SmsItem> datas, Bitmap thisPhoneLogo) {
		mInflater = LayoutInflater.from(activity);
		mDatas = datas;
		mThisPhoneLogo = thisPhoneLogo;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public SmsItem getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mDatas.get(position).getType() == TYPE_INBOX ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsItem item = mDatas.get(position);
		boolean received = getItemViewType(position) == 0;
		if (convertView == null) {
			convertView = mInflater.inflate(received ? R.layout.conversation_left_text_item
					: R.layout.conversation_right_text_item, parent, false);
		}
		ImageView photo = (ImageView) convertView.findViewById(received ? R.id.imageview_receive_user_photo
				: R.id.imageview_send_user_photo);
		Bitmap bitmap = received ? item.getPhoto() : mThisPhoneLogo;
		if (bitmap != null) {
			photo.setImageBitmap(bitmap);
		} else {
			photo.setImageResource(R.drawable.contact_default);
		}
		((TextView) convertView.findViewById(R.id.textview_msg_text)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.textview_conversation_send_time))
				.setText(TextFormatter.formatLocalTime(item.getDate()));
		return convertView;
	}
}
