package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * A friend who plays a game.
 */
public class GamePlayerInfo implements Serializable {

	private String userid;
	private String nickname;
	private String localname;


	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLocalname() {
		return localname;
	}

	public void setLocalname(String localname) {
		this.localname = localname;
	}
}
