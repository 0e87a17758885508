/*
 * Prepares image requests. URLs containing "CMC" get a thumbnail suffix and extra headers carrying
 * the client agent and the account credential cookie. loadImage passes the URL, headers and a
 * public message-image directory to ImageDisplayer.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.util.HashMap;

public class ImageLoadHelper {

	public static String buildThumbUrl(String url) {
		// thumbUrl always comes from ConfigReader.lookupInlineValue. The "&thumb=thumb-strong"
		// suffix is added only when the original url contains "CMC".
		String thumbUrl = ConfigReader.lookupInlineValue("CMC", url);
		if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
			thumbUrl = thumbUrl + "&thumb=thumb-strong";
		}
		return thumbUrl;
	}

	public static HashMap<String, String> buildHeaders(String url, Context context) {
		// Stays null for empty or non-CMC URLs, so callers must handle a null header map.
		HashMap<String, String> headers = null;
		if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
			if (headers == null) {
				headers = new HashMap<String, String>();
				headers.put("x-obvalin-agent", NetworkUtil.getClientAgent(context));
			}
			// The cookie is rebuilt from Account2.getCredential() on every call, so it follows the
			// current account.
			headers.put("Cookie", "ssic=" + Account2.getCredential());
		}
		return headers;
	}

	public static void loadImage(ImageView iv, String url, HashMap<String, String> headers, int defaultRes, Context context) {
		ImageDisplayOptions op = new ImageDisplayOptions();
		// The absolute path of the public message-image directory is used as the display key.
		op.key = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath();
		op.loadingResId = 100;
		op.url = url;
		op.params = headers;
		ImageDisplayer.displayImage(context, url, iv, op, defaultRes);
	}
}
