/*
 * Shows a bottom-anchored full-width menu with take-photo and from-gallery rows plus a cancel row.
 * The two option rows are wired to the listener the caller supplied, and cancel dismisses.
 * onCreate reads mListener once, so setDialogOnClickListener has to be called before the dialog is
 * first shown.
 */
package com.obvalin.beside.chatroom.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

public class ChatRoomSettingDialog extends AlertDialog implements
		View.OnClickListener {

	private LinearLayout mFromGalleryLl;
	private LinearLayout mTakePhotoLl;

	private Context mContext;
	private View.OnClickListener mListener;

	/**
	 * This constructor leaves mContext unset; nothing in this class reads it.
	 */
	public ChatRoomSettingDialog(Context context) {
		super(context);

	}

	public ChatRoomSettingDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;

	}

	/**
	 * Call this before the first show(); onCreate copies the listener onto the rows only at
	 * creation time.
	 */
	public void setDialogOnClickListener(View.OnClickListener l) {
		mListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.beside_dialog_popmenu_chatroom_menu);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog takes the full width and only
		// the height of its content.
		getWindow().setLayout(-1, -2);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// 0.5 dims the screen behind the dialog to half brightness.
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		mTakePhotoLl = (LinearLayout) findViewById(R.id.beside_dialog_popupmenu_chatroom_take_photos_ll);
		// If no listener was set, this row does nothing when tapped and the dialog stays open.
		mTakePhotoLl.setOnClickListener(mListener);
		mFromGalleryLl = (LinearLayout) findViewById(R.id.beside_dialog_popupmenu_chatroom_from_gallery_ll);
		mFromGalleryLl.setOnClickListener(mListener);
		findViewById(R.id.broadcast_detail_popmenu_cancle_id)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
