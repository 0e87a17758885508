/*
 * Response that carries enterprise contacts. It holds a status code, a flag saying whether the
 * list is a delta or a full set, a flag saying whether more remains to fetch, the server's contact
 * version and the AddressInfo list. The two flags are plain ints paired with the constants
 * declared above each one, and neither the setters nor this class reject other values.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetOrgAddressInfoRspArgs extends ProtoEntity
{
	/** 执行结果 **/
	@ProtoMember(1)
	private int statusCode;
	
	/** 数据填充标记
	1- 增量
	2- 全量
	**/
	public static final int POPULATION_FLAG_INCREMENT = 1;
	/**
	 * These are compile-time int constants, not a protobuf enum, so Java copies their values into
	 * calling code at compile time. Changing one means recompiling the callers.
	 */
	public static final int POPULATION_FLAG_FULL = 2;
	/**
	 * Compare against POPULATION_FLAG_INCREMENT (1) or POPULATION_FLAG_FULL (2). An unset field
	 * reads 0, which matches neither constant.
	 */
	@ProtoMember(2)
	private int populationFlag;

	/** 数据未获取完成标记
	1- 已获取完成
	2- 数据尚未获取完成
	**/
	public static final int UNPULL_FLAG_COMPLETE = 1;
	public static final int UNPULL_FLAG_CONTINUE = 2;
	/**
	 * UNPULL_FLAG_CONTINUE (2) marks that more contacts remain beyond this list. An unset field
	 * reads 0, which matches neither constant.
	 */
	@ProtoMember(3)
	private int unPullFlag;
	
	/** 企业用户的OrgAddressVersion **/
	@ProtoMember(4)
	private long orgAddressVersion;
	
	/** 用户列表 **/
	@ProtoMember(5)
	private List<AddressInfo> addressInfo;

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

	public long getOrgAddressVersion() {
		return orgAddressVersion;
	}

	public void setOrgAddressVersion(long orgAddressVersion) {
		this.orgAddressVersion = orgAddressVersion;
	}

	public List<AddressInfo> getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(List<AddressInfo> addressInfo) {
		this.addressInfo = addressInfo;
	}
	
	@Override
	public String toString() {
		// addressInfo is printed through List.toString, which calls toString on each AddressInfo.
		// A null list prints as null.
		return "GetOrgAddressInfoRspArgs[statusCode="+statusCode+
				", populationFlag="+populationFlag+
				", unPullFlag="+ unPullFlag +
				", orgAddressVersion="+orgAddressVersion + 
				", addressInfo="+ addressInfo + "]";
	}
}
