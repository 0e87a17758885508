package com.obvalin.beside.model;

/**
 * <ul>
 * 详情
 * 足迹状态实体
 * </ul>
 */
public class FootPrintData extends BaseData{
    /**
     * Both start at 0, which cannot be told apart from an explicit 0.
     */
    public int footprintstate;
    public int footprintnum;
}
