package cn.com.prinofen.android.common;

/**
 * A click on a link of a text: the url as it stands in the text.
 */
public interface ToolbarActionListener {

	void onUrlClick(String url);
}
