/*
 * Hosts two tabs over one container, a favor-me list and a favor-other list, each a fragment
 * created on first selection and only hidden or shown after that. onCreate first recovers any
 * fragments the FragmentManager restored under their tags, then calls the overridden
 * setContentView, which builds the title bar, wires the clicks and selects the favor-me tab. A tab
 * click reports an event and switches tabs; the back image closes the screen.
 */
package com.obvalin.beside.ui.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.ui.activity.help.BaseFragmentActivity;

public class BesideFavorMeActivity extends BaseFragmentActivity implements View.OnClickListener{

	public static String EXTRA_FAVOR_USERID = "favor_userid";
	/**
	 * User id from EXTRA_FAVOR_USERID, or 0 when the extra is absent.
	 */
	public long mUserId;
	private FragmentManager mFragmentManager;
	private BesideFavorMeFragment mFavorMeFragment;
	private BesideFavorOtherFragment mFavorOtherFragment;
	private static final String TAG_FAVOR_ME_FRAGMENT = "favor_me_fragment";
	private static final String TAG_FAVOR_OTHER_FRAGMENT = "favor_other_fragment";
	
	private TextView tvFavorMe;
	private TextView tvFavorOther;
	private ImageView imgBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
		// Looked up before setContentView because that call selects a tab; a restored fragment
		// found here is shown again instead of a duplicate being added under the same tag.
		mFavorMeFragment = (BesideFavorMeFragment) mFragmentManager.findFragmentByTag(TAG_FAVOR_ME_FRAGMENT);
		mFavorOtherFragment = (BesideFavorOtherFragment) mFragmentManager.findFragmentByTag(TAG_FAVOR_OTHER_FRAGMENT);
		Intent i = getIntent();
		mUserId = i.getLongExtra(EXTRA_FAVOR_USERID, 0);
		setContentView(R.layout.beside_layout_favor_fragment_list);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Sets the favor title bar as the content, then inflates layoutResID into its
		// layout_beside_favor_title_bar group, so any layout passed here ends up inside that bar.
		super.setMyTitleContentView(R.layout.beside_favor_title_bar);
		getLayoutInflater().inflate(layoutResID, (ViewGroup)findViewById(R.id.layout_beside_favor_title_bar));
		
		tvFavorMe = (TextView)findViewById(R.id.textview_favor_me_id);
		tvFavorOther = (TextView)findViewById(R.id.textview_favor_other_id);
		tvFavorMe.setBackgroundResource(R.drawable.beside_drawable_favorme_rev_shape);
		tvFavorMe.setTextColor(Color.WHITE);
		
		tvFavorMe.setOnClickListener(BesideFavorMeActivity.this);
		tvFavorOther.setOnClickListener(BesideFavorMeActivity.this);
		
		imgBack = (ImageView)findViewById(R.id.beside_favor_imageview_left);
		imgBack.setOnClickListener(BesideFavorMeActivity.this);
		
		// Always starts on the favor-me tab, including after the activity is recreated.
		setTabSelection(R.id.textview_favor_me_id);
	}
	
	/**
	 * Hides each existing fragment, styles the chosen tab as selected, then adds its fragment
	 * under its tag on first use or shows it again. Any id other than the favor-me tab selects the
	 * favor-other tab.
	 */
	private void setTabSelection(int viewId)
	{
		FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
		hideFragments(fTransaction);
		if (viewId == R.id.textview_favor_me_id) {
			tvFavorMe.setBackgroundResource(R.drawable.beside_drawable_favorme_rev_shape);
			tvFavorMe.setTextColor(Color.WHITE);
			
			tvFavorOther.setBackgroundResource(R.drawable.beside_personpage_favorme_shape);
			tvFavorOther.setTextColor(getResources().getColor(R.color.beside_discover_title_normal));
			
			if(mFavorMeFragment == null)
			{
				mFavorMeFragment = new BesideFavorMeFragment();
				fTransaction.add(R.id.layout_favor_border_id, mFavorMeFragment, TAG_FAVOR_ME_FRAGMENT);
			}
			else
			{
				fTransaction.show(mFavorMeFragment);
			}
		} else {
			tvFavorMe.setBackgroundResource(R.drawable.beside_personpage_favorme_shape);
			tvFavorMe.setTextColor(getResources().getColor(R.color.beside_discover_title_normal));
			
			tvFavorOther.setBackgroundResource(R.drawable.beside_drawable_favorme_rev_shape);
			tvFavorOther.setTextColor(Color.WHITE);
						
			
			if(mFavorOtherFragment == null)
			{
				mFavorOtherFragment = new BesideFavorOtherFragment();
				fTransaction.add(R.id.layout_favor_border_id, mFavorOtherFragment, TAG_FAVOR_OTHER_FRAGMENT);
			}
			else
			{
				fTransaction.show(mFavorOtherFragment);
			}
		}
		
		// The hide, add and show steps are committed as one transaction, which runs after this
		// method returns.
		fTransaction.commit();
	}
	
	private void hideFragments(FragmentTransaction fTransaction)
	{
		// Null checks skip any tab whose fragment has not been created yet.
		if(mFavorMeFragment != null)
		{
			fTransaction.hide(mFavorMeFragment);
		}
		if(mFavorOtherFragment != null)
		{
			fTransaction.hide(mFavorOtherFragment);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.textview_favor_me_id) {
			// Each tab reports its own event id before switching; tapping the tab that is already
			// selected still reports and runs a new transaction.
			BesideInitUtil.reportWrapper(162000016L);
			setTabSelection(R.id.textview_favor_me_id);
		} else if (viewId == R.id.textview_favor_other_id) {
			BesideInitUtil.reportWrapper(162000017L);
			setTabSelection(R.id.textview_favor_other_id);
		} else if (viewId == R.id.beside_favor_imageview_left) {
			finish();
		}
		
	}


}
