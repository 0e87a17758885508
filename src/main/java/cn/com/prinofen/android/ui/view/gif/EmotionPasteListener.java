package cn.com.prinofen.android.ui.view.gif;

import android.text.Editable;

/**
 * Told when text is pasted into an EmotionEditText: the text of the field and the pasted text.
 */
public interface EmotionPasteListener {

	void onPaste(Editable editable, CharSequence sequence);
}
