package cn.com.prinofen.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.widget.AbsListView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Base for conversation list adapters. It deletes a conversation's stored messages and refreshes
 * the recent-conversation row (MESSAGE_LIST_URI) from whatever messages remain.
 */
public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter implements 
View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AbsListView.OnScrollListener{
    
    public final BaseConversationUiActivity mBaseActivity;
    /**
     * A value of -1 means no deletion is pending. pauseDelUpdateRecentConversation checks it and
     * resets it to -1.
     */
    private long mDelOldId;
    public boolean isCloudRecord = false;
    
    private void moreDleteBulkSMSAllMessage(){
    	final String target = mBaseActivity.getTarget();
    	
    	final ContentResolver cr =  mBaseActivity.getContentResolver();
    	// Conversation data rows are deleted first because the sub-select finds them through the
    	// message table. If the messages were deleted first, the sub-select would match nothing
    	// and the data rows would be left behind.
    	cr.delete(ProviderUris.CONVERSATION_DATA_URI, "conversation_id in (select _id from "
				+ "message"
				+ " where ower_id = "+ mBaseActivity.getUserId(-1) +" and target = ?) ", new String[] { target });
		
    	cr.delete(ProviderUris.MESSAGE_URI, "ower_id =? and target = ? ",
				new String[] { "" + mBaseActivity.getUserId(-1), target });

    	cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
				new String[] { "" + mBaseActivity.getUserId(-1), target });
    }
    
    /**
     * 删除消息：公共帐号
     */
    private void moreDeletePublicFriendAllMessage() {
        
        final String target = mBaseActivity.getTarget();
        if (isCloudRecord) {
            mBaseActivity.getContentResolver().delete(ProviderUris.CLOUD_MESSAGE_URI, 
                    "ower_id =? and target = ? ",
                    new String[] { "" + mBaseActivity.getUserId(-1), target });
        } else {
            final ContentResolver cr =  mBaseActivity.getContentResolver();
			cr.delete(
					ProviderUris.CONVERSATION_DATA_URI,
					"conversation_id in (select _id from "
							+ "message"
							+ " where ower_id = "
							+ mBaseActivity.getUserId(-1)
							+ " and target = ?) ",
					new String[] { target });
		
			cr.delete(ProviderUris.MESSAGE_URI, "ower_id =? and target = ? ",
					new String[] { "" + mBaseActivity.getUserId(-1), target });

			cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
					new String[] { "" + mBaseActivity.getUserId(-1), target });
        }
    }
    
    private void moreDeleteBulkSMSAllMessage(){
    	final ContentResolver cr =  mBaseActivity.getContentResolver();
    	// The selection is null, so every row behind BULK_SMS_URI is deleted, whatever the current
    	// target.
    	cr.delete(ProviderUris.BULK_SMS_URI,null,null);
    }
    
    /**
     * 删除消息：pg群
     */
    private void moreDeletePgGroupAllMessage(){
        final String target = mBaseActivity.getTarget();
        if (isCloudRecord) {
            mBaseActivity.getContentResolver().delete(ProviderUris.CLOUD_MESSAGE_URI, 
                    "ower_id =? and target = ? ",
                    new String[] { "" + mBaseActivity.getUserId(-1), target });
        } else {
            final ContentResolver cr =  mBaseActivity.getContentResolver();
			cr.delete(
					ProviderUris.CONVERSATION_DATA_URI,
					"conversation_id in (select _id from "
							+ "message"
							+ " where ower_id = "
							+ mBaseActivity.getUserId(-1)
							+ " and target = ?) ", new String[] { target });
	
			cr.delete(ProviderUris.MESSAGE_URI, "ower_id =? and target = ? ",
					new String[] { "" + mBaseActivity.getUserId(-1), target });

			cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
					new String[] { "" + mBaseActivity.getUserId(-1), target });
        }
    }
    
    /**
	 * 删除消息：飞信群删除群所有消息
	 */
    private void moreDeleteDiscussgroupAllMessage() {
		
		final String target = mBaseActivity.getTarget();
		if (isCloudRecord) {
		    mBaseActivity.getContentResolver().delete(ProviderUris.CLOUD_MESSAGE_URI, 
		            "ower_id =? and target = ? ",
		            new String[] { "" + mBaseActivity.getUserId(-1), target });
		} else {
		    mBaseActivity.getContentResolver().delete(ProviderUris.MESSAGE_URI, "ower_id =? and target=?",
	                new String[] { "" + mBaseActivity.getUserId(-1), target });
	        mBaseActivity.getContentResolver().delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target=?",
	                new String[] { "" + mBaseActivity.getUserId(-1), target });
		}
	}
	
    /**
     * 删除消息：点对点
     */
	private void moreDeleteConversationAllMessage() {

        final String target = mBaseActivity.getTarget();
        if (isCloudRecord) {
            mBaseActivity.getContentResolver().delete(ProviderUris.CLOUD_MESSAGE_URI, 
                    "ower_id =? and target = ? ",
                    new String[] { "" + mBaseActivity.getUserId(-1), target });
        } else {
            final ContentResolver cr =  mBaseActivity.getContentResolver();
			cr.delete(
					ProviderUris.CONVERSATION_DATA_URI,
					"conversation_id in (select _id from "
							+ "message"
							+ " where ower_id = "
							+ mBaseActivity.getUserId(-1)
							+ " and target = ?) ", new String[] { target });
			
			cr.delete(ProviderUris.MESSAGE_URI, "ower_id =? and target = ? ",
					new String[] { "" + mBaseActivity.getUserId(-1), target });

			cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
					new String[] { "" + mBaseActivity.getUserId(-1), target });
        }
	}
	
	/**
	 * 更新联系人视图最后一条消息
	 * 
	 * @param bPauseFlag
	 *            没有待删除的记录时是否仍然更新
	 * @param subscribeType
	 *            订阅类型，为"6"时总是更新
	 */
	public void pauseDelUpdateRecentConversation(boolean bPauseFlag, String subscribeType) {
		// Without a pending deletion, the update runs only when bPauseFlag is set or subscribeType
		// is "6". Otherwise the pending marker is cleared, so one deletion triggers one refresh.
		if (mDelOldId == -1 && !"6".equals(subscribeType)) {
			if (!bPauseFlag) {
				return;
			}
		} else {
			final long oldId = mDelOldId;
			mDelOldId = -1;
		}
		final String target = mBaseActivity.getTarget();
		// With no target there is no list row to match, so nothing is done.
		if (TextUtils.isEmpty(target)) {
			return;
		}
		final ContentResolver cr = mBaseActivity.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(ProviderUris.CONVERSATION_URI, 
					null,
					"target=? and message_type<>? and message_type<>? ", 
					new String[] { target, "3", "27" }, 
					null);
			// When no messages of this target remain (types 3 and 27 are ignored), the
			// recent-conversation row is removed instead of being updated.
			if ((cursor == null) || (cursor.getCount() == 0)){
				cr.delete(ProviderUris.MESSAGE_LIST_URI, "ower_id =? and target = ?",
						new String[] { "" + mBaseActivity.getUserId(-1), target });
				return;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		try {
			// The Max aggregate makes the query return a single row, whose other columns come from
			// the row holding the largest "require".
			cursor = cr.query(ProviderUris.CONVERSATION_URI, new String[] {
					"Max(" + "require" + ")",
					"formated_content", 
					"rich_message_type",
					"send_flag",
					"sender_nick_name",
					"send_sort_key",
					"message_type", 
					"send_status", "content" },
					"target=? and message_type<>? and " + "message_type<>?", new String[] {
							target, "3",
							"27" }, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				ContentValues cv = new ContentValues();
				String formatContent = cursor.getString(1);
				final String rich_message_type = cursor.getString(2);
				final String send_flag = cursor.getString(3);
				final String send_sort_key = cursor.getString(5);
				final int message_type = cursor.getInt(6);
				final int message_state = cursor.getInt(7);
				final String content = cursor.getString(8);
				// 设置消息状态
				cv.put("message_state", message_state);
				// 设置发送人昵称
				if ("1".equals(send_flag)) {
					cv.put("sender_nickname", cursor.getString(4));
				} else {
					cv.put("sender_nickname", "");
				}
				// 设置消息类型
				if (TextUtils.isEmpty(rich_message_type)) {
					// Types 7, 24, 8 and 26 get their content label from the type chain below, so
					// they are skipped here.
					if (message_type != 7
							&& message_type != 24
							&& message_type != 8
							&& message_type != 26) {
						cv.put("message_type",
								"" + 1);
						if (TextUtils.isEmpty(formatContent)) {
							formatContent = content;
						}
						cv.put("content",
								MsgSpliter.removerAllXmlNode(formatContent));
					}
				} else {
					// Rich type 8 is shown as list type 4. Every rich message has its text cleared
					// from the preview.
					if ((Integer.valueOf(rich_message_type))
							.intValue() == 8) {
						cv.put("message_type", ""
								+ 4);
					} else {
						cv.put("message_type",
								rich_message_type);
					}
					cv.put("content", "");
				}
				// This chain runs after the rich-type mapping and overrides its message_type.
				// Several stored types map to different list types, for example 10 to 12 and 11 to
				// 3.
				if (message_type == 1) {
					cv.put("message_type",
							1);
				} else if (message_type == 9) {
					cv.put("message_type",
							9);
				} else if (message_type == 10) {
					cv.put("message_type",
							12);
				} else if (message_type == 11) {
					cv.put("message_type",
							3);
				} else if (message_type == 12) {
					cv.put("message_type",
							10);
				} else if (message_type == 13) {
					cv.put("message_type",
							11);
				} else if (message_type == 14) {
					cv.put("message_type",
							13);
				} else if (message_type == 15) {
					cv.put("message_type",
							14);
				} else if (message_type == 16) {
					cv.put("message_type",
							15);
				} else if (message_type == 17 || message_type == 33) {
					// 卡片消息
					ArrayList<CardMessage> list = MessageObjectUtil
							.parseCardMessages(formatContent);
					if (list != null && list.size() > 0) {
						list.get(0).getCardDesc();
					}
					cv.put("content", "[卡片]");
					// Type 33 is always shown with message_state 1, replacing the state read
					// above.
					if (message_type == 33) {
						cv.put("message_state", 1);
					}
				} else if (message_type == 18) {
					cv.put("message_type",
							17);
					ArrayList<CardMessage> list = MessageObjectUtil
							.parseCardMessages(formatContent);
					cv.put("content", "[" + list.get(0).getCardNote() 
							+ "]" + ":"
							+ list.get(0).getCardDesc());
				} else if (message_type == 19) {
					cv.put("message_type",
							18);
				} else if (message_type == 20) {
					cv.put("message_type",
							19);
					cv.put("content", "[声音表情]");
				} else if (message_type == 21) {
					cv.put("message_type",
							20);
					ArrayList<CardMessage> list = MessageObjectUtil
							.parseCardMessages(formatContent);
					cv.put("content", list.get(0)
							.getCardDesc());
				} else if (message_type == 22) {
					cv.put("message_type",
							21);
					ArrayList<CardMessage> list = MessageObjectUtil
							.parseCardMessages(formatContent);
					cv.put("content", list.get(0)
							.getCardDesc());
				} else if (7 == message_type) {
					// 视频聊天
					cv.put("content", "[视频聊天]");
					cv.put("message_type",
							7);
				} else if(24==message_type) {
					// 语音聊天
					cv.put("content", "[语音聊天]");
					cv.put("message_type",
							23);
				}else if(8==message_type) {
					// 飞信电话
					cv.put("content", "[飞信电话]");
					cv.put("message_type",
							8);
				}else if (25==message_type) {
					cv.put("content", "[文件]");
					cv.put("message_type",
							25);
				} else if(26 == message_type){
					cv.put("content", "[文件]");
					cv.put("message_type",
							26);
				} else if(28 == message_type) {
					// 名片
					cv.put("content", "[名片]");
					cv.put("message_type",
							28);
				} else if(30 == message_type) {
					// 账单
					cv.put("content", "[账单]");
					cv.put("message_type",
							30);
				} else if (35 == message_type) {					// 企业邮件消息
					String display_content = "";
					ArrayList<CardMessage> list = MessageObjectUtil.parseCardMessageList(
							formatContent, false);
					if (list != null && list.size() > 0) {
						String summary = list.get(0).getCardNote();
						String displayName = list.get(0).getCardName();
						if (TextUtils.isEmpty(summary)) {
							summary = "";
						}
						// Only the part of the note before the first '@' is kept. For example, a
						// note "abc@host" with card name "Report" becomes "abc:Report", which is
						// then XML-unescaped.
						if (summary.contains("@")) {
							int index = summary.indexOf("@");
							summary = summary.substring(0,index);
						}
						if (TextUtils.isEmpty(displayName)) {
							displayName = "";
						}
						if (!TextUtils.isEmpty(summary)) {
							summary=summary+":"+displayName;
							if(!TextUtils.isEmpty(summary))
							display_content = TextCodec.unescapeXml(summary);
						} else {
							// An empty note falls back to the card's own content.
							display_content = list.get(0).getCardContent();
						}
					} else {
						display_content = "[企业邮件消息]";
					}
					cv.put("content", display_content);
					cv.put("message_type",35);
				}
				if ("6".equals(subscribeType)) {
					// For subscribe type "6", an image (type 2) shows a label and the sender
					// nickname, even when send_flag is not "1".
					if (2 == message_type ) {
						cv.put("content", "[图片]");
					    cv.put("sender_nickname", cursor.getString(4));
					}
					cv.put("subscribe_type", subscribeType);
				}
				cv.put("send_sort_key", send_sort_key);
				// Only rows of this target are updated, and only the columns put into cv change.
				cr.update(
					ProviderUris.MESSAGE_LIST_URI,
					cv, 
					"target=?", 
					new String[] { target });
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    private String formatServerDate(String dateStr){
        // The English locale is needed because the pattern uses English day and month names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        long time = -1L;
        try {
            Date date = dateFormat.parse(dateStr);
            time = date.getTime();
            date = null;
        } catch (Exception e) {
            // The fallback format uses the device's default time zone.
            SimpleDateFormat dateFormatChina = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = dateFormatChina.parse(dateStr);
                time = date.getTime();
                date = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // When neither format parses, the current time is used, so the result is always a
        // millisecond count as a string.
        return time == -1 ? (""+System.currentTimeMillis()) : (""+time);
    }
    
    private String getSidFromUri(String uri) {
        // The uri must contain '@' at index 4 or later. The first four characters are dropped. For
        // example, "xxx:12345@host" gives "12345".
        return TextUtils.isEmpty(uri) ? "" : uri.substring(4, uri.indexOf((int) '@'));
    }
    
    protected final String mPortraitUrl;
    /**
     * Maps "_id=<id or uri>" to the portrait triple {uri, image url, crc}.
     */
    private final HashMap<String, String[]> cache;
    
    public String[] getPortraitVersion(boolean contact, String id, String uri) {
        return getPortraitVersion(contact, id, uri, true);
    }
    
    /**
     * On a cache hit, the cached array itself is returned. On a miss, a new array is returned, and
     * a separate copy is cached. When useCache is false, the lookup skips the cache but still
     * overwrites the entry.
     */
    public String[] getPortraitVersion(boolean contact, String id, String uri, boolean useCache) {
        String key = null;
        if (contact) {
            key = "_id=" + id;
        } else {
            key = "_id=" + uri;
        }
        String[] info = null;
        if (useCache) {
            info = cache.get(key);
        }
        if (info == null) {
            // retVal[0]=uri retVal[1]=imageUrl retVal[2]=crc
            String[] retVal = new String[3];
            Cursor cursor = null;
            try {
                if (contact) {
                    String prinofenCallUri = null;
                    // A uri of length 1 counts as absent, and the id is then converted with
                    // getSidFromUri.
                    if (!TextUtils.isEmpty(uri) && uri.length() != 1) {
                        prinofenCallUri = uri;
                    } else {
                        prinofenCallUri = getSidFromUri(id);
                    }
                    cursor = mContext.getContentResolver().query(getSelectTable(), 
                                                                 getProjection(), 
                                                                 getSelection(), 
                                                                 new String[] { String.valueOf(prinofenCallUri) }, 
                                                                 null);
                } else {
                    // When contact is false, the portrait is always the current user's, looked up
                    // by Account2's user id. The passed id is replaced with the stored uri.
                    final String userId = String.valueOf(Account2.getUserId());
                    cursor = mContext.getContentResolver().query(ProviderUris.USER_INFO_URI, 
                                                                 new String[] { "uri", 
                                                                               "portrait_crc" }, 
                                                                 "_id=?", 
                                                                 new String[] { 
                                                                         userId }, 
                                                                 null);
                }
                if ((cursor != null) && (cursor.moveToFirst())) {
                    if (TextUtils.isEmpty(id) || !contact) {
                        id = cursor.getString(0);
                    }
                    final String crc = cursor.getString(1);
                    retVal[2] = crc;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            // These values are built and cached even when the query found nothing. In that case
            // the crc is null, and the url carries "version=null".
            retVal[0] = id;
            // The size is always 96. The crc acts as the version, so a changed crc gives a new
            // url.
            retVal[1] = mPortraitUrl
                    + "Uri="
                    + id
                    + "&Size=" + 96
                    + "&c=" + Account2.getEncodedCredential()
                    + "&version=" + retVal[2];
            String[] cacheInfo = { retVal[0], retVal[1], retVal[2] };
            cache.put(key, cacheInfo);
            return retVal;
        } else {
            return info;
        }
    }
}
