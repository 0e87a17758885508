/*
 * Serializable record of one user's portrait as read by GameUserHeadParser: a uid, the portrait
 * data as text and its type, all kept as strings exactly as parsed.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class GameUserHeadInfo implements Serializable {
	private static final long serialVersionUID = 2637579829925051419L;
	private String uid;
	private String portraitStream;
	private String portraitType;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPortraitStream() {
		return portraitStream;
	}
	public void setPortraitStream(String portraitStream) {
		this.portraitStream = portraitStream;
	}
	public String getPortraitType() {
		return portraitType;
	}
	public void setPortraitType(String protraitType) {
		this.portraitType = protraitType;
	}
	
}
