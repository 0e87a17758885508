package com.obvalin.beside.model;

/**
 * A group of the user in short: id, name, uri and portrait; isSelect marks the ones chosen on
 * screen.
 */
public class SimpleGroups implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public long groupid;

    public String groupname;

    public String groupuri;

    public String portraiturl;

    public boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
