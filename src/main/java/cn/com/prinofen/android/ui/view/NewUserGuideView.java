/*
 * Shows a three-page swipe guide with a dot indicator and moves the lit dot as the ScrollLayout
 * reports left and right scrolls. When the layout reports a scroll past its range, the pages and
 * dots are hidden, a loading view is shown and the UserGuideListener is called. Construction also
 * writes true to the upload_address preference.
 */
package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.PreferenceHelper;

import java.lang.ref.WeakReference;

public class NewUserGuideView implements View.OnClickListener, OnScrollListener {

	private static final int TOTAL_IMAGE = 3;
	
	private View mView;
	
	private int mIndex = 0;
	
	private ScrollLayout scrollLayout;
	
	private LinearLayout pageLayout;
	
	private UserGuideListener mListener;
	
	private View[] pageSeletor = new View[TOTAL_IMAGE];
	/**
	 * The Context is read only during construction, while the caller still holds it.
	 */
	private final WeakReference mContext;
	
	public NewUserGuideView(Context context) {
		mContext = new WeakReference(context);
		mView = LayoutInflater.from((Context) mContext.get()).inflate(R.layout.widget_new_user_guide, null);
		scrollLayout = (ScrollLayout) mView.findViewById(R.id.ScrollLayout);
		scrollLayout.setOnScrollListener(this);
		pageLayout = (LinearLayout) mView.findViewById(R.id.seletor);
		pageSeletor[0] = mView.findViewById(R.id.select0);
		pageSeletor[1] = mView.findViewById(R.id.select1);
		pageSeletor[2] = mView.findViewById(R.id.select2);
		// Runs once so the first dot is lit before any scroll happens.
		onPageChange();
		PreferenceHelper.putBoolean("upload_address", true);
	}

	private void onPageChange() {
		// Exactly the dot at mIndex is enabled; for mIndex 1, dots 0 and 2 are disabled.
		for (int i = 0; i < TOTAL_IMAGE; i++) {
			if (mIndex == i)
				pageSeletor[i].setEnabled(true);
			else
				pageSeletor[i].setEnabled(false);
		}
		pageLayout.requestLayout();
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onScrollLeft() {
		if(mIndex > 0) {
			mIndex--;
			onPageChange();
		}
	}

	@Override
	public void onScrollOutOfRange() {
		mView.findViewById(R.id.welcome_login_loading).setVisibility(View.VISIBLE);
		pageLayout.setVisibility(View.GONE);
		scrollLayout.setVisibility(View.GONE);
		// The listener must have been set through setUserGuidLisnter by now, because it is called
		// without a null check.
		mListener.onUserGuideListener();
	}

	@Override
	public void onScrollRight() {
		if(mIndex < 3) {
			mIndex++;
			onPageChange();
		}
	}
	
	public void setUserGuidLisnter(UserGuideListener usergli) {
		this.mListener = usergli;
	}
}
