/*
 * Shows a grid of cloud images fetched through the shared cloud-image logic object, and lets the
 * user open one full-size, pan and zoom it, and return it to the caller. The logic object reports
 * back through onLogicEventUI. Event 1 delivers the list or a failure. Event 2 signals changed
 * image data, so the grid refreshes and a pending full-size view is filled in. updateUIShow
 * switches between grid state and big-image state, and the flag it sets decides how events, the
 * back key and Cancel behave. Zoom state lives in the shared matrix, the bitmapWidth/bitmapHeight
 * pair and the two counters, all reset whenever a new image is shown.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ZoomControls;

import cn.com.prinofen.R;
import cn.com.prinofen.android.logic.CloudImageLogic;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.FileUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.adapters.CloudImageAdapter;

import com.huawei.nd.bean.share.ContentInfo;

import java.io.File;
import java.util.ArrayList;

public class CloudImageActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * Limit on zoom steps in either direction, counted from the size at which the image was shown;
	 * at a factor of 2 per step the view spans 1/8 to 8 times the original.
	 */
	private static final int ZoomCount = 3;

	private Bitmap bitmap;

	/**
	 * Current laid-out size of the big image view in pixels, halved or doubled on each zoom step
	 * so the view bounds follow the matrix scale.
	 */
	int bitmapWidth;

	int bitmapHeight;

	private final float scale = 2.0F;

	ImageView mBigImage;

	/**
	 * Image matrix shared by both zoom buttons; showBigImage resets it to identity.
	 */
	Matrix matrix = new Matrix();

	private DisplayMetrics dm;

	/**
	 * outCount counts net zoom-in steps and inCount net zoom-out steps; each step raises one and
	 * lowers the other, so after a reset they stay negatives of each other.
	 */
	int outCount;

	int inCount;

	private View mScaleLoading;

	private View mBigLoading;

	private GridView mGridview;

	private CloudImageAdapter mAdapter;

	private View mScalImageParent;

	private View mBigImageParent;

	private int screenWith;

	private int screenHeight;

	/**
	 * Side length in pixels requested for the scaled preview, 100 converted with the display
	 * density; for example, density 1.5 gives 150.
	 */
	private int scaleWithHeight;

	private ZoomControls zoomControl;

	/**
	 * True while the big-image pane is visible; only updateUIShow sets it.
	 */
	private boolean mIsBigImageState;

	private Button mOkBtn;

	private Button mCancelBtn;

	/**
	 * Launching intent, reused as the result intent, so the caller gets its own extras back plus
	 * the chosen image data.
	 */
	private Intent intent;

	/**
	 * Content item last tapped in the grid; event 2 and the OK button read it to fetch its
	 * full-size image again.
	 */
	private ContentInfo mCurrContentInfo;

	@Override
	protected int getContentView() {
		return R.layout.activity_cloudy_image;
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes to event codes 1 and 2, the two cases handled in onLogicEventUI.
		PortraitManager.getCloudImageLogic().addListener(this, new int[] { 1, 2 });
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getCloudImageLogic().removeListener(this);
	}

	public void onListDialogCancel(int id, ListAdapter mAdapter) {

	}

	@Override
	public void doInit() {
		intent = getIntent();
		// Starts the list request; its outcome is handled as event 1, and only that event switches
		// away from the LOADING layout given by getDefaultLayout.
		PortraitManager.getCloudImageLogic().loadImageList();
		mAdapter = new CloudImageAdapter(CloudImageActivity.this);
		mGridview.setAdapter(mAdapter);
		setTitle(R.string.cloud_list_title);
		dm = new DisplayMetrics();
		// The screen size in pixels bounds every full-size request made through
		// CloudImageLogic.getBigImage.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWith = dm.widthPixels;
		screenHeight = dm.heightPixels;
		scaleWithHeight = (int) (ToastUtils.getDensity(this) * 100);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mGridview.setOnItemClickListener(this);
		mGridview.setOnScrollListener(this);
		
		zoomControl.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Zoom out halves the shared matrix and the view size, shifts the counters the
				// other way, then updates which buttons are enabled.
				matrix.postScale(0.5f, 0.5f);
				mBigImage.setImageMatrix(matrix);
				mBigImage.invalidate();
				setImageViewSize(false);
				inCount++;
				outCount--;
				setIsZoomControlEnable();
			}
		});

		zoomControl.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Zoom in first copies the view's current matrix into the shared one, then doubles
				// it.
				matrix.set(mBigImage.getImageMatrix());
				matrix.postScale(2f, 2f);
				mBigImage.setImageMatrix(matrix);
				mBigImage.invalidate();
				setImageViewSize(true);
				outCount++;
				inCount--;
				setIsZoomControlEnable();
			}
		});
	}

	/**
	 * 
	 * 放大以2倍放大
	 * 
	 * 缩小以0.5倍缩小
	 * 
	 */

	final void setImageViewSize(boolean iszoom) {

		// Sizes are truncated to int, so odd sizes drift: 301 halves to 150 and doubles back to
		// 300.
		if (iszoom) {
			bitmapWidth = (int) (bitmapWidth * 2f);
			bitmapHeight = (int) (bitmapHeight * 2f);
		} else {
			bitmapWidth = (int) (bitmapWidth / 2f);
			bitmapHeight = (int) (bitmapHeight / 2f);
		}

		// New layout params make the view bounds match the scaled image; they assume a
		// LinearLayout parent.
		mBigImage.setLayoutParams(new LinearLayout.LayoutParams(bitmapWidth,
				bitmapHeight));

	}

	final void setIsZoomControlEnable() {

		// Each button is disabled once its counter reaches ZoomCount; for example, three zoom-ins
		// from a reset give outCount 3, disabling zoom-in, while zoom-out stays enabled with
		// inCount -3.
		if (outCount >= ZoomCount) {
			zoomControl.setIsZoomInEnabled(false);
		} else {
			zoomControl.setIsZoomInEnabled(true);
		}

		if (inCount >= ZoomCount) {

			zoomControl.setIsZoomOutEnabled(false);
		} else {
			zoomControl.setIsZoomOutEnabled(true);
		}

	}

	private void setMoveImage(ImageView image) {

		// Drags the view by laying it out again, so the finger keeps the offset it had inside the
		// view at touch-down.
		image.setOnTouchListener(new View.OnTouchListener() {

			private float x;

			private float y;

			private int mx;

			private int my;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				// With no break here, a touch-down records the offset and then also runs the move
				// step, so the view is placed at once.
				case MotionEvent.ACTION_DOWN:

					x = event.getX();

					y = event.getY();

				case MotionEvent.ACTION_MOVE:

					// Raw coordinates are screen-relative, so subtracting the touch-down offset
					// gives the new left edge; for example, raw x 400 with offset 100 puts the
					// left edge at 300.
					mx = (int) (event.getRawX() - x);

					my = (int) (event.getRawY() - 50 - y);// 减去固定的顶部偏移50

					v.layout(mx, my, mx + v.getWidth(), my + v.getHeight());// 这个v就是imageview

					break;

				default:

					break;

				}

				// Returning true consumes every event, including those that fall to the default
				// case.
				return true;

			}

		});

	}

	/**
	 * Shows a bitmap in the big view, or the default album drawable when given null, and restarts
	 * zoom from the image's natural size.
	 */
	private void showBigImage(Bitmap bitmap) {
		Bitmap bitmap1;
		if (bitmap == null) {
			mBigImage.setImageResource(R.drawable.cloud_album_default);
			// The default drawable is rendered to a new bitmap only to read its dimensions; the
			// bitmap field keeps the previously shown image.
			bitmap1 = CreateBitmap(R.drawable.cloud_album_default);

		} else {
			mBigImage.setImageBitmap(bitmap);
			mBigImage.setVisibility(View.VISIBLE);
			this.bitmap = bitmap;
			bitmap1 = bitmap;
		}

		// A new touch listener replaces the previous one each time an image is shown.
		setMoveImage(mBigImage);

		bitmapWidth = bitmap1.getWidth();

		bitmapHeight = bitmap1.getHeight();

		// Matrix, view size and both counters are reset together, so the zoom limits count from
		// this image's natural size.
		matrix.reset();
		mBigImage.setImageMatrix(matrix);
		mBigImage.setLayoutParams(new LinearLayout.LayoutParams(bitmapWidth,
				bitmapHeight));
		inCount = 0;
		outCount = 0;
		setIsZoomControlEnable();

	}

	/**
	 * 找到视图内的控件
	 */
	@Override
	public void doInitFindView() {
		mScaleLoading = findViewById(R.id.relativelayout_cloud_scale_loading);
		mBigLoading = findViewById(R.id.linearlayout_big_image_loading);
		mScalImageParent = findViewById(R.id.framelayout_cloud_scale_image);
		mBigImageParent = findViewById(R.id.framelayout_cloud_bigimage);
		mBigImage = (ImageView) findViewById(R.id.imageview_cloud_bigimage);
		mOkBtn = (Button) findViewById(R.id.ok);
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mGridview = (GridView) findViewById(R.id.gridview_scale_image);
		zoomControl = (ZoomControls) findViewById(R.id.zoomControl_cloud);
	}

	private void updateUIShow(boolean show) {
		// Big-image state hides the grid and the title bar; grid state shows both and hides the
		// big pane.
		mIsBigImageState = show;
		if (mIsBigImageState) {
			mBigImageParent.setVisibility(View.VISIBLE);
			mScalImageParent.setVisibility(View.GONE);
			mTitleLayout.setVisibility(View.GONE);
		} else {
			mBigImageParent.setVisibility(View.GONE);
			mScalImageParent.setVisibility(View.VISIBLE);
			mTitleLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws a resource drawable into a new ARGB_8888 bitmap at the drawable's intrinsic size.
	 */
	public Bitmap CreateBitmap(int ResourceID) {
		Drawable drawable = getResources().getDrawable(ResourceID);
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected LayoutState getDefaultLayout() {
		return LayoutState.LOADING;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventCode,
			Object[] parameters) {
		if (sender instanceof CloudImageLogic) {
			switch (eventCode) {
			case 1:
				// For event 1, parameters[0] is a success flag and parameters[1] is the image
				// list; the grid loading indicator is hidden either way.
				mScaleLoading.setVisibility(View.GONE);
				if (null != parameters[0]) {
					if ((Boolean) parameters[0]) {
						mAdapter.setData((ArrayList) parameters[1]);
						updateUIShow(false);
						if (mAdapter.getCount() <= 0) {
							switchLayout(LayoutState.EMPTY,
									getString(R.string.cloud_list_no_image));
						} else {
							switchLayout(LayoutState.NORMAL);
						}
					} else {
						// On failure, items already shown are kept; the failure message appears
						// only when the grid is still empty.
						if (mAdapter.getCount() <= 0) {
							switchLayout(LayoutState.EMPTY,
									getString(R.string.cloud_list_get_image_fail));
						}
					}
				}
				break;
			case 2:
				// Event 2 with a true flag redraws the grid and, if the big pane is open, retries
				// the full-size image for the tapped item; while it is still unavailable, the
				// preview and loading indicator stay.
				if (null != parameters[0] && (Boolean) parameters[0]) {
					mAdapter.notifyDataSetChanged();
					if (mIsBigImageState) {
						Bitmap bitmap = CloudImageLogic.getBigImage(mCurrContentInfo,
								screenWith, screenHeight);
						if (bitmap != null) {
							showBigImage(bitmap);
							mOkBtn.setEnabled(true);
							mBigLoading.setVisibility(View.GONE);
						}
					}
				}

				break;
			}
		}
	}

	private void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			// 提交
			ActionLogger.log((byte) -46);
			String guid = null;
			Bitmap bitmap = CloudImageLogic.getBigImage(mCurrContentInfo,
					screenWith, screenHeight);
			if (bitmap != null) {
				// Nothing is returned unless the file big_<content id>.png exists in the image
				// directory; that file is passed as the result URI.
				File mFile = new File(FileUtil.getImageDir() + "big_"
						+ mCurrContentInfo.getContentID() + ".png");
				if (mFile.exists()) {
					Uri uri = Uri.fromFile(mFile);
					guid = AppContext.createGuid();
					// A thumbnail is saved under richfiles with a new GUID in its name; the GUID
					// and the thumbnail path go into the result extras.
					Bitmap thumbBitmap = AppContext.createThumbnail(bitmap);
					final String filePath = FileUtil.saveBitmap(
							thumbBitmap,
							guid + "thumbs", FileUtil.getRootDir()
									+ "/richfiles", 50);

					intent.setData(uri);
					intent.putExtra("image_guid", guid);
					intent.putExtra("thumbail_filePath", filePath);
					this.setResult(RESULT_OK, intent);
					finish();
					recycle(thumbBitmap);
					recycle(bitmap);
				}
			}
		} else if (v.getId() == R.id.cancel) {
			// 取消
			ActionLogger.log((byte) -47);
			// Cancel only returns to the grid; it does not close the screen.
			updateUIShow(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last non-null bitmap shown in the big view.
		recycle(bitmap);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// At a scroll-state change with the last grid item visible, the next page is requested if
		// the logic reports more, and the loading indicator is shown.
		if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
			if (PortraitManager.getCloudImageLogic().hasMore()) {
				ActionLogger.log((byte) -45);
				PortraitManager.getCloudImageLogic().loadMore();
				mScaleLoading.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mCurrContentInfo = (ContentInfo) view
				.getTag(R.layout.item_cloud_img_scale);
		Bitmap bitmap = CloudImageLogic.getBigImage(mCurrContentInfo,
				screenWith, screenHeight);
		// If the full-size image is not available yet, OK is disabled and the scaled preview is
		// shown with a loading indicator until event 2 can supply the full image.
		if (bitmap == null) {
			mOkBtn.setEnabled(false);
			mBigLoading.setVisibility(View.VISIBLE);
			bitmap = PortraitManager.getCloudImageLogic().getScaledImage(mCurrContentInfo,
					scaleWithHeight, scaleWithHeight);
		} else {
			mOkBtn.setEnabled(true);
			mBigLoading.setVisibility(View.GONE);
		}
		showBigImage(bitmap);
		updateUIShow(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back closes the big pane first; it finishes the activity only from the grid.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsBigImageState) {
				updateUIShow(false);
			} else {
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
