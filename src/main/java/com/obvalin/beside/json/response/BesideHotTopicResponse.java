/*
 * Reply with a Topic array under data and an int under more.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Topic;

public class BesideHotTopicResponse extends GenericResponse
{
	public Topic[] data;
	public int more;
}
