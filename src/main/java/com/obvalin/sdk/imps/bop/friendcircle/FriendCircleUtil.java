/*
 * Helpers for the friend-circle feature fall into three groups. Requests are built by turning a
 * SuperPojo into protobuf bytes and Base64-encoding them into the body, with a URL-encoded "c"
 * value added as a query parameter to the account's friend-circle base URL. Responses are treated
 * as Base64 text, decoded and parsed into a SuperPojo subclass named by the caller.
 * FriendCircleContent objects are stored as Gson JSON and read back either as the base type, to
 * learn their type, or as a chosen subclass. Like lists are joined into, and split from, one
 * ';'-separated string.
 */
package com.obvalin.sdk.imps.bop.friendcircle;

import android.util.Base64;

import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.bop.friendcircle.inter.FriendCircleContent;
import com.obvalin.superpojo.SuperPojo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FriendCircleUtil
{
    public static final String TAG = "FriendCircleUtil";

    /**
     * 根据protoBuf实体，获得对应的HTTPbody
     * 
     * @param entity
     * @return
     */
    public static String getBody(SuperPojo entity)
    {
        byte[] bytes = entity.toPbByteArray();
        // Base64.DEFAULT breaks long output into lines, which the matching DEFAULT decode in
        // getProtoEntity accepts.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    
    /**
     * 构造httpRequest
     * @param entity protoBuf实体，一般是协议请求类的实体
     * @param path    请求路径
     * @param method get/post
     * @param c    上行中的“ c ”字段，c按URL规范进行URL编码(UTF8编码)
     * @return
     * @throws UnsupportedEncodingException 
     */
    public static HttpRequest getHttpRequest(SuperPojo entity, String path , String method , String c) throws UnsupportedEncodingException
    {
    	HttpRequest request;
    	String body = getBody(entity);
		// The "c" value is URL-encoded so characters such as '&' or '=' cannot break the query
		// string.
		String url = Account.getFriendCircleUrl() + path + "?c=" + URLEncoder.encode(c, "utf-8") ;
	
		request= new HttpRequest(url, method);
		request.addHeader("Content-Type", "application/xml");// 定义请求中的body类型
		request.addHeader("Accept-Charset", "utf-8");
		// The body is the Base64 text sent as UTF-8 bytes, not the raw protobuf bytes.
		request.setBody(body.getBytes("utf-8"));
		return request;
    }

    /**
     * 将返回的byte[]解析为protoBuf实体，一般是协议响应类的实体
     * 
     * @param object
     * @return
     * @throws InstantiationException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("unchecked")
    public static <T extends SuperPojo> T getProtoEntity(byte[] object, String className) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException
    {
        // className must name a SuperPojo subclass with a no-argument constructor; otherwise
        // reflection throws, or the cast below fails with ClassCastException.
        Class<?> entityClass = Class.forName(className);
        SuperPojo entity = (SuperPojo) entityClass.newInstance();
        // The response bytes are turned into a String with the platform default charset, then
        // Base64-decoded before the protobuf parse.
        entity.parsePbFrom(Base64.decode(new String(object), Base64.DEFAULT));
        // The cast is unchecked, so a T that does not match className only fails where the caller
        // uses the result.
        return (T) entity;
    }
	/**
	 * 将FriendCircleContent 转换为json，方便存储。
     * @param content
     */
    public static String jsonFormContent(FriendCircleContent content)
    {
        Gson gson = new Gson();
        return gson.toJson(content);
    }
	
	/**
	 * 根据json获取内容类型
	 * @param json
	 * @return
	 * @throws JsonSyntaxException
	 * @throws ClassNotFoundException
	 */
    public static int contentType(String json) throws JsonSyntaxException, ClassNotFoundException
    {
        // Parses into the base FriendCircleContent only to read its type, which lets a caller
        // choose the subclass to pass to jsonToContent.
        return new Gson().fromJson(json, FriendCircleContent.class).getType();
    }
	
    /**
     * 将json转换为一个FriendCircleContent类型（富媒体对象）
     * @param json
     * @param clazz
     * @return
     * @throws JsonSyntaxException
     * @throws ClassNotFoundException
     */
    public static <T extends FriendCircleContent> T jsonToContent(String json, Class<T> clazz)
            throws JsonSyntaxException, ClassNotFoundException
    {
    	return new Gson().fromJson(json, clazz);
    }
    
	/**
     *   将点赞人列表拼接成一个用;分割的字符串。
	 * @param list
	 * @return
	 */
	public static String getPraiseStrFromList(List<String> list){
		StringBuilder uu = null;
		if(list != null && list.size() > 0){
			uu = new StringBuilder();
			for (String item : list) {
				// Every item, including the last, gets a trailing ';', e.g. ["a","b"] becomes
				// "a;b;".
				uu.append(item + ";");
			}
		}
		
		// Null or empty input gives null, not an empty string.
		return uu != null ? uu.toString() : null ;
	}
	
	/**
	 * 将点赞人组成的字符串，分割成列表。
	 * 
	 * 
	 * @param praiseStr
	 * @return
	 */
	public static List<String> getPraiseListFromStr(String praiseStr){
		List<String> praiseList = null;
		if(praiseStr != null){
			praiseList = new ArrayList<String>();
			// split drops trailing empty strings, so "a;b;" comes back as ["a","b"]; an empty
			// praiseStr gives a list holding one empty string.
			String[] pps = praiseStr.split(";");
			for (String s : pps) {
				praiseList.add(s);
			}
		}
		return praiseList;
	}

	
}
