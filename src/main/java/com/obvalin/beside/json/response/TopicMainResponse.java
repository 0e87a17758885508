/*
 * Response entity whose data list, empty by default, holds TopicMainData items.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.TopicMainData;

import java.util.ArrayList;
import java.util.List;

public class TopicMainResponse extends GenericResponse {
    public List<TopicMainData> data = new ArrayList();
}
