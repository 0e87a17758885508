/*
 * Describes one pending send: the target group or marker, content, attachments and topic details,
 * with a state and retry count for tracking. The full constructor fills these fields and stamps
 * the current user id, a unique uuid and the creation time. It also derives categroy from the
 * first attachment, plus length and bitrate for audio. The no-argument constructor sets nothing,
 * so its fields keep Java defaults.
 */
package com.obvalin.beside.model;

import com.obvalin.beside.utils.prinofen.Account;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * 发送数据请求实体
 */
public class SendRequest implements Serializable {

    public static final int CATEGROY_SEND_REQUEST_TEXT = 0;
    public static final int CATEGROY_SEND_REQUEST_IMAGE = 1;
    public static final int CATEGROY_SEND_REQUEST_VIDEO = 2;
    public static final int CATEGROY_SEND_REQUEST_AUDIO = 3;

    /** 序列化id */
    private static final long serialVersionUID = 1469930478738704382L;
    public String topic_title;

    /** 主题0群组，1主题,2广播话题 */
    public int from_person_or_group;

    public long group_id;

    public long marker_id;

    public String marker_name;
    
    public String group_uri;
    
    public long user_id;

    public int sendRequestBelong;
    
    public int topic_vest;

    /**自定义标识id**/
    public String uuid;
    
    /** 1,待发送，2.发送中,3,失败 */
    public int state;
    
    /** 进入待发送状态的时间 */
    public long time;

    /** 重试次数 */
    public int retry_time;
    /**
     * 权限，true仅群成员可见 false所有人可见
     */
    public int permission;
    /** APP端定义的消息类型，用来区分发送请求 */
    public int send_event_type;
    public int type;
    public int bitrate;

    public String content;

    public int send_notice;

    /** 类别ID */
    public int topic_type_id;

    public List<Attachment> attachments;

    public String attachment_image;

    public String attachment_video;

    public String groups;
    
    public String friendgroups;
    
    public int syncfriend;
    
    public int categroy;
    public long length;
    public int broadcasttype;
    public SendRequest() {
    }

    public SendRequest(final int from_person_or_group, final int state, final long marker_id, final long group_id,
            final String group_uri, final String marker_name, final int permission, final int type, final String content,
            final int send_notice, final String topic_title, final int topic_type_id, final int topic_vest,
            final int sendRequestBelong, final List<Attachment> attachments , final String groups ,final String friendgroups,
            final int syncfriend,final int broadcasttype) {
        super();
        this.from_person_or_group = from_person_or_group;
        this.group_id = group_id;
        this.group_uri = group_uri;
        this.user_id = Account.getUserId();
        this.sendRequestBelong = sendRequestBelong;
        // Prefixing the user id to a random UUID gives a per-user unique key; for user 42 it is
        // "42" followed by the UUID text.
        this.uuid = Account.getUserId() + UUID.randomUUID().toString();
        this.state = state;
        // Set at construction, so it records when the request was built.
        this.time = System.currentTimeMillis();
        this.marker_id = marker_id;
        this.marker_name = marker_name;
        this.permission = permission;
        this.type = type;
        this.content = content;
        this.attachments = attachments;
        this.send_notice = send_notice;
        // 广播话题才带主题信息
        if(this.from_person_or_group == 2){
            this.topic_title = topic_title;
            this.topic_type_id = topic_type_id;
            this.topic_vest = topic_vest;
        }
        this.groups = groups;
        this.friendgroups = friendgroups;
        this.syncfriend = syncfriend;
        this.broadcasttype = broadcasttype;
        
        // Text is the default and holds when attachments is null or empty.
        categroy = CATEGROY_SEND_REQUEST_TEXT;
        if (attachments != null && attachments.size() > 0) {
            // Only the first attachment decides the category, so a list starting with an image
            // counts as image even if a video follows it.
            Attachment attachment = attachments.get(0);
            // localType 1 and 4 both map to image. Any value outside 1 to 4, such as 0 or 5, keeps
            // text.
            if (attachment.localType == 1 
                    || attachment.localType == 4) {
                categroy = CATEGROY_SEND_REQUEST_IMAGE;
            } else if (attachment.localType == 2) {
                categroy = CATEGROY_SEND_REQUEST_VIDEO;
            } else if (attachment.localType == 3) {
                categroy = CATEGROY_SEND_REQUEST_AUDIO;
                // Only audio copies length and bitrate; for every other category they stay 0.
                this.length = attachment.length;
                this.bitrate = attachment.bitrate;
            }
        }
    }
}
