package cn.com.prinofen.android.common;

import java.util.List;

import cn.com.prinofen.R;

/**
 * Pinyin of names, by which the contact lists sort and find them, and the names shown for groups.
 */
public class PinyinUtil {

	/** The name in Latin letters: each Chinese character by its reading, other text as it is */
	public static String getPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder pinyin = new StringBuilder();
		List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(text);
		for (HanziToPinyin.Token token : tokens) {
			pinyin.append(token.target);
		}
		return pinyin.toString();
	}

	/** The name of a group as the list shows it: a group without a name is the ungrouped one */
	public static String formatGroupName(String name) {
		if (name == null || name.trim().length() == 0) {
			return AppContext.getString(R.string.group_default);
		}
		return name.trim();
	}
}
