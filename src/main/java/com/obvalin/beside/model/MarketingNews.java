/*
 * Holds one marketing message: title, text, author, times and links, with its media split into
 * three attachment lists for videos, images and voices. The lists start empty, so callers can add
 * to them without null checks. attachmenttype and markettype are plain ints that nothing here
 * checks against the values listed in their comments.
 */
package com.obvalin.beside.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营 实体类
 *
 */
public class MarketingNews extends BaseData
{

    private static final long serialVersionUID = 1L;

    /**
     * 主题
     */
    public String title;

    /**
     * 内容
     */
    public String content;

    /**
     * 视频
     */
    public List<Attachment> videos= new ArrayList<Attachment>();

    /**
     * 图片
     */
    public List<Attachment> images= new ArrayList<Attachment>();

    /**
     * 音频
     */
    public List<Attachment> voices= new ArrayList<Attachment>();

    /**
     * 发表人
     */
    public String username;

    /**
     * 发表人ID
     */
    public long userid;

    /**
     * 发表人头像
     */
    public String portraituri;

    /**
     * 消息类型 0-无1-图片 2-音频 3-视频
     */
    public int attachmenttype;

    /**
     * 消息ID
     */
    public long id;

    public long time;

    public String strtime;

    public String detailurl;

    public String androidurl;

    /**
     * 消息位置
     */
    public int position;

    /**
     * 排序标识 1 视频 2显示大图 3 显示圆圈 4对话框
     */
    public int markettype;

    public long login_user_id;

}
