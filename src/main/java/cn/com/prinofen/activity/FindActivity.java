/*
 * A tab screen that only sets its title and hides the left title-bar view. The Back key asks mApp
 * to move the activity to the background and then passes the event on to the base class. The
 * lifecycle hooks log only when DebugLog.DEBUG is set.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;

public class FindActivity extends BaseActivity 
{	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.DEBUG){
			DebugLog.log("FindActivity-->onCreate") ;
		}
		setContentView(R.layout.activity_tab_find); 
		mTitleViewLeft.setVisibility(View.INVISIBLE);
		updateTitleUI();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The event still goes to super afterwards, so the base class's Back handling also
			// runs.
			mApp.moveActivityToBack(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void updateTitleUI(){
		setTitle(R.string.textview_home_beside) ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.DEBUG){
			DebugLog.log("FindActivity-->onResume") ;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(DebugLog.DEBUG){
			DebugLog.log("FindActivity-->onDestroy") ;
		}
	}
}
