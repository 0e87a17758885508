package cn.com.prinofen.android.interfaces;

/**
 * Receives clicks on rich text, with one method for each kind of link found in it.
 */
public interface RichTextListener {
	// ~ Methods
	// ----------------------------------------------------------------------------------------------------------------

	/**
	 * Link to All
	 * 
	 * @param content
	 */
	void onRichTextClick_All(String content);

	/**
	 * 点击超级链接请求处理
	 * 
	 * @param uri
	 */
	void onRichTextClick_URL(String uri);

	/**
	 * 点击手机号码请求处理
	 * 
	 * @param uri
	 */
	void onRichTextClick_TEL(String uri);

	/**
	 * 点击Email请求处理
	 * 
	 * @param uri
	 */
	void onRichTextClick_MAIL(String uri);
}
