/*
 * Shows a translucent background, reads the "type" extra, and answers any dialog request with one
 * error information dialog; OK and cancel on that dialog both finish the activity.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.os.Bundle;

import cn.com.prinofen.R;

public class ConfirmIVRInfoActivity extends AbstractBaseActivity {
	private int m_IMsessionType;
	private boolean m_isCreateSucceed = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(1024, 1024);
		setFeatureOnTitle();
		super.onCreate(savedInstanceState);
		try {

			getIntent().getSerializableExtra("obj");

			// A missing "type" extra gives 0; any exception here sets m_isCreateSucceed to false.
			m_IMsessionType = getIntent().getIntExtra("type", 0);

		} catch (Exception e) {
			m_isCreateSucceed = false;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.translucent_background;
	}

	@Override
	public void doInit() {
	}

	@Override
	public void doInitFindView() {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is only passed through, so every dialog id gets the same error dialog.
		return createInfoDialog(this, id,
				getString(R.string.dialog_error), this);
	}

	@Override
	public void onWarningDialogOK(int id) {
		finish();
	}

	@Override
	public void onWarningDialogCancel(int id) {
		finish();
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
	}

	@Override
	public void dofinish() {

		finish();
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// No data listener types are requested.
		return null;
	}

	@Override
	public void doSwitchLayout(int view_id) {
	}

}
