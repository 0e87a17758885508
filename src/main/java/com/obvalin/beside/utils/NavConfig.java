/*
 * Holds the node and attribute names of the nav configuration, plus helpers that work with its
 * values. getValue reads one value by key from a content provider and falls back to a caller
 * default, format fills brace placeholders in order, and parseMultipleGroupPicUrl picks one
 * address for a uid out of a uid|url list. The helpers are static and keep no state, so they can
 * be called in any order.
 */
package com.obvalin.beside.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.beside.utils.log.LogSystem;

/**
 * 获取navConfig配置信息.
 */
public final class NavConfig {

  /**
   * node config.
   */
  public static final String NODE = "config";

  /**
   * content provider表中的属性节点属性名称.
   */
  public static final class Attribute {
    /**
     * key.
     */
    public static final String KEY = "key";

    /**
     * value.
     */
    public static final String VALUE = "value";

    /**
     * version.
     */
    public static final String VERSION = "version";

    /**
     * uid->tid映射表uid.
     */
    public static final String UID = "uid";
  }

  /**
   * 服务器地址节点.
   */
  public static class Servers {
    /**
     * 服务地址节点.
     */
    public static final String NODE = "servers";

    /**
     * 二代/三代.
     */
    public static final String SUB_SERVICE = "sub-service";

    /**
     * 四代.
     */
    public static final String NET_SUB_SERVICE = "net-sub-service";

    /**
     * dxbd服务地址.
     */
    public static final String DXBD_URL = "dxbd-url";

    /**
     * 获取图片验证码地址.
     */
    public static final String GET_PIC_CODE_URL = "get-pic-code-url";
    
    /**
     * 获取群组头像地址.
     */
    public static final String GET_GROUP_PORTRAIT = "get-group-portrait";

    /**
     * 获取短信验证码地址.
     */
    public static final String GET_SMS_CODE_URL = "get-sms-code-url";

    /**
     * 版本检测地址.
     */
    public static final String CHECK_APP_UPDATE_URL = "check-app-update-url";

    /**
     * 系统表情信息地址.
     */
    public static final String DYNAMIC_EMOTION_URL = "system-emotion-info-url";

    /**
     * 获取天气信息地址.
     */
    public static final String WEATHER_INFO_URL = "weather-info-url";

    /**
     * 意见反馈地址.
     */
    public static final String FEEDBACK_ADDRESS_URL = "feedback-address";

    /**
     * 获取SVC订购状态地址.
     */
    public static final String GET_SVC_ORDER_STATUS = "get-svc-order-status";

    /**
     * 新获取验证码iport地址.
     */
    public static final String GET_SMS_CODE_2 = "get-sms-code-2-url";

    /**
     * 批量发短信、发彩信时接收人号码的最大数.
     */
    public static final String BATCH_SMS_MAX_RECEIVERS = "batch-sms-max-receivers";

    /**
     * 是否对分享内容进行审查.
     */
    public static final String CHECK_SHARE_CONTENT = "check-share-content";

    /**
     * 上传分享内容地址.
     */
    public static final String UPLOAD_SHARE_CONTENT = "upload-share-content";

    /**
     * 讨论组最大参与人数.
     */
    public static final String MAX_DISCUSSGROUP_USER_COUNT = "max-discussgroup-user-count";

    /**
     * 最大加入讨论组数.
     */
    public static final String MAX_JOIN_DISCUSSGROUP_COUNT = "max-join-discussgroup-count";

    /**
     *获取短彩服务子项的iport服务路径.
     */
    public static final String SMART_PHONE_ADAPTER_V5 = "smartphone-adapter-v5";

    /**
     * 获取运营商上传地址.
     */
    public static final String MOBILE_NO_DIST = "mobile-no-dist";

    /**
     * 获取运营商上传地址.
     */
    public static final String MOBILE_NO_DIST_CT = "mobile-no-dist-ct";

    /**
     * 获取运营商网络类型上传地址.
     */
    public static final String MOBILE_NO_DIST_CUCC = "mobile-no-dist-cucc";

    /**
     * 行为统计地址.
     */
    public static final String MOBILE_BEHAVIOR_LOG = "mobile-behavior-url";

    /**
     * crash上传地址.
     */
    public static final String MOBILE_ERROR_LOG = "mobile-error-url";

    /**
     * 获取头像地址
     */
    public static final String PORTRAIT_URL = "portrait-url";

    /**
     * 检测多人图片
     */
    public static final String MULTIPLE_CHECK_GROUPPIC_URL = "multiple-check-grouppic-url";

    /**
     * 下载多人图片
     */
    public static final String MULTIPLE_DOWNLOAD_GROUPPIC_URL = "multiple-download-grouppic-url";

    /**
     * 上传多人图片
     */
    public static final String MULTIPLE_UPLOAD_GROUPPIC_URL = "multiple-upload-grouppic-url";
    /**
     * 获取boss vip 小秘书 服务器地址
     */
    public static final String GET_BOSSBUDDY_URL = "get-bossbuddy-url";
    
    /**
     * 获取ams配置服务路径
     */
    public static final String GET_AMS_CONFIG  = "get-ams-config";
    
    /**
     * 运营商区域
     */
    public static final String CARRIER_REGION  = "carrier_region";

    /**
     * Three-letter carrier codes kept next to CARRIER_REGION; only the first three carry a note on
     * which carrier they mean.
     */
    public static final class Isp {
      public static final String CTC = "CTC"; // 电信
      public static final String CUC = "CUC"; // 联通
      public static final String CMC = "CMC"; // 移动
      public static final String CEN = "CEN";
    }
  }

  /**
   * 应用更新节点.
   */
  public static class Client {
    /**
     * 应用更新节点.
     */
    public static final String NODE = "client";

    /**
     * 安卓更新协议.
     */
    public static final String INSTALL_URL = "install-uri";

    /**
     * 最新版本属性名.
     */
    public static final String HIGHEST = "highest";

    /**
     * 向下兼容版本属性名.
     */
    public static final String COMPATIBLE = "compatible";

    /**
     * 描述属性名.
     */
    public static final String DESC = "desc";
  }

  /**
   * 业务号节点.
   */
  public static class ServiceNo {
    /**
     * 业务号节点.
     */
    public static final String NODE = "service-no";
  }

  /**
   * 免费短信节点.
   */
  public static class MobileNo {
    /**
     * 免费短信节点.
     */
    public static final String NODE = "mobile-no";

    /**
     * 节点项.
     */
    public static final String NODE_ITEM = "item";
  }

  /**
   * 参数节点.
   */
  public static class Parameters {
    /**
     * 参数节点.
     */
    public static final String NODE = "parameters";
    /**
     * 最大短信条数.
     */
    public static final String MAX_MESSAGE_LENGTH = "max-msg-length";

    /**
     * 分享时最大短信条数.
     */
    public static final String MAX_SMS_LENGTH = "max-sms-length";

    /**
     * 禁止分享的类型.
     */
    public static final String FORBIDDEN_SHARE_CONTENT_TYPE = "forbidden-share-content-type";

    /**
     * 禁止分享的类型分割符.
     */
    public static final String FORBIDDEN_SHARE_CONTENT_TYPE_SEPARATOR = ";";

    /**
     * 分享内容最大大小.
     */
    public static final String MAX_SHARE_CONTENT_SIZE = "max-share-content-size";

  }

  /**
   * 凭据.
   */
  public static class Credential {
    /**
     * 凭据节点.
     */
    public static final String NODE = "credential";
  }

  /**
   * 格式化字符串.
   * 
   * @param pattern
   *            格式
   * @param args
   *            参数
   * @return 格式化后的字符串
   */
  public static String format(String pattern, String... args) {
    // index walks the args and previous marks where the not yet copied part of the pattern starts;
    // for example "a{0}b{1}c" with X, Y copies a, X, then b, Y, and appends c after the last arg,
    // giving aXbYc.
    int index = 0;
    int previous = 0;
    int pstart;
    int pend;
    StringBuffer result = new StringBuffer(pattern.length() * 2);
    // With null or no args the loop never runs and an empty string is returned, not the pattern; a
    // null pattern throws NullPointerException at length.
    while (args != null && index < args.length) {
      pstart = pattern.indexOf("{", previous);
      // The closing brace is searched from the opening brace; once no pair is left, the remaining
      // args are skipped.
      pend = pattern.indexOf("}", pstart);
      // Whatever sits between the braces is ignored, so "{1}{0}" with A, B still gives AB: args
      // fill placeholders strictly left to right.
      if (pstart >= 0 && pend >= 0) {
        result.append(pattern.substring(previous, pstart));
        result.append(args[index]);
        previous = pend + 1;
      }
      // The tail is appended only after the last arg, so placeholders beyond the args stay as
      // written: "{}-{}" with A gives A-{}.
      if (index == args.length - 1) {
        result.append(pattern.substring(previous));
      }
      index++;
    }
    return result.toString();
  }

  /**
   * 获取navConfig的值. 先从ContentProvider中获取值； 如果失败，返回默认值.
   * 
   * @param context
   *            上下文
   * @param key
   *            nav node name
   * @param defValue
   *            默认值
   * @return String 取得的值
   */
  public static String getValue(Context context, String key, String defValue) {
    Cursor cursor = null;
    try {
      // Asks the provider for the nav_value column of rows whose nav_key equals key; the key goes
      // in as a selection argument rather than being pasted into the clause.
      cursor = context.getApplicationContext().getContentResolver()
          .query(Uri.parse("content://cn.com.prinofen.provider/nav_info"), new String[] {
              "nav_value"
          }, "nav_key=?", new String[] {
              key
          }, null);
    } catch (RuntimeException e) {
      // A RuntimeException from the query is only logged; cursor stays null and the value falls
      // back to defValue below.
      LogSystem.e("cn.com.prinofen.provider", "query nav_info exception: " + e.getMessage());
    } finally {
      // Runs whether the query returned a cursor, returned null or threw, so every lookup is
      // logged.
      if (cursor != null) {
        LogSystem.d("cn.com.prinofen.provider", "query nav_info return: " + cursor);
      } else {
        LogSystem.d("cn.com.prinofen.provider", "query nav_info return: null");
      }
    }
    try {
      String value = null;
      // Only the first row's first column is read; extra rows are ignored, and no rows leaves
      // value null.
      if (cursor != null && cursor.moveToFirst()) {
        value = cursor.getString(0);
      }
      // Both a missing row and a stored null give defValue, so null is returned only when defValue
      // itself is null.
      return value != null ? value : defValue;
    } finally {
      // The cursor is closed after the value is read, on return or on an exception from getString.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * 解析多人图片地址，返回uid对应的地址.
   * 
   * @param groupPicUrls
   *            多人图片地址
   * @param uid
   *            用户账号
   * @return 取得的值
   */
  public static String parseMultipleGroupPicUrl(String uid, String groupPicUrls) {
    // Either argument null or empty gives null; uid is the first parameter.
    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(groupPicUrls)) {
      return null;
    }
    // Expected input has the form {u1|url1;u2|url2}; trim only acts on the whole string, and every
    // brace is dropped, including any inside a url.
    groupPicUrls = groupPicUrls.trim();
    groupPicUrls = groupPicUrls.replace("{", "");
    groupPicUrls = groupPicUrls.replace("}", "");
    String[] items = groupPicUrls.split(";");
    if (items != null) {
      for (String item : items) {
        // split takes a regex, so the pipe is escaped to split on a literal |; an item with no |
        // or more than one, or with an empty url since trailing empty parts are dropped, gives a
        // length other than 2 and is skipped.
        String[] list = item.split("\\|");
        if (list == null || list.length != 2) {
          continue;
        }
        // The match is exact and case sensitive, so spaces around an item's uid prevent a match;
        // the first matching item wins when a uid repeats.
        if (uid.equals(list[0])) {
          return list[1];
        }
      }
    }
    return null;
  }
}
