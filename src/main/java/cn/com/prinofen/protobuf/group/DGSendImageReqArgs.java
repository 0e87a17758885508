package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGSendImageReqArgs extends ProtoEntity {
	public static final String PRAGMA_HEADER = "xz4BBcV";	
	/**
	 * Tags 5 to 11 are declared before tags 2 to 4, and the number in ProtoMember, not the
	 * declaration order, sets each field's tag.
	 */
	@ProtoMember(1)
	private String headTargetGroupUri;

	@ProtoMember(5)
	private String thumbTrue;
	/**
	 * Sizes are held as String, so callers pass numbers as text and nothing here parses or checks
	 * them.
	 */
	@ProtoMember(6)
	private String thumbSize;
	@ProtoMember(7)
	private String thumData;
	@ProtoMember(8)
	private String fileId;
	@ProtoMember(9)
	private String fileSize;
	@ProtoMember(10)
	private String fileUrl;
	@ProtoMember(11)
	private String filePragma;
	
	@ProtoMember(2)
	private String headMessageId;
	@ProtoMember(3)
	private String headSupportList;
	@ProtoMember(4)
	private String imageName;
	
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
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	
	public String getThumbTrue() {
		return thumbTrue;
	}
	public void setThumbTrue(String thumbTrue) {
		this.thumbTrue = thumbTrue;
	}
	public String getThumbSize() {
		return thumbSize;
	}
	public void setThumbSize(String thumbSize) {
		this.thumbSize = thumbSize;
	}
	public String getThumData() {
		return thumData;
	}
	public void setThumData(String thumData) {
		this.thumData = thumData;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getFilePragma() {
		return filePragma;
	}
	public void setFilePragma(String filePragma) {
		this.filePragma = filePragma;
	}
	
	
	
	
}
