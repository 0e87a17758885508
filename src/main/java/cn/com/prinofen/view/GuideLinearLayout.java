/*
 * Horizontal tab strip whose tabs are built from an id-to-title map and restyled on every measure
 * pass. setGuideInfo rebuilds the children and stores the selected id. setCurrentGuide changes
 * only the id and requests layout. The onMeasure that follows calls setGuideBackground, which
 * colors each tab by its position and by whether its tag equals that id.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import java.util.HashMap;
import java.util.Map;

public class GuideLinearLayout extends LinearLayout {

	public static final int GUIDE_RECENT = 1;
	public static final int GUIDE_FRIEND = 2;
	public static final int GUIDE_GROUP = 3;
	public static final int GUIDE_PHONE_CONTACT = 4;
	public static final int GUIDE_ENTERPRISE_CONTACT = 5;

	private Context context;
	/**
	 * Compared with each tab's Integer tag. Both setters unbox their argument into this field, so
	 * passing null throws NullPointerException.
	 */
	private int guideId = 0;
	private boolean isClick = true;

	public GuideLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GuideLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Restyling here keeps the look in step after any layout request, not only after
		// setCurrentGuide.
		if (isClick)
			setGuideBackground(guideId);
	}

	/**
	 * 创建引导控件，更新引导内容和引导所选内容
	 * 
	 * @param guideId
	 * @param infos
	 * @param onClickListener
	 */
	public void setGuideInfo(Integer guideId,
			HashMap<Integer, String> infos, OnClickListener onClickListener) {
		removeAllViews();
		// The id is stored even when the map is empty and no tabs are built.
		this.guideId = guideId;

		boolean valid = infos != null && infos.size() > 0;
		if (!valid)
			return;

		// Tabs follow HashMap iteration order, which is not insertion order. Each tab gets equal
		// weight and carries its key as its tag.
		for (Map.Entry<Integer, String> entry : infos.entrySet()) {
			TextView title = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			title.setLayoutParams(params);
			title.setTag(entry.getKey());
			title.setText(entry.getValue());
			title.setOnClickListener(onClickListener);
			addView(title);

			// With exactly four entries, a divider image goes in after the second tab, giving five
			// children: tab, tab, image, tab, tab.
			if (infos.size() == 4 && getChildCount() == 2) {
				ImageView image = new ImageView(context);
				image.setBackgroundResource(R.drawable.icon_txl_03);
				addView(image);
			}
		}
	}

	/**
	 * 更新引导所选样式内容
	 * 
	 * @param guideId
	 */
	public void setCurrentGuide(Integer guideId) {
		this.guideId = guideId;
		requestLayout();
	}

	/**
	 * 更新所选择样式
	 */
	private void setGuideBackground(Integer guideId) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// The divider gets wrap/fill params, which drops any weight, and it skips the text
			// styling.
			if (child instanceof ImageView) {
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				child.setLayoutParams(params);
				continue;
			}
			
			TextView view = (TextView) child;
			int id = (Integer) view.getTag();
			// The first child gets the left-edge drawables, the last child the right-edge ones,
			// and any other child the middle ones. The selected tab gets white text and the
			// pressed drawable.
			if (i == 0) {
				if (id == guideId) {
					view.setTextColor(context.getResources().getColor(
							R.color.white));
					view.setBackgroundResource(R.drawable.button_emtab_left_pressed);
				} else {
					view.setTextColor(context.getResources().getColor(
							R.color.red_EF9377));
					view.setBackgroundResource(R.drawable.button_emtab_left_normal);
				}
				
			} else if (i == count - 1) {
				if (id == guideId) {
					view.setTextColor(context.getResources().getColor(
							R.color.white));
					view.setBackgroundResource(R.drawable.button_emtab_right_pressed);
				} else {
					view.setTextColor(context.getResources().getColor(
							R.color.red_EF9377));
					view.setBackgroundResource(R.drawable.button_emtab_right_normal);
				}
				
			} else {
				if (id == guideId) {
					view.setTextColor(context.getResources().getColor(
							R.color.white));
					view.setBackgroundResource(R.drawable.button_emtab_middle_pressed);
				} else {
					view.setTextColor(context.getResources().getColor(
							R.color.red_EF9377));
					view.setBackgroundResource(R.drawable.button_emtab_middle_normal);
				}
			}
			view.setGravity(Gravity.CENTER);
		}
	}
}
