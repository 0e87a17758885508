package cn.com.prinofen.connect.uni.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import java.util.List;

import cn.com.prinofen.connect.uni.model.HighLightFlag;
import cn.com.prinofen.connect.uni.model.HightLightContent;

/**
 * Builds the styled texts of the feeds: highlighted names and tags in HIGHLIGHT_COLOR, the colours
 * that highlight flags name, and links.
 */
public class SpanUtil {

	/** The colour of names and titles */
	public static final int HIGHLIGHT_COLOR = 0xFF2C77B8;

	private static void color(SpannableStringBuilder builder, int color, int start, int end) {
		builder.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** The text with the word that ends at end (it starts after the last space before it) highlighted. */
	public static SpannableStringBuilder highlight(String text, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int start = text.lastIndexOf(' ', end - 1) + 1;
		if (start < end && end <= text.length()) {
			color(builder, HIGHLIGHT_COLOR, start, end);
		}
		return builder;
	}

	/**
	 * The title of the content with each flag's range in the flag's colour (HIGHLIGHT_COLOR when
	 * it names none or a bad one); with links, a flag whose tag is a web address also opens it.
	 * Null when there is no content or its title is empty.
	 */
	private static SpannableStringBuilder spannable(HightLightContent content, boolean links) {
		if (content == null || TextUtils.isEmpty(content.getTitle())) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(content.getTitle());
		List flags = content.getFlags();
		for (int i = 0; flags != null && i < flags.size(); i++) {
			HighLightFlag flag = (HighLightFlag) flags.get(i);
			int start = Math.max(0, flag.getStart());
			int end = Math.min(builder.length(), flag.getEnd());
			if (start >= end) {
				continue;
			}
			int color = HIGHLIGHT_COLOR;
			try {
				if (!TextUtils.isEmpty(flag.getColor())) {
					color = Color.parseColor(flag.getColor());
				}
			} catch (IllegalArgumentException e) {
				// an unknown colour keeps the highlight colour
			}
			color(builder, color, start, end);
			if (links && flag.getTag() != null && flag.getTag().startsWith("http")) {
				builder.setSpan(new URLSpan(flag.getTag()), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	public static SpannableStringBuilder toSpannable(HightLightContent content) {
		return spannable(content, false);
	}

	public static SpannableStringBuilder toDetailSpannable(HightLightContent content) {
		return spannable(content, true);
	}

	/** Like toSpannable, but an empty builder instead of null. */
	public static SpannableStringBuilder highlightSummary(HightLightContent content) {
		SpannableStringBuilder builder = toSpannable(content);
		return builder == null ? new SpannableStringBuilder() : builder;
	}

	/** Like toDetailSpannable, but an empty builder instead of null. */
	public static SpannableStringBuilder highlightDetail(HightLightContent content) {
		SpannableStringBuilder builder = toDetailSpannable(content);
		return builder == null ? new SpannableStringBuilder() : builder;
	}

	public static SpannableStringBuilder buildSummary(HightLightContent content) {
		return highlightSummary(content);
	}

	public static SpannableStringBuilder buildDetail(HightLightContent content) {
		return highlightDetail(content);
	}

	/** Adds the text at the end; a null text adds nothing. */
	public static SpannableStringBuilder append(SpannableStringBuilder builder, String text) {
		if (text != null) {
			builder.append(text);
		}
		return builder;
	}

	/** Adds the text at the end, as a link to url when there is one. */
	public static SpannableStringBuilder appendDetail(SpannableStringBuilder builder, String text,
			String url) {
		if (text != null) {
			int start = builder.length();
			builder.append(text);
			if (!TextUtils.isEmpty(url)) {
				builder.setSpan(new URLSpan(url), start, builder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/** Adds the title at the end, highlighted. */
	public static SpannableStringBuilder appendTitle(SpannableStringBuilder builder, String title) {
		if (title != null) {
			int start = builder.length();
			builder.append(title);
			color(builder, HIGHLIGHT_COLOR, start, builder.length());
		}
		return builder;
	}

	/** Adds the highlighted title and, on a new line, the text. */
	public static SpannableStringBuilder appendTitleAndText(SpannableStringBuilder builder,
			String title, String text) {
		appendTitle(builder, title);
		if (!TextUtils.isEmpty(text)) {
			builder.append('\n').append(text);
		}
		return builder;
	}

	/** Puts the text (such as "author:") highlighted in front of the builder. */
	public static SpannableStringBuilder appendText(SpannableStringBuilder builder, String text) {
		builder.insert(0, text);
		color(builder, HIGHLIGHT_COLOR, 0, text.length());
		return builder;
	}
}
