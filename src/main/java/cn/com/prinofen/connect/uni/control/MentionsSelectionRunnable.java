package cn.com.prinofen.connect.uni.control;

import android.text.SpannableString;

/**
 * Posted after a mention was inserted into a MentionsEditText: the cursor goes to just after it.
 */
public class MentionsSelectionRunnable implements Runnable {

	private final MentionsEditText editText;
	private final int start;
	private final SpannableString mention;

	public MentionsSelectionRunnable(MentionsEditText editText, int start, SpannableString mention) {
		this.editText = editText;
		this.start = start;
		this.mention = mention;
	}

	@Override
	public void run() {
		editText.setSelection(Math.min(start + mention.length(), editText.length()));
	}
}
