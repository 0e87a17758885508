/*
 * Backs a fixed list of six search-setting rows: province, city, gender, age bracket, nickname
 * keyword and online status. Each row shows a label from data, the current choice text from
 * selected, and an arrow icon except on the nickname row. Separately, selectedIndex stores one int
 * per row that callers set and read back.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;

public class FastMakingFriendsAdapter extends BaseAdapter
{

	/**
	 * Each entry is {label string resource, icon drawable or -1 for none}. Row order matches the
	 * selected and m_id indices.
	 */
	private int[][] data =
	{
			{ R.string.on_province, R.drawable.arrow_up },
			{ R.string.on_city, R.drawable.arrow_up },
			{ R.string.gender, R.drawable.arrow_up },
			{ R.string.age_bracket, R.drawable.arrow_up },
			{ R.string.nickname_key, -1 },
			{ R.string.is_online, R.drawable.arrow_up }, };

	/**
	 * These are view IDs for rows 0 to 5, e.g. row 4 (nickname) gets ID 7.
	 */
	private static final int[] m_id =
	{ 3, 4, 5, 6, 7, 8 };

	/**
	 * Both arrays are sized from data, so each row has one slot; selectedIndex starts as all
	 * zeros.
	 */
	private int[] selectedIndex = new int[data.length];
	private String[] selected = new String[data.length];

	public FastMakingFriendsAdapter()
	{
		// Rows 0 to 3 start as "any", row 4 starts with the nickname prompt, and row 5 starts as
		// "yes".
		selected[0] = Utility.getContext().getString(R.string.any);
		selected[1] = Utility.getContext().getString(R.string.any);
		selected[2] = Utility.getContext().getString(R.string.any);
		selected[3] = Utility.getContext().getString(R.string.any);
		selected[4] = Utility.getContext().getString(R.string.enter_nickname_key);
		selected[5] = Utility.getContext().getString(R.string.yes);
	}

	public int getCount()
	{
		return data == null ? 0 : data.length;
	}

	public Object getItem(int position)
	{
		return selected[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = Utility.getLayoutInflater().inflate(R.layout.activity_setting_layout, null);
		}
		TextView t1 = (TextView) convertView.findViewById(R.id.setting);
		TextView t2 = (TextView) convertView.findViewById(R.id.settting_explain);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		t1.setText(data[position][0]);
		t2.setText(selected[position]);
		t2.setTextColor(Utility.getContext().getResources().getColor(R.color.white_gray));
		if (data[position][1] != -1)
		{
			icon.setImageResource(data[position][1]);
		}
		else
		{
			// The icon is cleared explicitly because a recycled row may still show an arrow from
			// another position.
			icon.setImageDrawable(null);
		}
		convertView.setId(m_id[position]);
		return convertView;
	}

	public void setSelectedIndex(int position, int value)
	{
		// Unlike setSelected, there is no bounds check here, so a position outside 0 to 5 throws.
		selectedIndex[position] = value;
	}

	public void setSelected(int position, String str)
	{
		if(position >= 0 && position < selected.length)
		{
			// A null or empty string resets the text: row 4 goes back to the nickname prompt, and
			// every other row becomes "any", including row 5, which started as "yes".
			if(str == null || str.length() < 1)
			{
				if(position == 4)
				{
					selected[position] = Utility.getContext().getString(R.string.enter_nickname_key);
				}
				else
				{
					selected[position] = Utility.getContext().getString(R.string.any);
				}
			}
			else
			{
				selected[position] = str;
			}
		}
		// notifyDataSetInvalidated runs even when the position was out of range and nothing
		// changed.
		notifyDataSetInvalidated();
	}

	public int getSelectedValue(int position)
	{
		return selectedIndex[position];
	}
}
