/*
 * Reply carrying a FriendshipNews array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.FriendshipNews;

public class FriendshipNewsResponse extends GenericResponse
{

	public FriendshipNews[] data;

}
