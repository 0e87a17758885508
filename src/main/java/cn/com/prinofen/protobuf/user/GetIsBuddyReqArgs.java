/*
 * Carries an ArrayList of UserInfo entries as ProtoMember 1 of a ProtoEntity; the field is named
 * userInfo while its accessors use the plural getUserInfos and setUserInfos.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.ArrayList;

public class GetIsBuddyReqArgs extends ProtoEntity
{

	@ProtoMember(1)
	private ArrayList<UserInfo> userInfo;

	public ArrayList<UserInfo> getUserInfos()
	{
		return userInfo;
	}

	public void setUserInfos(ArrayList<UserInfo> ui)
	{
		this.userInfo = ui;
	}

}
