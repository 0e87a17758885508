package com.obvalin.beside.ui.view.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.DynamicDrawableSpan;

import com.obvalin.beside.utils.log.LogSystem;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 用于显示表情图片的DynamicDrawableSpan，支持额外的ALIGN_CENTER对齐方式。
 */
public class ExpressionImageSpan extends DynamicDrawableSpan
{

    /**
     * Center alignment; the drawable is shifted up by the font leading.
     */
    public final static int ALIGN_CENTER = 2;

    /**
     * When this is null, getDrawable loads the image from mContentUri or mResourceId each time it
     * is called.
     */
    private Drawable mDrawable;
    

    /**
     * Uri if this ExpressionImageSpan is created with an URI.
     */
    private Uri mContentUri;

    /**
     * Resource id if this ExpressionImageSpan is created with a resource id.
     */
    private int mResourceId;

    /**
     * Uri or String representation of the content URI or resource id.
     */
    private String mSource;

    /**
     * Context used to load the drawable if this ExpressionImageSpan is created from a
     * content URI or a resource id.
     */
    private Context mContext;

    @Deprecated
    public ExpressionImageSpan(Bitmap b) {
        // With a null context, the BitmapDrawable is created without display resources, so its
        // intrinsic size is not scaled for the screen density.
        this(null, b, ALIGN_BOTTOM);
    }

    @Deprecated
    public ExpressionImageSpan(Bitmap b, int verticalAlignment) {
        this(null, b, verticalAlignment);
    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param b the bitmap to be used
     */
    public ExpressionImageSpan(Context context, Bitmap b) {
        this(context, b, ALIGN_BOTTOM);
    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param b the bitmap to be used
     * @param verticalAlignment one of {@link DynamicDrawableSpan#ALIGN_BOTTOM},
     * {@link DynamicDrawableSpan#ALIGN_BASELINE} or {@link ExpressionImageSpan#ALIGN_CENTER}
     */
    public ExpressionImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(verticalAlignment);
        mContext = context;
        // Passing resources makes the intrinsic size follow the display density, and the bounds
        // below use that size.
        mDrawable = (context != null) ?
            new BitmapDrawable(context.getResources(), b) : new BitmapDrawable(b);
        int width = mDrawable.getIntrinsicWidth();
        int height = mDrawable.getIntrinsicHeight();
        // A negative intrinsic size (unknown) becomes 0.
        mDrawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);

    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param b the drawable to be used
     */
    public ExpressionImageSpan(Drawable b) {
        // Drawable-based constructors default to ALIGN_CENTER, while the Bitmap, Uri and
        // resource-id constructors default to ALIGN_BOTTOM. Drawable-based constructors do not set
        // bounds; EmotionParserV5 sets them to the display size.
        this(b, ALIGN_CENTER);
    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param b the drawable to be used
     * @param verticalAlignment one of {@link DynamicDrawableSpan#ALIGN_BOTTOM},
     * {@link DynamicDrawableSpan#ALIGN_BASELINE} or {@link ExpressionImageSpan#ALIGN_CENTER}
     */
    public ExpressionImageSpan(Drawable b, int verticalAlignment) {
        super(verticalAlignment);
        mDrawable = b;
    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param b the drawable to be used
     * @param source a string identifying the URI of this ExpressionImageSpan
     */
    public ExpressionImageSpan(Drawable b, String source) {
        this(b, source, ALIGN_CENTER);
    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param d the drawable to be used
     * @param source a string identifying the URI of this ExpressionImageSpan
     * @param verticalAlignment one of {@link DynamicDrawableSpan#ALIGN_BOTTOM},
     * {@link DynamicDrawableSpan#ALIGN_BASELINE} or {@link ExpressionImageSpan#ALIGN_CENTER}
     */
    public ExpressionImageSpan(Drawable d, String source, int verticalAlignment) {
        super(verticalAlignment);
        mDrawable = d;
        mSource = source;
    }
    
    
    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param uri the Uri for the image
     */
    public ExpressionImageSpan(Context context, Uri uri) {
        this(context, uri, ALIGN_BOTTOM);
    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param uri the Uri for the image
     * @param verticalAlignment one of {@link DynamicDrawableSpan#ALIGN_BOTTOM},
     * {@link DynamicDrawableSpan#ALIGN_BASELINE} or {@link ExpressionImageSpan#ALIGN_CENTER}
     */
    public ExpressionImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(verticalAlignment);
        mContext = context;
        mContentUri = uri;
        // uri must be non-null, since toString() is called on it here.
        mSource = uri.toString();
    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param resourceId the resource id for the image
     */
    public ExpressionImageSpan(Context context, int resourceId) {
        this(context, resourceId, ALIGN_BOTTOM);
    }

    /**
     * A constructor for the ExpressionImageSpan class.
     * 
     * @param resourceId the resource id for the image
     * @param verticalAlignment one of {@link DynamicDrawableSpan#ALIGN_BOTTOM},
     * {@link DynamicDrawableSpan#ALIGN_BASELINE} or {@link ExpressionImageSpan#ALIGN_CENTER}
     */
    public ExpressionImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(verticalAlignment);
        mContext = context;
        mResourceId = resourceId;
    }
    
    /**
     * Return the drawable for this span.
     * 
     * @return the drawable value for this span
     */
    @Override
    public Drawable getDrawable() {
        Drawable d = null;
        // Precedence is the given drawable, then the URI, then the resource id. A failed load is
        // logged and returns null.
        if (mDrawable != null) {
            d = mDrawable;
        } else if (mContentUri != null) {
            Bitmap bitmap = null;
            try {
                InputStream is = mContext.getContentResolver().openInputStream(mContentUri);
                bitmap = BitmapFactory.decodeStream(is);
                d = new BitmapDrawable(mContext.getResources(), bitmap);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                is.close();
            } catch (Exception e) {
                LogSystem.e("sms", "Failed to loaded content " + mContentUri, e);
            }
        } else {
            try {
                d = mContext.getResources().getDrawable(mResourceId);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } catch (Exception e) {
                LogSystem.e("sms", "Unable to find resource: " + mResourceId);
            }
        }
        return d;
    }
    
    /**
     * Returns the source string that was saved during construction.
     * 
     * @return the source string that was saved during construction
     */
    public String getSource() {
        return mSource;
    }
    

    /**
     * Draws the cached drawable at the bottom of the line, shifted up by the font
     * descent for ALIGN_BASELINE or by the font leading for ALIGN_CENTER.
     * 
     * @see android.text.style.DynamicDrawableSpan#draw(android.graphics.Canvas,
     * java.lang.CharSequence, int, int, float, int, int, int, android.graphics.Paint)
     */
    @Override
    public void draw(Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        if (b == null) {
            return;
        }
        canvas.save();
        int transY;
        
            // This lines up the drawable's bottom edge with the line bottom. ALIGN_CENTER only
            // lifts it by the font leading; for example, bottom 60, drawable bottom 44 and leading
            // 4 give transY 12.
            transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            } else if (mVerticalAlignment == ALIGN_CENTER) {
                transY -= paint.getFontMetricsInt().leading;
            }
        
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        // The reference is weak, so it can be cleared. For spans built from a Drawable, mDrawable
        // still holds it strongly, so reloading is cheap.
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;
        

        if (wr != null)
            d = wr.get();

        if (d == null) {
            // If getDrawable returns null, the cached reference holds null and the next call tries
            // to load again.
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);

        }

        return d;
    }

    private WeakReference<Drawable> mDrawableRef;
}
