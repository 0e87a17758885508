/*
 * Serializable holder pairing an app id with player names and a player count; the count is set on
 * its own and is not derived from the names.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class GameAppPlayer implements Serializable{

	private static final long serialVersionUID = -4207255882650996180L;
	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * accessors.
	 */
	String appId;
	String PlayerNames;
	int playersNum;
	public int getPlayersNum() {
		return playersNum;
	}

	public void setPlayersNum(int playersNum) {
		this.playersNum = playersNum;
	}

	public String getAppId() {
		return appId;
	}

	public String getPlayerNames() {
		return PlayerNames;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPlayerNames(String playerNames) {
		PlayerNames = playerNames;
	}

	
}
