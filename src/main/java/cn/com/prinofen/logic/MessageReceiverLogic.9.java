package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.group.DGShareContentFile;
import cn.com.prinofen.protobuf.group.DGShareContentThumb;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageReceiverLogic extends BaseLogic {

	private final PrinofenService mService;

	/**
	 * 图片消息持有类 负责数据库操作
	 */
	private class PicMessageHolder {

		/**
		 * Parts received so far for each key, kept until the key is handled in one pass.
		 */
		Map<String, List<Object>> mContent = new HashMap<String, List<Object>>();

		/**
		 * 类：常用内容消息体 包含图片消息体
		 * 
		 * 检测是否包含分割包，缩略图包，正文包 return：boolean true, if contain 包含, else not
		 * 
		 * @param list
		 */
		private boolean isCommonContent(List<Object> list) {
			boolean haveThumb = false;
			boolean haveFile = false;
			boolean haveMd5 = false;
			Iterator<Object> it = list.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof MsgSpliter.SpliteMsg) {
					haveMd5 = true;
				} else if (obj instanceof PGShareContentThumb
						|| obj instanceof DGShareContentThumb) {
					haveThumb = true;
				} else if (obj instanceof PGShareContentFile
						|| obj instanceof DGShareContentFile) {
					haveFile = true;
				}
			}
			// True only when all three kinds are present; extra or repeated parts of other types
			// do not count.
			return !(!haveMd5 || !haveThumb || !haveFile);
		}

		/**
		 * Accepts a name only if it resolves to a direct child of the image directory. Names
		 * containing ".." or a path separator resolve elsewhere and are rejected, so the write
		 * below cannot leave that directory.
		 */
		private boolean isInImageDir(String name) {
			if (TextUtils.isEmpty(name)) {
				return false;
			}
			try {
				File dir = new File(PrinofenConfig
						.getPublicDir(PrinofenConfig.messageImageDir), ".")
						.getCanonicalFile();
				File target = new File(PrinofenConfig
						.getPublicDir(PrinofenConfig.messageImageDir), name)
						.getCanonicalFile();
				return dir.equals(target.getParentFile());
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * 消息体信息写到数据库中
		 * 
		 * @param list
		 * @param key
		 */
		private void handleMessageBody(List<Object> list, String key) {
			ContentResolver resolver = mService.getContentResolver();
			ContentValues values = new ContentValues();
			String file_md5 = null;
			String url = null;
			String size = null;
			String filename = null;

			// Takes the key's ids out of the map, so after this call hasConversationId(key) is
			// false. Callers must check hasConversationId first or this throws on null.
			String id = mIdMap.remove(key).toString();
			// Turns the set's text form into an SQL list. For example, [12, 34] becomes "12, 34",
			// which is used in "conversation_id in(12, 34)".
			id = id.substring(1, id.length() - 1);
			String thumb = null;
			String data = null;
			List<Object> listChange = list;

			// Every recognised part is removed as it is handled. Decrementing i keeps the loop on
			// the element that shifted into the removed slot.
			for (int i = 0; i < listChange.size(); i++) {
				Object obj = listChange.get(i);
				if (obj instanceof MsgSpliter.SpliteMsg) {
					MsgSpliter.SpliteMsg spliteMsg = (MsgSpliter.SpliteMsg) obj;
					PrinofenLog.log("picture", "spliteMsg.content = "
							+ spliteMsg.content);
					// The file_md5 column receives the path of the key's file in the image
					// directory, not the split content.
					file_md5 = new File(
							PrinofenConfig
									.getPublicDir(PrinofenConfig.messageImageDir),
							key).getPath();
					values.put("file_md5", file_md5);
					listChange.remove(obj);
					i--;
				} else if (obj instanceof PGShareContentThumb
						|| obj instanceof DGShareContentThumb) {
					if (obj instanceof PGShareContentThumb) {
						data = ((PGShareContentThumb) obj).getData();
						filename = ((PGShareContentThumb) obj).getFilename();
						if (!TextUtils.isEmpty(filename)) {
							filename = filename.toLowerCase();
						}
						thumb = ((PGShareContentThumb) obj).getThumb();
					} else {
						data = ((DGShareContentThumb) obj).getData();
						filename = ((DGShareContentThumb) obj).getFilename();
						if (!TextUtils.isEmpty(filename)) {
							filename = filename.toLowerCase();
						}
						thumb = ((DGShareContentThumb) obj).getThumb();
					}
					// The key is compared with the lower-cased file name, so keys are expected in
					// lower case. The image is written only on a match and only inside the image
					// directory.
					if (key.equals(filename) && isInImageDir(filename)) {
						File file = new File(PrinofenConfig
								.getPublicDir(PrinofenConfig.messageImageDir),
								filename);
						boolean success = FileUtils2.writeFile(file,
								Base64.decode(data, Base64.DEFAULT), true);
						if (success) {
							ContentValues pictureValues = new ContentValues();
							pictureValues.put("content",
									file.getAbsolutePath());
							// Rewrites message rows whose content still holds the relative path,
							// so they point to the absolute path of the written file.
							resolver.update(ProviderUris.messageUri,
									pictureValues, "content=?",
									new String[] { file.getPath() });
							// A thumb value of "false" marks a full picture, whose file becomes
							// the rich text save_path.
							if ("false".equals(thumb)) {
								PrinofenLog.log("picture",
										"thumb.getThumb() = is thumb");
								values.put("save_path",
										file.getAbsolutePath());
							}
						}

					}
					listChange.remove(obj);
					i--;
				} else if (obj instanceof PGShareContentFile
						|| obj instanceof DGShareContentFile) {
					if (obj instanceof PGShareContentFile) {
						url = ((PGShareContentFile) obj).getUrl();
						filename = ((PGShareContentFile) obj).getFilename();
						size = ((PGShareContentFile) obj).getFilesize();
					} else {
						url = ((DGShareContentFile) obj).getUrl();
						filename = ((DGShareContentFile) obj).getFilename();
						size = ((DGShareContentFile) obj).getFilesize();
					}
					// Only the file name is lower-cased before comparing; url and size are stored
					// only when it matches the key.
					if (key.equals(filename.toLowerCase())) {
						values.put("url", url);
						values.put("size", size);
					}
					listChange.remove(obj);
					i--;
				}
			}
			// When no full picture arrived in this batch, reuses the save_path of an earlier rich
			// text row with the same file_md5, but only if that file still exists.
			if (!TextUtils.isEmpty(file_md5)) {
				if (TextUtils.isEmpty(values.getAsString("save_path"))) {
					Cursor cursor = null;
					try {
						cursor = mService.getContentResolver().query(
								ProviderUris.richTextMessageUri, null,
								"file_md5 = ?",
								new String[] { file_md5 }, null);
						if (cursor != null && cursor.moveToFirst()) {
							String savePath = cursor.getString(cursor
									.getColumnIndex("save_path"));
							PrinofenLog.log("MsgReceiverLogic",
									"handleMessageBody -- savePath === "
											+ savePath);
							if (!TextUtils.isEmpty(savePath)
									&& new File(savePath).exists()) {
								values.put("save_path", savePath);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}
			}
			resolver.update(ProviderUris.richTextMessageUri, values,
					"conversation_id in(" + id + ")", null);
		}

		/**
		 * Same steps as handleMessageBody, except the message row update also sets
		 * SHOULD_NOTIFY_UI to false.
		 */
		private void handleRoamingMsgBody(List<Object> list, String key) {
			ContentResolver resolver = mService.getContentResolver();
			ContentValues values = new ContentValues();
			String file_md5 = null;
			String url = null;
			String size = null;
			String filename = null;

			String id = mIdMap.remove(key).toString();
			id = id.substring(1, id.length() - 1);
			String thumb = null;
			String data = null;
			List<Object> listChange = list;

			for (int i = 0; i < listChange.size(); i++) {
				Object obj = listChange.get(i);
				if (obj instanceof MsgSpliter.SpliteMsg) {
					MsgSpliter.SpliteMsg spliteMsg = (MsgSpliter.SpliteMsg) obj;
					PrinofenLog.log("picture", "spliteMsg.content = "
							+ spliteMsg.content);
					file_md5 = new File(
							PrinofenConfig
									.getPublicDir(PrinofenConfig.messageImageDir),
							key).getPath();
					values.put("file_md5", file_md5);
					listChange.remove(obj);
					i--;
				} else if (obj instanceof PGShareContentThumb
						|| obj instanceof DGShareContentThumb) {
					if (obj instanceof PGShareContentThumb) {
						data = ((PGShareContentThumb) obj).getData();
						filename = ((PGShareContentThumb) obj).getFilename();
						if (!TextUtils.isEmpty(filename)) {
							filename = filename.toLowerCase();
						}
						thumb = ((PGShareContentThumb) obj).getThumb();
					} else {
						data = ((DGShareContentThumb) obj).getData();
						filename = ((DGShareContentThumb) obj).getFilename();
						if (!TextUtils.isEmpty(filename)) {
							filename = filename.toLowerCase();
						}
						thumb = ((DGShareContentThumb) obj).getThumb();
					}
					if (key.equals(filename) && isInImageDir(filename)) {
						File file = new File(PrinofenConfig
								.getPublicDir(PrinofenConfig.messageImageDir),
								filename);
						boolean success = FileUtils2.writeFile(file,
								Base64.decode(data, Base64.DEFAULT), true);
						if (success) {
							ContentValues pictureValues = new ContentValues();
							pictureValues.put("content",
									file.getAbsolutePath());
							pictureValues.put("SHOULD_NOTIFY_UI", false);
							resolver.update(ProviderUris.messageUri,
									pictureValues, "content=?",
									new String[] { file.getPath() });
							if ("false".equals(thumb)) {
								PrinofenLog.log("picture",
										"thumb.getThumb() = is thumb");
								values.put("save_path",
										file.getAbsolutePath());
							}
						}

					}
					listChange.remove(obj);
					i--;
				} else if (obj instanceof PGShareContentFile
						|| obj instanceof DGShareContentFile) {
					if (obj instanceof PGShareContentFile) {
						url = ((PGShareContentFile) obj).getUrl();
						filename = ((PGShareContentFile) obj).getFilename();
						size = ((PGShareContentFile) obj).getFilesize();
					} else {
						url = ((DGShareContentFile) obj).getUrl();
						filename = ((DGShareContentFile) obj).getFilename();
						size = ((DGShareContentFile) obj).getFilesize();
					}
					if (key.equals(filename.toLowerCase())) {
						values.put("url", url);
						values.put("size", size);
					}
					listChange.remove(obj);
					i--;
				}
			}
			if (!TextUtils.isEmpty(file_md5)) {
				if (TextUtils.isEmpty(values.getAsString("save_path"))) {
					Cursor cursor = null;
					try {
						cursor = mService.getContentResolver().query(
								ProviderUris.richTextMessageUri, null,
								"file_md5 = ?",
								new String[] { file_md5 }, null);
						if (cursor != null && cursor.moveToFirst()) {
							String savePath = cursor.getString(cursor
									.getColumnIndex("save_path"));
							PrinofenLog.log("MsgReceiverLogic",
									"handleMessageBody -- savePath === "
											+ savePath);
							if (!TextUtils.isEmpty(savePath)
									&& new File(savePath).exists()) {
								values.put("save_path", savePath);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}
			}
			resolver.update(ProviderUris.richTextMessageUri, values,
					"conversation_id in(" + id + ")", null);
		}


		Map<String, Set<Long>> mIdMap = new HashMap<String, Set<Long>>();

		/**
		 * Ids are kept in a set, so a repeated id for the same key is stored once.
		 */
		public void setConversationId(String key, long id) {
			Set<Long> set = mIdMap.get(key);
			if (set == null) {
				set = new HashSet<Long>();
				mIdMap.put(key, set);
			}
			set.add(id);
		}

		public boolean hasConversationId(String key) {
			return mIdMap.containsKey(key);
		}

		public void addMessageBody(String key, Object content) {
			List<Object> list = mContent.get(key);
			if (list == null) {
				list = new ArrayList<Object>();
				mContent.put(key, list);
			}
			list.add(content);
			// Nothing is written until at least three parts have arrived and a conversation id is
			// known. Until then parts keep accumulating, and every later part repeats this check.
			if (list.size() >= 3) {
				if (hasConversationId(key)) {
					PrinofenLog.log("picture",
							"final deel the picture to rich message DB");
					boolean isCommonContent = isCommonContent(list);
					if (isCommonContent) {
						handleMessageBody(list, key);
						// need move the list to DB by RichTextMessage
						list.clear();
						mContent.remove(key);
						return;
					} else {
						PrinofenLog.log("picture",
								"can not contain 123 so return;");
						return;
					}
				}
			}
		}

		private void addRoamingMessageBody(String key, Object content) {
			List<Object> list = mContent.get(key);
			if (list == null) {
				list = new ArrayList<Object>();
				mContent.put(key, list);
			}
			list.add(content);
			if (list.size() >= 3) {
				if (hasConversationId(key)) {
					PrinofenLog.log("picture",
							"final deel the picture to rich message DB");
					boolean isCommonContent = isCommonContent(list);
					if (isCommonContent) {
						handleRoamingMsgBody(list, key);
						// need move the list to DB by RichTextMessage
						list.clear();
						mContent.remove(key);
						return;
					} else {
						PrinofenLog.log("picture",
								"can not contain 123 so return;");
						return;
					}
				}
			}
		}

	}

}
