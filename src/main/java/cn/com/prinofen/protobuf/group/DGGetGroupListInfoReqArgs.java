/*
 * Request holder for pulling the group list: the last known list version under tag 1 and how many
 * entries to return under tag 2.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGGetGroupListInfoReqArgs extends ProtoEntity {
	
@ProtoMember(1)	
private long dgGroupListInfoVersion;
/**
 * Defaults to 100, so a request built without setCount still asks for 100 entries.
 */
@ProtoMember(2)
//获取列表的个数
private int count = 100;



public long getDgGroupListInfoVersion() {
	return dgGroupListInfoVersion;
}
public void setDgGroupListInfoVersion(long dgGroupListInfoVersion) {
	this.dgGroupListInfoVersion = dgGroupListInfoVersion;
}

public int getCount() {
	return count;
}
public void setCount(int count) {
	this.count = count;
}
@Override
public String toString() {
	return "DGGetGroupListInfoReqArgs [dgGroupListInfoVersion="
			+ dgGroupListInfoVersion + ", count=" + count + "]";
}


}
