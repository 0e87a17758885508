package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.PreferenceHelper;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

/**
 * 通讯录所在的TabHostActivity
 */
public class ContactActivityGroup extends BaseScrollTabActivity {

	/**
	 * 系统联系人在通讯录中的顺序
	 */
	public final static String SYSTEM_CONTACT_TAB_ITEM = "0";
	/**
	 * 飞信联系人在通讯录中的顺序
	 */
	public final static String PRINOFEN_CONTACT_TAB_ITEM = "1";
	/**
	 * 飞信群在通讯录中的顺序
	 */
	public final static String PRINOFEN_CLUSTER_TAB_ITEM = "2";

	TabHost mTabHost;

	/**
	 * 添加一个tab标签
	 * 
	 * @param labelId
	 *            标签名称
	 * @param tag
	 *            标签ID
	 * @param activityClass
	 *            标签所关联页面
	 */
	private void addNewTab(int labelId, String tag, Class activityClass) {
		// The indicator is inflated against the tab widget so it gets that parent's layout params,
		// but false keeps it unattached until addTab places it.
		TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.widget_scroll_tab_top_indicator_text, mTabHost.getTabWidget(), false);
		textView.setText(labelId);
		// The tag doubles as the value looked up for the default tab, so the constants must stay
		// in step with the preference.
		TabSpec labelSpec = mTabHost.newTabSpec(tag).setIndicator(textView)
				.setContent(new Intent(this, activityClass));
		mTabHost.addTab(labelSpec);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTabHost = getTabHost();

		// The stored tag must equal one of the three tags added below. When nothing is stored, the
		// Prinofen contacts tab ("1") opens first.
		setDefaultTab(PreferenceHelper.getString("contact_tab_show_tag", PRINOFEN_CONTACT_TAB_ITEM));

		// 添加系统联系人页面
		addNewTab(R.string.tabhost_system_contact, SYSTEM_CONTACT_TAB_ITEM, ContactForSystemActivity.class);
		// 添加飞信联系人页面
		addNewTab(R.string.tabhost_prinofen_contact, PRINOFEN_CONTACT_TAB_ITEM, ContactActivity.class);
		// 添加飞信群页面
		addNewTab(R.string.tabhost_prinofen_cluster, PRINOFEN_CLUSTER_TAB_ITEM, ClusterListActivity.class);
		mTabHost.setOnTabChangedListener(new TabChangeListener(this));
	}
}
