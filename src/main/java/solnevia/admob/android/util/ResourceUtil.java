/*
 * Loads images from the app's assets as drawables, bitmaps or nine-patch drawables, and returns
 * null instead of throwing when an asset can't be read. It also picks a density-specific
 * close-button image.
 */
package solnevia.admob.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

	public static  Drawable getDrawabldeFromAssets(Context context, String name){
	    AssetManager assets = context.getAssets();
	   
	    Drawable drawable = null;
	    
	    InputStream open;
		try {
			open = assets.open(name);
			// An IOException from opening or decoding is printed, and the method then returns
			// null.
			drawable = Drawable.createFromStream(open, null);
			open.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return drawable;
	  }
	
	public static Drawable getNinePatchDrawableFromAssets(Context context, String name){
		
		Bitmap bitmap = getBitmapFromAssets(context, name);
		if (bitmap == null) {
			return null;
		}
		
		byte[] ch = bitmap.getNinePatchChunk();
		// A bitmap without nine-patch chunk data can't be stretched as a nine-patch, so null is
		// returned rather than a plain drawable.
		if (ch == null) {
			return null;
		}
		
		NinePatch.isNinePatchChunk(ch);
		
		// The empty Rect gives the drawable zero padding.
		return new NinePatchDrawable(bitmap,ch,new Rect(),null);
	}
	
	public static Bitmap getBitmapFromAssets(Context context, String name){
		AssetManager assets = context.getResources().getAssets();
		Bitmap bitmap = null;
		try {
			InputStream is = assets.open(name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	public static void setCloseButtonBitmap(Context context, ImageView close){
		int dpi = DriveInfoFactory.getDensityDpi(context);
		// Densities above 240 use close_xh.png. For example, 320 picks close_xh.png, while 240 or
		// 160 pick close_lm.png.
		if(dpi>240){
			close.setImageBitmap(getBitmapFromAssets(context, "close_xh.png"));
		}else{
			close.setImageBitmap(getBitmapFromAssets(context, "close_lm.png"));
		}
	}
}
