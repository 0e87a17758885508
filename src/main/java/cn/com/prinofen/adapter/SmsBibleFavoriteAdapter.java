/*
 * Binds a cursor of saved SMS texts to numbered rows, each with a favourite icon. newView inflates
 * a row, caches its views in a ViewHolder tag and attaches the caller's click listener to the
 * icon. bindView numbers each text from 1, alternates row colours, and tags the icon with the
 * message's content, _id and cursor position.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.SmsBibleListActivity;

public class SmsBibleFavoriteAdapter extends CursorAdapter
{
	// holder
	private class ViewHolder
	{
	    TextView contentText;// 显示短信内容文本项
	    ImageView storeIcon;// 收藏按钮
	    View itemView;
	}

	// 上下文
	private SmsBibleListActivity mContext = null;
	private View.OnClickListener mOnClickListener = null;

	/**
	 * 构造函数-常用短信收藏列表的CursorAdapter
	 * 
	 * @param context
	 *            上下文
	 * @param c
	 *            游标
	 * @param l
	 *            item按钮事件
	 */
	public SmsBibleFavoriteAdapter(Context context, Cursor c,
			View.OnClickListener l)
	{
		super(context, c);
		// The context must be an SmsBibleListActivity, or this cast fails.
		mContext = (SmsBibleListActivity) context;
		mOnClickListener = l;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = null;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.item_smsbible_list, null);
		ViewHolder holder = new ViewHolder();
		holder.contentText = (TextView) view
				.findViewById(R.id.textview_smsbible_content);
		holder.storeIcon = (ImageView) view
				.findViewById(R.id.imageview_smsbible_store);
		holder.itemView = view
				.findViewById(R.id.relativeLayout_smsbible_item);
		// The same listener instance goes on every icon, so rows can be told apart only through
		// the tags that bindView sets.
		holder.storeIcon.setOnClickListener(mOnClickListener);
		view.setTag(holder);
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// 获取view中的holder
		ViewHolder holder = (ViewHolder) view.getTag();
		// 短信内容
		String content = cursor.getString(cursor
				.getColumnIndex("message"));
		// 短信库Id
		int smsBibleId = cursor.getInt(cursor
				.getColumnIndex("_id"));
		// 当前序号
		int totalMessage = cursor.getPosition() + 1;

		// 给item加坐标
		String text = totalMessage + ". " + content;

		// Adding 2 does not change parity, so odd numbers such as the first and third rows get the
		// pressed colour and even numbers get the normal colour. Position 0 is number 1 and shows
		// "1. " before its text.
		if ((totalMessage + 2) % 2 == 0)
		{
			holder.itemView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.color.smsbible_background_normal_color));
		}
		else
		{
			holder.itemView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.color.smsbible_background_pressed_color));
		}

		// 设置短信内容
		holder.contentText.setText(text);
		// tag短信内容
		holder.contentText.setTag(R.id.textview_smsbible_content, content);
		// 收藏icon设置tag
		holder.storeIcon.setTag(R.id.imageview_smsbible_store, smsBibleId);
		holder.storeIcon.setOnClickListener(mOnClickListener);
		// iconView设置tag tag当前位置
		holder.storeIcon.setTag(holder.storeIcon.getId(),
				cursor.getPosition());
		// iconView设置tag tag当前的短信内容
		holder.storeIcon.setTag(R.id.textview_smsbible_content, content);
		// 设置收藏Icon所对应的短信库id
		holder.storeIcon.setTag(R.id.imageview_smsbible_store, smsBibleId);
		// 为总体item设置标识
		view.setTag(R.id.textview_smsbible_content, content);
	}

	public void closeCursor()
	{
		// Closes the current cursor only when it exists and is not already closed, so calling this
		// twice is harmless.
		Cursor cursor = getCursor();

		if (cursor != null)
		{
			if (!cursor.isClosed())
			{
				cursor.close();
			}
		}
	}
}
