package com.obvalin.sdk.imps.bop.friendcircle.inter;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;

/**
 * Every operation returns nothing, and any outcome is handed to the given Action.
 * FriendCircleModule turns each call into an Intent whose action string also keys its single
 * extra.
 */
public interface IFriendCircleModule {
    
    /**
     * Broadcast action names. Receivers must match these strings exactly, so renaming one breaks
     * existing listeners.
     */
    public final static String BROADCAST_NEW_COMMENT_INFO = "com.obvalin.sdk.imps.bop.friendcircle.inter.BROADCAST_NEW_COMMENT_INFO";
    
    public final static String BROADCAST_NEW_THEME_INFO = "com.obvalin.sdk.imps.bop.friendcircle.inter.BROADCAST_NEW_THEME_INFO";

    /**
     * 发布文本动态信息方法
     * 
     * @param content 文本动态信息内容
     * @param action 异步执行
     */
    void publishInfo(TextMessageContent content,Action<PushlistResponse> action);
    
    /**
     * 发布图文动态信息方法
     * 
     * @param content 图文动态信息内容
     * @param action 异步执行
     */
    void publishInfo(RichMessageContent content,Action<PushlistResponse> action);
    
    
    /**
     * 删除动态
     * 
     * @param infoId 动态Id
     * @param action 异步执行
     */
    void deleteInfo(long infoId,Action<ResponseArgs> action);
    
    
    /**
     * 获取好友动态 数据
     * 
     * @param userId  好友Id
     * @param action 异步执行
     */
    void getFriendInfo(long userId,Action<PullFriendInfoResponse> action);
    
    
    /**
     * 获取主页动态列表
     * 
     * @param args 主页参数
     * @param action 异步执行
     */
    void getHomeInfo(GetHomeInfosArgs args,Action<GetHomeInfosResponse> action);
    
    
    /**
     * 点赞
     * 
     * @param infoId  动态Id
     * @param action 异步执行
     */
    void sendPraise(long infoId,Action<ResponseArgs> action);
    
    
    /**
     * 取消点赞
     * 
     * @param infoId  动态Id
     * @param action 异步执行
     */
    void cancelPraise(long infoId,Action<ResponseArgs> action);
    
    
    /**
     * 评论
     * 
     * @param args 评论参数对象
     * @param action 异步执行
     */
    void sendComment(SendCommentArgs args,Action<ResponseArgs> action);
    
    
    /**
     * 删除评论
     * 
     * @param args 删除评论参数对象
     * @param action 异步执行
     */
    void deleteComment(DeleteCommentArgs args,Action<ResponseArgs> action);
    
    
    /**
     * 获取动态详情
     * 
     * @param infoId 动态Id
     * @param action 异步执行
     */
    void getThemeDetails(long infoId,Action<GetThemeDetailsResponse> action);
    
    
    /**
     * 下载图片和视频
     * 
     * @param args 下载请求参数对象
     * @param action 异步执行
     */
    void downloadRichThemeFile(DownloadRichThemeFileRequest args,Action<DownloadRichThemeFileResponse> action);

}
