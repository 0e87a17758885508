/*
 * Colors mention text with a fixed opaque color and carries the Friend being mentioned; getFriend
 * returns that Friend to any code that finds the span.
 */
package cn.com.prinofen.connect.uni.ui;

import android.text.style.ForegroundColorSpan;

import cn.com.prinofen.connect.uni.model.Friend;

public class MentionsSpan extends ForegroundColorSpan {
    public MentionsSpan( Friend f)
    {
        super(0xFF0073BC);
        this.friend = f;
    }
    
    private Friend friend;
    public final Friend getFriend()
    {
        return this.friend;
    }

}
