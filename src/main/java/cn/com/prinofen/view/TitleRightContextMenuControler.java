/*
 * Builds a popup menu from an ordered map of items to actions. Each item becomes a left-icon text
 * row inside a fixed-width vertical root, with a divider between rows. The root is wrapped in a
 * PopMenuDialog, and a row click runs that item's action with the item and the dialog.
 * ContextParam carries the items and a navigation intent and applies them to a controller.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView.Item;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView.ItemAction;

import java.util.LinkedHashMap;
import java.util.Map;

public class TitleRightContextMenuControler {
	
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	private final float mMenuItemHeight ;
	private final float mMenuItemWidth ;
	private final float mDeviderHeight; 
	private final LinearLayout mDialogView;
	/**
	 * Stays null unless addPopupItem received at least one item, because the dialog is created
	 * only there.
	 */
	public PopMenuDialog mPopMenuDialog;
	public Intent navgationIntent;
	public static class ContextParam {
		LinkedHashMap<Item, ItemAction> popupItems;
		Intent navgationIntent;
		/**
		 * Empty or null item maps are skipped, so no dialog is built, and a null intent leaves any
		 * existing navgationIntent in place.
		 */
		public void apply(TitleRightContextMenuControler ctl) {
			if(null != popupItems&&popupItems.size()>0){
				ctl.addPopupItem(popupItems);
			}
			if(null != navgationIntent){
				ctl.navgationIntent = navgationIntent;
			}
		}
	}
	
	public TitleRightContextMenuControler(Context context) {
		mContext = context;
		mMenuItemHeight = context.getResources().getDimension(R.dimen.prinofen_contextmenu_item_height);
		mMenuItemWidth = context.getResources().getDimension(R.dimen.prinofen_contextmenu_item_width);
		mDeviderHeight = context.getResources().getDimension(R.dimen.prinofen_contextmenu_item_divider_height);
		mLayoutInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params are set by hand to the item width and
		// wrap-content height.
		mDialogView = (LinearLayout) mLayoutInflater.inflate(R.layout.prinofen_context_root, null);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams((int)mMenuItemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.CENTER_VERTICAL;
		mDialogView.setLayoutParams(rootParams);
	}
	/**
	 * Iteration follows the LinkedHashMap's insertion order, so rows appear in the order the
	 * caller put them in.
	 */
	private void addPopupItem(LinkedHashMap<Item,ItemAction> popupItems){
		if(null!=popupItems&&popupItems.size()>0){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)mMenuItemWidth, (int)mMenuItemHeight);
			params.gravity = Gravity.CENTER_VERTICAL;
			LinearLayout.LayoutParams deviderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)mDeviderHeight);
			for(final Map.Entry<Item,ItemAction> entry : popupItems.entrySet()){
				TextView itemView =(TextView) mLayoutInflater.inflate(R.layout.prinofen_context_item, null);
				itemView.setText(entry.getKey().name);
				Drawable d=mContext.getResources().getDrawable(entry.getKey().icon);
				int width = d.getIntrinsicWidth();
				int height = d.getIntrinsicHeight();
				// setCompoundDrawables uses the drawable's own bounds, so they are set to its
				// intrinsic size first, or the icon would not be drawn at its natural size.
				d.setBounds(new Rect(0, 0, width, height));//设置边界
				itemView.setCompoundDrawables(d, null, null, null);//画在左边
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The action receives the dialog so it can, for example, dismiss the menu
						// after handling the click.
						entry.getValue().run(entry.getKey(), mPopMenuDialog);
					}
				});
				itemView.setLayoutParams(params);
				View v = mLayoutInflater.inflate(R.layout.prinofen_context_item_divider, null);
				v.setLayoutParams(deviderParams);
				mDialogView.addView(itemView);
				mDialogView.addView(v);
			}
			// The loop adds a divider after every row, so with at least one item the last child is
			// always a divider, and removing it leaves dividers only between rows.
			mDialogView.removeViewAt(mDialogView.getChildCount() -1); // 移除最后的divider
			// The dialog takes the whole root, sized to wrap its content.
			mPopMenuDialog = new PopMenuDialog(mContext);
			mPopMenuDialog.setContentView(mDialogView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
