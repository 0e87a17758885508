/*
 * Turns JSON response text from the emoticon shop into bean objects. Each public parser creates a
 * fresh EmModel or CaiDanBean, fills it, and returns that same object. The nested beans it builds
 * use that object as their enclosing instance. Every scalar is read through the getXxxJson helpers
 * at the bottom, which catch JSONException and fall back to "", -200, false or null, so a missing
 * key does not stop the parse. List sections are read only when the top-level code is 200. Any
 * other JSONException, such as unparsable input, is printed and the partly filled bean is still
 * returned.
 */
package cn.com.prinofen.em.shop.org.json;

import cn.com.prinofen.bean.emshop.CaiDanBean;
import cn.com.prinofen.bean.emshop.CaiDanBean.Caidan;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.bean.emshop.EmModel.EmDownLoad;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression.Material;
import cn.com.prinofen.bean.emshop.EmModel.EmPromotion;
import cn.com.prinofen.bean.emshop.EmModel.EmTab;
import cn.com.prinofen.bean.emshop.EmModel.MaterialVideoUrl;
import cn.com.prinofen.bean.emshop.EmModel.Status;
import cn.com.prinofen.PrinofenLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Holds no state of its own. Every parser and helper is static except getJsonObject, which can
 * only be called on an instance.
 */
public class EmShopParseJson {
	
	/**
	 * 表情主页的tab栏
	 */

	public static EmModel EmShopTabList(String jsonData) {
		EmModel emModel = new EmModel();
		// The tabs are collected here and attached to the model only after the whole array has
		// been walked.
		ArrayList<EmModel.EmTab> tabs = new ArrayList<EmModel.EmTab>();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
			// A missing or non-numeric code comes back from getIntJson as -200. For example,
			// {"lastmodifytime":"t"} still stores "t" but skips the tabs branch, because -200 is
			// not 200.
			int code = getIntJson(jsonObject, "code");

			emModel.setLastmodifytime(lastmodifytime);
			emModel.setCode(code);

			if (code == 200) { // 成功
				JSONArray jsonArray = getJsonArray(jsonObject, "tabs");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// EmTab is an inner class of EmModel, so emModel must be the enclosing
						// instance when it is created.
						EmTab emTab = emModel.new EmTab();
						// id and name are read directly instead of through the helpers. An entry
						// missing either key therefore throws to the outer catch: the loop stops,
						// setTabs is never reached, and tabs parsed so far are not attached.
						int id = jsonArray.getJSONObject(i).getInt("id");
						String name = jsonArray.getJSONObject(i).getString("name");
						emTab.setId(id);
						emTab.setName(name);
						tabs.add(emTab);

						PrinofenLog.log("zong", "getEmShopTabList>>>>" + emTab.toString());
					}
					// Reached only when "tabs" is present and is an array; otherwise the model
					// keeps whatever tabs value EmModel starts with.
					emModel.setTabs(tabs);
				}

			}
			PrinofenLog.log("zong", "getEmShopTabList>>>>" + emModel.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return emModel;

	}
	
	/**
	 * 表情列表：emojiList
	 */

	public static EmModel EmojiList(String jsonData) {
		EmModel emModel = new EmModel();
		ArrayList<EmExpression> expressions = new ArrayList<EmModel.EmExpression>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
			int code = getIntJson(jsonObject, "code");

			emModel.setLastmodifytime(lastmodifytime);
			emModel.setCode(code);

			if (code == 200) { // 成功
				// getJsonArray returns null when "list" is absent or is not an array, which skips
				// the loop entirely.
				JSONArray list = getJsonArray(jsonObject, "list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						EmExpression emExpression = emModel.new EmExpression();
						// getJSONObject throws if an element is not an object. That jumps to the
						// catch below, and the expressions collected so far are never attached.
						JSONObject jObject = list.getJSONObject(i);
						if (jObject != null) {
							String title = getStringJson(jObject, "title");
							String idname = getStringJson(jObject, "idname");
							String subtitle = getStringJson(jObject, "subtitle");
							String thumb = getStringJson(jObject, "thumb");
							int cornerid = getIntJson(jObject, "cornerid");
							int pricingid = getIntJson(jObject, "pricingid");
							int bundletype = getIntJson(jObject, "bundletype");
							// Like every int read here, a missing price becomes -200 rather than
							// 0.
							int price = getIntJson(jObject, "price");
							String appid = getStringJson(jObject, "appid");

							emExpression.setTitle(title);
							emExpression.setIdname(idname);
							emExpression.setSubtitle(subtitle);
							emExpression.setThumb(thumb);
							emExpression.setCornerid(cornerid);
							emExpression.setPricingid(pricingid);
							emExpression.setBundletype(bundletype);
							emExpression.setPrice(price);
							emExpression.setAppid(appid);
						}
						PrinofenLog.log("zong", "getEmojiList>>>>" + emExpression.toString());
						expressions.add(emExpression);

					}

					// Set only inside the list != null branch, so a 200 response without "list"
					// attaches no expressions list at all.
					emModel.setExpressions(expressions);
				}

			}
			PrinofenLog.log("zong", "getEmojiList>>>>" + emModel.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return emModel;

	}

	/**
	 * 表情包详情
	 */

	public static EmExpression EmDetailPkg(String jsonData) {
		// emModel is built only so that EmExpression has an enclosing instance. The method returns
		// the expression, not the model.
		EmModel emModel = new EmModel();
		EmExpression emExpression = emModel.new EmExpression();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			ArrayList<Material> materials = new ArrayList<EmExpression.Material>();

			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
			boolean online = getBooleanJson(jsonObject, "online");
			int code = getIntJson(jsonObject, "code");
			int pricingid = getIntJson(jsonObject, "pricingid");
			int bundletype = getIntJson(jsonObject, "bundletype");
			int price = getIntJson(jsonObject, "price");
			// size is read as a long here, while EmPackDownload reads its size as an int.
			long size = getLongJson(jsonObject, "size");
			String idname = getStringJson(jsonObject, "idname");
			String title = getStringJson(jsonObject, "title");
			String subtitle = getStringJson(jsonObject, "subtitle");
			String thumb = getStringJson(jsonObject, "thumb");
			String thumb1 = getStringJson(jsonObject, "thumb1");
			String largethumb = getStringJson(jsonObject, "largethumb");
			
			String grayicon = getStringJson(jsonObject, "grayicon");
			String coloricon = getStringJson(jsonObject, "coloricon");
			
			String appid = getStringJson(jsonObject, "appid");
			// A missing or non-boolean "payed" falls back to false.
			boolean isPayed = getBooleanJson(jsonObject, "payed");
			
			emExpression.setLargethumb(largethumb);
			emExpression.setGrayicon(grayicon);
			emExpression.setColoricon(coloricon);

			// These scalars are copied before the 200 check, so callers receive them even for a
			// failed response and must test getCode themselves.
			emExpression.setCode(code);
			emExpression.setLastmodifytime(lastmodifytime);
			emExpression.setPrice(price);
			emExpression.setPricingid(pricingid);
			emExpression.setBundletype(bundletype);
			emExpression.setSize(size);
			emExpression.setIdname(idname);
			emExpression.setTitle(title);
			emExpression.setSubtitle(subtitle);
			emExpression.setThumb(thumb);
			emExpression.setThumb1(thumb1);
			emExpression.setOnline(online);
			emExpression.setAppid(appid);
			emExpression.setPayed(isPayed);

			if (code == 200) { // 成功

				JSONArray jsonArray = getJsonArray(jsonObject, "materials");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Material is an inner class of EmExpression, so each one is created
						// through the expression it will belong to.
						Material material = emExpression.new Material();

						JSONObject jObject = jsonArray.getJSONObject(i);
						if (jObject != null) {
							String thumb1S = getStringJson(jObject, "thumb1");
							String thumbS = getStringJson(jObject, "thumb");
							String name = getStringJson(jObject, "name");
							String content = getStringJson(jObject, "content");
							material.setContent(content);
							material.setName(name);
							material.setThumb(thumbS);
							material.setThumb1(thumb1S);
						}
						PrinofenLog.log("zong", "getEmDetailPkg>>>>" + material.toString());
						materials.add(material);

					}
					// Materials are attached only when the response code is 200 and "materials" is
					// an array.
					emExpression.setMaterials(materials);
				}

				// This log line runs only on the success path; failures log nothing here.
				PrinofenLog.log("zong", "getEmDetailPkg>>>>" + emExpression.toString());

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return emExpression;
	}

	/**
	 * 表情包详情预览
	 */

	public static EmExpression EmPackDetailPreview(String jsonData) {
		EmModel emModel = new EmModel();
		EmExpression emExpression = emModel.new EmExpression();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			// There is no code check and no list in this method. Every field is copied whatever
			// the code, and lastmodifytime is not read.
			int code = getIntJson(jsonObject, "code");
			int pricingid = getIntJson(jsonObject, "pricingid");
			int bundletype = getIntJson(jsonObject, "bundletype");
			long size = getLongJson(jsonObject, "size");
			String idname = getStringJson(jsonObject, "idname");
			String title = getStringJson(jsonObject, "title");
			String subtitle = getStringJson(jsonObject, "subtitle");
			String thumb = getStringJson(jsonObject, "thumb");
			String thumb1 = getStringJson(jsonObject, "thumb1");

			emExpression.setCode(code);
			emExpression.setPricingid(pricingid);
			emExpression.setBundletype(bundletype);
			emExpression.setSize(size);
			emExpression.setIdname(idname);
			emExpression.setTitle(title);
			emExpression.setSubtitle(subtitle);
			emExpression.setThumb(thumb);
			emExpression.setThumb1(thumb1);

			PrinofenLog.log("zong", "getEmPackDetailPreview>>>>" + emExpression.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return emExpression;
	}

	/**
	 * 表情包下载信息
	 */

	public static EmDownLoad EmPackDownload(String jsonData) {
		EmModel emModel = new EmModel();
		EmDownLoad emDownLoad = emModel.new EmDownLoad();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			int code = getIntJson(jsonObject, "code");
			int resultCode = getIntJson(jsonObject, "resultCode");
			// size is read as an int, unlike the long size in EmDetailPkg.
			int size = getIntJson(jsonObject, "size");
			String url = getStringJson(jsonObject, "url");

			emDownLoad.setCode(code);
			emDownLoad.setResultCode(resultCode);
			emDownLoad.setSize(size);
			emDownLoad.setUrl(url);

			PrinofenLog.log("zong", "getEmPackDownload>>>>" + emDownLoad.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return emDownLoad;
	}

	/**
	 * 解析 code 和 resultCode 结果
	 */

	public static Status ResultStatus(String jsonData) {
		EmModel emModel = new EmModel();
		Status status = emModel.new Status();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			// Either field comes back as -200 when absent, so callers cannot tell a missing value
			// apart from one the server really sent as -200.
			int code = getIntJson(jsonObject, "code");
			int resultCode = getIntJson(jsonObject, "resultCode");

			status.setCode(code);
			status.setResultCode(resultCode);

			PrinofenLog.log("zong", "getRubyStatus>>>>" + status.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * paycheck 鉴权结果
	 */

	public static Status payAuthResultStatus(String jsonData) {
		EmModel emModel = new EmModel();

		Status status = emModel.new Status();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			int code = getIntJson(jsonObject, "code");
			int resultCode = getIntJson(jsonObject, "resultCode");

			// These keys use camel case (apId, appId), unlike the lowercase "appid" read by the
			// list parsers. A missing one yields an empty string.
			String apId = getStringJson(jsonObject, "apId");
			String appId = getStringJson(jsonObject, "appId");
			String appName = getStringJson(jsonObject, "appName");
			String serviceCode = getStringJson(jsonObject, "serviceCode");

			status.setCode(code);
			status.setResultCode(resultCode);

			status.setApId(apId);
			status.setAppId(appId);
			status.setAppName(appName);
			status.setServiceCode(serviceCode);

			PrinofenLog.log("zong", "paycheck>>>>auth>>>>" + status.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return status;

	}

	/**
	 * 首页的promotion列表(banner)
	 */

	public static EmModel EmPromotion(String jsonData) {
		EmModel emModel = new EmModel();
		ArrayList<EmModel.EmPromotion> promotions = new ArrayList<EmModel.EmPromotion>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
			int code = getIntJson(jsonObject, "code");
			
			// Logged before the code check, so the raw code and time appear even for failed
			// responses.
			PrinofenLog.log("zong", "getEmPromotion>>>>>>code = " + code + ", lastmodifytime = " + lastmodifytime);

			emModel.setLastmodifytime(lastmodifytime);
			emModel.setCode(code);

			if (code == 200) { // 成功
				JSONArray list = getJsonArray(jsonObject, "list");
				// Logs "null" when "list" is missing or is not an array.
				PrinofenLog.log("zong", "getEmPromotion>>>>>>list = " + list);


				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						EmPromotion emPromotion = emModel.new EmPromotion();
						JSONObject jObject = list.getJSONObject(i);
						if (jObject != null) {
							int linktype = getIntJson(jObject, "linktype");
							String idname = getStringJson(jObject, "idname");
							String bannerurl = getStringJson(jObject, "bannerurl");
							String appid = getStringJson(jObject, "appid");

							emPromotion.setBannerurl(bannerurl);
							emPromotion.setIdname(idname);
							emPromotion.setLinktype(linktype);
							emPromotion.setAppid(appid);

							PrinofenLog.log("zong", "getEmInstallList>>>>" + emPromotion.toString());
							// Only entries that enter the jObject branch are added to the list.
							promotions.add(emPromotion);
						}

					}
				}
				
				

				// Set outside the list != null check. A 200 response that parses without an
				// exception therefore always carries a promotions list, empty when "list" is
				// absent; EmojiList does not behave this way.
				emModel.setPromotions(promotions);

			}
			PrinofenLog.log("zong", "getEmPromotion>>>>" + emModel.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return emModel;
	}
	
	
	/**
	 * 推荐列表
	 */

	public static EmModel EmRecommend(String jsonData) {
		EmModel emModel = new EmModel();
		ArrayList<EmExpression> expressions = new ArrayList<EmModel.EmExpression>();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
			int code = getIntJson(jsonObject, "code");

			emModel.setLastmodifytime(lastmodifytime);
			emModel.setCode(code);

			if (code == 200) { // 成功
				// The entries here carry icon fields but no price, so the price on these
				// expressions is never set by this method.
				JSONArray list = getJsonArray(jsonObject, "list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						EmExpression emExpression = emModel.new EmExpression();
						JSONObject jObject = list.getJSONObject(i);
						if (jObject != null) {
							String title = getStringJson(jObject, "title");
							String idname = getStringJson(jObject, "idname");
							String subtitle = getStringJson(jObject, "subtitle");
							String thumb = getStringJson(jObject, "thumb");

							int cornerid = getIntJson(jObject, "cornerid");
							int pricingid = getIntJson(jObject, "pricingid");
							int bundletype = getIntJson(jObject, "bundletype");
							String largethumb = getStringJson(jObject, "largethumb");
							String grayicon = getStringJson(jObject, "grayicon");
							String coloricon = getStringJson(jObject, "coloricon");
							
							emExpression.setLargethumb(largethumb);
							emExpression.setGrayicon(grayicon);
							emExpression.setColoricon(coloricon);
							emExpression.setTitle(title);
							emExpression.setIdname(idname);
							emExpression.setSubtitle(subtitle);
							emExpression.setThumb(thumb);
							emExpression.setCornerid(cornerid);
							emExpression.setPricingid(pricingid);
							emExpression.setBundletype(bundletype);
							PrinofenLog.log("zong", "getEmRecommend>>>>" + emExpression.toString());
							expressions.add(emExpression);
						}

					}
				}
				// As in EmPromotion, the list is attached whenever code is 200, even if "list" was
				// missing.
				emModel.setExpressions(expressions);

			}
			PrinofenLog.log("zong", "getEmRecommend>>>>" + emModel.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return emModel;

	}

	/**
	 * 历史列表emHistoryList
	 */

	public static EmModel EmHistory(String jsonData) {
		EmModel emModel = new EmModel();
		ArrayList<EmExpression> expressions = new ArrayList<EmModel.EmExpression>();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			int code = getIntJson(jsonObject, "code");

			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
			// total is stored next to code regardless of success, and a missing total reads as
			// -200.
			int total = getIntJson(jsonObject, "total");

			emModel.setCode(code);
			emModel.setTotal(total);
			emModel.setLastmodifytime(lastmodifytime);

			if (code == 200) { // 成功

				// The entries sit under "records", not "list".
				JSONArray list = getJsonArray(jsonObject, "records");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						EmExpression emExpression = emModel.new EmExpression();
						JSONObject jObject = list.getJSONObject(i);
						if (jObject != null) {
							String idname = getStringJson(jObject, "idname");
							String title = getStringJson(jObject, "title");
							String subtitle = getStringJson(jObject, "subtitle");
							String thumb = getStringJson(jObject, "thumb");
							// optime and deadline are kept as the raw strings from the JSON; no
							// date parsing happens here.
							String optime = getStringJson(jObject, "optime");
							String deadline = getStringJson(jObject, "deadline");
							String source = getStringJson(jObject, "source");

							emExpression.setIdname(idname);
							emExpression.setTitle(title);
							emExpression.setSubtitle(subtitle);
							emExpression.setThumb(thumb);
							emExpression.setOptime(optime);
							emExpression.setDeadline(deadline);
							emExpression.setSource(source);

							PrinofenLog.log("zong", "getEmHistory>>>>" + emExpression.toString());
							expressions.add(emExpression);
						}

					}
					emModel.setExpressions(expressions);
				}

			}
			PrinofenLog.log("zong", "getEmHistory>>>>" + emModel.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return emModel;
	}

	/**
	 * 安装列表emInstallList
	 */

	public static EmModel EmInstallList(String jsonData) {
		EmModel emModel = new EmModel();
		ArrayList<EmExpression> expressions = new ArrayList<EmModel.EmExpression>();
		ArrayList<String> pcrecordlist = new ArrayList<String>();


		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			int code = getIntJson(jsonObject, "code");
			
			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
			int total = getIntJson(jsonObject, "total");

			emModel.setCode(code);
			emModel.setTotal(total);
			emModel.setLastmodifytime(lastmodifytime);

			if (code == 200) {

				JSONArray list = getJsonArray(jsonObject, "records");
				// Both arrays are fetched before either loop runs, and either one can be null
				// independently of the other.
				JSONArray pcList = getJsonArray(jsonObject, "pcrecords");

				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						EmExpression emExpression = emModel.new EmExpression();
						JSONObject jObject = list.getJSONObject(i);
						if (jObject != null) {
							String idname = getStringJson(jObject, "idname");
							String title = getStringJson(jObject, "title");
							String subtitle = getStringJson(jObject, "subtitle");
							String thumb = getStringJson(jObject, "thumb");

							int bundletype = getIntJson(jObject, "bundletype");
							int pricingid = getIntJson(jObject, "pricingid");
							int price = getIntJson(jObject, "price");
							
							String largethumb = getStringJson(jObject, "largethumb");
							String grayicon = getStringJson(jObject, "grayicon");
							String coloricon = getStringJson(jObject, "coloricon");
							boolean isInstalled = getBooleanJson(jObject, "install");  // 是否安装了
							boolean isPayed = getBooleanJson(jObject, "payed");   // 是否购买过
							// The boolean is turned into an int flag. For example, "install": true
							// gives 1, while false or a missing key gives 2.
							int isInstall = 2; // 未安装
							if (isInstalled) {
								isInstall = 1; // 已安装
							}
							emExpression.setPayed(isPayed);

							emExpression.setIdname(idname);
							emExpression.setTitle(title);
							emExpression.setSubtitle(subtitle);
							emExpression.setThumb(thumb);
							emExpression.setBundletype(bundletype);
							emExpression.setPricingid(pricingid);
							emExpression.setPrice(price);
							emExpression.setInstall(isInstall);
							
							emExpression.setLargethumb(largethumb);
							emExpression.setGrayicon(grayicon);
							emExpression.setColoricon(coloricon);

							// The item is added before it is logged, so a logging failure cannot
							// drop an already built entry.
							expressions.add(emExpression);
							
							PrinofenLog.log("zong", "getEmInstallList>>>>" + emExpression.toString());

						}

					}
					emModel.setExpressions(expressions);
				}
				
				// Each pcrecords element is copied as a string. The list is attached only when the
				// array exists, so records and pcrecords can be present independently.
				if (pcList !=null) {
					
					for (int i = 0; i < pcList.length(); i++) {
						
						pcrecordlist.add(pcList.getString(i));						
					}
					
					emModel.setPcrecordlist(pcrecordlist);					
				}

			}
			
			PrinofenLog.log("zong", "getEmInstallList>>>>" + emModel.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return emModel;
	}

	/**
	 * Reads only code and video_url, with no code check; a missing video_url leaves an empty
	 * string in the result.
	 */
	public static MaterialVideoUrl EmMaterialVideoUrl(String jsonData) {
		EmModel emModel = new EmModel();

		MaterialVideoUrl materialVideoUrl = emModel.new MaterialVideoUrl();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			int code = getIntJson(jsonObject, "code");
			String video_url = getStringJson(jsonObject, "video_url");

			materialVideoUrl.setCode(code);
			materialVideoUrl.setVideo_url(video_url);

			PrinofenLog.log("zong", "getEmMaterialVideoUrl>>>>" + materialVideoUrl.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return materialVideoUrl;
	}

	/**
	 * Caidan 列表（letter、type、images）
	 */

	public static CaiDanBean EmCaidan(String jsonData) {
		CaiDanBean caiDanBean = new CaiDanBean();
		ArrayList<Caidan> caidans = new ArrayList<CaiDanBean.Caidan>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			int code = getIntJson(jsonObject, "code");
			
			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
            // code and time are stored before the 200 check, the same order the other list parsers
            // use.
            caiDanBean.setCode(code);
            caiDanBean.setLastmodifytime(lastmodifytime);

			if (code == 200) {

				JSONArray list = getJsonArray(jsonObject, "list");

				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						// Caidan is an inner class of CaiDanBean, so caiDanBean must be its
						// enclosing instance.
						Caidan caidan = caiDanBean.new Caidan();
						// A new image list is made for each entry so that no two Caidan objects
						// share one list.
						ArrayList<String> imagelist = new ArrayList<String>();

						JSONObject jObject = list.getJSONObject(i);
						if (jObject != null) {

							String letter = getStringJson(jObject, "letter");

							int type = getIntJson(jObject, "type");

							// When "images" is absent or is not an array, the entry still gets an
							// empty list rather than no list.
							JSONArray images = getJsonArray(jObject, "images");
							if (images != null) {
								for (int j = 0; j < images.length(); j++) {

									imagelist.add(images.getString(j));

								}
							}
							caidan.setImages(imagelist);
							caidan.setLetter(letter);
							caidan.setType(type);

						}
						// The entry is added after the jObject branch, so every element visited
						// adds one Caidan.
						caidans.add(caidan);
					}
				}
				// Attached on every 200 response that parses without an exception, even when
				// "list" was missing.
				caiDanBean.setCaidans(caidans);

			}
			PrinofenLog.log("zong", "getEmCaidan>>>>" + caiDanBean.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return caiDanBean;

	}

	/**
	 * 仅解析 code 和 lastmodifytime
	 */

	public static EmModel EmModelParse(String jsonData) {
		// Reads only the status pair and ignores any lists in the payload; useful when a caller
		// needs just the result code.
		EmModel emModel = new EmModel();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			int code = getIntJson(jsonObject, "code");
			String lastmodifytime = getStringJson(jsonObject, "lastmodifytime");
			emModel.setCode(code);
			emModel.setLastmodifytime(lastmodifytime);

			PrinofenLog.log("zong", "getEmSubmitInstallList>>>>" + emModel.toString());


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return emModel;
		
	}

	/**
	 * Returns false when the key is null, absent, or not convertible to a boolean. A failed lookup
	 * prints its stack trace instead of throwing.
	 */
	public static boolean getBooleanJson(JSONObject jsonObject, String key) {
		boolean value = false;

		// A null key skips the lookup entirely, and the default is returned unchanged.
		if (key != null) {
			try {
				value = jsonObject.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static String getStringJson(JSONObject jsonObject, String key) {
		// The empty string is the fallback, so callers never get null from this helper on a
		// missing key.
		String value = "";
		if (key != null) {
			try {
				value = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static int getIntJson(JSONObject jsonObject, String key) {
		// -200 is the fallback. Because callers compare code with 200, a missing code always takes
		// the failure path instead of passing as success.
		int value = -200;
		if (key != null) {
			try {
				value = jsonObject.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static long getLongJson(JSONObject jsonObject, String key) {
		// Same -200 fallback as getIntJson, widened to long for values such as size.
		long value = -200;
		if (key != null) {
			try {
				value = jsonObject.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
		// Unlike the scalar helpers, this one returns null on failure, which is why every caller
		// null-checks the array before looping.
		JSONArray jsonval = null;
		if (key != null) {
			try {
				jsonval = jsonObject.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonval;
	}

	/**
	 * Same null-on-failure pattern as getJsonArray. It is the only helper that is not static, so
	 * it needs an EmShopParseJson instance to call.
	 */
	public JSONObject getJsonObject(JSONObject jsonObject, String key) {
		JSONObject jsonval = null;
		if (key != null) {
			try {
				jsonval = jsonObject.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonval;
	}


}
