package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * One row of a game's ranking: the player and the score.
 */
public class GameRankInfo implements Serializable {

	private String userid;
	private String username;
	private double score;


	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
}
