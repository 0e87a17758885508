/*
 * Shows a full-screen bottom popup whose menu items are TextViews already present in the layout;
 * the constructor inflates it, loads show and hide animations and wires cancel and background
 * clicks. initTextView reveals chosen TextViews and fills each with a top icon and a label. show
 * places the window at the bottom centre of parent, and cancel clicks play the hide animation
 * before dismissing.
 */
package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prinofen.R;

public class WebSharePopupWindow{
	
	private ViewGroup popupView; // 拉出菜单的view
	private PopupWindow popupWindow; // popupWindow

	private View popupBackground; // 半透明背景
	private Animation menuAnim; // 加载动画
	private Animation dismenuAnim; // 隐藏动画
	private LinearLayout menuView; // 菜单的layout
	private View parent;
	private TextView cancel;

	/**
	 * Cancel handling is wired in the constructor, so the popup can be closed even if initTextView
	 * is never called.
	 */
	public WebSharePopupWindow(Activity context,View parent) {
		this.parent = parent;
		// 获取界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = (ViewGroup) inflater.inflate(R.layout.browser_popup, null, true);

		popupBackground = popupView.findViewById(R.id.popwindow_bg);
		menuView = (LinearLayout) popupView.findViewById(R.id.item_layout);

		menuAnim = AnimationUtils.loadAnimation(context, R.anim.popmenu_menuanim); // 加载动画资源
		dismenuAnim = AnimationUtils.loadAnimation(context, R.anim.popmenu_dismenuanim); // 隐藏动画资源

		// 实例化popupWindow
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// 控制键盘是否可以获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setAnimationStyle(R.style.Popmenu_Anim);
		
		cancel = (TextView) popupView.findViewById(R.id.ph_cancel);
		cancel.setOnClickListener(onClickCancelListener);
		popupBackground.setOnClickListener(onClickCancelListener);
	}

	public void show() {
		if (popupWindow != null && parent != null) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	
	public void dismiss(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	/**
	 * Looks up any view in the inflated layout by id and casts it to TextView, so the id must
	 * refer to a TextView.
	 */
	public TextView getTextViewId(int id) {
		TextView v = (TextView) popupView.findViewById(id);

		return v;
	}

	/**
	 * 填充数据
	 * @param context
	 * @param textViewId
	 * @param imageId
	 * @param iconId
	 */
	public void initTextView(Context context, int[] textViewId, int[] imageId, int[] iconId) {
		// The three arrays are read by the same index, so imageId and iconId need at least as many
		// entries as textViewId; TextViews not listed keep the visibility the layout gives them.
		for (int i = 0; i < textViewId.length; i++) {
			TextView v = (TextView) popupView.findViewById(textViewId[i]);
			v.setVisibility(View.VISIBLE);
			// setCompoundDrawables draws nothing for a drawable without bounds, so they are set
			// here to its intrinsic size.
			Drawable draw = context.getResources().getDrawable(imageId[i]);
			if (draw != null) {
				draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
			}
			v.setCompoundDrawables(null, draw, null, null);
			// iconId entries are used as string resource ids for the label, since setText(int)
			// loads a string resource.
			v.setText(iconId[i]);
		}
	}

	
	/**
	 * 显示popupWindow
	 */
	public void setShowPopupAnim() {
		if (popupBackground != null && menuView != null) {
			if (menuAnim != null) {
				menuView.startAnimation(menuAnim);	// 开启加载动画
			}
		}
	}

	/**
	 * Plays the hide animation on the menu layout and dismisses the window from its end callback,
	 * posted to a Handler so the dismissal runs after the callback returns.
	 */
	private void setDissPopupAnim() {
		if (popupBackground != null && menuView != null) {
			if (dismenuAnim != null) {
				menuView.startAnimation(dismenuAnim);	// 开启隐藏动画
				dismenuAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						//隐藏
						
						new Handler().post(new Runnable() {	
							public void run() {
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
	 * Attached to both the cancel text and the translucent background.
	 */
	private View.OnClickListener onClickCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setDissPopupAnim();
		}
	};

}
