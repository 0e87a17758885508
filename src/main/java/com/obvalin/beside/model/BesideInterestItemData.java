/*
 * Interest tag record: tag id, text, color as an int, and index.
 */
package com.obvalin.beside.model;

public class BesideInterestItemData extends BaseData {
	public int tagid;
	public String interest;
	public int color;
	public int index;
}
