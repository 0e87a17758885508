/*
 * Hosts the main tab screen with four tabs for contacts, cluster list, session list and
 * information, each backed by its own activity. The selected tab index is kept as the "tk" extra
 * on this activity's intent: onTabChanged writes it, and setFocusTab reads it on every resume to
 * reselect the tab and, for the cluster tab, to pass an "obj" extra on to ClusterListActivity.
 * onTabChanged also stores a view id in StartActivity.view_id so the start screen can reopen the
 * same view. The last created instance is kept in a static field for getInstance.
 */
package cn.com.prinofen.android.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;

import java.io.Serializable;
import java.util.ArrayList;

public class TabControl extends TabActivity implements TabHost.TabContentFactory,
		TabHost.OnTabChangeListener {
	private static final String CONTACT_KEY = "t1";
	
	private static final String CLUSTERLIST_KEY = "t2";

	private static final String SESSIONLIST_KEY = "t3";
	
	private static final String PHONEBOOK_KEY = "t4";
	
	private static final String NAVIGATION_KEY = "t5";

	private static TabControl mInstance;

	private TabHost tabHost;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		tabHost = getTabHost();

		tabHost
				.addTab(tabHost
						.newTabSpec(CONTACT_KEY)
						.setIndicator(
								"",
								getResources().getDrawable(R.drawable.contact))
						.setContent(
								new Intent(this, ContactActivity.class)));

		tabHost
				.addTab(tabHost
						.newTabSpec(CLUSTERLIST_KEY)
						.setIndicator(
								"",
								getResources().getDrawable(R.drawable.cluster))
						.setContent(
								new Intent(this, ClusterListActivity.class)));

		tabHost
				.addTab(tabHost
						.newTabSpec(SESSIONLIST_KEY)
						.setIndicator(
								"",
								getResources().getDrawable(R.drawable.session))
						.setContent(
								new Intent(this, SessionListActivity.class)));
		
		tabHost.addTab(tabHost
				.newTabSpec(NAVIGATION_KEY)
				.setIndicator(
						"",
						getResources().getDrawable(R.drawable.information))
				.setContent(
						new Intent(this, InforHomeActivity.class)));

		int focusTab = 0;
		try {
			// With no saved state this call throws, the exception is swallowed and the first tab
			// is shown.
			focusTab = savedInstanceState.getInt("tk");
		} catch (Exception e) {

		}
		
		// The call from onCreate also sets the indicator backgrounds; later calls from
		// onTabChanged only recolor the titles.
		setTitleTextColor(focusTab, true);
		getTabWidget().focusCurrentTab(focusTab);
		tabHost.setCurrentTab(focusTab);
		tabHost.setOnTabChangedListener(this);
		mInstance = this;
	}
	
	/**
	 * 设置Tab文字颜色
	 * @param currTabIndex 当前的Tab索引
	 */
	private void setTitleTextColor(int currTabIndex, boolean needSetTitleIcon){
		if(needSetTitleIcon){
			ArrayList<View> arr_view = tabHost.getTabWidget().getTouchables();
			for(View view : arr_view){  
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_indicator));  
	        }  
		}
		for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++) {   
            TextView title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);   
            // The current tab's title is black and every other title is white.
            if(i == currTabIndex){
            	title.setTextColor(this.getResources().getColorStateList(android.R.color.black)); 
            }else{
            	title.setTextColor(this.getResources().getColorStateList(android.R.color.white)); 
            }
        }   
	}

	public static TabControl getInstance() {
		// Null until the first onCreate finishes.
		return mInstance;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onResume() {
		PrinofenActivityManager.getInstance().addActivity(this);
		setFocusTab();
		super.onResume();
	}

	public void setFocusTab() {
		int focusTab = 0;
		try {
			// Reads through mInstance, so a missing instance or extra leaves the first tab
			// selected.
			focusTab = mInstance.getIntent().getIntExtra("tk", 0);
		} catch (Exception e) {

		}
		try {
			getTabWidget().focusCurrentTab(focusTab);
			getTabHost().setCurrentTab(focusTab);
			// Any failure in this block is swallowed, leaving whatever tab is already current.
			Serializable serializable = getIntent().getSerializableExtra("obj");
			if (serializable != null) {
				initTabData(serializable, focusTab);
			}
		} catch (Exception e) {

		}
	}

	// 把 obj 数据交给当前 TAB 对应的 Activity
	// focusTab 代表当前活动的TAB
	private void initTabData(Serializable serializable, int focusTab) {
		switch (focusTab) {
		case 1:
			Intent in_clusterList = new Intent();
			in_clusterList.putExtra("obj", serializable);
			// Hands the object over by replacing ClusterListActivity's intent; other tabs receive
			// nothing.
			ClusterListActivity.getInstance().setIntent(in_clusterList);
			
			break;
		default:
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View createTabContent(String tag) {
		TextView tv = new TextView(this);
		tv.setText("Content for tab with tag " + tag);
		return tv;
	}

	public void onUpdateData(int datakey, int dataAction, Object data) {
	
	}

	@Override
	public void onTabChanged(String tabId) {
		int view_id = 0;
		int tabidvalue = 0;
		// Example: the cluster tab gives view id 6, trace code 33 and index 1. The information tab
		// gets index 3, its position among the four added tabs. An unknown tab id leaves both
		// values at 0.
		if (tabId.equals(CONTACT_KEY)) {
			view_id = 4;
			Utility.setTraceLog(32);
			tabidvalue = 0;
		} else if (tabId.equals(CLUSTERLIST_KEY)) {
			view_id = 6;
			Utility.setTraceLog(33);
			tabidvalue = 1;
		} else if (tabId.equals(SESSIONLIST_KEY)) {
			view_id = 12;
			Utility.setTraceLog(34);
			tabidvalue = 2;
		}
		else if (tabId.equals(PHONEBOOK_KEY)){ // 手机号码簿
			view_id = 27;
			Utility.setTraceLog(35);
			tabidvalue = 3;
		}
		else if (tabId.equals(NAVIGATION_KEY)){
			Utility.setTraceLog(36);
			tabidvalue = 3;
			view_id = 76;
		}

		setTitleTextColor(tabidvalue, false);
		StartActivity.view_id = view_id;
		// Stored on the intent so the next setFocusTab on resume selects the same tab.
		mInstance.getIntent().putExtra("tk", tabidvalue);	
	}

	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
	}
}
