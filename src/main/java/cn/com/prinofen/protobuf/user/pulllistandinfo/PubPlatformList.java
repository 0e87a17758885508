/*
 * Holds one page of a list: the ContactSummaryInfo items, the list version and how many entries
 * remain unreturned.
 */
package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Fields are declared in reverse order of their ProtoMember indices, with items at 1 and restCount
 * at 3.
 */
public class PubPlatformList extends ProtoEntity {
    /*
     * 列表剩余未返回的个数
     */
    @ProtoMember(3)
    private int restCount;

    /*
     * 版本
     */
    @ProtoMember(2)
    private int version;

    /*
     * contact列表
     */
    @ProtoMember(1)
    private List<ContactSummaryInfo> items;

    public PubPlatformList() {
    }

    /**
     * Reads 0 by default, so an unset count looks the same as none remaining.
     */
    public int getRestCount() {
        return restCount;
    }

    public void setRestCount(int restCount) {
        this.restCount = restCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<ContactSummaryInfo> getItems() {
        return items;
    }

    public void setItems(List<ContactSummaryInfo> items) {
        this.items = items;
    }
}
