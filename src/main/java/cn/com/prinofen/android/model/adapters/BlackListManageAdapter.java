/*
 * Shows the blocked contacts held in mBlackContactList, one row per contact with a display name, a
 * Prinofen id and a delete icon. The display name prefers the agent's cached copy of the contact,
 * looked up by the contact's id. Tapping the icon sends a REQ_REMOVE_FROM_BLACKLIST request with
 * that id. The list changes only through addToBlackList, delToBlackList and clearData, none of
 * which calls notifyDataSetChanged.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.ArrayList;

/**
 * 黑名单管理界面的adapter
 * 
 */
public class BlackListManageAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * These row views are reassigned on every getView call, so they refer to the last row bound.
	 */
	private TextView nickNameOrPrinofenNum;
	private TextView mobilePhoneNum;
	private ImageView delefeFromBlackList;
	private ArrayList<Contact> mBlackContactList = new ArrayList<Contact>();

	@Override
	public int getCount() {
		return mBlackContactList.size();
	}

	@Override
	public Contact getItem(int position) {
		return mBlackContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = Utility.getLayoutInflater().inflate(R.layout.black_list_item, null);
		}
		nickNameOrPrinofenNum = (TextView) convertView
				.findViewById(R.id.nickNameOrPrinofenNum);
		mobilePhoneNum = (TextView) convertView
				.findViewById(R.id.mobilePhoneNum);
		delefeFromBlackList = (ImageView) convertView
				.findViewById(R.id.delefeFromBlackList);
		Contact contact = getItem(position);
		synchronized (contact) {
			// The cached copy, fetched by id, gives the display name when present; otherwise the
			// list's own copy is used, and a null name is shown as an empty string.
			Contact contactFromCache = (Contact) PrinofenLib.getPrinofenAgent().getData(
					contact.getId(), 0);
			String mubileNum = null;
			if (contactFromCache != null) {
				mubileNum = contactFromCache.getShowName();
			} else {
				mubileNum = contact.getShowName();
			}
			if (mubileNum == null) {
				mubileNum = "";
			}
			nickNameOrPrinofenNum.setText(mubileNum);
			// The list's own Prinofen id comes first. The cached copy is used only when that id is
			// null.
			mubileNum = contact.getPrinofenId();
			if (mubileNum == null && contactFromCache != null) {
				mubileNum = contactFromCache.getPrinofenId();
				if(mubileNum == null) {
					mubileNum = "";
				}
			}
			mobilePhoneNum.setText(mubileNum);
			// The tag carries the contact so onClick can send its id.
			delefeFromBlackList.setTag(contact);
			delefeFromBlackList.setOnClickListener(this);

			return convertView;
		}
	}

	public void addToBlackList(Contact contact) {
		// A contact already in the list, as judged by Contact.equals, is not added again.
		if (!mBlackContactList.contains(contact)) {
			mBlackContactList.add(contact);
		}
	}

	public Contact getContactByPosition(int position) {
		return mBlackContactList.get(position);
	}

	@Override
	public void onClick(View v) {
		// Taps while Utility.isReconnecting() is true are ignored and send no request.
		if (!Utility.isReconnecting()) {
			Contact delClick = (Contact) v.getTag();
			// 解除黑名单
			Request request = new Request(Constants.REQ_REMOVE_FROM_BLACKLIST,
					null);
			request.addParameter("user id", delClick.getId());
			PrinofenLib.getPrinofenAgent().handleRequest(request);
		}
	}

	public void delToBlackList(BaseDataElement element) {
		mBlackContactList.remove((Contact) element);
	}

	public void clearData() {
		mBlackContactList.clear();
	}
}
