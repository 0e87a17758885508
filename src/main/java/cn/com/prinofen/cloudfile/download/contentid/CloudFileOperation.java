/*
 * Runs a cloud-storage request as a fixed sequence. execute first calls readIntent, then checks
 * the cached token. If the token is present and not yet expired, it calls the subclass's doRequest
 * directly; otherwise it fetches a new token and continues from TokenCallback. readIntent loads
 * the user's mobile number and, for group targets, a group id and auth header. These fields,
 * together with token and intent, are shared state that must be filled before doRequest runs.
 */
package cn.com.prinofen.cloudfile.download.contentid;

import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.logic.CaiyunLogic;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;
import cn.com.prinofen.protocol.http.caiyun.FileExtAuth;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;

/**
 *         <p>
 *         彩云相关请求的基类
 *         <p>
 *         定义规范：抽象的模板方法模式
 * 
 */
public abstract class CloudFileOperation
{
	protected String mobileNo;
	

	public CaiyunTokenRsv token;
	public PrinofenService service;
	protected Intent intent;
	protected String targetUri;
	protected String authHeader;
	protected String groupId;
	protected String clientId;


	public CloudFileOperation(PrinofenService service)
	{

		this.service = service;
		// Read once at construction and may be null; execute treats null the same as expired and
		// fetches a new token.
		token = this.service.getCaiyunLogic().getToken();
		clientId = NetworkUtil.getClientId(this.service);
	}

	/**
	 * 读取业务相关的Intent
	 */
	protected void readIntent(Intent intent)
	{
		this.intent = intent;
		this.mobileNo = queryMobileNo();
		this.targetUri = intent.getStringExtra("CONVERSATION_TARGET_URI");
		// 对组操作时的特殊处理
		if (!TextUtils.isEmpty(targetUri) && targetUri.contains("PG"))
		{
			// Only target URIs containing "PG" count as group targets. groupId stays null when the
			// provider has no matching row, and the header is still built with it.
			groupId = queryGroupId(targetUri);
			refreshAuthHeader();
		}
	}

	/**
	 * 入口，执行业务
	 */
	public void execute(Intent intent)
	{

		readIntent(intent);

		if (token == null)
		{
			// 重新获取token
			service.getCaiyunLogic().doGetCaiyunToken(intent, new TokenCallback(this));
		}
		else
		{
			// 当前时间（秒）
			long now = System.currentTimeMillis() / 1000;
			// token到期时间
			long oldTime = token.getExpiretime();
			// 如果已经过期
			PrinofenLog.debug("lxm", "local = " + now + " old = " + oldTime);
			// Both values are in seconds. For example, now 1000 against an expiry of 999 triggers
			// a fetch, while equal values still count as valid.
			if (now > oldTime)
			{
				// 重新获取token
				service.getCaiyunLogic().doGetCaiyunToken(intent, new TokenCallback(this));
			}
			else
			{
				doRequest();
			}

		}
	}

	/**
	 * 获取Token成功后的回调
	 */
	class TokenCallback implements CaiyunLogic.OnTokenResponse
	{
		private CloudFileOperation operation;

		public TokenCallback(CloudFileOperation operation)
		{
			this.operation = operation;
		}

		@Override
		public void onTokenResponse(boolean isSuccess)
		{
			if (isSuccess)
			{

				// Sets the enclosing instance's token, which here is the same object as operation,
				// so doRequest sees the new token.
				token = service.getCaiyunLogic().getToken();
				operation.doRequest();
			}
			else
			{
				// The base onTokenFailed is empty, so unless a subclass overrides it a failed
				// fetch ends with no request and no further call.
				operation.onTokenFailed();
			}
		}
	}

	/**
	 * token获取失败的回调
	 */
	protected void onTokenFailed()
	{
	}

	/**
	 * 获取到有效token后执行请求
	 */
	protected abstract void doRequest();

	/**
	 * 生成群组操作的鉴权头
	 */
	public void refreshAuthHeader()
	{

		String credential = Account2.getCredential();
		authHeader = FileExtAuth.getInstance().getExtGroupAuthHeader(groupId, targetUri, mobileNo, credential);
	}

	/**
	 * 根据uri获取组id
	 */
	private String queryGroupId(String targetUri)
	{
		Cursor cursor = null;
		String groupId = null;
		try
		{

			// Any exception is printed and swallowed, leaving the result null. The cursor is
			// closed in every case.
			cursor = service.getContentResolver().query(
					ProviderUris.GROUP_URI,
					new String[]
					{ "group_id" },
					"uri = ?",
					new String[]
					{ targetUri }, null);
			if (cursor != null)
			{

				if (cursor.moveToFirst())
				{
					groupId = cursor.getString(cursor
							.getColumnIndex("group_id"));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return groupId;
	}

	/**
	 * 获取移动号
	 */
	protected String queryMobileNo()
	{
		Cursor cursor = null;
		String mobileNo = null;
		try
		{

			// Matches the row whose _ID equals the current account's user id. The result is null
			// when there is no row or the query fails.
			cursor = service.getContentResolver().query(
					ProviderUris.userUri,
					new String[]
					{ "mobile_no" },
					BaseColumns._ID + "=? ",
					new String[]
					{ String.valueOf(Account2.getUserId()) }, null);
			if (cursor != null)
			{

				if (cursor.moveToFirst())
				{
					mobileNo = cursor.getString(cursor
							.getColumnIndex("mobile_no"));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return mobileNo;
	}
}
