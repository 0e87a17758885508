package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of GameAppPlayer that is created with the object and grows only through add.
 */
public class GamePlayers implements Serializable {

	/** 游戏用户列表 **/
	private List<GameAppPlayer> list = new ArrayList<GameAppPlayer>();

	/**
	 * @return 返回用户列表
	 */
	public List<GameAppPlayer> getList() {
		// The held list itself, not a copy.
		return list;
	}

	/**
	 * 添加用户信息
	 * 
	 * @param gameAppPlayer
	 */
	public void add(GameAppPlayer gameAppPlayer) {

		list.add(gameAppPlayer);
	}

}
