/*
 * Reply with a FriendImpressData array under data and an int under more.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.FriendImpressData;

public class BesideFriendImpressResponse extends GenericResponse
{
    public FriendImpressData[] data;
    public int more;
}
