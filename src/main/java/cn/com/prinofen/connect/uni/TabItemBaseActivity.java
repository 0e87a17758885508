package cn.com.prinofen.connect.uni;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.ui.PullLayout;

/**
 * A page of a connect tab host. When its tab is tapped while it is already shown, the host asks
 * it to go back to its newest items.
 */
public abstract class TabItemBaseActivity extends BaseRequestActivtiy {

	public abstract void onCurrentTabButtonClick();

	/**
	 * Tells the page its items may be out of date: a non-empty message is shown in a dialog
	 * (which the back key may close when cancelable), the list goes back to its top when toTop,
	 * and with reload the page's pull list (R.id.pullview) loads again with its loading header.
	 */
	protected void showErrorDialog(String message, boolean cancelable, boolean toTop,
			boolean reload) {
		if (!TextUtils.isEmpty(message) && !isFinishing()) {
			new AlertDialog.Builder(this).setMessage(message).setCancelable(cancelable)
					.setPositiveButton(android.R.string.ok, null).show();
		}
		if (toTop) {
			onCurrentTabButtonClick();
		}
		View pull = findViewById(R.id.pullview);
		if (reload && pull instanceof PullLayout) {
			((PullLayout) pull).imitateAutoLoad();
		}
	}
}
