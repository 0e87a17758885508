/*
 * Lays out interest tags as TextViews wrapped into horizontal rows in this vertical layout, each
 * with a checked or unchecked background chosen by isCheck. refreshItemLayout takes the available
 * width, re-inflates and measures each tag, and starts a new row once the current row's summed
 * width reaches that width. The view tag holds the item's index field, which onClick looks up in
 * lstDataSource for the listener. The context must be an Activity for its inflater.
 */
package com.obvalin.beside.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BesideInterestItemData;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

/**
 * 绘制兴趣爱好布局
 *
 */
public class BesideInterestLinearLayout extends LinearLayout implements View.OnClickListener{
	private String TAG = BesideInterestLinearLayout.class.getSimpleName();
	
	private Context _context;
	private InterestItemOnClickListener _listener;
	/**
	 * Read only in refreshItemLayout, so setIsCheck takes effect on the next refresh.
	 */
	private boolean isCheck = false;

	public BesideInterestLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setIsCheck(boolean flag) {
		isCheck = flag;
	}
	
	public void setInterestItemOnClickListener(InterestItemOnClickListener listener) {
		this._listener = listener;
	}
	
	/**
	 * Null or empty makes refreshItemLayout only clear the layout; unlike the impression layout,
	 * every item is shown.
	 */
	public List<BesideInterestItemData> lstDataSource = null;
	

	/***
	 * dp和pixel转换
	 */
	public static class DensityUtil {
		
		/**
		 * dp转成px
		 */
		public static int dip2px(Context ctx, float dpValue) {
			float scale = ctx.getResources().getDisplayMetrics().density;
			// Rounds by adding 0.5 before the cast; for example, 2dp at density 2.75 is 5.5 + 0.5
			// = 6px.
			return (int) (dpValue * scale + 0.5f);
		}

		/**
		 * px转成dp
		 */
		public static int px2dip(Context ctx, float pxValue) {
			float scale = ctx.getResources().getDisplayMetrics().density;
			return (int) (pxValue / scale + 0.5f);
		}

	}

	/**
	 * Width of items startIndex through item inclusive: measured text plus padding and margins on
	 * both sides, each truncated to int before summing.
	 */
	private float getPreItemTotalLength(int startIndex, int item) {
		float totalwidth = 0;
    	for(int k=startIndex;k<=item;k++) {
    		
    		View layout = ((Activity)_context).getLayoutInflater().inflate(R.layout.beside_item_interest_textview, null);  
    		TextView itemText = (TextView)layout.findViewById(R.id.textview_interest_id);
    		itemText.setText(lstDataSource.get(k).interest);
    		float randomTextWidth = itemText.getPaint().measureText(lstDataSource.get(k).interest);
    		
    		//宽度=文字总长度+左右Padding+左右Margin			
    		int textPaddingWidthLeft = itemText.getPaddingLeft();
    		int textPaddingWidthRight = itemText.getPaddingRight();
    		LinearLayout.LayoutParams itemLayoutPms = (LinearLayout.LayoutParams) itemText.getLayoutParams();
    		int textMarginWidthLeft = itemLayoutPms.leftMargin;
    		int textMarginWidthRight = itemLayoutPms.rightMargin;
    		LayoutParams eachWidth = new LayoutParams(
    				(int)(randomTextWidth+textPaddingWidthLeft+textMarginWidthLeft+textPaddingWidthRight+textMarginWidthRight), LayoutParams.WRAP_CONTENT);
    		LogSystem.i(TAG, String.format("-->> getPreItemTotalLength eachWidth.width=%s", eachWidth.width));
    		totalwidth += eachWidth.width;
		}
    	return totalwidth;
    }
	
	public void refreshItemLayout(int preViewWidth) {
		
    	removeAllViews();
    	 int PreViewWidth = preViewWidth;
    	LayoutParams itemLayoutPms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
    	LinearLayout line = null;   
		boolean b  = false;		
		if (lstDataSource != null && lstDataSource.size() > 0) {
			BesideInterestItemData[] datas = lstDataSource.toArray(new BesideInterestItemData[lstDataSource.size()]);
			// i marks the current row's first item; for example, with a limit of 200 and widths
			// 80, 90 and 60, the sums are 80, 170 and then 230, so the third tag starts a second
			// row.
			int i = 0;   
			for (int j = 0; j < datas.length; j++) {
				int index = j;  
				View layout = ((Activity)_context).getLayoutInflater().inflate(R.layout.beside_item_interest_textview, null);  
				TextView item = (TextView)layout.findViewById(R.id.textview_interest_id);
				item.setTag(datas[index].index);
				item.setOnClickListener(this);
				item.setText(datas[index].interest); 
				if(isCheck) {
					item.setBackgroundResource(R.drawable.beside_person_interest_check);
				}else{
					item.setBackgroundResource(R.drawable.beside_person_interest_uncheck);
				}
				float totalwidth = getPreItemTotalLength(i,j);
                 if(totalwidth >= PreViewWidth) {
                	 line = new LinearLayout(_context);  
                 	 line.setOrientation(HORIZONTAL);          
                	 // The inflated root is added to the row rather than the TextView inside it.
                	 line.addView(layout,itemLayoutPms);
                	 addView(line,itemLayoutPms); 
                	 b = true;
                	 i = j;
				}else{
					if(line == null){
						line = new LinearLayout(_context);  
						line.setOrientation(HORIZONTAL);    
					}
					 line.addView(layout,itemLayoutPms);
					 // b ensures the first row is attached to this layout only once.
					 if(b==false){
						addView(line,itemLayoutPms);   
						b = true;
					 }       
				  }
				}
		     	}
	}


	@Override
	public void onClick(View v) {
		// The tag holds the item's index field, used as a list position, so indexes must match
		// positions in lstDataSource.
		int index = (Integer) ((TextView)v).getTag();
    	if (_listener != null) {
			_listener.itemOnClick(lstDataSource.get(index));
		}
	}
	
	public interface InterestItemOnClickListener {
		public void itemOnClick(BesideInterestItemData itemData);
	}
}
