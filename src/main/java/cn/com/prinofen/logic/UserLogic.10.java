package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookReq;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.PhoneUtils;
import java.util.HashMap;
import java.util.List;

/**
 * 用户操作
 */
public class UserLogic extends BaseLogic {
	
	private final PrinofenService mService;

	/**
	 * 当前登录用户的号码.
	 */
	private String currentLoginNumber;
	
	
	/**
	 * Rebuilds the system contact tables from the phone's contacts. It fills reqList with mobile
	 * numbers to upload. Returns true when the contacts cursor is null, when any row was inserted,
	 * or when getDifferentVersionsAndOption reported a change.
	 */
	private boolean loadSystemContact(List<AddressBookReq> reqList, Intent finishBroadcast) {
		try {
            PrinofenLog.debug("UserLogic", "loadSystemContact.start");
            Cursor cursor = null;
            ContentResolver resolver = mService.getContentResolver();
            //删除系统联系人组表中的数据
            resolver.delete(ProviderUris.systemContactGroupUri, null, null);
            // The group table is emptied just above, so it is rebuilt on every call.
            insertSystemContactGroup(resolver);
            boolean isUpdate = false;
            String[] projection1 = new String[]{ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME, ContactsContract.Contacts._ID};
            String[] projection2 = new String[]{"name"};
            try {
            	PrinofenLog.debug("UploadSystemContacts", "loadSystemContact.start startTime:" + System.currentTimeMillis());
                cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection1, null, null, "display_name COLLATE LOCALIZED ASC");
                if (cursor != null) {
                	PrinofenLog.debug("UserLogic", "loadSystemContact.cursor.size=" + cursor.getCount());
                    setSystemContactGroup(resolver, cursor.getCount());
                    HashMap<Integer, Integer> contactsMap = new HashMap<>();
                    PrinofenLog.debug("UserLogic", "loadSystemContact.getDifferentVesionsAndOption.start");
                    isUpdate = getDifferentVersionsAndOption(resolver, contactsMap);
                    PrinofenLog.debug("UserLogic", "loadSystemContact.getDifferentVesionsAndOption.end");
                    while (true) {
                        if (!cursor.moveToNext()) {
                            PrinofenLog.debug("UserLogic", "loadSystemContact.insertSystemContactRelate.start");
                            // Relation rows for mapped contacts are written only after all
                            // contacts are read. Updated contacts get theirs right away, before
                            // the update.
                            for (Object objectId : contactsMap.keySet()) {
                                insertSystemContactRelate(resolver, String.valueOf(objectId));
                            }
                            PrinofenLog.debug("UserLogic", "loadSystemContact.insertSystemContactRelate.end");
                            PrinofenLog.debug("UserLogic", "loadSystemContact.end");
                            break;
                        }
                        int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME));
                        //根据单个系统联系人的id,获得该联系人所有的联系方式
                        List<String> listNums = getPhones(id, resolver);
                        //若此联系人联系方式大于20条，则不上传
                        if (listNums.size() > 20){
                            continue;
                        }
                        ContentValues value = new ContentValues();
                        //遍历该联系人的所有联系方式
                        for (String tempNum : listNums) {
                            // One ContentValues is reused for every number, so it must start empty
                            // each time.
                            value.clear();
                            String mobile = PhoneUtils.removeSeparators(tempNum);
                            // currentLoginNumber must be set before this runs, or the
                            // NullPointerException ends the whole load. Only the last eleven
                            // digits are compared, after separators are removed, so a prefixed or
                            // spaced form of the login number also matches.
                            if (currentLoginNumber.equals(PhoneUtils.lastElevenDigits(mobile))) {
                                //当前登录号码不保存到系统联系人表
                                mService.getContentResolver().delete(ProviderUris.systemContactUri, "phone=?", new String[]{mobile});
                            } else {
                                AddressBookReq addBook = null;
                                // Only mobile numbers are checked for duplicates and queued for
                                // upload. Other numbers are still stored, with ismobile 0.
                                if (mobile != null && PhoneUtils.isMobileNumber(mobile)) {
                                	boolean isExsit = false;
                                	Cursor myCursor = null;
                                	try{
                                		String selection = "name = ? and phone = ?";
                                		String[] args = new String[]{name,mobile};
                                		myCursor = resolver.query(ProviderUris.systemContactUri, new String[] {"_id"}, selection, args, null);
                                		if(myCursor != null && myCursor.moveToFirst() && !myCursor.isClosed()){
                                			isExsit = true;
                                    	}
                            		} catch (Exception e) {
                            			e.printStackTrace();
                            		} finally {
                            			if (myCursor != null){
                            				myCursor.close();
                            			}
                            		}
                                	//相同姓名和号码已存在，跳过此号码
                                	if (isExsit){
                                		continue;
                                	}
                            		addBook = new AddressBookReq();
                                    addBook.setName(name);
                                    addBook.setMobile(Long.valueOf(mobile));
                                }
                                String uid = "0";
                                String sid = "0";
                                String nickName = null;
                                boolean isRegister = 0 != 0;
                                Cursor userCursor = null;
                                int state = -1;
                                // Contacts absent from the map filled by
                                // getDifferentVersionsAndOption first try to update their stored
                                // row. When a row is found the number is never inserted. When no
                                // row is found, or the lookup throws, it falls through to the
                                // insert below.
                                if (!contactsMap.containsKey(id)) {
                                    Cursor infoCursor = null;
                                    try {
                                        String where = "contact_id=?";
                                        String[] whereArgs = new String[]{String.valueOf(id)};
                                        // A single-number contact's row is looked up by contact_id
                                        // alone. With several numbers, the phone is matched too,
                                        // so each number finds its own row.
                                        if (listNums.size() > 1){
                                            where = where + " and phone=?";
                                            whereArgs = new String[]{String.valueOf(id), mobile};
                                        }
	                                    infoCursor = resolver.query(ProviderUris.systemContactUri, new String[]{"name", "phone", "sync_version", "user_id"}, where, whereArgs, null);
	                                    if (infoCursor != null && infoCursor.moveToFirst()) {
	                                        String  syncVersion = infoCursor.getString(infoCursor.getColumnIndex("sync_version"));
	                                        String strUid = infoCursor.getString(infoCursor.getColumnIndex("user_id"));
                                        	// Friend data is taken only if the stored user_id
                                        	// belongs to a contact with contact_status 1.
                                        	userCursor = resolver.query(ProviderUris.contactUri, new String[]{"user_id", "sid", "nick_name"}, "user_id=? and contact_status=1", new String[]{strUid}, null);
	                                        if (userCursor != null && userCursor.moveToFirst()) {
	                                            uid = userCursor.getString(0);
	                                            sid = userCursor.getString(1);
	                                            nickName = userCursor.getString(2);
	                                            state = 1;
	                                            isRegister = true;
	                                        }
	                                        // Name fallback order: the friend's nickname when the
	                                        // name is empty or just the number, otherwise the
	                                        // number itself.
	                                        if ((TextUtils.isEmpty(name) || name.equals(mobile)) && !TextUtils.isEmpty(nickName)) {
	                                        	name = nickName;
	                                        	PrinofenProvider.prepareValues(value, projection2);
	                                        }
	                                        if (TextUtils.isEmpty(name)){
	                                            name = mobile;
	                                            PrinofenProvider.prepareValues(value, projection2);
	                                        }
	                                        // Only numbers whose stored row has an empty
	                                        // sync_version are queued for upload again.
	                                        if (TextUtils.isEmpty(syncVersion) && addBook != null){
	                                            reqList.add(addBook);
	                                        }
	                                        if (!"0".equals(sid)) {
	                                            value.put("sid", sid);
	                                        }
	                                        // state is either 1 (friend found) or -1 here, so
	                                        // sub_prinofen is only written for friends.
	                                        if ((0 != state) && (-1 != state)){
	                                            value.put("sub_prinofen", state);
	                                        }
	                                        value.put("isfriend", isRegister ? 1 : 0);
	                                        // Updates never refresh the UI.
	                                        value.put("SHOULD_NOTIFY_UI", false);
                                            insertSystemContactRelate(resolver, String.valueOf(id));
                                            resolver.update(ProviderUris.systemContactUri, value, "contact_id=? and phone=?", new String[]{String.valueOf(id), mobile});
                                            value.clear();
                                            continue;
	                                    }
                                    } catch (Exception e) {
                                        //更新失败时按新增处理
	                                } finally {
	                                    if (infoCursor != null && !infoCursor.isClosed()){
	                                        infoCursor.close();
	                                    }
	                                    if (userCursor != null){
	                                        userCursor.close();
	                                    }
	                                }
                                }
                                // The nickname from the update path is dropped, so the insert path
                                // uses only the lookup by mobile number.
                                nickName = null;
                                Cursor nameCursor = null;
                                try {
                                    nameCursor = resolver.query(ProviderUris.contactUri, new String[]{"user_id", "sid", "nick_name"}, "mobile_no=? and contact_status=1", new String[]{mobile}, null);
                                    if (nameCursor != null && nameCursor.moveToFirst()) {
                                            uid = nameCursor.getString(nameCursor.getColumnIndex("user_id"));
                                            sid = nameCursor.getString(nameCursor.getColumnIndex("sid"));
                                            // Index 2 is nick_name in the projection order above.
                                            nickName = nameCursor.getString(2);
                                            state = 1;
                                            isRegister = true;
                                    }
                                } catch (Exception e) {
                                    PrinofenLog.error("UserLogic", e.toString());
                                } finally {
                                    if (nameCursor != null) {
                                        nameCursor.close();
                                    }
                                }
                                // Position counts contacts, not numbers. Positions 0, 100, 200 and
                                // so on notify the UI; every other insert is silent.
                                int position = cursor.getPosition();
                                boolean showUi = position % 100 == 0;
                                if ((TextUtils.isEmpty(name) || name.equals(mobile)) && !TextUtils.isEmpty(nickName)) {
                                    name = nickName;
                                }
                                if (TextUtils.isEmpty(name)){
                                    name = mobile;
                                }
                                value.put("name", name);
                                value.put("phone", mobile);
                                value.put("contact_id", id);
                                // Contacts missing from the map get a null version.
                                value.put("version", contactsMap.get(id));
                                value.put("iscmcc", 0);
                                value.put("user_id", uid);
                                value.put("sid", sid);
                                value.put("sub_prinofen", state);
                                value.put("isfriend", isRegister ? 1 : 0);
                                value.put("SHOULD_NOTIFY_UI", showUi);
                                PrinofenProvider.prepareValues(value, projection2);
                                if (PhoneUtils.isMobileNumber(mobile)) {
                                    value.put("ismobile", 1);
                                } else {
                                    value.put("ismobile", 0);
                                }
                                resolver.insert(ProviderUris.systemContactUri, value);
                                value.clear();
                                if (addBook != null){
                                    reqList.add(addBook);
                                }
                                // Any single insert marks the load as changed.
                                isUpdate = true;
                                // The -2 broadcast goes out only when a number of the contact at
                                // cursor position 100 is inserted. It is not sent if that contact
                                // is skipped or updated, and it is sent once per inserted number.
                                if (position == 100){
                                	finishBroadcast.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -2);
                                	mService.sendBroadcast(finishBroadcast);
                                }
                            }
                        }
                    }
                } else {
                    // A null contacts cursor still counts as a change.
                    PrinofenLog.debug("UserLogic", "loadSystemContact.cursor==null");
                    isUpdate = true;
                }
                
                return isUpdate;
            } catch (Exception e2) {
                PrinofenLog.error("UserLogic", e2.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                PrinofenLog.debug("UploadSystemContacts", "loadSystemContact.end endTime:" + System.currentTimeMillis());
            }
            return isUpdate;
        } catch (Throwable th) {
            throw rethrow$(th);
        }
	}

	

}
