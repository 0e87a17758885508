package com.obvalin.sdk.imps.bop.friendcircle.inter;

/**
 * The body of a friend-circle entry; the type tells text from rich content.
 */
public class FriendCircleContent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
