package cn.com.prinofen.android.ui.view;

/**
 * Told when a PrinofenCheckBox changes state; gets the box and its state before the change.
 */
public interface PrinofenCheckBoxListener {

	void onStateChange(PrinofenCheckBox checkBox, int oldState);
}
