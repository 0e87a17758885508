package com.obvalin.beside.json.response;

import com.google.gson.JsonElement;

/**
 * 服务器返回的json数据的通用字段
 */

public class GenericResponse
{
    public int                status;
    /**
     * Typed as JsonElement so any JSON shape is accepted. The handlers treat the reply as failed
     * when hasError says so.
     */
    public JsonElement error;
    public String             errormsg;

    /**
     * Whether the reply carries an error: any error value but an absent or JSON null one (Gson
     * hands an explicit null in as JsonNull).
     */
    public boolean hasError() {
        return error != null && !error.isJsonNull();
    }

}
