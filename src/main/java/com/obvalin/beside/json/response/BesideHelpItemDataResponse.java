/*
 * Reply pairing a HelpItemData list under data with a long replyid.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.HelpItemData;

import java.util.List;

public class BesideHelpItemDataResponse extends GenericResponse
{

    /*
    * 单条互帮
    * */
    public List<HelpItemData> data;
    public long replyid;
}
