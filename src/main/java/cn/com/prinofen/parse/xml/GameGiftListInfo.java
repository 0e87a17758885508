/*
 * Holds one game from the gift list response, with its name, app id, three icon strings and the
 * gifts under it; GameGiftListParser creates one per game element and fills it while reading.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 游戏的礼包列表
 * 
 */

public class GameGiftListInfo implements Serializable {
	
	private static final long serialVersionUID = 4306501170009839326L;

	private String mGameName;

	private String mGameAppId;

	private String mGameIcon;

	/**
	 * Filled from the gameMiddleIcon element.
	 */
	private String mGameMidddleIcon;

	/**
	 * Filled from the gameHightIcon element.
	 */
	private String mGameHighIcon;

	/**
	 * Final and assigned in the constructor, so it is non-null and addGiftItem always appends.
	 */
	private final ArrayList<GameSingleGiftInfo> gifts;

	public GameGiftListInfo() {
		gifts = new ArrayList<GameSingleGiftInfo>();
	}

	public String getmGameName() {
		return mGameName;
	}

	public void setmGameName(String mGameName) {
		this.mGameName = mGameName;
	}

	public String getmGameAppId() {
		return mGameAppId;
	}

	public void setmGameAppId(String mGameAppId) {
		this.mGameAppId = mGameAppId;
	}

	public String getmGameIcon() {
		return mGameIcon;
	}

	public void setmGameIcon(String mGameIcon) {
		this.mGameIcon = mGameIcon;
	}

	public String getmGameMidddleIcon() {
		return mGameMidddleIcon;
	}

	public void setmGameMidddleIcon(String mGameMidddleIcon) {
		this.mGameMidddleIcon = mGameMidddleIcon;
	}

	public String getmGameHighIcon() {
		return mGameHighIcon;
	}

	public void setmGameHighIcon(String mGameHighIcon) {
		this.mGameHighIcon = mGameHighIcon;
	}

	/**
	 * Returns the held list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<GameSingleGiftInfo> getGifts() {
		return gifts;
	}

	public void addGiftItem(GameSingleGiftInfo gift) {
		if (gifts != null) {
			gifts.add(gift);
		}
	}

}
