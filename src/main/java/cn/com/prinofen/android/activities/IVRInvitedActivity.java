/*
 * Shows an invitation screen with a title text and image. switchLayout chooses between two
 * layouts: id 0 sets the default content view, and id 1 builds a list with OK and cancel buttons.
 * Cancel and the back key both close the screen through dofinish. OK starts disabled.
 */
package cn.com.prinofen.android.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.model.adapters.IVRInvitedListAdapter;

public class IVRInvitedActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	private static final int VIEW_DEFULT = 0;
	private static final int VIEW_CONTENT_LIST = 1;

	private int m_view_id;

	private Button m_OK;
	private Button m_cancel;

	private ListView m_listView;
	private IVRInvitedListAdapter m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().getExtras();
		
		// The flag is set before super.onCreate, so it is already in place when the base class's
		// creation steps run.
		m_isTitle = true;
		
		super.onCreate(savedInstanceState);

		setPrinofenTitle(this.getString(R.string.IVR_invited_title), BitmapFactory
				.decodeResource(getResources(), R.drawable.ivr_title_img));

	}

	@Override
	public void doInit() {

	}

	@Override
	public void doInitFindView() {

	}

	@Override
	protected int getContentView() {
		return R.layout.fetiondefault;
	}

	@Override
	public void switchLayout(int id) {
		// The id is stored whatever its value, but only 0 and 1 change the layout; any other id
		// leaves the screen as it is.
		m_view_id = id;
		if (m_view_id == VIEW_DEFULT) {
			setContentView(getContentView());
		} else if (m_view_id == VIEW_CONTENT_LIST) {
			init();
		}
	}

	private void init() {
		// Each call replaces the whole content view, then finds the buttons and list again and
		// re-attaches their listeners.
		setContentView(R.layout.list_view_2_button);
		m_OK = (Button) findViewById(R.id.OK);
		m_cancel = (Button) findViewById(R.id.cancel);

		m_OK.setText(R.string.IVR_button_action);
		m_cancel.setText(R.string.cancel);

		m_OK.setOnClickListener(this);
		// OK is wired to this listener but starts disabled, so it cannot be clicked until
		// something enables it.
		m_OK.setEnabled(false);

		m_cancel.setOnClickListener(this);

		m_listView = (ListView) findViewById(R.id.listView);
		m_listView.setAdapter(m_adapter);
		// The list gets a context menu, so a long press on a row opens this activity's context
		// menu.
		registerForContextMenu(m_listView);
	}

	@Override
	public void doProcessor(int datakey, int dataAction, Object datas) {

	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return null;
	}

	@Override
	public void doSwitchLayout(int id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dofinish();
			// Returning true consumes the back key, so the default back handling does not also run
			// after dofinish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by resource id: OK and cancel are the only ids acted on, and any
		// other view falls through and does nothing.
		switch (v.getId()) {
		case R.id.OK:

			if (Utility.isReconnecting()) {
				
			}
			break;
		case R.id.cancel:
			dofinish();
			break;

		}

	}

	@Override
	public void dofinish() {
		this.finish();
	}

}
