/*
 * Builds the list of common phrases and draws each one as a row. The phrases come from saved
 * preferences when any are stored, and otherwise from a default string array resource. Blank
 * entries are dropped, and each row shows a phrase icon with the phrase text.
 */
package cn.com.prinofen.android.model.adapters;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.core.LocalConfig;

public class CommonPhraseListAdapter extends SimpleListAdapter
{
	public CommonPhraseListAdapter()
	{
		initListDate();
	}
	
	public void initListDate()
	{
		// Empties the adapter first, so calling this again replaces the phrases rather than
		// appending to them.
		this.clear();
		SharedPreferences  sp =  LocalConfig.getPreferences();
		String[] strPhrase = null;
		// Only the presence of key 0 selects stored phrases; any of keys 1 to 4 that is missing
		// reads as "" and is dropped later by addListData.
		if(sp.contains("str_Phrase_0"))
		{
			strPhrase = new String[]{
					sp.getString("str_Phrase_0", ""),
					sp.getString("str_Phrase_1", ""),
					sp.getString("str_Phrase_2", ""),
					sp.getString("str_Phrase_3", ""),
					sp.getString("str_Phrase_4", "")
			};
		}
		else
		{
			strPhrase = Utility.getContext().getResources().getStringArray(R.array.str_phrase_default);
		}
		
		if(strPhrase != null)
			addListData(strPhrase);
	}
	
	public void addListData(Object[] obj)
	{
		for( Object o : obj )
		{
			// Whitespace-only entries are skipped because trim reduces them to "", e.g. "  " is
			// never added.
			if( !o.toString().trim().equals("") ) 
			{
				this.addChild(o);
			}
		}
	}
	
	public View getView(int position, 
            View convertView, 
            ViewGroup parent) 
	{
		if (convertView == null) {
			convertView = Utility.getLayoutInflater().inflate(
					R.layout.list_item_smiley, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		TextView smiley = (TextView) convertView.findViewById(R.id.smiley);
		// Items are cast to String, which holds because only preference strings or resource
		// strings are added.
		String item = (String) getItem(position);
		icon.setImageResource(R.drawable.icon_common_phrase);
		text.setText(item);
		Utility.invokeMethodInLePhone(TextView.class, text, "setTextColor", new Class[] { int.class }, new Object[] { Color.WHITE });
		// INVISIBLE hides the smiley text but keeps its space in the row layout.
		smiley.setVisibility(View.INVISIBLE);
		return convertView;
	}
}
