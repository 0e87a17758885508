/*
 * Carries a multimedia share to a group: three header strings, a DGShareMultimediaFile under tag 4
 * and extra text content under tag 5. Each field is bound to its protobuf tag, with plain
 * accessors.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGSendMultimediaReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String headTargetGroupUri;

	@ProtoMember(2)
	private String headMessageId;
	@ProtoMember(3)
	private String headSupportList;

	/**
	 * Left null unless set, and nothing here checks that it is present before the request is used.
	 */
	@ProtoMember(4)
	private DGShareMultimediaFile shareMultimediaFile;
	@ProtoMember(5)
	private String content;//用户另外附加的消息内容

	@Override
	public String toString() {
		// content is left out of the printed text, and shareMultimediaFile prints through its own
		// toString, or as null when unset.
		StringBuilder sb = new StringBuilder();
		sb.append("DGSendMultimediaReqArgs [").append("headTargetGroupUri=")
				.append(headTargetGroupUri).append(", headMessageId=")
				.append(headMessageId).append(", headSupportList=")
				.append(headSupportList).append(", shareMultimediaFile=")
				.append(shareMultimediaFile).append("]");
		return sb.toString();
	}

	public String getHeadTargetGroupUri() {
		return headTargetGroupUri;
	}

	public void setHeadTargetGroupUri(String headTargetGroupUri) {
		this.headTargetGroupUri = headTargetGroupUri;
	}

	public String getHeadMessageId() {
		return headMessageId;
	}

	public void setHeadMessageId(String headMessageId) {
		this.headMessageId = headMessageId;
	}

	public String getHeadSupportList() {
		return headSupportList;
	}

	public void setHeadSupportList(String headSupportList) {
		this.headSupportList = headSupportList;
	}

	public DGShareMultimediaFile getShareMultimediaFile() {
		return shareMultimediaFile;
	}

	/**
	 * Stores the given reference, so later changes to that object are seen through the getter.
	 */
	public void setShareMultimediaFile(
			DGShareMultimediaFile shareMultimediaFile) {
		this.shareMultimediaFile = shareMultimediaFile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
