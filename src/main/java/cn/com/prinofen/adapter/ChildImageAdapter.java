/*
 * Drives a photo-picking grid: each cell shows a thumbnail loaded through ImageLoader3, a tap on
 * the picture opens PreViewImageActivity, and a tap on the cell frame toggles selection. Selection
 * lives in two maps kept in step: mSelectMap keyed by path and mState keyed by position. Thumbnail
 * loads are held back while the user drags the grid; loadImage records each pending view in cache,
 * and onScrollStateChanged flushes that queue on idle. Every frame tap posts WHAT_NOTIFY_UI_UPDATE
 * to the supplied handler so the owning screen can refresh its counts.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.PGroupFileListActivity;
import cn.com.prinofen.activity.PreViewImageActivity;
import cn.com.prinofen.activity.ShowImageActivity;
import cn.com.prinofen.activity.SmsSendActivity;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectImageBean;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageLoader3;
import cn.com.prinofen.util.message.SelectedFileManager;
import cn.com.prinofen.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChildImageAdapter extends BaseAdapter implements OnScrollListener{

	private final Context mContext;
	private final GridView mGridView;
	private final List<String> list;
	/**
	 * Target thumbnail size in pixels, square, set in the constructor from
	 * ImageLoader3.thumbnailSize converted from dip.
	 */
	private final Point mPoint = new Point(0, 0);
	protected LayoutInflater mInflater;
	private ImageLoader3 imageLoader;
	/** 缓存ImageView及相应Bitmap地址 **/
	private LinkedHashMap<Integer, String> cache;
	/**
	 * Selected paths; only the keys matter, and the values are always true when put by the frame
	 * click.
	 */
	public final HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();
	
	/**
	 * Per-position checked state, filled with false for every index at construction; getView reads
	 * it to restore the checkbox of a recycled cell.
	 */
	public HashMap<Integer, Boolean> mState = new HashMap<Integer, Boolean>();
	
	//上传图片的最大数量
	private int maxNum = -1;
	/**
	 * Set when touch scrolling starts; while true, loadImage only queues paths in cache instead of
	 * loading them.
	 */
	private boolean isScrolling = false;
	private Handler mHandler;
	private boolean isShowChk = true;
	private boolean isFromSmsCenter;
	private boolean isFromDGroupFile;
	private int conversationType = -1;
	
	private String mUri;
	
	private boolean isFromFile;//是否从文件进入 选择照片

	private boolean isFromSmsCenterFileImage;//是否从文件--文件助手--文件进入 选择照片 

	public ChildImageAdapter(Context mContext, List<String> list, GridView mGridView,Handler mHandler,int max_num,String uri,int conversationType,boolean isFromFile,boolean isFromSmsCenterFileImage) {
		this.mContext = mContext;
		this.list = list;
		this.mGridView = mGridView;
		this.mUri = uri;
		this.conversationType = conversationType;
		this.isFromFile = isFromFile;
		this.isFromSmsCenterFileImage = isFromSmsCenterFileImage;
		this.mHandler=mHandler;
		
		maxNum = max_num;
		
		// A limit of one means single pick: checkboxes are hidden and the preview receives just
		// the tapped image.
		if(maxNum == 1){
			isShowChk = false;
		}
		
		mInflater = LayoutInflater.from(this.mContext);
		for (int i=0; i<list.size();i++) {
			mState.put(i, false);
		}
		// Pending loads keyed by ImageView hash code; a recycled view re-put with a new path keeps
		// only its latest path.
		cache = new LinkedHashMap<Integer, String>();
		imageLoader = new ImageLoader3();
		mPoint.set((int)(NetworkUtil.dipToPx(mContext, ImageLoader3.thumbnailSize)),((int)(NetworkUtil.dipToPx(mContext, ImageLoader3.thumbnailSize))));
	}

	
	/**
	 * mState is refilled with false for every position, so getView shows every box unchecked.
	 */
	public void clearSelected(){
		mSelectMap.clear();
		mState.clear();
		for (int i=0; i<list.size();i++) {
			mState.put(i, false);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Shows a memory-cached bitmap at once; otherwise it puts up the placeholder, queues the view
	 * in cache and, unless scrolling, starts the load. The callback finds the view by its tag
	 * instead of using the captured one, because the view may have been recycled to another path;
	 * a view whose tag no longer matches is not found and keeps its new content.
	 */
	public void loadImage(ImageView imageView, String imageUrl) {
		// 在内存缓存中，则返回Bitmap对象
		Bitmap bitmap = imageLoader.getCachedBitmap(imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.friends_sends_pictures_no);
			cache.put(imageView.hashCode(), imageUrl);
			if (!isScrolling)
				imageLoader.load(imageView.hashCode(), imageUrl, mPoint, new ImageLoader3.LoadCallback() {
					@Override
					public void onLoaded(Bitmap bitmap, String uri) {
						ImageView imageView = ((ImageView) mGridView.findViewWithTag(uri));
						if (bitmap != null && imageView != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		}
	}

	public void loadImageFromFile(){
		
		// Loads every queued entry, then empties the queue and clears the scroll flag, all under
		// the cache lock.
		synchronized (cache) {
			// 加载可见项
			Iterator<Map.Entry<Integer, String>> iterator = cache.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, String> entry = iterator.next();
				imageLoader.load(entry.getKey(), entry.getValue(), mPoint, new ImageLoader3.LoadCallback() {
					@Override
					public void onLoaded(Bitmap bitmap, String uri) {
						ImageView imageView = ((ImageView) mGridView.findViewWithTag(uri));
						if (bitmap != null && imageView != null) {
							imageView.setImageBitmap(bitmap);
						}

					}
				});
			}
			cache.clear();
			isScrolling = false;
		}
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String mPath = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (MyImageView) convertView.findViewById(R.id.child_image);
			viewHolder.grayImage = (ImageView) convertView.findViewById(R.id.child_img_gray);
			viewHolder.frame = (LinearLayout) convertView.findViewById(R.id.framelayout_cld);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			//跟据最大图片张数是否显示checkbox
			if(!isShowChk){
				viewHolder.checkBox.setVisibility(View.GONE);
			}
		
		 viewHolder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
			
				@Override
				public void onMeasureSize(int width, int height) {
				}
			});
		 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled cell first falls back to the placeholder so the previous path's picture
			// is not shown while the new one loads.
			viewHolder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		// The path tag must be set before loadImage, since load callbacks locate the view with
		// findViewWithTag(path).
		viewHolder.image.setTag(mPath);
		viewHolder.image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, PreViewImageActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("selectAble", true);
				intent.putExtra("max_pic_size", maxNum);
				//从短信中心进入
				intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, isFromSmsCenter);
				//从群文件通过发送短信 进入发送
				intent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, isFromDGroupFile);
				intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE,isFromSmsCenterFileImage);//增加从文件--文件助手--文件入口
				
				PrinofenLog.log("slx", "SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE---->"+isFromSmsCenterFileImage);
				
				intent.putExtra("SELECT_FILE_CONVERSATION_TYPE", conversationType);
				intent.putExtra("CONVERSATION_TARGET_URI", mUri);
				intent.putExtra("is_from_file", isFromFile);

				// Multi-pick passes every image with its selection flag and the tapped index,
				// overwriting the position extra; single-pick passes only the tapped image at
				// index 0. The context must be a ShowImageActivity, which receives the result with
				// request code 1.
				if(maxNum != 1){
					intent.putExtra("position", position);
					intent.putParcelableArrayListExtra("selectData", (ArrayList) getAllImage());
				}else {
					intent.putExtra("position", 0);
					intent.putParcelableArrayListExtra("selectData", (ArrayList) getImage(list.get(position)));
				}
				
				((ShowImageActivity)mContext).startActivityForResult(intent,1);
			}
		});
		final ViewHolder viewHolder2 = viewHolder;
		viewHolder2.frame.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				// The checkbox is toggled first and its new state decides the branch, so a refused
				// pick has to be unchecked again.
				viewHolder2.checkBox.toggle();
				if (viewHolder2.checkBox.isChecked()) {
					// 保存选择项
					if (!mState.get(view.getTag())) {
						//判断是否已经超过最大上传数，
						int selectCount = SelectedFileManager.getInstance().getFiles() != null ? SelectedFileManager.getInstance().getFiles().size() : 0;
						// The limit counts files already held by SelectedFileManager plus picks in
						// this grid; with maxNum 9, 4 held files and 5 picks, 4+5 = 9 reaches the
						// limit and the tap is refused.
						if ((selectCount+mSelectMap.size()) >= maxNum) {
							if(isFromSmsCenter){
								DialogToasts.makeToastFromResource(
										mContext, R.string.sms_upload_limit_toast,
										Toast.LENGTH_SHORT).show();
							}else {
								DialogToasts.makeToast(mContext, "最多可选" +maxNum+ "张图片", Toast.LENGTH_LONG)
										.show();
							}
							viewHolder2.checkBox.setChecked(false);
							viewHolder2.frame.setBackgroundDrawable(null);
							
						} else {
							mSelectMap.put((String) viewHolder2.image.getTag(),
									viewHolder2.checkBox.isChecked());
							mState.put((Integer) view.getTag(), true);
						}
					}
				} else {

					// Unchecking removes the path and clears the position's state; with no picks
					// at all this does nothing.
					if (mSelectMap.size() > 0) {
						mSelectMap.remove((String) viewHolder2.image.getTag());
						mState.put((Integer) view.getTag(), false);
						viewHolder2.frame.setBackgroundDrawable(null);
					}
				}
				
				// Sent on every frame tap, accepted or refused, so the handler's screen can
				// recount selections.
				Message msg = new Message();
				msg.what = ShowImageActivity.WHAT_NOTIFY_UI_UPDATE;
				mHandler.sendMessage(msg);
			}
		});
		// The frame tag carries the position that the click handler reads back from its view
		// argument.
		viewHolder.frame.setTag(position);
		viewHolder.checkBox.setTag(position);
		// Restores the checkbox from mState for this position; an empty map shows it unchecked.
		if(mState != null && mState.size() > 0){
			if (mState.get(viewHolder.checkBox.getTag())) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
				viewHolder.frame.setBackgroundDrawable(null);
			}
			
		}else{
			viewHolder.checkBox.setChecked(false);
			viewHolder.frame.setBackgroundDrawable(null);
		}
		loadImage(viewHolder.image, mPath);
		return convertView;
	}

	public int getSelectCount() {
		
		return mSelectMap.size();
	}

	/**
	 * Hands shutdown to the ImageLoader3 created in the constructor.
	 */
	public void destory() {
		imageLoader.shutdown();
	}

	/**
	 * Returns the selected paths in HashMap iteration order, which is not the grid order.
	 */
	public List<String> getSelectItems() {
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("rawtypes")
		Iterator iter = mSelectMap.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) iter.next();
			list.add(entry.getKey());
		}
		return list;
	}

	public static class ViewHolder {
		public MyImageView image;
		public ImageView grayImage;
		public LinearLayout frame;
		public CheckBox checkBox;
	}
	
	/**
	 * 当前操作的
	 * @return
	 */
	private List<SelectImageBean> getImage(String path){
	      // Wraps one path in a bean whose selected flag is 1 if the path is picked, else 0.
	      List<SelectImageBean> list = new ArrayList<SelectImageBean>();
	        
	        SelectImageBean imageBean = new SelectImageBean();
	        imageBean.setBigImagePath(path);
	        imageBean.setSelected(0);
	        if(mSelectMap.containsKey(path)){
	        	imageBean.setSelected(1);
	        }
	        list.add(imageBean);
			
		return list;
	}
	
	/**
	 * 获取所有图片资源
	 * @return
	 */
	 private List<SelectImageBean> getAllImage(){
		 
		 // One bean per grid path in grid order, flagged 1 when the path is in mSelectMap and 0
		 // otherwise.
		 List<SelectImageBean> list = new ArrayList<SelectImageBean>();
	        String path= null;
	        for (Iterator<String> iterator = this.list.iterator(); iterator.hasNext();) {
				path = iterator.next();
				
				 SelectImageBean imageBean = new SelectImageBean();
			        imageBean.setBigImagePath(path);
			        imageBean.setSelected(0);
			        if(mSelectMap.containsKey(path)){
			        	imageBean.setSelected(1);
			        }
			        list.add(imageBean);
			}
			
		return list;
	} 
	
	/**
	 * Selects which limit message the frame click shows and is passed to the preview as the
	 * SMS-center extra; setFromSmsCenter sets the same field.
	 */
	public void setIsFromSmsCenter(boolean isFromSmsCenter){
		this.isFromSmsCenter = isFromSmsCenter;
	}
	public void setIsFromDGroupFile(boolean isFromDGroupFile){
		this.isFromDGroupFile = isFromDGroupFile;
	}

	public boolean isFromSmsCenter() {
		return isFromSmsCenter;
	}

	public void setFromSmsCenter(boolean isFromSmsCenter) {
		this.isFromSmsCenter = isFromSmsCenter;
	}
	/**
	 * Idle flushes the queued loads; only touch scrolling sets the flag, so a fling leaves it as
	 * it was.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当停止滚动时
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			loadImageFromFile();
		}
		// 当开始滚动时
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isScrolling = true;
		}
		
	}


	@SuppressWarnings("unused")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
