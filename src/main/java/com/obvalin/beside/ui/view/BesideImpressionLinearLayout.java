/*
 * Lays out up to ten impression tags as colored TextViews, wrapped into horizontal rows stacked in
 * this vertical layout. The caller fills lstDataSource, then calls refreshItemLayout with the
 * available width. Each tag is re-inflated and measured, and a new row starts once the current
 * row's running width reaches that limit. Each view's tag holds the item's index field, which
 * onClick uses to report the tapped item. The context must be an Activity, because it is cast to
 * one for its inflater.
 */
package com.obvalin.beside.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BesideInterestItemData;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

/**
 * 绘制印象的布局
 *
 */
public class BesideImpressionLinearLayout extends LinearLayout implements View.OnClickListener{
	private String TAG = BesideImpressionLinearLayout.class.getSimpleName();
	
	private Context _context;
	private ImpressionItemOnClickListener _listener;

	public BesideImpressionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setImpressiontItemOnClickListener(ImpressionItemOnClickListener listener) {
		this._listener = listener;
	}
	
	/**
	 * Read by refreshItemLayout, getPreItemTotalLength and onClick; null or empty makes
	 * refreshItemLayout only clear the layout.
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
			// Adds 0.5 before the int cast to round; for example, 3dp at density 1.5 is 4.5 + 0.5
			// = 5px.
			return (int) (dpValue * scale + 0.5f);
		}

		/**
		 * px转成dp
		 */
		public static int px2dip(Context ctx, float pxValue) {
			float scale = ctx.getResources().getDisplayMetrics().density;
			// Same rounding the other way: 5px at density 1.5 is 3.33 + 0.5, cast to 3dp.
			return (int) (pxValue / scale + 0.5f);
		}

	}
	
	/**
	 * Sums items startIndex through item inclusive, each as measured text plus padding and margin
	 * on both sides, truncated to int. A fresh item layout is inflated for every index on every
	 * call, and the cast needs LinearLayout.LayoutParams on the TextView.
	 */
	private float getPreItemTotalLength(int startIndex, int item) {
		float totalwidth = 0;
    	for(int k=startIndex;k<=item;k++) {
    		
    		View layout = ((Activity)_context).getLayoutInflater().inflate(R.layout.beside_item_impression_textview, null);  
    		TextView itemText = (TextView)layout.findViewById(R.id.textview_impression_id);
    		itemText.setText(lstDataSource.get(k).interest);
    		float randomTextWidth = itemText.getPaint().measureText(lstDataSource.get(k).interest);
    		
    		//宽度=文字总长度+左右Padding+左右Margin			
    		int textPaddingWidthLeft = itemText.getPaddingLeft();
    		int textPaddingWidthRight = itemText.getPaddingRight();
    		LinearLayout.LayoutParams itemLayoutPms = (LinearLayout.LayoutParams) itemText.getLayoutParams();
    		int textMarginWidthLeft = itemLayoutPms.leftMargin;
    		int textMarginWidthRight = itemLayoutPms.rightMargin;
    		LayoutParams eachWidth = new LayoutParams((int)(randomTextWidth+textPaddingWidthLeft+textMarginWidthLeft+textPaddingWidthRight+textMarginWidthRight), LayoutParams.WRAP_CONTENT);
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
			int length;
			// Only the first ten items are shown.
			if(datas.length >= 10) {
				length = 10;
			}else{
				length = datas.length;
			}
			 
			// i is the index of the first item in the current row.
			int i = 0; 
			for (int j = 0; j < length; j++) {
				int index = j;
			  
				View layout = ((Activity)_context).getLayoutInflater().inflate(R.layout.beside_item_impression_textview, null);  
				TextView item = (TextView)layout.findViewById(R.id.textview_impression_id);
				// Detaches the TextView from its inflated parent, since Android refuses to add a
				// view that already has a parent.
				if (item.getParent() != null) {
					((ViewGroup) item.getParent()).removeView(item);
				}
				item.setTag(datas[index].index);
				item.setOnClickListener(this);
				item.setText(datas[index].interest);                   
				item.setTextColor(getColor(datas[index].index));
				
				// Take a width of 300 with items of 100, 120 and 90: j=0 sums to 100 and starts
				// row one, and j=1 sums to 220 and joins it. j=2 sums to 310, so item 2 opens a
				// new row and i becomes 2. An item wider than the limit ends up alone in its row.
				float totalwidth = getPreItemTotalLength(i,j);
                 if(totalwidth >= PreViewWidth) {
                	 line = new LinearLayout(_context);  
                 	 line.setOrientation(HORIZONTAL);          
                	 line.addView(item,itemLayoutPms);
                	 addView(line,itemLayoutPms); 
                	 b = true;
                	 i = j;
				}else{
					if(line == null){
						line = new LinearLayout(_context);  
						line.setOrientation(HORIZONTAL);    
					}
					 line.addView(item,itemLayoutPms);
					 // b records that the first row is attached to this layout, so it is added
					 // once; later rows are added as they are created.
					 if(b==false){
						addView(line,itemLayoutPms);   
						b = true;
					 }       
				  }
				}
		     	}
	}

	/**
	 * Picks one of ten colors by index%10; for example, index 13 gives case 3, rgb(254, 73, 252).
	 * The initial value survives only for a negative index, whose remainder matches no case.
	 */
	private int getColor(int index) {
		int code = -65536;
		switch(index%10){
		case 0 :
			code = Color.rgb(255, 207, 62);
			break;
		case 1 :
			code = Color.rgb(252, 117, 36);
			break;
		case 2 :
			code = Color.rgb(254, 73, 73);
			break;
		case 3 :
			code = Color.rgb(254, 73, 252);
			break;
		case 4 :
			code = Color.rgb(36, 57, 255);
			break;
		case 5 :
			code = Color.rgb(71, 192, 255);
			break;
		case 6 :
			code = Color.rgb(45, 239, 219);
			break;
		case 7 :
			code = Color.rgb(26, 233, 75);
			break;
		case 8 :
			code = Color.rgb(117, 288, 0);
			break;
		case 9 :
			code = Color.rgb(51, 51, 51);
			break;
		}
		return code;
	}

	@Override
	public void onClick(View v) {
		// The tag is the item's index field, used here as a position in lstDataSource, so each
		// item's index must equal its list position.
		int index = (Integer) ((TextView)v).getTag();
    	if (_listener != null) {
			_listener.itemOnClick(lstDataSource.get(index));
		}
	}
	
	public interface ImpressionItemOnClickListener {
		public void itemOnClick(BesideInterestItemData itemData);
	}
}
