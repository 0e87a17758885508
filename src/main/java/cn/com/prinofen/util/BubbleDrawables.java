/*
 * Chooses and applies the background of a chat message bubble. applyNinePatchBubble looks up the
 * bubble's extracted folder in the app's key-value cache, builds the normal and pressed nine-patch
 * paths for the message type and side, and loads the normal one. When the folder, file or drawable
 * is missing, or applying it fails, it falls back to built-in resources through
 * setBubbleBackground. context and app are static and captured only on the first getInstance call;
 * arguments to later calls are ignored.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.BaseConversationAdapter;

import java.io.File;

public class BubbleDrawables {

	private static Context context;
	private static App app;

	private BubbleDrawables() {
	}

	public void applyNinePatchBubble(BaseConversationAdapter.ViewHolder holder, String bubbleId, int messageType,
			String myTextColor, int position) {
		// Only the normal file's existence is checked; the pressed path is handed to
		// NinePatchUtils as is.
		String bubbleDir = app.keyValueCache.get(bubbleId);
		String normal = resolveNinePatchPath(bubbleDir, messageType, position, false);
		String pressed = resolveNinePatchPath(bubbleDir, messageType, position, true);
		if (TextUtils.isEmpty(normal)) {
			setBubbleBackground(holder, messageType, position);
		} else {
			NinePatchDrawable ninePatch;
			if (new File(normal).exists()) {
				ninePatch = (NinePatchDrawable) NinePatchUtils.loadNinePatch(context, normal, myTextColor);
			} else {
				ninePatch = null;
			}
			if (ninePatch != null) {
				if (!NinePatchUtils.setBackground(context, holder.rightContainer, ninePatch, null, normal, pressed,
						myTextColor)) {
					setBubbleBackground(holder, messageType, position);
				} else if (position == 2 && holder.messageText != null) {
					holder.messageText.setBackgroundDrawable(null);
				}
			} else {
				setBubbleBackground(holder, messageType, position);
			}
		}
	}

	/**
	 * Works without downloaded bubbles and picks an SMS resource by type: 2, then 25 or 26, then
	 * any other type.
	 */
	public void setSmsRightBubble(BaseConversationAdapter.ViewHolder holder, int messageType) {
		if (holder.rightContainer != null) {
			if (messageType == 2) {
				holder.rightContainer.setBackgroundResource(R.drawable.conversation_sms_img_messagecontent_bg_right);
			} else if ((messageType == 25) || (messageType == 26)) {
				holder.rightContainer.setBackgroundResource(R.drawable.chat_bubble_file_sms_right_selector);
			} else {
				holder.rightContainer.setBackgroundResource(R.drawable.conversation_sms_messagecontent_bg_right);
			}
		}
	}

	private void setRightBubble(BaseConversationAdapter.ViewHolder holder, int messageType) {
		if (messageType == 2) {
			holder.rightContainer.setBackgroundResource(R.drawable.chat_image_right_selector);
		} else if (messageType == 9) {
			holder.rightContainer.setBackgroundResource(R.drawable.chat_bar_bubble_right_selector);
		} else if ((messageType == 25) || (messageType == 26)) {
			holder.rightContainer.setBackgroundResource(R.drawable.chat_bubble_file_right_selector);
		} else {
			holder.rightContainer.setBackgroundResource(R.drawable.chat_bubble_right_selector);
		}
	}

	private void setLeftBubble(BaseConversationAdapter.ViewHolder holder, int messageType) {
		if (messageType == 2) {
			holder.rightContainer.setBackgroundResource(R.drawable.chat_image_left_selector);
		} else {
			holder.rightContainer.setBackgroundResource(R.drawable.chat_bubble_left_selector);
			if (holder.messageText != null) {
				holder.messageText.setBackgroundResource(R.drawable.chat_bubble_left_text_selector);
			}
		}
	}

	/**
	 * Returns null only when bubbleDir is null or empty, which makes applyNinePatchBubble use
	 * built-in resources. E.g. type 11 at position 1 gives "<dir>/send_image.9.png", and position
	 * 2 gives the "receive_" variant.
	 */
	private String resolveNinePatchPath(String bubbleDir, int messageType, int position, boolean pressed) {
		String name = null;
		if (bubbleDir != null && !TextUtils.isEmpty(bubbleDir)) {
			if (BubbleDownloader.isReceiveType(messageType)) {
				if (position == 2) {
					name = pressed ? "receive_noimage_press.9.png" : "receive_noimage.9.png";
				} else {
					name = pressed ? "send_noimage_press.9.png" : "send_noimage.9.png";
				}
			} else if (BubbleDownloader.isImageType(messageType)) {
				if (position == 2) {
					name = pressed ? "receive_image_press.9.png" : "receive_image.9.png";
				} else {
					name = pressed ? "send_image_press.9.png" : "send_image.9.png";
				}
			} else if (BubbleDownloader.isFileType(messageType)) {
				if (position == 2) {
					name = pressed ? "receive_file_press.9.png" : "receive_file.9.png";
				} else {
					name = pressed ? "send_file_press.9.png" : "send_file.9.png";
				}
			} else if (BubbleDownloader.isStandardType(messageType)) {
				if (position == 2) {
					name = pressed ? "receive_noimage_wide_press.9.png" : "receive_noimage_wide.9.png";
				} else {
					name = pressed ? "send_noimage_wide_press.9.png" : "send_noimage_wide.9.png";
				}
			}
			name = joinPath(bubbleDir, name);
		} else {
			name = null;
		}
		return name;
	}

	private String joinPath(String dirPath, String fileName) {
		return dirPath + File.separator + fileName;
	}

	/**
	 * Positions other than 1 and 2 leave the background unchanged.
	 */
	public void setBubbleBackground(BaseConversationAdapter.ViewHolder holder, int messageType, int position) {
		// 1: own message (right side), 2: received message (left side)
		switch (position) {
		case 1:
			setRightBubble(holder, messageType);
			break;
		case 2:
			setLeftBubble(holder, messageType);
			break;
		}
	}

	/**
	 * The JVM initializes this holder on first access, so the single instance is created lazily
	 * and only once.
	 */
	private static class InstanceHolder {
		public static BubbleDrawables INSTANCE = new BubbleDrawables();
	}

	public static BubbleDrawables getInstance(Context ctx, App app) {
		if (context == null) {
			BubbleDrawables.context = ctx.getApplicationContext();
			BubbleDrawables.app = app;
		}
		return InstanceHolder.INSTANCE;
	}

}
