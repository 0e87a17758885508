/*
 * Binds image attachments to grid cells of one, two or three columns, sizing each cell from the
 * screen width and dimension resources. getView gives multi-column cells a fixed shape before
 * loading. Single-column cells are sized only after the load completes, from the decoded bitmap's
 * shape. Loads go through the shared ImageFetcher with options owned by this adapter, whose
 * preprocessor may cut a tall single-column image down to its top part before it is cached. Screen
 * size is read once in the constructor, and every width sum below depends on it and on numOfCol.
 */
package com.obvalin.beside.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BroadcastImageAdapter extends BaseAdapter {

	private List<Attachment> atts = null;
	private Context context = null;
	private ImageFetcher fetcher= null;
	/**
	 * Screen size in pixels; stays 0 when the context is not an Activity, because the metrics are
	 * read only in that case.
	 */
	private int winWidth;
	private int winHeight;
	/**
	 * Column count of the grid; it decides cell width, which thumbnail is chosen and which cells
	 * are resized.
	 */
	private int numOfCol;
	private final int BITMAP_CROP_MAX_WIDTH = 1500;
	private final int BITMAP_CROP_MAX_HEIGHT = 1500;
	private String tag = "BroadcastImageAdapter";
	/** This adapter's own load options, whose preprocessor works with this adapter's column count. */
	private DisplayImageOptions myOptions = null;
	public BroadcastImageAdapter(Context context , List<Attachment> atts , int numOfCol) {
		this.atts = atts;
		this.context = context;
		this.numOfCol = numOfCol;
		if(context instanceof Activity){
			DisplayMetrics dm = new DisplayMetrics();  
	        WindowManager wm  = ((Activity)context).getWindowManager();  
	        wm.getDefaultDisplay().getMetrics(dm); 
	        winWidth = dm.widthPixels; 
	        winHeight = dm.heightPixels;
		}
		fetcher=ImageFetcher.getFetcherInstance(context);
		// Each load of this adapter passes these options, so the preprocessor below runs on each
		// decoded bitmap with this adapter's column count before it is cached and shown; the
		// fetcher's shared defaults stay as they are. RGB_565 uses 2 bytes per pixel instead of 4.
		myOptions = new DisplayImageOptions
				.Builder()
				.showStubImage(R.drawable.beside_send_image_default_icon)
				.showImageForEmptyUri(R.drawable.beside_send_image_default_icon)
				.showImageOnFail(R.drawable.beside_send_image_default_icon)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.preProcessor(new BitmapProcessor() {
					
					@Override
					public Bitmap process(Bitmap bitmap) {
						int[] size = getImageSize(bitmap);
						int viewHeight = 0;
						int ret_cropHeight = 0;   //裁剪图片的期望高度
						Bitmap procedBitmap = bitmap;
						// The condition reduces to numOfCol == 1 with width no greater than
						// height, that is, a single upright or square image. Here the cell height
						// is the max-height dimen, and the crop height is the image height once
						// scaled to fit the width limits. For example, 600x1200 with max height
						// 400, column width 300 and min width 250 gives a scaled width of 200,
						// below the minimum, so ret_cropHeight = 1200*250/600 = 500.
						if(numOfCol == 1 && (numOfCol != 1 ||
								size[0] <= size[1])){ //单列 竖式图片
							viewHeight = context.getResources().getDimensionPixelSize(R.dimen.beside_broadcast_single_attachment_max_height);
							int mViewWidth = (size[0] * viewHeight) / size[1];
							int viewWidth = imageViewWidth(winWidth, R.dimen.beside_broadcast_gridview_margin
									, R.dimen.beside_broadcast_gridview_spac);
							int min_view_width = context.getResources().getDimensionPixelSize(R.dimen.beside_broadcast_single_attachment_min_width);
							if(mViewWidth > viewWidth){
								ret_cropHeight = (size[1] * viewWidth) / size[0];
							}else if(mViewWidth < min_view_width){
								// Too narrow at max height, so use the height at the minimum
								// width. A width within range leaves ret_cropHeight at 0, and no
								// crop happens.
								ret_cropHeight = (size[1] * min_view_width) / size[0];
							}
						}else{	//其他情况
							// Other layouts only compute a cell height and leave ret_cropHeight at
							// 0, so the check below compares 0 with that height.
							int viewWidth = imageViewWidth(winWidth, R.dimen.beside_broadcast_gridview_margin
									, R.dimen.beside_broadcast_gridview_spac);
							viewHeight = getImageViewHeight(viewWidth, size);
						}
						// Crop when the image, at its chosen width, would be taller than the cell.
						// The kept region has full width and a height scaled by
						// viewHeight/ret_cropHeight: in the example above, 1200*400/500 = 960, so
						// the top 600x960 is kept.
						if(ret_cropHeight > viewHeight){
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// BitmapRegionDecoder reads encoded bytes, so the decoded bitmap is
							// first re-encoded as PNG.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							byte[] bArray = baos.toByteArray();
							
							procedBitmap = cropBitmap(bArray, size , new int[]{size[0] , size[1] * viewHeight / ret_cropHeight});
						}
						return procedBitmap;
					}
				}).cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {

		return atts.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the attachment.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.beside_broadcast_image_attachment_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.beside_broadcast_attachment_thumb_id);
			holder.gif_image_logo = (ImageView)convertView.findViewById(R.id.beside_broadcast_attachment_type_gif_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Multi-column cells get their fixed size before the load, with no bitmap. Single-column
		// cells wait for onLoadingComplete, because their size needs the bitmap's shape.
		if(numOfCol != 1){
			updateView(holder.image, null,false);
		}
		downloadImage(holder.image, position);
		// Type 4 shows the GIF badge. Both branches set visibility because the row may be recycled
		// from another position.
		if (atts.get(position).type == 4) {
			holder.gif_image_logo.setVisibility(View.VISIBLE);
		} else {
			holder.gif_image_logo.setVisibility(View.GONE);
		}
		holder.image.setTag(atts.get(position));
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The manager receives a fresh ArrayList holding the adapter's attachments, plus
				// the tapped position.
				ArrayList<Attachment> atts_p = new ArrayList<Attachment>();
				atts_p.addAll(atts);
				AttarchmentManager.attachmentViewClick(context, position, atts_p,false,false,11);
			}
		});
		return convertView;
	}

	class Holder {
		ImageView image;
		ImageView gif_image_logo;
		
	}
	
	/**
	 * Loads the local file, or else the thumbnail that fits the column count, into the view.
	 */
	private void downloadImage(final ImageView image , final int position){
		final Attachment att = atts.get(position);
		// A non-empty local path wins and is wrapped in the loader's file scheme.
		String imageurl = (TextUtils.isEmpty(att.localAttachmentUri) ? null : ImageDownloader.Scheme.FILE.wrap(att.localAttachmentUri));
		if(TextUtils.isEmpty(imageurl)){
			// Three-column grids prefer the small thumbnail and others the medium one; each falls
			// back to the other when empty.
			imageurl = (numOfCol == 3 
					? (!TextUtils.isEmpty(att.thumburi_s) ? att.thumburi_s : att.thumburi_m)
					: (!TextUtils.isEmpty(att.thumburi_m) ? att.thumburi_m : att.thumburi_s));
		}
		// myOptions brings the crop preprocessor. On completion, updateView resizes the cell,
		// which only takes effect for one column.
		fetcher.loadImage(imageurl, image, myOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					final Bitmap loadedImage) {
				
				updateView(view, loadedImage,true);
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}
	
	/**
	 * Picks a cell height from the image's shape using truncated integer ratios. A wide image with
	 * a ratio of 5 or more (1000x190 gives 5) gets the min height; 900x200 gives 4 and is scaled.
	 * A tall image whose ratio beats the screen's gets the max height: on a 1080x1920 screen that
	 * ratio is 1, so 400x900 (ratio 2) qualifies while 600x1000 (ratio 1) is scaled.
	 */
	private int getImageViewHeight(int viewWidth , int[] size){
		int viewHeight = 0;
		int imageWidth = size[0];
		int imageHeight = size[1];
		if (imageWidth > imageHeight) { // 横着的图片
			if(imageWidth / imageHeight > 4){ //扁扁的图片
				viewHeight = context.getResources().getDimensionPixelSize(R.dimen.beside_broadcast_single_attachment_min_height);
			}else{
				viewHeight = imageViewHeight(imageWidth, imageHeight, viewWidth);
			}
		} else if (imageWidth < imageHeight) { // 竖着的图片
			if(imageHeight / imageWidth > winHeight / winWidth){ //超出屏幕比例
				viewHeight = context.getResources().getDimensionPixelSize(R.dimen.beside_broadcast_single_attachment_max_height);
			}else{
				viewHeight = imageViewHeight(imageWidth, imageHeight, viewWidth);
			}
			
		}else { //等比例图片
			viewHeight = imageViewHeight(imageWidth, imageHeight, viewWidth);
		}
		return viewHeight;
	}
	
	
	/**
	 * Scales the image height to viewWidth, then clamps it between the min and max height dimens;
	 * 800x600 at width 300 gives 225 before clamping.
	 */
	private int imageViewHeight(int width , int height , int viewWidth){
		int viewHeight = height * viewWidth / width;
		int max_view_height = context.getResources().getDimensionPixelSize(R.dimen.beside_broadcast_single_attachment_max_height);
		int min_view_height = context.getResources().getDimensionPixelSize(R.dimen.beside_broadcast_single_attachment_min_height);
		viewHeight = (viewHeight > max_view_height ? max_view_height 
				: (viewHeight < min_view_height ? min_view_height : viewHeight));
		return viewHeight;
	}
	
	/**
	 * Removes two outer margins and numOfCol - 1 gaps from the screen width, then shares the rest
	 * among the columns. With 1080 px, margin 30 and gap 10 in three columns, this gives (1080 -
	 * 60 - 20) / 3 = 333.
	 */
	private int imageViewWidth(int winWidth , int margin_id , int space_id){
		int viewWidth = 0;
		int margin = context.getResources().getDimensionPixelSize(margin_id);
		int space = context.getResources().getDimensionPixelSize(space_id);
		viewWidth = (winWidth - 2 * margin - (numOfCol - 1) * space) / numOfCol;
		return viewWidth;
	}
	
	private int[] getImageSize(Bitmap bitmap) {
		int size[] = { bitmap.getWidth(), bitmap.getHeight() };
		return size;
	}
	
	/**
	 * Decodes the rectangle from (0,0) to lwh out of the encoded bytes, so the top-left part is
	 * kept. On IOException the trace is printed and null is returned.
	 */
	@SuppressLint("NewApi")
	private Bitmap cropBitmap(byte[] imageByte , int[] size , int[] lwh){
		Bitmap bitmap = null;
		
		try {
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(imageByte, 0, imageByte.length , true);
			bitmap = decoder.decodeRegion(new Rect(0, 0 , lwh[0] , lwh[1]), null);
			decoder.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Acts only for single-column grids or when updateViewFlag is false. A load completion in a
	 * multi-column grid therefore keeps the size set in getView.
	 */
	private void updateView(View view, Bitmap bitmap,boolean updateViewFlag) {
		if ((numOfCol == 1) || !updateViewFlag) {
			int viewWidth = imageViewWidth(winWidth, R.dimen.beside_broadcast_gridview_margin
					, R.dimen.beside_broadcast_gridview_spac);
			int viewHeight =0;
			switch (numOfCol) {
			case 2:
				// Two columns use a 4:3 cell. The division comes first and truncates, so width 333
				// gives 83 * 3 = 249.
				viewHeight = viewWidth / 4 * 3;
				view.setBackgroundColor(Color.parseColor("#f0f2f4"));
				break;
			case 3:
				viewHeight = viewWidth;
				view.setBackgroundColor(Color.parseColor("#f0f2f4"));
				break;
			case 1:
				// This case reads the bitmap and needs a non-null one; getView passes null only
				// when numOfCol is not 1.
				int size[] = getImageSize(bitmap);
				if(size[0] < size[1]){
					viewHeight = context.getResources().getDimensionPixelSize(R.dimen.beside_broadcast_single_attachment_max_height);
					int mViewWidth = (size[0] * viewHeight) / size[1];
					viewWidth = imageViewWidth(winWidth, R.dimen.beside_broadcast_gridview_margin
							, R.dimen.beside_broadcast_gridview_spac);
					int min_view_width = context.getResources().getDimensionPixelSize(R.dimen.beside_broadcast_single_attachment_min_width);
					// The width scaled to the max height is clamped between the min width and the
					// column width.
					viewWidth = (mViewWidth > viewWidth ? viewWidth : (mViewWidth < min_view_width ? min_view_width : mViewWidth));
					break;
				}
				viewHeight = getImageViewHeight(viewWidth, size);
				break;
			default:
				break;
			}
			FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
			int gravity = Gravity.CENTER;
			// numOfCol == 1 is tested before the bitmap is read, so a null bitmap in a
			// multi-column grid is not dereferenced. Single-column upright images align left and
			// all others centre.
			if((numOfCol == 1 && bitmap == null) || (numOfCol == 1 && bitmap.getWidth() <= bitmap.getHeight())){
				gravity = Gravity.LEFT;
			}
			viewParams.gravity = gravity;
			view.setLayoutParams(viewParams);
		}
	}
	
	
}
