/*
 * Draws a looping animation of falling images on a SurfaceView from a background thread. When the
 * surface is created it reads the display size, builds seven rotate-and-scale matrices, makes
 * seven transformed copies of AnimationConfig.imageSource, and places seven items above the top
 * edge at random x positions and speeds. The thread then clears and redraws the visible items
 * about every 40 ms, raising how many are shown in timed steps and respawning any that pass the
 * bottom. It stops when AnimationConfig.running turns false or when surfaceDestroyed detaches and
 * joins it. The init methods must run in that order, since each uses the previous one's result.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.util.AnimationConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**description:下雪动画
 */
public class FallDownAnimationView extends SurfaceView implements
        SurfaceHolder.Callback {
    private Context context;
    /** 雪花的总数量 */
    private int ListSize = 7;
    private Bitmap[] mBitmapArray = new Bitmap[ListSize];
    private Random mRandom = new Random();
    private FallingItem[] mCountArray = new FallingItem[ListSize];
    private SurfaceHolder mHolder;
    /** 当前显示的雪花数量 */
    private int showingCount;
    /** 雪花View的实际高宽 */
    private int mViewHeight = 0;
    private int mViewWidth = 0;
    /**
     * One rotation in degrees per bitmap copy, seven in all.
     */
    private int[] angle = new int[] { -45, -30, -15, 0, 15, 30, 45 };
    private List<Matrix> list = new ArrayList<Matrix>();
    /**
     * Pixels moved per frame before a random extra of 0 to 4; raised to 20 on tall screens in
     * surfaceCreated.
     */
    private int DEFAULTFALLDOWNSPEED = 6;
    /** 动画开始时间 */
    private long time = 0;
    /**
     * One-shot flags for the three timed steps that raise showingCount; cleared in
     * surfaceDestroyed so the next surface replays them.
     */
    private boolean[] mExecutedBox = new boolean[3];
    /** 当前的绘制线程 */
    private volatile Thread mDrawThread;

    public FallDownAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSerfaceView(context);
    }

    public FallDownAnimationView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initSerfaceView(context);
    }

    public FallDownAnimationView(Context context) {
        super(context);
        initSerfaceView(context);
    }

    /** 初始化 */
    private void initSerfaceView(Context context) {
        // Registering for callbacks leads to surfaceCreated, where all setup and the draw thread
        // start.
        mHolder = getHolder();
        mHolder.addCallback(this);
        this.context = context;
    }

    /**
     * 初始化雪花的位置的瞬时状态
     */
    public void initPicureArray() {
        for (int i = 0; i < mCountArray.length; i++) {
            // Needs mBitmapArray filled and a bound that nextInt accepts as positive: mViewWidth
            // minus twice the bitmap width plus a random part of one width. y starts 0 to 89 px
            // above the top.
            mCountArray[i] = new FallingItem(mRandom.nextInt(mViewWidth
                    - mBitmapArray[0].getWidth() * 2
                    + mRandom.nextInt(mBitmapArray[0].getWidth())),
                    -mRandom.nextInt(90), mRandom.nextInt(5)
                            +DEFAULTFALLDOWNSPEED);
        }
    }

    /**
     * 初始化雪花矩阵，初始化雪花矩阵 缩放是雪花的大小比例，旋转矩阵是旋转个角度。
     */
    private void initMatrix() {
        for (int j = 0; j < angle.length; j++) {
            Matrix iMatrix = new Matrix();
            Matrix iMatrix1 = new Matrix();
            iMatrix.setRotate(angle[j]);
            // Screens taller than 1280 px get 0.8 scale, others 0.5; mViewHeight must already be
            // set, so this runs after surfaceCreated reads the display.
            if (mViewHeight > 1280) {
                iMatrix1.setScale((float) 0.8, (float) 0.8); // 设置大小倍数
            } else {
                iMatrix1.setScale((float) 0.5, (float) 0.5); // 设置大小倍数
            }

            // setConcat(rotate, scale) yields a matrix that scales first and then rotates when
            // applied to the bitmap.
            iMatrix.setConcat(iMatrix, iMatrix1);
            list.add(iMatrix); // 保存每个角度对应的变换矩阵
        }
    }

    /** 产生含有大于0小于mCountArray.length的随机数 */
    private int getRandomCount(int arg) {
        int i;
        // With arg 2, the only value passed, this returns 1 or 2; from arg 6 on it always returns
        // 2, and arg 0 would make nextInt throw.
        if (arg < mCountArray.length - 1) {
            i = mRandom.nextInt(arg) + 1;
        } else {
            i = 2;
        }
        return i;
    }

    /** 初始化雪花数组,彩带或雪花依据imageSource传入的资源不同而不同 */
    public void initBitmapArray() {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(
                AnimationConfig.imageSource);
        Bitmap srcImage = bitmapDrawable.getBitmap();
        for (int i = 0; i < mBitmapArray.length; i++) {
            // Bitmap i uses matrix i, so each copy has its own angle and the shared scale; the
            // filter flag smooths the transformed pixels.
            mBitmapArray[i] = Bitmap.createBitmap(srcImage, 0, 0,
                    srcImage.getWidth(), srcImage.getHeight(), list.get(i),
                    true);
        }
    }

    /**
     * 重新设置雪花开始降落时的位置
     * 
     * @param index
     *            雪花序号
     */
    public void resetView(int index) {
        // A respawn spreads x over 0 to width minus one bitmap width, unlike the first placement,
        // and draws a fresh start height of 0 to 89 px above the top and a fresh speed.
        mCountArray[index] = new FallingItem(mRandom.nextInt(mViewWidth
                - mBitmapArray[0].getWidth()), -mRandom.nextInt(90),
                mRandom.nextInt(5) + DEFAULTFALLDOWNSPEED);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The size comes from the whole display, not the view's bounds, and the context must be a
        // BaseConversationUiActivity or the cast throws.
        DisplayMetrics metric = new DisplayMetrics();
        ((BaseConversationUiActivity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(metric);
        mViewWidth = metric.widthPixels;
        mViewHeight = metric.heightPixels;
        if (mViewHeight > 1280) {
            // Tall screens fall at 20 to 24 px per frame instead of 6 to 10.
            DEFAULTFALLDOWNSPEED = 20;
        }
        initMatrix();
        initBitmapArray();
        initPicureArray();
        // Starts with 1 or 2 items visible.
        showingCount = getRandomCount(2);
        mDrawThread = new Thread() {
            public void run() {
                boolean isRun = true;
                Paint paint = new Paint();
                long currentTime;
                // Timing for the visibility steps starts when the thread begins running.
                time = System.currentTimeMillis();
                while (isRun && mDrawThread == this) {
                    try {
                        if (AnimationConfig.running) {
                            Canvas canvas = mHolder.lockCanvas();
                            // lockCanvas can return null while the surface is not ready; the
                            // thread waits one frame and tries again.
                            if (canvas == null) {
                                sleep(40);
                                continue;
                            }
                            // CLEAR wipes the previous frame to transparent; the mode is then
                            // reset so the bitmaps draw normally.
                            paint.setXfermode(new PorterDuffXfermode(
                            PorterDuff.Mode.CLEAR));
                            canvas.drawPaint(paint);
                            paint.setXfermode(null);
                            currentTime = System.currentTimeMillis();
                            for (int i = 0; i < showingCount; i++) {
                                // Checked for each item in each frame, taking at most one step per
                                // check: after 1 s showingCount becomes 3, after 2.3 s 5, and
                                // after 3.5 s all 7. Because the loop bound is read again on each
                                // pass, items added mid-frame are drawn in that same frame.
                                if (currentTime - time > 1000
                                        && showingCount < mCountArray.length
                                        && !mExecutedBox[0]) {
                                    mExecutedBox[0] = true;
                                    showingCount = ListSize - 4;
                                } else if (currentTime - time > 2300
                                        && showingCount < mCountArray.length
                                        && !mExecutedBox[1]) {
                                    mExecutedBox[1] = true;
                                    showingCount = ListSize - 2;
                                } else if (currentTime - time > 3500
                                        && showingCount < mCountArray.length
                                        && !mExecutedBox[2]) {
                                    mExecutedBox[2] = true;
                                    showingCount = ListSize;
                                }
                                // An item whose top has passed the bottom edge is respawned above
                                // the screen before it moves.
                                if (mCountArray[i].y >= mViewHeight) {
                                    resetView(i);
                                }
                                mCountArray[i].y += mCountArray[i].speed;
                                // Items 0 to 5 use bitmaps 0 to 5, and item 6 reuses bitmap 0.
                                canvas.drawBitmap(mBitmapArray[(i % 6)],
                                        mCountArray[i].x, mCountArray[i].y,
                                        paint);
                            }
                            mHolder.unlockCanvasAndPost(canvas);
                            // Sleeping 40 ms caps the rate near 25 frames per second.
                            sleep(40);
                            continue;
                        } else {
                            // Once AnimationConfig.running is off, the thread ends, and only a new
                            // surfaceCreated starts another.
                            isRun = false;
                        }
                    } catch (Exception e) {
                        // Exceptions, including an interrupted sleep, are printed and the loop
                        // goes on.
                        e.printStackTrace();
                    }
                }

            };
        };
        mDrawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field first makes the loop's mDrawThread == this check fail, and join then
        // waits for the current frame to finish, so the thread is gone before the surface is
        // released.
        Thread drawThread = mDrawThread;
        mDrawThread = null;
        if (drawThread != null) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag when the wait is interrupted.
                Thread.currentThread().interrupt();
            }
        }
        for (int i = 0; i < mExecutedBox.length; i++) {
            mExecutedBox[i] = false;
        }
    }

    /**类说明：每一个不同图形的坐标和速度*/
    public class FallingItem {
        /**
         * x and y give the bitmap's top-left corner in pixels; speed is the number of pixels added
         * to y each frame.
         */
        public int x;
        public int y;
        public int speed;

        public FallingItem(int x, int y, int speed) {
            this.x = x;
            this.y = y;
            this.speed = speed;
        }
    }
}
