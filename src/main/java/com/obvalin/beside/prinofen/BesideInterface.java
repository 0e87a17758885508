package com.obvalin.beside.prinofen;

import android.content.Context;

import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.model.ShareMap;

import java.util.List;

/**
 * beside对外接口 魔信获得群分享信息接口
 */

public interface BesideInterface {

	/**
	 * 魔信获取群分享信息接口 Req：获取群消息marker
	 * 
	 * @param group_uir
	 * @param context
	 * @return
	 */
	public Marker getGroupMarker(String group_uir, Context context);

	/**
	 * 获取某用户组下面的几个图片列表
	 * 
	 * @param group_uir
	 * @param context
	 * @return List<String>
	 */
	public List<String> getGroupNewestImg(String group_uir, Context context);

	/**
	 * 将魔信活动消息 暂存右消息中心
	 * 
	 * @param context
	 * @param notice
	 */
	public void saveNofityToDB(Context context, NoticeData notice);

	/**
	 * 获取某用户组下面的几个图片列表
	 * 
	 * @param number
	 * @param context
	 * @return List<String>
	 */
	public List<String> getPersonalNewestImg(int number, Context context);

	/**
	 * 用于获取用户组上传可视范围的状态
	 * 
	 * @param group_uir
	 * @param context
	 * @return
	 */
	public int getGroupVisual(String group_uir, Context context);

	/**
	 * 用于上传用户组可视范围状态
	 * 
	 * @param group_uir
	 * @param status
	 * @param context
	 * @return
	 */
	public int setGroupVisual(String group_uir, int status, Context context);

	/**
	 * 魔信获取群消息地址接口 将marker绑定到群
	 * 
	 * @param context
	 * @param groupUir
	 * @param markerId
	 * @param lat
	 * @param lng
	 * @return
	 */
	public int bindGroupMarker(Context context, String groupUir, long markerId, double lat, double lng);

	/**
	 * 发布的是活动分享
	 * @param context
	 * @param shareMap
	 */
	public void shareGameToBroadcast(Context context,ShareMap shareMap);
	/**
	 * 跳转到消息详情页
	 * @param context
	 * @param broadcastId
	 */
	public void showDetailBroadcast(Context context, String broadcastId);
	/**
	 * 更新魔信消息中心 活动通知的 未读数
	 * @param context
	 * @param notReadCount
	 */
	public void updateGameCenterUnreadNoticeCount(Context context, int notReadCount);
	/**
	 * 普通地图分享
	 * @param context
	 * @param shareMap
	 */
	public void shareToBroadcast(Context context,ShareMap shareMap);
	
	
	/*
	 * 魔信消息->魔信地图  点击分享
	 * @param context
	 * @param tUrl
	 * @param sUrl
	 */
	public int informBeside(Context context,String tUrl,String sUrl);
}
