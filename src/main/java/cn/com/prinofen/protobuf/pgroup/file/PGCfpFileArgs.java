package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * The cfpFile part of PGGroupFileArgs.
 */
public class PGCfpFileArgs extends ProtoEntity {

	@ProtoMember(1)
	private int currentState;

	@ProtoMember(2)
	private String cacheId;

	@ProtoMember(3)
	private String filename;

	@ProtoMember(4)
	private long fileSize;

	@ProtoMember(5)
	private String ownerId;

	@ProtoMember(6)
	private String ownerName;

	@ProtoMember(7)
	private String createTime;

	@Override
	public String toString() {
		return "PGCfpFileArgs [currentState=" + currentState + ", cacheId=" + cacheId
				+ ", filename=" + filename + ", fileSize=" + fileSize + ", ownerId=" + ownerId
				+ ", ownerName=" + ownerName + ", createTime=" + createTime + "]";
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public String getCacheId() {
		return cacheId;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
