/*
 * Routes an incoming launch request to one of the app's screens, chosen by the integer "type"
 * extra, and copies the extras that the target screen needs. onCreate hands the launch intent
 * straight to jumpToActivity. Most branches start the target and finish at once, so this screen
 * only passes through. The select-contacts (8), add-contact (12, when a positive "requestCode"
 * extra is given) and user-info (14) branches start the target for a result instead and stay open.
 * onActivityResult then hands the outcome back to this activity's caller and closes it. Type 11
 * builds a shareable message object from a broadcast string in shareBroadcast.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.util.ContactShareHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.beside.model.PersonGroupData;

import java.util.ArrayList;
import java.util.HashMap;

public class FromBesideActivity extends BaseActivity {
	int requestCode = 0;
	int selectContactsCode;
	int addContactCode;
	int userInfoCode;
	BaseActivity baseActivity;
	int type;
	Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jump);
		mIntent = getIntent();
		jumpToActivity(mIntent);
	}

	private void jumpToActivity(Intent intent) {
		// A missing "type" gives 0, and so does 13 or any other value above 15. No branch matches
		// these values, so the activity stays open with its empty layout.
		type = intent.getIntExtra("type", 0);
		Bundle bundle = new Bundle();
		if (type == 1) {// 进入群信息界面
			// The group target arrives as a serialized PersonGroupData, and only its groupuri is
			// passed on.
			PersonGroupData data = (PersonGroupData) intent.getSerializableExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			Intent intent2 = new Intent(this, PGroupInfoActivity.class);
			intent2.putExtra("SHOW_INFO_BY_URI", data.groupuri);
			startActivity(intent2);
			finish();
		} else if (type == 2) {// 进入App设置中
			startActivity(new Intent(this, SettingActivity.class));
			finish();
		} else if (type == 3) {// 打开内置浏览器

			Intent intent2 = new Intent(this, AmsBrowserActivity.class);
			intent2.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG"));
			// Branch 3 sends the same URL_IMG value both as the page URL and as
			// "content_out_card".
			intent2.putExtra("content_out_card", intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG"));
			ArrayList<HashMap<String, String>> contentOutCardInfo = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("info");
			if (contentOutCardInfo != null) {
				// Only the first map in the "info" list is used, and its "name" entry becomes the
				// browser title.
				HashMap<String, String> beSide = contentOutCardInfo.get(0);
				intent2.putExtra("content_out_card_beside", beSide);
				intent2.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", beSide.get("name"));
			}
			// The browser is told where it was opened from: 3 here, and 4 in the type 10 branch.
			intent2.putExtra("cn.com.prinofen.ams.extra_browser_from_flag", 3);
			startActivity(intent2);
			finish();
		} else if (type == 4) {// 进入个人信息
			startActivity(new Intent(this, UserInfoActivity.class));
			finish();
		} else if (type == 5) { // 进入新消息联系人
			Intent i = new Intent(this, ContactNewInfoActivity.class);
			i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
			startActivity(i);
			finish();
		} else if (type == 6) {// 私聊
			Intent intent2 = new Intent(this, ConversationActivity.class);
			intent2.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
			intent2.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE"));
			startActivity(intent2);
			finish();
		} else if (type == 7) {// 群聊
			Intent intent2 = new Intent(this, PGroupConversationActivity.class);
			intent2.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
			startActivity(intent2);
			finish();
		} else if (type == 8) {// 跳转到选择联系人界面

			Intent intent2 = new Intent(this, SelectContactsExpandActivity.class);
			intent2.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", intent.getIntExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 0));
			intent2.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", intent.getIntExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 0));
			intent2.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_AT_FRIENDS", intent.getIntArrayExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_AT_FRIENDS"));

			// The caller's own request code is reused, so the result comes back to
			// onActivityResult under that code. This branch does not call finish, so the activity
			// waits for that result.
			selectContactsCode = intent.getIntExtra("requestCode", 0);
			startActivityForResult(intent2, selectContactsCode);
		} else if (type == 9) {// 游戏平台
			startActivity(new Intent(this, GamePlatformActivity.class));
			finish();
		} else if (type == 10) {// 打开内置浏览器
			Intent intent2 = new Intent(this, AmsBrowserActivity.class);
			// Unlike branch 3, the page URL here comes from the "information" extra, while
			// "content_out_card" still takes URL_IMG.
			intent2.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", intent.getStringExtra("information"));
			ArrayList<HashMap<String, String>> contentOutCardInfo = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("info");
			intent2.putExtra("content_out_card", intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG"));
			if (contentOutCardInfo != null) {
				HashMap<String, String> beSide = contentOutCardInfo.get(0);
				intent2.putExtra("content_out_card_beside", beSide);
				intent2.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", beSide.get("name"));
			}
			intent2.putExtra("cn.com.prinofen.ams.extra_browser_from_flag", 4);
			startActivity(intent2);
			finish();
		} else if (type == 11) {// 广播转发
			// An empty or missing group URI becomes null, so shareBroadcast adds no "groupUri"
			// extra and the share is not tied to a group.
			if (TextUtils.isEmpty(intent.getStringExtra("groupUri"))) {
				shareBroadcast(null, intent.getStringExtra("broadCast"));
			} else {
				shareBroadcast(intent.getStringExtra("groupUri"), intent.getStringExtra("broadCast"));
			}
			finish();
		} else if (type == 12) {// 跳转到添加联系人界面
			Intent intent2 = new Intent(this, AddContactActivity.class);
			// The numeric sid is sent as a string, so a missing sid becomes "0".
			intent2.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", new String("" + intent.getLongExtra("sid", 0)));
			intent2.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", intent.getStringExtra("nickname"));
			intent2.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", intent.getStringExtra("uri"));
			// A "requestCode" extra of 1 or more means the caller wants a result back, so this
			// activity stays open and returns early. Otherwise the add-contact screen is simply
			// started and this one finishes.
			if (intent.getIntExtra("requestCode", 0) >= 1) {
				startActivityForResult(intent2, requestCode);
				return;
			} else {
				startActivity(intent2);
				finish();
			}
		} else if (type == 14) {// 跳转到用户信息界面
			Intent intent2 = new Intent(this, UserInfoActivity.class);
			intent2.putExtra("cn.com.prinofen.activity.cn.com.prinofen.activity.UserInfoActivity.EXTRA_SOURCE", " frombeside");

			userInfoCode = intent.getIntExtra("requestCode", 0);

			startActivityForResult(intent2, userInfoCode);
		} else if (type == 15) {// 跳转到公众号信息界面
			Intent intent2 = new Intent();
			String makerId = intent.getStringExtra("publicPlatformId");
			// The public-platform type decides the target screen: type 2 opens SysInfoActivity and
			// any other type opens the public platform contact screen.
			int pType = NetworkUtil.getPublicPlatformType(this, makerId);
			intent2.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", makerId);
			intent2.putExtra("intent_from_activity", "FormBesideActivity");
			if (pType == 2) {
				intent2.setClass(this, SysInfoActivity.class);
			} else {
				intent2.setClass(this, PublicPlatformContactInfoActivity.class);
			}

			startActivity(intent2);

			finish();

		}
	}

	/**
	 * 处理广播转发
	 */
	public void shareBroadcast(String uri, String broadCast) {
		// An empty or null broadcast does nothing, and the activity is not finished here. In the
		// type 11 path, the caller's finish still closes it.
		if (TextUtils.isEmpty(broadCast)) {
			return;
		}
		PrinofenLog.debug("ttf", "Broadcast = " + broadCast);
		// Each value is taken from an attribute written as name="value" in the broadcast markup;
		// the search pattern includes the opening quote.
		String type = MessageObjectUtil.getAttributeValue("type=\"", broadCast);
		String title = MessageObjectUtil.getAttributeValue("name=\"", broadCast);
		String source = MessageObjectUtil.getAttributeValue("source=\"", broadCast);
		String imgUrl = MessageObjectUtil.getAttributeValue("object-text-value=\"", broadCast);
		String desc = MessageObjectUtil.getAttributeValue("desc=\"", broadCast);
		String thumb = MessageObjectUtil.getAttributeValue("thumb=\"", broadCast);
		String urlBase64 = MessageObjectUtil.getAttributeValue("url=\"", broadCast);
		// The url attribute is stored as Base64. The decoded text is only used to pull out summary
		// text, while the still-encoded value is what goes into the rebuilt object.
		byte[] url = Base64.decode(urlBase64, Base64.DEFAULT);
		String base64DeStr = new String(url);
		String contentSummary = desc;
		String contentSummary2 = ContactShareHelper.extractShareText(base64DeStr, urlBase64);
		// A description that is null, empty or the literal text "null" is replaced by the summary
		// taken from the decoded URL.
		if ("null".equals(desc) || "".equals(desc) || desc == null) {
			contentSummary = contentSummary2;
		}
		// The forwarded object keeps type, encoded URL, title, image, thumbnail, summary and
		// source. The null arguments leave the other attributes unset.
		String contentinfo = MessageObjectUtil.buildObjectWithAttrs(type, null, urlBase64, title, null, null, null, imgUrl, thumb, contentSummary, null, null, null, source, null);
		Intent intent = new Intent(this, SelectContactsExpandActivity.class);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", contentinfo);
		// The content type is 17 and the select-contacts source is 9. The contact picker then
		// sends the built object to whoever the user chooses.
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 17);
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 9);
		if (!TextUtils.isEmpty(uri)) {
			intent.putExtra("groupUri", uri);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results for request code 10001, the add-contact code or the user-info code are passed
		// back to the caller. An OK result carries its data, and anything else is reported as
		// cancelled.
		if (requestCode == 10001) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED);
			}

			finish();
		} else if (requestCode == addContactCode) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		} else if (requestCode == userInfoCode) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		// This finish runs for every result, so the activity closes once any started screen
		// returns, whatever the code.
		finish();
	}
}
