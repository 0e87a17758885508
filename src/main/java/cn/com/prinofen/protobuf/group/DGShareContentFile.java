package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Protocol entity DGShareContentFile; tags number the fields in order.
 */
public class DGShareContentFile extends ProtoEntity {

	@ProtoMember(1)
	private String url;

	@ProtoMember(2)
	private String filename;

	@ProtoMember(3)
	private String filesize;

	@Override
	public String toString() {
		return "DGShareContentFile [url=" + url + ", filename=" + filename + ", filesize=" + filesize + "]";
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
}
