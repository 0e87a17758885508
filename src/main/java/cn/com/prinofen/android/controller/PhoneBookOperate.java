/*
 * Reads, updates and deletes phone-book entries through the Android contacts provider and turns
 * the rows into Contact objects. It also opens the system contact editor to edit an entry or add a
 * new one. Each lookup has two read paths, and the dispatchers choose between them with
 * Utility.isUsedNewAddressBookMethod: the _15 methods use the legacy Contacts.People/Phones
 * tables, and the _21 methods use the ContactsContract URIs. Every read path joins a contact's
 * several numbers into one mobile-number string, separated by "__". Instance methods use the
 * Context given to the constructor, while the static methods take a Context on each call.
 */
package cn.com.prinofen.android.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;

import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.javacore.v11.models.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PhoneBookOperate {
	/**
	 * Legacy column set used with the People URI; each row yields an id, a name and the NUMBER
	 * column that the _15 list path takes as the contact's number.
	 */
	private static final String[] PEOPLE_PROJECTION = new String[] {
		Contacts.Phones._ID,
		Contacts.Phones.TYPE,
		Contacts.Phones.NUMBER,
		Contacts.Phones.LABEL,
		Contacts.Phones.NAME
	};
	/**
	 * Contacts URI of the ContactsContract provider, read by getContactsListFromMainTable_21
	 * sorted by localized display name.
	 */
	public static final Uri CONTENT_URI_21 = Uri.parse("content://com.android.contacts/contacts");

	private Context m_Context;
	private static String TYPE_MOBILE="2";
	private static String TYPE_HOME="1";
	private static String TYPE_WORK="3";
	private static String TYPE_OTHER="7";
	public PhoneBookOperate(Context context)
	{
		m_Context = context;
	}
	/**
	 * delete all the contacts from phone book.
	 */
	public void deleteAll() {
		try {
			// Removes every row under the legacy People URI; provider errors are swallowed, so the
			// caller gets no signal of failure.
			ContentResolver cResolver = m_Context.getContentResolver();
			cResolver.delete(Contacts.People.CONTENT_URI, null, null);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * delete a special contact from phone book by its id
	 * @param uri - the contact's id
	 */
	public void deleteContact(String uri) {
		// A null id does nothing; otherwise Utility.getVersionLevelUri turns the id into the URI
		// that is deleted, with errors swallowed.
		if (uri != null) {
			try {
				Uri deleteUri = Utility.getVersionLevelUri(uri);
				m_Context.getContentResolver().delete(deleteUri , null, null);
			} catch (Exception e) {
				
			}
		}
	}
	
	public void deleteContacts(String[] uri) {
		if (uri != null) {
			// One delete per id on the legacy People table by _ID; the try wraps the whole loop,
			// so the first failing id stops the deletes for the ids after it.
			try {
				for (String id : uri) {
					m_Context.getContentResolver().delete(Contacts.People.CONTENT_URI, Contacts.People._ID + "=?", new String[] { id });
				}
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Joins every non-empty per-type buffer stored under id into one "__"-separated string and
	 * sets it as the mobile number. Type order follows HashMap iteration and is not fixed, so
	 * {"2":"138__139","1":"010"} may give "138__139__010" or "010__138__139". If id is absent or
	 * every buffer is empty, the contact's number is left unchanged.
	 */
	private void setContactPhoneNumberById(HashMap<String, HashMap<String, StringBuffer>> map,Contact contactItem,String id)
	{
		HashMap<String, StringBuffer> hm = map.get(id);
		String number="";
		if (hm != null) 
		{  			
			Set<Map.Entry<String, StringBuffer>> st = hm.entrySet();
			Iterator<Map.Entry<String, StringBuffer>> it = st.iterator();
			while(it.hasNext())
			{
				Map.Entry<String, StringBuffer> entry = it.next();
				String temp= entry.getValue().toString();
				if (temp != null && temp.length()>0)
				{
					if (number!=null && number.length()>0)
					{
						number+="__";	
					}
					number += temp;
				}
			}
			if (number != null && number.length()>0)
			{
				contactItem.setMobileNumber(number);
			}
		}
	}
	/**
	 * get all contacts from phone book.
	 * @return - Contact[]
	 */
	public Contact[] getContactsListFromMainTable() {
		if(!Utility.isUsedNewAddressBookMethod()){
			return getContactsListFromMainTable_15();
		}else{
			return getContactsListFromMainTable_21();
		}
	}	
	
	/**
	 * Loads every contact with two provider queries and joins them in memory instead of running
	 * one phone query per contact. First, all phone rows are grouped in map as contact id → phone
	 * type → numbers joined with "__". Then each contact row becomes a Contact with _id as id and
	 * uri, "" as local name and the display name as nickname.
	 */
	public Contact[] getContactsListFromMainTable_21() {
		ArrayList<Contact> objects = new ArrayList<Contact>(512);
		Cursor cursor = m_Context.getContentResolver().query(CONTENT_URI_21,
				null, null, null, "display_name COLLATE LOCALIZED ASC");
		HashMap<String, HashMap<String, StringBuffer>> map = new HashMap<String, HashMap<String, StringBuffer>>(256);
		
		Cursor cursorPhoneNumber = m_Context.getContentResolver().query(
				Uri.parse("content://com.android.contacts/data/phones"), 
				null, null, null, null);
		
		while (cursorPhoneNumber.moveToNext()) {
			// For phone data rows, data1 holds the number and data2 its type code; contact_id
			// links the row to its contact.
			String id = cursorPhoneNumber.getString(cursorPhoneNumber.getColumnIndex("contact_id"));
			String number = cursorPhoneNumber.getString(cursorPhoneNumber.getColumnIndex("data1"));
			String type = cursorPhoneNumber.getString(cursorPhoneNumber.getColumnIndex("data2"));
			// Within one type, a number is appended only when the buffer does not already hold it
			// as one of its numbers. Example: rows 138, 138, 139 of type "2" give "138__139".
			if (map.containsKey(id)) {
				HashMap<String, StringBuffer> phoneNumberType = map.get(id);
				if (phoneNumberType.containsKey(type)) {
					StringBuffer sb = phoneNumberType.get(type);
					if(!Arrays.asList(sb.toString().split("__")).contains(number)){
						sb.append("__");
						sb.append(number);
					}
				} else {
					phoneNumberType.put(type, new StringBuffer(number));
				}
			} else {
				HashMap<String, StringBuffer> phoneNumberType = new HashMap<String, StringBuffer>();
				phoneNumberType.put(type, new StringBuffer(number));
				map.put(id, phoneNumberType);
			}
		}
		
		if (cursorPhoneNumber != null) {
			cursorPhoneNumber.close();
		}
		
		while (cursor.moveToNext()) {
			int conId = cursor.getInt(cursor.getColumnIndex("_id"));
			int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex("has_phone_number"));
			String conName = 
				cursor.getString(cursor.getColumnIndex("display_name"));
			Contact contactItem = new Contact("" + conId);

			contactItem.setUri(""+conId);
			contactItem.setLocalName(""); 
			contactItem.setNickname(conName);
			// Numbers are merged only when has_phone_number is 1. The map keys are strings, so the
			// int _id is turned back into text with ""+conId. If merging fails, the error is
			// printed and the contact is still added.
			if (hasPhoneNumber == 1) {
				try {
					setContactPhoneNumberById(map, contactItem, ("" + conId));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			objects.add(contactItem);
		}
		
		if (cursor != null)
			cursor.close();

		int size = objects.size();
		Contact[] contacts = new Contact[size];
		contacts = objects.toArray(contacts);

		return contacts;
	}
	
	/**
	 * Legacy path: a single People query sorted by name gives one Contact per row, using the row's
	 * id as id and uri, its name as nickname, and its NUMBER, or "" when null, as the mobile
	 * number. An empty cursor fails moveToFirst and yields a zero-length array.
	 */
	public Contact[] getContactsListFromMainTable_15() {
        FLog.e("PhoneBookOperate", "getContactsListFromMainTable_15() in use!");
		ArrayList<Contact> objects = new ArrayList<Contact>(512);
		Cursor cursor = m_Context.getContentResolver().query(
				Contacts.People.CONTENT_URI, PEOPLE_PROJECTION, null, null,
				"name ASC");
		if (cursor.moveToFirst()) {
			while (true) {
				String conId = 
					cursor.getString(cursor.getColumnIndex(Contacts.People._ID));
				String conName = 
					cursor.getString(cursor.getColumnIndex(Contacts.People.NAME));
				String conNumber =
					cursor.getString(cursor.getColumnIndex(Contacts.Phones.NUMBER));
				Contact contactItem = new Contact(conId);

				contactItem.setUri(conId);
				contactItem.setLocalName(""); 
				contactItem.setNickname(conName);
				if (conNumber != null) {
					contactItem.setMobileNumber(conNumber);
				} else {
					contactItem.setMobileNumber("");
				}

				objects.add(contactItem);
				
				
				if (cursor.moveToNext()) {
					continue;
				} else {
					break;
				}
			}
		}

		if (cursor != null)
			cursor.close();

		int size = objects.size();
		Contact[] contacts = new Contact[size];
		contacts = objects.toArray(contacts);

		return contacts;
	}

	/**
	 * update a contact information for phone book.
	 * @param contact - the contact want to be updated.
	 */
	public void updateContact(Contact contact) throws ApplicationException {
		// Finds the People row whose id equals contact.getUri(), then overwrites its name,
		// clears the star and sets its number. Every failure, including no matching row, is
		// swallowed, so nothing here raises ApplicationException.
		if (contact != null) {
			Cursor cusor = null;
			try {
				ContentResolver contentResolver = m_Context.getContentResolver();
				String[] projection = new String[] {
					Contacts.Phones._ID, 
					Contacts.Phones.NAME, 
					Contacts.Phones.NUMBER
				};
				cusor = contentResolver.query(Contacts.People.CONTENT_URI, 
						projection, Contacts.People._ID + "=?", new String[] {contact.getUri() }, "name ASC"); 
				cusor.moveToFirst();

				ContentValues values = new ContentValues();
				// The update URI appends the matched row's own _ID to the People URI.
				Uri uri = Uri.withAppendedPath(Contacts.People.CONTENT_URI, cusor
						.getString(cusor.getColumnIndex(Contacts.People._ID)));

				values.put(Contacts.People.NAME, contact.getNickname());
				values.put(Contacts.People.STARRED, 0);
				values.put(Contacts.Phones.NUMBER,contact.getMobileNumber());
				contentResolver.update(uri, values, null, null);
			} catch (Exception e) {
				
			} finally {
				// Closed in finally, so the cursor is released whether the update succeeds or
				// throws.
				if (cusor != null)
					cusor.close();
			}
		}
	}
	
	public static Contact getContact(Context context, Uri uri)
	{
		if(!Utility.isUsedNewAddressBookMethod()){
			return getContact_15(context, uri);
		}else{
			return getContact_21(context, uri);
		}
	}
	/**
	 * Looks up one raw contact in the ContactsContract data table. The raw id is the text after
	 * the last "/", so ".../raw_contacts/42" gives "42", and a string with no "/" is used whole.
	 * Returns null when no data row matches.
	 */
	public static Contact getContact_21(Context context, Uri uri)
	{
		Contact contactItem = null;
		
		String strUri = uri.toString();
		String rawId = null;
		//get rawid from full Uri
		try{
			rawId = strUri.substring(strUri.lastIndexOf("/") +1);			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		String selection = ContactsContract.Data.RAW_CONTACT_ID + " = ? ";
		String[] projection = null;
		String[] selectionArgs = new String[]{rawId};		
		Cursor cursor = context.getContentResolver().query(
		        Uri.parse("content://com.android.contacts/data"),
				projection, selection, selectionArgs, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			contactItem = new Contact(rawId);
			String contactNumber=null;
			
			while(cursor.moveToNext()){
				
				// Id, uri and nickname are set only once, from the first data row.
				if(cursor.isFirst()){
					contactItem.setUri(rawId);
					
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
					contactItem.setLocalName("");
					contactItem.setNickname(name);

				}
				String mineType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
				// Only phone rows contribute. Each one with a non-null type and a non-empty number
				// is appended after "__", so "138" then "139" give "138__139".
				if(mineType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
					String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					if(type!=null){
						contactNumber = contactItem.getMobileNumber();
						if (number != null && number.length()>0)
						{
							if(contactNumber != null && contactNumber.length()>0){
								contactItem.setMobileNumber(contactNumber+"__"+number);
							}else{
								contactItem.setMobileNumber(number);
							}
						}
					}
				}
			}

			cursor.close();
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return contactItem;
	}
	/**
	 * Legacy lookup: uri is queried directly with PEOPLE_PROJECTION, and zero rows give null.
	 * Otherwise the first row supplies id, uri and nickname, and a Phones query filtered by that
	 * PERSON_ID gathers the person's non-empty numbers, joined with "__" in cursor order.
	 */
	public static Contact getContact_15(Context context, Uri uri)
	{
		Contact contactItem = null;
		
		Cursor cursor = context.getContentResolver().query(uri, PEOPLE_PROJECTION,
				null, null, null);
		int dbCount = cursor.getCount();
		if (dbCount <= 0) {
			contactItem = null;
			cursor.close();
		} else {
			cursor.moveToFirst();
			String id = 
				cursor.getString(cursor.getColumnIndex(Contacts.People._ID));
			contactItem = new Contact(id);

			if (cursor.moveToFirst()) {
				
				contactItem.setUri(id);
				contactItem.setLocalName("");

				String name = cursor.getString(cursor.getColumnIndex(Contacts.People.NAME));
				contactItem.setNickname(name);

				String numberWhere = Contacts.Phones.PERSON_ID + "="
						+ cursor.getString(cursor.getColumnIndex(Contacts.People._ID));

				Cursor newCursor = context.getContentResolver().query(
						Contacts.Phones.CONTENT_URI, null, numberWhere, null,
						null);
				
				// The do-while reads the first row and every later one; an empty Phones result
				// leaves the number unchanged.
				if (newCursor.moveToFirst()) {

					do {
						String number = newCursor
								.getString(newCursor.getColumnIndex(Contacts.Phones.NUMBER));	
						String contactNumber = contactItem.getMobileNumber();
						if (number != null && number.length()>0)
						{
							if(contactNumber != null && contactNumber.length()>0){
								contactItem.setMobileNumber(contactNumber+"__"+number);
							}else{
								contactItem.setMobileNumber(number);
							}
						}						
					} while (newCursor.moveToNext());
				}

				if (newCursor != null)
					newCursor.close();
			}
			if (cursor != null)
				cursor.close();
		}	
		return contactItem;
	}
	/**
	 * Opens the system editor for contactId's URI with request code 1, so the result comes back to
	 * the calling Activity. Returns true once the activity starts; a non-Activity context makes
	 * the cast throw, and false is returned.
	 */
	public static boolean editExitedContact(Context context, String contactId) {
		boolean success = false;
		try {
			Uri uri = Utility.getVersionLevelUri(contactId);
			Intent insertIntent = new Intent(Intent.ACTION_EDIT, uri);
			((Activity)context).startActivityForResult(insertIntent, 1);
			success = true;
		} catch (Exception e) {
			
		}
		return success;
	}
	/*
	 * add a number and name to a new contact through the system contact editor.
	 */
	public static boolean putNumberToNewContact(Context context, String name, String number) {
		boolean success = false;
		try {
			Uri uri = Utility.getVersionLevelUri(null);
			// Prefills the insert screen with the phone and name extras only when each is
			// non-null; it returns true or false by the same rule as editExitedContact.
			Intent insertIntent = new Intent(Intent.ACTION_INSERT, uri);
			if (number != null) {
				insertIntent.putExtra(Contacts.Intents.Insert.PHONE, number);
			}
			if (name != null) {
				insertIntent.putExtra(Contacts.Intents.Insert.NAME, name);
			}
			((Activity)context).startActivityForResult(insertIntent, 1);
			success = true;
		} catch (Exception e) {
			
		}
		return success;
	}
}
