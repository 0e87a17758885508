package cn.com.prinofen.connect.uni;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.uni.BaseUniTabActivity;
import android.widget.TabHost.TabSpec;

public class BaseTabActivity extends BaseUniTabActivity {

	/**
	 * 增加tab标签页
	 * 
	 * @param aId
	 *            标签页名称的字符串资源id
	 * @param aTag
	 *            tag标签
	 * @param aClass
	 *            activity类
	 * @return 标签视图
	 */
	public TextView addNewTab(int aId, String aTag, Class aClass) {
		TextView c = (TextView) LayoutInflater.from(this).inflate(
				R.layout.uni_tab_top_indicator_text, getTabHost().getTabWidget(),
				false);
		c.setText(aId);
		TabSpec t = getTabHost().newTabSpec(aTag).setIndicator(c)
				.setContent(new Intent(this, aClass));
		getTabHost().addTab(t);
		return c;
	}

	/**
	 * 增加tab标签页
	 * 
	 * @param aContent
	 *            标签页名称
	 * @param aTag
	 *            tag标签
	 * @param aClass
	 *            activity类
	 * @return 标签视图
	 */
	public TextView addNewTab(CharSequence aContent, String aTag, Class aClass) {
		TextView c = (TextView) LayoutInflater.from(this).inflate(
				R.layout.uni_tab_top_indicator_text, getTabHost().getTabWidget(),
				false);
		c.setText(aContent);
		TabSpec t = getTabHost().newTabSpec(aTag).setIndicator(c)
				.setContent(new Intent(this, aClass));
		getTabHost().addTab(t);
		return c;
	}

	/**
	 * 增加个性化的taB标签页
	 * 
	 * @param aContent
	 *            标签页名称
	 * @param aTag
	 *            tag标签
	 * @param aClass
	 *            activity类
	 * @param aId
	 *            背景图片id
	 * @param aColorId
	 *            文字颜色
	 * @return 标签视图
	 */
	public TextView addNewTab(CharSequence aContent, String aTag, Class aClass,
			int aId, int aColorId) {
		TextView c = (TextView) LayoutInflater.from(this).inflate(
				R.layout.uni_tab_top_indicator_text, getTabHost().getTabWidget(),
				false);
		c.setText(aContent);
		c.setBackgroundResource(aId);
		c.setTextColor(aColorId);
		TabSpec t = getTabHost().newTabSpec(aTag).setIndicator(c)
				.setContent(new Intent(this, aClass));
		getTabHost().addTab(t);

		return c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
