/*
 * Backs a grid or list of icon-over-label cells from three parallel arrays of tags, drawable ids
 * and string ids, all read at the same index. Each cell is a centered TextView, and a click
 * reports that index's tag to the listener set through setmListener.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class BrowserAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * getCount uses tags.length, so resIds and textIds must be at least as long.
	 */
	private int[] tags;
	private int[] resIds;
	private int[] textIds;
	private OnTagClickListener mListener;

	public BrowserAdapter(Context mContext, int[] tags, int[] resIds,
			int[] textIds) {
		super();
		this.mContext = mContext;
		this.tags = tags;
		this.resIds = resIds;
		this.textIds = textIds;
	}

	public OnTagClickListener getmListener() {
		return mListener;
	}

	public void setmListener(OnTagClickListener mListener) {
		this.mListener = mListener;
	}

	public static class DisplayUtils {
		public static int dpToPx(Context context, float dp) {
			// Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 1.5
			// gives 22.5 + 0.5, which is cast to 23.
			return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5F);
		}
	}

	public interface OnTagClickListener {
		void clickTag(int tag);
	}

	@Override
	public int getCount() {
		return tags.length;
	}

	@Override
	public Object getItem(int position) {
		return tags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			textView = new TextView(mContext);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(12.0F);
			textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(mContext,
					15.0F));
			textView.setPadding(0,
					DisplayUtils.dpToPx(mContext, 20.0F), 0, 0);
			convertView = textView;
			// The view is its own tag, so a recycled view is reused as the TextView.
			convertView.setTag(textView);
			
		} else {
			textView = (TextView) convertView.getTag();
		}

		Drawable drawable = mContext.getResources().getDrawable(resIds[position]);
		if (drawable != null) {
			// setCompoundDrawables draws within the drawable's bounds, so they are set to its
			// intrinsic size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		textView.setCompoundDrawables(null, drawable, null, null);
		textView.setText(textIds[position]);
		// A new listener is set on every bind so the captured position matches the row the
		// recycled view now shows.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.clickTag(tags[position]);
			}
		});

		return convertView;
	}
}
