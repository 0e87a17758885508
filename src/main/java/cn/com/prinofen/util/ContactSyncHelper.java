/*
 * Reads the device's contact rows through the content resolver, turns each row into a ContactModel
 * holding name and phone, and packs that list with the current user id into a ContactJsonModel.
 * buildContactPayload drives the whole path: it calls readContacts, serializes the model with
 * Gson, and gzips the bytes of the JSON text in the platform default charset. The helper is a
 * lazily created singleton with no state of its own.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.database.Cursor;

import cn.com.prinofen.Account2;
import cn.com.prinofen.protocol.model.ContactJsonModel;
import cn.com.prinofen.protocol.model.ContactModel;
import cn.com.prinofen.store.ProviderUris;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class ContactSyncHelper {
	
	private static ContactSyncHelper instance;
	
	private ContactSyncHelper(){}
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static ContactSyncHelper getInstance(){
		if(instance == null){
			instance = new ContactSyncHelper();
		}
		return instance;
	}
	
	/**
	 * 读取手机通讯录
	 */
	public List<ContactModel> readContacts(Context mContext){
		List<ContactModel> contactList = new ArrayList<ContactModel>();
		Cursor cursor = null;
		try {
			// A null projection returns every column, and the sort string is passed to the
			// provider exactly as written.
			cursor = mContext.getContentResolver().query(
					ProviderUris.systemContactUri, null, null,
					null, "{contact_id,phone}");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContactModel contact = new ContactModel();
					// Columns are looked up by name on each row, so the provider must expose both
					// "phone" and "name".
					String phone = cursor.getString(cursor
							.getColumnIndex("phone"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					// The model stores the name in n and the phone in m.
					contact.n = name;
					contact.m = phone;
					contactList.add(contact);
				}
			}
		} catch (Exception ex) {
			// Errors are only printed, so the caller gets whatever rows were added before the
			// failure, or an empty list.
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactList;
	}
	
	/**
	 * 构建通讯录数据
	 * @param mContext
	 * @throws IOException
	 */
	public byte[] buildContactPayload(Context mContext) throws IOException {
		Gson gson = new Gson();
		ContactJsonModel contactJson = new ContactJsonModel();
		contactJson.c = contactJson.C();
		// The numeric user id becomes a string by concatenation with "".
		contactJson.c.u = Account2.getUserId()+"";
		contactJson.c.l = readContacts(mContext);
		String jsonString = gson.toJson(contactJson).toString();
		// gzipCompress returns null on failure, so this method can return null as well as throw
		// IOException.
		return gzipCompress(jsonString.getBytes());
	}
	
	/**
	 * 压缩
	 */
	public byte[] gzipCompress(byte[] bytes) {
		// Stays null if any step below throws.
		byte[] data = null;  
        try {  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            GZIPOutputStream gzip = new GZIPOutputStream(baos);  
            gzip.write(bytes);  
            // finish writes the gzip trailer, so the trailer is in the buffer before toByteArray
            // copies it.
            gzip.finish();  
            gzip.close();  
            data = baos.toByteArray();  
            baos.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return data;  
	}
}
