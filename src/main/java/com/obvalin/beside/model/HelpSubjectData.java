/*
 * Describes one help type by number, names and attachment. order starts at 1 unless it is set.
 */
package com.obvalin.beside.model;

public class HelpSubjectData {

    /**
     * 求助类型
     */
    public int helptype;

    public String helptypename;
    public String helpengname;

    /**
     * 用于排序 0-4，数字越大，则排序在前面
     */
    public int order = 1;

    /**
     * 该类型中的附件
     */
    public Attachment attachment;
}
