/*
 * Popup window that draws a CustomMenu's items as two rows of tappable cells and hands the tapped
 * item to the activity's onOptionsItemSelected. The constructor styles the window, takes the
 * menu's item list and builds the rows once in init. Items added afterwards therefore stay hidden
 * until a new PrinofenMenu is made. getView builds each cell from one CustomMenuItem and keeps
 * that item as the view tag, which onClick reads back.
 */
package cn.com.prinofen.android.ui.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.activities.BaseActivity;

import java.util.List;

public class PrinofenMenu extends PopupWindow implements View.OnClickListener {

	private List mMenuItems = null;
	
	private Activity mContext;
	
	/**
	 * The first key event the content view gets sets this false; that is how the menu key press
	 * that opened the popup is skipped.
	 */
	boolean misFristClick = true;
	
	public PrinofenMenu(Activity mContext, CustomMenu menu) {
		super(mContext);
		this.mContext = mContext;
		setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.menu_bg));
		setAnimationStyle(R.style.PopupAnimation);
		update();
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		
		mMenuItems = menu.getMenuItems();
		init();
	}

	private View getVD(){
		View dv = new View(mContext);
		dv.setBackgroundResource(R.drawable.menu_v_divider);
		// Divider 2 pixels wide, stretched to the row height.
		dv.setLayoutParams(new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.FILL_PARENT));
		return dv;
	}
	private void init() {
		View menu = LayoutInflater.from(mContext).inflate(R.layout.widget_prinofen_menu,null);
		setContentView(menu);
		menu.setFocusableInTouchMode(true);
		menu.setOnKeyListener(new View.OnKeyListener() {
			
			// The first key event after opening is ignored; a later menu key closes the popup.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_MENU && isShowing() && !misFristClick ){
					dismiss();
					// Reset after dismissing, so the first key event is skipped again the next
					// time the popup opens.
					misFristClick = true;
					return true;
				}else{
					if(misFristClick){
						misFristClick = false;
					}
				}
				return false;
			}
		});
		if(mMenuItems != null){
			// Four items are split two and two, where the general rule would put one on top and
			// three below.
			if(mMenuItems.size() == 4){
				LinearLayout topLayout = (LinearLayout)menu.findViewById(R.id.menu_top);
				LinearLayout bottomLayout = (LinearLayout) menu.findViewById(R.id.menu_bottom);
				topLayout.addView(getView(0));
				topLayout.addView(getVD());
				topLayout.addView(getView(1));
				
				menu.findViewById(R.id.h_divider).setVisibility(View.VISIBLE);
				
				bottomLayout.addView(getView(2));
				bottomLayout.addView(getVD());
				bottomLayout.addView(getView(3));
			}else{
				// The last three items go to the bottom row, the rest to the top row.
				LinearLayout topLayout = (LinearLayout)menu.findViewById(R.id.menu_top);
				// With 5 items this adds items 0 and 1 to the top row, with a divider after item 0
				// only; with 3 or fewer items the loop does not run.
				for(int i = 0;i < mMenuItems.size() - 3;i++){
					topLayout.addView(getView(i));
					if(i < mMenuItems.size() - 4){
						topLayout.addView(getVD());
					}
				}
				if(mMenuItems.size() > 3){
					menu.findViewById(R.id.h_divider).setVisibility(View.VISIBLE);
				}
				LinearLayout bottomLayout = (LinearLayout) menu.findViewById(R.id.menu_bottom);
				// The start index is negative when there are fewer than three items; the i >= 0
				// check skips those slots, so with 2 items both land in the bottom row.
				for(int i = mMenuItems.size() - 3; i < mMenuItems.size();i++){
					if(i >= 0){
						bottomLayout.addView(getView(i));
						if(i < mMenuItems.size() - 1){
							bottomLayout.addView(getVD());
						}
					}
				}
			}
		}
	}
	
	public View getView(int i){
		// Cell height is 70 density-independent pixels, converted with the screen density from
		// ToastUtils.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(ToastUtils.getDensity(mContext) * 70.0f));
		params.weight = 1.0f;
		params.gravity = android.view.Gravity.CENTER;
		CustomMenuItem item = (CustomMenuItem)mMenuItems.get(i);
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_prinofen_menu,null);
		TextView tv = (TextView)v.findViewById(R.id.textView_menu_name);
		ImageView iv = (ImageView)v.findViewById(R.id.imageView_menu_icon);
		
		
		tv.setText(item.getTitle());
		// Disabled items get grey text, and their icon view is set disabled too.
		tv.setTextColor(item.isEnabled()?0xFFFFFFFF:0xff888888);
		iv.setImageDrawable(item.getIcon());
		iv.setEnabled(item.isEnabled());
		
		
		v.setLayoutParams(params);
		v.setBackgroundResource(R.drawable.menu_item);
		v.setOnClickListener(this);
		v.setTag(item);
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// The popup closes before the activity handles the item; mContext must be a BaseActivity
		// for the cast that follows.
		dismiss();
		((BaseActivity)mContext).onOptionsItemSelected((MenuItem) v.getTag());
	}

}
