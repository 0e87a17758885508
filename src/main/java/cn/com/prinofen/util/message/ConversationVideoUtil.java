/*
 * Helpers for a video-recording activity result: one checks for request code 101 with result code
 * 1, the other reads the recorded file path from the returned Intent's extras.
 */
package cn.com.prinofen.util.message;

import android.content.Intent;

import cn.com.prinofen.PrinofenLog;

public class ConversationVideoUtil {
	public static boolean isVideoRecordResult(int requestCode, int resultCode) {
		if (((requestCode == 101) && (resultCode == 1))) {
			return true;
		}
		return false;
	}

	public static String getVideoFilePath(Intent data) {
		// Stays null when no Intent is returned.
		String filePath = null;
		if (data != null) {
			filePath = data.getExtras().getString("video_recorder_filepath");
			PrinofenLog.debug("ConversationVideoCenterUtil", "get video file: " + filePath);
		}
		return filePath;
	}
}
