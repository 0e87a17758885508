/*
 * Reply carrying a FriendGrouping array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.FriendGrouping;

public class FriendGroupingListResponse extends GenericResponse
{
    public FriendGrouping[] data;
}
