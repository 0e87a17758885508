/*
 * Element of BesideHelpPicInfoResponse.data: an int guid paired with one Attachment.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Attachment;

/**
 * 主题图片
 */
public class HelpPic
{
    public int                guid;
    public Attachment attachment;
}
