/*
 * Backs a list of recommended buddies, showing a category, name and info for each Contact. Each
 * row's add button is wired to one shared click listener, which finds the row through the button's
 * position tag.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.engine.data.Contact;
import cn.com.prinofen.android.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PrinofenBuddyRecommendAdapter extends SimpleListAdapter
{
	private final View.OnClickListener mListener;
	
	public PrinofenBuddyRecommendAdapter(View.OnClickListener onClickListener)
	{
		this.m_childList = new ArrayList();
		this.mListener = onClickListener;
	}
	
	public void deleteChild(Contact contact)
	{
		// The contains check makes removing an absent or null contact a no-op; the list is
		// refreshed either way.
		synchronized (this.m_childList)
		{
			if (contact != null && this.m_childList.contains(contact))
			{
				this.m_childList.remove(contact);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		if (convertView == null)
			itemView = ToastUtils.getLayoutInflater().inflate(R.layout.item_prinofen_buddy_recommend, null);
		// A negative position returns the layout without binding any data.
		if (position < 0)
			return itemView;
		
		Contact contact = (Contact) this.m_childList.get(position);
		if (contact == null)
			return itemView;
		
		TextView categoryView = (TextView) itemView.findViewById(R.id.textview_recommend_category);
		// Boss contacts get the boss category label; all others get the address one.
		if (contact.isBoss())
			categoryView.setText(R.string.recommend_buddy_category_boss);
		else
			categoryView.setText(R.string.recommend_buddy_category_address);
		TextView nameView = (TextView) itemView.findViewById(R.id.textview_friend_name);
		nameView.setText(contact.getName());
		TextView infoView = (TextView) itemView.findViewById(R.id.textview_buddy_info);
		infoView.setText(contact.getBuddyInfo());
		View addView = itemView.findViewById(R.id.imageview_add_buddy);
		addView.setOnClickListener(mListener);
		// The position tag is how the shared listener tells which row's button was tapped.
		addView.setTag(Integer.valueOf(position));
		return itemView;
	}

	public void setData(List data)
	{
		// The list must be an ArrayList, otherwise the cast throws.
		this.m_childList = (ArrayList) data;
		notifyDataSetChanged();
	}
}
