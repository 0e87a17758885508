/*
 * Holds one menu entry's label and the id given to its view.
 */
package cn.com.prinofen.utils.popwindowutils;

public class MenuItem {
	String text;
	public String getText() {
		return text;
	}
	int id;
	public int getId() {
		return id;
	}
}
