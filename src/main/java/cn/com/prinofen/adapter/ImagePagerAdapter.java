/*
 * Pages through a list of selected images in a ViewPager, with one PhotoView on each page.
 * createPage inflates a page, tags it with its PhotoView, and starts an ImageLoadTask. That task
 * decodes the bean's big-image path off the main thread through decodeScaledBitmap and sets the
 * result on the UI thread. destroyItem removes the page and recycles its bitmap. resetPhotoViews
 * walks the pager's current children through the same tag.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.prinofen.R;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.model.SelectImageBean;
import cn.com.prinofen.view.photoView.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public     class ImagePagerAdapter extends PagerAdapter {

    /**
     * Backing list read by getCount and createPage; the adapter keeps the caller's reference
     * rather than a copy.
     */
    private final List<SelectImageBean> images; 
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Pager whose current children resetPhotoViews visits; each child carries its PhotoView as its
     * tag.
     */
    private ViewPager viewPager;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	
    	return createPage(container, position);
    }
    
    public ImagePagerAdapter(Context ctx,  List<SelectImageBean> images,ViewPager vp) {
        this.context = ctx;
        this.images = images;
        inflater = LayoutInflater.from(context);
        this.viewPager=vp;
    }

    @Override
    public int getCount() {
        return images.size();
    } 
    
    public void resetPhotoViews()
    {
    	// Posting with zero delay to the main looper runs the loop on the UI thread after work
    	// already queued, so this method can be called from any thread.
    	Handler handler=new Handler(Looper.getMainLooper());  
    	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<viewPager.getChildCount();i++)
		    	{
					
		    		if(viewPager.getChildAt(i)==null)
		    			continue;
		    		// The tag is the PhotoView stored by createPage.
		    		PhotoView photoView = (PhotoView) viewPager.getChildAt(i).getTag();
		    		photoView.resetUpdata();
		    	}
			}
    	},0);
    }
    
    public View createPage(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.activity_preview_image_item, null);
        PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.pv_item);
        // Decoding starts at once; the page is returned with an empty PhotoView and filled when
        // the task finishes.
        new ImageLoadTask(imageView).execute(images.get(position).getBigImagePath());
        imageLayout.setTag(imageView);
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        try
        {
        
        // Recycles the page's bitmap once it is removed; if no BitmapDrawable is set yet, for
        // example when the task has not finished, the exception is caught and only printed.
        BitmapDrawable bd = (BitmapDrawable) ((PhotoView)(((View) object).findViewById(R.id.pv_item))).getDrawable();
        Bitmap oldBitmap=bd.getBitmap();
        oldBitmap.recycle();
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself, so an identity comparison is
        // enough.
        return view == object;
    }

    /**
	 * Decodes the file scaled down to screen size and rotated by its EXIF orientation.
	 * @param file image file
	 * @return the bitmap, or null if it could not be decoded
	 */
	private  Bitmap decodeScaledBitmap(File file) {
		Bitmap scaledBitmap = null;
		try {

			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass reads only the dimensions into o, without allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream boundsIn = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(boundsIn, null, o);
			} finally {
				boundsIn.close();
			}
			final int width = o.outWidth;
			final int height = o.outHeight;
			BitmapFactory.Options scaleOpts = new BitmapFactory.Options();

			// The requested size uses integer division of the sides: a 3000x4000 portrait asks for
			// 540 by 540*(4000/3000)=540*1=540, and a 4000x3000 landscape asks for 960*1 by 960.
			if (height >= width) {// 尺寸缩放
				scaleOpts.inSampleSize = ImageUtil.calculateInSampleSize(o, 540, 540 * (height / width));
			} else {
				scaleOpts.inSampleSize = ImageUtil.calculateInSampleSize(o, 960 * (width / height), 960);
			}
			ExifInterface eif = new ExifInterface(file.getAbsolutePath());  
			int orientation = eif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			int rotate = 0;
			
			// Only the three rotation tags map to an angle; any other orientation leaves rotate at
			// 0.
			switch(orientation)
			{			
			
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;				
			
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
				
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
				
			}
			
			FileInputStream imageIn = new FileInputStream(file);
			try {
				// A fresh stream decodes at the sample size, and scaleOpts.outWidth and outHeight
				// receive the decoded size used for the rotation below.
				scaledBitmap = BitmapFactory.decodeStream(imageIn, null, scaleOpts);
			} finally {
				imageIn.close();
			}
			if(rotate>0)
			{
			    Matrix matrix = new Matrix();  
			    matrix.setRotate(rotate);
			    // The source is recycled only when a new rotated bitmap was produced.
			    Bitmap rotateBitmap =Bitmap.createBitmap(scaledBitmap, 0, 0, scaleOpts.outWidth,scaleOpts.outHeight, matrix, true);
			    if(rotateBitmap!=null)
			    {
			    	scaledBitmap.recycle();
			    	scaledBitmap=rotateBitmap;
			    }
			}
		} catch (Exception e) {
			// Any I/O or decode exception yields null, which ImageLoadTask passes straight to
			// setImageBitmap.
			scaledBitmap = null;
		} 
		return scaledBitmap;
	}
	
	
	/**
	 * doInBackground decodes the single path parameter, and onPostExecute sets the result on the
	 * UI thread.
	 */
	private class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
        private ImageView imageView;

        public ImageLoadTask(ImageView img) {
            imageView = img;
        }

        protected Bitmap decodeImage(String... params) {
            File file = new File(params[0]);
            return decodeScaledBitmap(file);
            
        }

        protected void showBitmap(Bitmap bitmap) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }
    }


  
}
