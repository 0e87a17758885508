/*
 * Carries the parameters of a shared-file list request: the group uri, an expiry time point kept
 * as a String, and three ints. Each is stored by a setter and read by a getter under its
 * @ProtoMember tag.
 */
package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetShareFileListReq extends ProtoEntity {

	@ProtoMember(1)
	private String groupuri;

	@ProtoMember(2)
	private String expiretimepoint;

	/**
	 * The three int fields default to 0 when never set, so a request built without setMaxcount
	 * carries a maxcount of 0.
	 */
	@ProtoMember(3)
	private int maxcount;

	@ProtoMember(4)
	private int cyFileStartNumber;

	@ProtoMember(5)
	private int sameUploadTimeFileCount;

	public String getGroupuri() {
		return groupuri;
	}

	public void setGroupuri(String groupuri) {
		this.groupuri = groupuri;
	}

	public String getExpiretimepoint() {
		return expiretimepoint;
	}

	public void setExpiretimepoint(String expiretimepoint) {
		this.expiretimepoint = expiretimepoint;
	}

	public int getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(int maxcount) {
		this.maxcount = maxcount;
	}

	public int getCyFileStartNumber() {
		return cyFileStartNumber;
	}

	public void setCyFileStartNumber(int cyFileStartNumber) {
		this.cyFileStartNumber = cyFileStartNumber;
	}

	public int getSameUploadTimeFileCount() {
		return sameUploadTimeFileCount;
	}

	public void setSameUploadTimeFileCount(int sameUploadTimeFileCount) {
		this.sameUploadTimeFileCount = sameUploadTimeFileCount;
	}

	@Override
	public java.lang.String toString() {
		// With groupuri "g", maxcount 20 and nothing else set, this gives
		// PGGetShareFileListReq{groupuri='g', expiretimepoint='null', maxcount=20,
		// cyFileStartNumber=0, sameUploadTimeFileCount=0}.
		return new StringBuilder().append("PGGetShareFileListReq{").append("groupuri='" + groupuri + '\'')
				.append(", expiretimepoint='" + expiretimepoint + '\'').append(", maxcount=" + maxcount)
				.append(", cyFileStartNumber=" + cyFileStartNumber)
				.append(", sameUploadTimeFileCount=" + sameUploadTimeFileCount).append('}').toString();
	}
}
