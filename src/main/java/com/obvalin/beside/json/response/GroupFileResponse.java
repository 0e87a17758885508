/*
 * Reply carrying a GroupFileData array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.GroupFileData;

public class GroupFileResponse extends GenericResponse
{
	public GroupFileData[] data;
}
