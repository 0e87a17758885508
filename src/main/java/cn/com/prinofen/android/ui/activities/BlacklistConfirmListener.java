package cn.com.prinofen.android.ui.activities;

import android.widget.AdapterView;

import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.logic.ContactOperation;
import cn.com.prinofen.core.im.model.Contact;

/**
 * The answer to "take this friend off the blacklist?" asked by a tap on a blocked friend of the
 * address book list: yes takes the friend off the blacklist, no leaves things as they are.
 */
class BlacklistConfirmListener implements WarningDialogListener {

	/** The list's tap listener that asked */
	final AdapterView.OnItemClickListener listener;

	final Contact friend;

	BlacklistConfirmListener(AdapterView.OnItemClickListener listener, Contact friend) {
		this.listener = listener;
		this.friend = friend;
	}

	@Override
	public void onWarningDialogOK(int dialogId) {
		ContactOperation.quitBlacklist(friend.getUserId());
	}

	@Override
	public void onWarningDialogCancel(int dialogId) {
	}

	@Override
	public void onWarningDialogMiddle(int dialogId) {
	}
}
