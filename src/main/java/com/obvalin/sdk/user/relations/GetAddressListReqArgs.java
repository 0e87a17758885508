/*
 * Holds the request for a page of address-list groups: a detail flag, explicit group ids, a
 * starting id and a count. Each field carries the @Field id that GetAddressListReqArgsBuilder uses
 * as its field number for binary, JSON and XML. Per the field comments, a Get-style request fills
 * addresslistIds and leaves startAddresslistId empty, and a PullPush-style request does the
 * reverse.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取通讯录分组列表请求
 */
public class GetAddressListReqArgs extends ProtoEntity {
	/**
	 * 是否获取详细信息，只适用于通讯录分组获取
	 */
	@Field(id = 1)
	private boolean isDetail = false;
	
	/**
	 * 通讯录分组主键列表，采用PullPush方式拉取时传入为空，采用Get方式获取时传入具体的值
	 */
	@Field(id = 2)
	private List<String> addresslistIds = new ArrayList<String>();

	/**
	 * 起始的通讯录主键Id,采用PullPush方式拉取时传入具体的值，采用Get方式获取是传入为空
	 */
	@Field(id = 3)
	private String startAddresslistId;

	/**
	 * 返回的数量
	 */
	@Field(id = 4)
	private int count;
	
	/**
	 * 返回是否获取详细信息，只适用于通讯录分组获取
	 */
	public boolean isDetail() {
		return isDetail;
	}
	/**
	 * 返回是否获取详细信息，只适用于通讯录分组获取
	 */
	public boolean getIsDetail(){
		// Returns the same field as isDetail(); the builder reads the flag through isDetail().
		return isDetail;
	}
	/**
	 * 设置是否获取详细信息，只适用于通讯录分组获取
	 */
	public void setDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}
	/**
	 * 通讯录分组主键列表，采用PullPush方式拉取时传入为空，采用Get方式获取时传入具体的值
	 */
	public List<String> getAddresslistIds() {
		return addresslistIds;
	}
	/**
	 * 通讯录分组主键列表，采用PullPush方式拉取时传入为空，采用Get方式获取时传入具体的值
	 */
	public void setAddresslistIds(List<String> addresslistIds) {
		// Accepts null. The builder then skips field 2 on write and creates a fresh list when it
		// parses field 2 again.
		this.addresslistIds = addresslistIds;
	}
	/**
	 * 起始的通讯录主键Id,采用PullPush方式拉取时传入具体的值，采用Get方式获取是传入为空
	 */
	public String getStartAddresslistId() {
		return startAddresslistId;
	}
	/**
	 * 起始的通讯录主键Id,采用PullPush方式拉取时传入具体的值，采用Get方式获取是传入为空
	 */
	public void setStartAddresslistId(String startAddresslistId) {
		this.startAddresslistId = startAddresslistId;
	}
	/**
	 * 返回的数量
	 */
	public int getCount() {
		return count;
	}
	/**
	 * 返回的数量
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
}
