package cn.com.prinofen.android.logic.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's clipboard and address book as the chat and contact screens use them.
 */
public class ClipboardHelper {

	/** Puts the text on the clipboard. */
	public static void copy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** The address book's uri into which a new contact is inserted */
	public static Uri getContactInsertUri() {
		return ContactsContract.Contacts.CONTENT_URI;
	}
}
