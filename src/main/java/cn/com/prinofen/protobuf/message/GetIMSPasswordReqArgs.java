package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * <tt>GetIMSPasswordReqArgs.java </tt> 获取IMS密码的请求参数，不带字段
 */
public class GetIMSPasswordReqArgs extends ProtoEntity
{

}
