/*
 * Feeds a four-row popup list of ways to place a call, each row showing an icon and a label taken
 * from two parallel arrays indexed by row position and drawn into the shared item_smiley layout.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;

/**
 * IP通话使用方式列表
 */
public class IPCallListAdapter extends SimpleListAdapter
{
	/**
	 * Each constant equals the row position of its option, so a clicked position can be compared
	 * with these values directly.
	 */
	public static final int CALL_DIRECT = 0;
	public static final int CALL_EDIT = 3;
	public static final int CALL_WITH_12593 = 2;
	public static final int CALL_WITH_17951 = 1;

	/**
	 * Icons line up by index with itemNameList; rows 1 and 2 share the same icon.
	 */
	private final int[] itemIconList = new int[] { R.drawable.icon_poplist_dial, R.drawable.icon_poplist_dial_ip, R.drawable.icon_poplist_dial_ip, R.drawable.icon_poplist_dial_mod };

	/**
	 * Labels are read from string resources when the adapter is built, so AppContext must already
	 * hold a context at that point.
	 */
	private final String[] itemNameList = new String[] { AppContext.getContext().getString(R.string.ip_call_item_direct), AppContext.getContext().getString(R.string.ip_call_item_with_17951), AppContext.getContext().getString(R.string.ip_call_item_with_12593), AppContext.getContext().getString(R.string.ip_call_item_edit) };

	public IPCallListAdapter()
	{
		clear();
		addChild(itemNameList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = ToastUtils.getLayoutInflater().inflate(R.layout.item_smiley, null);
		
		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		TextView smileyView = (TextView) convertView.findViewById(R.id.smiley);
		// Position must be 0 to 3, otherwise the array lookup throws.
		iconView.setImageResource(itemIconList[position]);
		iconView.setPadding(12, 0, 0, 0);
		textView.setText(m_childList.get(position).toString());
		smileyView.setVisibility(View.INVISIBLE);
		return convertView;
	}
}
