/*
 * Lets the user drag and pinch-zoom a bitmap under a crop band, then shifts it so it either covers
 * the band or stays inside it. setImageBitmap enables touch, and showMiddle must run before any
 * touch, since the Rectangle snapshots read the crop view and title bar it stores; it also fits
 * the bitmap to the view width and centres it. onTouchEvent builds each pose in fMatrix from
 * fSavedMatrix plus the gesture so far. changeImageLocal compares an image Rectangle with the
 * cached crop Rectangle and posts corrective translations into fMatrix.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.log.LogSystem;

/**
 * 这是换图切图ImageView
 */
public class PrinofenImageView extends ImageView {

    /**
     * Log tag passed to LogSystem.
     */
    private final String fTag = "PrinofenImageView";
    // 剪切区域边长

    private int mRentLength;

    // 图片的区域
    private Rect mBitmapRect;

    // 原图宽高
    private int mBitmapOriginWidth;
    /**
     * Pixel size of the bitmap given to showMiddle; the zoom-out limits compare scaled versions of
     * these against mRentLength.
     */
    private int mBitmapOriginHeight;


    /**
     * 当图片在裁切区域内，图片的坐标位置
     */
    private Rectangle mImageViewRectangle;

    /**
     * 裁切区域的坐标位置
     */
    private Rectangle mCutPhotoViewRectangle;

    /**
     * Crop overlay whose width and height fix the crop rectangle; mTitleBarView's height is added
     * to the tops of both rectangles, so the two stay comparable.
     */
    private View mCutPhotoView;
    private View mTitleBarView;

    /**
     * Stays false until setImageBitmap runs; until then every touch is consumed and ignored.
     */
    private boolean mCanTouch;
    // 用于切图矩阵
    private final Matrix fMatrix;
    /**
     * Copy of fMatrix taken when a drag or pinch starts; each move rebuilds fMatrix from it, so
     * offsets and scales are measured from the gesture start, not added step by step.
     */
    private final Matrix fSavedMatrix;
    private final PointF fStartPointF;
    private final PointF fMidPointF;
    /**
     * Image matrix the view showed before the first touch switched it to MATRIX; it is restored
     * when mRentLength is 0 and the image shrinks back.
     */
    private Matrix mOldMatrix;

    // Note: 显示模式 ==>不动,拖动,缩放
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // 最大放大比例
    private static final float MAX_SCALE = 3.0f;
    private int mCurrentMode;
    /**
     * Finger spacing when the pinch began; the zoom factor is the current spacing divided by this.
     */
    private float mOldDist;

    public PrinofenImageView(Context context) {
        super(context);
        // Same dimension that CutPhotoView uses for its band height, so the crop rectangle matches
        // the band drawn over the image.
        mRentLength = (int) getContext().getResources().getDimension(R.dimen.beside_cut_phont_view_height);

        // 用于切图矩阵
        fMatrix = new Matrix();
        fSavedMatrix = new Matrix();
        fStartPointF = new PointF();
        fMidPointF = new PointF();
        // Note: 显示模式 ==>不动,拖动,缩放
        mCurrentMode = NONE;
        mOldDist = 1f;
    }

    public PrinofenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 用于切图矩阵

        fMatrix = new Matrix();
        fSavedMatrix = new Matrix();
        fStartPointF = new PointF();
        fMidPointF = new PointF();
        mRentLength = (int) getContext().getResources().getDimension(R.dimen.beside_cut_phont_view_height);
        // Note: 显示模式 ==>不动,拖动,缩放
        mCurrentMode = NONE;
        mOldDist = 1f;
    }

    /**
     * 单指移动时是否还需调整一次图片位置
     */
    private boolean mFreshFlag = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!mCanTouch) {
            return true;
        }
        // ImagView的默认显示的矩阵
        if (getScaleType() != ScaleType.MATRIX) {
            // On the first touch, copy the matrix the view is showing into fMatrix before
            // switching to MATRIX, so the picture does not jump; mOldMatrix keeps that pose.
            mOldMatrix = new Matrix(getImageMatrix());
            fMatrix.set(mOldMatrix);
            setImageMatrix(fMatrix);
            setScaleType(ScaleType.MATRIX);
        }

        // Masking drops the pointer index bits, so second-finger down and up events reach their
        // own cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // 获得裁切区域的矩形的坐标位置
                initCutPhotoViewRectangle();

                // 按下点在图片内时开始拖动
                if (inTheImageViewArea(event.getX(), event.getY())) {
                    // A drag starts only when the press lands on the image; otherwise the mode
                    // stays as it was, normally NONE after the last up.
                    fSavedMatrix.set(fMatrix);

                    fStartPointF.set(event.getX(), event.getY());

                    mCurrentMode = DRAG;
                }
                // Setting mFreshFlag lets the next single-finger move clamp the image once.
                mFreshFlag = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                mOldDist = spacing(event);

                // Pinches closer than 10 px are ignored, which also skips the 1 that spacing
                // returns when the second pointer can't be read.
                if (mOldDist > 10f) {
                    fSavedMatrix.set(fMatrix);
                    midPoint(fMidPointF, event);
                    mCurrentMode = ZOOM;

                }
                mFreshFlag = true;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // Refresh the drawable bounds that the image rectangle is scaled from.
                if (this != null && this.getDrawable() != null)
                    mBitmapRect = this.getDrawable().getBounds();
                // A one-finger drag is clamped once more when the finger lifts.
                if (mCurrentMode == DRAG
                        && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    // The clamp that lasts for a drag: each move rebuilds fMatrix from
                    // fSavedMatrix, which discards the clamp made on the first move.
                    changeImageLocal();
                }
                // Lifting either finger ends the gesture; a remaining finger neither drags nor
                // zooms, but its first move still triggers one clamp.
                mCurrentMode = NONE;

                mFreshFlag = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (mCurrentMode == DRAG) {
                    fMatrix.set(fSavedMatrix);

                    // Offset from the press point: a press at (100, 200) and a move to (130, 180)
                    // shifts the saved pose by (30, -20).
                    fMatrix.postTranslate(event.getX() - fStartPointF.x,
                            event.getY() - fStartPointF.y);
                } else if (mCurrentMode == ZOOM) {
                    // A pinch begun 200 px apart and now 300 px apart gives a factor of 1.5,
                    // applied to the saved pose about the starting midpoint.
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        float[] mValues = new float[9];
                        fMatrix.getValues(mValues);

                        // 缩放比例
                        float scale = newDist / mOldDist;

                        if (scale > 1) {
                            // Zooming in is allowed only while the current x scale is below
                            // MAX_SCALE; the test reads the scale before this move's factor is
                            // applied.
                            if (mValues[Matrix.MSCALE_X] < MAX_SCALE) {
                                fMatrix.set(fSavedMatrix);

                                fMatrix.postScale(scale, scale, fMidPointF.x, fMidPointF.y);
                            }
                        } else if (scale < 1) {
                            // 当前的缩放比例
                            float s = mValues[Matrix.MSCALE_X];
                            if (mBitmapOriginWidth > mRentLength) {
                                // With no crop side, shrinking to or below the pre-touch scale
                                // snaps straight back to mOldMatrix and returns, skipping the
                                // clamp.
                                if (mRentLength == 0 && s <= mCutPhotoViewRectangle.MSCALE_X) {
                                    fMatrix.set(mOldMatrix);
                                    setImageMatrix(fMatrix);
                                    return true;
                                }
                                // Shrinking goes on only while the scaled width or height still
                                // reaches the crop side: for a 1200x800 bitmap and mRentLength
                                // 600, scale 0.5 (600 wide) passes but 0.4 (480x320) does not.
                                if (s * mBitmapOriginWidth >= mRentLength
                                        || s * mBitmapOriginHeight >= mRentLength) {
                                    fMatrix.set(fSavedMatrix);

                                    fMatrix.postScale(scale, scale, fMidPointF.x, fMidPointF.y);
                                }
                            } else if (s > 1.0f) {
                                // A bitmap no wider than the crop side may shrink only while its
                                // scale is above 1.
                                fMatrix.set(fSavedMatrix);

                                fMatrix.postScale(scale, scale, fMidPointF.x, fMidPointF.y);
                            }
                        }
                    }
                }
                // Clamp on the first single-finger move after a down or up; changeImageLocal
                // clears mFreshFlag, so later moves skip it.
                if (event.getPointerCount() == 1 && mFreshFlag) {
                    changeImageLocal();
                }
                break;
            }
        }
        // Every handled event ends by applying fMatrix and returns true, so the view keeps
        // receiving the gesture.
        setImageMatrix(fMatrix);
        return true;

    }

    /**
     * 调整图片位置和大小
     */
    private void changeImageLocal() {
        // Clearing the flag makes the move handling in onTouchEvent call this only once per finger
        // change.
        mFreshFlag = false;

        initCutPhotoViewRectangle();

        // The image rectangle is created once, its constructor running init, and refreshed by init
        // on later calls; its fields stay zero while mBitmapRect is null.
        if (mImageViewRectangle == null) {
        	mImageViewRectangle = new Rectangle() {
                @Override
                void init() {
                    if (mBitmapRect != null) {
                        float[] v = new float[9];
                        fMatrix.getValues(v);
                        this.left = v[Matrix.MTRANS_X];
                        // Adds the title bar height, as the crop rectangle does.
                        this.top = v[Matrix.MTRANS_Y] + mTitleBarView.getHeight();
                        this.right = this.left + (mBitmapRect.width()) * v[Matrix.MSCALE_X];
                        this.bottom = this.top + (mBitmapRect.height()) * v[Matrix.MSCALE_Y];
                        // Displayed width, truncated to int, which is compared against mRentLength
                        // to choose the clamp rule.
                        this.rentLength = (int) (right - left);
                    }
                }
            };
        } else {
            mImageViewRectangle.init();
        }

        // An image wider than the crop side is made to cover the crop rectangle horizontally;
        // vertically it is kept inside when shorter than the side and made to cover when taller.
        if (mImageViewRectangle.rentLength > mRentLength) {
        	// With no crop side, an image no wider than its starting width returns to mOldMatrix.
        	if (mRentLength == 0 && mImageViewRectangle.rentLength
        	        <= mCutPhotoViewRectangle.right - mCutPhotoViewRectangle.left) {
                fMatrix.set(mOldMatrix);
            } else {
                if (!isLRLessThanLength())
                    checkLeftOrRightMoreThanRectangle();
                if (!isTBLessThanLength())
                    checkTopOrBottomMoreThanRectangle();
            }
        } else {
            // An image no wider than the crop side is kept inside the crop rectangle horizontally;
            // vertically it covers when taller and stays inside otherwise.
            if (!isLRMoreThanLength())
                checkLeftOrRightLessThanRectangle();
            if (!isTBMoreThanLength())
                checkTopOrBottomLessThanRectangle();
        }
    }


    /**
     * Hit test in view coordinates, without the title bar offset, against the image's displayed
     * bounds; false when no bounds are cached or the area is empty.
     */
    private boolean inTheImageViewArea(float x, float y) {
        boolean b = false;

        if (mBitmapRect != null) {
            float[] v = new float[9];

            fMatrix.getValues(v);
            float left = v[Matrix.MTRANS_X];
            float top = v[Matrix.MTRANS_Y];
            float right = (left + (mBitmapRect.width()) * v[Matrix.MSCALE_X]);
            float bottom = (top + (mBitmapRect.height()) * v[Matrix.MSCALE_Y]);

            if (left < right && top < bottom && x >= left && x < right
                    && y >= top && y < bottom)
                b = true;
        }

        return b;
    }

    /**
     * 刚刚从SD卡拿出来图片，设置在中间
     * 
     * @param photoContainer
     * @param display
     */
    public void showMiddle(View photoContainer, View titleBarView, Bitmap bitmap, Display display) {
        int pWidth = getWidth();
        int pHeight = getHeight();

        // Stored before the mRentLength check, so the zoom limits and rectangles have them even
        // when no fitting is done.
        mBitmapOriginWidth = bitmap.getWidth();
        mBitmapOriginHeight = bitmap.getHeight();

        mBitmapRect = this.getDrawable().getBounds();
        mCutPhotoView = photoContainer;
        mTitleBarView = titleBarView;

        // 为0的时候是不切图.最佳原始大小
        if (mRentLength == 0) {
            LogSystem.d(fTag, "error");
            return;
        }

        // Before layout the view size is 0, so the display's pixel size is used instead, with
        // fixed amounts taken off the height.
        if (pWidth <= 0 || pHeight <= 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            pWidth = displayMetrics.widthPixels;
            pHeight = displayMetrics.heightPixels - 50 - 16;
        }

        if (pWidth > 0 && pHeight > 0) {
            // 图片的宽度 / 画布的宽度
            float scaleX = (Float.valueOf(mBitmapOriginWidth) / Float.valueOf(pWidth));
            // 1 / scaleX
            float scaleSize = 1 / scaleX;
            // 按宽度缩放铺满显示
            if (scaleSize > 0.0f) {
                LogSystem.d(fTag, String.format("bWidth=%s,sWidth=%s,bHeight=%s,sHeight=%s,scaleX=%s,scaleY=%s,scaleSize=%s", (float) mBitmapOriginWidth, (float) mBitmapOriginHeight, pWidth, pHeight, scaleX,
                        "===", scaleSize));

                // scaleSize is view width over bitmap width: a 1080x1440 bitmap in a 720x1200 view
                // scales by 2/3 to 720x960, then moves by (0, 120) to sit centred. Both steps post
                // onto fMatrix's current contents, which are the identity in a fresh view.
                fMatrix.postScale(scaleSize, scaleSize);

                float mWidth = mBitmapOriginWidth * scaleSize;
                float mHeight = mBitmapOriginHeight * scaleSize;
                // 缩放后平移到正中心
                float ltop = (pWidth - mWidth) / 2F;
                float ltopHeight = (pHeight - mHeight) / 2F;
                fMatrix.postTranslate(ltop, ltopHeight);

                setImageMatrix(fMatrix);
            }
        } else {
            LogSystem.d(fTag, "error too;");
        }
    }


    // 触碰两点间距离
    private float spacing(MotionEvent event) {
        float distance = 1f;
        // If reading the second pointer throws, distance stays 1, below the 10 px threshold the
        // callers require.
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = FloatMath.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
        }
        return distance;
    }

    // 取手势中心点
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);

        float y = event.getY(0) + event.getY(1);

        // Average of the first two pointers; the pinch scales about this point.
        point.set(x / 2, y / 2);
    }

    // 得到图片实际的区域
    public Rect getBitmapRect() {
        return mBitmapRect;
    }

    // 得到当前矩阵的值
    public float[] getMatrixValues() {
        // Returns a fresh copy of the 9 values, so writing into it leaves fMatrix unchanged.
        float[] v = new float[9];

        fMatrix.getValues(v);

        return v;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Only this setter enables touch handling.
        mCanTouch = true;

        super.setImageBitmap(bm);
    }

    private void initCutPhotoViewRectangle() {
        // Built once and cached; later calls, later changes to the crop view's size and
        // setRentLength do not rebuild it.
        if (mCutPhotoViewRectangle == null) {
        	mCutPhotoViewRectangle = new Rectangle() {
                @Override
                void init() {
                    int width = mCutPhotoView.getWidth();
                    int height = mCutPhotoView.getHeight();

                    if (mRentLength != 0) {
                        int w = width - mRentLength;
                        int h = height - mRentLength;
                        this.left = 0;
                        // Centres a band mRentLength tall in the crop view, spanning its full
                        // width: a crop view height of 1000, a side of 600 and a title bar of 96
                        // give top 296 and bottom 896.
                        this.top = (h / 2f) + mTitleBarView.getHeight();
                        this.right = width;
                        this.bottom = this.top + mRentLength;
                    } else {
                        // With no crop side, the crop rectangle is the image's pre-touch bounds,
                        // and MSCALE_X records that scale for the zoom-out check.
                        float[] v = new float[9];
                        mOldMatrix.getValues(v);

                        MSCALE_X = v[Matrix.MSCALE_X];
                        this.left = v[Matrix.MTRANS_X];
                        this.top = v[Matrix.MTRANS_Y] + mTitleBarView.getHeight();
                        this.right = this.left + (mBitmapRect.width()) * v[Matrix.MSCALE_X];
                        this.bottom = this.top + (mBitmapRect.height()) * v[Matrix.MSCALE_Y];
                    }
                }
            };
        }
    }

    abstract class Rectangle {
        float left, top, right, bottom, MSCALE_X;
        int rentLength;

        /**
         * The constructor calls init, so each anonymous subclass fills its fields as soon as it is
         * created.
         */
        public Rectangle() {
            init();
        }

        abstract void init();
    }

    public void setRentLength(int rentLength) {
        this.mRentLength = rentLength;
    }

    public int getRentLength() {
        return mRentLength;
    }

    // 若是图片的宽度小于区域的宽度
    private boolean isLRLessThanLength() {
        // Returns true after keeping the image inside horizontally when its width is below the
        // crop side; always false when mRentLength is 0.
        if (mRentLength != 0 && mImageViewRectangle.right - mImageViewRectangle.left < mRentLength) {
            checkLeftOrRightLessThanRectangle();
            return true;
        }
        return false;

    }

    // 若是图片的高度小于区域的高度
    private boolean isTBLessThanLength() {
        if (mRentLength != 0 && mImageViewRectangle.bottom - mImageViewRectangle.top < mRentLength) {
            checkTopOrBottomLessThanRectangle();
            return true;
        }
        return false;

    }

    // 若是图片的高度小于区域的高度
    private void checkTopOrBottomLessThanRectangle() {
        // Image shorter than the band: if its top sits above the band, move it down to the band
        // top; else if its bottom is below the band, move it up. Only one edge is corrected per
        // call.
        if (mImageViewRectangle.top < mCutPhotoViewRectangle.top) {
            fMatrix.postTranslate(0, mCutPhotoViewRectangle.top - mImageViewRectangle.top);
        } else if (mImageViewRectangle.bottom > mCutPhotoViewRectangle.bottom) {
            fMatrix.postTranslate(0, mCutPhotoViewRectangle.bottom - mImageViewRectangle.bottom);
        }
    }

    // 若是图片的高度大于区域的高度
    private void checkTopOrBottomMoreThanRectangle() {
        // Image taller than the band: close a gap at the top or bottom by moving that edge to the
        // band edge; an image top of 350 with a band top of 296 moves up by 54.
        if (mImageViewRectangle.top > mCutPhotoViewRectangle.top) {
            fMatrix.postTranslate(0, mCutPhotoViewRectangle.top - mImageViewRectangle.top);
        } else if (mImageViewRectangle.bottom < mCutPhotoViewRectangle.bottom) {
            fMatrix.postTranslate(0, mCutPhotoViewRectangle.bottom - mImageViewRectangle.bottom);
        }
    }

    // 若是图片的宽度小于区域的宽度
    private void checkLeftOrRightLessThanRectangle() {
        // Horizontal form of keeping the image inside the crop rectangle, again correcting one
        // edge at most.
        if (mImageViewRectangle.left < mCutPhotoViewRectangle.left) {
            fMatrix.postTranslate(mCutPhotoViewRectangle.left - mImageViewRectangle.left, 0);
        } else if (mImageViewRectangle.right > mCutPhotoViewRectangle.right) {
            fMatrix.postTranslate(mCutPhotoViewRectangle.right - mImageViewRectangle.right, 0);
        }
    }

    // 若是图片的高度大于区域的高度
    private boolean isTBMoreThanLength() {
        // Returns true after making an image taller than the side cover the band vertically.
        if (mRentLength != 0 && mImageViewRectangle.bottom - mImageViewRectangle.top > mRentLength) {
            checkTopOrBottomMoreThanRectangle();
            return true;
        }
        return false;
    }

    // 若是图片的宽度大于区域的宽度
    private void checkLeftOrRightMoreThanRectangle() {
        // Horizontal form of covering: close a gap at the left or right edge, so the image spans
        // the crop rectangle's width.
        if (mImageViewRectangle.left > mCutPhotoViewRectangle.left) {
            fMatrix.postTranslate(mCutPhotoViewRectangle.left - mImageViewRectangle.left, 0);
        } else if (mImageViewRectangle.right < mCutPhotoViewRectangle.right) {
            fMatrix.postTranslate(mCutPhotoViewRectangle.right - mImageViewRectangle.right, 0);
        }
    }

    // 若是图片的宽度大于区域的宽度
    private boolean isLRMoreThanLength() {
        if (mRentLength != 0 && mImageViewRectangle.right - mImageViewRectangle.left > mRentLength) {
            checkLeftOrRightMoreThanRectangle();
            return true;
        }
        return false;

    }
}
