/*
 * Reply to a group-label edit: an int status code and the group uri, bound to ProtoMember numbers
 * 1 and 2. The constants name the codes 401, 403, 404 and 433. PGApplyGroupV5RspArgs also defines
 * 401, 403 and 404 with similar descriptions, but each class keeps its own copy.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 编辑群标签响应参数
 */
@SuppressWarnings("all")
public class PGEditGroupLabelRspArgs extends ProtoEntity{
	/** 敏感词 */
    public static final int SC_SENSITIVE_WORD = 401; 
    /** 群状态异常 */
    public static final int SC_GROUP_ERROR_STATUS = 403; 
    /** 身份不符，不能编辑群标签 */
    public static final int SC_GROUP_IDENTITY = 433; 
    /** 群不存在 */
    public static final int SC_GROUP_NOT_EXIST = 404; 
    
    /** 响应状态码 */
    @ProtoMember(1)
    private int statusCode;
    /** 群uri */
    @ProtoMember(2)
    private String groupuri;
    public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getGroupuri() {
		return groupuri;
	}
	public void setGroupuri(String groupuri) {
		this.groupuri = groupuri;
	}
	
	
   
   
}
