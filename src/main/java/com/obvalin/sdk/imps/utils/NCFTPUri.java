package com.obvalin.sdk.imps.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.login.NavConfig;

/**
 * FTP服务器地址
 */
public class NCFTPUri {
	
	/**
	 * sp values: "1" is one-to-one, "2" is group.
	 */
	public static final String ENUM_SP_PG_GROUP = "2";

	public static final String ENUM_SP_TWO_SESSIONS = "1";

	public static final String ENUM_TYPE_AUDIO = "AUDIO";
	
	public static final String ENUM_TYPE_IMG = "IMG";
	
	public static final String ENUM_TYPE_VIDEO = "VIDEO";
	
	public static final String ENUM_TYPE_FILE = "FILE";
	

	/**
	 * 查询文件
	 *
	 * @param context
	 * @param user
	 * @param md5
	 * 			MD5字符串
	 * @param type
	 *            类型，
	 *            AUDIO
	 *            语音、
	 *            VIDEO
	 *            视频、
	 *            IMG
	 *            图片、
	 *            FILE
	 *            文件
	 * @param sp
	 *            1:一对一， 2：群
	 * @param target
	 *            当一对一时，传对方URI，群时传群ID
	 */
	public static String getCheckFileExistUri(Context context, String user,String md5,String type,String sp,String target) {
		String fileUri = Account.getNcftpUrl(); 
		String serviceName = "CheckFileExist";
		// The service name is appended straight to the base URL with no separator added.
		String uri = fileUri+serviceName;
		// Values are joined as given, with no URL encoding.
		uri = uri+"?MD5="+ md5 +"&type="+type+"&sp="+sp+"&tid="+target;
		return uri;
	}

	/**
	 * 断点续存：请求<br>
	 * 
	 * @param context
	 * @param user
	 *            发送方uri
	 * @param md5
	 * 			md5字符串   如 f9747da3a9ce4e9d8bf2846d6d975e34
	 * @param type 类型，
					AUDIO
					语音、
					VIDEO
					视频、
					IMG
					图片、
					FILE
					文件
	 * @param filesize 文件大小
	 * @param filename 文件名称   可以为null
	 * @param sp 1:一对一， 2：群
	 * @param target 当一对一时，传对方URI，群时传群ID
	 */
	public static String getBlockUploadUri(Context context, String user,String md5,
			String type, String sp,String target,long filesize,String filename) {
		
		String fileUri = Account.getNcftpUrl();
		String serviceName = "blockupload";
		String uri = fileUri + serviceName;
		// The md5 is sent as "id" here but as "MD5" in CheckFileExist.
		uri = uri + "?id="+md5+"&filesize="+filesize+"&type=" + type + "&sp="+ sp +"&tid=" + target;
		// The filename parameter is added only when non-empty.
		if(!TextUtils.isEmpty(filename)){
			uri = uri + "&filename="+Uri.encode(filename);
		}
		return uri;
	}
	
	/**
	 * 断点续存：请求<br>
	 * @param url 断点上传基本地址  getBlockUploadUri生成
	 * @param start 待上传的数据块在文件中的起始字节
	 * @param end	待上传的数据块在文件中的终止字节
	 */
	public static String getBlockUploadUri(String url,long start,long end) {
		// Appended with "&", so url must already carry a query, as the other getBlockUploadUri
		// builds. E.g. start 0, end 1023 gives "&range=0-1023".
		String uri = url + "&range="+ start +"-"+end;
		return uri;
	}
	
	/**
	 * 断点续存：下载<br>
	 * @param url 断点下载基本地址 
	 * @param type CMC
	 */
	public static String getBlockDownloadUri(String url,String type) {
		// A null or empty type defaults to "CMC".
		if (TextUtils.isEmpty(type)) {
			type = "CMC";
		}
		
		return NavConfig.parseMultiplePicUrl(type, url);
	}
	
	/**
	 * 断点续存：下载<br>
	 * @param url 断点下载基本地址 getBlockDownloadUri
	 * @param start 待下载的数据块在文件中的起始字节
	 * @param end	待下载的数据块在文件中的终止字节
	 */
	public static String getBlockDownloadUri(String url,long start,long end) {
		// Same range format as upload; url must already contain a query.
		String uri = url+"&range="+ start +"-"+end;
		return uri;
	}
	
	
	
	

	
	
	
}
