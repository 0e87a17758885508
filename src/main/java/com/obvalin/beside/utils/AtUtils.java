/*
 * Turns @-mentions typed into a broadcast EditText into inline name images. The constructor builds
 * AtModel entries whose userid and nickname both start with "@", and maps each userid to its
 * nickname. addAt inserts "@uid" tokens at the cursor and renders each known name to a bitmap.
 * replace then swaps every matched userid for an ImageSpan of that bitmap. getAtList rescans the
 * text with the same userid pattern to recover the mentions that remain.
 */
package com.obvalin.beside.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.EditText;

import cn.com.prinofen.R;

import com.obvalin.beside.model.AtModel;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtUtils {

    public static String[] name = { "张三", "李四" };

    public static String[] uid = { "100000001", "100000002" };

    public static final String ATFRIEND_EXTRA_SELECT_MODE = "cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE";

    public static final String ATFRIEND_EXTRA_AT_FRIENDS_LIST = "cn.com.prinofen.activity.SelectContactsActivity.EXTRA_AT_FRIENDS";

    public static final String ATFRIEND_EXTRA_SOURCE = "cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE";

    public static final int MAX_AT_FRIENDS = 10;

    public static final String ATFUIEND_GET_EXTRA_AT_FRIENDS_LIST = "uids";

    public static final int REQUEST_CODE_AT = 10001;

    public static void goSelectAtActivity() {
    }

    public void addAt(ArrayList<? extends Map<String, String>> selectmlist) {
	name2Image();
	String html = mBroadcastContentEditText.getText().toString();
	int index = mBroadcastContentEditText.getSelectionStart();
	String last = html.substring(index, html.length());
	String first = html.substring(0, index);
	for (int i = 0; i < selectmlist.size(); i++) {
	    first = first + "@" + selectmlist.get(i).get("uid") + ",";
	}
	// drop the trailing separator appended after the last @uid
	if (!selectmlist.isEmpty()) {
	    first = first.substring(0, first.length() - 1);
	}
	String replace = first + last;
	SpannableString value = new SpannableString(replace);
	// Spans put on value are kept, because the SpannableStringBuilder in replace copies the spans
	// of its source.
	EmotionParserV5.getInstance(mContext.getApplicationContext()).addSmiley(value, mBroadcastContentEditText, 2);
	mBroadcastContentEditText.setText(replace(value));
	mBroadcastContentEditText.setSelection(mBroadcastContentEditText.getText().toString().length());
    }

    private Context mContext;

    private EditText mBroadcastContentEditText;

    private HashMap<String, Bitmap> nameImageMap = new HashMap<String, Bitmap>();

    /**
     * userid to nickname, read by getAtList to label each match.
     */
    private HashMap<String, String> mAtMap = new HashMap<String, String>();

    private ArrayList<AtModel> mAtList = new ArrayList<AtModel>();

    private HashMap<String, Bitmap> name2Image() {

	nameImageMap.clear();

	for (AtModel model : mAtList) {
	    if (model.localname != null) {
		if (model.localname.length() > 6) {
		    String nickname = model.localname.substring(0, 5);
		    nickname = nickname + "...";
		    nameImageMap.put(model.userid, string2Bitmap(nickname));
		} else {
		    nameImageMap.put(model.userid, string2Bitmap(model.localname));
		}
	    } else {
		if (model.nickname.length() > 6) {
		    String nickname = model.nickname.substring(0, 5);
		    nickname = nickname + "...";
		    nameImageMap.put(model.userid, string2Bitmap(nickname));
		} else {
		    nameImageMap.put(model.userid, string2Bitmap(model.nickname));
		}
	    }
	}

	return nameImageMap;
    }

    /**
     * Builds a pattern to match any @ from the given names.
     */
    public static Pattern buildPattern(List<AtModel> mAtList, boolean isUid) {
	// Returns null for an empty list, so every caller must check it before matching.
	if (mAtList.isEmpty())
	    return null;
	final StringBuilder pattern = new StringBuilder();
	String str;
	pattern.append('(');
	for (AtModel m : mAtList) {
	    // In uid mode no '@' is prepended, so the userids themselves must include it, as the
	    // constructor's do.
	    if (isUid) {
		str = m.userid;

	    } else {
		pattern.append('@');
		if (m.localname != null) {
		    str = m.localname;
		} else {
		    str = m.nickname;
		}
	    }
	    // Quoting makes names with regex metacharacters match literally.
	    pattern.append(Pattern.quote(str));
	    pattern.append('|');
	}
	// Turns the trailing '|' into ')'. For example, "@1" and "@2" give "(\Q@1\E|\Q@2\E)".
	// Alternatives are tried in list order, so with "@1" listed before "@12", the text "@12"
	// matches only "@1".
	pattern.replace(pattern.length() - 1, pattern.length(), ")");
	return Pattern.compile(pattern.toString());
    }

    private CharSequence replace(CharSequence src) {
	final SpannableStringBuilder sb = new SpannableStringBuilder(src);

	Pattern pattern = buildPattern(mAtList, true);
	if (pattern == null) {
	    return sb;
	}
	final Matcher m = pattern.matcher(src);
	while (m.find()) {

	    // Relies on name2Image having filled nameImageMap first, as addAt does.
	    Bitmap bp = nameImageMap.get(m.group());
	    sb.setSpan(new ImageSpan(mContext, bp), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	return sb;
    }

    private Bitmap string2Bitmap(String newname) {
	TextPaint paint = mBroadcastContentEditText.getPaint();
	paint.setColor(mContext.getResources().getColor(R.color.broadcast_content_color));
	int size = mBroadcastContentEditText.getLineHeight();
	int imgLength = (int) paint.measureText(newname);
	// The height is 1.5 line heights and the baseline sits at 1.25. For example, a line height of
	// 40 gives a 60 px tall image with text drawn at y=50.
	Bitmap bitmap = Bitmap.createBitmap(imgLength, size + size / 2, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);
	canvas.drawText(newname, 0, size + size / 4, paint);
	return bitmap;
    }

    /**
     * Each map needs "name" and "uid" keys. A repeated uid stays twice in mAtList, but mAtMap
     * keeps only the last nickname for it.
     */
    public AtUtils(Context context, EditText broadcastInput, ArrayList<Map<String, String>> atMlist) {
	mContext = context;
	mBroadcastContentEditText = broadcastInput;
	for (int i = 0; i < atMlist.size(); i++) {
	    AtModel mAtModel = new AtModel();
	    mAtModel.nickname = "@" + atMlist.get(i).get("name");
	    mAtModel.userid = "@" + atMlist.get(i).get("uid");
	    mAtList.add(mAtModel);
	    mAtMap.put(mAtModel.userid, mAtModel.nickname);
	    LogSystem.d("hdhd", "name = " + mAtModel.nickname);
	    LogSystem.d("hdhd", "uid = " + mAtModel.userid);

	}
    }

    /**
     * Adds one entry per occurrence, so a mention repeated in the text appears repeatedly in the
     * list.
     */
    public ArrayList<AtModel> getAtList() {
	ArrayList<AtModel> list = new ArrayList<AtModel>();
	String input = mBroadcastContentEditText.getText().toString();
	Pattern pattern = buildPattern(mAtList, true);
	if (pattern == null) {
	    return new ArrayList<AtModel>();
	}
	final Matcher m = pattern.matcher(input);
	while (m.find()) {
	    AtModel model = new AtModel();
	    model.userid = m.group();
	    model.nickname = mAtMap.get(m.group());
	    list.add(model);
	}
	return list;
    }

    public static String removeFrist(String string) {
	// Strips every "@" in the string, not just the first.
	return string.replace("@", "");
    }

    public static String replaceName(String content, List<AtModel> mAtList2) {
	for (AtModel model : mAtList2) {
	    if (model.localname != null) {
		// Replaces each userid everywhere in content with the display name, so the list order
		// matters when one id is a prefix of another.
		content = content.replace(model.userid, model.localname);
	    } else {
		content = content.replace(model.userid, model.nickname);
	    }
	}
	return content;
    }
}
