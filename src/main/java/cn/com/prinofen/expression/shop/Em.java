/*
 * Describes one expression inside a package, with its id, name, type, tip, icon, image and the
 * owning package id held as strings. The fields are public and also have getters and setters, so
 * both ways of access read and write the same value. The no-argument constructor leaves every
 * field null.
 */
package cn.com.prinofen.expression.shop;

public class Em {
	//表情ID
	public String mId;
	//表情名字
	public String mName;
	//表情类型
	public String mType;
	//提示
	public String mTip;
	//图标
	public String mIcon;
	//表情图片
	public String mImage;
	//所属包ID
	public String pkgId;
	public Em(){}
	/**
	 * Assigns the arguments to the fields in declaration order, with no checks, so null arguments
	 * are stored as given.
	 */
	public Em(String id,String name,String type,String tip,String icon,String image,String pkgId){
		this.mId=id;
		this.mName=name;
		this.mType=type;
		this.mTip=tip;
		this.mIcon=icon;
		this.mImage=image;
		this.pkgId=pkgId;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public String getmTip() {
		return mTip;
	}
	public void setmTip(String mTip) {
		this.mTip = mTip;
	}
	public String getmIcon() {
		return mIcon;
	}
	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}
	public String getmImage() {
		return mImage;
	}
	public void setmImage(String mImage) {
		this.mImage = mImage;
	}
	public String getPkgId() {
		return pkgId;
	}
	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}
	
	
}
