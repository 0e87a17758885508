/*
 * Shows a row of text menu items in a bubble-shaped popup at a given point. The static entry point
 * builds a horizontal LinearLayout with one TextView per entry and a divider image between
 * neighbours. It sets that layout as the content of a new BubblePopupWindow, configures the popup
 * and shows it at the point. Each item closes the popup when clicked and then runs the shared
 * click listener.
 */
package cn.com.prinofen.utils.popwindowutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prinofen.R;

public class BubbleContextMenu extends PopupWindow {
	/**
	 * The popup is created without content and sized WRAP_CONTENT. Its content must be set before
	 * showAtLocation, because BubblePopupWindow.showAtLocation returns without showing anything
	 * when contentView is null. The shown popup is returned so the caller can dismiss it.
	 */
	public static BubblePopupWindow showAtLocation(View anchor,
			int x, int y,
			MenuItemList menuItems,
			View.OnClickListener onClickListener) {
		BubblePopupWindow popup = new BubblePopupWindow(
				LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
		View content = createContent(popup, anchor.getContext(), menuItems, onClickListener);
		popup.setContentView(content);
		// A ColorDrawable of 0 is fully transparent. Its getOpacity() becomes the window's pixel
		// format in createLayoutParams.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		// This sets FLAG_WATCH_OUTSIDE_TOUCH, so a touch outside arrives as ACTION_OUTSIDE and
		// PopupViewContainer.onTouchEvent dismisses the popup.
		popup.setOutsideTouchable(true);
		// A focusable popup is created without FLAG_NOT_FOCUSABLE, so it receives key events and
		// the back key can close it.
		popup.setFocusable(true);
		
		
		popup.showAtLocation(anchor, x, y);
		return popup;
	}
	
	private static View createContent(final BubblePopupWindow popup,
			Context context, 
			MenuItemList menuItems,
			View.OnClickListener onClickListener) {
		// A LinearLayout is horizontal by default, so the items sit side by side in list order.
		LinearLayout content = new LinearLayout(context);
		int n = menuItems.size();
		for (int i=0; i<n; ++i) {
			MenuItem item = menuItems.get(i);
			TextView menuItem = new TextView(context) {

				@Override
				public boolean performClick() {
					popup.dismiss();
					return super.performClick();
				}
				
			};
			menuItem.setSingleLine(true);
			menuItem.setText(item.getText());
			// The id lets one shared listener tell the items apart through View.getId().
			menuItem.setId(item.getId());
			menuItem.setTextColor(Color.WHITE);
			// No background of its own: the pressed highlight is drawn by BubblePopupWindow's
			// clipped pressed drawables behind the content.
			menuItem.setBackgroundDrawable(null);
			menuItem.setOnClickListener(onClickListener);
			menuItem.setGravity(Gravity.CENTER);
			// Only the left and right padding are replaced; the TextView keeps its default top and
			// bottom padding.
			int padding = context.getResources().getDimensionPixelSize(R.dimen.popupwindowpadding);
			menuItem.setPadding(
					padding,
					menuItem.getPaddingTop(),
					padding,
					menuItem.getPaddingBottom());
			content.addView(menuItem, 
			        LayoutParams.WRAP_CONTENT,
	        		LayoutParams.MATCH_PARENT);
			// Dividers go only between items, so 3 items get 2 dividers. An empty list gives an
			// empty layout.
			if (i != n-1) {
				ImageView space = new ImageView(context);
		        space.setBackgroundResource(R.drawable.bubble_popup_bg_space);
				content.addView(space,
	        		LayoutParams.WRAP_CONTENT,
	        		LayoutParams.WRAP_CONTENT);
			}
		}
		return content;
	}
}
