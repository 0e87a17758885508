/*
 * A full-screen popup that first shows a photo's preview drawable and then swaps in the full image
 * from the resource holder, downloading it first if it is not stored locally. Download callbacks
 * come in through DownloadCallback and are posted to the image or progress view so that their work
 * runs on the UI thread. The resource and the decoded bitmap are kept in fields so the dismiss
 * listener can release the resource and recycle the bitmap. The button passes the Photo to
 * DownloadImageActivity, and a tap anywhere on the content closes the window.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.uni.ActionLogger;
import cn.com.prinofen.connect.uni.DownloadImageActivity;
import cn.com.prinofen.connect.uni.util.ImageUtils;
import cn.com.prinofen.connect.uni.callback.DownloadCallback;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.DownloadStatus;
import cn.com.prinofen.connect.uni.model.Photo;
import cn.com.prinofen.connect.uni.service.ConnectManager;

import java.io.File;
import java.net.URISyntaxException;

public class ShowPopupWindow extends BasePopupWindow implements
		DownloadCallback {

	ProgressBar progressBar;
	Bitmap bitmap;
	Photo photo;
	ConnectResource resource;
	private ImageView imageView;
	private Button bigPicButton;
	/**
	 * Set by dismiss before the base dismissal runs; nothing in this class sets it back to false.
	 */
	boolean isDismiss = false;
	private static final int REQUEST_HEIGHT = 600;
	private static final int REQUEST_WIDTH = 800;

	public ShowPopupWindow(Context context) {
		super(context);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.uni_popwindowbg));
	}

	/**
	 * Changes and returns the image view's existing layout params instead of creating new ones, so
	 * the view must already have params from its layout.
	 */
	private android.view.ViewGroup.LayoutParams getParms(int height, int wigth) {
		android.view.ViewGroup.LayoutParams parms = imageView.getLayoutParams();
		parms.height = height;
		parms.width = wigth;
		return parms;
	}

	private File getResFile(ConnectResource resource) {
		return ConnectManager.getInstance().getResourceHolder()
				.getFile(resource.getLocalPath());
	}

	/**
	 * If the file is already local, the doubled preview size gives way to WRAP_CONTENT and the
	 * file is decoded at once. Otherwise a download starts with this window as its callback and
	 * the spinner is shown. A URISyntaxException from the download request is shown in a toast,
	 * and the preview stays.
	 */
	private void setImage(ConnectResource resource) {
		this.resource = resource;
		if (ConnectManager.getInstance().getResourceHolder()
				.isDownloaded(resource)) {
			imageView.setLayoutParams(getParms(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.invalidate();
			progressBar.setVisibility(View.GONE);
			setImage(getResFile(resource));
		} else {
			try{
				ConnectManager.getInstance().getResourceHolder()
						.download(resource, this);
				progressBar.setVisibility(View.VISIBLE);
			}catch (URISyntaxException e) {
				Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	private void setImage(ConnectResource resource, Drawable drawable) {
		imageView.setImageDrawable(drawable);
		// Shows the preview at twice its minimum size: a 50x40 drawable gets height 100 and width
		// 80. A full image shown later may replace these params with WRAP_CONTENT.
		imageView.setLayoutParams(getParms(drawable.getMinimumHeight() * 2,
				drawable.getMinimumWidth() * 2));
		imageView.invalidate();
		if (resource != null) {
			setImage(resource);
		} else {
			// With no original resource there is no larger picture to open, so the full-picture
			// button is hidden.
			bigPicButton.setVisibility(View.GONE);
		}
	}

	private void setImage(File file) {
		Uri uri = Uri.fromFile(file);
		// A null byte array and bytes that fail to decode both end in the same error toast, and
		// the current image stays in place.
		byte[] bytes = ImageUtils.loadBytes(context, uri);
		if (bytes != null) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				Toast.makeText(context, R.string.uni_showpopwindow_erre, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(context, R.string.uni_showpopwindow_erre, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void dismiss() {
		// The flag is set before super.dismiss, so it is already true when the dismiss listener
		// runs.
		isDismiss = true;
		super.dismiss();
	}

	@Override
	protected void initData() {
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (resource != null) {
					ConnectManager.getInstance().getResourceHolder()
							.release(resource);
				}
				if (bitmap != null) {
					// Frees the decoded pixels once the window has closed.
					bitmap.recycle();
				}
			}
		});

		getContentView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPopupWindow.this.dismiss();
			}
		});
	}

	@Override
	protected void initView() {
		progressBar = (ProgressBar) getViewById(android.R.id.progress);
		imageView = (ImageView) getViewById(android.R.id.icon);
		bigPicButton = (Button) getViewById(android.R.id.button1);
		bigPicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionLogger.logAction((byte) 16);
				ConnectManager.getInstance().getResourceHolder()
						.release(resource);
				// Closes this window, then opens DownloadImageActivity with the Photo stored by
				// the three-argument showAtLocation as the "photo" extra.
				dismiss();
				Intent intent = new Intent(context,
						DownloadImageActivity.class);
				intent.putExtra("photo", photo);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void onComplete(int id, File file) {
		// post moves the work onto the UI thread that owns the image view; the id and file are not
		// passed on.
		imageView.post(new CompleteRunnable(this));
	}

	@Override
	public void onFailure(int id, ConnectException2 exception) {
		imageView.post(new FailureRunnable(this));
	}

	@Override
	protected View preContentView() {
		view = getViewFromRes(R.layout.uni_download_image_popupwindowview);
		return view;
	}

	public void showAtLocation(View parent, ConnectResource resource) {
		// The window is shown before the image is set, so the spinner or the image appears inside
		// a popup that is already visible.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		setImage(resource);
	}

	public void showAtLocation(View parent, Photo photo, Drawable drawable) {
		this.photo = photo;
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		if (drawable == null) {
			// Falls back to the default picture when the caller has no preview drawable.
			drawable = context.getResources().getDrawable(
					R.drawable.uni_defaltpic);
		}
		setImage(photo.getOriginal(), drawable);
	}

	public void statusCallback(int id, DownloadStatus status) {
		Log.d("statusCallback", String.valueOf(status));
		if (status != null) {
			// Null statuses are dropped; any other status is posted to run on the progress bar's
			// UI thread.
			progressBar.post(new StatusRunnable(this, status));
		}
	}

	@Override
	public void statusCallback(int id, Object status) {
		// A non-null status must be a DownloadStatus, or this cast throws ClassCastException.
		statusCallback(id, (DownloadStatus) status);
	}
}
