/*
 * Shows a bottom dialog of chat room members as avatars so the user can pick one for a truth
 * question. onCreate gives the member list to a MenuView and registers this dialog as its
 * listener. The caller calls out() after show() to animate the avatars up. The back key or btn
 * folds them away, and the fold-in callback closes the dialog. Tapping an avatar compares that
 * member's version with the app's own version. If the member's version is at least as new, a
 * ChatRoomQuestionDialog opens for that member; otherwise a toast is shown.
 */
package com.obvalin.beside.chatroom.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.ui.view.MenuView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

public class ChatRoomTruthDialog extends AlertDialog implements View.OnClickListener, MenuView.MenuViewListener {
	private Context mContext;
	private final String TAG = "ChatRoomTruthDialog";
	private MenuView menuView;
	private List<ChatRoomMember> mChatRoomMemberList;
	/**
	 * This constructor leaves the member list null, and onCreate reads its size. Only the
	 * two-argument form suits a dialog that will be shown.
	 */
	public ChatRoomTruthDialog(Context context) {
		super(context);
		mContext = context;
	}
	public ChatRoomTruthDialog(Context context, List<ChatRoomMember> memberList) {
		super(context);
		mContext = context;
		mChatRoomMemberList = memberList;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.truth_close_id:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_dialog_truth_selectobject);
		getWindow().setLayout(-1, -2);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		// mChatRoomMemberList must be non-null by now.
		Log.i("wqq", "TruthonCreate:" + mChatRoomMemberList.size());
		ImageButton btn = (ImageButton) findViewById(R.id.btn);
		menuView = (MenuView) findViewById(R.id.menu);

		// setDate builds one avatar per member, in list order.
		menuView.setDate(mChatRoomMemberList);
		menuView.setListener(this);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This only folds the avatars in; the dialog itself closes later through
				// onMenuViewIn.
				if (menuView.isShown()) {
					menuView.in();
				}
			}
		});
	}
	
	
	/**
	 * menuView is assigned in onCreate, so call this only after show().
	 */
	public void out() {
		menuView.out();

	}

	@Override
	public void onMenuViewIn() {
		this.dismiss();
	}

	@Override
	public void onMenuViewOut() {

	}
	
	@Override
	public void onHeadViewClick(ChatRoomMember v) {
		String verisons = v.version;
		
		LogSystem.i(TAG, "version:" + v.version);
		String newVersion = Config.VERSION_NAME;
		LogSystem.i(TAG, "newVersion:" + newVersion);
		boolean versionISNew = false;
		if (!TextUtils.isEmpty(verisons)) {
			String[] oldVersion = verisons.split("\\.");
			String[] mNewVersion = newVersion.split("\\.");
			
			for (int i = 0; i < mNewVersion.length; i++) {
				// Segments missing from the member's version count as 0. Extra member segments
				// beyond the app's count are never looked at.
				int oldInteger = i < oldVersion.length ? Integer.parseInt(oldVersion[i]) : 0;
				int mNewInteger = Integer.parseInt(mNewVersion[i]);
				if (oldInteger > mNewInteger) {
					versionISNew = true;
					break;
				}
				if (oldInteger < mNewInteger) {
					versionISNew = false;
					ToastUtils.showShortToast(mContext,
							R.string.beside_chatroomg_truth_version_low);
					break;
				}
				// This is reached only when every segment so far was equal, so an equal version
				// counts as new enough.
				if (i == mNewVersion.length - 1) {
					versionISNew = true;
				}
			}
			if (versionISNew) {
				// This dialog closes before the question dialog is shown for the chosen member.
				ChatRoomTruthDialog.this.dismiss();

				ChatRoomQuestionDialog truthQuestionDialog = new ChatRoomQuestionDialog(
						mContext, v);
				truthQuestionDialog.setCanceledOnTouchOutside(true);
				
				truthQuestionDialog.show();

			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back toggles the avatars instead of closing the dialog: it folds them in if shown,
		// otherwise plays out. A repeat count of 0 ignores auto-repeat from a held key. Returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (menuView.isShown())
				menuView.in();
			else
				menuView.out();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
}
