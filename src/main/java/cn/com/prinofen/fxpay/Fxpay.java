/*
 * Runs a payment flow through static calls. init stores the merchant key and id, and pay stores
 * the activity, order and listener in static fields, checks them, stamps the merchant id on the
 * order and posts the start of the web payment page. getToken and prePostOrder each build a
 * "stream" map holding an action, a signature over the requestData node and the requestData
 * itself, turn it into XML and send it through HttpUtil. Replies and local failures become
 * Response objects for the one static listener, so a later pay or getToken call replaces the
 * listener of an earlier one.
 */
package cn.com.prinofen.fxpay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.com.prinofen.fxpay.util.FxUtil;
import cn.com.prinofen.fxpay.util.HttpUtil;
import cn.com.prinofen.fxpay.util.Logger;
import cn.com.prinofen.fxpay.util.SignUtil;
import cn.com.prinofen.fxpay.util.XmlUtil;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class Fxpay {
	/**
	 * Created when the class loads, so its posts run on the looper of the thread that first
	 * touches Fxpay.
	 */
	static Handler handler = new Handler();
	
	/**
	 * Set by init and checked by checkInit; key signs every request body.
	 */
	static String key;
	static String merchantId;
	
	/**
	 * State of the current payment, overwritten by each pay call and read later by prePostOrder
	 * and the result helpers.
	 */
	static FragmentActivity activity;
	static Listener listener;
	static Order order;

	/**
	 * toPay requires all of these except mobileNo to be non-null before it opens the web page.
	 */
	static String innerId, aptrid, random, ch, ex, bu, aptid, apco, mobileNo ;
	
	public static int success = 1;
	public static int isFxpayPage = 0;
	
	private Fxpay(){
	}
	
	//初始化方法
	public static void init(String key, String merchantId){
		Fxpay.key = key;
		Fxpay.merchantId = merchantId;
	}
	
	/*
	 * 使用方法
	 * 1 传入Activity
	 * 2 传入此次支付的订单信息
	 * 3 传入 结果监听器
	 */
	public static void pay(FragmentActivity activity, Order o, Listener l){
		Fxpay.activity = activity;
		Fxpay.order = o;
		Fxpay.listener = l;
		// onStart fires before validation, so even a null activity or order gets start, then
		// finish and a -601 response.
		sendStart();

		try {
			// 检查参数
			if (null == activity) {
				throw new NullPointerException(MessageFormat.format(
						"parameter error for 【{0}】", activity));
			}

			if (null == o) {
				throw new NullPointerException(MessageFormat.format(
						"parameter error for 【{0}】", o));
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-601, e.getMessage(), e));
			return;
		}
			
		// The order's own merchant id is replaced by the one given to init.
		UI.reset(activity);
		o.setMerchantId(merchantId);
		
		// Posted rather than run inline, so pay returns before the web page starts.
		handler.post(new Runnable() {
			@Override
			public void run() {
				new cn.com.prinofen.fxpay.FxpayWebPage().start();
			}
		});
	}
	
	/**
	 * Shows the response message in a dialog on UI.contextActivity; the result reaches the
	 * listener only after the user taps the confirm button.
	 */
	static void alertAndFinsh(final Response response){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(UI.contextActivity);//创建对话框  
	            builder.setTitle("错误").setMessage(response.getMessage()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendResultAndFinsh(response);
					}
				});  
	            
	            builder.create().show();
			}
		});
	}
	
	/**
	 * getToken turns the thrown exception into a -602 response.
	 */
	static void checkInit(){
		if (Fxpay.key == null || Fxpay.merchantId == null)
			throw new RuntimeException("fxpay 没有初始化");
	}
	
	/**
	 * 设置页面切换动画
	 * @param leftEnter
	 * @param leftExit
	 * @param rightEnter
	 * @param rightExit
	 */
	public static void setCustomAnimations(int leftEnter, int leftExit, int rightEnter, int rightExit){
		UI.leftEnter = leftEnter;
		UI.leftExit = leftExit;
		UI.rightEnter = rightEnter;
		UI.rightExit = rightExit;
		UI.animable = true;
	}
	
	public static void setProgressDailogClass(Class<? extends ProgressDialog> clazz){
		UI.progressDialogClass = clazz;
	}
	
	public static void setToastClass(Class<? extends Toast> clazz){
		UI.toastClass = clazz;
	}
	
	/**
	 * 返回按钮事件
	 */
	public static void back(){
		// State 0 makes the dialog ask whether to cancel; confirming pops the UI back stack.
		FxpayDialog fxpayDialog = new FxpayDialog(UI.contextActivity, 0);
		fxpayDialog.setCanceledOnTouchOutside(true);
		fxpayDialog.show();
	}
	
	/**
	 * Replaces the stored listener, so this call's result goes to the listener given here.
	 */
	public static void getToken(Listener listener){
		Fxpay.listener = listener;
		sendStart();
		
		//检查初始化情况
		try {
			checkInit();
		} catch (Throwable throwable) {
			Logger.printStackTrace(throwable);;
			sendResultAndFinsh(new Response(-602, throwable.getMessage(), throwable));
			return;
		}
		
		//组装数据
		Map<String, Object> map = new HashMap<String, Object>();
		
		String body = null;
		try {
			Map<String, Object> stream = new HashMap<String, Object>();
			Map<String, String> hd = new HashMap<String, String>();
			Map<String, String> requestData = new HashMap<String, String>();
			hd.put("action", "GETTOKEN ");
			requestData.put("merchantId", Fxpay.merchantId);
			
			// The signature is computed over the XML node of the same requestData map that is
			// sent, with the init key.
			stream.putAll(hd);
			stream.put("signChiper", SignUtil.signEncrypt(XmlUtil.assembleNode("requestData", requestData), Fxpay.key));
			stream.put("requestData", requestData);
			
			map.put("stream", stream);
			
			body = XmlUtil.assembleXmlBody(map);

		} catch (InvalidKeyException e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-400, e.getMessage(), e));
			return;
		} catch (SignatureException e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-401, e.getMessage(), e));
			return;
		} catch (InvalidKeySpecException e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-400, e.getMessage(), e));
			return;
		} catch (Exception e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-900, e.getMessage(), e));
			return;
		}
		
		//连接网络
		HttpUtil.requestPostEntity("https://cashier.payment.example/fcgate/ap.do?action=GETTOKEN", body, 
			new Listener() {
				private static final long serialVersionUID = -5679949690300159902L;
	
				@Override
				public void onStart() {
					Logger.t("inner request get token onStart");
				}
	
				@Override
				public void onResponse(Response res) {
					Logger.t("inner request get token onResponse");
					int statusCode = res.getStatusCode();
					Object object = res.getData();
					
					//网络错误状况
					if (statusCode < 0){
						sendResultAndFinsh(new Response(statusCode, res.getMessage(), null));
						return;
					}
					
					try {
						//服务器返回状况处理
						if(statusCode == 200){
							String result = (String)object;
							Logger.t(result);
			
							// A reply that lacks resultCode gives -600.
							if (result == null){
								sendResultAndFinsh(new Response(-600, "返回结果为空", null));
							} else {
			
								//逐一取出元素节点
								String sResultCode = XmlUtil.getNodeContentFromXml(result, "resultCode");
								String sToken = XmlUtil.getNodeContentFromXml(result, "token");
								String sResultDesc = XmlUtil.getNodeContentFromXml(result, "resultDesc");
			
								if (sResultCode == null){
									sendResultAndFinsh(new Response(-600, "返回结果有误", null));
								}else {
									//判断请求是否成功
									int resultCode = Integer.valueOf(sResultCode);
									
									
									if ( resultCode == 200) {
										sendResultAndFinsh(new Response(200, "success ", sToken));
									} else{
										sendResultAndFinsh(new Response(resultCode, sResultDesc, null));
									}
								}
			
							}
						}
						else{
							sendResultAndFinsh(new Response(statusCode, res.getMessage(), null));
						}
					} catch (Exception e){
						sendResultAndFinsh(new Response(-900, res.getMessage(), e));
					}
				}
	
				@Override
				public void onFinsh() {
					Logger.t("inner request get token onFinsh");
				}
		});
	}
	
	/**
	 * Reads the order stored by pay; a null order throws inside the try and is reported as -900.
	 */
	static void prePostOrder(){
		//组装数据
		Map<String, Object> map = new HashMap<String, Object>();
		
		String body = null;
		try {
			Map<String, Object> stream = new HashMap<String, Object>();
			Map<String, String> hd = new HashMap<String, String>();
			Map<String, Object> requestData = new HashMap<String, Object>();
			Map<String, String> order = new HashMap<String, String>();
			
			hd.put("action", "POSTPAYORDER");
			requestData.put("merchantId", Fxpay.order.getMerchantId());
			requestData.put("token", Fxpay.order.getToken());
			requestData.put("notifyUrl", Fxpay.order.getNotifyUrl());
			
			order.put("apOrderId", Fxpay.order.getApOrderId());
			order.put("account", Fxpay.order.getAccount());
			order.put("accountType", Fxpay.order.getAccountType());
			order.put("apId", Fxpay.order.getApId());
			order.put("appId", Fxpay.order.getAppId());
			order.put("appName", Fxpay.order.getAppName());
			order.put("serviceCode", Fxpay.order.getServiceCode());
			order.put("apContentId", Fxpay.order.getApContentId());
			order.put("apContentName", Fxpay.order.getApContentName());
			order.put("count", Fxpay.order.getCount());
			order.put("amount", Fxpay.order.getAmount());
			order.put("orderTime", Fxpay.order.getOrderTime());

			// The order fields are nested under requestData, so the signature covers them as well.
			requestData.put("order", order);
			
			stream.putAll(hd);
			stream.put("signChiper", SignUtil.signEncrypt(XmlUtil.assembleNode("requestData", requestData), Fxpay.key));
			stream.put("requestData", requestData);
			
			map.put("stream", stream);
			
			body = XmlUtil.assembleXmlBody(map);

		} catch (InvalidKeyException e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-400, e.getMessage(), e));
			return;
		} catch (SignatureException e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-401, e.getMessage(), e));
			return;
		} catch (InvalidKeySpecException e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-400, e.getMessage(), e));
			return;
		} catch (Exception e) {
			Logger.printStackTrace(e);;
			sendResultAndFinsh(new Response(-900, e.getMessage(), e));
			return;
		}
		
		//连接服务器，提交账单
		HttpUtil.requestGet(FxUtil.assembleUrl("https://cashier.payment.example/fcgate/ap/webpay.do?action=POSTPAYORDER", "orderXmlStr", body), 
				new Listener() {
					private static final long serialVersionUID = 1L;
					
					@Override
					public void onStart() {
						// The progress dialog shown here is hidden in onFinsh.
						UI.showProgressDialog("正在受理订单...");
					}

					@Override
					public void onResponse(Response res) {
						// Only a successful response moves on to the web page.
						int statusCode = res.getStatusCode();
						if (statusCode != 200){
							sendResultAndFinsh(new Response(statusCode, res.getMessage(), null));
							return;
						}
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								new FxpayWebPage().start();
							}
						});
					}

					@Override
					public void onFinsh() {
						UI.hideProgressDialog();
					}
		});
	}
	
	/**
	 * Opens the web page only when all eight payment fields are present; otherwise it reports
	 * -600.
	 */
	static void toPay() {
		if (innerId != null && aptrid != null && random != null && ch != null && ex != null && bu != null && aptid != null && apco != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					new FxpayWebPage().start();
				}
			});
		}
		else{
			sendResultAndFinsh(new Response(-600, "error ", null));
		}
	}
	
	/**
	 * Every result helper does nothing when no listener is set.
	 */
	static void sendFinsh(){
		if(listener != null){
			listener.onFinsh();
		}
	}
	
	static void sendResult(Response res){
		if(listener != null){
			listener.onResponse(res);
		}
	}
	
	static void sendResultAndFinsh(Response res){
		if(listener != null){
			// onFinsh is called before onResponse, so listeners must not wait for onFinsh to
			// follow the result.
			listener.onFinsh();
			listener.onResponse(res);
		}
	}
	
	static void sendStart(){
		if(listener != null){
			listener.onStart();
		}
	}
}
