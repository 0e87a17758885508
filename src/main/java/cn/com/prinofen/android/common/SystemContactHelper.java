package cn.com.prinofen.android.common;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;

import cn.com.prinofen.android.logic.Core;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;

/**
 * Copies the user's Prinofen buddies into the phone's address book (as contacts of the client's own
 * account type) and removes those copies again.
 */
public class SystemContactHelper {

	static final String ACCOUNT_TYPE = "cn.com.prinofen";
	private static final int DATA_CONTACT = 0;

	private final Context context;

	public SystemContactHelper(Context context) {
		this.context = context;
	}

	/** Whether the phone has an address book that takes contacts of an account */
	public boolean isSupported() {
		android.content.ContentProviderClient client = context.getContentResolver()
				.acquireContentProviderClient(ContactsContract.AUTHORITY);
		if (client == null) {
			return false;
		}
		client.release();
		return true;
	}

	/** Writes each buddy with a mobile number into the address book under its shown name. */
	public void saveToSystemContacts() {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		BaseDataElement[] buddies = Core.agent().getData(DATA_CONTACT);
		if (buddies == null) {
			return;
		}
		for (BaseDataElement e : buddies) {
			Contact c = (Contact) e;
			if (c.getMobileNumber() == null) {
				continue;
			}
			int back = ops.size();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, ACCOUNT_TYPE)
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, c.getShowName()).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, c.getMobileNumber())
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							Integer.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)).build());
		}
		apply(ops);
	}

	/** Removes the contacts that saveToSystemContacts wrote. */
	public void deleteSystemContacts() {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection(ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", new String[] { ACCOUNT_TYPE }).build());
		apply(ops);
	}

	private void apply(ArrayList<ContentProviderOperation> ops) {
		ContentResolver resolver = context.getContentResolver();
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			cn.com.prinofen.android.util.FLog.e("SystemContactHelper", e);
		}
	}
}
