/*
 * Filter picker for the map search, shown in person mode or group mode according to the FILTERTYPE
 * intent extra; any other value finishes the screen. It loads the saved choice from shared
 * preferences (sex -1, online 4320, distance 0 when unset) and highlights the matching button in
 * each segmented row. Tapping an option only updates a field and redraws that row. The title
 * confirm button writes the values under "personSex", "personOnline" or "groupDistence" to
 * preferences and returns them as extras under the same keys with RESULT_OK. Each row redraw and
 * some actions pass fixed codes to BesideInitUtil.reportWrapper.
 */
package com.obvalin.beside.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.ui.activity.BaseActivity;

public class BesideSearchFilterActivity extends BaseActivity implements
		View.OnClickListener
{
	
	private TextView mTitleRight;
	
	/**
	 * Values expected in the FILTERTYPE extra; they choose which layout is shown and which values
	 * are saved.
	 */
	public final static int FILTERPERSON = 1;
	
	public final static int FILTERGROUP = 2;
	
	/**
	 * 0 when the extra is absent, which leads to finish() in onCreate.
	 */
	private int filterType;
	
	/**
	 * Sex choice: -1 for the all button, 1 for male, 2 for female.
	 */
	private int perSexNum = -1;
	/**
	 * Online window in minutes: 30, 60, 1440 or 4320, set by the four online buttons.
	 */
	private int perOnlineNum = -1;
	
	public static final String FILTERTYPE = "filtertpye";
	
	LinearLayout personLayout;
	LinearLayout groupLayout;
	
	private TextView personSexAll;
	private TextView personSexMale;
	private TextView personSexFemale;
	
	private TextView personOnlineHalfHour;
	private TextView personOnlineHour;
	private TextView personOnlineOneday;
	private TextView personOnlineThreeday;
	
	private TextView groupDistanceOne;
	private TextView groupDistanceThree;
	private TextView groupDistanceFive;
	private TextView groupDistanceTen;
	private TextView groupDistanceUnlimited;
	
	/**
	 * Distance choice: 1, 3, 5 or 10 from the numbered buttons, or 0 from the unlimited button.
	 */
	private int groupDistenceNum;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_search_filter);
		personLayout = (LinearLayout) findViewById(R.id.beside_search_filter_person);
		groupLayout = (LinearLayout) findViewById(R.id.beside_search_filter_distance_group);
		
		Intent it = getIntent();
		if (it != null)
		{
			// A missing intent leaves filterType at 0.
			filterType = it.getIntExtra(FILTERTYPE, 0);
		}
		
		if (filterType == FILTERPERSON)
		{
			personLayout.setVisibility(View.VISIBLE);
			groupLayout.setVisibility(View.GONE);
			
			perSexNum = mSharedPreferences.getInt(
					"personSex", -1);
			// With nothing saved, 4320 is used, so the three-day button starts highlighted.
			perOnlineNum = mSharedPreferences.getInt(
					"personOnline",
					4320);
			
		}
		else if (filterType == FILTERGROUP)
		{
			personLayout.setVisibility(View.GONE);
			groupLayout.setVisibility(View.VISIBLE);
			
			groupDistenceNum = mSharedPreferences.getInt(
					"groupDistence", 0);
			
		}
		else
		{
			// finish() only schedules closing; the rest of onCreate still runs, so initButton and
			// the title setup still execute.
			this.finish();
		}
		
		// Must run after filterType and the saved values are loaded, because it ends by
		// highlighting the current choice.
		initButton();
		this.setTitle(R.string.beside_search_filter_title);
		this.mContext = this;
		View view = getLayoutInflater()
				.inflate(R.layout.beside_button, null);
		
		// Only clicks whose view id is title_button save and return the result in onClick.
		mTitleRight = (TextView) view.findViewById(R.id.title_button);
		mTitleRight.setText(R.string.ok);
		mTitleRight.setOnClickListener(this);
		setTitleRightView(view);
		mTitleRightView.setVisibility(View.VISIBLE);
		mTitleRightItemView
				.setBackgroundResource(R.drawable.beside_discovery_people_title_btn);
		mTitleRightView.setOnClickListener(this);
		
	}
	
	/**
	 * Binds all twelve option buttons in both layouts to onClick, whichever mode is active.
	 */
	private void initButton()
	{
		personSexAll = (TextView) findViewById(R.id.beside_filter_person_sex_all);
		personSexAll.setOnClickListener(this);
		
		personSexMale = (TextView) findViewById(R.id.beside_filter_person_sex_male);
		personSexMale.setOnClickListener(this);
		
		personSexFemale = (TextView) findViewById(R.id.beside_filter_person_sex_female);
		personSexFemale.setOnClickListener(this);
		
		personOnlineHalfHour = (TextView) findViewById(R.id.beside_person_filter_online_halfhour);
		personOnlineHalfHour.setOnClickListener(this);
		
		personOnlineHour = (TextView) findViewById(R.id.beside_person_filter_online_hour);
		personOnlineHour.setOnClickListener(this);
		
		personOnlineOneday = (TextView) findViewById(R.id.beside_person_filter_online_oneday);
		personOnlineOneday.setOnClickListener(this);
		
		personOnlineThreeday = (TextView) findViewById(R.id.beside_person_filter_online_threeday);
		personOnlineThreeday.setOnClickListener(this);
		
		groupDistanceOne = (TextView) findViewById(R.id.beside_group_filter_distance_one);
		groupDistanceOne.setOnClickListener(this);
		
		groupDistanceThree = (TextView) findViewById(R.id.beside_group_filter_distance_three);
		groupDistanceThree.setOnClickListener(this);
		
		groupDistanceFive = (TextView) findViewById(R.id.beside_group_filter_distance_five);
		groupDistanceFive.setOnClickListener(this);
		
		groupDistanceTen = (TextView) findViewById(R.id.beside_group_filter_distance_ten);
		groupDistanceTen.setOnClickListener(this);
		
		groupDistanceUnlimited = (TextView) findViewById(R.id.beside_group_filter_distance_unlimited);
		groupDistanceUnlimited.setOnClickListener(this);
		
		initBtnView();
		
	}
	
	/**
	 * Highlights only the rows of the active mode; the hidden layout's buttons stay as inflated.
	 */
	private void initBtnView()
	{
		if (filterType == FILTERPERSON)
		{
			setSexView();
			setOnLineView();
		}
		else if (filterType == FILTERGROUP)
		{
			setDistanceView();
		}
	}
	
	/**
	 * Resets all three buttons to the normal colour and background, then highlights the one
	 * matching perSexNum. Left, middle and right drawables follow the button's position in the
	 * row. Any value other than -1, 1 or 2 leaves none highlighted.
	 */
	private void setSexView()
	{
		
		personSexAll.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		personSexAll
				.setBackgroundResource(R.drawable.beside_discovery_filter_left_nomal);
		personSexMale.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		personSexMale
				.setBackgroundResource(R.drawable.beside_discovery_filter_middle_nomal);
		personSexFemale.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		personSexFemale
				.setBackgroundResource(R.drawable.beside_discovery_filter_right_nomal);
		switch (perSexNum)
		{
			case -1:
			{
				personSexAll.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				personSexAll
						.setBackgroundResource(R.drawable.beside_discovery_filter_left_hover);
				break;
			}
			
			case 1:
			{
				personSexMale.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				personSexMale
						.setBackgroundResource(R.drawable.beside_discovery_filter_middle_hover);
				break;
			}
			case 2:
			{
				personSexFemale.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				personSexFemale
						.setBackgroundResource(R.drawable.beside_discovery_filter_right_hover);
				break;
			}
			default:
				break;
		}
		BesideInitUtil.reportWrapper(161400013L);
	}
	
	/**
	 * Same reset-then-highlight pattern for the four online buttons, keyed on perOnlineNum. A
	 * value outside 30, 60, 1440 and 4320 highlights nothing.
	 */
	private void setOnLineView()
	{
		personOnlineHalfHour.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		personOnlineHalfHour
				.setBackgroundResource(R.drawable.beside_discovery_filter_left_nomal);
		personOnlineHour.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		personOnlineHour
				.setBackgroundResource(R.drawable.beside_discovery_filter_middle_nomal);
		personOnlineOneday.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		personOnlineOneday
				.setBackgroundResource(R.drawable.beside_discovery_filter_middle_nomal);
		personOnlineThreeday.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		personOnlineThreeday
				.setBackgroundResource(R.drawable.beside_discovery_filter_right_nomal);
		// Online filter values are in minutes
		switch (perOnlineNum)
		{
			case 30:
			{
				personOnlineHalfHour.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				personOnlineHalfHour
						.setBackgroundResource(R.drawable.beside_discovery_filter_left_hover);
				break;
			}
			case 60:
			{
				personOnlineHour.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				personOnlineHour
						.setBackgroundResource(R.drawable.beside_discovery_filter_middle_hover);
				break;
			}
			
			case 1440:
			{
				personOnlineOneday.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				personOnlineOneday
						.setBackgroundResource(R.drawable.beside_discovery_filter_middle_hover);
				break;
			}
			case 4320:
			{
				personOnlineThreeday.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				personOnlineThreeday
						.setBackgroundResource(R.drawable.beside_discovery_filter_right_hover);
				break;
			}
			default:
				break;
		}
		BesideInitUtil.reportWrapper(161400014L);
	}
	
	/**
	 * Same pattern for the five distance buttons. 0 highlights the unlimited button at the right
	 * end, and the numbered values highlight their own buttons.
	 */
	private void setDistanceView()
	{
		groupDistanceOne.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		groupDistanceOne
				.setBackgroundResource(R.drawable.beside_discovery_filter_left_nomal);
		groupDistanceThree.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		groupDistanceThree
				.setBackgroundResource(R.drawable.beside_discovery_filter_middle_nomal);
		groupDistanceFive.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		groupDistanceFive
				.setBackgroundResource(R.drawable.beside_discovery_filter_middle_nomal);
		groupDistanceTen.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		groupDistanceTen
				.setBackgroundResource(R.drawable.beside_discovery_filter_middle_nomal);
		groupDistanceUnlimited.setTextColor(this.getResources().getColor(
				R.color.beside_discover_filter_btn));
		groupDistanceUnlimited
				.setBackgroundResource(R.drawable.beside_discovery_filter_right_nomal);
		switch (groupDistenceNum)
		{
			case 0:
			{
				groupDistanceUnlimited
						.setTextColor(this.getResources().getColor(
								R.color.beside_discover_filter_select_btn));
				groupDistanceUnlimited
						.setBackgroundResource(R.drawable.beside_discovery_filter_right_hover);
				break;
			}
			case 1:
			{
				groupDistanceOne.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				groupDistanceOne
						.setBackgroundResource(R.drawable.beside_discovery_filter_left_hover);
				break;
			}
			
			case 3:
			{
				groupDistanceThree
						.setTextColor(this.getResources().getColor(
								R.color.beside_discover_filter_select_btn));
				groupDistanceThree
						.setBackgroundResource(R.drawable.beside_discovery_filter_middle_hover);
				break;
			}
			case 5:
			{
				groupDistanceFive.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				groupDistanceFive
						.setBackgroundResource(R.drawable.beside_discovery_filter_middle_hover);
				break;
			}
			case 10:
			{
				groupDistanceTen.setTextColor(this.getResources().getColor(
						R.color.beside_discover_filter_select_btn));
				groupDistanceTen
						.setBackgroundResource(R.drawable.beside_discovery_filter_middle_hover);
				break;
			}
			default:
				break;
		}
		BesideInitUtil.reportWrapper(161500023L);
	}
	
	@Override
	public void onClick(View v)
	{
		// Dispatches on the tapped view's id; ids that match no branch do nothing.
		int vid = v.getId();
		if (vid == R.id.title_button)
		{
			// The keys match those read in onCreate, so the next visit starts from the choice
			// confirmed here.
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			Intent it = new Intent();
			if (filterType == FILTERPERSON)
			{
				edit.putInt("personSex", perSexNum);
				edit.putInt("personOnline", perOnlineNum);
				it.putExtra("personSex", perSexNum);
				it.putExtra("personOnline", perOnlineNum);
			}
			else if (filterType == FILTERGROUP)
			{
				BesideInitUtil.reportWrapper(161500024L);
				edit.putInt("groupDistence", groupDistenceNum);
				it.putExtra("groupDistence", groupDistenceNum);
			}
			// commit() writes synchronously before the result is set and the screen closes.
			edit.commit();
			// The caller receives the same values as extras under the preference keys; in group
			// mode only "groupDistence" is set.
			this.setResult(Activity.RESULT_OK, it);
			this.finish();
			
		}
		else if (vid == R.id.beside_filter_person_sex_all)
		{
			// Option taps change only the in-memory field; nothing is saved until the confirm
			// button is tapped.
			perSexNum = -1;
			setSexView();
		}
		else if (vid == R.id.beside_filter_person_sex_male)
		{
			perSexNum = 1;
			setSexView();
		}
		else if (vid == R.id.beside_filter_person_sex_female)
		{
			perSexNum = 2;
			setSexView();
		}
		else if (vid == R.id.beside_person_filter_online_halfhour)
		{
			perOnlineNum = 30;
			setOnLineView();
		}
		else if (vid == R.id.beside_person_filter_online_hour)
		{
			perOnlineNum = 60;
			setOnLineView();
		}
		else if (vid == R.id.beside_person_filter_online_oneday)
		{
			perOnlineNum = 1440;
			setOnLineView();
		}
		else if (vid == R.id.beside_person_filter_online_threeday)
		{
			perOnlineNum = 4320;
			setOnLineView();
		}
		else if (vid == R.id.beside_group_filter_distance_one)
		{
			groupDistenceNum = 1;
			setDistanceView();
		}
		else if (vid == R.id.beside_group_filter_distance_three)
		{
			groupDistenceNum = 3;
			setDistanceView();
		}
		else if (vid == R.id.beside_group_filter_distance_five)
		{
			groupDistenceNum = 5;
			setDistanceView();
		}
		else if (vid == R.id.beside_group_filter_distance_ten)
		{
			groupDistenceNum = 10;
			setDistanceView();
		}
		else if (vid == R.id.beside_group_filter_distance_unlimited)
		{
			groupDistenceNum = 0;
			setDistanceView();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// super is always called first, but its return value is ignored: a first back press is
		// consumed here with true, and every other key returns false.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// The report code is sent only in group mode; back closes without setting a result
			// here.
			if (filterType == FILTERGROUP)
			{
				BesideInitUtil.reportWrapper(161500025L);
			}
			return true;
		}
		return false;
	}
	
}
