/*
 * Builds a full-screen popup whose share targets sit in a GridView inside a horizontal scroll
 * area, with column widths derived from the screen width. The constructor inflates the layout and
 * loads the show and hide animations. initTextView must then build the grid and adapter and wire
 * the cancel clicks before show or setTagClickListener are used. Tapping cancel or the translucent
 * background plays the hide animation on the menu layout and dismisses the window when it ends,
 * while dismiss closes it at once.
 */
package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.BrowserAdapter;

public class WebSharePopupHorWindow {
	
	private ViewGroup popupView; // 拉出菜单的view
	private PopupWindow popupWindow; // popupWindow

	private View popupBackground; // 半透明背景
	private Animation menuAnim; // 加载动画
	private Animation dismenuAnim; // 隐藏动画
	private LinearLayout menuView; // 菜单的layout
	private LinearLayout horView;
	private HorizontalScrollView hsView;
	private View parent;
	private TextView cancel;
	private BrowserAdapter browserAdatper;
	private int columSize;


	/**
	 * Expects the inflated layout to contain the background, hor_view, item_layout and hs_view
	 * ids; the window fills the screen in both directions.
	 */
	public WebSharePopupHorWindow(Activity context, View parent) {
		this.parent = parent;
		// 获取界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = (ViewGroup) inflater.inflate(R.layout.browser_popup_hor,
				null, true);

		popupBackground = popupView.findViewById(R.id.popwindow_hor_bg);
		horView = (LinearLayout) popupView.findViewById(R.id.hor_view);
		menuView = (LinearLayout) popupView.findViewById(R.id.item_layout);
		hsView = (HorizontalScrollView) popupView.findViewById(R.id.hs_view);

		menuAnim = AnimationUtils
				.loadAnimation(context, R.anim.popmenu_menuanim); // 加载动画资源
		dismenuAnim = AnimationUtils.loadAnimation(context,
				R.anim.popmenu_dismenuanim); // 隐藏动画资源

		// 实例化popupWindow
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// 控制键盘是否可以获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setAnimationStyle(R.style.Popmenu_Anim);
		
	}
	
	

	/**
	 * 填充数据
	 * 
	 * @param context
	 * @param titleId
	 * @param imageId
	 * @param iconId
	 */
	public void initTextView(Context context, int[] titleId, int[] imageId,
			int[] iconId) {
		// An empty titleId array makes columSize zero, so the division below throws
		// ArithmeticException.
		columSize = titleId.length;
		
		// 超过4列时按屏幕宽度的2/9计算列宽
		if (columSize > 4) {
			// On a 1080 px wide screen, 1080 / 9 * 2 = 240 px per column, so six items need 1440
			// px and are reached by scrolling.
			columWidth = getScreenWidth(context) / 9 * 2;
		} else {
			// With four or fewer items they share the screen width, e.g. 1080 / 4 = 270 px each.
			columWidth = getScreenWidth(context) / columSize;
		}

		// Sized to hold every column side by side, e.g. 6 x 240 = 1440 px.
		int width = columWidth * columSize;
		// 创建GridView，并且设置，设置GridView的列数
		GridView gridview = new GridView(context);
		gridview.setColumnWidth(columWidth);
		gridview.setNumColumns(GridView.AUTO_FIT);
		gridview.setGravity(Gravity.CENTER);
		
		gridview.setBackgroundColor(context.getResources().getColor(R.color.gray_f6f6f6));
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		gridview.setLayoutParams(params);

		// 创建适配器，并且设置
		browserAdatper = new BrowserAdapter(context, titleId, imageId, iconId);
		gridview.setAdapter(browserAdatper);
		
		// Each call appends another grid to hor_view rather than replacing the previous one.
		horView.addView(gridview);
		cancel = (TextView) popupView.findViewById(R.id.hor_cancel);
		cancel.setOnClickListener(onClickCancelListener);
		popupBackground.setOnClickListener(onClickCancelListener);
	}

	private int columWidth;

	/**
	 * Both helpers read the default display's size in pixels through WindowManager.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 显示Popup
	 */
	public void show() {
		if (popupWindow != null && parent != null) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
		   
		}
		// Resets the scroll position to the first item on every call, even when the window was not
		// shown because parent was null.
		hsView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
	}

	/**
	 * 隐藏popupWindow
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 设置popupWindow
	 */
	public void setShowPopupAnim() {
		if (popupBackground != null && menuView != null) {
			if (menuAnim != null) {
				// 开启加载动画
				menuView.startAnimation(menuAnim);
			}
		}
	}

	/**
	 * Starts the hide animation and dismisses the window only when it ends, so the menu animation
	 * plays out before the window goes away.
	 */
	private void setDissPopupAnim() {
		if (popupBackground != null && menuView != null) {
			if (dismenuAnim != null) {
				// 开启隐藏动画
				menuView.startAnimation(dismenuAnim);
				dismenuAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 隐藏

						new Handler().post(new Runnable() {
							public void run() {
								// The dismissal is posted to a new Handler so it runs after the
								// animation callback has returned rather than inside it.
								popupWindow.dismiss();
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
		}
	}

	/**
	 * Shared by the cancel text and the background, so both close the popup through the hide
	 * animation.
	 */
	private View.OnClickListener onClickCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setDissPopupAnim();
		}
	};
	
	/**
	 * Forwards the click listener to the adapter built in initTextView.
	 */
	public void setTagClickListener(BrowserAdapter.OnTagClickListener mListener){
		browserAdatper.setmListener(mListener);
	}

}
