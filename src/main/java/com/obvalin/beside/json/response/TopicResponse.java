/*
 * Generic response carrying a Topic list in data, empty until Gson fills it.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取全部话题时的返回实体
 */
public class TopicResponse extends GenericResponse {
	public List<Topic> data = new ArrayList();
}
