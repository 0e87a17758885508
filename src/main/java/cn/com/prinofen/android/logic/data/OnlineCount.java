package cn.com.prinofen.android.logic.data;

/**
 * The counts of a group of the contact list: its contacts, those online and those chosen.
 */
public class OnlineCount {

	public int total;
	public int online;
	public int selected;
}
