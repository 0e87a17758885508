/*
 * Empties the held EditText whenever the view this listener is attached to is clicked.
 */
package cn.com.prinofen.android.common;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

/**
 * 对"清除"事件监听
 *
 */
final class ClearTextClickListener implements OnClickListener {
	
	final EditText impresaEditText;
	
	ClearTextClickListener(EditText impresaEditText) {
		this.impresaEditText = impresaEditText;
	}

	@Override
	public final void onClick(View v) {
		
		// TextView.setText(null) is treated as empty text, so the field ends up showing an empty
		// string rather than failing on null.
		impresaEditText.setText(null);
	}
}
