/*
 * Reply carrying a GroupInfo array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.GroupInfo;

public class GroupInfoResponse extends GenericResponse
{

	public GroupInfo[] data;
}
