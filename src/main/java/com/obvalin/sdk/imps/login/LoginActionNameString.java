/*
 * Holds only string constants: ACTION_ names for account operations and EXTRA_ keys for values
 * sent with them. Most values share the com.obvalin.sdk.logic.AccountLogic. prefix. The two
 * keep-alive actions use the shorter com.obvalin.sdk. prefix, EXTRA_SOURCE_ACTIVITY uses an
 * activity prefix, and NEED_CHECK_KICKED and EXTRA_IS_NOT_CMCC have no prefix at all, so match on
 * the full value rather than on a shared prefix. Each field is a static final String literal, so
 * the Java compiler copies its value into every class that uses it, and a changed value takes
 * effect only in classes recompiled against it.
 */
package com.obvalin.sdk.imps.login;

/**
 * 登录行为字符串
 * 
 */
public class LoginActionNameString {

	/**
	 * 登录临时接口
	 */
	public static final String ACTION_LOGIN_FOR_CACHE = "com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE";
	
	/**
	 * 删除所有数据
	 */
	public static final String ACTION_CLEAR_ALL_DATA = "com.obvalin.sdk.logic.AccountLogic.ACTION_CLEAR_ALL_DATA";
	

	/**
	 * 退出登录
	 */
	public static final String ACTION_LOGOUT = "com.obvalin.sdk.logic.AccountLogic.ACTION_LOGOUT";

	/**
	 * 登录
	 */
	public static final String ACTION_LOGIN = "com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN";
	

	/**
	 * 登录状态改变
	 */
	public static final String ACTION_LOGIN_STATUS = "com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_STATUS";
	
	/**
	 * 获取短信码
	 */
	public static final String ACTION_GET_SMSPWD = "com.obvalin.sdk.logic.AccountLogic.ACTION_GET_SMSPWD";

	/**
	 * 短信码登录 
	 */
	public static final String ACTION_LOGIN_BY_SMSPWD = "com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_SMSPWD";

	/**
	 * 取消登录
	 */
	public static final String ACTION_CANCEL_LOGIN = "com.obvalin.sdk.logic.AccountLogic.ACTION_CANCEL_LOGIN";
	
	/**
	 * 退出
	 */
	public static final String ACTION_EXIT = "com.obvalin.sdk.logic.AccountLogic.ACTION_EXIT";
	
	/**
	 * 修改密码
	 */
	public static final String ACTION_MODIFY_PWD = "com.obvalin.sdk.logic.AccountLogic.ACTION_MODIFY_PWD";

	/**
	 * 重置密码
	 */
	public static final String ACTION_RESET_PWD = "com.obvalin.sdk.logic.AccountLogic.ACTION_RESET_PWD";
	
	/**
	 * 更新
	 */
	public static final String ACTION_UPDATE = "com.obvalin.sdk.logic.AccountLogic.ACTION_UPDATE";

	/**
	 * 保活
	 */
	public static final String ACTION_KEEP_ALIVE = "com.obvalin.sdk.ACTION_KEEP_ALIVE";
	
	/**
	 * 应用恢复
	 */
	public static final String ACTION_APP_RESUME = "com.obvalin.sdk.logic.AccountLogic.ACTION_APP_RESUME";
	
	/**
	 * 设置用户在线状态
	 */
	public static final String ACTION_SET_USER_ONLINE_STATUS = "com.obvalin.sdk.logic.AccountLogic.ACTION_SET_USER_ONLINE_STATUS";
	
	/**
	 * 上传本地通讯录
	 */
	public static final String ACTION_UPLOAD_BUDDYLIST = "com.obvalin.sdk.logic.AccountLogic.ACTION_UPLOAD_BUDDYLIST";
	
	/**
	 * 保活返回
	 */
	public static final String ACTION_KEEP_ALIVE_RESPONSE = "com.obvalin.sdk.ACTION_KEEP_ALIVE_RESPONSE";
	
	/**
	 * 获取是否在线
	 */
	public static final String ACTION_GET_ONLINE_STATUS = "com.obvalin.sdk.logic.AccountLogic.ACTION_GET_ONLINE_STATUS";
	
	/**
	 * 一键登录
	 */
	public static final String ACTION_LOGIN_BY_AUTO = "com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_AUTO";
	

	/**
	 * 额外数据：当前登录是否在线(0:不在线;1:在线)。
	 * 在ACTION_LOGIN_STATUS中返回。
	 */
	public static final String EXTRA_IS_ONLINE = "com.obvalin.sdk.logic.AccountLogic.EXTRA_IS_ONLINE";
	/**
	 * 额外数据：当前登录状态。在ACTION_LOGIN_STATUS中返回。
	 */
	public static final String EXTRA_LOGIN_STATUS = "com.obvalin.sdk.logic.AccountLogic.EXTRA_LOGIN_STATUS";
	/**
	 * 额外数据：手机号码。在ACTION_LOGIN或ACTION_LOGIN_STATUS中使用 。
	 */
	public static final String EXTRA_MOBILE_NUMBER = "com.obvalin.sdk.logic.AccountLogic.EXTRA_MOBILE_NUMBER";
	/**
	 * 额外数据：用户id。在ACTION_LOGIN或ACTION_LOGIN_STATUS中使用 。
	 */
	public static final String EXTRA_USERID = "com.obvalin.sdk.logic.AccountLogic.EXTRA_USERID";

	/**
	 * 额外数据：用户输入的显示名称。在ACTION_LOGIN中使用 。
	 */
	public static final String EXTRA_USER_NAME = "com.obvalin.sdk.logic.AccountLogic.EXTRA_USER_NAME";
	/**
	 * 额外数据：用户密码。在ACTION_LOGIN中使用 。
	 */
	public static final String EXTRA_USER_PASSWORD = "com.obvalin.sdk.logic.AccountLogic.EXTRA_USER_PASSWORD";
	
	/**
	 * 额外数据：用户登录类型。在ACTION_LOGIN中使用 。
	 */
	public static final String EXTRA_USER_LOGIN_TYPE = "com.obvalin.sdk.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE";
	/**
	 * 额外数据：登录的凭据，跟用户登录类型有关。
	 */
	public static final String EXTRA_CREDENTIAL = "com.obvalin.sdk.logic.AccountLogic.EXTRA_CREDENTIAL";
	/**
	 * 额外数据：版本更新相关数据。
	 */
	public static final String EXTRA_VERSION_INFO = "com.obvalin.sdk.logic.AccountLogic.EXTRA_VERSION_INFO";
	
	/**
	 * 额外数据：追踪日志。
	 */
	public static final String EXTRA_TRACE_LOG = "com.obvalin.sdk.logic.AccountLogic.EXTRA_TRACE_LOG";
	

	/**
	 * Its value is the bare word needCheckKicked with no namespace, so it must stay different from
	 * every other key placed in the same Intent or bundle.
	 */
	public static final String NEED_CHECK_KICKED = "needCheckKicked";
	/**
	 * 额外类型：注册事件类型
	 */
	public static final String EXTRA_REGISTRATION_EVENT_TYPE = "com.obvalin.sdk.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE";

	/** 额外类型：判断是否为cmcc运营商 */
	public static final String EXTRA_IS_NOT_CMCC = "EXTRA_IS_NOT_CMCC";
	
	/**
	 * 获取图形验证码
	 */
	public static final String ACTION_GET_CERTPIC = "com.obvalin.sdk.logic.AccountLogic.ACTION_GET_CERTPIC";

	/**
	 * 校验图形验证码
	 */
	public static final String ACTION_VERIFY_CERPIC = "com.obvalin.sdk.logic.AccountLogic.ACTION_VERIFY_CERPIC";

	/**
	 * 注册接口
	 */
	public static final String ACTION_REGISTER_WITH_CERTPIC = "com.obvalin.sdk.logic.AccountLogic.ACTION_REGISTER_WITH_CERTPIC";
	
	/**
	 * 额外类型：启动RegisterActivity的来源
	 */
	public static final String EXTRA_SOURCE_ACTIVITY = "com.obvalin.sdk.activity.RegisterActivity.EXTRA_SOURCE";


	/**
	 * Distinct from ACTION_CHECK_VERSION_UPDATE and ACTION_UPDATE. Each action must keep a value
	 * of its own, because code that tells requests apart by comparing these strings would treat
	 * two equal values as one request.
	 */
	public static final String ACTION_GET_VERSION = "com.obvalin.sdk.logic.AccountLogic.ACTION_GET_VERSION";
	
	/**
	 * 获取导航信息
	 */
	public static final String ACTION_GET_NAV_INFO = "com.obvalin.sdk.logic.AccountLogic.ACTION_GET_NAV_INFO";
	
	/**
	 * 检查版本更新
	 */
	public static final String ACTION_CHECK_VERSION_UPDATE = "com.obvalin.sdk.logic.AccountLogic.ACTION_CHECK_VERSION_UPDATE";
	
	/**
	 * 注册临时接口
	 */
	public static final String ACTION_REGISTRATION = "com.obvalin.sdk.logic.AccountLogic.ACTION_REGISTRATION";
}
