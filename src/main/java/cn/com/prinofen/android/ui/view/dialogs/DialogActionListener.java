package cn.com.prinofen.android.ui.view.dialogs;

/**
 * A click on an expression (smiley) of the expression dialog; gets the text that stands for it.
 */
public interface DialogActionListener {

	void onExpressionItemOnclik(CharSequence sequence);
}
