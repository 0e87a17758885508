/*
 * Shows a text page whose title and two button labels depend on an integer "type" read from the
 * launching intent, then waits for text from PortraitManager's logic. doInit reads the type and
 * calls initType. initType writes labels onto the accept and cancel buttons, so doInitFindView
 * must already have found them. The page registers for logic event 3. When that event arrives, the
 * loading bar is removed and the content area gets the delivered string, or an error message if
 * none came.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.logic.PortraitManager;

public class ShowInfoActivity extends BaseActivity implements View.OnClickListener {

	private String mTitleText;
	private TextView title;
	private TextView content;
	private ProgressBar progress;
	private Button accept;
	private Button cancel;
	private int type;
	private LinearLayout linearLayout;
	private String leftButton;
	private String rightButton;

	/**
	 * Also stores the type for onClick. For type 55 it clears the logic's info-requested flag.
	 * Type 59 leaves the accept button disabled. Any other type leaves the title and both labels
	 * null, and they are applied as null.
	 */
	private void initType(int type) {
		this.type = type;
		switch (type) {
		case 55:
			mTitleText = getString(R.string.descrip_service_prinofen);
			leftButton = getString(R.string.accept);
			rightButton = getString(R.string.reject);
			PortraitManager.getLogic().setInfoRequested(false);
			break;
		case 59:
			mTitleText = getString(R.string.descrip_charges_match_friend);
			leftButton = getString(R.string.subscription);
			rightButton = getString(android.R.string.cancel);
			accept.setEnabled(false);
			break;
		}

		setTitle(mTitleText);
		accept.setText(leftButton);
		cancel.setText(rightButton);
	}

	@Override
	protected void addInterestedThing() {
		// Listens only for event 3, the one handled in onLogicEventUI. deleteInterestedThing
		// removes the registration.
		PortraitManager.getLogic().registerListener(this, new int[] { 3 });
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getLogic().unregisterListener(this);
	}

	@Override
	public void doInit() {
		Intent extraIntent = getIntent();
		// getExtras() is dereferenced directly, so the intent must carry extras including "type".
		initType(extraIntent.getExtras().getInt("type"));
	}

	@Override
	public void doInitFindView() {
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout_content);
		title = (TextView) findViewById(R.id.textview_show_info_title);
		content = (TextView) findViewById(R.id.textview_show_info_text);
		progress = (ProgressBar) findViewById(R.id.progressbar_loading);
		accept = (Button) findViewById(R.id.OK);
		cancel = (Button) findViewById(R.id.cancel);
		accept.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onWarningDialogOK(int whichButton) {
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_show_info;
	}

	@Override
	public void onClick(View view) {
		// Accept only opens RegisterByCMWAPActivity for type 55. For every other type it does
		// nothing.
		if (view == accept) {
			if (type == 55) {
				startActivity(new Intent(this, RegisterByCMWAPActivity.class));
			}
		} else if (view == cancel) {
			back();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back does not just close the page. It opens LoginActivity with the extra from_view_id
		// set to 84, then finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from_view_id", 84);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onLogicEventUI(Object sender, int event, Object[] params) {
		if (sender == PortraitManager.getLogic()) {
			switch (event) {
			case 3:
				// Success needs a non-null first parameter, which is cast to String. Only this
				// branch hides the title view. The error branch keeps it visible.
				if (params != null && params.length > 0 && params[0] != null) {
					linearLayout.removeView(progress);
					title.setVisibility(View.GONE);
					content.setText((String) params[0]);
				} else {
					linearLayout.removeView(progress);
					content.setText(getString(R.string.get_info_error));
				}
				break;
			}
		}
	}
}
