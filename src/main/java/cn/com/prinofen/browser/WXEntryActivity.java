/*
 * Empty subclass of WXCallbackActivity, so all callback handling is inherited.
 */
package cn.com.prinofen.browser;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
