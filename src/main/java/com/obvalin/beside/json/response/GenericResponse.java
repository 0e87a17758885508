package com.obvalin.beside.json.response;

import com.google.gson.JsonElement;

/**
 * 服务器返回的json数据的通用字段
 */

public class GenericResponse
{
    public int                status;
    /**
     * Typed as JsonElement so any JSON shape is accepted. The handlers treat any value but an absent
     * or JSON null one as failure.
     */
    public JsonElement error;
    public String             errormsg;

}
