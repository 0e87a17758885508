/*
 * Carries one response holding three lists of PersonGroupData (the beside list, my group list and
 * my unmarked list), plus a message and a state for the beside and my sections and an ismore
 * value. It only stores values. Each getter returns the stored list itself, not a copy, so changes
 * to a returned list change this object.
 */
package com.obvalin.beside.model;

import java.util.List;

public class PersonGroupListData{
	private int ismore;
	
	private String besideGroupMessage;
	
	private String myGroupMessage;
	
	private int besideGroupState;
	
	private int myGroupState;

	private List<PersonGroupData> besidegrouplist;

	private List<PersonGroupData> mygrouplist;
	/**
	 * Kept apart from mygrouplist; PersonGroupData.belong uses 0 and 1 to say which of these two
	 * lists a group goes in.
	 */
	private List<PersonGroupData> myunmarkgrouplist;

	
	public int getIsmore() {
		return ismore;
	}
	public void setIsmore(int ismore) {
		this.ismore = ismore;
	}
	public String getBesideGroupMessage() {
		return besideGroupMessage;
	}
	public void setBesideGroupMessage(String besideGroupMessage) {
		this.besideGroupMessage = besideGroupMessage;
	}
	public String getMyGroupMessage() {
		return myGroupMessage;
	}
	public void setMyGroupMessage(String myGroupMessage) {
		this.myGroupMessage = myGroupMessage;
	}
	public int getBesideGroupState() {
		return besideGroupState;
	}
	public void setBesideGroupState(int besideGroupState) {
		this.besideGroupState = besideGroupState;
	}
	public int getMyGroupState() {
		return myGroupState;
	}
	public void setMyGroupState(int myGroupState) {
		this.myGroupState = myGroupState;
	}
	
	public List<PersonGroupData> getBesidegrouplist() {
		return besidegrouplist;
	}
	public void setBesidegrouplist(List<PersonGroupData> besidegrouplist) {
		this.besidegrouplist = besidegrouplist;
	}
	public List<PersonGroupData> getMygrouplist() {
		return mygrouplist;
	}
	public void setMygrouplist(List<PersonGroupData> mygrouplist) {
		this.mygrouplist = mygrouplist;
	}
	public List<PersonGroupData> getMyunmarkgrouplist() {
		return myunmarkgrouplist;
	}
	public void setMyunmarkgrouplist(List<PersonGroupData> myunmarkgrouplist) {
		this.myunmarkgrouplist = myunmarkgrouplist;
	}

}
