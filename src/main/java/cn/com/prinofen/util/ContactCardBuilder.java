/*
 * Builds the text of a contact card message: it picks a display name, joins it with fixed labels,
 * the uri and an optional phone, escapes both texts with TextCodec.escapeHtmlQuotes, and passes
 * everything to MessageObjectUtil.buildObjectWithAttrs.
 */
package cn.com.prinofen.util;

import android.text.TextUtils;

import cn.com.prinofen.text.NameFormatter;

public class ContactCardBuilder {

	public static String buildCard(String personalNickName, String remarkname, String uri, String phone, String barcode) {
		// The remark name wins over the nickname; if both are empty, the uri is used as it is,
		// without NameFormatter.
		String nameForCard = !TextUtils.isEmpty(remarkname) ? NameFormatter.format(remarkname) : (!TextUtils.isEmpty(personalNickName) ? NameFormatter.format(personalNickName) : uri);

		String mainContent;
		if (!TextUtils.isEmpty(phone)) {
			mainContent = nameForCard + (",\u98de\u4fe1\u53f7:" + uri + ",\u7535\u8bdd:" + phone);
		} else {
			mainContent = nameForCard + (",\u98de\u4fe1\u53f7:" + uri);
			// A null or empty phone is passed on to the card as "", never as null.
			phone = "";
		}

		String htmlEncodeCardText = TextCodec.escapeHtmlQuotes(mainContent);

		String horizontalConcat = TextCodec.escapeHtmlQuotes(nameForCard);

		// 构建卡片
		String cardText = MessageObjectUtil.buildObjectWithAttrs("OBVALIN_CARD", null, null, horizontalConcat, null,
				null, null, htmlEncodeCardText, "", null, uri, barcode, phone, null, null);
		return cardText;
	}
}
