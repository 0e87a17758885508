/*
 * Settings screen for automatic refresh and the auto-load interval, with links to service binding
 * and a web page. Toggles and interval choices update local fields, and the auto-refresh flag
 * changes at once; on back, any change is written through ConnectManager, which also restarts auto
 * loading. The interval is picked from a two-row list dialog whose rows map to the values 0 and
 * 10.
 */
package cn.com.prinofen.connect.uni;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.service.ConnectManager;

/**
 * 广场设置Activity
 */
public class PublishSettingActivity extends TitleActivity implements View.OnClickListener, ListDialogListener {

	private static final int DIALOG = 1;

	public static final int MIN0 = 0;
	public static final int MIN2 = 2;
	public static final int MIN5 = 5;
	public static final int MIN10 = 10;

	private View serviesView;
	private View refreshView;
	private View update0View;
	private View publicMainView;
	private TextView updateText;

	private ImageButton refreshCheckBox;
	private ImageButton update0RButton;

	/**
	 * Selected interval, kept locally until back saves it; the dialog only ever sets 0 or 10.
	 */
	private int updateTime;
	/**
	 * Flipped on each toggle, so two toggles cancel out and nothing is saved unless the interval
	 * also changed.
	 */
	private boolean refreshChange = false;
	/**
	 * Labels from R.array.uni_setting: index 0 labels interval 0 and index 1 labels interval 10;
	 * they must be loaded before setAutoLoadTimerSpan reads them.
	 */
	private String[] BUDDY_VERIFY;

	@Override
	protected int getCountTAG() {
		return 5;
	}

	@Override
	protected void initDate() {
		BUDDY_VERIFY = getResources().getStringArray(R.array.uni_setting);
		setCheckButton(refreshCheckBox, ConnectManager.getInstance().isAutoRefresh());
		setAutoLoadTimerSpan(ConnectManager.getInstance().getUpdateTime());
		setTitle(R.string.uni_settingAct_title);
		setOnStopRequstCancelEnale(false);
	}

	@Override
	protected void initView() {
		serviesView = getViewById(R.id.uni_setting_layout_servies);
		serviesView.setOnClickListener(this);

		refreshView = getViewById(R.id.uni_setting_layout_refresh);
		refreshView.setOnClickListener(this);

		publicMainView = getViewById(R.id.uni_setting_layout_publicmain);
		publicMainView.setOnClickListener(this);

		refreshCheckBox = (ImageButton) getViewById(R.id.uni_setting_checkbox_refresh);
		update0View = getViewById(R.id.uni_setting_layout_update0);
		update0View.setOnClickListener(this);
		updateText = (TextView) getViewById(R.id.textview_update);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(serviesView)) {
			startActivity(new Intent(this, BindServiceActivity.class));
		} else if (v.equals(refreshView)) {
			// The button shows the flipped value, and the flag in ConnectManager is flipped at
			// once; saveSettings on back persists it.
			setCheckButton(refreshCheckBox, !ConnectManager.getInstance().isAutoRefresh());
			ConnectManager.getInstance().setAutoRefresh(!ConnectManager.getInstance().isAutoRefresh());
			refreshChange = !refreshChange;
		} else if (v.equals(update0View)) {
			showDialog(DIALOG);
		} else if (v.equals(publicMainView)) {
			startActivity(new Intent(this,ActionWebViewActivity.class));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			// Android calls onCreateDialog once per id and reuses the dialog afterwards, so the
			// preselected row (0 for interval 0, otherwise 1) reflects updateTime at the first
			// showDialog.
			dialog = DialogFactory.createListDialog(this, id, null, BUDDY_VERIFY, updateTime == 0 ? 0 : 1, this);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When something changed, settings are saved, auto loading restarted and the screen
			// finished with OK, and super.onKeyDown still runs afterwards; with no change, back
			// falls to the default handling.
			if (refreshChange || ConnectManager.getInstance().getUpdateTime() != updateTime) {
				ConnectManager.getInstance().setUpdateTime(updateTime);
				ConnectManager.getInstance().saveSettings();
				ConnectManager.getInstance().restartAutoLoad();
				setResult(RESULT_OK);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListDialogCancel(int id, ListAdapter adapter) {
	}

	@Override
	public void onListDialogOK(int id, ListAdapter adapter, int selectItemIndex) {
		switch (id) {
		case DIALOG:
			// Row 0 selects MIN0 and row 1 selects MIN10; other indexes change nothing.
			switch (selectItemIndex) {
			case 0:
				setAutoLoadTimerSpan(MIN0);
				break;
			case 1:
				setAutoLoadTimerSpan(MIN10);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFail(int taskId, ConnectException2 e) {
	}

	@Override
	protected void onRequestSuccess(int taskId, RequestResult response) {
	}

	@Override
	protected View preInfoView() {
		return LayoutInflater.from(this).inflate(R.layout.uni_publish_setting_page, null);
	}

	/**
	 * 
	 * <p>设置自动更新时间</p>
	 *
	 * @param min
	 */
	private void setAutoLoadTimerSpan(int min) {
		this.updateTime = min;
		// Values other than MIN0 and MIN10 are stored but leave the label as it was.
		switch (min) {
		case MIN0:
			updateText.setText(BUDDY_VERIFY[0]);
			break;
		case MIN10:
			updateText.setText(BUDDY_VERIFY[1]);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * <p>设置开关按钮</p>
	 *
	 * @param button
	 * @param checkState
	 */
	private void setCheckButton(ImageButton button, boolean checkState) {
		// The state is also stored as the button's tag.
		button.setTag(checkState);
		if (checkState) {
			button.setImageResource(R.drawable.uni_p_btn_check_on);
		} else {
			button.setImageResource(R.drawable.uni_p_btn_check_off);
		}
	}

}
