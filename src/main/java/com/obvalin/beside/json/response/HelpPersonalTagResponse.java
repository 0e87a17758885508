/*
 * Reply carrying a HelpTag array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.HelpTag;

public class HelpPersonalTagResponse extends GenericResponse
{

    /*
    * 标签列表
    * */
    public HelpTag[] data;
}
