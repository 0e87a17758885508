package cn.com.prinofen.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Thumbnails are cached by path through soft references, so the collector may clear them under
 * memory pressure.
 */
public class ThumbnailLoader {

	public static HashMap<String, SoftReference<Bitmap>> thumbnailCache = new HashMap<String, SoftReference<Bitmap>>();
	public static ArrayList<String> pendingUrls = new ArrayList<String>();

	/*
	 * handler传递 url 信息，将缓存中对应的图片设置到对应的imageview上
	 * */
	private static Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView iv = (ImageView) msg.obj;
			Bundle bl = msg.getData(); String url = bl.getString("URL");
			SoftReference<Bitmap> sr = thumbnailCache.get(url);

			// The bitmap may have been collected after caching. sr.get() is then null and the view
			// is cleared.
			iv.setImageBitmap(sr.get());
		}
	};
	
	public static boolean loadThumbnail(View view,String photoUrl){
		return loadThumbnail(view,photoUrl,false);
	}

	/**
	 * 返回是否成功取得图片。
	 * */
	public static boolean loadThumbnail(View view,String photoUrl,boolean isRoundCorner){
		// photoUrl must be a local video path. false is returned only when no micro thumbnail
		// could be made.
		String cacheKey = isRoundCorner ? photoUrl + "\u0000round" : photoUrl;
		SoftReference<Bitmap> sr = thumbnailCache.get(cacheKey);

		if(sr == null || sr.get()==null){
			Bitmap bmapThumb =  ThumbnailUtils.createVideoThumbnail(photoUrl,
					MediaStore.Images.Thumbnails.MICRO_KIND);
			
			if( bmapThumb == null )
				return false;
			
			// The rounded version is cached under its own key, apart from the plain version.
			if(isRoundCorner){
				bmapThumb = ThumbnailLoader.roundCorners( bmapThumb );
			}
			
			sr = new SoftReference<Bitmap>(bmapThumb);
			thumbnailCache.put(cacheKey, sr);
		}
		// Views that are not ImageViews still return true, but nothing is displayed.
		if( view instanceof ImageView)
			sendToHandler(view, cacheKey);

		return true;
	}
	
	/*
	 * 发送 handler 消息
	 * */
	private static void sendToHandler(View view, String photoUrl) {
		Message msg = new Message();
		msg.obj = view;
		Bundle bl = new Bundle();
		bl.putString("URL", photoUrl);
		msg.setData(bl);
		imageHandler.sendMessage(msg);
	}
	
	/**
	 * 图片四个角弧形化
	 */
	
	public static Bitmap roundCorners(Bitmap bitmap){
		int h=bitmap.getHeight();
		int w=bitmap.getWidth();
		
		Bitmap output=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(output);
		
		final Paint paint=new Paint();
		final Rect rect=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		final RectF rectF=new RectF(rect);
		float roundPx;
		
		// The radius is 3 px when both sides are under 75, otherwise 15 px.
		if(h < 75 && w < 75){
			roundPx=3;
		}else{
			roundPx=15;
		}
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only inside the rounded rectangle, which cuts off the
		// corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		// The input bitmap is recycled, so callers must not use it afterward.
		bitmap.recycle();
		return output;
	}
}
