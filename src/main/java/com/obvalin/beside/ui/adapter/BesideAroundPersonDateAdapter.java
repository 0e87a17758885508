/*
 * Sets up rows about a nearby person and that person's dates, with five row layouts keyed by the
 * TYPE_ constants. getView chooses a layout from getItemViewType, inflates it and has an init
 * method store its child views in the ViewHolder, then sets the holder as the view's tag so a
 * recycled row skips inflation. The init methods build on each other: the combined lookup reuses
 * the base-info and date-info lookups, and the signup and header lookups reuse the base-info one.
 * getCount returns 0, so a list using this adapter shows no rows, and no data is bound to any
 * view.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

public class BesideAroundPersonDateAdapter extends BaseAdapter {

	/**
	 * Row kinds switched on in getView; each one picks one layout and one init method.
	 */
	public static final int TYPE_BASE_INFO_ONLY = 1;//基本信息
	public static final int TYPE_DATE_INFO_ONLY = 2;
	public static final int TYPE_BASE_INFO_AND_DATE = 3;
	public static final int TYPE_DATE_INFORM_HEADER = 4;
	public static final int TYPE_DATE_SIGNUP = 5;
	/**
	 * Used only to get a LayoutInflater for new rows.
	 */
	private Context mContext;
	
	public BesideAroundPersonDateAdapter(Context context)
	{
		mContext = context;
		
	}
	
	@Override
	public int getCount() {
		// With a count of 0 the list view never calls getView.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports a single view type, so all rows share one recycling pool.
		return super.getViewTypeCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		// BaseAdapter returns 0 for every position.
		return super.getItemViewType(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view with no tag is treated as fresh and inflated again, so the cast in the else
		// branch only sees a holder that this adapter set.
		if(null == convertView||null == convertView.getTag())
		{
			holder = new ViewHolder();
			// Each case inflates its own layout and calls one init method on the same new holder.
			switch (getItemViewType(position)) {
			case TYPE_BASE_INFO_ONLY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.beside_item_around_person_baseinfo, null);
				initBaseInfoOnly(holder,convertView);
				break;
			case TYPE_DATE_INFO_ONLY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.beside_item_around_person_dateinfo, null);
				initDateInfoOnly(holder,convertView);
				break;
			case TYPE_BASE_INFO_AND_DATE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.beside_item_around_person_date_layout, null);
				initBaseAndDateInfo(holder,convertView);
				break;
			case TYPE_DATE_INFORM_HEADER:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.beside_item_around_person_date_layout_header, null);
				initSignup(holder,convertView);
				break;
			case TYPE_DATE_SIGNUP:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.beside_item_around_person_signup, null);
				initDateHeader(holder,convertView);
				break;
			default:
				break;
			}
			// Keeping the holder in the tag lets the next reuse of this view skip findViewById.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	/**
	 * Looks up the portrait, nickname, gender, age, job, school and mood text views of the
	 * base-info layout.
	 */
	private void initBaseInfoOnly(ViewHolder holder,View convertView)
	{
		holder.mPortrait = (ImageView) convertView.findViewById(R.id.item_besideperson_portrait_id);
		holder.mNickName = (TextView) convertView.findViewById(R.id.item_besideperson_nickname_id);
		holder.mGender = (ImageView) convertView.findViewById(R.id.item_besideperson_sex_id);
		holder.mAge = (TextView) convertView.findViewById(R.id.item_besideperson_age_id);
		holder.mJob = (TextView) convertView.findViewById(R.id.item_besideperson_job_id);
		holder.mSchool = (TextView) convertView.findViewById(R.id.item_besideperson_school_id);
		holder.mDescription = (TextView) convertView.findViewById(R.id.item_besideperson_moodphrase_id);
		
	}
	
	/**
	 * findViewById returns null for ids missing from the inflated layout, so holder fields
	 * belonging to other row kinds stay null.
	 */
	private void initDateInfoOnly(ViewHolder holder,View conView)
	{
		holder.mTaDate = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_title_ta);
		holder.mDateType = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_title_type);
		holder.mVideoLayout = (LinearLayout) conView.findViewById(R.id.beside_around_person_dateinfo_video_layout);
		holder.mVideoPic = (ImageView) conView.findViewById(R.id.beside_around_person_dateinfo_video_src);
		holder.mPlayLogo = (ImageView) conView.findViewById(R.id.beside_around_person_dateinfo_video_logo);
		holder.mDateDetailLayout = (LinearLayout) conView.findViewById(R.id.beside_around_person_dateinfo_detail);
		holder.mPayType = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_pay_type);
		holder.mDateTime = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_time);
		holder.mAddress = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_address);
		holder.mGenderType = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_gender);
		holder.mDateIntroduction = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_introduction);
		holder.mCheckCount = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_check_count);
		holder.mSignupCount = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_signup_count);
		holder.mSignupBtn = (Button) conView.findViewById(R.id.beside_around_person_dateinfo_signup_btn);
		holder.mDateInform = (TextView) conView.findViewById(R.id.beside_around_person_dateinfo_signup_inform);
	}
	
	/**
	 * The combined layout needs both id sets; any lookup that misses leaves its field null.
	 */
	private void initBaseAndDateInfo(ViewHolder holder,View conView)
	{
		initBaseInfoOnly(holder, conView);
		initDateInfoOnly(holder, conView);
	}
	

 	/**
 	 * Base-info views plus the delete check, cancel button and date button of a signed-up row.
 	 */
 	private void initSignup(ViewHolder holder,View convertView)
 	{
 		initBaseInfoOnly(holder, convertView);
		holder.mDeleteCheck = (RadioButton) convertView.findViewById(R.id.beside_item_around_person_signup_delete);
		holder.mCancelBtn = (Button) convertView.findViewById(R.id.beside_item_around_person_cancel_btn);
		holder.mDateTaBtn = (Button) convertView.findViewById(R.id.beside_item_around_person_signup_btn);
 	}
 	
 	/**
 	 * Runs initSignup first, so one call fills the base-info fields, the three signup controls and
 	 * the four header views.
 	 */
 	private void initDateHeader(ViewHolder holder,View convertView)
 	{
 		initSignup(holder, convertView);
 		holder.mSuccessDates = (TextView) convertView.findViewById(R.id.beside_around_person_date_header_date_success_count);
 		holder.mMoreSignup = (TextView) convertView.findViewById(R.id.beside_around_person_date_header_more_signup);
 		holder.mMoreLayout = (RelativeLayout) convertView.findViewById(R.id.beside_around_person_date_header_more_layout);
 		holder.mSuccessLayout = (LinearLayout) convertView.findViewById(R.id.beside_around_person_date_header_success_layout);
 	}
	
	/**
	 * One holder class serves all five row kinds; only the fields set by the init method for a
	 * row's kind are filled, and the rest stay null.
	 */
	private class ViewHolder {
		ImageView mPortrait;

		TextView mNickName;

		ImageView mGender;

		TextView mAge;

		/** 职业 */
		TextView mJob;

		TextView mSchool;

		TextView mDistance;

		TextView mDescription;

		TextView mDateType;
		TextView mTaDate;
		TextView mDateTypeInfo;

		LinearLayout mVideoLayout;
		ImageView mVideoPic;
		ImageView mPlayLogo;

		LinearLayout mDateDetailLayout;
		TextView mPayType;
		TextView mDateTime;
		TextView mAddress;
		TextView mGenderType;
		TextView mDateIntroduction;
		TextView mCheckCount;
		TextView mSignupCount;
		Button mSignupBtn;
		TextView mDateInform;

		// 已报名的基本信息
		RadioButton mDeleteCheck;
		Button mCancelBtn;
		Button mDateTaBtn;

		// 历史约会
		TextView mSuccessDates;
		TextView mMoreSignup;
		RelativeLayout mMoreLayout;
		LinearLayout mSuccessLayout;
	}

}
