/*
 * Keeps the FragmentManager of the last activity passed to setActivity and uses it to swap
 * fragments into a container, adding each swap to the back stack; replaceFragment does nothing
 * until setActivity has been called.
 */
package cn.com.prinofen.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

public class FragmentSwitcher {
	private static FragmentSwitcher instance = null;
	
	private FragmentSwitcher(){}
	
	public static FragmentSwitcher getInstance(){
		if(instance == null){
			instance = new FragmentSwitcher();
		}
		
		return instance;
	}
	
	private FragmentManager fragmentManager;
	public void setActivity(FragmentActivity activity){
		// A null activity also fails this check and throws IllegalArgumentException.
		if(!(activity instanceof FragmentActivity)){
			throw new IllegalArgumentException("context isn't FragmentActivity");
		}
		
		fragmentManager = activity.getSupportFragmentManager();
	}
	
	public FragmentManager getFragmentManager(){
		return fragmentManager;
	}
	
	public void replaceFragment(String tagname, int containerViewId, Fragment fragment){
		if(fragmentManager != null){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// A non-empty tag serves as both the breadcrumb title and the fragment tag, so the
			// fragment can later be found by that tag.
			if(!TextUtils.isEmpty(tagname)){
				transaction.setBreadCrumbTitle(tagname);
				transaction.replace(containerViewId, fragment, tagname);
			}else{
				transaction.replace(containerViewId, fragment);
			}
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Adding to the back stack lets the back button undo the replace.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
}
