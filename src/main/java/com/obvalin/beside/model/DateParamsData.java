/*
 * Media bundle for a paged view: position is the page index, and type decides which of the three
 * lists carries data.
 */
package com.obvalin.beside.model;

import java.util.List;

/**
 * 应添加 的公共数据
 */
public class DateParamsData {
    public int type;
    /**
     * viewpage索引
     */
    public int position;

    /**
     * 下面三条数据是根据type不同而变化的，
     * type为3，则只存图片数据
     * 为1，视频数据，type为2，语音数据就为空
     */
    public List<DateSourceData> images;

    public List<DateSourceData> videos;

    public List<DateSourceData> voices;

}
