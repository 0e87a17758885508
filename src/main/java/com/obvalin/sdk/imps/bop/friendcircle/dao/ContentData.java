/*
 * Holds a post's text and its list of rich-media items as a FriendCircleContent subtype, so
 * FriendCircleUtil can convert it to and from JSON through Gson.
 */
package com.obvalin.sdk.imps.bop.friendcircle.dao;

import com.obvalin.sdk.imps.bop.friendcircle.inter.FriendCircleContent;

import java.util.List;

public class ContentData extends FriendCircleContent
{
    private String content;
    private List<RichContentData> richDatas;

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public List<RichContentData> getRichDatas()
    {
        return richDatas;
    }

    public void setRichDatas(List<RichContentData> richDatas)
    {
        this.richDatas = richDatas;
    }
}
