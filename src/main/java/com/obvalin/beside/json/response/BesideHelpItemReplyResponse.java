/*
 * Reply carrying a BesideHelpReplyItem list under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BesideHelpReplyItem;

import java.util.List;

public class BesideHelpItemReplyResponse extends GenericResponse
{
    /**
     * 声通info回复选项
     */
    public List<BesideHelpReplyItem> data;

}
