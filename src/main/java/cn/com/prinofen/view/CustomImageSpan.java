/*
 * An ImageSpan whose constructors all pass straight to the platform class, with one addition:
 * setSource replaces the source string the span was built with, through reflection on ImageSpan's
 * private mSource field. After a successful call, getSource returns the new value.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;

public class CustomImageSpan extends ImageSpan {

    public CustomImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CustomImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CustomImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CustomImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CustomImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CustomImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CustomImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CustomImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public CustomImageSpan(Drawable d) {
        super(d);
    }

    public void setSource(String source) {
        try {
            // The lookup starts at the superclass of the runtime class, so it reaches ImageSpan's
            // field only when the object is exactly a CustomImageSpan; any reflection failure is
            // printed and leaves the source unchanged.
            Field field = this.getClass().getSuperclass().getDeclaredField("mSource");
            field.setAccessible(true);
            field.set(this, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
