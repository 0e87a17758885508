package com.obvalin.beside.model;

/**
 * A friend grouping of the user, as the server lists it; isSelected marks the one chosen on
 * screen.
 */
public class FriendGrouping implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public long friendgroupid;

    public String friendgroupname;

    public boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
