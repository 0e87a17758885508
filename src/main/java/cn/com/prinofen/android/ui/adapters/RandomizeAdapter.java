/*
 * Supplies smiley image views from a list of SmileyItem, reusing them through SmileyViewHolder.
 * All rows share one SmileyClickListener, which reads this adapter's package-level fields to parse
 * the clicked code. It then passes the result to the listener set by setOnSmileyClick.
 */
package cn.com.prinofen.android.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.dialogs.DialogActionListener;
import cn.com.prinofen.android.ui.view.dialogs.SmileyItem;

import java.util.List;
import java.util.Map;

public class RandomizeAdapter extends BaseAdapter
{
	DialogActionListener	mListener;
	Activity				mContext;
	List					mSmileys;
	Map			caches;
	private View.OnClickListener	onClickLinstener	= new SmileyClickListener(this);

	public RandomizeAdapter(Activity context, Map caches)
	{
		this.mContext = context;
		this.caches = caches;
	}

	@Override
	public final int getCount()
	{
		// setData must run before the view asks for a count, since mSmileys starts out null.
		return mSmileys.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return mSmileys.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SmileyViewHolder vh;
		if (convertView == null) {
			vh = new SmileyViewHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smiley_image, null);
			vh.layout = convertView.findViewById(R.id.relativelayout_smiley_image);
			vh.image = (ImageView) convertView.findViewById(R.id.imageview_smiley_image);
			convertView.setTag(vh);
			} else
			vh = (SmileyViewHolder)convertView.getTag();
		vh.layout.setOnClickListener(onClickLinstener);
		vh.image.setImageDrawable(((SmileyItem)mSmileys.get(position)).drawable);
		// The holder's position is rewritten on every bind, so a recycled view reports the row it
		// shows now, not the one it was created for.
		vh.position = position;
		return convertView;
		
}

	public void setData(List data)
	{
		mSmileys = data;
		notifyDataSetChanged();
	}
	
	public void setOnSmileyClick(DialogActionListener dialogActionListener)
	{
		mListener = dialogActionListener;
	}
}
