/*
 * Pairs a directory name with its creation time; the empty constructor leaves dirname null and
 * createtime 0, and the other sets both.
 */
package com.obvalin.beside.model;

/**
 * 目录名及其创建时间
 */
public class DirDbModel extends BaseData {

    private static final long serialVersionUID = 2144558318670296729L;

    public String dirname;
    public long createtime;

    public DirDbModel() {

    }

    public DirDbModel(String dirname, long createtime) {
        this.dirname = dirname;
        this.createtime = createtime;
    }
}
