/*
 * Carries no tagged fields, so the message body is empty, and toString prints fixed text.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * 拉取离线事件请求参数
 */
public class DGGetOfflineNotifyReqArgs extends ProtoEntity {
	@Override
	public String toString() {
		return "DGGetOfflineNotifyReqArgs []";
	}
}
