/*
 * Shows up to three thumbnails from a linked chain of Photo objects in a centered horizontal row.
 * setPhoto stores the head of the chain, initData rebuilds the row from it, and the constructor
 * defers its work by posting an InitDataRunnable. Thumbnails already on disk are decoded at once;
 * missing ones are requested from the shared resource manager, and their ImageViews are kept by
 * thumbnail hash code. While the view is attached it observes the resource manager, and update
 * then passes a finished thumbnail to a LoadLocalImageRunnable for its ImageView.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.Photo;
import cn.com.prinofen.connect.uni.service.ConnectManager;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class FeedImageGridView extends LinearLayout implements
		Observer {
	private Context mContext;
	private Photo photo;
	/**
	 * Must be set before a thumbnail is tapped, because the click handler calls it directly.
	 */
	FeedImageClickListener mListener;
	private static final int DEFAUL_SHOW_IMAGE_COUNT = 3;
	/**
	 * Maps the hashCode of a requested thumbnail to the ImageView waiting for it. It is created on
	 * the first request and read in update.
	 */
	private HashMap requstingImageView;

	public FeedImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		post(new InitDataRunnable(this));
	}

	private View getCustomView() {
		ImageView imageView = (ImageView) LayoutInflater.from(mContext)
				.inflate(R.layout.uni_feed_detail_album_image, null);

		return imageView;
	}

	/**
	 * Clears the row, then walks the chain through getNextPhoto. Because of the post-increment in
	 * i++ < 3, only i values 0, 1 and 2 pass, so at most three photos are shown; a null chain
	 * leaves the row empty.
	 */
	final void initData() {
		int i = 0;
		this.removeAllViews();
		Photo photo = this.photo;
		while (photo != null && i++ < 3) {

			ImageView imageview = (ImageView) getCustomView();

			// 缩略图状态：0 未检查，1 本地不存在，2 本地已存在
			if (photo.getThumbnail().getState() == 0) {
				// The on-disk check runs only while the state is 0, so later rebuilds reuse the
				// cached state 1 or 2.
				if (ConnectManager.getInstance().getResourceManager().exists(photo.getThumbnail())) {
					photo.getThumbnail().setState((byte) 2);
				} else {
					photo.getThumbnail().setState((byte) 1);
				}
			}

			// If load throws URISyntaxException, the ImageView is not recorded, so update can
			// never fill it.
			if (photo.getThumbnail().getState() == 1) {
				imageview.setTag(photo);// 设置缩略图tag

				try {
					ConnectManager.getInstance().getResourceManager()
							.load(photo.getThumbnail());
					if (requstingImageView == null) {
						requstingImageView = new HashMap();
					}
					requstingImageView.put(
							photo.getThumbnail().hashCode(),
							imageview);

				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

			}

			// Decodes synchronously; a null bitmap leaves the ImageView empty.
			if (photo.getThumbnail().getState() == 2) {
				imageview.setTag(photo);

				try {
					Bitmap bitmap = ConnectManager.getInstance().getResourceManager()
							.loadBitmap(photo.getThumbnail());

					if (bitmap != null) {
						imageview.setImageBitmap(bitmap);
						invalidate();
					}

				} catch (ConnectException2 e) {
					e.printStackTrace();
				}

			}

			imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onFeedImageClick(v);
				}
			});

			// Each image gets its own default layout params.
			addView(imageview);
			photo = photo.getNextPhoto();
		}
	}

	/**
	 * Posts the work to the ImageView's message queue instead of running it inside update.
	 */
	private void setImageFromLocalData(ImageView imageView, Photo photo) {

		imageView.post(new LoadLocalImageRunnable(this, photo, imageView));
	}

	/**
	 * Registering on attach and removing on detach limits resource notifications to the time the
	 * view is on screen.
	 */
	@Override
	protected void onAttachedToWindow() {
		ConnectManager.getInstance().getResourceManager().addObserver(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ConnectManager.getInstance().getResourceManager().deleteObserver(this);
		super.onDetachedFromWindow();
	}

	public void setOnFeedImageClickListener(FeedImageClickListener l) {
		mListener = l;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

	/**
	 * Ignores data that is not a ConnectResource and any hash code this view did not request. For
	 * a match it sets the thumbnail's state to 2 (present locally), then loads the image into the
	 * recorded view.
	 */
	@Override
	public void update(Observable observable, Object data) {
		
		if (data instanceof ConnectResource) {
			ConnectResource connectResource = (ConnectResource) data;
			if (requstingImageView != null
					&& requstingImageView.containsKey(connectResource.hashCode())) {
				ImageView imageView = (ImageView) requstingImageView.get(connectResource
						.hashCode());
				Photo photo = (Photo) imageView.getTag();
				photo.getThumbnail().setState((byte) 2);
				if (photo != null) {
					setImageFromLocalData(imageView, photo);
				}

			}

		}

	}

}
