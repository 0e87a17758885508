package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Body of command 90156, which the server pushes and the client does not answer.
 */
public class BNDGPropertyChangedReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<BNDGPropertyChangedReqArgs.Group> groupList;

	@Override
	public String toString() {
		return "BNDGPropertyChangedReqArgs [groupList=" + groupList + "]";
	}

	public List<BNDGPropertyChangedReqArgs.Group> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<BNDGPropertyChangedReqArgs.Group> groupList) {
		this.groupList = groupList;
	}

	/**
	 * One group entry of BNDGPropertyChangedReqArgs.
	 */
	public static class Group extends ProtoEntity {

		@ProtoMember(1)
		private String groupUri;

		@ProtoMember(2)
		private String groupName;

		@ProtoMember(3)
		private int groupVersion;

		@Override
		public String toString() {
			return "Group [groupUri=" + groupUri + ", groupName=" + groupName
					+ ", groupVersion=" + groupVersion + "]";
		}

		public String getGroupUri() {
			return groupUri;
		}

		public void setGroupUri(String groupUri) {
			this.groupUri = groupUri;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public int getGroupVersion() {
			return groupVersion;
		}

		public void setGroupVersion(int groupVersion) {
			this.groupVersion = groupVersion;
		}
	}
}
