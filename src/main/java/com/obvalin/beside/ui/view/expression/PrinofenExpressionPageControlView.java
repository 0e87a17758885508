/*
 * Builds a row of dot ImageViews that marks the current page of a pager. setCount and
 * initImageSourceId configure it, and each snapCurrentIndex call rebuilds every child, giving the
 * focus image to the dot at the current index and the normal image to the rest. Totals above 30
 * are split into groups of 30, and only the group that contains the current index is drawn. Dot
 * size and gap come from styled attributes, and the gap can also come from the three-argument
 * constructor or setGap.
 */
package com.obvalin.beside.ui.view.expression;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.log.LogSystem;

public class PrinofenExpressionPageControlView extends LinearLayout {
    private Context mContext;

    /**
     * Total number of pages, which is also the number of dots when it is 30 or fewer.
     */
    private int mCount;

    /**
     * Left and right margin in pixels added to each dot; 0 adds no margin.
     */
    private int mGap = 0;

    /**
     * Width and height of each dot; only the attribute constructor sets it, otherwise it stays 0.
     */
    private int mSize = 0;

    /**
     * -1 means no image has been given yet; snapCurrentIndex rejects that unless the dots are
     * hidden.
     */
    private int mNormlImage = -1;

    private int mFocusImage = -1;

    /**
     * When true, dots are still laid out but get no image, and the image check is skipped.
     */
    private boolean mHideView = false;

    /**
     * Maximum number of dots drawn at once; the literal 30 used in generatePageControl must stay
     * equal to it.
     */
    private static final int DEAULT_MAX_PAGESIZE = 30;

    public void hideTipView(boolean flag) {
        mHideView = flag;
    }

    public int getCount() {
        return mCount;
    }

    public PrinofenExpressionPageControlView(Context context) {
        super(context);
        init(context);
    }

    public PrinofenExpressionPageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpressionPageControlView);
        // Attributes are read by their index in the styleable: index 0 gives the gap and index 1
        // gives the dot size.
        mGap = (int)typedArray.getDimension(0, 0);
        mSize = (int)typedArray.getDimension(1, 0);
        typedArray.recycle();
        init(context);
    }

    /**
     * Attributes are not read here, so mSize stays 0 unless it is set some other way.
     */
    public PrinofenExpressionPageControlView(Context context, AttributeSet attrs, int gap) {
        super(context, attrs);
        init(context);
        mGap = gap;
    }

    /**
     * 设置总个数
     * 
     * @param count
     *            个数
     */
    public void setCount(int count) {
        mCount = count;
    }

    public void initImageSourceId(int normalImageId, int focusImageId) {
        mNormlImage = normalImageId;
        mFocusImage = focusImageId;
    }

    /**
     * Stores only the count; the highlight is set by snapCurrentIndex.
     */
    public void setCount(int count, int currentIndex) {
        mCount = count;
    }

    public void setGap(int gap) {
        mGap = gap;
    }

    /**
     * 更新当前的 索引
     * 
     * @param currentIndex
     *            当前的 索引
     */
    public void snapCurrentIndex(int currentIndex) {
        // Fails before building any dots if either image id is missing while dots are visible.
        if(!mHideView && (mNormlImage == -1 || mFocusImage == -1)){
            throw new PrinofenExpressionPageControlException("plase init  image source id ..");
        }
        generatePageControl(currentIndex);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Throws away all existing dots and builds them again from mCount, mSize, mGap and the images.
     */
    private void generatePageControl(int currentIndex) {
        removeAllViews();
        int pageSize = DEAULT_MAX_PAGESIZE;
        if (mCount > pageSize) {

            // Picks the last, partial group when the index falls in it: with mCount 65 and index
            // 62, 62/30 == 65/30 == 2, so 65%30 = 5 dots are drawn and dot 62%30 = 2 is focused;
            // index 40 gives group 1, so a full row of 30 is drawn with dot 10 focused.
            if(currentIndex / pageSize == mCount / pageSize){
                for (int i = 0; i < mCount%pageSize; i++) {
                    ImageView imageView = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSize, mSize, 1.0f);
                    if (mGap != 0)
                        params.setMargins(mGap, 0, mGap, 0);
                    imageView.setLayoutParams(params);
                    // Turns the overall page index into a position within its group of 30.
                    if (currentIndex >= 30) {
                        currentIndex = currentIndex % 30;
                    }
                    if (!mHideView) {
                        if (currentIndex == i) {
                            imageView.setImageResource(mFocusImage);
                        } else {
                            imageView.setImageResource(mNormlImage);
                        }
                    }
                    addView(imageView);
                }
            } else {
                for (int i = 0; i < pageSize; i++) {
                    ImageView imageView = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSize, mSize, 1.0f);
                    if (mGap != 0)
                        params.setMargins(mGap, 0, mGap, 0);
                    imageView.setLayoutParams(params);
                    if (currentIndex >= 30) {
                        currentIndex = currentIndex % 30;
                    }
                    if (!mHideView) {
                        if (currentIndex == i) {
                            imageView.setImageResource(mFocusImage);
                        } else {
                            imageView.setImageResource(mNormlImage);
                        }
                    }
                    addView(imageView);
                }
            }
            
        } else {
            // With 30 or fewer pages, one dot is drawn per page and the index is compared
            // directly; a count of 0 leaves the row empty.
            for (int i = 0; i < mCount; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSize, mSize, 1.0f);
                if (mGap != 0)
                    params.setMargins(mGap, 0, mGap, 0);
                imageView.setLayoutParams(params);
                if (!mHideView) {
                    if (currentIndex == i) {
                        imageView.setImageResource(mFocusImage);
                    } else {
                        imageView.setImageResource(mNormlImage);
                    }
                }
                addView(imageView);
            }
        }
    }

    /**
     * Thrown by snapCurrentIndex; the message is only written to the log, since super() gets none,
     * so getMessage returns null.
     */
    private class PrinofenExpressionPageControlException extends NullPointerException {
        private static final long serialVersionUID = 1L;

        public PrinofenExpressionPageControlException(String message) {
            super();
            LogSystem.e("exception", "class name:" + this.getClass().getName() + "  method is  snapCurrentIndex()..."
                    + "\n exception message is :" + message);
        }
    }

}
