/*
 * Shows a one-button notice dialog about VoIP calls, whose message depends on a call type stored
 * in the global share store.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.PrinofenConfig;

public class VoipCallDialogs {

	public static void showVoipCallDialog(Context context) {
		String resType = PrinofenConfig.GlobalShareStore.getString("prinofen_call_config_Type_key", "1");
		// A missing key defaults to "1", so only a stored value other than "1" selects the offline
		// message.
		int resId = "1".equals(resType) ? R.string.voip_call_Online : R.string.voip_call_Offline;
		new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.public_dialog_title).setMessage(resId)
				.setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The OK button only closes the dialog; no other action follows.
						dialog.dismiss();
					}
				}).show();
	}
}
