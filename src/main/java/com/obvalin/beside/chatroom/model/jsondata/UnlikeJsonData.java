/*
 * Adds the sender's name and id and the unliked user's name and id to the inherited integer type.
 */
package com.obvalin.beside.chatroom.model.jsondata;

public class UnlikeJsonData extends GenericJsonData {

	/** sendname : test01 */
	public String sendname;
	public String senduid;
	public String unlikeuid;
	/** unlikename : test01 */
	public String unlikename;

	/**
	 * A fixed value keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = -8870142270863673211L;
}
