package com.obvalin.beside.json.response;

import com.obvalin.beside.model.HelpPersonInfo;

import java.util.List;

/**
 * 用户信息
 */
public class BesideHelpUserInfoResponse extends GenericResponse
{
    /**
     * 声通info个人资料
     */
    public List<HelpPersonInfo> data;

}
