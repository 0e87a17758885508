/*
 * Gathers what a create-group request sends: name, category, tag text, introduction, bulletin,
 * join-verification mode, searchability, province and city codes, group type and group labels.
 * These are bound to ProtoMember numbers 1 to 11 in declaration order. joinApprovedType,
 * enableSearched and groupType are ints, so they read as 0 when never set; the string fields read
 * as null. The class checks no value or range, so whoever fills it decides what is valid.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 创建群请求参数
 */
public class PGCreateGroupReqArgs extends ProtoEntity {
	/** 群名称 */
	@ProtoMember(1)
	private String name;
	/** 群类别编号 */
	@ProtoMember(2)
	private String category;
	/** 群标签信息 */
	@ProtoMember(3)
	private String tags;
	/** 群简介 */
	@ProtoMember(4)
	private String introduce;
	/** 群公告 */
	@ProtoMember(5)
	private String bulletin;
	/** 加入群验证方式 */
	@ProtoMember(6)
	private int joinApprovedType;
	/** 是否允许被搜索到 */
	@ProtoMember(7)
	private int enableSearched;
	/**省份代码*/
	@ProtoMember(8)
	private String provinceCode;
	/**城市代码*/
	@ProtoMember(9)
    private String cityCode;
	/** 群类型 */
	@ProtoMember(10)
	private int groupType;
	/**群标签*/
	@ProtoMember(11)
	private String grouplabels;
	@Override
	public String toString() {
		// Prints the fields from name through groupType in declaration order. grouplabels is not
		// part of this text, so log lines built from it don't show the labels.
		return "PGCreateGroupReqArgs [name=" + name + ", category=" + category
				+ ", tags=" + tags + ", introduce=" + introduce + ", bulletin="
				+ bulletin + ", joinApprovedType=" + joinApprovedType
				+ ", enableSearched=" + enableSearched + ", provinceCode="
				+ provinceCode + ", cityCode=" + cityCode + ", groupType="
				+ groupType + "]";
	}
	/**获取群名称*/
	public String getName() {
		return name;
	}
	/**设置群名称*/
	public void setName(String name) {
		this.name = name;
	}
	/**获取群类别编号*/
	public String getCategory() {
		return category;
	}
	/**设置群类别编号*/
	public void setCategory(String category) {
		this.category = category;
	}
	/**获取群标签信息*/
	public String getTags() {
		return tags;
	}
	/**设置群标签信息*/
	public void setTags(String tags) {
		this.tags = tags;
	}
	/**获取群简介*/
	public String getIntroduce() {
		return introduce;
	}
	/**设置群简介*/
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	/**获取群公告*/
	public String getBulletin() {
		return bulletin;
	}
	/**设置群公告*/
	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
	/**获取加入群验证方式*/
	public int getJoinApprovedType() {
		return joinApprovedType;
	}
	/**设置加入群验证方式*/
	public void setJoinApprovedType(int joinApprovedType) {
		// Any int is stored unchanged; no set of allowed verification modes is enforced here.
		this.joinApprovedType = joinApprovedType;
	}
	/**获取可否被搜索*/
	public int getEnableSearched() {
		return enableSearched;
	}
	/**设置可否被搜索*/
	public void setEnableSearched(int enableSearched) {
		// The searchability flag is an int rather than a boolean, and no value is rejected.
		this.enableSearched = enableSearched;
	}
	/**获取省份代码*/
	public String getProvinceCode() {
		return provinceCode;
	}
	/**设置省份代码*/
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	/**获取城市代码*/
	public String getCityCode() {
		return cityCode;
	}
	/**设置城市代码*/
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	/**获取群类型*/
	public int getGroupType() {
		return groupType;
	}
	/**设置群类型*/
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	/**获取群的标签信息*/
	public String getGrouplabels() {
		return grouplabels;
	}
	/**设置群的标签信息*/
	public void setGrouplabels(String grouplabels) {
		// grouplabels is a field separate from tags (ProtoMember 3) and is bound to ProtoMember
		// 11.
		this.grouplabels = grouplabels;
	}

	
}
