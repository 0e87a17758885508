/*
 * Wraps a TouchImageView that fills a black frame and forwards requests for images, type, rotation
 * and zoom to it. Zoom steps use fixed factors, 1.05 to enlarge and 0.95 to shrink. The context
 * passed in must be an Activity, because init casts it before building the inner view.
 */
package cn.com.prinofen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 图片缩放ImageWrapView
 */
public class PictureZoomView extends FrameLayout{
    public TouchImageView touchView;
    public static int offSet = 50;
    int statusBarHeight = 0;
    int titleBarHeight = 0;
    private int contenttop;
    public PictureZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public PictureZoomView(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context){
    	setBackgroundColor(Color.BLACK);
    	// Any other context, such as an application context, makes this cast throw
    	// ClassCastException.
    	this.touchView = new TouchImageView((Activity)context);
    	// The MATRIX scale type makes the image view draw through its image matrix instead of a
    	// fixed fit.
    	touchView.setScaleType(ImageView.ScaleType.MATRIX);
    	touchView.setClickable(true);
    	// Fill-parent size with centre gravity makes the image view cover the whole frame.
    	LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	layoutParams.gravity = Gravity.CENTER;
    	addView(touchView, layoutParams);
    }
	public void setRotate(){
		touchView.resetRotate();
	}
	public void setScaleBig(){
		touchView.Zoom(1.05F);
	}
	public void setScaleSmall(){
		touchView.Zoom(0.95F);
	}
	
	public void setImageResource(int resId){
		touchView.setImageResource(resId);
	}
	public void setType(int type){
		touchView.setType(type);
	}
	public void setOriginalDraw(){
		touchView.setOriginalDraw();
	}
	
	public void setImageURI(Uri uri) {
		touchView.setImageURI(uri);
		}
	public void setImageBitmap(Bitmap bm) {
		touchView.setImageBitmap(bm);
	}
	public void setImageDrawable(BitmapDrawable bDraw){
		touchView.setImageDrawable(bDraw);
	}
	/** 获取当前屏幕截图，包含状态栏 */     
	@SuppressWarnings("unused")
    private Bitmap takeScreenShot(Activity activity) {     
		/** View是你需要截图的View */     
		View view = activity.getWindow().getDecorView();  
		view.setDrawingCacheEnabled(true);     
		view.buildDrawingCache();     
		return view.getDrawingCache();
	} 
	/** 获取状态栏高度和标题栏高度 */     
    private void getBarHeight(Activity activity){     
      // 获取状态栏高度     
      Rect frame = new Rect();     
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);     
      statusBarHeight = frame.top;
      // 获取标题栏高度     
     contenttop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();     
      titleBarHeight = contenttop - statusBarHeight;     
    }     
}
