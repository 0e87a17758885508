/*
 * Carries the Android context used for asset access and storage paths, plus a WebView.
 */
package cn.com.prinofen.expression.shop;

import android.content.Context;
import android.webkit.WebView;

public class FxEmContext
{
    public Context ctx;
    
    public WebView wv;
    
}
