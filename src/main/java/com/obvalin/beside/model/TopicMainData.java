/*
 * Bundles four lists of topics, themes and group data; the instance initializer makes each one an
 * empty ArrayList, so none is null after construction.
 */
package com.obvalin.beside.model;

import java.util.ArrayList;
import java.util.List;

public class TopicMainData {
    public List<Topic> topTopic;// 地主大人（置顶帖子）
    public List<Topic> hotTopic;// 热门
    public List<ThemeModel> theme;// 主题
    public List<PersonGroupData> hotGroup;// 热门话题

    {
        topTopic = new ArrayList<Topic>();
        hotTopic = new ArrayList<Topic>();
        theme = new ArrayList<ThemeModel>();
        hotGroup = new ArrayList<PersonGroupData>();
    }
}
