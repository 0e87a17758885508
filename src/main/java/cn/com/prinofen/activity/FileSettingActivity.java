/*
 * A settings screen with two actions: open the local file list, or, after a confirmation dialog,
 * delete the current user's message and recent-conversation rows through the content resolver. The
 * file-list entry is hidden when Account2 has no mobile number. onCreate calls initView before
 * initViewData because the latter hides and wires the views that initView finds.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.ProviderUris;

public class FileSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView lookFile;
	private TextView delFileRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_setting);
		initView();
		initViewData();
	}

	private void initViewData() {

		setTitle(R.string.file_setting_title);

		// An empty or null mobile number hides the file-list entry; its listener is still attached
		// below, but a GONE view cannot be clicked.
		if (TextUtils.isEmpty(Account2.getMobileNo())) {
			lookFile.setVisibility(View.GONE) ;
		}

		lookFile.setOnClickListener(this);
		delFileRecord.setOnClickListener(this);
	}

	private void initView() {
		lookFile = (TextView) findViewById(R.id.file_record);
		delFileRecord = (TextView) findViewById(R.id.clear_file_record);
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares the id with the ids of the bound views rather than with constants; a
		// click from any other view does nothing.
		int viewItemId = v.getId();

		if (viewItemId == lookFile.getId()) {
			jumpFileRecordListActivity();
		} else if (viewItemId == delFileRecord.getId()) {
			showClearFileRecordDialog();
		}

	}

	private void showClearFileRecordDialog() {

		AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this);
		builder.setTitle(R.string.dialog_title_alert);
		builder.setMessage(R.string.clear_file_record_message);
		// Only the positive button deletes anything; the negative button just dismisses the
		// dialog.
		builder.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearFileRecord();
					}
				});

		builder.setNegativeButton(R.string.dialog_cantel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	protected void clearFileRecord() {

		// Both deletes match rows whose target column equals the user id as text; the + "" turns
		// the id into the String the selection argument needs. The returned row counts are not
		// used.
		getContentResolver().delete(ProviderUris.messageUri,
				"target = ?", new String[] { Account2.getUserId() + "" });

		getContentResolver().delete(
					ProviderUris.recentConversationUri,
				"target = ?", new String[] { Account2.getUserId() + "" });
	}

	private void jumpFileRecordListActivity() {
		Intent intent = new Intent(this, FileLocalRecordListActivity.class);
		startActivity(intent);
	}
}
