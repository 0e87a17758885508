/*
 * An ImageView that shows the bitmap for a ConnectResource, fetched through a pluggable
 * ImageHandler, and falls back to a default drawable when no bitmap comes back. setImageHandler
 * must be called before a non-null resource is shown, because both display paths call mHandler
 * directly.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.prinofen.connect.uni.model.ConnectResource;

/**
 * 联信自定义View 以 AsyncImageView 的形式显示 ConnectResource 对象
 * */
public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 控件图片
	 * 
	 */

	public void displayConnectResource() {

		// With no resource, or with no bitmap from getBitmap, the default drawable is shown; if
		// none was ever set, the image is cleared.
		if (mResource != null) {
			Bitmap bitmap = mHandler.getBitmap(mResource);
			if (bitmap != null)
				this.setImageBitmap(bitmap);
			else
				setImageDrawable(mDefaultDrawable);
		} else {
			setImageDrawable(mDefaultDrawable);
		}
	}

	public void displayConnectResource(ConnectResource resource) {
		mResource = resource;
		displayConnectResource();

	}

	/**
	 * 控件资源对象
	 */
	public ConnectResource getConnectResource() {
		return mResource;
	}

	/**
	 * 控件资源对象
	 */

	public void setConnectResource(ConnectResource resource) {
		mResource = resource;
		// Unlike displayConnectResource, a null resource leaves the current image as it is, and
		// the bitmap comes from requestBitmap instead of getBitmap.
		if (mResource != null) {
			Bitmap bitmap = mHandler.requestBitmap(resource);
			if (bitmap == null) {
				this.setImageDrawable(mDefaultDrawable);
			} else {
				this.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 默认Drawable
	 */
	public void setDefaultImageDrawable(Drawable defaultDrawable) {
		this.mDefaultDrawable = defaultDrawable;
	}

	/**
	 * 图片处理器
	 */
	public void setImageHandler(ImageHandler handler) {
		this.mHandler = handler;
	}

	ConnectResource mResource;
	ImageHandler mHandler;
	Drawable mDefaultDrawable;

}
