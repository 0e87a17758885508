/*
 * Shows a contact list with an alphabetical letter header and a per-row add-buddy button. setData
 * copies the given list, stores a map from first-letter code to row index, and refreshes the view.
 * getFirstIndex reads that map so a caller can jump to a letter. getView gets each row's letter
 * through getChar and compares it with the previous row's letter. Clicks on any row's image area
 * go to the one listener passed to the constructor, which learns the row from the view's tag.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.data.model.Contact;
import cn.com.prinofen.android.common.PinyinUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.core.data.model.BuddyInfo;
import cn.com.prinofen.android.logic.PortraitManager;

import java.util.ArrayList;
import java.util.Map;

public class AddressListAdapter extends SimpleListAdapter
{
	/**
	 * Copy of the contact list held by this adapter; getView reads it while synchronized on it.
	 */
	private ArrayList mChildList;
	private Map mContactMap;
	private boolean isFilter = false;

	private final View.OnClickListener mListener;

	public AddressListAdapter(View.OnClickListener l)
	{
		mListener = l;
	}

	/**返回联系人姓名拼音的大写首字母，不是字母时返回'#'*/
	private char getChar(int pos)
	{
		if (pos > mChildList.size())
			return '#';
		if (pos < 0)
			return 'A';

		String str = ((Contact) mChildList.get(pos)).getName();
		if ((str == null) || (str.equals("")))
			return '#';

		str = str.trim();

		// The letter comes from the pinyin of the trimmed name, upper-cased. A name whose pinyin
		// starts with "z" gives 'Z', and a digit or symbol at the start gives '#'.
		String tempStr = PinyinUtil.getPinyin(str);

		if (tempStr == null)
		{
			return '#';
		}

		char head = tempStr.toUpperCase().charAt(0);
		if ((head < 'A') || (head > 'Z'))
		{
			return '#';
		}

		return head;
	}

	/**
	 * Returns -1 when no map is set or the letter has no entry. The int argument is boxed to
	 * Integer for the lookup, so the map must be keyed by Integer codes, such as 65 for 'A'; a
	 * Character key would not match.
	 */
	public int getFirstIndex(int firstChar)
	{
		if(mContactMap == null)
			return -1;

		if (mContactMap.get(firstChar) == null)
		{
			return -1;
		}

		return (Integer)mContactMap.get(firstChar);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		AddressItemHolder holder;

		// Inflates a row once and caches its child views in a holder on the view's tag; recycled
		// views reuse that holder.
		if(convertView  == null){
			view = ToastUtils.getLayoutInflater().inflate(R.layout.item_address_list, null);

			holder = new AddressItemHolder();

			holder.imageLayout = view.findViewById(R.id.linearlayout_image_view);
			holder.phoneAddress = (TextView)view.findViewById(R.id.textview_phone_address);
			holder.letterHead = (TextView)view.findViewById(R.id.textview_item_letter_head);
			holder.contactName = (TextView)view.findViewById(R.id.textview_phone_contact_name);
			holder.operationIcon = (ImageView)view.findViewById(R.id.imageview_phone_contact_operation);
			holder.prinofenIcon = (ImageView)view.findViewById(R.id.imageview_order_prinofen);

			view.setTag(holder);
		}else{
			view = convertView;
			holder = (AddressItemHolder)convertView.getTag();
		}

		if (position >= 0)
		{
			Contact contact = null;
			// The size check and the read happen under the list's lock, so the row is read only
			// while its index is in range.
			synchronized (mChildList)
			{
				if (mChildList.size() <= position)
				{
					return null;
				}
				contact = (Contact)mChildList.get(position);
			}

			synchronized (contact)
			{
				String strNumber = contact.getNumber();
				String normalizedNumber = AppContext.normalizeNumber(strNumber);

				contact.setSortKey("");

				// The header shows only at the first row of each letter group. With "Anna" at 0
				// and "Alex" at 1, row 1 hides it because both give 'A'.
				if ((position > 0) && (getChar(position - 1) == getChar(position)))
					holder.letterHead.setVisibility(View.GONE);
				else
				{
					holder.letterHead.setText(String.valueOf(getChar(position)));
					holder.letterHead.setVisibility(View.VISIBLE);
				}

				// The position tag lets the shared click listener tell which row was tapped.
				holder.imageLayout.setTag(position);
				holder.imageLayout.setOnClickListener(mListener);

				holder.phoneAddress.setText((strNumber == null) ? "" : strNumber);

				// Looks up buddy info by the normalized number. It falls back to the system icon
				// when no info exists or isPrinofenUser is false.
				BuddyInfo bi = PortraitManager.buddyManager().getBuddyInfo(normalizedNumber);
				if ((bi != null) && (bi.isPrinofenUser()))
					holder.prinofenIcon.setBackgroundResource(R.drawable.default_contact_prinofen);
				else {
					holder.prinofenIcon.setBackgroundResource(R.drawable.default_contact_system);
				}

				holder.contactName.setText(contact.getName());

				// With no normalized number, the image area stays in the layout but is invisible
				// and disabled, so the row keeps its alignment and cannot be clicked.
				if (normalizedNumber != null)
				{
					holder.imageLayout.setVisibility(View.VISIBLE);
					holder.imageLayout.setEnabled(true);
					holder.operationIcon.setVisibility(View.VISIBLE);
					holder.operationIcon.setImageResource(R.drawable.button_icon_add_buddy);
				}
				else
				{
					holder.imageLayout.setVisibility(View.INVISIBLE);
					holder.imageLayout.setEnabled(false);
					holder.operationIcon.setVisibility(View.INVISIBLE);
				}
			}
		}

		return view;
	}

	public boolean isFilter()
	{
		return this.isFilter;
	}

	public void setData(ArrayList list, Map contactMap)
	{
		// Makes a shallow copy, so later adds or removes on the caller's list do not change what
		// the adapter shows. m_childList, which this class does not declare, is pointed at the
		// same copy.
		mChildList = new ArrayList(list);
		m_childList = mChildList;
		mContactMap = contactMap;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the flag; nothing in this adapter reads it apart from isFilter.
	 */
	public void setFilter(boolean isFilter)
	{
		this.isFilter = isFilter;
	}
}
