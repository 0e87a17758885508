package cn.com.prinofen.logic;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.Email.ntf_emailRead;
import cn.com.prinofen.protobuf.Email.ntf_emailSetChg;
import cn.com.prinofen.protobuf.enterprise.ntf_dissolveCompanyNotify;
import cn.com.prinofen.protobuf.enterprise.ntf_orgUserStatusNotify;
import cn.com.prinofen.protobuf.group.DGShareContentFile;
import cn.com.prinofen.protobuf.group.DGShareContentThumb;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.protobuf.receiver.ContactListInfo01;
import cn.com.prinofen.protobuf.receiver.OrgChangedNotifyArgs;
import cn.com.prinofen.protobuf.receiver.OrgPassChangedArgs;
import cn.com.prinofen.protobuf.receiver.PGShareContentFile;
import cn.com.prinofen.protobuf.receiver.PGShareContentThumb;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ReceiverLogic extends BaseLogic {

    private final PrinofenService mService;
    
    /**
     * Updates the recent conversation row for cv's target if one exists, otherwise inserts one
     * with unread_count 0. Does nothing when cv or its target is null.
     */
    protected void storeOrUpdateAddBuddySuccessConversation(ContentValues cv) {
        if (cv == null || cv.getAsString("target") == null)
            return;
        // Cleared on both update and insert so the stored row carries no sender nickname.
        cv.put("sender_nickname", "");
        final ContentResolver cr = mService.getContentResolver();
        Cursor cursor = null;
        String target = cv.getAsString("target");
        try {
            String[] projection = new String[]{
                "_id"
            };
            String selection = "target=?";
            String[] selectionArgs = new String[]{
                target
            };
            cursor = cr.query(ProviderUris.recentConversationUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                cr.update(ProviderUris.recentConversationUri, cv, selection, selectionArgs);
                return;
            }
            if (!TextUtils.isEmpty(target)) {
                String title = getRecentDisplayName(target);
                // display_title is set only when a non-empty name is found, so an existing default
                // is not overwritten with blank.
                if (!TextUtils.isEmpty(title))
                    cv.put("display_title", title);
                cv.put("target", target);
            }
            cv.put("unread_count", 0);
            cr.insert(ProviderUris.recentConversationUri, cv);
        }
        catch (Exception exception) {
            PrinofenLog.error("ReceiverLogic", exception.toString());
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }
    
    /**
     * Returns the largest "require" value among messages for this target. Rows are sorted
     * ascending and the last one is read. Returns 0 when there are no rows or the query fails.
     */
    private long getLastMsgId(String userid) {
        long lastMsgId = 0;
        Cursor cursor = null;
        try {
            String sortOrder = new StringBuilder().append("require").toString();
            String selection = new StringBuilder().append("target").append(" = ? ").toString();
            String[] selectionArgs = new String[] {
                userid
            };        
            cursor = mService.getContentResolver().query(ProviderUris.messageViewUri, 
                    null, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToLast()) {
                lastMsgId = cursor.getLong(cursor.getColumnIndex("require"));
            }
        } catch (Exception e) {
            PrinofenLog.error("ReceiverLogic", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return lastMsgId;
    }
    
    private void updatePgMembersPhotoVersion(ContactListInfo01 msgInfo) {
        List<Buddy> buddies = msgInfo.getBuddies();
        if (buddies != null && buddies.size() > 0) {
            ContentResolver resolver = mService.getContentResolver();
            // One ContentValues is reused and cleared each loop so one buddy's value never leaks
            // into the next update.
            ContentValues cv = new ContentValues();
            for (Buddy buddy : buddies) {
                cv.clear();
                String crc = buddy.getPortraitCrc();
                int userId = buddy.getUserId();
                Cursor cursor = null;
                String localCrc = null;
                try {
                    cursor = resolver.query(ProviderUris.groupMemberUri, new String[] {
                            "portrait_crc"
                    }, "user_id=?", new String[] {
                            String.valueOf(userId)
                    }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        localCrc = cursor.getString(0);
                    }
                } catch (Exception e) {
                    PrinofenLog.error("ReceiverLogic", e.toString());
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                // Skip when the server sends no CRC or it matches the stored one. If the lookup
                // failed, localCrc stays null and the update still runs.
                if (TextUtils.isEmpty(crc) || crc.equals(localCrc))
                    continue;
                cv.put("portrait_crc", crc);
                resolver.update(ProviderUris.groupMemberUri, cv, "user_id=?",
                        new String[] {
                                String.valueOf(userId)
                        });
            }
        }
    }
    
    /**
     * Collects the parts of a picture message (split message, thumb data, file URL) per file key,
     * together with the conversation ids they belong to. The rich text row is written once all
     * three kinds have arrived.
     */
    private class PicMessageHolder{
        
        Map<String, List<Object>> mContent = new HashMap<String, List<Object>>();
        Map<String, Set<Long>> mIdMap = new HashMap<String, Set<Long>>();
        
        /**
         * True only when the list holds at least one split message, one thumb (PG or DG) and one
         * file (PG or DG). Duplicates of one kind do not make up for a missing kind.
         */
        private boolean isCommonContent(List<Object> list) {
            boolean hasDownloadUrl = false;
            boolean hasThumb = false;
            boolean hasFileName = false;
            for (Object obj : list) {
                if (obj instanceof MsgSpliter.SpliteMsg) {
                    hasFileName = true;
                } else if (obj instanceof PGShareContentThumb || obj instanceof DGShareContentThumb) {                    
                    hasThumb = true;
                } else if (obj instanceof PGShareContentFile || obj instanceof DGShareContentFile) {
                    hasDownloadUrl = true;
                }
            }
            return hasFileName && hasDownloadUrl && hasThumb;            
        }
        
        private void handleMessageBody(List<Object> list, String key){
            ContentResolver resolver = mService.getContentResolver();
            ContentValues cv = new ContentValues();
            // Only reached from addMessageBody after hasConversationId(key), so the set is
            // present. Removing it consumes the ids, so a later batch for the same key needs new
            // setConversationId calls. A set {3, 7} prints as "[3, 7]", and the substring drops
            // the brackets to give "3, 7" for the SQL in(...) clause below.
            String idString = mIdMap.remove(key).toString();
            String ids = idString.substring(1, idString.length() - 1); 
            String savePath = null;
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (object instanceof MsgSpliter.SpliteMsg) {
                    MsgSpliter.SpliteMsg msg = (MsgSpliter.SpliteMsg)object;
                    PrinofenLog.debug("picture","spliteMsg.content = " + msg.content);
                    File f = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), key);
                    savePath = f.getPath();
                    cv.put("file_md5", savePath);
                    // Every handled part is taken out of the list and i is stepped back so the
                    // next element, now shifted into slot i, is not skipped. Objects of other
                    // types stay in the list.
                    list.remove(object);
                    i--;
                } else if (object instanceof PGShareContentThumb || object instanceof DGShareContentThumb) {
                    String image = "";
                    String name = "";
                    String isThumb = "";
                    if(object instanceof PGShareContentThumb){
                        PGShareContentThumb thumb = (PGShareContentThumb)object;
                        image = thumb.getData();
                        name = thumb.getFilename();
                        if(!TextUtils.isEmpty(name)){
                            name = name.toLowerCase();
                        }
                        isThumb = thumb.getThumb();
                    }else{
                        DGShareContentThumb thumb = (DGShareContentThumb)object;
                        image = thumb.getData();
                        name = thumb.getFilename();
                        if(!TextUtils.isEmpty(name)){
                            name = name.toLowerCase();
                        }
                        isThumb = thumb.getThumb();
                    }
                    if (key.equals(name)) {
                        File f = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), name);
                        // The file name comes from the message, so the file is written only when
                        // its canonical path stays inside the message image dir.
                        boolean bool = isInMessageImageDir(f)
                                && FileUtils2.writeFile(f, Base64.decode(image, Base64.DEFAULT), true);
                        if (bool) {
                            ContentValues cv1 = new ContentValues();
                            cv1.put("content", f.getAbsolutePath());
                            // Rows whose content still holds the relative path are switched to the
                            // absolute path of the written file.
                            resolver.update(ProviderUris.messageUri, cv1, "content=?", 
                                    new String[] { f.getPath() });
                            // Only a part whose thumb flag is the string "false" sets save_path.
                            // Any other value only writes the file and updates message content.
                            if("false".equals(isThumb)){
                                PrinofenLog.debug("picture","thumb.getThumb() = is thumb");
                                cv.put("save_path", f.getAbsolutePath());                                    
                            }
                        }
                    }
                    list.remove(object);
                    i--;
                } else if (object instanceof PGShareContentFile || object instanceof DGShareContentFile) {
                    String url = "";
                    String name = "";
                    String size = "";
                    if(object instanceof PGShareContentFile){
                        PGShareContentFile file = (PGShareContentFile)object;
                        url = file.getUrl();
                        name = file.getFilename();
                        size = file.getFilesize();
                    }else{
                        DGShareContentFile file = (DGShareContentFile)object;
                        url = file.getUrl();
                        name = file.getFilename();
                        size = file.getFilesize();
                    }
                    if (key.equals(name.toLowerCase())) {
                        cv.put("url", url);
                        cv.put("size", size);                            
                    }
                    list.remove(object);
                    i--;
                }
            }
            //save the path to rich text message db.
            if (!TextUtils.isEmpty(savePath) && TextUtils.isEmpty(cv.getAsString("save_path"))) {
                Cursor cursor = null;
                try {
                    cursor = mService.getContentResolver().query(ProviderUris.richTextMessageUri, null, 
                                "file_md5 = ?", new String[] {savePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex("save_path"));
                        PrinofenLog.debug("ReceiverLogic", "handleMessageBody -- savePath === " + path);
                        if (!TextUtils.isEmpty(path)) {                           
                            if (new File(path).exists()) {
                                cv.put("save_path", path);
                            }
                        }                            
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }                       
            }            
            // One update covers every conversation id collected for this key.
            resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id"
                    + " in(" + ids + ")", null);
        }
        
        public void setConversationId(String file, long conversationId) {
            Set<Long> set = mIdMap.get(file);
            if (set == null) {
                set = new HashSet<Long>();
                mIdMap.put(file, set);
            }
            set.add(conversationId);
        }
        
        public boolean hasConversationId(String file) {
            return mIdMap.containsKey(file);
        }
        
        public void addMessageBody(String md5, Object content) {
            List<Object> list = mContent.get(md5);
            if (list == null) {
                list = new ArrayList<Object>();
                mContent.put(md5, list);
            }
            list.add(content);
            // Nothing is processed until there are at least three parts and a conversation id for
            // this md5. If one kind of part is missing, the list is kept and later parts are
            // appended to it.
            if (list.size() >= 3 && hasConversationId(md5)) {
                PrinofenLog.debug("picture", "final deel the picture to rich message DB");
                //here, list maybe contains '1','2','3' content.
                boolean is = isCommonContent(list);
                if (!is) {
                    PrinofenLog.debug("picture","can not contain 123 so return;");
                    return;
                }
                handleMessageBody(list, md5);
                list.clear();
                mContent.remove(md5);
            }
        }
    }
    
    private boolean isInMessageImageDir(File f) {
        try {
            // Appending "." and canonicalizing gives the resolved directory path even when the
            // configured dir uses relative parts or links.
            String dir = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), ".").getCanonicalPath();
            // The trailing separator keeps a sibling such as "<dir>2/x" and the dir itself from
            // matching. Only files strictly inside it pass.
            return f.getCanonicalPath().startsWith(dir + File.separator);
        } catch (IOException e) {
            PrinofenLog.error("ReceiverLogic", e.toString());
            return false;
        }
    }
    
    private String getAndroidThumbnailImage(String picString) {
        String[] msgContentArray = picString.split("\\|");
        PrinofenLog.debug("lintao", "msgContentArray[0]" + msgContentArray[0]);
        // Expects the first '|'-separated field to contain "android:" and returns what follows it.
        // For "android:abc|ios:x" this gives "abc". Without the marker the [1] index throws.
        String androidMsgStr = msgContentArray[0].split("android:")[1];
        PrinofenLog.debug("lintao", "androidMsgStr====" + androidMsgStr);
        return androidMsgStr;
    }
    
    private void doEmailRead(ProtocolResponse response) {
        ntf_emailRead message = (ntf_emailRead)response.getMessage();
        // 发出广播
        Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_NTF_EMAIL_READ");
        mService.sendBroadcast(intent);
        PrinofenLog.error("doEmailRead", message.toString());
    }
    
    private void doEmailSettingsChanged(ProtocolResponse response) {
        ntf_emailSetChg message = (ntf_emailSetChg)response.getMessage();
        
        // 处理数据
        PrinofenConfig.UserShareStore.putString("EMAIL_ACCOUNT", message.getEmailAccount());
        PrinofenConfig.UserShareStore.putInt("EMAIL_OPEN_TYPE", message.getEmailOpen());
        PrinofenConfig.UserShareStore.putString("EMAIL_WEB_URL", message.getWebUrl());
        PrinofenConfig.UserShareStore.putInt("EMAIL_NOTIFY_SWITCH", message.getNotifySwitch());
        // The old status must be read before it is overwritten below. The default of -1 makes the
        // first notification always count as a change.
        int oldStatus = PrinofenConfig.UserShareStore.getInt("EMAIL_STATUS", -1);
        int newStatus = message.getStatus();
        PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", newStatus);
        
        // 发出广播，以便页面刷新
        Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_NTF_EMAIL_SETTINGS_CHANGED");
        // The general settings broadcast goes out first. The bind/unbind broadcast follows only
        // when the status actually changed.
        mService.sendBroadcast(intent);
        
        // 如果是绑定或者解除绑定，那么，还得额外发出广播
        if (oldStatus != newStatus) {
        	Intent intent2;
            // Status 1 is treated as bound and triggers the bind mail notify. Every other value is
            // sent as unbind.
            if (newStatus == 1) {
                intent2 = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_BIND_EMAIL");
                
                new MessageReceiverLogic(mService).doBindMailNotify();
            } else {
                intent2 = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_UNBIND_EMAIL");
            }
            mService.sendBroadcast(intent2);
        }
        
        PrinofenLog.error("doEmailSettingsChanged", message.toString());
    }
    
    private void doDissolveCompanyNotify(ProtocolResponse response) {
        final ntf_dissolveCompanyNotify msg = (ntf_dissolveCompanyNotify)response.getMessage();
        Intent intent = new Intent("cn.com.prinofen.logic.enterpriselogic.action_dissolve_company_notify");
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgid", msg.getOrgid());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname", msg.getOrgname());
        mService.sendBroadcast(intent);
        PrinofenLog.error("doDissolveCompanyNotify", "");
    }
    
    
    //人员状态变更通知消息
    private void doOrgUserStatusNotify(ProtocolResponse response) {
        ntf_orgUserStatusNotify msg = (ntf_orgUserStatusNotify)response.getMessage();
        Intent intent = new Intent("cn.com.prinofen.logic.enterpriselogic.action_org_user_status_notify");
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgid", msg.getOrgid());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname", msg.getOrgname());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_usernotifystatus", msg.getStatus());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_deptid", msg.getDeptid());
        intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_deptname", msg.getDeptname());
        mService.sendBroadcast(intent);
        if (msg != null) {
            // After the broadcast, the service is asked to reload the org info list with the
            // delete-version flag set.
            mService.onStartCommand(new Intent()
                    .putExtra("cn.com.prinofen.logic.enterpriselogic.extra_is_delete_version_no", true)
                    .setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist"), 0, 0);
        }
        PrinofenLog.error("doOrgUserStatusNotify", msg.toString());
    }
    
    
  //单位内容信息有更改
    private void doOrgChangedNotify(ProtocolResponse response) {
        OrgChangedNotifyArgs msg = (OrgChangedNotifyArgs)response.getMessage();
        if (msg != null) {
            mService.onStartCommand(new Intent()
                    .putExtra("cn.com.prinofen.logic.enterpriselogic.extra_is_delete_version_no", true)
                    .setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist"), 0, 0);
        }
        PrinofenLog.error("doOrgChangedNotify", msg.toString());
    }
    
    private void doOrgPassChanged(ProtocolResponse response) {
        OrgPassChangedArgs msg = (OrgPassChangedArgs)response.getMessage();
        if(msg != null){
            Intent intent = new Intent("cn.com.prinofen.logic.enterpriselogic.action_org_pass_changed");
            intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgid", msg.getOrgId());
            intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_orgname", msg.getOrgName());
            intent.putExtra("cn.com.prinofen.logic.enterpriselogic.extra_org_pass_changed_status",
                    msg.getApprovalStatus());
            mService.sendBroadcast(intent);
            
            mService.onStartCommand(new Intent()
                    .putExtra("cn.com.prinofen.logic.enterpriselogic.extra_is_delete_version_no", true)
                    .setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist"), 0, 0);
        }
        PrinofenLog.error("doOrgChangedNotify", msg.toString());
    }
    
    public ArrayList<Integer> lists;
    private Timer timer;
    
   /**
    * Batches public system message versions gathered in lists. The list must be non-empty when
    * this runs.
    */
   class MyTask extends TimerTask {
        
        @Override
        public void run() {
            Collections.sort(lists);
            final int newestPublicSystemMsgVersion = PrinofenConfig.UserShareStore.getInt(
                    "public_system_msg_version", 0);
            // After sorting, the last element is the highest version received.
            int maxNewId = lists
                    .get(lists.size() - 1);
            // Fetch only when the batch holds a version newer than the stored one, which defaults
            // to 0.
            if (newestPublicSystemMsgVersion < maxNewId)
                getPublicPlatformMsg(newestPublicSystemMsgVersion, maxNewId);
            // Clearing the timer field and the list lets the next incoming version start a new
            // batch and timer.
            ReceiverLogic.this.timer = null;
            lists.clear();
        }
    }
}
