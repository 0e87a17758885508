/*
 * Turns emoji shop requests from the app into server calls and routes the replies back. The
 * constructor registers twelve action strings with PrinofenService, and onHandleAction passes a
 * matching Intent to one request method. That method builds its address with getActionUrl, wraps
 * it in an HttpRequest2 whose anonymous listener runs when the reply arrives, and hands it to
 * mService.sendHttpRequest. A listener parses the body with EmShopParseJson and may do any of
 * these: cache the raw JSON per user through PrinofenConfig.saveExpression, store status values in
 * PrinofenConfig.UserShareStore, sync rows into the shopExpressionUri provider, or broadcast the
 * caller's own Intent with result extras added.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.em.shop.org.json.EmShopParseJson;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles emoji shop intents. Each one becomes a GET request to the shop address, and results
 * return either as a broadcast of the same Intent with extras added or as values in
 * PrinofenConfig.UserShareStore.
 */
public class EmojiLogic extends BaseLogic {
	private static final String TAG = "EmojiLogic";
	/**
	 * Path segments for getActionUrl. Each one becomes the "<name>.action" part of a request
	 * address, so changing a value changes which server endpoint is called.
	 */
	private String ACTIONNAME_EMOJI_TAB = "tabs";
	private String ACTIONNAME_EMOJI_LIST = "list";
	private String ACTIONNAMEEMOJI_PKG = "pack_detail";
	private String ACTIONNAMEEMOJI_PREVIEW = "pack_detail_preview";
	private String ACTIONNAMEEMOJI_PACK_DOWNLOAD = "pack_download";
	private String ACTIONNAMEEMOJI_RUBY_STATUS = "ruby_status";
	private String ACTIONNAMEEMOJI_SUBSCRIBE_RUBY = "subscribe_ruby";
	private String ACTIONNAMEEMOJI_FEIXIN_VIP_STATUS = "feixin_vip_status";
	private String ACTIONNAMEEMOJI_PROMOTION = "promotion";
	private String ACTIONNAMEEMOJI_RECOMMEND = "recommend";
	private String ACTIONNAMEEMOJI_PAYCHECK = "paycheck";
	private String ACTIONNAMEEMOJI_DOWNLOAD = "download";
	private String ACTIONNAMEEMOJI_HISTORY = "history";
	private String ACTIONNAMEEMOJI_INSTALL_LIST = "install_list";
	private String ACTIONNAMEEMOJI_SUBMIT_INSTALL_LIST = "submit_install_list";
	private String ACTIONNAMEEMOJI_MATERIAL_VIDEO_URL = "material_video_url";
	private String ACTIONNAMEEMOJI_REDPOINT = "redpoint";
	private String ACTIONNAMEEMOJI_CAIDAN = "caidan";

	/**
	 * Same value as the HTTP Not Modified status. getEmInstallList compares the response status
	 * with it and also puts it under ACTION_RESPONSE as the result.
	 */
	public static final int NOT_MODIFIED = 304;
	/*********************************** 发起的请求 **************************************/
	public static final String ACTION_SEARCH_TAB = "cn.com.prinofen.logic.emojilogic.action_search_tab";
	/**
	 * This constant, ACTION_SEARCH_TAB above it, and ACTION_GET_PACKDOWNLOAD and
	 * ACTION_SUBMIT_INSTALL_LIST further down are the twelve actions the constructor registers.
	 * onHandleAction compares the incoming action against each of them in turn.
	 */
	public static final String ACTION_GET_PROMOTION = "cn.com.prinofen.logic.emojilogic.action_get_promotion";
	public static final String ACTION_GET_EXPRESSION_LIST = "cn.com.prinofen.logic.emojilogic.action_get_expression_list";
	public static final String ACTION_GET_EXPRESSION_INFO = "cn.com.prinofen.logic.emojilogic.action_get_expression_info";
	public static final String ACTION_GET_EXPRESSION_INSTALL_LIST = "cn.com.prinofen.logic.emojilogic.action_get_expression_install_list";
	public static final String ACTION_SUBSCRIBE_RUBY = "cn.com.prinofen.logic.emojilogic.action_subscribe_ruby";
	public static final String ACTION_GET_RUBY_STATUS = "cn.com.prinofen.logic.emojilogic.action_get_ruby_status";
	public static final String ACTION_CONVERSATION_RECOMMEND = "cn.com.prinofen.logic.emojilogic.action_conversation_recommend";
	public static final String ACTION_FEIXIN_VIP_STATUS = "cn.com.prinofen.logic.emojilogic.action_feixin_vip_status";
	public static final String ACTION_SINGEL_PAY = "cn.com.prinofen.logic.emojilogic.action_singel_pay";

	/**
	 * 表情商城详情下载成功
	 */
	public static final String EXPRESSION_DETAIL_DOWNLOAD_SUCCESS_ID_INTALL_IDNAME = "cn.com.prinofen.logic.emojilogic.expression.detail.idname";
	public static final String EXPRESSION_DETAIL_DOWNLOAD_SUCCESS_ID_INTALL_TYPE = "cn.com.prinofen.logic.emojilogic.expression.detail.id.type";
	public static final String EXPRESSION_DETAIL_TO_CONTACT_PAGE = "cn.com.prinofen.logic.emojilogic.expression.detail";
	/**
	 * Result codes placed under the ACTION_RESPONSE extra. -100 from the network layer maps to
	 * TIMEOUT, a usable 200 maps to SUCESS, and any other outcome in those flows maps to FAILED.
	 */
	public static final int TIMEOUT = 2;
	public static final int FAILED = -1;
	public static final int SUCESS = 1;
	public static final int IGNORE = 10;
	/**
	 * Despite its name, this is used as an extra key rather than an Intent action. The pack
	 * download, VIP status and install list listeners put their result code under it before
	 * broadcasting.
	 */
	public static final String ACTION_RESPONSE = "cn.com.prinofen.logic.emojilogic.action_response";
	public static final String ACTION_GET_PACKDOWNLOAD = "cn.com.prinofen.logic.emojilogic.action_get_packdownload";
	public static final String ACTION_SUBMIT_INSTALL_LIST = "cn.com.prinofen.logic.emojilogic.action_submit_install_list";
	public static final String CONTACT_EXPRESSION_DETAIL_DOWNLOAD_SUCCESS_ID_INTALL_POSITION = "cn.com.prinofen.logic.emojilogic.expression.contact.detail.id";
	public static final String CONTACT_EXPRESSION_DETAIL_DOWNLOAD_SUCCESS_ID_INTALL_TYPE = "cn.com.prinofen.logic.emojilogic.expression.contact.detail.id.type";

	/** ****************************** 返回字段 ****************************************/
	public static final String EXTRA_TABID = "cn.com.prinofen.logic.emojilogic.tabid";
	/**
	 * Request extra keys. EXTRA_MID and EXTRA_IDNAME are read by getEmDetailPkg, and EXTRA_IDNAME
	 * is also read by getEmPaycheck; both values go into the query string unchanged.
	 */
	public static final String EXTRA_MID = "cn.com.prinofen.logic.emojilogic.mid";
	public static final String EXTRA_IDNAME = "cn.com.prinofen.logic.emojilogic.idname";
	public static final String EXTRA_STATUS = "cn.com.prinofen.logic.emojilogic.action_extra_status";
	public static final String EXPRESSIONTHTHUMBNAILS = "cn.com.prinofen.expression.thumbnails";
	public static final String BUBBLETHTHUMBNAILS = "cn.com.prinofen.bubble.thumbnails";
	public static final String CHARTBGTHTHUMBNAILS = "cn.com.prinofen.chart.bg.thumbnails";
	/**
	 * START and OFFSET are the paging extras for getEmojiList. They default to 0 and 20 when
	 * absent, so a bare request asks for the first twenty entries.
	 */
	public static final String START = "cn.com.prinofen.logic.emojilogic.start";
	public static final String OFFSET = "cn.com.prinofen.logic.emojilogic.offset";
	public static final int LIMIT = 3;
	public static final int FREE = 3;
	public static final int RED = 1;
	public static final int VIP = 2;
	public static final int ONCE = 4;
	/**
	 * Read by the tab list, emoji list, detail and promotion requests. If it is absent, string
	 * concatenation writes the literal text "null" into the lastmodifytime parameter.
	 */
	public static final String EXTRA_TAB_LASTMODIFYTIME = "cn.com.prinofen.logic.emojilogic.tab_lastmodifytime";
	/**
	 * Request extra read by getEmRecommend. It is distinct from the UserShareStore key that the
	 * recommend listener writes after a successful reply.
	 */
	public static final String EM_RECOMMEND_LASTMODIFYTIME = "cn.com.prinofen.expression_recommend_lastmodifytime";
	/**
	 * EXTRA_EMMODEL carries the parsed EmShopParseJson result on the broadcast Intent. It is
	 * present only when the reply had status 200.
	 */
	public static final String EXTRA_MODEL = "cn.com.prinofen.logic.emojilogic.model";
	public static final String EXTRA_EMMODEL = "cn.com.prinofen.logic.emojilogic.emmodel";
	/**
	 * Extra carrying the EmModel.Status that getEmPaycheck parses from a 200 reply.
	 */
	public static final String EXTRA_SINGLE_PAY = "cn.com.prinofen.logic.emojilogic.single.pay";
	/**
	 * Request extra read by getEmInstallList and sent as that request's lastmodifytime parameter.
	 */
	public static final String EM_INSTALL_LASTMODIFYTIME = "cn.com.prinofen.expression_install_lastmodifytime";
	public static final String ECRETION_EXPRESSION_TYPE = "cn.com.prinofen.expression.ecretion.type";

	/**
	 * Service used to register actions, send HTTP requests, broadcast results and reach the
	 * content resolver.
	 */
	private final PrinofenService mService;

	/**
	 * Registration must happen at construction, because onHandleAction only sees Intents whose
	 * actions were registered here. An action added to the dispatch chain but not to this list is
	 * never delivered.
	 */
	public EmojiLogic(PrinofenService service) {
		super(service);
		this.mService = service;
		List<String> actionList = new ArrayList<String>();
		actionList.add(ACTION_SEARCH_TAB);
		actionList.add(ACTION_GET_PROMOTION);
		actionList.add(ACTION_GET_EXPRESSION_LIST);
		actionList.add(ACTION_GET_EXPRESSION_INFO);
		actionList.add(ACTION_GET_EXPRESSION_INSTALL_LIST);
		actionList.add(ACTION_GET_PACKDOWNLOAD);
		actionList.add(ACTION_SUBMIT_INSTALL_LIST);
		actionList.add(ACTION_SUBSCRIBE_RUBY);
		actionList.add(ACTION_GET_RUBY_STATUS);
		actionList.add(ACTION_CONVERSATION_RECOMMEND);
		actionList.add(ACTION_FEIXIN_VIP_STATUS);
		actionList.add(ACTION_SINGEL_PAY);
		mService.registerAction(this, actionList);
	}

	@Override
	public void onHandleAction(final Intent intent) {
		String action = intent.getAction();
		if (action.equals(ACTION_SEARCH_TAB)) {// 获取tab页列表
			getEmShopTabList(intent);
		} else if (action.equals(ACTION_GET_PROMOTION)) {
			getEmPromotion(intent);
		} else if (action.equals(ACTION_GET_EXPRESSION_LIST)) {// 获取表情列表
			getEmojiList(intent);
		} else if (action.equals(ACTION_GET_EXPRESSION_INFO)) {// 请求表情详情页
			getEmDetailPkg(intent);
		} else if (action.equals(ACTION_GET_EXPRESSION_INSTALL_LIST)) {
			getEmInstallList(intent);
		} else if (action.equals(ACTION_GET_PACKDOWNLOAD)) {
			getEmPackDownload(intent);
		} else if (action.equals(ACTION_SUBMIT_INSTALL_LIST)) {
			getEmSubmitInstallList(intent);
		} else if (action.equals(ACTION_GET_RUBY_STATUS)) {
			getRubyStatus(intent);
		} else if (action.equals(ACTION_CONVERSATION_RECOMMEND)) {
			getEmRecommend(intent);
		} else if (action.equals(ACTION_FEIXIN_VIP_STATUS)) {
			getEmFeixinVipStatus(intent);
		} else if (action.equals(ACTION_SUBSCRIBE_RUBY)) {
			getSubscribeRuby(intent);
		} else if (action.equals(ACTION_SINGEL_PAY)) {
			getEmPaycheck(intent);
		}
	}

	/**
	 * 获取url
	 */
	private String getActionUrl(String actionName) {
		// The URL has the shape
		// <brow-shop-address>/hipapi/app/android/<actionName>.action?cversion=<client
		// version>&token=<credential>. For example, "tabs" gives ".../android/tabs.action?...".
		// The navigation keeps its addresses under the sign-in name, as the shop's other callers
		// read them.
		String cversion = ClientInfo.getAppVersion(mService);
		// The shop base address is read from configuration for the signed-in account, with null as
		// the default.
		String url = ConfigReader.getConfig(mService, Account2.getLoginName(), "brow-shop-address",
				null)
				+ "/hipapi/app/android/%1$s.action"
				+ "?cversion="
				+ cversion + "&token=";
		// The credential is read from UserShareStore under TONGCHUANG_CREDENTIAL and defaults to
		// the empty string. String.format then substitutes actionName for %1$s, so callers append
		// further parameters after the token.
		return String.format(url + PrinofenConfig.UserShareStore.getString("TONGCHUANG_CREDENTIAL", ""), actionName);
	}

	/**
	 * 日志中隐藏url里的token
	 */
	private String hideToken(String url) {
		// Masks the token value up to the next "&" so logs never carry it. For example,
		// "...&token=abc&lastmodifytime=5" becomes "...&token=***&lastmodifytime=5".
		return url.replaceAll("token=[^&]*", "token=***");
	}

	/********************************************************************** 获取tab页列表 ************************************************************************/
	/****** 请求 *******/

	private void getEmShopTabList(final Intent intent) {
		String lastModifyTime = intent
				.getStringExtra(EXTRA_TAB_LASTMODIFYTIME);
		// lastmodifytime comes after the token, which keeps hideToken's "[^&]*" match limited to
		// the credential.
		String EmshopTablistUrl = getActionUrl(ACTIONNAME_EMOJI_TAB)
				+ "&lastmodifytime=" + lastModifyTime;
		PrinofenLog.debug("lumen", "getEmShopTabList>>>>url = " + hideToken(EmshopTablistUrl));
		HttpRequest2 request = new HttpRequest2(EmshopTablistUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {

					@Override
					public void onHttpResponse(HttpResponse2 response) {
						// Whatever the outcome, the Intent is broadcast below. Receivers must
						// check for EXTRA_EMMODEL and the status-code extra, which are set only on
						// a 200 reply.
						if (response != null
								&& response.getStatusCode() == HttpURLConnection.HTTP_OK) {
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									response.getStatusCode());
							PrinofenLog.info(
									"lumen",
									"获取表情商城页签>>>>>>"
											+ new String(response.getBody()));
							final String jsontString = new String(response
									.getBody());

							EmModel emShopTabList = EmShopParseJson
									.EmShopTabList(jsontString);
							// The raw JSON is cached only when the parsed body reports code 200.
							// The key is the user id plus ACTION_SEARCH_TAB, so a later successful
							// reply overwrites the cached tab list.
							if (emShopTabList.getCode() == 200) {
								PrinofenConfig
										.saveExpression(
												PrinofenConfig.getUserId() + "",
												EmojiLogic.ACTION_SEARCH_TAB,
												jsontString);
							}
							intent.putExtra(EmojiLogic.EXTRA_EMMODEL,
									emShopTabList);
						}
						mService.sendBroadcast(intent);
						PrinofenLog.info("lumen", "getEmShopTabList>>>>>>"
								+ (response != null ? response.getStatusCode() : null));

					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 获取表情列表 ***********************************************************************/
	/****** 请求 *******/
	private void getEmojiList(final Intent intent) {
		String lastModifyTime = intent
				.getStringExtra(EXTRA_TAB_LASTMODIFYTIME);
		final String tabid = intent.getStringExtra(EXTRA_TABID);
		final int start = intent.getIntExtra(START, 0);
		int offset = intent.getIntExtra(OFFSET, 20);
		// tabid, start and offset are appended as given. A missing tabid is sent as the text
		// "null".
		String addTabidLestmodifyTime = getActionUrl(ACTIONNAME_EMOJI_LIST)
				+ "&tabid=" + tabid + "&start=" + start + "&offset=" + offset;
		// Only the first page carries lastmodifytime. For example, start 20 with offset 20 sends
		// just tabid, start and offset, so the server has no timestamp to compare for later pages.
		if (start == 0) {
			addTabidLestmodifyTime += "&lastmodifytime=" + lastModifyTime;
		}
		PrinofenLog.debug(TAG, "getEmojiList>>>>url = " + hideToken(addTabidLestmodifyTime));
		HttpRequest2 request = new HttpRequest2(addTabidLestmodifyTime,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null
								&& response.getStatusCode() == HttpURLConnection.HTTP_OK) {
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									response.getStatusCode());
							PrinofenLog.info(
									TAG,
									"getEmojiList>>>>>>"
											+ new String(response.getBody()));
							final String jsontString = new String(response
									.getBody());

							EmModel emojiList = EmShopParseJson
									.EmojiList(jsontString);
							// Only the first page is cached. The key is the action, then tabid,
							// then start, so tabid "5" gives
							// "cn.com.prinofen.logic.emojilogic.action_get_expression_list50".
							if (emojiList.getCode() == 200 && start == 0) {
								PrinofenConfig
										.saveExpression(
												PrinofenConfig.getUserId() + "",
												EmojiLogic.ACTION_GET_EXPRESSION_LIST
														+ tabid + start,
												jsontString);
							}
							intent.putExtra(EmojiLogic.EXTRA_EMMODEL,
									emojiList);
						}
						// The broadcast goes out on failure too, carrying only the caller's
						// original extras.
						mService.sendBroadcast(intent);
						PrinofenLog.info(TAG,
								"getEmojiList>>>>>>"
										+ response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 获取表情详情页 ********************************************************************************/
	/****** 请求 *******/
	private void getEmDetailPkg(final Intent intent) {
		String Idname = intent.getStringExtra(EXTRA_IDNAME);
		String mId = intent.getStringExtra(EXTRA_MID);
		String lastModifyTime = intent
				.getStringExtra(EXTRA_TAB_LASTMODIFYTIME);
		String EmDetailPkgUrl = getActionUrl(ACTIONNAMEEMOJI_PKG) + "&idname="
				+ Idname + "&m_id=" + mId + "&lastmodifytime=" + lastModifyTime;
		PrinofenLog.debug(TAG, "getEmDetailPkg>>>>>>url>>>>>"
				+ hideToken(EmDetailPkgUrl));
		HttpRequest2 request = new HttpRequest2(EmDetailPkgUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						// Unlike the tab and list flows, this one broadcasts only on a 200 reply.
						// Callers get no callback for timeouts or errors.
						if (response != null && response.getStatusCode() == 200) {
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									response.getStatusCode());
							PrinofenLog.info(
									TAG,
									"getEmDetailPkg>>>>>>"
											+ new String(response.getBody()));
							final String jsontString = new String(response
									.getBody());

							EmModel.EmExpression emDetailPkg = EmShopParseJson
									.EmDetailPkg(jsontString);
							// The cache key uses the idname parsed from the reply, not the
							// EXTRA_IDNAME the caller sent. Each package is therefore cached under
							// ACTION_GET_EXPRESSION_INFO plus the server's idname.
							if (emDetailPkg.getCode() == 200) {
								PrinofenConfig.saveExpression(
										PrinofenConfig.getUserId() + "",
										EmojiLogic.ACTION_GET_EXPRESSION_INFO
												+ emDetailPkg.getIdname(),
										jsontString);
							}
							intent.putExtra(EXTRA_EMMODEL, emDetailPkg);
							mService.sendBroadcast(intent);
						}
						PrinofenLog.info(TAG,
								"getEmDetailPkg>>>>>>"
										+ response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/**
	 * Sends a preview request for one idname, which goes into the "id" parameter. The reply is
	 * logged and passed to EmShopParseJson.EmPackDetailPreview; no Intent is broadcast.
	 */
	private void getEmPackDetailPreview(final String idname) {
		String getpackdetailpreviewUrl = getActionUrl(ACTIONNAMEEMOJI_PREVIEW)
				+ "&id=" + idname + "&pversion＝0";
		PrinofenLog.debug(TAG, "getEmPackDetailPreview>>>>url = "
				+ hideToken(getpackdetailpreviewUrl));
		HttpRequest2 request = new HttpRequest2(getpackdetailpreviewUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmPackDetailPreview>>>>>>"
											+ new String(response.getBody()));
							EmShopParseJson.EmPackDetailPreview(new String(
									response.getBody()));

						}
						PrinofenLog.info(TAG,
								"getEmPackDetailPreview>>>>>>"
										+ response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 获取下载包 *******************************************************************************************/
	private void getEmPackDownload(final Intent intent) {
		// Precondition: the caller puts an EmModel.EmExpression under the "expression" extra. Its
		// idname selects the pack to download.
		EmModel.EmExpression emExpression = (EmModel.EmExpression) intent
				.getSerializableExtra("expression");
		String Idname = emExpression.getIdname();
		String getEmPackDownload = getActionUrl(ACTIONNAMEEMOJI_PACK_DOWNLOAD)
				+ "&idname=" + Idname + "&pversion=0";
		PrinofenLog.debug(TAG, "getEmPackDownload>>>>url = "
				+ hideToken(getEmPackDownload));
		HttpRequest2 request = new HttpRequest2(getEmPackDownload,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						// Every outcome broadcasts. A 200 reply adds SUCESS and the parsed
						// EmDownLoad under "PackDownload". Status -100 adds TIMEOUT. A null
						// response or any other status adds FAILED.
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmPackDownload>>>>>>"
											+ new String(response.getBody()));
							EmModel.EmDownLoad empackDownload = EmShopParseJson
									.EmPackDownload(new String(response.getBody()));
							intent.putExtra(ACTION_RESPONSE, SUCESS);
							intent.putExtra("PackDownload", empackDownload);
							mService.sendBroadcast(intent);
						} else if(response != null && response.getStatusCode() == -100){
							intent.putExtra(ACTION_RESPONSE, TIMEOUT);
							mService.sendBroadcast(intent);
						}else {
							intent.putExtra(ACTION_RESPONSE, FAILED);
							mService.sendBroadcast(intent);
						}
						PrinofenLog.info(TAG,
								"getEmPackDownload>>>>>>"
										+ (response != null ? response.getStatusCode() : null));
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 查询鼹鼠状态 ********************************************************************************************/
	private void getRubyStatus(final Intent intent) {
		// The result is not broadcast even though the Intent is passed in. The parsed result code
		// is stored as a string under "REDD" in UserShareStore, and the status-code extra is set
		// only on the in-memory Intent.
		String getEmRubyStatus = getActionUrl(ACTIONNAMEEMOJI_RUBY_STATUS);
		PrinofenLog
				.debug(TAG, "getRubyStatus>>>>url = " + hideToken(getEmRubyStatus));
		HttpRequest2 request = new HttpRequest2(getEmRubyStatus,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									response.getStatusCode());
							PrinofenLog.info(
									TAG,
									"getRubyStatus>>>>>>"
											+ new String(response.getBody()));
							PrinofenConfig.UserShareStore
									.putString("REDD",
											"" + EmShopParseJson
													.ResultStatus(new String(response.getBody()))
													.getResultCode());
						}
						PrinofenLog.info(TAG,
								"getRubyStatus>>>>>>" + response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 订阅鼹鼠 ************************************************************************************************/
	private void getSubscribeRuby(final Intent intent) {
		String getEmSubscribeRuby = getActionUrl(ACTIONNAMEEMOJI_SUBSCRIBE_RUBY)
				+ "&pversion＝0";
		PrinofenLog.debug(TAG, "getSubscribeRuby>>>>>" + hideToken(getEmSubscribeRuby));

		HttpRequest2 request = new HttpRequest2(getEmSubscribeRuby,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						// code is what the caller receives under "ResponseCode". It holds either
						// the server's result code or -200 for a non-200 or null reply.
						int code;
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getSubscribeRuby>>>>>>"
											+ new String(response.getBody()));
							/**
							 * 1:订阅成功 2:已订阅
							 */
							code = EmShopParseJson
									.ResultStatus(new String(response.getBody()))
									.getResultCode();
							// Per the comment above, 1 means newly subscribed and 2 means already
							// subscribed. Both cases store "2" under "REDD", overwriting what
							// getRubyStatus last saved there.
							if (code == 1 || code == 2) {
								PrinofenConfig.UserShareStore.putString("REDD", "2"); // 订阅状态
							}
						} else {
							code = -200;
						}
						// The broadcast happens on every path, so the caller can always read
						// "ResponseCode".
						intent.putExtra("ResponseCode", code);
						mService.sendBroadcast(intent);
						PrinofenLog.info(
								TAG,
								"getSubscribeRuby>>>>>>"
										+ response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 查询会员状态 ************************************************************************/
	private void getEmFeixinVipStatus(final Intent intent) {
		// A successful reply stores the parsed result code under "EXP_VIP" and sends no broadcast.
		// Only the timeout and failure branches broadcast, with ACTION_RESPONSE set.
		String getLiveVideoImage = getActionUrl(ACTIONNAMEEMOJI_FEIXIN_VIP_STATUS);
		PrinofenLog.debug(TAG,
				"getEmFeixinVipStatus>>>>url = " + hideToken(getLiveVideoImage));
		HttpRequest2 request = new HttpRequest2(getLiveVideoImage,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmFeixinVipStatus>>>>>>"
											+ new String(response.getBody()));
							PrinofenConfig.UserShareStore
									.putString("EXP_VIP", "" + EmShopParseJson
											.ResultStatus(new String(response.getBody()))
											.getResultCode());
						} else if (response.getStatusCode() == -100) {
							intent.putExtra(ACTION_RESPONSE, TIMEOUT);
							mService.sendBroadcast(intent);
						} else {
							intent.putExtra(ACTION_RESPONSE, FAILED);
							mService.sendBroadcast(intent);
						}
						PrinofenLog.info(TAG,
								"getEmFeixinVipStatus>>>>>>"
										+ response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 获取推广信息 *****************************************************************************/
	private void getEmPromotion(final Intent intent) {
		String lastModifyTime = intent
				.getStringExtra(EXTRA_TAB_LASTMODIFYTIME);
		String getEmPromotionUrl = getActionUrl(ACTIONNAMEEMOJI_PROMOTION)
				+ "&lastmodifytime=" + lastModifyTime;
		PrinofenLog.debug(TAG, "getEmPromotion>>>>url = " 
				+ hideToken(getEmPromotionUrl));
		HttpRequest2 request = new HttpRequest2(getEmPromotionUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
							PrinofenLog.info(
									TAG,
									"getEmPromotion>>>>>>"
											+ new String(response.getBody()));
							final String jsontString = new String(response
									.getBody());
							
							EmModel emPromotions = EmShopParseJson.EmPromotion(jsontString);
                            // The promotion JSON is cached under the user id plus
                            // ACTION_GET_PROMOTION only when the parsed code is 200. EXTRA_EMMODEL
                            // is attached for any 200 reply.
                            if (emPromotions.getCode() == 200) {
                            	PrinofenConfig.saveExpression(PrinofenConfig.getUserId() + "",
										EmojiLogic.ACTION_GET_PROMOTION,
										jsontString);
                            }
                            intent.putExtra(EXTRA_EMMODEL, emPromotions);
							
						} 
						PrinofenLog.info(TAG,
								"getEmPromotion>>>>>>" + (response != null ? response.getStatusCode() : null));
						// The broadcast follows the log line and happens on every outcome. On
						// failure the Intent carries only its original extras.
						mService.sendBroadcast(intent);
					}
				});
		mService.sendHttpRequest(request);
    
	}

	/********************************************************************** 获取联系人和会话内推荐 ***************************************************************************/
	private void getEmRecommend(final Intent intent) {
		// This timestamp comes from EM_RECOMMEND_LASTMODIFYTIME, not from EXTRA_TAB_LASTMODIFYTIME
		// like the other shop requests.
		String lastModifyTime = intent
				.getStringExtra(EM_RECOMMEND_LASTMODIFYTIME);
		String getEmRecommendUrl = getActionUrl(ACTIONNAMEEMOJI_RECOMMEND)
				+ "&lastmodifytime=" + lastModifyTime;
		PrinofenLog.debug(TAG, "getEmRecommend>>>>url = " 
				+ hideToken(getEmRecommendUrl));
		HttpRequest2 request = new HttpRequest2(getEmRecommendUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.debug(
									TAG,
									"getEmRecommend>>>>>>"
											+ new String(response.getBody()));
							final String jsontString = new String(response
									.getBody());
							EmModel emShopRecommend = EmShopParseJson
									.EmRecommend(jsontString);
							// On code 200 the JSON is cached under ACTION_CONVERSATION_RECOMMEND.
							// The server's lastmodifytime is also stored in UserShareStore, so it
							// outlasts this Intent.
							if (emShopRecommend.getCode() == 200) {
								PrinofenConfig.saveExpression(
										PrinofenConfig.getUserId() + "",
										EmojiLogic.ACTION_CONVERSATION_RECOMMEND,
										jsontString);
								PrinofenConfig.UserShareStore
										.putString(
												"expression_recommend_list_lastmodifytime",
												emShopRecommend.getLastmodifytime());
							} 
							intent.putExtra(EXTRA_EMMODEL, emShopRecommend);
						} 
						mService.sendBroadcast(intent);
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 购买单品支付结果检验 ***************************************************************************/
	private void getEmPaycheck(final Intent intent) {
		String Idname = intent.getStringExtra(EXTRA_IDNAME);
		// The "fxpay/" prefix becomes part of the %1$s path, giving
		// ".../hipapi/app/android/fxpay/paycheck.action?...". That is one path level deeper than
		// the other shop endpoints.
		String getEmPaycheckUrl = getActionUrl("fxpay/"
				+ ACTIONNAMEEMOJI_PAYCHECK) + "&idname="
				+ Idname;
		PrinofenLog.debug(TAG, "url>>>>>"
				+ hideToken(getEmPaycheckUrl));
		HttpRequest2 request = new HttpRequest2(getEmPaycheckUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmPaycheck>>>>>>"
											+ new String(response.getBody()));

							EmModel.Status emPaycheckStatus = EmShopParseJson
									.payAuthResultStatus(new String(response
											.getBody()));
							intent.putExtra(EXTRA_SINGLE_PAY, emPaycheckStatus);
						} 
						// Broadcast on every outcome. EXTRA_SINGLE_PAY is present only when the
						// reply was 200.
						mService.sendBroadcast(intent);
						PrinofenLog.info(TAG,
								"getEmPaycheck>>>>>>" + response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 购买单品支付地址 ***************************************************************************/
	private void getEmDownload(final String Idname, int paymethod) {
		// paymethod is sent under the "start" parameter. The reply is only logged.
		String getEmhistoryUrl = getActionUrl(ACTIONNAMEEMOJI_DOWNLOAD)
				+ "&idname=" + Idname + "&start=" + paymethod + "&pversion＝0";
		PrinofenLog.debug(TAG, "getEmDownload>>>>url = "
				+ hideToken(getEmhistoryUrl));
		HttpRequest2 request = new HttpRequest2(getEmhistoryUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmDownload>>>>>>"
											+ new String(response.getBody()));
						} 
						PrinofenLog.info(TAG,
								"getEmDownload>>>>>>" + response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/********************************************************************** 向服务器提交历史消费表情 *********************************************************************/
	private void getEmHistory(final String sync, final int start,
			final int offset) {
		// sync, start and offset go into the query string as given. The reply is passed to
		// EmShopParseJson.EmHistory with no broadcast or storage here.
		String getEmhistoryUrl = getActionUrl(ACTIONNAMEEMOJI_HISTORY)
				+ "&sync=" + sync + "&start=" + start + "&offset=" + offset
				+ "&pversion=0";
		PrinofenLog.debug(TAG, "getEmHistory>>>>url = " 
				+ hideToken(getEmhistoryUrl));
		HttpRequest2 request = new HttpRequest2(getEmhistoryUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmHistory>>>>>>"
											+ new String(response.getBody()));

							final String jsontString = new String(response
									.getBody());
							EmShopParseJson.EmHistory(jsontString);

						} 
						PrinofenLog.info(TAG,
								"getEmHistory>>>>>>" + response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/******************************************************************* 获取表情安装列表 ************************************************************************************/
	/****** 请求 *******/
	private void getEmInstallList(final Intent intent) {
		/***** 只有list中的更新时间才表示此列表的更新时间 *****/
		final String lastModifyTime = intent
				.getStringExtra(EM_INSTALL_LASTMODIFYTIME);
		// lastmodifytime is the value from EM_INSTALL_LASTMODIFYTIME, which per the comment above
		// tracks the list as a whole. A 304 reply is handled further down.
		String EmDetailPkgUrl = getActionUrl(ACTIONNAMEEMOJI_INSTALL_LIST)
				+ "&lastmodifytime=" + lastModifyTime + "&" + "pversion=0";

		PrinofenLog.debug(TAG,
				"getEmInstallList>>>>url = " + hideToken(EmDetailPkgUrl));
		HttpRequest2 request = new HttpRequest2(EmDetailPkgUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmInstallList>>>>>>"
											+ new String(response.getBody()));
							final String jsontString = new String(response
									.getBody());
							EmModel emInstallList = EmShopParseJson
									.EmInstallList(jsontString);
							ArrayList<EmModel.EmExpression> expressionList = emInstallList
									.getExpressions();
							// If the parsed list has no expressions, the database is untouched and
							// the Intent is still broadcast below, but without an ACTION_RESPONSE
							// value.
							if (expressionList != null) {
								Cursor query = null;
								try {
									// The whole shop expression table is loaded once, with no
									// projection or filter. Rows inserted during this loop are not
									// in the cursor, so later items are matched only against rows
									// that existed before the sync.
									query = mService.getContentResolver()
											.query(ProviderUris.shopExpressionUri,
													null, null, null, null);
									// 已存在的表情更新, 否则插入
									int size = expressionList.size();
									for (int i = 0; i < size; i++) {
										String idNameString = expressionList
												.get(i).getIdname();
										// The cursor is rewound for every server item and scanned
										// linearly for an equal idname. The work grows as the
										// number of server items times the number of local rows.
										query.moveToFirst();
										boolean hasData = false;
										while (!query.isAfterLast()) {
											if (idNameString
													.equals(query.getString(query
															.getColumnIndex("idname")))) {
												// A matching idname updates that row with
												// insert=false. This keeps the locally stored
												// install value, which only an insert writes.
												mService.getContentResolver()
														.update(ProviderUris.shopExpressionUri,
																getContentValues(
																		expressionList
																				.get(i),
																		false),
																"idname=?",
																new String[] { idNameString });
												hasData = true;
												break;
											}
											query.moveToNext();
										}
										if (!hasData) {
											mService.getContentResolver()
													.insert(ProviderUris.shopExpressionUri,
															getContentValues(
																	expressionList
																			.get(i),
																	true));
										}
									}

									// SUCESS and the new list timestamp are recorded only after
									// every row has been written. The timestamp is stored under
									// expression_install_list_lastmodifytime.
									intent.putExtra(EmojiLogic.ACTION_RESPONSE,
											SUCESS);
									PrinofenConfig.UserShareStore.putString(
											"expression_install_list_lastmodifytime",
											emInstallList.getLastmodifytime());
								} catch (Exception e) {
									// On any exception the remaining rows are skipped and
									// ACTION_RESPONSE stays unset. The broadcast below still goes
									// out, so receivers see a reply with no result code.
									PrinofenLog.info(
											"orin",
											"getEmInstallList--插入数据库错误"
													+ e.getMessage());
								} finally {
									// Closing in finally releases the cursor whether the sync
									// finished or threw.
									if (query != null) {
										query.close();
										query = null;
									}
								}

							}
							mService.sendBroadcast(intent);
						} else if (response != null && response.getStatusCode() == -100) {
							intent.putExtra(ACTION_RESPONSE, TIMEOUT);
							mService.sendBroadcast(intent);
						} else if (response != null && response.getStatusCode() == NOT_MODIFIED) {
							intent.putExtra(ACTION_RESPONSE, NOT_MODIFIED);
							mService.sendBroadcast(intent);
						} else {
							intent.putExtra(ACTION_RESPONSE, FAILED);
							mService.sendBroadcast(intent);
						}
						PrinofenLog.info(TAG,
								"getEmInstallList>>>>>>"
										+ (response != null ? response.getStatusCode() : null));
					}
				});
		mService.sendHttpRequest(request);
	}

	/**
	 * Maps one parsed expression onto the provider columns. With insert=false the "install" column
	 * is left out, so an update never changes it.
	 */
	private ContentValues getContentValues(EmModel.EmExpression expression,
			boolean insert) {
		ContentValues values = new ContentValues();
		// Every row written by getEmInstallList carries SHOULD_NOTIFY_UI set to false alongside
		// the real columns.
		values.put("SHOULD_NOTIFY_UI", false);
		values.put("code", expression.getCode());
		values.put("bundletype",
				expression.getBundletype());
		values.put("cornerid",
				expression.getCornerid());
		values.put("deadline",
				expression.getDeadline());
		values.put("idname", expression.getIdname());
		if (insert) {
			values.put("install",
					expression.getInstall());// install这个只insert,不update
		}
		values.put("lastmodifytime",
				expression.getLastmodifytime());
		values.put("online", expression.isOnline());
		values.put("optime", expression.getOptime());
		values.put("price", expression.getPrice());
		values.put("pricingid",
				expression.getPricingid());
		values.put("size", expression.getSize());
		values.put("source", expression.getSource());
		values.put("subtitle",
				expression.getSubtitle());
		values.put("thumb", expression.getThumb());
		values.put("thumb1", expression.getThumb1());
		values.put("title", expression.getTitle());
		values.put("largethumb",
				expression.getLargethumb());
		values.put("grayicon",
				expression.getGrayicon());
		values.put("coloricon",
				expression.getColoricon());
		// The boolean payed flag is stored as an integer, 1 for paid and 0 otherwise.
		if (expression.isPayed()) {
			values.put("payed", 1);
		} else {
			values.put("payed", 0);
		}
		return values;
	}

	/******************************************************************* 向服务器提交表情安装列表 *****************************************************************************/
	public void getEmSubmitInstallList(final Intent intent) {
		String installids = intent.getStringExtra("installids");
		String uninstallids = intent.getStringExtra("uninstallids");
		String getEmDetailPkg = getActionUrl(ACTIONNAMEEMOJI_SUBMIT_INSTALL_LIST)
				+ "&installids="
				+ installids
				+ "&uninstallids="
				+ uninstallids
				+ "&pversion=0";
		PrinofenLog
				.debug(TAG, "getEmSubmitInstallList>>>>url = " + hideToken(getEmDetailPkg));
		HttpRequest2 request = new HttpRequest2(getEmDetailPkg,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmSubmitInstallList>>>>>>"
											+ new String(response.getBody()));
							EmShopParseJson
									.EmModelParse(new String(response.getBody()));
						}
						PrinofenLog.info(TAG,
								"getEmSubmitInstallList>>>>>>"
										+ response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/******************************************************************* 获取图片、视频下载地址 ********************************************************************************/
	private void getEmMaterialVideoUrl(String id) {
		String getEmMaterialVideoUrl = getActionUrl(ACTIONNAMEEMOJI_MATERIAL_VIDEO_URL)
				+ "&id=" + id;
		PrinofenLog.debug(TAG, "getEmMaterialVideoUrl>>>>url = "
				+ hideToken(getEmMaterialVideoUrl));
		HttpRequest2 request = new HttpRequest2(getEmMaterialVideoUrl,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmMaterialVideoUrl>>>>>>"
											+ new String(response.getBody()));
							EmShopParseJson.EmMaterialVideoUrl(new String(
									response.getBody()));
						}
						PrinofenLog.info(TAG,
								"getEmMaterialVideoUrl>>>>>>"
										+ response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/******************************************************************* 获取小红点 ***********************************************************************************************/
	private void getEmRedpoint(String lastModifyTime) {
		String getEmRedpoint = getActionUrl(ACTIONNAMEEMOJI_REDPOINT)
				+ "&lastmodifytime=" + lastModifyTime + "&pversion=0";
		PrinofenLog.debug(TAG, "getEmRedpoint>>>>url = "
				+ hideToken(getEmRedpoint));
		HttpRequest2 request = new HttpRequest2(getEmRedpoint,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmRedpoint>>>>>>"
											+ new String(response.getBody()));
							EmShopParseJson
									.ResultStatus(new String(response
											.getBody()));
						} 
						PrinofenLog.info(TAG,
								"getEmRedpoint>>>>>>" + response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

	/**
	 * Same pattern as getEmRedpoint: the reply is logged and parsed with EmShopParseJson.EmCaidan,
	 * with no broadcast or storage.
	 */
	private void getEmCaidan(String lastModifyTime) {
		String url = getActionUrl(ACTIONNAMEEMOJI_CAIDAN)
				+ "&lastmodifytime=" + lastModifyTime + "&pversion=0";
		PrinofenLog.debug(TAG, "getEmCaidan>>>>url = " + hideToken(url));
		HttpRequest2 request = new HttpRequest2(url,
				HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						if (response != null && response.getStatusCode() == 200) {
							PrinofenLog.info(
									TAG,
									"getEmCaidan>>>>>>"
											+ new String(response.getBody()));
							EmShopParseJson.EmCaidan(new String(
									response.getBody()));
						} 
						PrinofenLog.info(TAG,
								"getEmCaidan>>>>>>" + response.getStatusCode());
					}
				});
		mService.sendHttpRequest(request);
	}

}
