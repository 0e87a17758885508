/*
 * Stacks a zoomable image view under a border view that marks the crop frame. Both views fill the
 * layout and get the same padding, so the frame and the image area agree. An image set by path
 * before the layout has a size is remembered and decoded in onGlobalLayout once width and height
 * are positive. Decoding first reads only the image bounds, then picks a power-of-two sample size
 * relative to the padded area. clip hands the work to the zoom view.
 */
package cn.com.beldatro.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class CropImageLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

	private CropZoomImageView		mZoomImageView;
	private CropImageBorderView    mClipImageView;
	
    private int mHorizontalPadding = 26;
    /**
     * Starts equal to the horizontal default in dp; the constructor converts both values to
     * pixels.
     */
    private int mVerticalPadding = mHorizontalPadding;
    
    private String mZoomImagePath;
	
	public CropImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        mZoomImageView = new CropZoomImageView(context);
        mClipImageView = new CropImageBorderView(context);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(  LayoutParams.MATCH_PARENT,
        															  LayoutParams.MATCH_PARENT);
        // The border view is added second so it draws over the image.
        this.addView(mZoomImageView, layoutParams);
        this.addView(mClipImageView, layoutParams);

        // 26 dp becomes 26 times the display density in pixels, for example 78 at density 3,
        // truncated by the int cast.
        mHorizontalPadding = (int) TypedValue.applyDimension(   TypedValue.COMPLEX_UNIT_DIP, 
        														mHorizontalPadding, 
        														this.getResources().getDisplayMetrics());
        mVerticalPadding = (int) TypedValue.applyDimension(   TypedValue.COMPLEX_UNIT_DIP, 
        													  mVerticalPadding, 
        													  this.getResources().getDisplayMetrics());

        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mZoomImageView.setVerticalPadding(mVerticalPadding);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setVerticalPadding(mVerticalPadding);
	}

	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed in onGlobalLayout after the first pass that gives a
        // non-zero size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
	
	public void setHorizontalPadding(int unit, int padding) {
	    // unit is a TypedValue unit constant; the value is converted to pixels before both child
	    // views receive it, and later decodes use the stored value.
	    padding = (int) TypedValue.applyDimension(unit, padding, this.getResources().getDisplayMetrics());
	    mHorizontalPadding = padding;
	    mZoomImageView.setHorizontalPadding(padding);
	    mClipImageView.setHorizontalPadding(padding);
	}

	public void setVerticalPadding(int unit, int padding) {
	    padding = (int) TypedValue.applyDimension(unit, padding, this.getResources().getDisplayMetrics());
	    mVerticalPadding = padding;
	    mZoomImageView.setVerticalPadding(padding);
	    mClipImageView.setVerticalPadding(padding);
	}

    public void setZoomImage(Bitmap bmp) {
         // Clears any pending path, so a later layout pass does not replace this bitmap.
         mZoomImagePath = null;
         mZoomImageView.setImageBitmap(bmp);
    }
    
    public void setZoomImage(String imagePath) {
    	// Before the first layout, width or height is 0 and the padded area has no meaning, so the
    	// path is kept until onGlobalLayout.
    	if(this.getWidth() > 0 && this.getHeight() > 0) {
    		mZoomImageView.setImageBitmap(getBitmap(imagePath));
    	}
    	else {
    		//may be the view is not finished layout..
    		mZoomImagePath = imagePath;
    	}
    }
    
    public void setZoomImage(Uri imageUri) {
    	String filePath = imageUri.toString();
    	filePath = Uri.decode(filePath.replace("file".equals(imageUri.getScheme()) ? "file://" : "", ""));
    	setZoomImage(filePath);
    }
    
    private Bitmap getBitmap(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// 这里需要做图片缩放，否则图片过大，对内存浪费严重
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		int screenWidth = this.getWidth() - 2 * mHorizontalPadding;
		int screenHeight = this.getHeight() - 2 * mVerticalPadding;
		int scale = 1;
		// Doubles scale while the image is still larger than the padded area in both dimensions.
		// For a 4000x3000 image against 1000x1000, scale 2 gives 2000x1500 and goes on, and at
		// scale 4 the width is 1000, which is not larger, so inSampleSize is 4.
		while (true) {
			if (imageWidth / scale > screenWidth
					&& imageHeight / scale > screenHeight) {
				scale *= 2;
				continue;
			} else {
				break;
			}
		}
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 裁切图片
     */
    public Bitmap clip() {
         return mZoomImageView.clip();
    }

	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		int width = this.getWidth();
		int height = this.getHeight();
		// Until the layout has a non-zero size, the listener stays registered and waits for the
		// next pass.
		if(  width > 0 && height > 0) {
			this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			if(!TextUtils.isEmpty(mZoomImagePath)) {
				mZoomImageView.setImageBitmap(getBitmap(mZoomImagePath));
				// Cleared so the stored path is decoded only once.
				mZoomImagePath = null;
			}
		}
	}
}
