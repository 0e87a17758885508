/*
 * Reply carrying a HelpMsgData list under the data key, null if the key is absent.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.HelpMsgData;

import java.util.List;

public class HelpNoticeResponse extends GenericResponse
{

    /*
    * 互帮消息列表
    * */
    public List<HelpMsgData> data;
}
