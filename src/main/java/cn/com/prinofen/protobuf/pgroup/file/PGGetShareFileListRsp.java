/*
 * Holds the reply to a shared-file list request: a statusCode at tag 1 and a list of
 * PGGroupFileArgs entries at tag 2, with plain accessors and a one-line toString.
 */
package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGGetShareFileListRsp extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<PGGroupFileArgs> files;


	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}


	public List<PGGroupFileArgs> getFiles() {
		return files;
	}

	/**
	 * The list is stored by reference, not copied, so later changes the caller makes to it show up
	 * in getFiles and toString.
	 */
	public void setFiles(List<PGGroupFileArgs> files) {
		this.files = files;
	}

	@Override
	public String toString() {
		return "PGGetShareFileListRsp{" +
				"statusCode=" + statusCode +
				", files=" + files +
				'}';
	}
}
