/*
 * Adds a separate topdata Topic list alongside the inherited data list, both empty by default.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取单个栏目下的所有话题时的返回实体
 */
public class TopicTypeResponse extends TopicResponse {
    public List<Topic> topdata = new ArrayList();
}
