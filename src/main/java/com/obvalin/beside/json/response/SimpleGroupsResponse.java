/*
 * Reply carrying a SimpleGroups array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.SimpleGroups;

public class SimpleGroupsResponse extends GenericResponse
{
    public SimpleGroups[] data;
}
