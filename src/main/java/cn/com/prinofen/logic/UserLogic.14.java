package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.SocketCallbacks.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.user.CreateSmsTemplateV5Req;
import cn.com.prinofen.protobuf.user.CreateSmsTemplateV5Rsp;
import cn.com.prinofen.protobuf.user.DeleteSmsTemplateV5Req;
import cn.com.prinofen.protobuf.user.DeleteSmsTemplateV5Rsq;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5RsqArgs;
import cn.com.prinofen.protobuf.user.SetBuddyListInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetBuddyListInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SmsTemplate;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserLogic extends BaseLogic {
    
    private class UploadSystemContactsThread extends Thread{
        
        private final Intent intent;

        public UploadSystemContactsThread(Intent intent){
            this.intent = intent;
        }
        
        @Override
        public void run() {
            try {
                // The login number is refreshed before each upload run. Any exception stops the
                // upload, is logged and does not reach the caller.
                currentLoginNumber = getCurrentUseInfo();
                doUploadSystemContacts(intent);
            }catch(Exception e){
                PrinofenLog.e("UserLogic", "doUploadSystemContacts Exception:" + e.getMessage());
            }
            super.run();
        }
    }

    private final PrinofenService mService;
    private String currentLoginNumber;

    /**
     * Strips braces, keeps the first ';' segment and returns the text after its first '|'. For
     * "{1|a.png;2|b.png}" this gives "a.png". With no '|', indexOf gives -1, so the whole segment
     * is kept. A string of only semicolons splits into no parts and gives null.
     */
    private String analysisPicUrl(String picUri) {
        picUri = picUri.contains("{")?picUri.replace("{", ""):picUri;
        picUri = picUri.contains("}")?picUri.replace("}", ""):picUri;
        String[] str=picUri.split(";");
        if(str!=null&&str.length>0){
            String s= str[0];
            picUri=s.substring(s.indexOf('|')+1,s.length());
            PrinofenLog.d("UserLogic", "picUri"+" =======截取之后的======== "+picUri);
            return picUri;
        }
        return null;
    }

    private void doUpdatePgMemberLocalName(int uri, String localName) {
		ContentValues values = new ContentValues();
		Cursor cursor = null;
        try {
    		String nickName = "";
            String[] projection = {
    			"pgroup_nickname",
    			"prinofen_nickname",
    			"uri"
    		};
    		cursor = mService.getContentResolver().query(ProviderUris.groupMemberUri, projection, "user_id=?",
    				new String[] { String.valueOf(uri) }, null);
			while(cursor != null && cursor.moveToNext()){
				String partName = cursor.getString(cursor.getColumnIndex("pgroup_nickname"));
				String conName = cursor.getString(cursor.getColumnIndex("prinofen_nickname"));
				String phoneNum = cursor.getString(cursor.getColumnIndex("uri"));
						values.put("local_name", localName);
						// Name precedence: local name, then group nickname, then Prinofen nickname.
						if(!TextUtils.isEmpty(localName)){
	
							nickName = localName;
					
						}else if(!TextUtils.isEmpty(partName)) {
	
							nickName = partName;
					
						}else if(!TextUtils.isEmpty(localName)){
	
							nickName = localName;
					
						}else if(!TextUtils.isEmpty(conName)){
					
							nickName = conName;
					
						}else if(!TextUtils.isEmpty(NetworkUtil.extractNumber(phoneNum))){
						
							nickName = conName;
						}
					// The same values object is reused for every row, so the update writes
					// whatever the last row read produced. It applies to every member row with
					// this user_id.
					String[] names = { "sort_key" };
					values.put("sort_key", nickName);

					PrinofenProvider.applyDefaults(values, names);

		}
		} catch (Exception e) {
			PrinofenLog.e("UserLogic", "e.getMessage()=" + e.getMessage());
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		/** 更新 */

		mService.getContentResolver().update(ProviderUris.groupMemberUri, values, "user_id = ?" , new String[]{String.valueOf(uri)});
		mService.getContentResolver().notifyChange(ProviderUris.groupMemberUri, null);
    }

    
    
    /**
     * 查到二维码url
     */
    private void dofindQRUrl(final Intent intent) {
		// Type 0 reads the current user's row, 1 a group by uri, 2 a public platform by open_sid.
		// Any other type leaves the URL null.
		int uriType = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 0);
		String id = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID");
		
		String pic_url = null;
		Cursor cursor = null;
		switch (uriType) {
			case 0:
				try {
					cursor = mService.getContentResolver().query(
							ProviderUris.userUri,
							null,
							"_id=?",
							new String[] { mService.getAppConfigValue(-1)+"" },
							null);
					if (cursor != null && cursor.moveToFirst()) {
						pic_url = cursor.getString(cursor.getColumnIndex("qr_url"));
					}
				} catch (Exception e) {
					pic_url = null;
				}finally{
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				
				break;

			case 1:
				try {
					cursor = mService.getContentResolver().query(
							ProviderUris.pgGroupUri,
							null,
							"uri=?",
							new String[] { id+"" },
							null);
					if (cursor != null && cursor.moveToFirst()) {
						pic_url = cursor.getString(cursor.getColumnIndex("qr_url"));
					}
				} catch (Exception e) {
					pic_url = null;
				}finally{
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				
				break;
			case 2:
				try {
					cursor = mService.getContentResolver().query(
							ProviderUris.publicPlatformUri,
							null,
							"open_sid=?",
							new String[] { id+"" },
							null);
					if (cursor != null && cursor.moveToFirst()) {
						pic_url = cursor.getString(cursor.getColumnIndex("qr_url"));
					}
				} catch (Exception e) {
					pic_url = null;
				}finally{
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				
				break;

		}
		// The intent is always broadcast back. The URL is null when no row matched or the query
		// threw.
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL", pic_url);
		mService.sendBroadcast(intent);
    }

    public void upDataContactGroudInfo(final Intent intent){

        int buddyid=intent.getIntExtra("buddyid", -1);
        String buddyName =intent.getStringExtra("buddyName");

        // -1 is the default when the extra is missing; no request is sent and no broadcast
        // follows.
        if(buddyid == -1){

            return;
        }
        SetBuddyListInfoV5ReqArgs args=new SetBuddyListInfoV5ReqArgs();
        args.setBuddyId(buddyid);
        args.setBuddyName(buddyName);

        SocketRequest request = new SocketRequest<SetBuddyListInfoV5ReqArgs>(
                args,  new SocketResponseListener<SetBuddyListInfoV5RspArgs>() {
                   
            @Override
            public void onSocketResponse(boolean isServerResponse,
                    SetBuddyListInfoV5RspArgs rspArgs, int nativeStatusCode) {
                PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse+"--rspArgs.getStatusCode()"+rspArgs.getStatusCode());

                // A broadcast is sent only for server responses, so the status code below is
                // always the server's.
                if(isServerResponse ==true){

                    if(200 ==rspArgs.getStatusCode()){

                        // The local group is renamed with the id and name from the response, not
                        // from the request.
                        int buddyId = rspArgs.getBuddyId();

                        String buddyName =rspArgs.getBuddyName();
                        
                        ContentResolver cr = mService.getContentResolver();
                        // 更新联系人分组名称
                        ContentValues values = new ContentValues();
                        values.put("group_name", buddyName);
                        cr.update(ProviderUris.contactGroupUri, values,"group_id=?",
                                new String[] { String.valueOf(buddyId) });
                    }
                    int rspStatusCode = isServerResponse ? rspArgs.getStatusCode()
                            : nativeStatusCode;
                    PrinofenLog.e("UserLogic", "@ isServerResponse Code = \t" + isServerResponse);
                    PrinofenLog.e("UserLogic", "@ nativeStatusCode Code = \t" + nativeStatusCode);
                    PrinofenLog.e("UserLogic", "@ doInviteOnlineUser Code = \t" + rspStatusCode);
                    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspStatusCode);
                    mService.sendBroadcast(intent);

                }
            }
        });
        request.setTimeout(30000L);
        mService.sendRequest(request);

    }
    public static void getImage4Rom(Context context, String path, String need, ImageLoadingListener2 listener) {
        File publicDir = PrinofenConfig.getPublicDir(PrinofenConfig.PORTRAIT_DIR);

        // The portrait host comes from the per-account "portrait-url" config with the portrait
        // page path appended.
        String host = ConfigReader.getString(context,
                Account2.getLoginName(), "portrait-url", null)
                + "hds/GetPortrait.aspx?";
        String url = PrinofenConfig.buildRequestUrl(host, path, need);

        ImageDisplayOptions options = new ImageDisplayOptions();

        options.key = publicDir.getAbsolutePath();
        options.url = host + path;
        options.path = path;
        options.tag = need;

        options.listener = listener;
        // The weak reference holds no view, so the result reaches the caller only through the
        // listener.
        ImageDisplayer.startLoad(context, url, new WeakReference<View>(null),
                options);
    }

    /**
     *创建短消息模板请求
     */
    public void createSmsTemplate(final Intent intent){

        int templateId =intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);
        String templateName =intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME");
        String templateContent =intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT");

        CreateSmsTemplateV5Req req=new CreateSmsTemplateV5Req();
        req.setTemplateId(templateId);
        req.setTemplateName(templateName);
        req.setTemplateContent(templateContent);

        SocketRequest request = new SocketRequest<CreateSmsTemplateV5Req>(
                req, new SocketResponseListener<CreateSmsTemplateV5Rsp>() {

                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            CreateSmsTemplateV5Rsp rspArgs, int nativeStatusCode) {
                        if(isServerResponse ==true){
                            PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse+"--rspArgs.getStatusCode()"+rspArgs.getStatusCode());

                            if(200 ==rspArgs.getStatusCode()){
                                
                                long version = rspArgs.getVersion();
                                PrinofenLog.d("smsTemplateVersion", "smsTemplateVersion"+ "--createSmsTemplate"+"--"+version);
                                // The version from the server goes into the intent, and the
                                // template id is reset to 0. This makes the list call below a full
                                // pull that replaces the owner's stored templates.
                                intent.putExtra("SMS_VERSION", version);
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);
                                getSmsTemplateList(intent);
                            }

                        }
                        int rspStatusCode = isServerResponse ? rspArgs.getStatusCode()
                                : nativeStatusCode;
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspStatusCode);
                        // This broadcast also runs after a failure; the status comes from the
                        // server or from the native code.
                        mService.sendBroadcast(intent);

                    }
        });
        request.setTimeout(30000L);
        mService.sendRequest(request);

    }
    /**
     *删除短消息模板请求
     */
    public void deleteSmsTemplate(final Intent intent){

        final int templateId =intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);

        PrinofenLog.d("UserLogic", "templateId="+templateId);
        // An id of 0 sends no request and no broadcast.
        if(templateId != 0){

            DeleteSmsTemplateV5Req req=new DeleteSmsTemplateV5Req();
            req.setTemplateId(templateId);
            SocketRequest request = new SocketRequest<DeleteSmsTemplateV5Req>(
                    req, new SocketResponseListener<DeleteSmsTemplateV5Rsq>() {
                       

                        @Override
                        public void onSocketResponse(boolean isServerResponse,
                                DeleteSmsTemplateV5Rsq rsq, int nativeStatusCode) {

                            if(isServerResponse ==true){
                                PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse+"--rspArgs.getStatusCode()"+rsq.getStatusCode());

                                if(200 ==rsq.getStatusCode()){


                                    // The local row is removed only after the server returns 200.
                                    // The new version is put in the intent but not stored here.
                                    mService.getContentResolver().delete(ProviderUris.templateUri, "template_id=?",
                                            new String[] {templateId+"" });
                                    long version = rsq.getVersion();
                                    PrinofenLog.d("smsTemplateVersion", "smsTemplateVersion"+ "--delete"+"--"+version);
                                    intent.putExtra("SMS_VERSION", version);
                                }

                            }

                            int rspStatusCode = isServerResponse ? rsq.getStatusCode()
                                    : nativeStatusCode;
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspStatusCode);
                            mService.sendBroadcast(intent);

                        }
            });
            request.setTimeout(30000L);
            mService.sendRequest(request);
        }
    }

    /**
     *获取短消息模板列表请求
     */
    public void getSmsTemplateList(final Intent intent) {

        final int templateId =intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", 0);

        long newSMSversion =intent.getLongExtra("SMS_VERSION", -1);

        long oldSMSversion =PrinofenConfig.UserShareStore.getLong("SMS_VERSION", -1);

        PrinofenLog.d("UserLogic", "newSMSversion--"+newSMSversion);
        PrinofenLog.d("UserLogic", "oldSMSversion--"+oldSMSversion);

        // The list is fetched only when the version in the intent differs from the stored one. The
        // new version is stored before the request is sent, so a second call with the same version
        // sends nothing and broadcasts nothing.
        if(newSMSversion != oldSMSversion){
            PrinofenConfig.UserShareStore.putLong("SMS_VERSION", newSMSversion);

            GetSmsTemplateListV5ReqArgs req=new GetSmsTemplateListV5ReqArgs();
       final int user_id=mService.getAppConfigValue(-1);
        req.setTemplateId(templateId);

            // A page holds at most 100 templates.
            req.setCount(100);

        SocketRequest request = new SocketRequest<GetSmsTemplateListV5ReqArgs>(
                req,  new SocketResponseListener<GetSmsTemplateListV5RsqArgs>() {
                        
            @Override
                    public void onSocketResponse(boolean isServerResponse,
                            GetSmsTemplateListV5RsqArgs rspArgs, int nativeStatusCode) {
                        PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse);
                        if(isServerResponse ==true){

                        if(200 ==rspArgs.getStatusCode()){
                            PrinofenLog.d("UserLogic", "--isServerResponse="+isServerResponse+"--rspArgs.getStatusCode()"+rspArgs.getStatusCode());
                            // Without a user id this returns before the broadcast, so the caller
                            // gets no status for this response.
                            if(user_id == -1){
                            	return;
                            }
                            List<SmsTemplate> template=rspArgs.getTemplate();

                            ArrayList<ContentProviderOperation> batchOperation = new ArrayList<ContentProviderOperation>();
                            // templateId 为0时拉取全部模板，先删除该用户的旧模板
                            if(templateId == 0){
                            	batchOperation.add(ContentProviderOperation
                                        .newDelete(ProviderUris.templateUri)
                                        .withSelection("ower_id="+String.valueOf(user_id), null)
                                        .build());
                            }
                            upOrSaveTemplate(template,batchOperation,user_id);
                            // Batch failures are only logged; the broadcast below still goes out
                            // with the server's status code.
                            try {
                                mService.getContentResolver().applyBatch("cn.com.prinofen.provider",
                                		batchOperation);
                            } catch (RemoteException e) {
                                PrinofenLog.e("--zyc--getContactList--", e.toString());
                            } catch (OperationApplicationException e) {
                                PrinofenLog.e("--zyc--getContactList--", e.toString());
                            }
                       
                            /**
                             * 标识为2时需要继续拉取数据
                             */
                            PrinofenLog.e("UserLogic", "upOrSaveTemplate------rspArgs.getUnPullFlag()="+rspArgs.getUnPullFlag());
                            // Flag 2 calls this method again with the same intent, using the end
                            // template id as the new starting id.
                            if(rspArgs.getUnPullFlag() == 2){
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_ID", rspArgs.getEndTemplateId());
                                getSmsTemplateList(intent);
                            }
                        }
                    }
                        int rspStatusCode = isServerResponse ? rspArgs.getStatusCode()
                                : nativeStatusCode;
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspStatusCode);
                        mService.sendBroadcast(intent);

                    }
        });
        request.setTimeout(30000L);
        mService.sendRequest(request);
    }
    }


    /**
     *保存和更新短信模板
     */
    public void upOrSaveTemplate(List<SmsTemplate> template,ArrayList<ContentProviderOperation> batchOperation, int user_id){

        if(template!=null&&template.size()!=0){
        	String ower_id = String.valueOf(user_id);
            int templateid=0;
            String templateid2 =  getTemplateIdStr(template); 
        	PrinofenLog.d("--zyc--getContactList--", templateid2);
            // The delete of these ids for this owner comes before the inserts in the same batch,
            // so a template already stored is replaced rather than duplicated. A null or empty
            // list adds no operations.
            batchOperation.add(ContentProviderOperation
                    .newDelete(ProviderUris.templateUri)
                    .withSelection("template_id in " + templateid2+" and " + "ower_id=?", new String[] { ower_id} )
                    .build());
            for(SmsTemplate temp:template){

                ContentValues values=new ContentValues();
                int tempId=temp.getTemplateId();
                //保存templateid 最大的一个
                if(tempId>templateid){
                	templateid=tempId;
                }
                values.put("template_id", temp.getTemplateId());
                values.put("template_name", temp.getTemplateName());
                values.put("template_content", temp.getTemplateContent());
                values.put("template_DATE", temp.getCreateDate());
                values.put("ower_id", ower_id);
                batchOperation.add(ContentProviderOperation
                		.newInsert(ProviderUris.templateUri)
                		.withValues(values).build());
                
            }

            PrinofenLog.e("UserLogic", "upOrSaveTemplate------templateid="+templateid);

        }

    }
    /**
     * Builds a quoted SQL IN list. For ids 3 and 7 the result is "('3','7')". For a null or empty
     * list it is "()".
     */
    public String getTemplateIdStr(List<SmsTemplate> template) {
    	StringBuffer templateId = new StringBuffer("(");
        if (null != template && template.size() > 0) {
            for (SmsTemplate linkman : template) {
                templateId.append("'");
                templateId.append(linkman.getTemplateId());
                    templateId.append("',");
            }
            // Removes the trailing comma left by the last item.
            templateId.deleteCharAt(templateId.length()-1);
        }
        return templateId.append(")").toString();
    }
    /**
    *  更新加为好友的系统通知
    * @param userId  待检查的userId
    */
	private void updateAddBuddyMessage(String userId) {
		PrinofenLog.d("UserLogic","updateAddBuddyMessage");
		 ContentResolver cr = mService.getContentResolver();
		 final ContentValues addBuddyMessageValues = new ContentValues();
		 
		 addBuddyMessageValues.put("msg_type",-10);
		 addBuddyMessageValues.put("msg_sender_identifier",userId);
		 addBuddyMessageValues.put("msg_create_time",DateFormat.format("yyyy-MM-dd kk:mm:ss",System.currentTimeMillis()).toString());
		 addBuddyMessageValues.put("msg_operation_type", 1);
		 // Only a pending add-buddy system message from this user with empty content is updated.
		 // If none exists the method returns, and the recent conversation and notification are
		 // left alone.
		 String selection = "msg_type=? AND msg_sender_identifier=? AND msg_content=?";
		 String[] args = {String.valueOf(-10), userId,""};
		 String localName="";
		 Cursor cursor=null;
		 try{
			 cursor=cr.query(ProviderUris.systemMessageUri, null, selection, args, null);//首先检查是否已经存在该用户信息
			 if(cursor!=null&&cursor.moveToFirst()){//已经存在。
				PrinofenLog.d("UserLogic","cursor is not null");
				localName = cursor.getString(cursor.getColumnIndex("msg_title"));
				PrinofenLog.d("UserLogic","localName:"+localName);
				// When the message has no title, the display name is looked up by numeric id. A
				// non-numeric userId makes parseInt throw, which the catch below absorbs.
				if(TextUtils.isEmpty(localName)){//姓名字段为空。
					PrinofenLog.d("UserLogic","localName-->isEmpty");
					localName = NetworkUtil.getDisplayName(mService, Integer.parseInt(userId));
				}
				addBuddyMessageValues.put("msg_content", localName);
				cr.update(ProviderUris.systemMessageUri, addBuddyMessageValues, selection, args);
			 }else{
				 // 不存在时不做处理
				 return;
			 }
		 }catch(Exception e){
			 // 查询失败时仍然更新最近会话
		 }finally{
			 if(cursor!=null&&!cursor.isClosed()){
				 cursor.close();
				 cursor=null;
			 }
		 }
		 
		
		 // The same values object is cleared and refilled for the recent-conversation row.
		 addBuddyMessageValues.clear();//更新最近会话中的加好友通知
		 
		 addBuddyMessageValues.put("message_category",7);
		 addBuddyMessageValues.put("message_type", -10);
		 addBuddyMessageValues.put("last_active_date",DateFormat.format("yyyy-MM-dd kk:mm:ss",System.currentTimeMillis()).toString());
		 // The sort key is the current time in milliseconds, so this conversation sorts as the
		 // newest.
		 addBuddyMessageValues.put("send_sort_key", System.currentTimeMillis());
		 addBuddyMessageValues.put("content", localName);
		 
		 addBuddyMessageValues.put("sender_nickname", localName);
		 PrinofenLog.d("UserLogic","RecentConversationColumns-->localName:"+localName);
		 // All add-buddy notices share this one target, so they land in one conversation entry.
		 addBuddyMessageValues.put("target", "system_apply_target");
		 
		 storeOrUpdateRecentConversation(addBuddyMessageValues,-1);
		 PrinofenLog.d("UserLogic","updateAddBuddyMessage-->ACTION_NEWMESSAGE_NOTIFY");
		 
		 Intent intent=new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		 intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", userId);
		 intent.putExtra("message_category", 7);
		 intent.putExtra("message_type", -10);
		 intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
		 
		 mService.sendBroadcast(intent);
	}

}
