/*
 * Runs the same dialog-only registration flow as RegisterActivity. doInit starts registration on
 * PortraitManager, and event 10's Boolean result replaces the waiting dialog with a success or
 * failure dialog. mIsCancel lets the event handler ignore results after a cancel. Leaving for
 * LoginActivity marks either a successful server open or, in every other case, a from_view_id of
 * 1.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.ui.ActivityTracker;

public class RegisterByCMWAPActivity extends BaseActivity implements View.OnClickListener, DialogCallback{
	/**
	 * Set by a cancel from the failure dialog so that a later event 10 is ignored. Cleared each
	 * time registration starts.
	 */
	private boolean mIsCancel = false ;
	@Override
	protected int getContentView() {
		return -1;
	}

	/**
	 * Back is consumed after opening LoginActivity, and other keys go to super.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event){
		boolean result = true ;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			toLoginActivity(false) ;
			break;
		default:
			result = super.onKeyDown(keyCode, event) ;
			break;
		}
		return result ;
	}
	
	@Override
	protected void addInterestedThing() {
		// Subscribes only to event 10, the id handled in onLogicEventUI.
		PortraitManager.getInstance().addListener(this, new int[]{10});
	}
	
	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getInstance().removeListener(this);
	}
	
	@Override
	public void doInitFindView() {
		
	}
	
	@Override
	public void doInit() {
		ActionLogger.logAction((byte) 1);
		// Cleared before starting so that this attempt's result is not suppressed by an earlier
		// cancel.
		mIsCancel = false ;
		PortraitManager.getInstance().startRegister();
		showDialog(SysConstants.DIALOG_WAITING);
	}
	
	
	@Override
	public void onClick(View v) {
	}
	
	final void toLoginActivity(boolean isOpenedServerSucess){
		Intent intent = new Intent(RegisterByCMWAPActivity.this,LoginActivity.class);
		// Exactly one extra is set: the OPEN_SERVERS_RESULT flag on success, otherwise
		// from_view_id 1.
		if (isOpenedServerSucess) {
			intent.putExtra(LoginActivity.OPEN_SERVERS_RESULT, true) ;
		}else {
			intent.putExtra("from_view_id", 1) ;
		}
		startActivity(intent);
	}

	@Override
	protected void onLogicEventUI(Object source, int eventId, Object[] args) {
		if(source==PortraitManager.getInstance()){
			switch (eventId) {
			case 10:
				// With mIsCancel set, the waiting dialog is also left alone.
				if(!mIsCancel){
					removeDialog(SysConstants.DIALOG_WAITING);
					// args[0] must be a non-null Boolean, or unboxing throws.
					boolean isSucess = (Boolean) args[0] ;
					if (isSucess) {
						showDialog(SysConstants.DIALOG_SUBSCRIPTION_OK) ;
					} else {
						showDialog(SysConstants.DIALOG_SUBSCRIPTION_ERROR) ;
					}
				}
				break;
			}
		}
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null ;
		switch (id) {
		// registration failed, offers a retry
		case SysConstants.DIALOG_SUBSCRIPTION_ERROR:
			// The result dialogs are built on the tracker's current activity, not on this one.
			dialog = DialogFactory.createDialog(ActivityTracker.getInstance().getCurrentActivity(), id, getString(R.string.subscription_error), getString(R.string.again), getString(android.R.string.cancel), this);
			break;
		// progress while registering
		case SysConstants.DIALOG_WAITING:
			dialog = DialogFactory.createDialog(this, id, null, LayoutInflater.from(this).inflate(R.layout.dialog_indeterminate_progress, null), null, getString(android.R.string.cancel), this);
			break;
		// quit confirmation
		case SysConstants.DIALOG_IS_QUIT_ID:
			// Passes 1 to the factory, not DIALOG_IS_QUIT_ID.
			dialog = DialogFactory.createDialog(this, 1, getString(R.string.make_sure_quit), this);
			break;
		// registration succeeded
		case SysConstants.DIALOG_SUBSCRIPTION_OK:
			dialog = DialogFactory.createDialog(ActivityTracker.getInstance().getCurrentActivity(), id, getString(R.string.subscription_success), getString(R.string.login_now), null, this);
			dialog.setOnCancelListener(new RegisterByCMWAPCancelListener(this));
			break ;
		default:
			dialog = super.onCreateDialog(id) ;
		}
		return dialog ;
	}
	
	@Override
	public void onWarningDialogCancel(int id) {
		switch (id) {
		// For id 3, the flag is set before navigating. Super is called for every id afterwards.
		case 3:
			mIsCancel = true ;
			toLoginActivity(false) ;
			break;
		}
		super.onWarningDialogCancel(id);
	}
	
	@Override
	public void onWarningDialogOK(int id) {
		switch (id) {
			// Id 3 restarts registration and clears mIsCancel first so that the new result can
			// show.
			case 3:
				mIsCancel = false ;
				PortraitManager.getInstance().startRegister() ;
				showDialog(SysConstants.DIALOG_WAITING);
				break;
			// Id 31 reaches login with the OPEN_SERVERS_RESULT extra set.
			case 31:
				toLoginActivity(true) ;
				break ;
		}
	}
	
	/**
	 * Sets tv_hint for every id, so any dialog that calls back here is expected to contain that
	 * TextView.
	 */
	@Override
	public void onDialogInit(int id, Dialog dialog, View view ) {
		((TextView) (view.findViewById(R.id.tv_hint))).setText(getString(R.string.waiting_for_register));
	}
	
	/**
	 * Returns true whatever the id.
	 */
	@Override
	public boolean onPositiveButtonClick(int id, Dialog dialog, View view) {
		boolean isDismiss = true;
		return isDismiss;
	}
	
	@Override
	public void onNegativeButtonClick(int id, Dialog dialog, View view) {
		switch (id){
			// Id 2 leaves mIsCancel unchanged, so a registration result that arrives afterwards
			// still replaces the waiting dialog with a result dialog.
			case 2: {
				toLoginActivity(false) ;
			}
			break ;
		}
	}
	
	
}
