package cn.com.prinofen.android.interfaces;

/**
 * Clicks on links of rich text; the same calls as {@link RichTextListener}.
 */
public interface RichTextClickListener extends RichTextListener {
}
