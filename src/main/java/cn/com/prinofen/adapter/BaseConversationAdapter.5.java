package cn.com.prinofen.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.store.UserShareStore;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.widget.AbsListView;
import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：chat界面消息列表适配器
 */
public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AbsListView.OnScrollListener
{
	
    public final BaseConversationUiActivity mBaseActivity;
	
	/**
	 * 是否是云盘空间
	 */
	public boolean isCloudRecord;
    
	/**
     * 批量转发的全部消息
     */
    public List<Intent> batchForwardList;
    
    /**
     * 包含动态表情的消息
     */
    private List<Long> dynamicPicList;
    
    /**
     * 不能批量转发的消息
     */
    private List<Long> cantBatchForward;
    
    /**
     * 包含文件消息flag，会话不包含文件消息显示为true
     */
    private boolean isCantContainsFileContent;
    
    /**
     * 包含文件消息flag，群组不包含文件消息显示为true
     */
    private boolean isCantContainsGroupFileContent;

	/**
	 * 添加批量转发信息
	 * @param messageId 消息id
	 */
	private boolean addBatchForwardMessage(long messageId)
	{
        // Without the message view URI nothing is queried or added, but the method still reports
        // success.
        if (StoreUris.messageViewUri == null)
        {
            return true;
        }
        Cursor cursor = null;
        try
        {
            cursor = mBaseActivity.getContentResolver().query(StoreUris.messageUri, null, "_id= " + messageId, null, null);
            while (cursor != null && cursor.moveToNext())
            {
            	String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
                String sendFlag = cursor.getString(cursor.getColumnIndex("send_flag"));
                int sendStatus = cursor.getInt(cursor.getColumnIndex("send_status"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String msgContent = FontManager.removeFont(content, FontManager.FONT_PATTERN);
                String msgMD5Id = cursor.getString(cursor.getColumnIndex("message_md5_id"));
                String formatContent = cursor.getString(cursor.getColumnIndex("formated_content"));
                // Type 21 cards are re-sent as a type 17 "text/outcard" message with id -1L, and
                // continue keeps them out of the branches below. An empty parse result makes
                // get(0) throw, which ends the loop through the catch.
                if (messageType == 21)
                {
                    String msgCard = formatContent;
                    CardMessage cardMessage = (CardMessage) MessageObjectUtil.parseMessageObjects(msgCard).get(0);
                    if (cardMessage != null)
                    {
                        String outCardContent = MessageObjectUtil.buildMessageObject("OUT_CARD", cardMessage.getName(),
                        		cardMessage.getId(), cardMessage.getDetail(), "公众好友", cardMessage.getText(), "",
                                "");
                        Intent intent = getTranspondIntent(outCardContent, 
                        		outCardContent, 17, "text/outcard",
                        		false, -1L);
                        batchForwardList.add(intent);
                    }
                    continue;
                }
                if ((messageType == 1 || messageType == 6 || messageType == 35)
                        && ("text/plain".equals(contentType) || "text/sms".equals(contentType) || "text/html-fragment".equals(contentType) || "info/newemail".equals(contentType))
                        && TextUtils.isEmpty(msgMD5Id))
                {
                    // An empty formatted content falls back to the raw content, so the intent
                    // never carries an empty body when content exists.
                    if (TextUtils.isEmpty(formatContent))
                    {
                        formatContent = content;
                    }
                    // A type 35 card keeps only its text, wrapped in a font tag, and is then
                    // forwarded as plain type 1 text.
                    if (messageType == 35)
                    {
                        String msgCardContent = formatContent;
                        msgContent = ((CardMessage) MessageObjectUtil.parseMessageObjects(msgCardContent).get(0)).getText();
                        formatContent = "<font>" + msgContent + "</font>";
                        content = formatContent;
                        messageType = 1;
                        contentType = "text/plain";
                    }
                    Intent intent = getTranspondIntent(content, formatContent
                    		, messageType, contentType, false, messageId);
                    // && binds before ||, so type 1 always gets the font, while type 23 gets it
                    // only when the font is supported.
                    if (messageType == 1 
                    		|| messageType == 23 && FontManager.isFontSupported(content))
                    {
                        // The user's chosen font (setting 0 when unset) replaces whatever font the
                        // original message had, in both the content and the formatted content.
                        String zhContent = FontManager.setFont(FontManager.getFont(
                        		UserShareStore.getInt("conversation_fonts", 0)), msgContent);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", zhContent);
                        
                        String formatStr  = FontManager.removeFont(formatContent, FontManager.FONT_PATTERN);
                        String enContent = FontManager.setFont(FontManager.getFont(
                        		UserShareStore.getInt("conversation_fonts", 0)), formatStr);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", enContent);
                        
                    }
                    batchForwardList.add(intent);
                }
                else if ("text/pic".equals(contentType))
                {
                    // A file is marked as attached only for send flag "0" with send status 2 or 3.
                    boolean hasFile = "0".equals(sendFlag) 
                        && (3 == sendStatus || 2 == sendStatus);
                    
                    Intent intent = getTranspondIntent(content, formatContent, 
                    		messageType, contentType, hasFile, messageId);
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", content);
                    batchForwardList.add(intent);
                }
                else if ("text/mixpictext".equals(contentType))
                {
                    ArrayList<MsgSpliter.SpliteMsg> msgList;
                    boolean canContain = false;
                    // A non-picture segment with an MD5 id marks the message as holding a dynamic
                    // picture. Such messages are not forwarded and go to dynamicPicList instead.
                    if (!TextUtils.isEmpty(formatContent))
                    {
                        msgList = MsgSpliter.spliteMessage(formatContent, mContext);
                        if (msgList != null && msgList.size() > 0)
                        {
                            for (MsgSpliter.SpliteMsg msg : msgList)
                            {
                                if (msg.isPicture)
                                {
                                    continue;
                                }
                                else if (!TextUtils.isEmpty(msg.MD5id))
                                {
                                    canContain = true;
                                }
                            }
                        }
                    }
                    if (!canContain)
                    {
                        boolean hasFile = "0".equals(sendFlag)
                            && (3 == sendStatus || 2 == sendStatus);
                        Intent intent = getTranspondIntent(content, formatContent, messageType, contentType, hasFile, messageId);
                        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", content);
                        batchForwardList.add(intent);
                    }
                    else
                    {
                        // Each id is recorded once even if the same message is checked again.
                        if (!dynamicPicList.contains(messageId))
                        {
                            dynamicPicList.add(messageId);
                        }
                    }
                }
                else if (isAllowTranspond(contentType))
                {
                    // Besides the send flag and status, hasFile also requires one of the file
                    // message types 11, 12, 25 or 26.
                    boolean hasFile = "0".equals(sendFlag) 
                        && (3 == sendStatus || 2 == sendStatus)
                        && (messageType == 11 
                        || messageType == 12 
                        || messageType == 25
                        || messageType == 26);
                    //转义xml中的&
                    if ((messageType == 25 || messageType == 26))
                    {
                        // A null formatted content throws here, and through the catch it ends the
                        // loop without adding this message.
                        formatContent = formatContent.replaceAll("&", "&amp;");
                        // Finding a type 25 or 26 file message clears the flag that marks the
                        // conversation as having no file messages.
                        isCantContainsFileContent = false;
                    }

                    Intent intent = getTranspondIntent(content, formatContent, messageType, contentType, hasFile, messageId);
                    batchForwardList.add(intent);
                    // When forwarding a cloud record, the loop stops after the first forwardable
                    // row.
                    if(isCloudRecord)//云盘转发到此结束
                    {
                    	break;
                    }
                    
                }
                else
                {
                    // Only in activity type 4 do file messages clear the group flag.
                    if (mBaseActivity.mTypeOfActivity == 4 && (messageType == 25 || messageType == 26))
                    {
                        isCantContainsGroupFileContent=false;
                    }
                    // Each id is recorded once, so repeated calls don't duplicate entries in the
                    // list of messages that can't be forwarded.
                    if (!cantBatchForward.contains(messageId))
                    {
                        cantBatchForward.add(messageId);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Every path returns true, so the result never tells a caller whether the message was
        // added, skipped or failed.
        return true;
	}

	/**
	 * Builds a card from the first audio row whose content matches. With no match, the name and id
	 * stay "" and the size, time and bitrate become "0". For example, a file_size of 2048 becomes
	 * "2048".
	 */
	private CardMessage getAudioOrVideoMessageObject(String content)
    {
        Cursor mCursor = null;
        CardMessage cardMessage = new CardMessage();
        cardMessage.setContent(content);
        try
        {
            mCursor = mContext.getContentResolver().query(StoreUris.audiosMessageUri, null, "content=?",
                    new String[] { content }, null);
            String fileName = "";
            String fileId = "";
            Long fileSize = 0L;
            long fileTime = 0L;
            int fileBitrate = 0;
            if (mCursor != null && mCursor.moveToFirst())
            {
                fileName = mCursor.getString(mCursor.getColumnIndex("file_name"));
                fileId = mCursor.getString(mCursor.getColumnIndex("file_id"));
                fileSize = mCursor.getLong(mCursor.getColumnIndex("file_size"));
                fileTime = mCursor.getLong(mCursor.getColumnIndex("file_time"));
                fileBitrate = mCursor.getInt(mCursor.getColumnIndex("file_bitrate"));
            }
            cardMessage.setName(fileName);
            cardMessage.setSize(fileSize + "");
            cardMessage.setId(fileId);
            cardMessage.setTime(fileTime + "");
            cardMessage.setBitrate(fileBitrate + "");
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
            }
        }
        return cardMessage;
    }
	
	/**
     * 添加到彩云
     * 
     * @param messageId
     */
    public void addToCaiyun(long messageId)
    {
    	// The cloud-record trace is recorded in addition to the regular trace for the same
    	// activity type. Other activity types record no trace but still upload.
    	switch(mBaseActivity.mTypeOfActivity)
    	{
    	case 2:
    	    if(isCloudRecord)
    	    {
    	    	BehaviorTally.recordTrace(160080064);
    	    }
    	    BehaviorTally.recordTrace(160030028);
    		break;
    	case 3:
    	    if(isCloudRecord)
    	    {
    	    	BehaviorTally.recordTrace(160080079);
    	    }
    	    BehaviorTally.recordTrace(160030076);
    		break;
    	case 4:
    	    if(isCloudRecord)
    	    {
    	    	BehaviorTally.recordTrace(160080073);
    	    }
    	    BehaviorTally.recordTrace(160030054);
    		break;
    	}
    	// The existence check runs two provider queries on the calling thread before the
    	// background work starts.
    	final boolean existMsg = isMsgExisted(messageId);
        addToCaiyunInBackground(messageId, existMsg);
    }
    
    /**
     * 检查消息是否存在彩云空间
     * 
     * @param messageId
     * @return
     */
    private boolean isMsgExisted(long messageId)
    {
        String msgId = null;
        Cursor cursor = null;
        try
        {
            cursor = mBaseActivity.getContentResolver().query(StoreUris.messageUri,
                    new String[] { "msg_id" }, "_id= " + messageId, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Without a msg_id there is nothing to match in the caiyun table, so the message counts as
        // not stored.
        if (msgId != null)
        {
            Cursor mCursor = null;
            try
            {
                mCursor = mBaseActivity.getContentResolver()
                        .query(StoreUris.caiyunMsgUri, null, "msg_oid = ? ", new String[] { msgId }, null);
                if (mCursor != null && mCursor.moveToFirst())
                {
                    String msg_oid = mCursor.getString(mCursor.getColumnIndex("msg_oid"));
                    // Only the first matching row is checked, and it counts only if its msg_oid is
                    // non-null. Any exception also yields false.
                    if (msg_oid != null)
                    {
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (mCursor != null)
                {
                    mCursor.close();
                }
            }
        }
        return false;
    }
}
