/*
 * Holds the reply to a group-list pull, with helpers that read its fields. checkStatusCode accepts
 * only 200, and isFullPull and isPullComplete compare the two flags with private constants.
 * getStatusCodeStr maps the code to a message through a shared static table.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DGGetGroupListInfoRspArgs extends ProtoEntity {
	private static final int PULL_COMPLETE = 1;
	private static final int PULL_CONTINUE = 2;
	private static final int INCREMENT_PULL = 1;
	private static final int FULL_PULL = 2;
	/**
	 * Filled once in the static block and only read afterwards, so any code not put here makes
	 * getStatusCodeStr return null.
	 */
	private static final Map<Integer, String> statusCodeStrsCache = new HashMap<Integer, String>();
	static {
		statusCodeStrsCache.put(200, "成功");
		statusCodeStrsCache.put(400, "请求格式错误");
		statusCodeStrsCache.put(401, "创建用户上下文错误");
		statusCodeStrsCache.put(500, "服务器内部错误");
		// Covers 511 through 517 inclusive, which is seven codes sharing the server-internal-error
		// text.
		for(int i=511;i<=517;i++){
			statusCodeStrsCache.put(i, "服务器内部错误");
		}
	}
	
	public boolean checkStatusCode(){
		return this.statusCode == 200;
	}
	
	public boolean isFullPull(){
		// A full pull only when populationFlag is 2, while 1, or 0 from an unset field, reads as
		// not full.
		return this.getPopulationFlag() == FULL_PULL;
	}
	
	public boolean isPullComplete(){
		// True only for unPullFlag 1, while 2, or 0 when the field was never set, gives false.
		return this.getUnPullFlag() == PULL_COMPLETE;
	}
	
	public String getStatusCodeStr(){
		// For example, 514 returns the server-internal-error text, while 403 returns null.
		return statusCodeStrsCache.get(this.statusCode);
	}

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

	public long getDgGroupListInfoVersion() {
		return dgGroupListInfoVersion;
	}

	public void setDgGroupListInfoVersion(long dgGroupListInfoVersion) {
		this.dgGroupListInfoVersion = dgGroupListInfoVersion;
	}

	public List<DGGroupListInfo> getDgGroupInfoList() {
		return dgGroupInfoList;
	}

	public void setDgGroupInfoList(List<DGGroupListInfo> dgGroupInfoList) {
		this.dgGroupInfoList = dgGroupInfoList;
	}

	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private int populationFlag;//1：增量拉取 2：全量拉取
	@ProtoMember(3)
	private int unPullFlag;
	@ProtoMember(4)
	private long dgGroupListInfoVersion;
	@ProtoMember(5)
	private List<DGGroupListInfo> dgGroupInfoList;
	@Override
	public String toString() {
		return "DGGetGroupListInfoRspArgs [statusCode=" + statusCode
				+ ", populationFlag=" + populationFlag + ", unPullFlag="
				+ unPullFlag + ", dgGroupListInfoVersion="
				+ dgGroupListInfoVersion + ", dgGroupInfoList="
				+ dgGroupInfoList + "]";
	}
}
