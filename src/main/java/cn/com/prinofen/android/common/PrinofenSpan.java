package cn.com.prinofen.android.common;

import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import cn.com.prinofen.android.interfaces.RichTextListener;
import cn.com.prinofen.android.util.FLog;

public class PrinofenSpan extends URLSpan {
    /**
     * onClick uses this without a null check, so both constructors need a non-null listener.
     */
    private RichTextListener mRichTextListener;
    public static final String URL_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    public static final String TEL_PREFIX = "tel:";
    public static final String MAIL_PREFIX = "mailto:";
    public PrinofenSpan(RichTextListener richTextListener, Parcel src) {
        super(src);
        this.mRichTextListener = richTextListener;
    }
    public PrinofenSpan(RichTextListener richTextListener, String url) {
        super(url);
        this.mRichTextListener = richTextListener;
    }
    @Override
    public void onClick(View widget) {
        FLog.e("PrinofenSpan", "onClick getURL()=" + getURL());
        mRichTextListener.onRichTextClick_All(getURL());
        if (getURL().startsWith(TEL_PREFIX)) {
            String telNumber = getURL().substring(TEL_PREFIX.length());
            mRichTextListener.onRichTextClick_TEL(telNumber);
        } else if (getURL().startsWith(URL_PREFIX)) {
            String url = getURL().substring(URL_PREFIX.length());
            mRichTextListener.onRichTextClick_URL(url);
        } else if (getURL().startsWith(HTTPS_PREFIX)) {
            // The listeners reopen what they get under http://, so a secure link is opened as given.
            super.onClick(widget);
        } else if (getURL().startsWith(MAIL_PREFIX)) {
            String mail = getURL().substring(MAIL_PREFIX.length());
            mRichTextListener.onRichTextClick_MAIL(mail);
        }
    }
}
