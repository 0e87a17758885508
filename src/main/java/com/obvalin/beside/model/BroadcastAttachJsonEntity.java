/*
 * Serializable request body for publishing a broadcast whose media go up as attachments: client
 * and message keys, broadcast type and text, target groups and friend groups as id arrays, reading
 * range, anonymity and friend-sync flags, group uri, and the attachment array attlist.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

/**
 * [目前发布广播为附件上传]<br/>
 */

public class BroadcastAttachJsonEntity implements Serializable {

    private static final long serialVersionUID = -8384120831068328929L;

    public String version;
    public int clienttype;//客户端类型1：ANDROID；2：IPHONE；3：PC；4：UNKNOW；
    public int type;

    public long mid;
    public String msgkey;
    public long key;
    public String ckey;
    public String num;

    public int broadcasttype;//1:语音;2:视频;3:图片
    public int categroy;
    public String content;

    public long[] groups;

    public long[] friendgroups; // 好友当成一个群来发

    /**
     * 阅读范围0:对所有人开放大广播;1:对群开放小广播
     */
    public int range;

    /**
     * 匿名广播标示,0:普通广播;1:匿名广播
     */
    public int anonymous;
    /**
     * 是否同步好友0:普通广播不同步好友;1:同步好友
     */
    public int syncfriend;

    public String groupuri;

    /**
     * 附件对象
     */
    public Attachment[] attlist;
}
