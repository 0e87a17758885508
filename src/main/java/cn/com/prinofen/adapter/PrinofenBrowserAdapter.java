/*
 * Builds, in code, one icon-and-label TextView per entry for a list or grid and reports taps
 * through TagClickListener. The constructor's three arrays are read in parallel by position: tags
 * sets the count and is the value passed to clickTag, resIds gives the left drawable and textIds
 * the label's string resource, so those two need at least tags.length entries.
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

public class PrinofenBrowserAdapter extends BaseAdapter {


	
	private int[] resIds = null;
	private int[] textIds = null;
	private int[] tags = null;
	private TagClickListener mListener;
	
	
	
	public interface TagClickListener{
		void clickTag(int tag);
	}
	
	private Context mContext;
	
	
	
	public PrinofenBrowserAdapter(Context context,int[] tags, int[] resIds, int[] textIds) {
		this.mContext = context;
		this.tags = tags;
		this.resIds = resIds;
		this.textIds = textIds;
	}
	@Override
	public int getCount() {
		return tags.length;
	}
	@Override
	public Object getItem(int arg0) {
		return tags[arg0];
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tag = null;
		if (convertView == null) {
			tag = new TextView(mContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tag.setLayoutParams(params);
			tag.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			tag.setTextSize(12);
			tag.setCompoundDrawablePadding(DisplayUtil.dpToPx(mContext, 14));
			tag.setPadding(DisplayUtil.dpToPx(mContext, 14), DisplayUtil.dpToPx(mContext, 5), 0,  DisplayUtil.dpToPx(mContext, 5));
			// The TextView stores itself as its own tag, so the reuse branch below gets it back
			// from getTag without a holder class.
			tag.setTag(tag);
			convertView = tag;
		} else {
			tag = (TextView)convertView.getTag();
		}
		Drawable drawable = mContext.getResources().getDrawable(resIds[position]);
        if (drawable != null) {
                /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
		tag.setCompoundDrawables(drawable, null, null, null);
		tag.setText(textIds[position]);
		// A fresh listener is attached on every bind, so a recycled view always reports the tag of
		// the position it now shows; mListener must be set through setmListener before the first
		// click.
		tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.clickTag(tags[position]);
			}
		});
		return convertView;
	}
	public TagClickListener getmListener() {
		return mListener;
	}
	public void setmListener(TagClickListener mListener) {
		this.mListener = mListener;
	}
	
	/**
	 * 单位转换工具类
	 */
	public static class DisplayUtil {
	  
	    public static int dpToPx(Context context, float dp) {
	        // Adding 0.5 before the int cast rounds to the nearest pixel: 14 dp at density 1.5
	        // gives 21.0 + 0.5 = 21.5, cast to 21; at density 2.75 it gives 38.5 + 0.5 = 39.
	        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	    }
	  
	}
}
