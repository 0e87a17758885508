/*
 * Carries the response to an address-list group request: a return code and description, an end
 * flag, the id to continue from, and the returned groups. Each field is tagged with the @Field id
 * that GetAddressListRspArgsBuilder uses as its field number. Per the field comments, isEnd true
 * means no more groups can be pulled, and nextAddresslistId is present only while isEnd is false.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取通讯录分组列表响应
 */
public class GetAddressListRspArgs extends ProtoEntity {
	/**
	 * 错误码
	 */
	@Field(id = 1)
	private int retCode;
	
	/**
	 * 错误描述
	 */
	@Field(id = 2)
	private String retDesc;
	
	/**
	 * 当前是否是结束，是否可以继续摘取通讯录，true：表示已经结束，false未结束
	 */
	@Field(id = 3)
	private boolean isEnd = false;

	/**
	 * 下一个摘取通讯录分组Id，只有非结束时存在
	 */
	@Field(id = 4)
	private String nextAddresslistId;
	
	/**
	 * 返回的通讯录分组列表
	 */
	@Field(id = 5)
	private List<AddresslistIdDetailCombo> addressList = new ArrayList<AddresslistIdDetailCombo>();
	
	/**
	 * 返回错误码
	 */
	public int getRetCode() {
		return retCode;
	}
	/**
	 * 设置请求错误码
	 */
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	/**
	 * 获取错误描述
	 */
	public String getRetDesc() {
		return retDesc;
	}
	/**
	 * 设置请求错误描述
	 */
	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}
	/**
	 * 返回当前是否是结束，是否可以继续摘取通讯录，true：表示已经结束，false未结束
	 */
	public boolean isEnd() {
		return isEnd;
	}
	/**
	 * 设置当前是否是结束，是否可以继续摘取通讯录，true：表示已经结束，false未结束
	 */
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	/**
	 * 返回下一个摘取通讯录分组Id
	 */
	public String getNextAddresslistId() {
		return nextAddresslistId;
	}
	/**
	 * 下一个摘取通讯录分组Id
	 */
	public void setNextAddresslistId(String nextAddresslistId) {
		this.nextAddresslistId = nextAddresslistId;
	}
	/**
	 * 返回通讯录分组列表
	 */
	public List<AddresslistIdDetailCombo> getAddressList() {
		return addressList;
	}
	/**
	 * 设置通讯录分组列表
	 */
	public void setAddressList(List<AddresslistIdDetailCombo> addressList) {
		// Accepts null. The builder then skips field 5 on write and creates a new list when it
		// parses field 5.
		this.addressList = addressList;
	}
	/**
	 * 添加通讯录分组信息
	 */
	public void addAddressList(AddresslistIdDetailCombo addresslistCombo){
		// Recreates the list if setAddressList(null) cleared it, so an add after that still has a
		// list to append to.
		if(addressList == null){
			addressList = new ArrayList<AddresslistIdDetailCombo>();
		}
		addressList.add(addresslistCombo);
	}
}
