/*
 * Serializable record of one job in a work history: company and position, start in beginyear and
 * beginnonth, end in endyear and endmonth, the owning userId, and a ready-made workTime text.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

public class BesideWorkItemData implements Serializable {

    private static final long serialVersionUID = -8870142270863673211L;

    // 公司
    public String company;
    // 职位
    public String position;
    // id
    public int id;
    // 开始时间
    public int beginyear;
    public int beginnonth;
    // 结束时间
    public int endyear;
    public int endmonth;
    // 和自己相关的ID
    public long userId;
    // 工作期间
    public String workTime;
}
