/*
 * A selectable help role made of a numeric id, a name and a checked flag.
 */
package com.obvalin.beside.model;

public class HelpTag extends BaseData {

	private static final long serialVersionUID = 1848510732178054879L;
	public int roleid;
    public String rolename;

    public boolean isChecked;
}
