package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 消息内容（附件）：名称、大小、下载地址、类型，以及随消息一起下载的文件数据
 */
@ValueObject
public class MsgCtn {
    private String name;
    private int size;
    private String url;
    private int ctn;
    /**
     * The attachment's bytes when they came with the message; not part of the XML.
     */
    private transient byte[] datas;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCtn() {
        return ctn;
    }

    public void setCtn(int ctn) {
        this.ctn = ctn;
    }

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }
}
