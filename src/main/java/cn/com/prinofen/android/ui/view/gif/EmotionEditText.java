package cn.com.prinofen.android.ui.view.gif;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The message field of the chat screen. After text is pasted into it, the paste listener gets the
 * field's whole text and the pasted text, so that smiley codes in it can be shown as pictures.
 */
public class EmotionEditText extends EditText {

	private EmotionPasteListener mPasteListener;

	public EmotionEditText(Context context) {
		super(context);
	}

	public EmotionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPasteListener(EmotionPasteListener listener) {
		mPasteListener = listener;
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean handled = super.onTextContextMenuItem(id);
		if (id == android.R.id.paste && mPasteListener != null) {
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence pasted = cm == null ? null : cm.getText();
			mPasteListener.onPaste(getText(), pasted == null ? "" : pasted);
		}
		return handled;
	}
}
