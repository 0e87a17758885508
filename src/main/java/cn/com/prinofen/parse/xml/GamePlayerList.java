/*
 * Holds one game's players as GamePlayerParser builds them: app id and count from the gamer
 * element's attributes, and the list of users under it.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.List;

public class GamePlayerList implements Serializable {
	private static final long serialVersionUID = -9182933599521718470L;
	private String appid;
	/**
	 * Copied from the attribute, not counted from the list, so it can differ from list.size().
	 */
	private int playersNum;
	/**
	 * Not set by GamePlayerParser; only setPlayers changes it.
	 */
	private String players;
	private List<GamePlayerInfo> list;
	
	public int getPlayersNum() {
		return playersNum;
	}
	public void setPlayersNum(int playersNum) {
		this.playersNum = playersNum;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public List<GamePlayerInfo> getList() {
		return list;
	}
	public void setList(List<GamePlayerInfo> list) {
		this.list = list;
	}
	public String getPlayers() {
		return players;
	}
	public void setPlayers(String players) {
		this.players = players;
	}
}
