/*
 * Serializable bean for one message part: a byte array of content plus text fields named chset,
 * cid, cl, name and type. All fields have package access, so classes in this package can read or
 * write them without going through the accessors.
 */
package com.huawei.nd.bean.mms;

import java.io.Serializable;

public class MMSPart implements Serializable {

    /**
     * Fixed serialization version, so changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -9127173452772412261L;

    String chset;

    String cid;

    String cl;

    byte[] datas;

    String name;

    String type;

    public String getChset() {
        return this.chset;
    }

    public String getCid() {
        return this.cid;
    }

    public String getCl() {
        return this.cl;
    }

    public byte[] getDatas() {
        return this.datas;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public void setChset(String chset) {
        this.chset = chset;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCl(String cl) {
        this.cl = cl;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later writes to that array change
     * this part's content.
     */
    public void setDatas(byte[] datas) {
        this.datas = datas;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
