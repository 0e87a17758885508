/*
 * Reply with a TopicType array under data and an int under more.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.TopicType;

public class BesideTopicTypeResponse extends GenericResponse
{

	public TopicType[] data;
	public int more;
}
