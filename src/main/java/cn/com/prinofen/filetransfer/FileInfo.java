/*
 * Holds the plain public fields of a file-transfer message and offers a static parser that reads
 * its outlink data from the message text.
 */
package cn.com.prinofen.filetransfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.util.MessageObjectUtil;

/**
 * 文件传输消息的基本信息。
 */
public class FileInfo {

	public long fileSize;
	public int msgType;
	public String fileName;
	public int transferState;
	public int sourceType;
	public int progress;
	public String contentId;
	public String fileServerUri;
	/** The uri of the conversation the file belongs to (the message's target). */
	public String url;
	public long createTime;

	public String localPath = null;
	public int errorCode = -100;

	public FileInfo() {

	}

	/**
	 * 根据消息类型解析文件消息的 outlink 信息，类型未知时返回 null。
	 */
	public static OutLinkInfo buildOutLinkInfo(String msgContent, int msgType,
			int mSendReceiveType, final int sourceType) {
		// Every branch of the switch below reassigns this, so the result is always a parser's
		// return value or null.
		OutLinkInfo outLinkInfo = new OutLinkInfo();

		// Type 25 uses parseOutLinkInfoByTag and type 26 uses parseFileInfo; in both, send/receive
		// type 3 selects the "group" tag and any other value selects "object" or "file", e.g. type
		// 26 with type 1 reads the "file" tag.
		switch (msgType) {
		case 25:
			if (mSendReceiveType == 3) {
				outLinkInfo = MessageObjectUtil.parseOutLinkInfoByTag(
						msgContent, "group");
			} else {
				outLinkInfo = MessageObjectUtil.parseOutLinkInfoByTag(
						msgContent, "object");
			}
			break;
		case 26:
			if (mSendReceiveType == 3) {
				outLinkInfo = MessageObjectUtil.parseFileInfo(msgContent, "group");
			} else {
				outLinkInfo = MessageObjectUtil.parseFileInfo(msgContent, "file");
			}
			break;
		default:
			PrinofenLog.error("FileInfo", "未知文件传输文件类型！");
			outLinkInfo = null;
			break;
		}

		return outLinkInfo;
	}
}
