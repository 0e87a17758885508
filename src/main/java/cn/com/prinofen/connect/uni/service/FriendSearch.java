package cn.com.prinofen.connect.uni.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import cn.com.prinofen.connect.uni.model.Friend;

/**
 * Finds the friends whose nickname contains the typed text (all of them for ""), to be mentioned
 * with "@". The observers get the list of matches. The friends are those the service was given;
 * this client gives it none, so the list of matches stays empty.
 */
public class FriendSearch extends Observable {

	private final List friends = new ArrayList();

	public void search(String text) {
		List result = new ArrayList();
		synchronized (this) {
			for (int i = 0; i < friends.size(); i++) {
				Friend friend = (Friend) friends.get(i);
				String name = friend.getNickname();
				if (text.length() == 0 || (name != null && name.contains(text))) {
					result.add(friend);
				}
			}
		}
		setChanged();
		notifyObservers(result);
	}
}
