/*
 * Fills a container with rows of tag buttons built from a list of strings, up to fifteen buttons
 * per fill. Rows come from three layouts holding one, two or three buttons, and while three or
 * more buttons remain a row layout is picked at random. Each created button is recorded in
 * buttonArr at its running position. buttonArr's initializer copies fields that are still null, so
 * it holds nulls until the first fill. Every recorded button then gets a random background and a
 * random string from the list, and a tap opens PGroupSortListActivity with that string.
 */
package cn.com.prinofen.util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.PGroupSortListActivity;

import java.util.List;
import java.util.Random;

/*****************************************************************
 * 用户搜索标签工具类
 ******************************************************************/
public class PGroupTagUtil implements View.OnClickListener {

	/**
	 * 当前的上下文
	 */
	private Activity mActivity = null;

	/**
	 * 记录容器
	 */
	private ViewGroup viewGroup = null;

	/**
	 * 轮询drawable标签
	 */
	private int[] drawableInt = { R.drawable.group_label_blue,
			R.drawable.group_label_green, R.drawable.group_label_navyblue,
			R.drawable.group_label_orange, R.drawable.group_label_purple,
			R.drawable.group_label_red, R.drawable.group_label_skyblue,
			R.drawable.group_label_yellow };

	/**
	 * 轮询三种排列组合
	 */
	private int[] layoutInt = { R.layout.item_pg_tag_one,
			R.layout.item_pg_tag_two, R.layout.item_pg_tag_three };

	/**
	 * 设置找到布局的id
	 */
	private Button btnTagOne, btnTagTwo, btnTagThree, btnTagFour, btnTagFive,
			btnTagSix, btnTagSeven, btnTagEight, btnTagNine, btnTagTen,
			btnTagEleven, btnTagTwelve, btnTagThirteen, btnTagFourteen,
			btnTagFifteen;

	/**
	 * 记录找到的按键
	 */
	private Button[] buttonArr = { btnTagOne, btnTagTwo, btnTagThree,
			btnTagFour, btnTagFive, btnTagSix, btnTagSeven, btnTagEight,
			btnTagNine, btnTagTen, btnTagEleven, btnTagTwelve, btnTagThirteen,
			btnTagFourteen, btnTagFifteen };

	/**
	 * 按键最大值
	 */
	private int MAX_TAG_BUTTON = 0;

	/**
	 * Only stores references; nothing is drawn until setData.
	 */
	public PGroupTagUtil(Activity activity, LinearLayout container) {
		this.mActivity = activity;
		this.viewGroup = container;
	}

	/**
	 * 产生标签
	 */
	private void initTagView(List<String> tagList) {
		// A null or empty list returns at once and leaves the current tags in place.
		if (tagList != null && !tagList.isEmpty()) {
			// Old rows are removed before each new fill.
			if (viewGroup != null) {
				// 释放所有view
				viewGroup.removeAllViews();
			}
			// The button count is min(15, list size). For example, 20 tags give 15 buttons and 5
			// tags give 5.
			if (buttonArr.length <= tagList.size()) {
				MAX_TAG_BUTTON = buttonArr.length;
			} else {
				MAX_TAG_BUTTON = tagList.size();
			}
			View tagView = null;
			// 产生随机数
			Random random = new Random();
			int SIZE = 0;
			// SIZE counts buttons placed so far. Each pass places one to three buttons, so the
			// loop normally ends by the remainder-zero break rather than by i.
			for (int i = 0; i < MAX_TAG_BUTTON; i++) {
				int remainder = (MAX_TAG_BUTTON - SIZE);
				int layoutIndex = 0;
				// Below three remaining, the layout is chosen to fit exactly, so SIZE never passes
				// MAX_TAG_BUTTON. For example, with 5 buttons a random three-button row leaves 2,
				// then layout 1 adds two and the remainder 0 breaks.
				if (remainder < 3) {
					if (2 == remainder) {
						layoutIndex = 1;
					} else if (1 == remainder) {
						layoutIndex = 0;
					} else {
						break;
					}
				} else {
					layoutIndex = random.nextInt(layoutInt.length);
				}
				tagView = LayoutInflater.from(mActivity).inflate(
						layoutInt[layoutIndex], null);
				if (tagView == null) {
					break;
				}
				// Every row after the first gets a 25 dp top padding.
				if (SIZE > 0) {
					tagView.setPadding(0, (int) NetworkUtil.dpToPx(mActivity,
							25.0F), 0, 0);
				}
				switch (layoutIndex) {
				case 0:
					Button btnTagOne = (Button) tagView
							.findViewById(R.id.btn_pg_tag);
					setButtonName(btnTagOne, SIZE);
					// 口
					SIZE += 1;
					break;
				case 1:
					Button btnTagTwo = (Button) tagView
							.findViewById(R.id.btn_pg_tag_one);
					setButtonName(btnTagTwo, SIZE);
					// 口
					SIZE += 1;
					Button btnTagThree = (Button) tagView
							.findViewById(R.id.btn_pg_tag_two);
					setButtonName(btnTagThree, SIZE);
					// 口
					SIZE += 1;
					break;
				case 2:
					Button btnTagFour = (Button) tagView
							.findViewById(R.id.btn_pg_tag_one);
					setButtonName(btnTagFour, SIZE);
					// 口
					SIZE += 1;
					Button btnTagFive = (Button) tagView
							.findViewById(R.id.btn_pg_tag_two);
					setButtonName(btnTagFive, SIZE);
					// 口
					SIZE += 1;
					Button btnTagSix = (Button) tagView
							.findViewById(R.id.btn_pg_tag_three);
					setButtonName(btnTagSix, SIZE);
					// 口
					SIZE += 1;
					break;
				default:
					break;
				}
				viewGroup.addView(tagView);
			}
			// 随机取颜色
			for (int i = 0; i < MAX_TAG_BUTTON; i++) {
				if (buttonArr[i] != null) {
					// drawable
					buttonArr[i]
							.setBackgroundResource(drawableInt[random
									.nextInt(drawableInt.length)]);
					buttonArr[i].setOnClickListener(this);
				}
			}
			// 取值
			for (int i = 0; i < MAX_TAG_BUTTON; i++) {
				// Texts are picked with replacement, so a tag can appear on several buttons while
				// others are left out. The same string goes into the tag for onClick.
				int index = random.nextInt(tagList.size());
				if (buttonArr[i] != null) {
					buttonArr[i].setText(tagList.get(index));
					buttonArr[i].setTag(tagList.get(index));
				}
			}
		}
	}

	/**
	 * 记录找到的按键
	 * 
	 * @param button
	 * @param pos
	 */
	private void setButtonName(Button button, int pos) {
		// Callers keep pos below MAX_TAG_BUTTON, which is at most buttonArr.length, so the store
		// stays in range.
		if (buttonArr.length >= pos) {
			buttonArr[pos] = button;
		}
	}

	/**
	 * 数据转移
	 * 
	 * @param tagList
	 */
	public void setData(List<String> tagList) {
		this.initTagView(tagList);
	}

	@Override
	public void onClick(View v) {
		// The button's string is sent as both the label and the name. The TAGS extra holds the
		// label key string as its value.
		String tag = (String) v.getTag();
		Intent intent = new Intent(mActivity, PGroupSortListActivity.class);
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_LABEL", tag);
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME", tag);
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_TAGS",
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_LABEL");
		mActivity.startActivity(intent);
	}
}
