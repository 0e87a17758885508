/*
 * Handles a tap on a smiley: it finds the row through the tapped view's SmileyViewHolder tag,
 * parses that SmileyItem's code into a spannable using the adapter's caches, and hands the result
 * to the adapter's listener, which must already be set.
 */
package cn.com.prinofen.android.ui.adapters;

import android.text.SpannableString;
import android.view.View;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.dialogs.SmileyItem;
import cn.com.prinofen.android.ui.view.gif.EmotionParser;

class SmileyClickListener implements View.OnClickListener
{
	final RandomizeAdapter adapter;
	SmileyClickListener(RandomizeAdapter adapter)
	{
	    this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v)
	{
		int position = ((SmileyViewHolder)v.getTag()).position;
		SpannableString expression = EmotionParser.getInstance()
				.setView(adapter.mContext.findViewById(R.id.layout_conversation))
				.parse(((SmileyItem)adapter.mSmileys.get(position)).code, adapter.caches);
		adapter.mListener.onExpressionItemOnclik(expression);
	}
}
