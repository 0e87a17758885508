/*
 * Turns each friend-circle operation into an Intent and hands it, with the caller's callback, to
 * the ICoreListener passed to the constructor. Every method builds an Intent whose action string
 * names the operation, stores its one argument as an extra under that same string, and calls
 * process on the listener. The methods return void and keep no state but that listener, so any
 * result must come back through the supplied Action, and no argument is checked here before it is
 * forwarded.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.inter.ICoreListener;

/**
 * 好友动态模块实现类
 */
public class FriendCircleModule implements IFriendCircleModule {

    /** 绑定服务 */
    private ICoreListener bindService;

    /**
     * 好友动态模块实现类的有参构造方法
     * 
     * @param service
     */
    public FriendCircleModule(ICoreListener service) {
        // Kept without a null check; every method calls process on it, so a null service makes
        // each call throw NullPointerException.
        this.bindService = service;
    }

    /**
     * 发布文本动态信息方法
     * 
     * @param content 文本动态信息内容
     * @param action 异步执行
     */
    @Override
    public void publishInfo(TextMessageContent content,
            Action<PushlistResponse> action) {
        
        // The two publishInfo overloads differ only in their action string, so which request goes
        // out is chosen at compile time by the static type of the content argument.
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PUBLISH_TEXT_THEME");
        // The extra key equals the action string, so code reading the content back out of the
        // Intent must use exactly this string.
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PUBLISH_TEXT_THEME",
                content);
        bindService.process(intent, action);
    }

    /**
     * 发布图文动态信息方法
     * 
     * @param content 图文动态信息内容
     * @param action 异步执行
     */
    @Override
    public void publishInfo(RichMessageContent content,
            Action<PushlistResponse> action) {
        
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PUBLISH_RICH_THEME");
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PUBLISH_RICH_THEME",
                content);
        bindService.process(intent, action);
    }

    
    
    /**
     * 删除动态
     * 
     * @param infoId 动态Id
     * @param action 异步执行
     */
    @Override
    public void deleteInfo(long infoId, Action<ResponseArgs> action) {
        Intent intent = new Intent("com.obvalin.sdk.imps.bop.friendcircle.ACTION_DELETE_THEME");
        // infoId goes in through the long overload of putExtra, so it has to be read back as a
        // long under the same key.
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_DELETE_THEME",
                infoId);
        bindService.process(intent, action);
    }
    
    /**
     * 获取好友动态 数据
     * 
     * @param userId  好友Id
     * @param action 异步执行
     */
    @Override
    public void getFriendInfo(long userId, Action<PullFriendInfoResponse> action) {
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PULL_CIRCLE_INFO");
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PULL_CIRCLE_INFO",
                userId);
        bindService.process(intent, action);
    }

    /**
     * 获取主页动态列表
     * 
     * @param args 主页参数
     * @param action 异步执行
     */
    @Override
    public void getHomeInfo(GetHomeInfosArgs args,
            Action<GetHomeInfosResponse> action) {
        
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PULL_HOME_PAGE");
        // The whole GetHomeInfosArgs goes in as one Parcelable extra, so userId and lastInfoId
        // travel together in the order its writeToParcel writes them.
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_PULL_HOME_PAGE",
                args);
        bindService.process(intent, action);
    }
    
    /**
     * 点赞
     * 
     * @param infoId  动态Id
     * @param action 异步执行
     */
    @Override
    public void sendPraise(long infoId, Action<ResponseArgs> action) {
        
        // sendPraise and cancelPraise take the same long id and differ only in the action string,
        // so swapping the two strings would reverse what each call requests.
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_SEND_PRAISE");
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_SEND_PRAISE",
                infoId);
        bindService.process(intent, action);
    }
    
    
    /**
     * 取消点赞
     * 
     * @param infoId  动态Id
     * @param action 异步执行
     */
    @Override
    public void cancelPraise(long infoId, Action<ResponseArgs> action) {
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_CANCEL_PRAISE");
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_CANCEL_PRAISE",
                infoId);
        bindService.process(intent, action);
    }
    
    
    /**
     * 评论
     * 
     * @param args 评论参数
     * @param action 异步执行
     */
    @Override
    public void sendComment(SendCommentArgs args,
            Action<ResponseArgs> action) {
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_SEND_COMMENT");
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_SEND_COMMENT",
                args);
        bindService.process(intent, action);
    }
    
    
    /**
     * 删除评论
     * 
     * @param args 评论参数
     * @param action 异步执行
     */
    @Override
    public void deleteComment(DeleteCommentArgs args,
            Action<ResponseArgs> action) {
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_DELETE_COMMENT");
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_DELETE_COMMENT",
                args);
        bindService.process(intent, action);
    }
    
    
    /**
     * 获取动态详情
     * 
     * @param infoId 动态Id
     * @param action 异步执行
     */
    @Override
    public void getThemeDetails(long infoId,
            Action<GetThemeDetailsResponse> action) {
        // The action and key strings are compared as written, so their spelling must be kept
        // exactly as it is here.
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_GET_THEME_IFNO");
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_GET_THEME_IFNO",
                infoId);
        bindService.process(intent, action);
    }

    
    /**
     * 下载图片和视频
     * 
     * @param args 下载请求参数对象
     * @param action 异步执行
     */
    @Override
    public void downloadRichThemeFile(DownloadRichThemeFileRequest args,
            Action<DownloadRichThemeFileResponse> action) {
        Intent intent = new Intent(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_DOWNLOAD_RICH_FILE");
        // The request holds only the theme id and file id; the save path exists only as
        // fileSavePath on the response type the Action expects.
        intent.putExtra(
                "com.obvalin.sdk.imps.bop.friendcircle.ACTION_DOWNLOAD_RICH_FILE",
                args);
        bindService.process(intent, action);
    }

}
