/*
 * Lets the user place an image under a fixed 640-pixel square by dragging and pinch-zooming, then
 * crops that square out of a window capture, encodes it as PNG and hands the bytes to sendAction
 * inside an intent. onCreate picks the image path from the launching intent and loads it on an
 * AsyncTask. showMiddle then fits and centres it by writing into mMatrix. onTouch and
 * changeImageLocal keep editing that same matrix during gestures. The OK button crops on the UI
 * thread and compresses on a worker thread, and the reply broadcast reaches showHint through
 * mHandler, which either finishes with a result or shows a toast.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.CutPhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Implements OnTouchListener so that onTouch receives the events of mImageView, which onCreate
 * registers.
 */
public class ShowPhotoImageActivity extends BaseActivity implements View.OnTouchListener {
	
	/** 头像设置成功后发送的广播Action */
	public static final String ACTION_USER_PORTRAIT_CHANGED = "cn.com.prinofen.activity.ShowPhotoImageActivity";
	/** 发起查看大图的界面传递过来的数据 */
	public static final String EXTERA_SHOW_IMAGE_DATA = "cn.com.prinofen.activity.ShowPhotoImageActivity.DATA";
	/** 用于标示查看的图片类型 */
    public static final String EXTERA_IMAGE_TYPE =  "cn.com.prinofen.ShowPhotoImageActivity.IMAGETYPE";

	/**是否是拖拽*/
	static final int DRAG = 1;
	
	/**图片进行缩放的动作*/
	static final int ZOOM = 2;
	
	/**没有任何动作*/
	static final int NONE = 0;
	
	/**
	 * Its width and height fix the centred 640 by 640 crop square used by onTouch and getBitmap.
	 */
	private CutPhotoView mCutPhotoView;
	
	private ImageView mImageView;
	
	Button mButtonOkView;
	
	private Bitmap mBitmap;
	
	/**
	 * Set by the worker thread to the compressed bitmap before the request is sent, later passed
	 * to showHint and recycled in onDestroy.
	 */
	private Bitmap mDesBitmap;
	
	private BroadcastReceiver mReceiver;
	
	private ProgressDialogF mProgressDialog;
	
	/**保存动作对image进行预显*/
    Matrix mMatrix = new Matrix();
    
    /**缓存变量和image的关联，这样可以知道怎么恢复原状*/
    Matrix savedMatrix = new Matrix();
    
    /**拖拽头像图片的起始点*/
    PointF start = new PointF();
    
    /**
     * Midpoint of the two fingers when the pinch starts, used as the pivot for every postScale in
     * that pinch.
     */
    PointF mid = new PointF();
    
    /**
     * Finger distance at ACTION_POINTER_DOWN; each move scales by newDist / oldDist relative to
     * savedMatrix.
     */
    float oldDist = 1f;
    
    /**
     * Holds NONE, DRAG or ZOOM and selects what ACTION_MOVE does.
     */
    int mode = NONE;
    
    /**
     * Window-space bounds of the displayed image, recomputed by changeImageLocal after each move.
     */
    private Rectangle mImageViewRectangle;
    
    /**
     * Window-space bounds of the crop square, built once on the first ACTION_DOWN.
     */
    private Rectangle mCutPhotoViewRectangle;
    
    /**
     * Drawable bounds taken after showMiddle; while null, getBitmap returns null and
     * inTheImageViewArea returns false.
     */
    private Rect mBitmapRect;
    /**图片经showMiddle缩放后的高度*/
    private int mBitmapOriginHeight;
    
    /**图片经showMiddle缩放后的宽度*/
    private int mBitmapOriginWidth;
    
    /**
     * Set only by getBarHeight, which getBitmap calls; before that it keeps its default of zero.
     */
    private int mStatusBarHeight;
    
    /**
     * Latest compress-and-send worker; a new press or back press interrupts it.
     */
    private Thread mImageThread;
    
    /**
     * Assigned only for image type 1 and deleted in onDestroy.
     */
    private File mPictureFile;
    
    String messageUserId = "";
    
    private final String fTag = "ShowPhotoImageActivity";
	
	/**
	 * Created on the main thread, so posted runnables can touch the dialog and views.
	 */
	private final Handler mHandler = new Handler();
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.isDebug) DebugLog.log(fTag + "-->onCreate");
		// The dialog is fully set up before the button that shows it exists.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Registered before the OK button can be pressed, so the reply to the portrait request is
		// not missed.
		initReceiver();
		// The cancel listener does nothing, so cancelling the dialog leaves a running worker and
		// its pending reply untouched.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
		setContentView(R.layout.activity_userinfo_showphoto);
		setTitle(R.string.activity_image_lable);
		mCutPhotoView = (CutPhotoView) findViewById(R.id.activity_userinfo_showphoto_cipv);
		mImageView = (ImageView) findViewById(R.id.activity_userinfo_showphoto_gift);
		mImageView.setOnTouchListener(this);
		mButtonOkView = (Button) LayoutInflater.from(this)
				.inflate(R.layout.titlebar_button, null);
		mButtonOkView.setText(android.R.string.ok);
		mButtonOkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressDialog.show();
				if(mImageThread != null){
					try{
						mImageThread.interrupt();
					}catch(Exception e){}
				}
				// The crop runs here on the UI thread because it reads views and the decor view's
				// drawing cache; the worker only receives the finished bitmap.
				final Bitmap bitmap = getBitmap();
				mImageThread = new Thread(new Runnable(){
					@Override
					public void run() {
						if(bitmap != null){
							Bitmap realBitmap = ImageUtil.compressBitmapToLimit(bitmap);
								ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
								realBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
							int originSize = 0;
							// PNG is lossless and ignores the quality value, so a second pass
							// usually yields the same size and the `!= originSize` test ends the
							// loop. For example, 600000 bytes sets originSize to 600000, the
							// re-encode gives 600000 again, and the loop stops.
							while(byteArrayOutputStream.toByteArray().length > 512000 && byteArrayOutputStream.toByteArray().length != originSize){
								originSize = byteArrayOutputStream.toByteArray().length;
								byteArrayOutputStream.reset();
								realBitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
							}
							// Stored before sending so that the receiver can hand it to showHint.
							ShowPhotoImageActivity.this.mDesBitmap = realBitmap;
							byte[] photo = byteArrayOutputStream.toByteArray();
							// initReceiver listens for this same action, so the reply comes back
							// through mReceiver.
							Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT");
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT", photo);
							sendAction(intent);
						}else{
							// A null crop is reported on the main thread because the dialog and
							// the toast belong to the UI.
							mHandler.post(new Runnable(){
								@Override
								public void run() {
									if (mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
									DialogToasts.makeToastFromResource(ShowPhotoImageActivity.this, R.string.userinfomation_safesettings_image_disposeimage_error, Toast.LENGTH_LONG).show();
								}
							});
						}
					}
					
				});
				mImageThread.start();
			}
		});
		requestWindowTitle(false, mButtonOkView);
		messageUserId = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		// Type 1 loads the path and remembers the file for deletion. Type 2 loads it without
		// tracking. Any other value, including the default -1, loads nothing, so mBitmapRect stays
		// null and OK shows the error toast.
		int type = getIntent().getIntExtra(EXTERA_IMAGE_TYPE, -1);
		switch(type){
		case 1 :
			final String picturePath = getIntent().getStringExtra(EXTERA_SHOW_IMAGE_DATA);
			// With no path there is nothing to crop, so the activity closes at once.
			if(TextUtils.isEmpty(picturePath)){
				finish();
				break;
			}
			new AsyncTask<Void, Void, Bitmap>(){
				@Override
				protected Bitmap doInBackground(Void... arg0) {
					mPictureFile = new File(picturePath);
					return ImageUtil.loadBitmap(mPictureFile);
				}
				@Override
				protected void onPostExecute(Bitmap result) {
					if(result != null){
						// Runs in onPostExecute on the main thread, possibly before layout, which
						// is why showMiddle falls back to the display size.
						showMiddle(mImageView, result);
					}
				}
			}.execute();
			break;
		case 2 :
			new AsyncTask<Void, Void, Bitmap>(){
				@Override
				protected Bitmap doInBackground(Void... arg0) {
					return ImageUtil.loadBitmap(new File(getIntent().getStringExtra(EXTERA_SHOW_IMAGE_DATA)));
				}
				@Override
				protected void onPostExecute(Bitmap result) {
					if(result != null){
						mImageView.setImageBitmap(result);
						showMiddle(mImageView, result);
					}
				}
			}.execute();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.isDebug) DebugLog.log(fTag + "-->onResume");
	}

	/**
	 * 功能描述：初始化广播，设置头像成功与否，都接收这个广播 <br>
	 * 参数含义：<br>
	 * 返回值含义：<br>
	 * 抛出异常：<br>
	 */
	private void initReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT");
        mReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, final Intent intent) {
            	// showHint is run through mHandler, so it executes on the UI thread after
            	// onReceive returns.
            	mHandler.post(new Runnable(){
            		@Override
            		public void run() {
            			showHint(intent, mDesBitmap);
            		}
            	});
            }
        };
        AppReceivers.register(this, mReceiver, filter);
	}
	
	/**
	 * 功能描述：居中显示图片，图片宽度大于显示区域宽度时先缩放到显示区域大小 <br>
	 * 参数含义：<br>
	 * 返回值含义：<br>
	 * 抛出异常：<br>
	 */
	private void showMiddle(ImageView imageView, Bitmap bitmap){
		// Before layout the view can report 0, and the screen metrics are used instead.
		int imageViewWidth = imageView.getWidth();
		int imageViewHeight = imageView.getHeight();
		mBitmapOriginWidth = bitmap.getWidth();
		mBitmapOriginHeight = bitmap.getHeight();
		if(imageViewWidth <= 0 || imageViewHeight <= 0){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			imageViewWidth = dm.widthPixels;
			imageViewHeight = dm.heightPixels;
		}
		// A bitmap wider than the view is scaled to the view's width, keeping its proportions.
		if(mBitmapOriginWidth > imageViewWidth){
			int canScalWidth = imageViewWidth;
			// The long product avoids int overflow and max(1, …) prevents a zero height. For
			// example, 1280x960 shown in a 720-wide view gives 960*720/1280 = 540.
			int canScalHeight = Math.max(1, (int) ((long) mBitmapOriginHeight * imageViewWidth / mBitmapOriginWidth));
			Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, canScalWidth, canScalHeight, false);
			// createScaledBitmap may return the same instance; only a replaced original is
			// recycled.
			if(bitmap != tmpBitmap){
				bitmap.recycle();
				bitmap = tmpBitmap;
			}
		}
		imageView.setImageBitmap(bitmap);
		// Re-read after scaling so that the zoom limits in onTouch compare against the displayed
		// size.
		mBitmapOriginWidth = bitmap.getWidth();
		mBitmapOriginHeight = bitmap.getHeight();
		// Used later as the unscaled image size, which the matrix scale multiplies.
		mBitmapRect = imageView.getDrawable().getBounds();
		if (imageViewWidth > 0 && imageViewHeight > 0){
			// For example, a 720x1280 view and a 720x540 bitmap give dx = 0 and dy = 640 - 270 =
			// 370; postTranslate adds to whatever mMatrix already holds.
			int dx = imageViewWidth / 2 - bitmap.getWidth() / 2;
			int dy = imageViewHeight / 2 - bitmap.getHeight() / 2;
			mMatrix.postTranslate(dx, dy);
			imageView.setImageMatrix(mMatrix);
		}
	}
	
	/**
	 * 功能描述：回收bitmap <br>
	 * 参数含义：<br>
	 * 返回值含义：<br>
	 * 抛出异常：<br>
	 */
	private void recycle(Bitmap bitmap){
		if(null != bitmap && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	
	@Override
	protected void onDestroy() {
		// For types other than 1, mPictureFile is still null here.
		FileUtils2.deleteFile(mPictureFile);
		super.onDestroy();
		recycle(mDesBitmap);
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(DebugLog.isDebug) DebugLog.log(fTag + "-->onDestroy");
	}
	
	/**
	 * The constructor calls init, so each anonymous subclass computes its bounds on creation. The
	 * fields have no initializers, so the values init writes are kept.
	 */
	abstract class Rectangle{
		
		public Rectangle(){
			init();
		}
		
		/**
		 * 功能描述：计算矩形的边界 <br>
		 * 参数含义：<br>
		 * 返回值含义：<br>
		 * 抛出异常：<br>
		 */
		abstract void init();
		
		float left;
		
		float top;
		
		float right;
		
		float bottom;
		
		/**
		 * Width and height in pixels, truncated to int, compared with 640 in changeImageLocal.
		 */
		int rentXLength;
		
		int rentYLength;
	}

	/**
	 * 处理图片的拖拽和缩放
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer index so that second-finger down and up events match
		// their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN :
			
			//这里认为裁剪框的大小在这个范围内部是不会进行改变的
			if(mCutPhotoViewRectangle == null){
				mCutPhotoViewRectangle = new Rectangle(){
					@Override
					void init() {
						int mWidth = mCutPhotoView.getWidth();
						int mHeight = mCutPhotoView.getHeight();
						// For example, a 720-wide view gives left 40 and right 680. The vertical
						// values add the status bar and title bar heights to move into window
						// coordinates.
						left = (mWidth - 640)/2;
						top = (mHeight - 640)/2 + mStatusBarHeight + mTitleBarView.getHeight();
						right = ((mWidth - 640)/2 + 640);
						bottom = ((mHeight - 640)/2 + 640) + mStatusBarHeight + mTitleBarView.getHeight();
						PrinofenLog.debug(fTag, "(" + left + "," + top + ") ---- (" + right + "," + bottom + ")");
					}
				};
			}
			
			// A drag only starts when the finger lands on the image itself.
			if((inTheImageViewArea(event.getX(), event.getY()))){
				savedMatrix.set(mMatrix);
		        start.set(event.getX(), event.getY());
		        mode = DRAG;
			}
		        break;
		 
		    case MotionEvent.ACTION_POINTER_DOWN:
		        oldDist = spacing(event);
		        
		        // A spacing of 10 pixels or less is not treated as a pinch.
		        if(oldDist > 10f){
		            savedMatrix.set(mMatrix);
		            midPoint(mid, event);
		            mode = ZOOM;
		        }
		        break;
		        
		    case MotionEvent.ACTION_UP:
		    case MotionEvent.ACTION_POINTER_UP:
		        // Lifting any finger ends the gesture; dragging resumes only after a new
		        // ACTION_DOWN.
		        mode = NONE;
		        if (view != null) {
		        	if ((view.getDrawable() != null)) {
		        		mBitmapRect = view.getDrawable().getBounds();
		        	}
		        }
		        break;
		 
		    case MotionEvent.ACTION_MOVE:
		        // 若为DRAG模式，则点击移动图片
		        if (mode == DRAG)
		        {
		            // Restoring savedMatrix and applying the full offset since ACTION_DOWN keeps
		            // the move from accumulating each step.
		            mMatrix.set(savedMatrix);
		            mMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
		        }
		        // 若为ZOOM模式，则对图片做缩放
		        else if (mode == ZOOM)
		        {
		            float newDist = spacing(event);
		 
		            // 如果两点间距大于10的话，很可能确实在做缩放
		            if (newDist > 10f)
		            {
		            	//获得此时的矩阵值
		            	float[] matrixValues = new float[9];
		            	mMatrix.getValues(matrixValues);
		                float scale = newDist / oldDist;
		                
		                //放大的情况
		                if(scale > 1){
		                	// The cap tests the scale before this move, so one move can take the
		                	// scale past 3.
		                	if(!(matrixValues[0]>=3.0))
		                	{
		                		//根据应该放大的倍数对矩阵做出相应的改变值
		                		mMatrix.set(savedMatrix);
		                		mMatrix.postScale(scale, scale, mid.x, mid.y);
		                	}
		                }
		                //缩小的情况
		                else if(scale != 1){
		                	if(scale < 1){
		                		// Shown images wider than 640 may shrink only while the scaled width
		                		// or height is still at least 640. Narrower images may not go
		                		// below scale 1.
		                		if(mBitmapOriginWidth > 640){
				                	// For example, width 720 at a current scale of 0.9 gives 648,
				                	// which is at least 640, so the shrink is applied.
				                	if(matrixValues[0] * mBitmapOriginWidth >= 640 || matrixValues[4] * mBitmapOriginHeight >= 640){
				                		mMatrix.set(savedMatrix);
					                	mMatrix.postScale(scale, scale, mid.x, mid.y);
				                	}
		                		}else 
		                			if(!(matrixValues[0] <= 1)){
			                			mMatrix.set(savedMatrix);
			                			mMatrix.postScale(scale, scale, mid.x, mid.y);
			                		}
		                	}
		                }
		            }
		        }
		        // Runs on every move, even in NONE mode, so the image is always pulled back
		        // against the crop square; mCutPhotoViewRectangle already exists because
		        // ACTION_DOWN came first.
		        changeImageLocal();
		    break;
		 }

		if (view != null) {
			if ((view.getDrawable() != null)) {
				view.setImageMatrix(mMatrix);
			}
		}

		// Consuming every event keeps later moves and pointer events coming to this listener.
		return true; // indicate event was handled
	}
	
	/**
	 * 功能描述： 两点间距离 <br>
	 * 参数含义：<br>
	 * @param event
	 * @return <br>
	 * 抛出异常：<br>
	 */
    private float spacing(MotionEvent event)
    {
        // Reads pointers 0 and 1; it is called only for second-pointer down and zoom moves, where
        // both are present.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /** 
     * 功能描述：两点的中点 <br>
     * 参数含义：<br>
     * @param point 
     * @param event <br>
     * 返回值含义：<br>
     * 抛出异常：<br>
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    private Bitmap getBitmap(){
    	// Null until an image has been shown, which leads to the error toast.
    	if(mBitmapRect == null){
    		return null;
    	}
    	// The capture is in decor-view pixels, so the status bar and title bar heights are added
    	// to the view-relative offsets.
    	getBarHeight();
    	Bitmap bitmap = takeScreenShot();
    	int mWidth = mCutPhotoView.getWidth();
    	int mHeight = mCutPhotoView.getHeight();
    	// Narrow views clamp horizontally to the view; for example, a width of 600 gives 0 to 600.
    	// The vertical bounds are not clamped.
    	int left = mWidth > 640 ? (mWidth - 640)/2 : 0;
    	int top = (mHeight - 640)/2 + mStatusBarHeight + mTitleBarView.getHeight();
    	int right = mWidth > 640 ? ((mWidth - 640)/2 + 640) : mWidth;
    	int bottom = ((mHeight - 640)/2 + 640) + mStatusBarHeight + mTitleBarView.getHeight();

    	float[] matrixValues = new float[9];
    	mMatrix.getValues(matrixValues);
    	
		int pictureLeft = (int) matrixValues[Matrix.MTRANS_X];
		int pictureTop = (int) matrixValues[Matrix.MTRANS_Y] + mStatusBarHeight + mTitleBarView.getHeight();
		// Only equal x and y scales are ever posted, so MSCALE_X also serves for the height.
		int pictureRight = (int) (matrixValues[Matrix.MTRANS_X] + mBitmapRect.width() * matrixValues[Matrix.MSCALE_X]);
		int pictureBottom = (int) (matrixValues[Matrix.MTRANS_Y] + mBitmapRect.height() * matrixValues[Matrix.MSCALE_X]) + mStatusBarHeight + mTitleBarView.getHeight();
		
		// Crops to the overlap of the crop square and the image. For example, square 40..680 and
		// image 100..900 give 100..680.
		int finalLeft = Math.max(left, pictureLeft);
		int finalTop = Math.max(top, pictureTop);
		int finalRight = Math.min(right, pictureRight);
		int finalBottom = Math.min(bottom, pictureBottom);
		
		// An empty overlap returns null, which the worker reports as an error.
		if(finalLeft < finalRight && finalTop < finalBottom){
			Bitmap disposeBitmap = null;			
			disposeBitmap = Bitmap.createBitmap(bitmap, finalLeft, finalTop, finalRight - finalLeft, finalBottom - finalTop);
			return disposeBitmap;
		}
		
		return null;
    }
    
    private void getBarHeight() {   
        Rect rectangle = new Rect();    
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);    
        // The top of the visible display frame is taken as the status bar height.
        mStatusBarHeight = rectangle.top;  
    }   
    
    private Bitmap takeScreenShot(){
    	View decorView = this.getWindow().getDecorView();
    	// The returned cache bitmap belongs to the decor view; getBitmap copies a region out of it
    	// with createBitmap.
    	decorView.setDrawingCacheEnabled(true);
    	decorView.buildDrawingCache();
    	return decorView.getDrawingCache();
    }
    
    private void showHint(Intent sourceIntent, Bitmap mBitmap){
    	// Dismissed for every outcome; on failure the activity stays open so the user can try
    	// again.
    	if(mProgressDialog.isShowing())
    		mProgressDialog.dismiss();
		// 200 refreshes the listeners, broadcasts the change and finishes with result 116. 5000
		// shows the network toast. Any other value, including a missing one (-1), shows the
		// failure toast.
		switch (sourceIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
		case 200:
			//通知各个页面更新头像等
			ContentResolver resolver = getContentResolver();
			resolver.notifyChange(ProviderUris.CONVERSATIONS_CONTENT_URI, null);
			resolver.notifyChange(ProviderUris.MESSAGE_DETAILS_URI, null);
			sendBroadcast(new Intent(ACTION_USER_PORTRAIT_CHANGED));
			setResult(116, getIntent());
			finish();
			break;
		case 5000: {
			DialogToasts.makeToastFromResource(this, R.string.network_disable, Toast.LENGTH_LONG).show();
		}
			break;
		default:
			DialogToasts.makeToastFromResource(this, R.string.activity_editusername_toast_fail, Toast.LENGTH_LONG).show();
			break;
		}
    }
    
    /**
     * 功能描述：根据裁剪框调整图片的位置 <br>
     * 参数含义：<br>
     *<br>
     * 抛出异常：<br>
     */
	private void changeImageLocal(){
		
		// The first call computes the bounds inside the constructor; later calls recompute them
		// with init.
		if(mImageViewRectangle == null){
			mImageViewRectangle = new Rectangle(){
				@Override
				void init() {
					// With no mBitmapRect, the fields keep their previous values.
					if(mBitmapRect != null){
						//获得此时的矩阵值
		            	float[] matrixValues = new float[9];
		            	mMatrix.getValues(matrixValues);
		            	
						left = matrixValues[Matrix.MTRANS_X];
						top = matrixValues[Matrix.MTRANS_Y] + mStatusBarHeight + mTitleBarView.getHeight();
						right = (matrixValues[Matrix.MTRANS_X] + mBitmapRect.width() * matrixValues[Matrix.MSCALE_X]);
						bottom = (top + mBitmapRect.height() * matrixValues[Matrix.MSCALE_Y]);
						
						rentXLength = (int) (right - left);
						rentYLength = (int) (bottom - top);
						
						PrinofenLog.debug(fTag, "(" + left + "," + top + ") -- (" + right + "," + bottom + ")");
					}
				}
			};
		}else{
			mImageViewRectangle.init();
		}
		
		PrinofenLog.debug(fTag, "mImageViewRectangle.rentLength ================= "+mImageViewRectangle.rentXLength);
		
		// An image wider than 640 must keep covering the square horizontally, while a narrower one
		// must stay inside it. For example, with square 40..680 and an 800-wide image at left 100,
		// the image shifts by -60.
		if(mImageViewRectangle.rentXLength > 640){
			if(mImageViewRectangle.left > mCutPhotoViewRectangle.left){
				mMatrix.postTranslate(mCutPhotoViewRectangle.left - mImageViewRectangle.left, 0);
			}else if(mImageViewRectangle.right < mCutPhotoViewRectangle.right){
				mMatrix.postTranslate(mCutPhotoViewRectangle.right - mImageViewRectangle.right, 0);
			}
		}else{
			if(mImageViewRectangle.left < mCutPhotoViewRectangle.left){
				mMatrix.postTranslate(mCutPhotoViewRectangle.left - mImageViewRectangle.left, 0);
			}else if(mImageViewRectangle.right > mCutPhotoViewRectangle.right){
				mMatrix.postTranslate(mCutPhotoViewRectangle.right - mImageViewRectangle.right, 0);
			}
		}
		
		// The same rule applied vertically, using the heights and the window-space tops.
		if(mImageViewRectangle.rentYLength > 640){
			if(mImageViewRectangle.top > mCutPhotoViewRectangle.top){
				mMatrix.postTranslate(0,mCutPhotoViewRectangle.top - mImageViewRectangle.top);
			}else if(mImageViewRectangle.bottom < mCutPhotoViewRectangle.bottom){
				mMatrix.postTranslate(0,mCutPhotoViewRectangle.bottom - mImageViewRectangle.bottom);
			}
		}else{
			if(mImageViewRectangle.top < mCutPhotoViewRectangle.top){
				mMatrix.postTranslate(0,mCutPhotoViewRectangle.top - mImageViewRectangle.top);
			}else if(mImageViewRectangle.bottom > mCutPhotoViewRectangle.bottom){
				mMatrix.postTranslate(0,mCutPhotoViewRectangle.bottom - mImageViewRectangle.bottom);
			}
		}
	}
	
	/**
	 * 判断事件的点是否在图片内部
	 */
	private boolean inTheImageViewArea(float x, float y){
		if(mBitmapRect == null){
			return false;
		}
		float[] matrixValues = new float[9];
    	mMatrix.getValues(matrixValues);
		// Works in view coordinates without the bar heights, because event.getX and getY are
		// relative to the view.
		float left = matrixValues[Matrix.MTRANS_X];
		float top = matrixValues[Matrix.MTRANS_Y];
		float right = (matrixValues[Matrix.MTRANS_X] + mBitmapRect.width() * matrixValues[Matrix.MSCALE_X]);
		float bottom = (matrixValues[Matrix.MTRANS_Y] + mBitmapRect.height() * matrixValues[Matrix.MSCALE_Y]);
		// Rejects a degenerate rectangle before testing the point against the half-open bounds.
		if(left < right && top < bottom && x >= left && x < right && y >= top && y < bottom){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// Signals the running worker before leaving.
		if(mImageThread != null){
			try{
				mImageThread.interrupt();
			}catch(Exception e){}
		}
		super.onBackPressed();
	}

}
