/*
 * Maps a received picture message to local thumbnail and file paths plus an HTTP download URL.
 * parseReceivedMsg copies the sender and both paths. It rebuilds the URL from the SDK's download
 * string, the stored user credential and the file size. It returns null when there is no thumbnail
 * path, which makes BaseMessage.parseMessageInfo return null as well.
 */
package com.obvalin.beside.chatroom.model;

import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.sdk.imps.bop.message.inter.ImageMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.j256.ormlite.field.DatabaseField;

import java.net.URLEncoder;

public class ImageMessage extends BaseMessage {


	private static final long serialVersionUID = -3542798759429993336L;

	@DatabaseField
	public String thumnailpath;

	@DatabaseField
	public String imgdownloadurl;

	@DatabaseField
	public String imgpath;

	private String TAG = ImageMessage.class.getSimpleName();

	public ImageMessage() {
		this.msgtype = ChatMessageType.ChatMessageType_Image;
	}

	@Override
	BaseMessage parseReceivedMsg(MessageInfo message) {
		String toname = message.getSenderNickname();

		String toid = message.getSenderUserId();

		this.fromname = toname;
		this.fromid = toid;
		this.isown = 0;

		ImageMessageContent mcontent = (ImageMessageContent)message.getContent();
		this.thumnailpath = mcontent.getFileThumPath();
		this.imgpath = mcontent.getFilePath();
		String fileUrl = "";

		String Cparam = "";
		String dParam = "";
		try {
			int index1 = mcontent.getFileDownloadUrl().indexOf("http://");
			int index2 = mcontent.getFileDownloadUrl().indexOf(";");
			String baseUrl = mcontent.getFileDownloadUrl().substring(index1,
					index2);
			String endusercredic = StoreConfig.User.getString(
					"USER_CREDENCIAL", "");
			Cparam = URLEncoder.encode(endusercredic, "UTF-8");
			String dParamStr = "&c=";
			StringBuilder strb1 = new StringBuilder();
			strb1.append(baseUrl).append(dParamStr).append(Cparam);
			String credUrl = strb1.toString();
			StringBuilder strb2 = new StringBuilder();
			dParam = "&range=0-" + mcontent.getFileSize();
			strb2.append(credUrl).append(dParam);
			fileUrl = strb2.toString();

		} catch (Exception e) {
			// the download url stays empty if it can't be built
		}
		this.imgdownloadurl = fileUrl;

		LogSystem.e(TAG, "parseReceivedMsg this.thumnailpath="
				+ this.thumnailpath);
		LogSystem.e(TAG, "parseReceivedMsg content.getFileDownloadUrl()="
				+ mcontent.getFileDownloadUrl());
		LogSystem.e(TAG, "parseReceivedMsg this.imgpath=" + this.imgpath);

		// This check runs after the URL is built, so a failed URL alone does not drop the message;
		// only a null or empty thumbnail path does.
		if (this.thumnailpath == null || this.thumnailpath.isEmpty()) {

			return null;
		}
		return this;
	}

}
