/*
 * Carries a reply to a SOP list request: a status code, the current version, a command type and a
 * list of SopList entries. The SC_ constants name the status codes that statusCode may hold, so
 * callers compare getStatusCode() against them.
 */
package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetSOPListV5RspArgs extends ProtoEntity {

    /**
     * 成功
     */
    public final static int SC_OK = 200;
    /**
     * 数据验证失败
     */
    public final static int SC_400 = 400;
    /**
     * 使用事件类型错误
     */
    public final static int SC_500 = 500;

    /**
     * 事件类型错误
     */
    public final static int SC_502 = 502;
    /**
     * 分类类型错误
     */
    public final static int SC_511 = 511;
    /**
     * 推荐类型错误
     */
    public final static int SC_513 = 513;
    /**
     * 服务类型错误
     */
    public final static int SC_514 = 514;
    /**
     * 没有该分组的回复的sop
     */
    public final static int SC_515 = 515;
    /**
     * 不存在该版本对应的事件
     */
    public final static int SC_516 = 516;
    /**
     * 服务器错误
     */
    public final static int SC_517 = 517;
    /**
     * 全局重定向
     */
    public final static int SC_600 = 600;
    /**
     * 重定向
     */
    public final static int SC_601 = 601;

    /**
     * 状态码 200 成功 400 数据验证失败 500 使用事件类型错误 502 事件类型错误 511 分类类型错误 513 推荐类型错误 514 服务类型错误 516
     * 不存在该版本对应的事件 517 服务器错误
     */
    @ProtoMember(1)
    private int statusCode;

    /**
     * 当前版本
     */
    @ProtoMember(2)
    private int version;

    /**
     * 命令类型
     */
    @ProtoMember(3)
    private int type;

    /**
     * sop list
     */
    @ProtoMember(4)
    private List<SopList> sopList;

    /**
     * Calling super() explicitly does the same as the implicit call. Fields start at 0 and sopList
     * at null.
     */
    public GetSOPListV5RspArgs() {
        super();
    }

    /**
     * Compare the result against the SC_ constants. Because they are static final compile-time
     * constants, Java inlines them into calling classes, so changing a value requires recompiling
     * those classes too.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<SopList> getSopList() {
        return sopList;
    }

    public void setSopList(List<SopList> sopList) {
        this.sopList = sopList;
    }
}
