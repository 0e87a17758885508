package cn.com.prinofen.android.ui.view.gif;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;

/**
 * Shows the smiley codes of a text (the codes of the expression panel, such as "[smile]" or ":)")
 * as their pictures. The pictures are kept in the caller's cache (picture id to drawable) so that
 * a list loads each one once; the view set before parsing is the layout the text is shown in.
 * Where codes overlap, the longest one at a place wins.
 */
public class EmotionParser {

	private static EmotionParser sInstance;

	/** Code to picture id */
	private final Map<String, Integer> mCodes = new HashMap<String, Integer>();

	/** The codes, longest first */
	private final List<String> mOrdered = new ArrayList<String>();

	private final int mSize;

	private View mView;

	public static synchronized EmotionParser getInstance() {
		if (sInstance == null) {
			sInstance = new EmotionParser(AppContext.getContext());
		}
		return sInstance;
	}

	private EmotionParser(Context context) {
		Resources res = context.getResources();
		addCodes(res, R.array.smiley_code_array, R.array.emotion_kf_resid_array);
		addCodes(res, R.array.smiley_pc_code_array, R.array.emotion_pc_kf_resid_array);
		mOrdered.addAll(mCodes.keySet());
		Collections.sort(mOrdered, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		mSize = (int) (20 * res.getDisplayMetrics().density);
	}

	private void addCodes(Resources res, int codesId, int picturesId) {
		String[] codes = res.getStringArray(codesId);
		TypedArray pictures = res.obtainTypedArray(picturesId);
		int count = Math.min(codes.length, pictures.length());
		for (int i = 0; i < count; i++) {
			int id = pictures.getResourceId(i, 0);
			if (id != 0 && !mCodes.containsKey(codes[i])) {
				mCodes.put(codes[i], id);
			}
		}
		pictures.recycle();
	}

	/** The layout that the next parsed text is shown in */
	public EmotionParser setView(View view) {
		mView = view;
		return this;
	}

	public EmotionParser setLayout(View view) {
		return setView(view);
	}

	public EmotionParser forView(View view) {
		return setView(view);
	}

	/** How many smiley codes the text holds */
	public int countEmotions(CharSequence text) {
		int count = 0;
		int i = 0;
		while (text != null && i < text.length()) {
			String code = codeAt(text, i);
			if (code != null) {
				count++;
				i += code.length();
			} else {
				i++;
			}
		}
		return count;
	}

	/**
	 * Puts the picture of each smiley code over the code. A Spannable text gets the pictures
	 * itself; other text is copied first. Returns the text with its pictures.
	 */
	@SuppressWarnings("unchecked")
	public SpannableString parse(CharSequence text, Map caches) {
		Spannable target = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
		Resources res = (mView != null ? mView.getContext() : AppContext.getContext()).getResources();
		int i = 0;
		while (i < target.length()) {
			String code = codeAt(target, i);
			if (code == null) {
				i++;
				continue;
			}
			Integer id = mCodes.get(code);
			Drawable drawable = caches == null ? null : (Drawable) caches.get(id);
			if (drawable == null) {
				drawable = res.getDrawable(id);
				drawable.setBounds(0, 0, mSize, mSize);
				if (caches != null) {
					caches.put(id, drawable);
				}
			}
			target.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + code.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			i += code.length();
		}
		return target instanceof SpannableString ? (SpannableString) target : new SpannableString(target);
	}

	/** The longest code that starts at the index, or null */
	private String codeAt(CharSequence text, int index) {
		for (String code : mOrdered) {
			int end = index + code.length();
			if (end <= text.length() && code.contentEquals(text.subSequence(index, end))) {
				return code;
			}
		}
		return null;
	}
}
