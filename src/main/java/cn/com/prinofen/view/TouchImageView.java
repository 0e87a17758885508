/*
 * Shows one bitmap drawn through a Matrix and lets the user drag it with one finger and pinch-zoom
 * it with two. Outside callers can also zoom about the image centre, undo the recorded pinch
 * factor, and snap the rotation to the nearest right angle. Each setImage* call decodes or stores
 * the bitmap, then initLocation resets matrix to a starting position chosen by type. onTouchEvent
 * builds each candidate transform in matrix1 from savedMatrix, the snapshot taken when the gesture
 * starts, and copies it into matrix only when matrixCheck finds the image is not wholly past a
 * boundary margin. getcenterPoint fills centerPoint with the image centre, which Zoom,
 * setOriginalDraw and resetRotate use as their pivot.
 */
package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.NetworkUtil;

/**
 * 可触摸的ImageView封装类，支持拖动、缩放和旋转校正
 */
public class TouchImageView extends ImageView {

    /**
     * Bitmap drawn in onDraw. While it is null, onDraw draws nothing and matrixCheck reports out
     * of bounds, so gestures never change matrix.
     */
    Bitmap bitmap;

    /**
     * Transform used to draw the bitmap. Only initLocation and the public pivot methods change it
     * directly; gestures change it by copying in an accepted matrix1.
     */
    Matrix matrix = new Matrix();

    /**
     * Scratch transform in which each candidate position is built and tested by matrixCheck before
     * it is copied into matrix.
     */
    Matrix matrix1 = new Matrix();

    /**
     * Snapshot of matrix taken at ACTION_DOWN or ACTION_POINTER_DOWN. Moves and zooms are applied
     * to a copy of it, so each step is measured from the gesture start rather than added up event
     * by event.
     */
    Matrix savedMatrix = new Matrix();

    /**
     * First-finger position at ACTION_DOWN, the origin for drag offsets.
     */
    float x_down = 0;

    float y_down = 0;

    /** 屏幕宽度 */
    int widthScreen;

    /** 屏幕高度 */
    int heightScreen;

    /** 图片的宽度 */
    int bitmapWidth;

    /** 图片的高度 */
    int bitmapHeight;

    PointF start = new PointF();

    /**
     * Midpoint of the two fingers at ACTION_POINTER_DOWN, used as the pivot for pinch scaling.
     */
    PointF mid = new PointF();

    /**
     * Finger spacing at ACTION_POINTER_DOWN. The pinch scale is the current spacing divided by
     * this, e.g. 300 / 150 gives 2.
     */
    float oldDist = 1f;
    
    /**
     * Last accepted pinch factor relative to the gesture start, which setOriginalDraw divides back
     * out. Zero means no pinch has been accepted yet.
     */
    float multiple = 0;
    float oldRotation = 0;

    /**
     * Current gesture state, one of NONE, DRAG or ZOOM below.
     */
    int mode = 0;

    private static final int NONE = 0;

    private static final int DRAG = 1;

    private static final int ZOOM = 2;

    /**
     * Result of the most recent matrixCheck; true means the last candidate was rejected.
     */
    boolean matrixCheck = false;

    /**
     * True once the current gesture has moved the image far enough to count. While it is false,
     * touch events also go to ImageView's own handling, and setOriginalDraw is allowed to run.
     */
    boolean hasmove = false;
    
    /** 触碰视图，到达边界的时候，不能拖离 */
    private int boundary = 80;

    private final Context context;

    /** 父容器的底部 */
    private int pBottom;
    /** 作为中心点的临时变量 */
    private final float[] centerPoint = new float[2];

    /**
     * 图片类型，决定初始位置的计算方式（0、2 或其他）
     */
    public int type;

    /**
     * Set when a finger lifts and cleared on any finger down, so callers can tell that a gesture
     * has ended.
     */
    public boolean isUp = false;
    
    /**
     * Draw filter that turns on anti-aliasing and bitmap filtering, so scaled or rotated bitmaps
     * are drawn smoothed.
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


    /**
     * Needs an Activity to read the default display size. The size is cached here for placement
     * and boundary checks and is not refreshed afterwards.
     */
    public TouchImageView(Activity context) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthScreen = dm.widthPixels;
        heightScreen = dm.heightPixels;
        this.context = context;
    }

    @Override
    public void setImageResource(int resId) {
        // Width and height are recorded before initLocation runs; setImageURI and setImageBitmap
        // leave them for onDraw to fill in.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            initLocation();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        System.out.println("uri:" + uri);
        // The URI is first turned into a file path. If decoding fails, the bitmap becomes null and
        // no new placement is made.
        bitmap = BitmapFactory.decodeFile(getPicturePath(uri));
        if (bitmap != null) {
            initLocation();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            initLocation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Refreshes bitmapWidth and bitmapHeight on every draw, because the zoom-out limit in
        // onTouchEvent reads them, then draws the bitmap through matrix.
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            canvas.save();
            canvas.setDrawFilter(paintFlagsDrawFilter);
            canvas.drawBitmap(bitmap, matrix, null);
            canvas.restore();
            invalidate();
        }
    }

    /**
     * 设置图片类型，影响图片初始位置的计算
     * 
     * @param type
     */
    public void setType(int type) {
        // Only initLocation reads this, so it must be set before the image for it to affect
        // placement.
        this.type = type;
    }
    
    /** 设置拖动边界，只有小于屏幕宽度的一半时才生效
     * @param boundary
     */
    public void setBoundary(int boundary) {
        // Values of half the screen width or more are ignored, which keeps the previous boundary
        // (80 px by default).
        if (boundary < widthScreen / 2) {
            this.boundary = boundary;
        }
    }

    /**
     * Puts the freshly set bitmap at its starting position. Each call rebuilds matrix from
     * identity, so any earlier drag, zoom or rotation is discarded. Every branch scales about the
     * origin before translating.
     */
    private void initLocation() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = 0;
        
        matrix = null;
        matrix = new Matrix();

        // Type 0 centres the image on both axes and enlarges narrower images to half the screen
        // width. On a 540-px-wide screen, a 180x120 bitmap gets scale = 540/360 = 1.5, becomes
        // 270x180, and gets X = (540-270)/2 = 135.
        if (type == 0) {
            // 宽度不足屏幕时，缩放到屏幕宽度的一半
            if (w < widthScreen) {
                scale = (float) widthScreen / (w * 2);
                h = h * widthScreen / (w * 2);
                w = (int) (w * scale);
        }      
        float X = (widthScreen - w) / 2.0F;
            float Y = (heightScreen - h) / 2.0F;
        savedMatrix.set(matrix);
        matrix1.set(savedMatrix);
            if (scale != 0) {
        matrix1.postScale(scale, scale);
            }
            // Y is also raised by PictureZoomView.offSet.
            matrix1.postTranslate(X, Y - PictureZoomView.offSet);
        matrix.set(matrix1);
        }else if(type == 2){
            if (w < widthScreen) {
                scale = (float) widthScreen / w;
                h = h * widthScreen / w;
                w = widthScreen;
        } else {
                scale = 0;
        }
        float X = (widthScreen - w);
        float Y = (heightScreen - h) / 2.0F;
        savedMatrix.set(matrix);
        matrix1.set(savedMatrix);
            if (scale != 0) {
        matrix1.postScale(scale, scale);
            }
            matrix1.postTranslate(X, Y - PictureZoomView.offSet);
        matrix.set(matrix1);
        } else {
            if (w < widthScreen) {
                scale = (float) widthScreen / w;
                h = h * widthScreen / w;
                w = widthScreen;
            } else {
                scale = 0;
            }
            float X = (widthScreen - w);
            float Y = 0;
            // Y stays 0 only for images wider than the screen that are also taller than they are
            // wide; all other images are centred in the reduced height.
            if (w > widthScreen && w < h) {
                Y = 0;
            } else {
            Y = (heightScreen - NetworkUtil.dip2px(getContext(), 130.0F) - h) / 2.0F;
            }
            savedMatrix.set(matrix);
            matrix1.set(savedMatrix);
            if (scale != 0) {
                matrix1.postScale(scale, scale);
            }
            matrix1.postTranslate(X, Y);
            matrix.set(matrix1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Masking drops the pointer-index bits, so second-finger events match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                hasmove = false;
                isUp = false;
                View parent = (View) this.getParent();
                // The parent's bottom, captured at each touch-down, is the lower edge that
                // matrixCheck tests against.
                pBottom = parent.getBottom();
                mode = DRAG;
                x_down = event.getX();
                y_down = event.getY();
                savedMatrix.set(matrix);
                break;
            // Lifting either finger ends the gesture. A finger that stays down does nothing until
            // a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mode = NONE;
                isUp = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isUp = false;
                oldDist = spacing(event);
                hasmove = false;
                // A pinch starts only when the fingers are more than 10 px apart, which also keeps
                // the later division by oldDist away from tiny values.
                if (oldDist > 10f) {
                    mode = ZOOM;
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float[] values;
                // Any move in which both coordinates differ from the touch-down point counts as a
                // move. In DRAG mode, the branch below then replaces this with its own 4-px test.
                if(event.getX() != x_down && event.getY() != y_down){
                    hasmove = true;
                }
                if (mode == ZOOM) {
                    matrix1.set(savedMatrix);
                    float rotation = rotation(event) - oldRotation;
                    float newDist = spacing(event);
                    // Spacings of 15 px or less are ignored, so the ratio is not taken from nearly
                    // touching fingers.
                    if (newDist > 15f) {
                        float scale = newDist / oldDist;
                        values = new float[9];
                        matrix.getValues(values);
                        // Zoom-in stops once the current x scale passes 6. Zoom-out is allowed
                        // only while the drawn width or height is still at least 260 px, measured
                        // with bitmapWidth/Height, which onDraw refreshes.
                        if (scale > 1.0 && values[0] <= 6.0) {
                            matrix1.postScale(scale, scale, mid.x, mid.y);
                            matrixCheck = matrixCheck();
                            if (matrixCheck == false) {
                                multiple = scale;
                                matrix.set(matrix1);
                                invalidate();
                            }
                    }else if(scale < 1.0 && (values[0] * bitmapWidth >= 260 || values[4] * bitmapHeight >= 260)){
                          matrix1.set(savedMatrix);
                          matrix1.postScale(scale, scale, mid.x, mid.y);
                          matrixCheck = matrixCheck();
                          if (matrixCheck == false) {
                              multiple = scale;
                              matrix.set(matrix1);
                              invalidate();
                          }
                      }
                    }
            } else if (mode == DRAG) {
                float moveX = event.getX() - x_down;
                float moveY = event.getY() - y_down;
                // Squares are compared with 16, so a drag counts only past 4 px on either axis.
                // Smaller jitter leaves hasmove false, and the event goes on to ImageView's own
                // handling.
                if (moveX * moveX > 16 || moveY * moveY > 16) {
                        hasmove = true;
                    } else {
                        hasmove = false;
                }
                if (hasmove) {
                    // The offset from x_down and y_down is applied to savedMatrix, so the image
                    // follows the finger absolutely. A rejected step leaves the last accepted
                    // position in matrix.
                    matrix1.set(savedMatrix);
                    matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);
                        matrixCheck = matrixCheck();
                        if (matrixCheck == false) {
                        matrix.set(matrix1);
                        invalidate();
                        }
                    }
                }
                break;
            }
            // Until the image has moved, ImageView's own handling also sees the event and its
            // return value is used; once the image has moved, this view consumes the event.
            if (hasmove == false) {
                return super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            // 忽略无效的触点索引
        }
        return true;
    }

    /** 根据两条线段的起点，终点计算交点，结果存入centerPoint
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     * @param x4
     * @param y4
     */
    private void GetCrossPoint(float x1, float y1, float x2, float y2, float x3, float y3, float x4,
            float y4) {
        // Solves, in closed form, where the line through (x1,y1)-(x2,y2) crosses the line through
        // (x3,y3)-(x4,y4), and truncates each coordinate to an int before storing it.
        int x0, y0;
        x0 = (int) ((double) ((y1 - y3) * (x2 - x1) * (x4 - x3) + (y4 - y3) * x3 * (x2 - x1)
                - (y2 - y1) * x1 * (x4 - x3)) / ((x4 - x3) * (y1 - y2) - (x2 - x1) * (y3 - y4)));
        y0 = (int) ((double) ((x1 - x2) * y2 * (y4 - y3) + (x4 - x2) * (y4 - y3) * (y1 - y2)
                - (x3 - x4) * y4 * (y2 - y1)) / ((x1 - x2) * (y4 - y3) - (y2 - y1) * (x3 - x4)));
        centerPoint[0] = x0;
        centerPoint[1] = y0;
    }

    /**
     * 判断图片是否整个超出了边界，超出时返回true
     */
    private boolean matrixCheck() {
        // Starts as true, so a missing bitmap counts as out of bounds, which blocks every drag and
        // zoom.
        boolean b = true;
        if (bitmap != null) {
            b = false;
            float[] f = new float[9];
            matrix1.getValues(f);
            // 图片4个顶点的坐标
            float x1 = f[0] * 0 + f[1] * 0 + f[2];
            float y1 = f[3] * 0 + f[4] * 0 + f[5];
            float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
            float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];
            float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
            float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];
            float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight() + f[2];
            float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight() + f[5];
            // A candidate is rejected only when all four corners lie beyond the same edge margin;
            // a partly visible image is accepted. With boundary 80, corners whose x values all
            // fall between 10 and 70 fail the left test.
            if ((x1 < boundary) && (x2 < boundary) && (x3 < boundary) && (x4 < boundary)) {
                b = true;
            }
            if ((x1 > widthScreen - boundary) && (x2 > widthScreen - boundary)
                    && (x3 > widthScreen - boundary) && (x4 > widthScreen - boundary)) {
                b = true;
            }
            if ((y1 < boundary) && (y2 < boundary) && (y3 < boundary) && (y4 < boundary)) {
                b = true;
            }
            // The bottom limit comes from the parent's bottom at the last ACTION_DOWN, not from
            // the screen height.
            if ((y1 > pBottom - boundary) && (y2 > pBottom - boundary)
                    && (y3 > pBottom - boundary) && (y4 > pBottom - boundary)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 计算图片中心点的坐标，并返回图片的旋转角度
     */
	private double getcenterPoint() {
	    // Maps the four corners through matrix, then stores in centerPoint the crossing of the
	    // diagonals (top-left to bottom-right and top-right to bottom-left), which is the image
	    // centre.
	    double degress = 0;
	    if (bitmap == null) {
            return 0;
        }
        float[] f = new float[9];
        matrix.getValues(f);
        float x1 = f[0] * 0 + f[1] * 0 + f[2];
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
        float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];
        float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
        float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];
        float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight() + f[2];
        float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight() + f[5];
        GetCrossPoint(x1, y1, x4, y4, x2, y2, x3, y3);
        // Angle of the top edge from top-left to top-right, sorted by quadrant below into the
        // range -180 to 180. A 30-degree clockwise turn puts top-right lower on screen (y2 > y1,
        // x2 > x1), so no branch applies and the result stays 30.
        degress = Math.toDegrees(Math.atan2(Math.abs(y1 - y2), Math.abs(x1 - x2)));
        if (y2 >= y1 && x2 < x1) {
            degress = 180 - degress;
        }
        if (y2 < y1 && x2 <= x1) {
            degress = degress - 180;
        }
        if (y2 < y1 && x2 > x1) {
            degress = -degress;
        }
        return degress;
	}

    /**
     * Distance between the first two pointers. With fewer than two pointers, getX(1) throws
     * IllegalArgumentException, which the catch in onTouchEvent absorbs.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, in the range -180 to 180.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));

        double delta_y = (event.getY(0) - event.getY(1));

        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);

    }

    /**
     * 判断是否移动过图片，hasmove=true 表示移动了图片
     * 
     * @return boolean
     */
    public boolean getMove() {
            return hasmove;
    }

	/** 放大scale
     * @param scale
     */
    public void Zoom(float scale) {
	    // The pivot is the current image centre. The factor multiplies the existing transform and
	    // is not recorded in multiple, so setOriginalDraw does not undo it.
	    getcenterPoint();
	    matrix.postScale(scale, scale, centerPoint[0], centerPoint[1]);
	    this.postInvalidate();
	}

	/** 使图片恢复到初始的大小 */
	public void setOriginalDraw() {
        // Runs only if the last gesture did not move the image. Dividing by multiple undoes the
        // last accepted pinch factor about the image centre; for example, multiple 2 gives a
        // factor of 0.5. multiple is then reset to 1, so a second call scales by 1.
        if (!hasmove) {
            PrinofenLog.debug("testactivity", "setoriginalDraw ontouchImageview no move");
            getcenterPoint();
            if (multiple == 0) {
                multiple = 1f;
            }
            float scaleFactor = 1 / multiple;
            multiple = 1f;

            matrix.postScale(scaleFactor, scaleFactor, centerPoint[0], centerPoint[1]);
            this.postInvalidate();
        }
	}

    /** 将图片旋转到最接近的水平或竖直方向 */
    public void resetRotate() {
        // Chooses the smallest rotation that brings the top edge to a multiple of 90 degrees, then
        // rotates about the image centre. For example, 30 becomes -30, 60 becomes 30, 100 becomes
        // -10 and 170 becomes 10.
        double minRotation = getcenterPoint();
        if (minRotation != 0) {
            if (minRotation > 0) {
                if (0.0 < minRotation && minRotation <= 45.0) {
                    minRotation = -minRotation;
                }
                if (45.0 < minRotation && minRotation <= 90.0) {
                    minRotation = 90 - minRotation;
                }
                if (90.0 < minRotation && minRotation <= 135.0) {
                    minRotation = 90 - minRotation;
                }
                if (135.0 < minRotation && minRotation <= 180.0) {
                    minRotation = 180 - minRotation;
                }
            } else {
                if (-45.0 < minRotation && minRotation <= 0.0) {
                    minRotation = -minRotation;
                }
                if (-90.0 < minRotation && minRotation <= -45.0) {
                    minRotation = -90 - minRotation;
                }
                if (-135.0 < minRotation && minRotation <= -90.0) {
                    minRotation = -90 - minRotation;
                }
                if (-180.0 < minRotation && minRotation <= -135.0) {
                    minRotation = -180 - minRotation;
                }
            }
            matrix.postRotate((float) minRotation, centerPoint[0], centerPoint[1]);
            this.postInvalidate();
        }
    }

    private String getPicturePath(Uri uri) {
        String filePath = null;
        if (uri != null) {
            if (uri.toString().startsWith("file")) {
                // "file://" 开头的uri，去掉前缀即为文件路径
                filePath = uri.toString().substring(7);
            } else {
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null,
                        null);
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return filePath;
    }
}
