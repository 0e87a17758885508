/*
 * Reply with Feed entries plus two int fields, more and markerissub.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Feed;

public class FeedResponse extends GenericResponse
{
	public Feed[] data;
	public int more;
	public int markerissub;
}
