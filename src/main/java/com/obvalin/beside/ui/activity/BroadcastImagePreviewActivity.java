/*
 * A full-screen pager previews a list of still images and GIFs passed in the launching Intent,
 * either Attachment objects or one day's group photos. What the top-right button does depends on
 * the preview type extra: delete a page and apply GPU filters before sending, save a received or
 * group image to the system image folder, or toggle selection. onCreate reads the extras, trims
 * the list and attaches MyPagerAdapter, whose instantiateItem sends each page to processImage or
 * processGif; these load bitmaps through the shared ImageFetcher or read and download GIF bytes.
 * mCurrentPage is shared state that the page listener, the delete dialog, the filter callback and
 * the save button all index by. In send mode, OK saves one changed filtered page at a time through
 * saveToPictures, and onPictureSaved starts the next save until mFilterMap is empty, then doFinish
 * returns the edited list.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.view.gif.GifView;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.GroupOnedayPhotos;
import com.obvalin.beside.model.ImageSingleton;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.utils.GPUImageFilterTools;
import com.obvalin.beside.ui.view.PageControlView;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.polites.android.GestureImageView;
import com.polites.android.GestureImageViewListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.cyberagent.android.gpuimage.GPUImage.OnPictureSavedListener;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class BroadcastImagePreviewActivity extends BaseActivity implements
		OnClickListener,OnTouchListener, OnPictureSavedListener {

	/**
	 * Values for the EXTRA_PREVIEW_TYPE extra. onCreate falls back to 0x00 when the extra is
	 * absent, and each mode picks the top-right button's icon and action.
	 */
	public static final int EXTRA_PREVIEW_FROM_SENDBROADCAST = 0x00;

	public static final int EXTRA_PREVIEW_FROM_RECEIVEBROADCAST = 0x01;

	public static final int EXTRA_PREVIEW_FROM_SELECT = 0x02;
	
	public static final int EXTRA_PREVIEW_FROM_GROUP_PHOTOS = 0x03;
	
	public static final int EXTRA_PREVIEW_FROM_HELP_DETAIL = 0x04;
	
	/**
	 * Intent key for the int preview mode read in onCreate.
	 */
	public static final String EXTRA_PREVIEW_TYPE = "com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE";

	/**
	 * Key for a serializable ArrayList<Attachment>. It is read in onCreate, and doFinish uses it
	 * again as the result extra carrying the possibly edited list.
	 */
	public static final String EXTRA_ATTACHMENT_PATHLIST = "com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST";

	/**
	 * Start page for the attachment list; group photos read GROUP_PHOTO_CLICK_POSITION instead.
	 */
	public static final String EXTRA_ATTACHMENT_START_ITEM = "com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM";

	/**
	 * Boolean extra whose only use is choosing which report id the delete dialog sends.
	 */
	public static final String IS_FROM_PERSON = "com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.IS_FROM_PERSON";
	
	/**
	 * When true, pages come from mGroupOnedayPhotosList, and getCount, instantiateItem and
	 * onPageSelected ignore listAttachment.
	 */
	public static final String FROM_GROUP_PHOTOS = "from_group_photos";
	
	public static final String GROUP_PHOTO_CLICK_POSITION = "group_photo_click_position";//预览点开时的图片位置
	
	public static final String GROUP_ONEDAY_PHOTOS_LIST = "group_oneday_photos_list";//当天组内发送的全部图片全部物料相关信息列表
	
	/**
	 * Sub-folder of the app's external cache that receives filtered JPEGs; onPictureSaved also
	 * puts their thumbnails in its "thumb" child.
	 */
	public static final String fiterFolder = "fiterImage";//滤镜图片存放的文件夹

	
	private static final String TAG = BroadcastImagePreviewActivity.class.getSimpleName();
	private ViewPager mViewPager;
	private ArrayList<Attachment> listAttachment = new ArrayList<Attachment>();
	private ImageView mImageViewDeleteOrSave;
	private MyPagerAdapter pageViewAdapter;
	/**
	 * Holds -1 only until onCreate copies the Intent extra into it.
	 */
	private int previewFromType = -1;
	private TextView mPageControlTextView;
	private ImageFetcher mImageFetcher;
	/**
	 * Total page count as a string for the "current/total" label; it is refreshed after each
	 * delete.
	 */
	private String mPhotosNum;
	/**
	 * Index of the page on screen, kept in step by onPageSelected. The delete dialog, the filter
	 * callback, setFilter and the save button all read it.
	 */
	private int mCurrentPage;
	private ViewPager.OnPageChangeListener mPreviewPageChangeListener;
	private PageControlView pageControl;
	private GifView gifView;
	private ProgressDialogF mProgressDialog;
	private Button mOKBtn;
	private ImageButton mBackBtn;
	private float mDownX = 0;// 手指按下的X坐标
	/**
	 * Set on ACTION_UP in onTouch when the finger moved more than 20 px; a click on the image then
	 * does not close the preview.
	 */
	private boolean mIsConsume = false;
	private boolean mFromPerson = false;
	private boolean mFromGroupPhotos = false;
	private ImageView mImageViewBackPreview;
	/**
	 * Comes from the "need_back" extra, default true. When false, the back key finishes with
	 * RESULT_OK and no list instead of going through setResult2Caller.
	 */
	private boolean needBack;
	private ArrayList<GroupOnedayPhotos> mGroupOnedayPhotosList = new ArrayList<GroupOnedayPhotos>();//图片路径列表
	/**
	 * Recomputed for each page in instantiateItem: true when the page's full uri equals its medium
	 * or small thumbnail uri.
	 */
	private boolean isSameUri = false;
	private Dialog mAlertDialog;
	private Gallery mGallery; 
	/**
	 * Holds one GPUImageView per attachment in send mode, index-aligned with listAttachment.
	 * initGallery fills it with placeholders, and the send-mode processImage replaces each slot
	 * with the page's real view.
	 */
	private ArrayList<GPUImageView> mGPUImageList = new ArrayList<GPUImageView>(); //布局中所有GpuImageView的集合
	private RelativeLayout mFilterRL;
	private GPUImageFilter mFilter;
	/**
	 * Created only in initGallery, so it stays null outside send mode.
	 */
	private GPUImageFilterTools mGPUTool;
	private ImageSingleton is;
	/**
	 * Per-attachment selection flags for select mode; initData sets them all to true and they are
	 * index-aligned with listAttachment.
	 */
	private boolean []mSelect;
	/**
	 * Page index into mSelect, updated by onPageSelected only in select mode.
	 */
	private int currentIndex;
	private File file;
	/**
	 * Only the first send-mode page built restores its recorded filter and gallery selection in
	 * the dispatching processImage.
	 */
	private boolean isFrist = true;//判断是否是第一次预览 
	private HashMap<String,String> mImageCache = new HashMap<String,String>();	//已经加载的缓存图片

	private class MyPagerAdapter extends PagerAdapter {

		private BitmapFactory.Options opts = null;

		/**
		 * Decode options favour memory: purgeable, input-shareable bitmaps in RGB_565, which takes
		 * two bytes a pixel instead of four.
		 */
		public MyPagerAdapter() {
			opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// 设置图片颜色显示值
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
		}

		@Override
		public int getCount() {
			// The count follows the source chosen by mFromGroupPhotos, so that flag must match
			// which list the Intent actually carried.
			return mFromGroupPhotos?mGroupOnedayPhotosList.size():listAttachment.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page. The delete
			// dialog and the filter reset rely on this so that shifted or reset pages are redrawn.
			return POSITION_NONE;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			
			// The filter band and OK button follow the GPUImageView of the page the pager makes
			// primary. processImage's send-mode branch makes that view visible; GIF pages, select
			// pages and group pages hide it.
			GPUImageView loadingView2 = (GPUImageView) ((View)object).findViewById(R.id.broadcast_loading_id2);
			
			if(loadingView2.getVisibility() == View.VISIBLE){
				mFilterRL.setVisibility(View.VISIBLE);
				mOKBtn.setVisibility(View.VISIBLE);
			}else{
				mFilterRL.setVisibility(View.GONE);
				mOKBtn.setVisibility(View.GONE);
			}
			
		}
		

		/**
		 * Builds one page: inflates the layout, wires close-on-click and pager touch handling,
		 * then picks a loader by item type (4 is GIF) and preview mode.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {

			// add your custom layout item_viewpage_preview.xml to ViewPager
			View view = getLayoutInflater().inflate(
					R.layout.beside_item_viewpage_preview, null);
			final GestureImageView bpi = (GestureImageView) view
					.findViewById(R.id.broadcast_previewimage_id);
			// This field is overwritten for every page built, so it holds the GifView of the most
			// recently instantiated page. onDestroy releases it along with the other pages' GifViews.
			gifView = (GifView) view
					.findViewById(R.id.broadcast_preview_gifImage);
			final ImageView loadingView = (ImageView) view.findViewById(R.id.broadcast_loading_id);
			final GPUImageView loadingView2 = (GPUImageView) view.findViewById(R.id.broadcast_loading_id2);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.broadcast_previewimage_loading_id);
			final TextView loadErrAlert = (TextView) view.findViewById(R.id.image_loaderror); 
			// Tapping the zoomable image closes with RESULT_OK and no data, bypassing
			// setResult2Caller and its unsaved-filter prompt.
			bpi.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(0, 0);
				}
				
			});
			// Tapping the GIF finishes without calling setResult here.
			gifView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(0, 0);
				}
				
			});
			// Lets a zoomed image keep horizontal drags. While the touch x lies between the
			// image's left and right bounds, the pager (the grandparent) is told not to intercept,
			// so panning does not flip pages.
			bpi.setGestureImageViewListener(new GestureImageViewListener() {
		         

				@Override
				 public void onTouch(float x, float y) {
					 considerFling(x, y);
				 };
				
			     @Override
			     public void onScale(float scale) {

			     }

			     @Override
			     public void onPosition(float x, float y) {
			         considerFling(x, y);
			     }
			     
			     private void considerFling(float x, float y) {
			         float left = bpi.getBoundaryLeft();
			         float right = bpi.getBoundaryRight();
			         
			         // With bounds -200 and 200, x = 50 blocks the pager and x = 300 lets it
			         // swipe. A left bound of exactly 0 always takes the else branch and hands
			         // swipes back to the pager.
			         if (left != 0 && x < Math.max(left, right) && x > Math.min(left, right)) {
			             if (bpi.getParent() != null && bpi.getParent().getParent() != null) {
							bpi.getParent().getParent().requestDisallowInterceptTouchEvent(true);
			             }
			         } else {
			        	 if (bpi.getParent() != null && bpi.getParent().getParent() != null) {
							bpi.getParent().getParent().requestDisallowInterceptTouchEvent(false);
			             }
			         }
			     }
			 });
			
			// The holder goes into the loaders so their asynchronous callbacks update this page's
			// own views and not another page's.
			Viewholder viewholder = new Viewholder();
			viewholder.imageView = bpi;
			viewholder.progressBar = progressBar;
			viewholder.loadErrAlert = loadErrAlert;
			viewholder.loadingView = loadingView;
			viewholder.loadingView2 = loadingView2;

			Attachment itemAttachment = null;
			GroupOnedayPhotos itemGroupOnedayPhotos = null;
			int itemType = 0;
			// Reset for each page so the recycle choice below depends only on this page's uris.
			isSameUri = false;
			if(mFromGroupPhotos){
				itemGroupOnedayPhotos = mGroupOnedayPhotosList.get(position);
				itemType = itemGroupOnedayPhotos.getType();
			}else{
				itemAttachment = listAttachment.get(position);
				itemType = itemAttachment.type;
				LogSystem.d("ysq", "preview type = "+previewFromType+"  att type = "+itemAttachment.type +" datauri = "+itemAttachment.datauri +" localuri = "+itemAttachment.localAttachmentUri); 
			}
			// GIF pages show only the GifView and hide the filter band; every other type shows the
			// zoomable image.
			if ( itemType == 4 ) {  // is gif
				gifView.setVisibility(View.VISIBLE);
				bpi.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				loadingView2.setVisibility(View.GONE);
				mFilterRL.setVisibility(View.GONE);
			}else{
				gifView.setVisibility(View.GONE);
				bpi.setVisibility(View.VISIBLE);
				mFilterRL.setVisibility(View.VISIBLE);
			}
			// Received and help-detail pages call the single-view loader directly, passing
			// EXTRA_PREVIEW_FROM_RECEIVEBROADCAST as the type. Every other mode goes through the
			// dispatcher, which picks the ImageView or the GPUImageView.
			switch (previewFromType) {
			case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST:  //普通预览
			case EXTRA_PREVIEW_FROM_HELP_DETAIL: {  //解答详情预览
				if ( itemType == 4 ) {  // is gif
					processGif(gifView,itemAttachment,EXTRA_PREVIEW_FROM_RECEIVEBROADCAST,viewholder,position);
				}else{// 静态图片
					if(itemAttachment != null){
						if( itemAttachment.datauri !=null &&
								(itemAttachment.datauri.equals(itemAttachment.thumburi_m) ||
								itemAttachment.datauri.equals(itemAttachment.thumburi_s))){
							isSameUri = true;
						}
					}
					processImage(loadingView, itemAttachment, viewholder,EXTRA_PREVIEW_FROM_RECEIVEBROADCAST,position);
				}
				break;
			}
			// Covers send, select and group-photo modes.
			default: {  //滤镜预览、选择图片预览、组内图片预览
				if ( itemType == 4 ) {  // is gif
					if(mFromGroupPhotos){
						processGif(gifView,itemGroupOnedayPhotos, previewFromType, viewholder,position);
					}else{
						processGif(gifView,itemAttachment, previewFromType, viewholder,position);
					}

				}else{// 静态图片
					if(mFromGroupPhotos){
						if(itemGroupOnedayPhotos != null && itemGroupOnedayPhotos.getDatauri() !=null &&
								(itemGroupOnedayPhotos.getDatauri().equals(itemGroupOnedayPhotos.getThumburi_m()) ||
								itemGroupOnedayPhotos.getDatauri().equals(itemGroupOnedayPhotos.getThumburi_s()))){
							isSameUri = true;
						}
						
						processImage(loadingView, loadingView2, itemGroupOnedayPhotos, viewholder,previewFromType,position);
					}else{
						if(itemAttachment != null && itemAttachment.datauri !=null &&
								(itemAttachment.datauri.equals(itemAttachment.thumburi_m) ||
								itemAttachment.datauri.equals(itemAttachment.thumburi_s))){
							isSameUri = true;
						}
						processImage(loadingView, loadingView2, itemAttachment, viewholder,previewFromType,position);
					}
				}
				break;
			}
			}
			
			// Recycling on detach is turned off for a page whose full uri matches one of its
			// thumbnail uris.
			if(!isSameUri && viewholder.imageView != null){
				viewholder.imageView.recycleWhenDetachedFromWindow(true);
			}else{
				viewholder.imageView.recycleWhenDetachedFromWindow(false);
			}
			
			// add item_viewpage_preview.xml to ViewPager
			((ViewPager) container).addView(view, 0);

			return view;
		}

		/**
		 * Besides removing the page, this calls destory() on a visible GIF and clears the gifView
		 * field if it pointed at this page, so onDestroy does not release it a second time.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
			GifView pageGif = (GifView) ((View) object).findViewById(R.id.broadcast_preview_gifImage);
			if(pageGif != null && pageGif.getVisibility() == View.VISIBLE){
				pageGif.destory();
				if(pageGif == gifView){
					gifView = null;
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why they come first
		// here.
		super.onCreate(savedInstanceState);
		// fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowNoTitle(true);
		setContentView(R.layout.beside_activity_image_preview);
		overridePendingTransition(R.anim.beside_zoom_enter, 0);
		mContext = this;
		// Shared fetcher used by every still-image load; onResume resumes its loader.
		mImageFetcher = ImageFetcher.getFetcherInstance(this);
		is = ImageSingleton.getInstance();
		

		
		mImageViewDeleteOrSave = (ImageView) findViewById(R.id.imageview_save_or_delete_id);
		mImageViewDeleteOrSave.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.image_preview_viewpager);
		mImageViewBackPreview = (ImageView) findViewById(R.id.imageview_backpreview_id);
		mImageViewBackPreview.setOnClickListener(this);
		mPageControlTextView = (TextView) findViewById(R.id.group_photos_current_page_id);
		pageControl = (PageControlView) findViewById(R.id.imagepreview_page_control);
		pageControl.initImageSourceId(
				R.drawable.beside_pageview_controller_noselect,
				R.drawable.beside_pageview_controller_select);
		pageControl.setVisibility(View.VISIBLE);
		mOKBtn = (Button)findViewById(R.id.beside_preview_ok_btn);
		mOKBtn.setOnClickListener(this);
		mBackBtn = (ImageButton)findViewById(R.id.beside_preview_back_btn);
		mBackBtn.setOnClickListener(this);
		// The progress dialog is shown while saving to the system folder and during the filter
		// save chain.
		mProgressDialog = new ProgressDialogF(BroadcastImagePreviewActivity.this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(R.string.activity_image_preview_save_wait_prompt);

		mFromPerson = getIntent().getBooleanExtra(IS_FROM_PERSON, false);
		mFromGroupPhotos = getIntent().getBooleanExtra(FROM_GROUP_PHOTOS, false);
		needBack = getIntent().getBooleanExtra("need_back", true);		
		// Either list may be absent depending on the caller; each is handled only inside its own
		// size check below.
		listAttachment = (ArrayList<Attachment>) getIntent().getSerializableExtra(EXTRA_ATTACHMENT_PATHLIST);
		mGroupOnedayPhotosList = (ArrayList<GroupOnedayPhotos>)getIntent().getSerializableExtra(GROUP_ONEDAY_PHOTOS_LIST);
		// With no type extra the screen behaves as the send-mode editor.
		previewFromType = getIntent().getIntExtra(EXTRA_PREVIEW_TYPE,EXTRA_PREVIEW_FROM_SENDBROADCAST);
		
		// Sets the top-right button: delete in send mode, a select toggle in select mode, and
		// otherwise a save icon. The save icon stays hidden until a page's cached file is found
		// but the image is missing from the system folder.
		switch (previewFromType) {
		case EXTRA_PREVIEW_FROM_SENDBROADCAST: {
			mImageViewDeleteOrSave.setImageResource(R.drawable.beside_delete_button_drawable);
			mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
			break;
		}
		case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST:
		case EXTRA_PREVIEW_FROM_HELP_DETAIL:{
			mImageViewDeleteOrSave.setImageResource(R.drawable.beside_save_button_drawable);
			mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
			break;
		}
		case EXTRA_PREVIEW_FROM_SELECT:{
			mImageViewDeleteOrSave.setImageResource(R.drawable.beside_icon_select);
			mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
			// initData sizes mSelect from listAttachment as read from the Intent, before the
			// type-2 entry is removed below.
			initData();
			break;
		}
		case EXTRA_PREVIEW_FROM_GROUP_PHOTOS: {
			mImageViewDeleteOrSave.setImageResource(R.drawable.beside_save_button_drawable);
			mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
			break;
		}
		default:
			break;
		}
		// Two pages on each side are kept alive, so up to five pages exist at once; destroyItem
		// and onDestroy release their GIFs.
		mViewPager.setOffscreenPageLimit(2);

		mGallery = (Gallery) findViewById(R.id.beside_galleryFilter);
		mFilterRL = (RelativeLayout) findViewById(R.id.filter_RL);
		
		if(previewFromType == EXTRA_PREVIEW_FROM_SENDBROADCAST){
			// initGallery needs listAttachment already read, since it makes one placeholder
			// GPUImageView per entry.
			initGallery();
			// Shown before the pager lays out its first page: setPrimaryItem's change comes while
			// the pager measures, after this column has measured the band, and is lost there.
			mFilterRL.setVisibility(View.VISIBLE);
			mOKBtn.setVisibility(View.VISIBLE);
			mBackBtn.setVisibility(View.VISIBLE);
		}

		if(listAttachment != null && listAttachment.size() > 0){

			int startItem = getIntent().getIntExtra(EXTRA_ATTACHMENT_START_ITEM, 0);
			// Only the first attachment of type 2 is removed, because the loop breaks after it. In
			// received and help-detail modes the start index moves back one, floored at 0: start 3
			// becomes 2, start 0 stays 0.
			Iterator<Attachment> iterator = listAttachment.iterator();
			while ( iterator.hasNext() ) {
				Attachment attachment = iterator.next();
				if ( attachment.type == 2 ) {
					iterator.remove();
					if ( previewFromType == EXTRA_PREVIEW_FROM_RECEIVEBROADCAST || previewFromType == EXTRA_PREVIEW_FROM_HELP_DETAIL ) {
						startItem = Math.max(0, startItem-1);
					}
					break;
				}
			}

			mPhotosNum = String.valueOf(listAttachment.size());
			// The label is 1-based: start index 2 of 5 pages shows as page 3 of 5.
			mPageControlTextView.setText(String.format(
					getString(R.string.beside_group_photos_current_page),
					String.valueOf(startItem + 1), mPhotosNum));
			pageControl.setCount(listAttachment.size());
			// Page dots are shown only when there is more than one page.
			if (listAttachment.size() > 1){
				pageControl.setVisibility(View.VISIBLE);
			}else{
				pageControl.setVisibility(View.GONE);
			}
			pageControl.snapCurrentIndex(startItem);
			mCurrentPage = startItem;

			// The adapter is attached after the mode-specific setup, because instantiateItem reads
			// mFilterRL, mGPUTool and mSelect.
			pageViewAdapter = new MyPagerAdapter();
			mViewPager.setAdapter(pageViewAdapter);
			mViewPager.setCurrentItem(startItem);
		}
		
		// Group photos use their own start key; the dot count is not set in this branch.
		if(mGroupOnedayPhotosList != null && mGroupOnedayPhotosList.size() > 0){
			
			int startItem = getIntent().getIntExtra(GROUP_PHOTO_CLICK_POSITION, 0);
			mPhotosNum = String.valueOf(mGroupOnedayPhotosList.size());
			pageControl.snapCurrentIndex(startItem);
			mPageControlTextView.setText(String.format(
					getString(R.string.beside_group_photos_current_page),
					String.valueOf(startItem + 1), mPhotosNum));
			mCurrentPage = startItem;
			pageViewAdapter = new MyPagerAdapter();
			mViewPager.setAdapter(pageViewAdapter);
			mViewPager.setCurrentItem(mCurrentPage);
		}

		// On each page change, the listener refreshes the dots and label and clears mFilter. In
		// send mode it restores the page's filter. In view modes it shows save only when the
		// page's cached file exists and the image is not yet in the system folder.
		mPreviewPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				String datauri = null;
				int type;

				if(mFromGroupPhotos){
					datauri = mGroupOnedayPhotosList.get(position).getDatauri();
					type = mGroupOnedayPhotosList.get(position).getType();
				}else{
					if(previewFromType == EXTRA_PREVIEW_FROM_SELECT){
						currentIndex = position;
						updateSelectButton();
					}
					// Picks the report id by swipe direction: a lower position than mCurrentPage
					// means a swipe back.
					if(mCurrentPage > position)
						BesideInitUtil.reportWrapper(3270500024L);
					else
						BesideInitUtil.reportWrapper(3270500025L);
					Attachment itemAttachment = listAttachment.get(position);
					datauri = itemAttachment.datauri;
					type = itemAttachment.type;
				}
				pageControl.snapCurrentIndex(position);
				mPageControlTextView.setText(String.format(
						getString(R.string.beside_group_photos_current_page),
						String.valueOf(position + 1), mPhotosNum));
				mCurrentPage = position;
				// Cleared so that choosing the same filter class on the new page is not skipped by
				// the class check in initGallery's callback.
				mFilter = null;
				if(type == 4){
					mFilterRL.setVisibility(View.GONE);
				}else{
					if(previewFromType == EXTRA_PREVIEW_FROM_SENDBROADCAST){
						// Restores the unsaved choice (newFilterTypeCount, newGalleryPosition),
						// not the saved one, so switching pages keeps edits in progress.
						setFilter(position,listAttachment.get(position).newFilterTypeCount);
						mGPUTool.setSelectedPos(listAttachment.get(position).newGalleryPosition);
						mGPUTool.notifyDataChange();
						mFilterRL.setVisibility(View.VISIBLE);
					}
				}
				if (previewFromType == EXTRA_PREVIEW_FROM_RECEIVEBROADCAST || previewFromType == EXTRA_PREVIEW_FROM_GROUP_PHOTOS
									|| previewFromType == EXTRA_PREVIEW_FROM_HELP_DETAIL ) {
					if (!TextUtils.isEmpty(datauri)) {
						if (type == 4) {
							// Cache files are named by the decimal string of datauri.hashCode();
							// GIFs look in the GIF cache and other types in the image cache.
							file = ImageFetcher.getExternalGifCacheFile(mContext, String.valueOf(datauri.hashCode()));
						} else {
							file = ImageFetcher.getExternalCacheFile(mContext, String.valueOf(datauri.hashCode()));
						}
					}
					// The empty-uri test comes first, so file is only read when it was just set
					// for this page.
					if (!TextUtils.isEmpty(datauri) && file.exists()) {
						boolean imageFileExist = BitmapUtils.isExistInSystemImageFile(datauri, type,
								true);
						if (!imageFileExist) {
							mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
						} else {
							mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
						}
					} else {
						mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
					}
				}
			}

		};

		mViewPager.setOnPageChangeListener(mPreviewPageChangeListener);
		
		// Delete confirmation, built once here and shown by the top-right button in send mode.
		AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
		builder.setTitle(getString(R.string.broadcast_isdeleteimage));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A delete removes the attachment and its GPUImageView slot together so
						// indexes stay aligned, then rebuilds pages and applies the saved filter
						// of the page now at that index. Deleting page 1 of 3 moves old page 2
						// into slot 1, and its filterTypeCount is applied.
						if (listAttachment.size() > 1) {
							if (mCurrentPage == 0) {
							    listAttachment.remove(0);
								removeGPUImage(0);
								pageControl.setCount(listAttachment.size());
							    pageControl.snapCurrentIndex(0);
							    pageViewAdapter.notifyDataSetChanged();
							    mViewPager.setCurrentItem(0);
							    setFilter(0,listAttachment.get(0).filterTypeCount);
							} else {
							    listAttachment.remove(mCurrentPage);
								removeGPUImage(mCurrentPage);
							    pageControl.setCount(listAttachment.size());
							    pageControl.snapCurrentIndex(mCurrentPage);
							    pageViewAdapter.notifyDataSetChanged();
							    mViewPager.setCurrentItem(mCurrentPage);
							    setFilter(mCurrentPage,listAttachment.get(mCurrentPage).filterTypeCount);
							}
						} else {
							// Deleting the last item empties the list; hasNoSaveImage then finds
							// nothing, so setResult2Caller goes straight to doFinish with the
							// empty list.
							if(listAttachment.size() == 1){
								listAttachment.remove(0);
							}
							setResult2Caller();
						}
						mPhotosNum = listAttachment.size() + "";
						mPageControlTextView.setText(String.format(
								getString(R.string.beside_group_photos_current_page),
								String.valueOf(mCurrentPage + 1),
								mPhotosNum));

						// Each confirmed delete removes the first entry of the shared
						// gCameraImage, whichever page was deleted.
						if (ImageSingleton.getInstance().gCameraImage.size() > 0) {
							ImageSingleton.getInstance().gCameraImage.remove(0);
						}
						
						if(mFromPerson){
							BesideInitUtil.reportWrapper(160400017L);
						}else {
							BesideInitUtil.reportWrapper(162200009L);
						}
					}
				});
		builder.setNegativeButton(R.string.beside_cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.cancel();
					}
				});
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		
	}
	/**
	 * Creates the placeholder views and the filter gallery. Its callback applies the chosen filter
	 * to the current page's GPUImageView and records the choice as newGalleryPosition and
	 * newFilterTypeCount, which hasNoSaveImage and sendSaveImage compare with the saved
	 * galleryPosition.
	 */
	private void initGallery(){
		for (int i = 0; i < listAttachment.size(); i++) {
			mGPUImageList.add(new GPUImageView(mContext));
		}
		mGPUTool = new GPUImageFilterTools();
		mGPUTool.initGallery(BroadcastImagePreviewActivity.this,mGallery, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

			@Override
			public void onGpuImageFilterChosenListener(GPUImageFilter filter,int newFilterTypeCount,int newGalleryPosition) {
				GPUImageView mGPUImageView = mGPUImageList.get(mCurrentPage);
				Attachment itemAttachment = listAttachment.get(mCurrentPage);
				
				if (mGPUImageView == null) {
					LogSystem.d(TAG, "mGPUImageView is null");
				} else {
					// The filter is not re-applied when the same filter class is already set. A
					// null filter resets the choice to gallery position 0 and type -1 and rebuilds
					// the pages with fresh views.
					if (filter != null && 
							(mFilter == null || !mFilter.getClass().equals(filter.getClass()))){
						mFilter = filter;
						mGPUImageView.setFilter(mFilter);
						mGPUImageView.requestRender();
						itemAttachment.newGalleryPosition = newGalleryPosition;
						itemAttachment.newFilterTypeCount = newFilterTypeCount;
						mGPUTool.setSelectedPos(newGalleryPosition);
						mGPUTool.notifyDataChange();
					}else if(filter == null){
						itemAttachment.newGalleryPosition = 0;
						itemAttachment.newFilterTypeCount = -1;
						mGPUTool.setSelectedPos(0);
						mGPUTool.notifyDataChange();
						pageViewAdapter.notifyDataSetChanged();
						mFilter = null;
					}

				}

			}
		});
	}
	
	/**
	 * Only logs each view in mGPUImageList and its size.
	 */
	private void pointGPUImage(){
		for (GPUImageView gpu : mGPUImageList) {
			LogSystem.d(TAG, "gpu = "+gpu.toString());
		}
		LogSystem.d(TAG, "mGPUImageList.size = "+mGPUImageList.size());
		
		
	}
	
	/**
	 * Only send mode keeps mGPUImageList aligned with listAttachment, so only there does a delete
	 * remove a slot.
	 */
	private void removeGPUImage(int index){
		if(previewFromType == EXTRA_PREVIEW_FROM_SENDBROADCAST){
			mGPUImageList.remove(index);
		}
	}
	/**
	 * A typeCount of -1 means no filter and leaves the view unchanged. The filter always goes to
	 * mCurrentPage's view; pos is only logged.
	 */
	private void setFilter(int pos,int typeCount){
		if(previewFromType == EXTRA_PREVIEW_FROM_SENDBROADCAST){
			LogSystem.d(TAG, "setFilter position = "+ pos);
			LogSystem.d(TAG, "typeCount = "+ typeCount);
			if(typeCount != -1){
				GPUImageFilter filter  = mGPUTool.createFilterForType(BroadcastImagePreviewActivity.this,
						mGPUTool.getFilterType(typeCount));
				mGPUImageList.get(mCurrentPage).setFilter(filter);
			}
			LogSystem.d(TAG, "setFilter = end");
		}
	}

	/**
	 * True while filtered images are still waiting for onPictureSaved.
	 */
	private boolean checkFilter(){
		if(mFilterMap.size() != 0){
			return true;
		}else{ 
			return false;
		}
	}
	
	/**
	 * Shown when leaving send mode with unsaved filter changes; OK finishes without a result,
	 * discarding them, and cancel keeps the editor open.
	 */
	private void showCancleDialog(){
		AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
		builder.setTitle(getString(R.string.broadcast_cancel_filter));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						overridePendingTransition(0, 0);

					}
				});
		builder.setNegativeButton(R.string.beside_cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		Dialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}
	/**
	 * Maps the absolute output path of each pending filtered save to its attachment index;
	 * onPictureSaved looks up the path it receives here.
	 */
	private HashMap<String,Integer> mFilterMap = new HashMap<String,Integer>();
	/**
	 * saveToPictures is given a folder under Android/data/<package>/cache, while the map key is
	 * built from ImageCache's external cache dir with the same folder and file name.
	 * onPictureSaved matches only when both point to the same file. The file name uses the current
	 * time in milliseconds.
	 */
	private void saveFilterImage(GPUImageView view,int pos){
		String mFolderName = "/Android/data/" + getPackageName()
				+ "/cache/"+fiterFolder;
		String fileName = "filter_"+System.currentTimeMillis()+".jpg";
		view.saveToPictures(mFolderName,fileName , this);
		LogSystem.d("saveFilterImage", "mFolderName = "+mFolderName +"   fileName = "+fileName);
		mFilterMap.put(ImageCache.getExternalCacheDir(this).getAbsolutePath()+"/"+fiterFolder+"/"+fileName, pos);
	}
	
	/**
	 * Starts the save chain: sendSaveImage queues at most one image. If nothing was queued the
	 * preview finishes at once; otherwise onPictureSaved carries on and finishes.
	 */
	private void saveFinish(){
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
		sendSaveImage();
		if(!checkFilter()){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			doFinish();
		}
	
	}

	/**
	 * Saves the first attachment whose filter choice differs from the saved one and whose view
	 * holds a bitmap, then stops; onPictureSaved calls it again for the next one. Once
	 * onPictureSaved copies newGalleryPosition into galleryPosition, that attachment no longer
	 * differs, so the loop moves on. Attachments whose view has no bitmap are passed over and stay
	 * unsaved.
	 */
	private void sendSaveImage(){
		for(int i = 0;i<listAttachment.size();i++){
			Attachment attachment = listAttachment.get(i);
			if(attachment.newGalleryPosition != attachment.galleryPosition){
				if(mGPUImageList.get(i).getCurrentBitmap() != null){ //能获得到图片
					saveFilterImage(mGPUImageList.get(i),i);
					break;
				}
			}
		}
		

	}
	
	/**
	 * True when any attachment has an unsaved filter choice; this decides whether leaving asks for
	 * confirmation.
	 */
	private boolean hasNoSaveImage(){
		for(int i = 0;i<listAttachment.size();i++){
			Attachment attachment = listAttachment.get(i);
			if(attachment.newGalleryPosition != attachment.galleryPosition){
				return true;
			}
		}
		return false;

	}
	
	/**
	 * Dispatcher for non-GIF pages: send mode draws with GPUImageView so filters apply, while
	 * select and group modes use the plain ImageView. Other modes do nothing here.
	 */
	private void processImage(ImageView imageView,GPUImageView gpuImageView,Object object,Viewholder viewholder,int type,int position){
		switch (previewFromType) {
		case EXTRA_PREVIEW_FROM_SENDBROADCAST:
			gpuImageView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			
			processImage(gpuImageView, object, viewholder, type, position);
			if(isFrist){
				isFrist = false;
				setFilter(position,listAttachment.get(position).newFilterTypeCount);
				mGPUTool.setSelectedPos(listAttachment.get(position).newGalleryPosition);
			}
			break;
		case EXTRA_PREVIEW_FROM_SELECT:
		case EXTRA_PREVIEW_FROM_GROUP_PHOTOS: {
			imageView.setVisibility(View.VISIBLE);
			gpuImageView.setVisibility(View.GONE);
			processImage(imageView, object, viewholder, type, position);

			break;
		}
		default:
			break;
		}
	
		
	}
	/**
	 * Loads a still image through the fetcher into imageView. When the load completes, the bitmap
	 * is also set on the page's zoomable GestureImageView, and the spinner and placeholder are
	 * hidden.
	 */
	private void processImage(final ImageView imageView, Object object, final Viewholder viewholder, int type,final int position) {  

		String url = null;
		String datauri = null;	//原图
		int modelType = 0;	
		Attachment attachment = null;
		GroupOnedayPhotos mGroupOnedayPhoto = null;
		
		// Captured at build time; the callbacks change the shared save button only when this page
		// was current then.
		final int currentItem = mViewPager.getCurrentItem();
		
		if(mFromGroupPhotos){
			mGroupOnedayPhoto = (GroupOnedayPhotos)object;
			//处理小图和大图相同的情况
			if(TextUtils.equals(mGroupOnedayPhoto.getDatauri(), mGroupOnedayPhoto.getThumburi_m()) &&
					TextUtils.equals(mGroupOnedayPhoto.getDatauri(), mGroupOnedayPhoto.getThumburi_s())){
				if(mGroupOnedayPhoto.getDatauri() != null && mGroupOnedayPhoto.getDatauri().contains("?")){
					mGroupOnedayPhoto.setDatauri(mGroupOnedayPhoto.getDatauri()+"&tip=123");
				}else if(mGroupOnedayPhoto.getDatauri() != null){
					mGroupOnedayPhoto.setDatauri(mGroupOnedayPhoto.getDatauri()+"?tip=123");
				}
			}
			datauri = mGroupOnedayPhoto.getDatauri();
			modelType = mGroupOnedayPhoto.getType();
		}else{
			attachment = (Attachment) object;
			//处理小图和大图相同的情况
			if(TextUtils.equals(attachment.datauri, attachment.thumburi_m) &&
					TextUtils.equals(attachment.datauri, attachment.thumburi_s)){
				if(attachment.datauri != null && attachment.datauri.contains("?")){
					attachment.datauri = attachment.datauri+"&tip=123";
				}else if(attachment.datauri != null){
					attachment.datauri = attachment.datauri+"?tip=123";
				}
			}
			datauri = attachment.datauri;
			modelType = attachment.type;
		}
		final Handler handler = new Handler();
		DisplayImageOptions options = null;
		DisplayImageOptions defaultOptions = this.mImageFetcher.getDefaultOptions();
		final String finalDatauri = datauri;//onComplete使用
		final int finalType = modelType;
		// The options copy the fetcher's defaults but skip the memory cache, pass "nc" to the
		// downloader and drop any pre-processor.
		options = new DisplayImageOptions.Builder().cloneFrom(defaultOptions)
				.cacheInMemory(false)
				.extraForDownloader("nc").preProcessor(null).build();
			
		if(type == 2 && attachment != null){
			datauri = TextUtils.isEmpty(datauri)?attachment.localAttachmentUri:attachment.datauri;
			url = ImageDownloader.Scheme.FILE.wrap(datauri);
		}else{
			url = "";
			if(attachment != null){
				if (attachment.type == 3  ||  attachment.type == 2 ) {
					if ( !TextUtils.isEmpty(attachment.localThumbUri) ){
						url = ImageDownloader.Scheme.FILE.wrap(attachment.localThumbUri);
					}
				}else{
					if(!TextUtils.isEmpty(attachment.localAttachmentUri)){
						url = ImageDownloader.Scheme.FILE.wrap(attachment.localAttachmentUri);
					}
				}
			}
			
			if(TextUtils.isEmpty(url)){
				url = datauri;
			}
		}
		LogSystem.d("preview", "preview image ,url = "+url);
		
		// A memory-cached bitmap under the same key is taken out before loading and put back after
		// success or failure, so this load does not pick up the cached bitmap.
		String memoryCacheKey = MemoryCacheUtil.generateKey(url, ImageSizeUtils.defineTargetSizeForView(imageView, 0, 0));
		final Bitmap bm = mImageFetcher.getImageLoader().getMemoryCache().get(memoryCacheKey);
		if(bm != null){
			mImageFetcher.getImageLoader().getMemoryCache().remove(memoryCacheKey);
		}
		mImageFetcher.loadImage(url, imageView,options,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				LogSystem.d("preview", "preview image,loadedImage = "+loadedImage);
				if (loadedImage != null) {
					int height = loadedImage.getHeight();
					int width = loadedImage.getWidth();
					WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					int screenWidth=wm.getDefaultDisplay().getWidth();
					int screenHeight=wm.getDefaultDisplay().getHeight();
					if(viewholder != null && viewholder.imageView != null){
						viewholder.imageView.setImageBitmap(loadedImage);
						
						viewholder.progressBar
								.setVisibility(ProgressBar.GONE);
						viewholder.loadErrAlert.setVisibility(View.GONE);
						viewholder.imageView.setVisibility(View.VISIBLE);
						viewholder.loadingView.setVisibility(View.GONE);
						// Integer ratios: width 4000 and height 900 give widthFactor 4 and
						// heightFactor 0. An image larger than the screen whose long side is at
						// least four times its short side is centred at scale 0.85. The scaling is
						// posted so it runs after the view has laid out the new bitmap.
						int heightFactor = height/width;
						int widthFactor = width/height;
						LogSystem.d("preview", "preview image,onLoadingComplete,url = "+imageUri+",height = "+height+",width = "+width+",screenWidth="+screenWidth+",screenHeight"+screenHeight+",widthScale="+widthFactor+",heightScale="+heightFactor);
						if((width > screenWidth || height > screenHeight) && (widthFactor > 3 && width >= height ||heightFactor > 3 && height >= width)){
							LogSystem.d("preview", "CENTER scale,0.85f");
							viewholder.imageView.setScaleType(ImageView.ScaleType.CENTER);
							viewholder.imageView.post(new Runnable() {
								@Override
								public void run() {
									try {
										viewholder.imageView.setScale(0.85f);
										viewholder.imageView.setMinScale(0.85f);
										viewholder.imageView.setImagePosition(0, loadedImage.getHeight()/2);
										viewholder.imageView.redraw();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							
						}
					}
					// Same save-button rule as onPageSelected, except that this check always looks
					// in the still-image cache.
					if(position == currentItem){
						if(previewFromType == EXTRA_PREVIEW_FROM_GROUP_PHOTOS || previewFromType == EXTRA_PREVIEW_FROM_RECEIVEBROADCAST || previewFromType == EXTRA_PREVIEW_FROM_HELP_DETAIL){
							if(!TextUtils.isEmpty(finalDatauri)){
								File file = ImageFetcher.getExternalCacheFile(mContext, String.valueOf(finalDatauri.hashCode()));
								if (!TextUtils.isEmpty(finalDatauri) && file.exists()) {
									boolean imageFileExist = BitmapUtils.isExistInSystemImageFile(finalDatauri, finalType,
											true);
									if (!imageFileExist) {
										mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
									} else {
										mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
									}
								} else {
									mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
					if(bm != null){
						mImageFetcher.getImageLoader().getMemoryCache().put(memoryCacheKey, bm);
					}
					
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				LogSystem.d("preview", "preview image,onLoadingFailed,url = "+imageUri);
				if(position == currentItem){
					mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
				}
				if(viewholder != null){
					viewholder.progressBar.setVisibility(ProgressBar.GONE);
					viewholder.loadErrAlert.setVisibility(View.VISIBLE);		
					// The error hint is hidden again after 2000 ms.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							viewholder.loadErrAlert.setVisibility(View.GONE);
						}
					}, 2000);
				}
				if(bm != null){
					mImageFetcher.getImageLoader().getMemoryCache().put(memoryCacheKey, bm);
				}
			}
		});
	
	}
	
	private void loadComplete(){
		
	}
	
	/**
	 * Send-mode loader. It stores the page's GPUImageView in its position's slot so filter calls
	 * reach the view on screen, then loads the original file (imageoOriginalUri, else
	 * localAttachmentUri) into it. The image is set only when mImageCache has no entry for that
	 * path.
	 */
	private void processImage(GPUImageView gpuImageView,Object object, Viewholder holder, int type,int position) {
		// The slot is replaced only when initGallery has filled the list, since set needs the
		// position to exist.
		if(mGPUImageList.size()>0){
			mGPUImageList.set(position, gpuImageView);
		}
		holder.progressBar.setVisibility(ProgressBar.GONE);

		pointGPUImage();
		
		Attachment mAttachment = (Attachment) object;
		String filePath = TextUtils.isEmpty(mAttachment.imageoOriginalUri)?mAttachment.localAttachmentUri:mAttachment.imageoOriginalUri;
		File file = new File(filePath);
		if(mImageCache.containsKey(filePath)){
			
			String tag = (String)gpuImageView.getTag();
			
			if(tag.equals(filePath)){
			}
		}else{
			gpuImageView.setTag(filePath);
			gpuImageView.setImage(file);
			
		}
	}

	/**
	 * GIF loader. Select mode reads datauri as a local file. Other modes read localAttachmentUri
	 * if it is set, else the GIF cache file named from datauri.hashCode(), else download in the
	 * background and write the bytes to that cache file.
	 */
	private void processGif(final GifView gifView, Object object, int type,final Viewholder holder,final int position) {
		final int currentItem = mViewPager.getCurrentItem();
		String datauri = null;
		int mGifType;
		final Attachment mAttachment;
		if(mFromGroupPhotos){
			GroupOnedayPhotos mGroupOnedayPhotos = (GroupOnedayPhotos) object;
			datauri = mGroupOnedayPhotos.getDatauri();
			mGifType = mGroupOnedayPhotos.getType();
			mAttachment = null;
		}else{
			mAttachment = (Attachment) object;
			
			datauri = mAttachment.datauri;
			mGifType = mAttachment.type;
			
			LogSystem.d("ysq", "processGif ,datauri = "+mAttachment.datauri+" local uri = "+mAttachment.localAttachmentUri);
		}
		
		
		

		if (type == EXTRA_PREVIEW_FROM_SELECT) { //选择图片的预览
			gifView.setGifImage(getGifStream(datauri));
			holder.progressBar.setVisibility(ProgressBar.GONE);

		} else { //预览的方法
			if(mAttachment != null && !TextUtils.isEmpty(mAttachment.localAttachmentUri)){ //本地持有gif
				gifView.setGifImage(getGifStream(mAttachment.localAttachmentUri));
				holder.progressBar.setVisibility(ProgressBar.GONE);

			}else if (!TextUtils.isEmpty(datauri)) {
				
					
				int datauriHash = datauri.hashCode();
				final File gifFile = ImageFetcher.getExternalGifCacheFile(mContext, String
						.valueOf(datauriHash));
				long mGifLen = gifFile.length();

				// An existing but empty cache file counts as missing and is downloaded again,
				// overwriting it.
				if (gifFile.exists() && mGifLen > 0) { //本地有存储gif缓存
					LogSystem.d("ysq", " local file exist,path = "+gifFile.getAbsolutePath()+",len = "+mGifLen);
					gifView.setGifImage(getGifStream(gifFile.getAbsolutePath()));

					holder.progressBar.setVisibility(ProgressBar.GONE);

					// Save is offered only when the GIF is cached and not already in the system
					// folder.
					if(position == currentItem){
						if(BitmapUtils.isExistInSystemImageFile(datauri, mGifType,
								true)){
							mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
						}else{
							mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
						}
					}
				}else{									//本地没有存储gif缓存
					final String finalDatauri = datauri;
					// The progress bar shows before the task starts; download and cache write run
					// on a worker thread, and the view updates back on the main thread.
					new AsyncTask<Void, Void, byte[]>(){

						@Override
						protected void onPreExecute() {
							holder.progressBar.setVisibility(ProgressBar.VISIBLE);
						}
						
						@Override
						protected byte[] doInBackground(Void... params) {
							byte[] temp = null;
							GetData data = new GetData(BroadcastImagePreviewActivity.this);
							try {
								LogSystem.d("ysq", "finalDatauri = "+finalDatauri+ ", local file exist = "+gifFile.exists()+",path = "+gifFile.getAbsolutePath());
								// A POST with no body is sent. stream2byte reads the whole
								// response and closes it. A failed write deletes the partial cache
								// file, except for FileNotFoundException.
								InputStream input = data.executePost(finalDatauri, null, false);
								temp = stream2byte(input);
								FileOutputStream outputStream = null;
								try {
									outputStream = new FileOutputStream(gifFile);
									outputStream.write(temp);
									LogSystem.d("ysq", "download gif finish,wirte local path = "+gifFile.getAbsolutePath());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace(); 
									gifFile.delete();
								} catch (Exception e) {
									e.printStackTrace();
									gifFile.delete();
								} finally{
									IoUtils.closeSilently(outputStream);
								}
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return temp;
						}

						@Override
						protected void onPostExecute(byte[] result) {
							holder.progressBar.setVisibility(ProgressBar.GONE);
							// null means the download or read failed; the page shows the error
							// hint for 2000 ms and the save button is hidden.
							if (result == null){								
								if(position == currentItem){        
									mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
								}
								holder.loadErrAlert.setVisibility(View.VISIBLE);		
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										holder.loadErrAlert.setVisibility(View.GONE);
									}
								}, 2000);
							}      									
							else {
								// After a download, save is shown without checking the system
								// folder.
								if(position == currentItem){
									mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
								}
								gifView.setGifImage(result);
							}
						}
						
					}.execute();

						
					
				}
				
			}
				

		}
	}

	/**
	 * Reads a whole file into memory; returns null when the file is missing or unreadable, and
	 * setGifImage receives that null as is.
	 */
	private byte[] getGifStream(String path) {

		

		FileInputStream input = null;
		try {
			input = new FileInputStream(path);
			return stream2byte(input);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			IoUtils.closeSilently(input);
			IoUtils.closeSilently(null);
		}
		return null;
	}

	/**
	 * Copies the whole stream into a byte array in 0x19000-byte chunks and closes both streams.
	 * Any error returns null, even if some bytes were already read.
	 */
	private byte[] stream2byte(InputStream input) {
		ByteArrayOutputStream os = null;
		byte[] arr = null;
		try {
			os = new ByteArrayOutputStream();
			byte[] buffer = new byte[0x19000];
			for (int len; (len = input.read(buffer)) != -1;) {
				os.write(buffer, 0, len);
			}
			arr = os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			IoUtils.closeSilently(input);
			IoUtils.closeSilently(os);
		}

		return arr;

	}
	
	/**
	 * Tracks drags on main_layout_id only: a down at x 100 and an up at x 130 move 30 > 20 px, so
	 * mIsConsume becomes true. Returning false lets the touch reach other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		
		if (id == R.id.main_layout_id) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 首先重置滑动模式为false
				mIsConsume = false;
				// 获得手指按下的X坐标
				mDownX = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (Math.abs(event.getX() - mDownX) > 20) {
					mIsConsume = true;
				}
				mDownX = 0;
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		LogSystem.e(TAG, "onClick");
		// The back-preview arrow leaves through setResult2Caller, like the back key when needBack
		// is true.
		if (id == R.id.imageview_backpreview_id) {
			BesideInitUtil.reportWrapper(3270400009L);
			setResult2Caller();
		}
		
		else if (id == R.id.imageview_save_or_delete_id) {
			// The top-right button: delete confirmation in send mode, save in view modes,
			// selection toggle in select mode.
			switch (previewFromType) {
			case EXTRA_PREVIEW_FROM_SENDBROADCAST: {
				if(!mAlertDialog.isShowing()){
					mAlertDialog.show();
				}
				break;
			}
			case EXTRA_PREVIEW_FROM_GROUP_PHOTOS:
			case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST: 
			case EXTRA_PREVIEW_FROM_HELP_DETAIL: {
				if ( previewFromType == EXTRA_PREVIEW_FROM_HELP_DETAIL ) {
					BesideInitUtil.reportWrapper(163900070L);
				}else{
					BesideInitUtil.reportWrapper(3270400008L);
				}
				String datauri = null;
				int type;
				if(mFromGroupPhotos){
					// A negative mCurrentPage is clamped to 0 before indexing.
					datauri = mGroupOnedayPhotosList.get(mCurrentPage<1?0:mCurrentPage).getDatauri();
					type = mGroupOnedayPhotosList.get(mCurrentPage<1?0:mCurrentPage).getType();
				}else{
					datauri = listAttachment.get(mCurrentPage<1?0:mCurrentPage).datauri;
					type = listAttachment.get(mCurrentPage<1?0:mCurrentPage).type;
				}
				if(!TextUtils.isEmpty(datauri)){
					if(!mProgressDialog.isShowing()){
						mProgressDialog.show();
					}
					// The save runs synchronously. On success the button hides because the image
					// is now in the folder; on failure it stays visible for another try.
					boolean isSucess = BitmapUtils.saveToSystemImageDir(
							datauri, BroadcastImagePreviewActivity.this, type, true);
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					if(isSucess){
						mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
						ToastUtils.showShortToast(
								BroadcastImagePreviewActivity.this,
								R.string.activity_image_preview_save_success);
					}else{
						mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
						ToastUtils.showShortToast(
								BroadcastImagePreviewActivity.this,
								R.string.activity_image_preview_save_failed);
					}
				}

				break;
			}
			case EXTRA_PREVIEW_FROM_SELECT:{
				// Flips the current page's flag and mirrors it in ImageSingleton by hdImageUri:
				// gSelectImage gains or loses the entry, and gAllCurrentImage records true or
				// false.
				mSelect[currentIndex] = !mSelect[currentIndex];

				if(!mSelect[currentIndex]){
					is.gSelectImage.remove(listAttachment.get(currentIndex).hdImageUri);
					is.gAllCurrentImage.put(listAttachment.get(currentIndex).hdImageUri, false);
				}
				if(mSelect[currentIndex]){
					is.gSelectImage.put(listAttachment.get(currentIndex).hdImageUri, true);
					is.gAllCurrentImage.put(listAttachment.get(currentIndex).hdImageUri, true);
				}
				updateSelectButton();
				
				break;
			}
			default:
				break;
			}

		} else if (id == R.id.broadcast_preview_gifImage || id == R.id.broadcast_previewimage_id) {
			// A click that ends a drag of more than 20 px does not close the preview.
			if (!mIsConsume) {
				setResult2Caller();
			}
		} else if(id == R.id.beside_preview_ok_btn){
			saveFinish();
		}else if(id == R.id.beside_preview_back_btn){
			setResult2Caller();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled (repeat count 0), so holding the key does not fire
		// again; returning true consumes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			if (needBack) {
				setResult2Caller();
			} else {
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(0, 0);
			}
			BesideInitUtil.reportWrapper(3270500021L);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Common exit. Send mode asks for confirmation while unsaved filter choices remain; select
	 * mode pushes deselections to ImageSingleton first. Every path that finishes goes through
	 * doFinish, which returns the list.
	 */
	private void setResult2Caller(){
		if(previewFromType == EXTRA_PREVIEW_FROM_SENDBROADCAST){
			if(hasNoSaveImage()){
				showCancleDialog();
			}else{
				doFinish();		
			}
		}else{
			if(previewFromType == EXTRA_PREVIEW_FROM_SELECT){
				updateSelectImage();
			}
			doFinish();		
		}
	
	}
	/**
	 * Returns the current listAttachment, with deletes and saved filter uris, under
	 * EXTRA_ATTACHMENT_PATHLIST with RESULT_OK.
	 */
	private void doFinish(){
		
			
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ATTACHMENT_PATHLIST, listAttachment);
		setResult(Activity.RESULT_OK, intent);

		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * One per page; the loaders and their asynchronous callbacks update these views.
	 */
	class Viewholder {
		GestureImageView imageView;
		ProgressBar progressBar;
		TextView loadErrAlert;
		ImageView loadingView;
		GPUImageView loadingView2;

	}


	/**
	 * Needs mSelect, so it is only valid in select mode, where initData has run.
	 */
	public void updateSelectButton(){
		if (mSelect[currentIndex]) {
			mImageViewDeleteOrSave
					.setImageResource(R.drawable.beside_icon_select);
		} else {
			mImageViewDeleteOrSave
					.setImageResource(R.drawable.beside_icon_noselect);
		}
	}
	/**
	 * Every image starts selected.
	 */
	private void initData(){
		mSelect = new boolean[listAttachment.size()];
		for(int i = 0;i<mSelect.length;i++){
			mSelect[i] = true;
		}
	}
	
	/**
	 * mSelect[i] is paired with the hdImageUri of the i-th attachment. Separately, the local file at datauri is
	 * deleted for every non-GIF attachment, whether or not it is still selected.
	 */
	protected void updateSelectImage() {
        ImageSingleton is = ImageSingleton.getInstance();
        for(int i=0;i<mSelect.length && i<listAttachment.size();i++){
        	if(!mSelect[i]){
        		is.removeSelectImage(listAttachment.get(i).hdImageUri);
        	}
        	Attachment attachment = listAttachment.get(i);
        	File file = attachment.datauri == null ? null : new File(attachment.datauri);
        	if(attachment.type != 4 && file != null && file.exists()){
        		file.delete();
        	}
        }
    }
	
	@Override
	protected void onResume() { 
		super.onResume();
		ImageFetcher.getFetcherInstance(this).getImageLoader().resume();
		
	}

	/**
	 * One step of the save chain. The filtered file becomes the attachment's new uris and saved
	 * filter state, a thumbnail is made under fiterFolder/thumb, and the map entry is dropped
	 * before sendSaveImage queues the next image. A path not in the map changes nothing, but the
	 * next image is still queued. Once no entry remains, the progress dialog closes and doFinish
	 * returns the list.
	 */
	@Override
	public void onPictureSaved(String path,Uri uri) {
		LogSystem.d("onPictureSaved", "path = "+path +"   uri = "+uri);
		if (checkFilter()) {
			if (path != null && mFilterMap.containsKey(path)) {
				int pos = mFilterMap.get(path);
				listAttachment.get(pos).filterUri = path;
				listAttachment.get(pos).galleryPosition = listAttachment.get(pos).newGalleryPosition;
				listAttachment.get(pos).filterTypeCount = listAttachment.get(pos).newFilterTypeCount;
				listAttachment.get(pos).hdImageUri = path;
				listAttachment.get(pos).localAttachmentUri = path;
				
				File bigFile = new File(path);
				File thumFile = AttarchmentManager.createImageFile(this,
						fiterFolder+"/thumb");
		        // The thumbnail is compressed from the saved full-size file and becomes
		        // localThumbUri, which the still loader prefers for types 2 and 3.
		        BitmapUtils.compressImageTo200KBThum(bigFile, thumFile);
		        
				listAttachment.get(pos).localThumbUri = thumFile.getAbsolutePath(); 
				
				mFilterMap.remove(path);
			}
			sendSaveImage();

		}
		if (!checkFilter()) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			doFinish();
		}
		
	}

	/**
	 * The GifViews of the pages still held by the pager are released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(gifView != null && gifView.getVisibility() == View.VISIBLE){
			gifView.destory();
		}
		for(int i = 0; mViewPager != null && i < mViewPager.getChildCount(); i++){
			GifView pageGif = (GifView) mViewPager.getChildAt(i).findViewById(R.id.broadcast_preview_gifImage);
			// The view already handled through gifView is skipped so no GifView gets destory()
			// twice.
			if(pageGif != null && pageGif != gifView && pageGif.getVisibility() == View.VISIBLE){
				pageGif.destory();
			}
		}
	}

	@Override
	public void onNewPictureSaved(Uri path) {
		
	
	}
}
