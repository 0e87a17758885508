/*
 * Reply of HelpPic entries. data starts empty, so an absent key leaves an empty list, not null.
 */
package com.obvalin.beside.json.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题图片的请求Response
 */
public class BesideHelpPicInfoResponse extends GenericResponse
{
    public List<HelpPic> data = new ArrayList<HelpPic>();
}
