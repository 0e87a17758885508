/*
 * Inflates a bar of four image buttons, forwards taps to a NavigationListener as status codes, and
 * lets callers mark one tab as current with setSatus. A tap only reports the code; the buttons
 * change state only when setSatus is called later. setSatus disables the current tab's button and
 * enables the others, except for UNI, which selects the pim button instead. The two notify text
 * views are public so callers can set them directly.
 */
package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.prinofen.R;

public class NavigationView implements View.OnClickListener {

	/**
	 * The four codes are distinct, and onClick and setSatus compare against them; CONTACT's value
	 * is also onClick's fallback.
	 */
	public static final int SESSION = 12;

	public static final int CONTACT = 4;

	public static final int UNI = 28;

	public static final int INFORMATION = 76;

	private final Context mContext;

	private final View mView;

	private NavigationListener mListener;

	private ImageButton mBtnContact, mBtnSession, mBtnInformation, mBtnPim;

	/**
	 * Stays 0, which matches no code, until setSatus gets one of the four codes; any other value
	 * is ignored.
	 */
	private int mSatus;
	
	public TextView mTextviewNotify,mTextviewConnectNotify;
	

	public NavigationView(Context context) {
		mContext = context;
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Inflated without a parent, so the caller must add getView() to its own layout.
		mView = mInflater.inflate(R.layout.widget_navigation, null);
		init();
	}

	private void init() {
		mBtnContact = (ImageButton) mView.findViewById(R.id.imagebutton_contact);
		mBtnContact.setOnClickListener(this);
		mBtnSession = (ImageButton) mView.findViewById(R.id.imagebutton_session);
		mBtnSession.setOnClickListener(this);
		mBtnPim = (ImageButton) mView.findViewById(R.id.imagebutton_pim);
		mBtnPim.setOnClickListener(this);
		mBtnInformation = (ImageButton) mView.findViewById(R.id.imagebutton_information);
		mBtnInformation.setOnClickListener(this);
		
		mTextviewNotify =(TextView)mView.findViewById(R.id.textview_newmesgnotify);
		mTextviewConnectNotify = (TextView)mView.findViewById(R.id.textview_uninewmesgnotify);
	}

	public int getSatus() {
		return mSatus;
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onClick(View v) {
		// Starts at 4, the CONTACT value, so a view that matches no button reports CONTACT.
		int status = 4;
		if (v.equals(mBtnContact)) {
			status = CONTACT;
		} else if (v.equals(mBtnInformation)) {
			status = INFORMATION;
		} else if (v.equals(mBtnPim)) {
			status = UNI;
		} else if (v.equals(mBtnSession)) {
			status =SESSION;
		}
		// The listener must be set before any button is tapped, because it is called without a
		// null check.
		mListener.navigationIconsOnClickListener(status);
	}

	public void setOnNavigationIconsOnClickListener(NavigationListener listener) {
		this.mListener = listener;
	}

	public void setSatus(int status) {
		if (status == CONTACT) {
			mBtnContact.setEnabled(false);
			mBtnSession.setEnabled(true);
			mBtnPim.setEnabled(true);
			mBtnPim.setSelected(false);
			mBtnInformation.setEnabled(true);
			mSatus = CONTACT;
		} else if (status == SESSION) {
			mBtnContact.setEnabled(true);
			mBtnSession.setEnabled(false);
			mBtnPim.setEnabled(true);
			mBtnPim.setSelected(false);
			mBtnInformation.setEnabled(true);
			mSatus = SESSION;
		} else if (status == UNI) {
			mBtnContact.setEnabled(true);
			mBtnSession.setEnabled(true);
			mBtnPim.setEnabled(true);
			// For UNI the pim button stays enabled and is marked selected instead, so it can still
			// be tapped while current.
			mBtnPim.setSelected(true);
			mBtnInformation.setEnabled(true);
			mSatus = UNI;
		} else if (status == INFORMATION) {
			mBtnContact.setEnabled(true);
			mBtnSession.setEnabled(true);
			mBtnPim.setEnabled(true);
			mBtnPim.setSelected(false);
			mBtnInformation.setEnabled(false);
			mSatus = INFORMATION;
		}
	}
}
