/*
 * AlertDialog subclass with helpers that show or hide the dialog's standard first button and
 * relabel its second. Each helper looks up the button by its framework ID and does nothing when
 * the lookup fails.
 */
package cn.com.prinofen.android.model.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class InviteIvrDialog extends AlertDialog {

	public InviteIvrDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	public void setListView(ListView listView) {
	}
	
	public void refreshList() {
	}
	
	public void showButton1() {
		Button btButton1;

		// findViewById returns null until the dialog's views have been created, for example before
		// it is shown, so the call silently does nothing then.
		btButton1 = (Button)this.findViewById(android.R.id.button1);
		if (btButton1 == null)
			return;

		btButton1.setVisibility(View.VISIBLE);
	}

	public void hideButton1() {
		Button btButton1;

		btButton1 = (Button)this.findViewById(android.R.id.button1);
		if (btButton1 == null)
			return;

		// GONE also removes the button from layout, so the remaining buttons take its space.
		btButton1.setVisibility(View.GONE);
	}

	public void setButton2Text(int resid) {
		Button btButton1;

		// Despite the variable name, this looks up the second standard button (button2).
		btButton1 = (Button)this.findViewById(android.R.id.button2);
		if (btButton1 == null)
			return;

		btButton1.setText(resid);
	}
}
