/*
 * Requests one slice of a typed list. It sends the client's list version and checksum along with
 * the start index and item count of the wanted slice.
 */
package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetPubPlatformListReqArgs extends ProtoEntity {

    /**
     * 列表类型: 0未知, 1 好友, 2 组织, 3 临时组, 4 管理组;
     */
    @ProtoMember(1)
    private int listType;
    /*
     * 列表版本
     */
    @ProtoMember(2)
    private int listVersion;

    /*
     * 版本校验值
     */
    @ProtoMember(3)
    private String listCheckSum;

    /*
     * 列表开始索引
     */
    @ProtoMember(4)
    private int startAt;

    /*
     * 列表个数
     */
    @ProtoMember(5)
    private int size;

    /**
     * Explicit no-argument constructor. All ints start at 0 and listCheckSum at null, so listType
     * reads 0, the unknown type, unless it is set.
     */
    public GetPubPlatformListReqArgs() {
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getListVersion() {
        return listVersion;
    }

    public void setListVersion(int listVersion) {
        this.listVersion = listVersion;
    }

    public String getListCheckSum() {
        return listCheckSum;
    }

    public void setListCheckSum(String listCheckSum) {
        this.listCheckSum = listCheckSum;
    }

    public int getStartAt() {
        return startAt;
    }

    /**
     * startAt and size together select the slice; by the field comments, startAt 20 with size 10
     * asks for the ten items from index 20 through 29.
     */
    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
