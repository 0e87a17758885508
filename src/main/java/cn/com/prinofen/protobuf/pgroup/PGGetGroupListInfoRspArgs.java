/*
 * Response to the group-list request: a statusCode, two int flags whose expected values are the
 * constants below, a long list version and a list of PGGroupInfoListRsp entries, bound to tags 1
 * to 5.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGGetGroupListInfoRspArgs extends ProtoEntity {

	/**
	 * Named values for populationFlag: 1 for INCREMENT and 2 for FULL. The field is a plain int,
	 * so other values are not rejected here.
	 */
	public static final int POPULATION_FLAG_INCREMENT = 1;
	
	public static final int POPULATION_FLAG_FULL = 2;
	
	/**
	 * Named values for unPullFlag: 1 for COMPLETE and 2 for CONTINUE; an unset field reads 0,
	 * which matches neither.
	 */
	public static final int UNPULL_FLAG_COMPLETE = 1;
	public static final int UNPULL_FLAG_CONTINUE = 2;
	
	@ProtoMember(1)
	private int statusCode;
	
	@ProtoMember(2)
	private int populationFlag;
	
	@ProtoMember(3)
	private int unPullFlag;
	
	@ProtoMember(4)
	private long pgGroupListInfoVersion;
	
	/**
	 * Null until set; the getter returns this stored list itself, so changes made through it alter
	 * this object.
	 */
	@ProtoMember(5)
	private List<PGGroupInfoListRsp> pgGroupInfoList;


	public int getStatusCode() {
		return statusCode;
	}


	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}


	public int getPopulationFlag() {
		return populationFlag;
	}


	public void setPopulationFlag(int populationFlag) {
		this.populationFlag = populationFlag;
	}


	public int getUnPullFlag() {
		return unPullFlag;
	}


	public void setUnPullFlag(int unPullFlag) {
		this.unPullFlag = unPullFlag;
	}


	public long getPgGroupListInfoVersion() {
		return pgGroupListInfoVersion;
	}


	public void setPgGroupListInfoVersion(long pgGroupListInfoVersion) {
		this.pgGroupListInfoVersion = pgGroupListInfoVersion;
	}


	public List<PGGroupInfoListRsp> getPgGroupInfoList() {
		return pgGroupInfoList;
	}


	public void setPgGroupInfoList(List<PGGroupInfoListRsp> pgGroupInfoList) {
		this.pgGroupInfoList = pgGroupInfoList;
	}


	/**
	 * Concatenating the list calls each PGGroupInfoListRsp's toString in turn; a null list prints
	 * as null.
	 */
	@Override
	public String toString() {
		return "PGGetGroupListInfoRspArgs [statusCode=" + statusCode
				+ ", populationFlag=" + populationFlag + ", unPullFlag="
				+ unPullFlag + ", pgGroupListInfoVersion="
				+ pgGroupListInfoVersion + ", pgGroupInfoList="
				+ pgGroupInfoList + "]";
	}
	
}
