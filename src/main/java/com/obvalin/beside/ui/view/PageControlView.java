/*
 * Draws a row of page dots as ImageViews, with one focused image for the current page. Callers set
 * the count, dot size, gap and two drawable ids, then call snapCurrentIndex. That call clears all
 * children and rebuilds the dots. At most 30 dots are shown at once.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.log.LogSystem;

public class PageControlView extends LinearLayout {

    /**
     * Largest number of dots drawn. Higher indexes wrap modulo this value.
     */
    private static final int DEAULT_MAX_PAGESIZE = 30;

    private int mCount;

    private Context mContext;

    private int mGap = 0;

    private int mSize = 0;

    /**
     * -1 means unset. snapCurrentIndex refuses to draw until both ids are replaced.
     */
    private int mNormlImage = -1;

    private int mFocusImage = -1;

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {

        mCount = count;
    }

    public void initImageSourceId(int normlImageId, int focusImageId) {
        mNormlImage = normlImageId;
        mFocusImage = focusImageId;
    }

    /**
     * Only the count is stored here. The current index is taken later, from snapCurrentIndex.
     */
    public void setCount(int count, int currentIndex) {

        mCount = count;
    }

    public void setGap(int gap) {

        mGap = gap;
    }

    public void setSize(int size) {

        mSize = size;
    }

    /**
     * Precondition: initImageSourceId has been called with both ids. Otherwise the private
     * NullPointerException subclass is thrown and nothing is drawn.
     */
    public void snapCurrentIndex(int index) {
        if (mNormlImage == -1 || mFocusImage == -1) { throw new PrinofenExpressionPageControlException(
                "plase init  image source id .."); }

        generatePageControl(index);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gap and size are read from attribute indexes 2 and 3 of the PageControlView styleable,
        // defaulting to 0 pixels.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PageControlView);
        mGap = (int) styledAttrs.getDimension(2, 0);
        mSize = (int) styledAttrs.getDimension(3, 0);
        styledAttrs.recycle();

        init(context);
    }

    public PageControlView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The third argument is a gap in pixels, not a style. It overrides any gap from the
     * attributes.
     */
    public PageControlView(Context context, AttributeSet attrs, int gap) {
        super(context, attrs);

        init(context);
        mGap = gap;
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Each dot is a new ImageView sized mSize by mSize with layout weight 1. A gap of 0 adds no
     * margin.
     */
    private void generatePageControl(int currentIndex) {
        removeAllViews();

        // Over 30 pages, the index is wrapped modulo 30. When the index lies in the last, partial
        // group, only count % 30 dots are shown. Example: count 70 with index 65 gives 10 dots
        // with dot 5 focused; index 20 gives 30 dots with dot 20 focused.
        if (mCount > DEAULT_MAX_PAGESIZE) {
            // Groups are counted in whole multiples of 30. Example: count 60 with index 59 gives
            // 59 / 30 = 1 but 60 / 30 = 2, so 30 dots are shown with dot 29 focused.
            if (currentIndex / DEAULT_MAX_PAGESIZE == mCount / DEAULT_MAX_PAGESIZE) {
                for (int i = 0; i < mCount % DEAULT_MAX_PAGESIZE; i++) {
                    ImageView img = new ImageView(mContext);
                    LayoutParams lp = new LayoutParams(mSize, mSize, 1);

                    if (mGap != 0) {
                        // The gap is applied to the left and right sides only, so neighbouring
                        // dots end up two gaps apart.
                        lp.setMargins(mGap, 0, mGap, 0);
                    }

                    img.setLayoutParams(lp);
                    if (currentIndex >= DEAULT_MAX_PAGESIZE) {
                        currentIndex = currentIndex % DEAULT_MAX_PAGESIZE;
                    }
                    if (currentIndex == i) {
                        img.setImageResource(mFocusImage);
                    } else {
                        img.setImageResource(mNormlImage);
                    }

                    addView(img);
                }
            } else {
                for (int i = 0; i < DEAULT_MAX_PAGESIZE; i++) {
                    ImageView img = new ImageView(mContext);
                    LayoutParams lp = new LayoutParams(mSize, mSize, 1);

                    if (mGap != 0) {
                        lp.setMargins(mGap, 0, mGap, 0);
                    }

                    img.setLayoutParams(lp);
                    if (currentIndex >= DEAULT_MAX_PAGESIZE) {
                        currentIndex = currentIndex % DEAULT_MAX_PAGESIZE;
                    }
                    if (currentIndex == i) {
                        img.setImageResource(mFocusImage);
                    } else {
                        img.setImageResource(mNormlImage);
                    }

                    addView(img);
                }
            }
        } else {
            // With 30 or fewer pages the index is not wrapped. An index at or beyond the count
            // leaves every dot unfocused.
            for (int i = 0; i < mCount; i++) {
                ImageView img = new ImageView(mContext);
                LayoutParams lp = new LayoutParams(mSize, mSize, 1);

                if (mGap != 0) {
                    lp.setMargins(mGap, 0, mGap, 0);
                }

                img.setLayoutParams(lp);
                if (currentIndex == i) {
                    img.setImageResource(mFocusImage);
                } else {
                    img.setImageResource(mNormlImage);
                }

                addView(img);
            }
        }
    }

    /**
     * The message is only written to the error log at construction. The exception itself carries
     * no message.
     */
    @SuppressWarnings("serial")
    private class PrinofenExpressionPageControlException extends NullPointerException {

        public PrinofenExpressionPageControlException(String message) {
            super();
            LogSystem.e("exception", "class name:" + this.getClass().getName()
                    + "  method is  snapCurrentIndex()...\n exception message is :" + message);
        }
    }
}
