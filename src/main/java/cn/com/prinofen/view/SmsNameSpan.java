/*
 * Renders the sms_name_span layout into a bitmap so it can sit inline in text as a drawable span.
 * The TextView is inflated once with its drawing cache on; each getDrawable call measures it at
 * natural size, lays it out and wraps the cached bitmap in a drawable sized to that bitmap.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;

public class SmsNameSpan extends DynamicDrawableSpan {
    private final Resources mResources;
    private final TextView mLayout;
    
    public SmsNameSpan(Context context) {
        mResources = context.getResources();
        mLayout = (TextView) LayoutInflater.from(context).inflate(R.layout.sms_name_span, null);
        mLayout.setDrawingCacheEnabled(true);
    }

    @Override
    public Drawable getDrawable() {
        
        // UNSPECIFIED lets the TextView take its natural size, which becomes the size of the
        // bitmap.
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLayout.measure(unspecified, unspecified);

        final int width = mLayout.getMeasuredWidth();
        final int height = mLayout.getMeasuredHeight();
        mLayout.layout(0, 0, width, height);

        Bitmap bitmap = mLayout.getDrawingCache();

        BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return drawable;
    }

}
