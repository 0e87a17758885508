/*
 * Counts new dynamic updates by kind: items about me, people, groups and topics. Friend and group
 * avatar URLs are packed as comma-separated strings. toString prints aboutMeCount, both URL
 * strings and topicCount, but leaves out personCount and groupCount.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

public class NewDynamicNoticeInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 
     * 与我相关的个数
     */
    public int aboutMeCount;

    /** 
     * 有新的动态的好友头像
     *  多个之间由,分割
     */
    public String friendPhotoUrl ;
    
    /** 
     * 帧线个数
     */
    public int personCount;

    /** 
     * 有新的动态的群的头像
     *  多个之间由,分割
     */
    public String groupPhotoUrl ;
    /** 
     * 群组个数
     */
    public int groupCount;
    /** 
     * 话题个数
     */
    public int topicCount;
 
    @Override
    public String toString()
    {
        return "aboutMeCount==" + aboutMeCount + "  " +
               "friendPhotoUrl==" + friendPhotoUrl + "   "+
               "groupPhotoUrl==" + groupPhotoUrl + "  "+
               "topicCount==" + topicCount;
    }
    
}
