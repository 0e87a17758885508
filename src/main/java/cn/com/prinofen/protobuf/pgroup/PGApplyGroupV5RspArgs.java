/*
 * Carries the reply to a group application. It holds an int statusCode, a second int
 * statusCodeValue and the group uri, bound to ProtoMember numbers 1 to 3. The public constants
 * give names to known codes. Most are single ints that can be compared with ==. Server inner
 * errors are an array of eight codes (500 and 511 to 517), so a code has to be matched by scanning
 * that array. getString packs the three fields into one '#'-separated string, and toString gives a
 * labelled form for logs.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 申请群响应参数
 */
public class PGApplyGroupV5RspArgs extends ProtoEntity {

    /**响应状态码:同意*/
    public static final int SC_VALUE_AGREED = 1;
    /**响应状态码:拒绝*/
    public static final int SC_VALUE_REFUSED = 2;
    /**响应状态码:等待验证*/
    public static final int SC_VALUE_WAIT_VERIFY = 3;
    /** 重复申请群成功*/
    public static final int SC_REAPPLY_SUCESS = 202;
    /**申请次数超过上限*/
    public static final int SC_APPLY_OUTNUMBER = 522;
    /** 群不存在*/
    public static final int SC_GROUP_NOT_EXIST = 404;
    /** 群验证方式为全部拒绝*/
    public static final int SC_VERIFY_WAY_ALLREFUSED = 521;
    /**要申请的群无需申请*/
    public static final int SC_REFUSE_NEED_BEAPPLIED = 523;
    /**群成员数已满*/
    public static final int SC_MEMBERCOUNT_OUTNUMBER = 520;
    /**总数超限*/
    public static final int SC_EXCESS_TOTAL = 409;
    /**高级群被冻结*/
    public static final int SC_HIGHRANK_GROUP_FREEZE = 416;
    /**群状态不正常*/
    public static final int SC_GROUPSTATUS_FORBIDDEN = 403;
    /**请求参数格式错误*/
    public static final int SC_REQUST_FORMAT_ERROR = 400;
    /**敏感词*/
    public static final int SC_SENSITIVE_WORD = 401;
    /**服务器内部错误*/
    public static final int [] SC_SERVER_INNER_ERROR = {500, 511, 512, 513, 514, 515, 516, 517};
    /**已是群成员*/
    public static final int SC_ALLREADY_GROUPNUMBER = 461;
    /** 响应状态码 */
    @ProtoMember(1)
    private int statusCode;
    /** 响应状态码所对应的值 */
    @ProtoMember(2)
    private int statusCodeValue;
    /** 群uri */
    @ProtoMember(3)
    private String uri;

    /**响应信息表示法*/
    public String getString() {
        // Joins the fields in a fixed order with '#'. A null uri becomes empty text, so there are
        // always exactly two separators. For example, statusCode 202, statusCodeValue 3 and a null
        // uri give "202#3#".
        return statusCode + "#" + statusCodeValue + "#" + (uri == null ? "" : uri);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCodeValue() {
        return statusCodeValue;
    }

    public void setStatusCodeValue(int statusCodeValue) {
        this.statusCodeValue = statusCodeValue;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
	public String toString() {
		// Unlike getString, a null uri prints here as null.
		return "PGApplyGroupV5RspArgs [statusCode=" + statusCode
				+ ", statusCodeValue=" + statusCodeValue + ", uri=" + uri + "]";
	}
}
