/*
 * Backs a recommended-friends list of contacts, showing each one's name and recommendation count
 * and routing taps on the add area to one click listener through a position tag. Portrait updates
 * are not applied directly. Instead, addPortait and addPortaits post tasks to handlers bound to
 * the thread that created the adapter.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.engine.data.BaseSession;
import cn.com.prinofen.core.engine.data.Contact;
import cn.com.prinofen.core.engine.data.ContactPhoto;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendsAdapter extends SimpleListAdapter
{
	/**
	 * Both handlers use the looper of the constructing thread, so that thread must have one.
	 */
	private final Handler m_handler = new Handler();
	private final Handler m_UIHandler = new Handler();
	private final View.OnClickListener m_listener;

	public RecommendFriendsAdapter(View.OnClickListener onClickListener)
	{
		this.m_childList = new ArrayList();
		this.m_listener = onClickListener;
	}

	public void addPortait(ContactPhoto photo)
	{
		int count = this.m_childList.size();
		// Only the first item whose user id matches the photo gets a task; a photo with no data is
		// skipped for every item.
		for (int i = 0;i < count; i++)
		{
			ContactItem contacItem = (ContactItem) this.m_childList.get(i);

			if ((contacItem == null) || (photo == null) || (photo.getPhotoData() == null))
				continue;
			
			String photoUserId = photo.getUserId();
			
			if (!photoUserId.equals(contacItem.getUserId()))
				continue;
			
			this.m_UIHandler.post(new AddPortraitTask(this, contacItem, photo));
			break;
		}
	}

	public void addPortaits(BaseSession[] sessions)
	{
		// The whole session array goes to one AddPortraitsTask on m_handler.
		this.m_handler.post(new AddPortraitsTask(this, sessions));
	}

	public void deleteChild(Contact contact)
	{
		synchronized (this.m_childList)
		{
			if (contact != null && this.m_childList.contains(contact)) {
				this.m_childList.remove(contact);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;

		if (itemView == null)
			itemView = ToastUtils.getLayoutInflater().inflate(R.layout.item_recommend_friends, null);
		if (position < 0)
			return itemView;
		
		// A position past the end, or a null entry, returns null instead of a row.
		if (this.m_childList.size() <= position)
			return null;
		
		
		Contact contact = (Contact)this.m_childList.get(position);
		if (contact == null)
			return null;
		
		((TextView) itemView.findViewById(R.id.textview_friend_name)).setText(contact.getName());
		((TextView) itemView.findViewById(R.id.textview_buddy_remark)).setText(AppContext.getContext().getString(R.string.recommend_count_tip, new Object[] { contact.getRecommendCount() }));
		// The recommend count fills the placeholder in recommend_count_tip.
		View addLayout = itemView.findViewById(R.id.linearlayout_image_add_view);
		// The add area and its image both carry the position tag and the same listener, so a tap
		// on either reaches it with the row index.
		addLayout.setTag(Integer.valueOf(position));
		addLayout.setOnClickListener(m_listener);
		
		ImageView addImage = (ImageView) itemView.findViewById(R.id.imageview_add_buddy);
		addImage.setOnClickListener(m_listener);
		addImage.setTag(Integer.valueOf(position));
		return itemView;
	}

	public void setData(List data)
	{
		this.m_childList = (ArrayList) data;
		notifyDataSetChanged();
	}
}
