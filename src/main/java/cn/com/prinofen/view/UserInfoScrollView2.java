/*
 * Extends ScrollView so that a picture area above the content follows the scroll position, with a
 * damped and limited pull-down beyond the top. setPictureView, setSpaceHolder and
 * setPictureWrapper must be called before the first scroll, because overScrollBy reads those
 * views. The first overScrollBy call measures how far the picture can move down and derives a
 * dividing distance from it. After that, every scroll step scrolls the picture wrapper by an
 * amount chosen from the current scrollY.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 滑动时联动图片区域滚动的ScrollView
 */
public class UserInfoScrollView2 extends ScrollView{
    private static final int DISTANCE_TYPE_DP = 1;
    private static final int DISTANCE_TYPE_PX = 2;

    private Context mContext;
    private View mSpaceHolder;
    private ViewGroup mPictureWrapper;
    private View mPictureView;
    // 下拉时图片按比例移动的分界距离
    private int mDividingDistance;
    // Y轴最大过度滑动范围
    private int mMaxYOverScrollDistance;
    // 到达分界点之前，图片移动的衰减比例
    private double mRate;
    // 标志用于跟踪是否已经初始化
    private boolean mInited = false;

    // 图片可向下移动的范围
    private int mImageDownRange;

    public UserInfoScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public UserInfoScrollView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoScrollView2(Context context) {
        this(context, null);
    }

    private void initialize (Context context) {
        this.mContext = context;
        setRate(5);
        setOverScrollDistance(DISTANCE_TYPE_DP, 200);
    }

    public void setPictureView(View pictureView) {
        this.mPictureView = pictureView;
    }

    public void setSpaceHolder(View spaceHolder) {
        this.mSpaceHolder = spaceHolder;
    }

    public void setPictureWrapper(ViewGroup pictureWrapper) {
        this.mPictureWrapper = pictureWrapper;
    }

    /**
     * Rates below 1.1 are raised to 1.1, which keeps mRate - 1 in the dividing-distance formula
     * away from zero.
     */
    public void setRate(double rate) {
        if (rate < 1.1) {
            rate = 1.1;
        }
        this.mRate = rate;
    }

    /**
     * DP distances are converted with the display density, so 200 dp at density 2 gives 400 px.
     * Unknown types leave the distance unchanged.
     */
    public void setOverScrollDistance(int type, int distance) {
        switch (type) {
            case DISTANCE_TYPE_DP:
                mMaxYOverScrollDistance = (int) (mContext.getResources().getDisplayMetrics().density * distance);
                break;
            case DISTANCE_TYPE_PX:
                mMaxYOverScrollDistance = distance;
                break;
            default:
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Measured once, on the first scroll, so the views must be laid out by then. With rate 5
        // and a range of 100, mDividingDistance = 5*100/4 = 125.
        if (!mInited) {
            mImageDownRange = mPictureView.getHeight() + mPictureView.getTop() - mSpaceHolder.getHeight();
            // 下拉时到达分界点所需的滑动距离
            mDividingDistance = (int) (mRate * mImageDownRange / (mRate - 1) + 0.5);
            mInited = true;
        }
        // Over-scroll is enabled only for the super call and is switched off again right after it.
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        if (getScrollY() <= 200) {
            // 下拉时滑动距离衰减为三分之一
            deltaY = getScrollY() <= 0 ? deltaY / 3 : deltaY;
            maxOverScrollY = mMaxYOverScrollDistance;
        }

        boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 进行在上下滑动的时候上面的图片滑动
        if (getScrollY() > 0) {
            mPictureWrapper.scrollTo(0, getScrollY());
        } else if (getScrollY() >= -mDividingDistance) {
            mPictureWrapper.scrollTo(0, (int) ((getScrollY() / mRate) + 0.5));
        } else if (getScrollY() <= -mDividingDistance && getScrollY() >= -mMaxYOverScrollDistance) {
            mPictureWrapper.scrollTo(0, getScrollY() + mImageDownRange);
        }

        return result;
    }
}
