/*
 * Clickable link span that reports every tap's URL to a RichTextClickListener, then calls the tel,
 * web or mail callback by scheme, with the prefix removed.
 */
package cn.com.prinofen.android.ui.view;

import android.text.style.URLSpan;
import android.view.View;

import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.interfaces.RichTextClickListener;

public class PrinofenSpan extends URLSpan {
	private RichTextClickListener listener;

	public PrinofenSpan(RichTextClickListener listener, String url) {
		super(url);
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		Logger.debug("PrinofenSpan", "onClick getURL()="+getURL());
		listener.onRichTextClick_All(getURL());
		// Checked in this order; an https: URL or any other scheme gets only the
		// onRichTextClick_All call. For "tel:12345", onRichTextClick_TEL receives "12345".
		if (getURL().startsWith("tel:")) {
			String telstring = getURL().substring("tel:".length());
			listener.onRichTextClick_TEL(telstring);
		} else if (getURL().startsWith("http://")) {
			String urlstring = getURL().substring("http://".length());
			listener.onRichTextClick_URL(urlstring);
		} else if (getURL().startsWith("mailto:")) {
			String mailstring = getURL().substring("mailto:".length());
			listener.onRichTextClick_MAIL(mailstring);
		}
	}
}
