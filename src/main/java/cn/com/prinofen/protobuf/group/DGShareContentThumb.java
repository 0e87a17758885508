package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Protocol entity DGShareContentThumb; tags number the fields in order.
 */
public class DGShareContentThumb extends ProtoEntity {

	@ProtoMember(1)
	private String data;

	@ProtoMember(2)
	private String filename;

	@ProtoMember(3)
	private String thumb;

	@Override
	public String toString() {
		return "DGShareContentThumb [data=" + data + ", filename=" + filename + ", thumb=" + thumb + "]";
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
