/*
 * Drives a video-picking grid that mirrors the photo picker but loads frames through
 * VideoThumbnailLoader and opens PreViewVideoActivity. Paths and durations come in two parallel
 * lists read at the same position, so listDuration must be at least as long as list. Selection is
 * kept in mSelectMap by path and in mState by position, and is changed by taps on the cell frame.
 * Thumbnail loads are queued in cache while touch scrolling and flushed when the grid goes idle.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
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

import cn.com.prinofen.R;
import cn.com.prinofen.activity.PGroupFileListActivity;
import cn.com.prinofen.activity.PlayVideoActivity;
import cn.com.prinofen.activity.PreViewVideoActivity;
import cn.com.prinofen.activity.SmsSendActivity;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectImageBean;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageLoader3;
import cn.com.prinofen.util.image.VideoThumbnailLoader;
import cn.com.prinofen.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChildVideoAdapter extends BaseAdapter implements OnScrollListener{

	private final Context mContext;
	private final GridView mGridView;
	private final List<String> list;
	/**
	 * Duration strings indexed like list; getView reads both at the same position and sends the
	 * duration to the preview.
	 */
	private final List<String> listDuration;
	/**
	 * Square thumbnail size in pixels, derived from ImageLoader3.thumbnailSize although frames
	 * come from VideoThumbnailLoader.
	 */
	private final Point mPoint = new Point(0, 0);
	protected LayoutInflater mInflater;
	private VideoThumbnailLoader imageLoader;
	/** 缓存ImageView及相应Bitmap地址 **/
	private LinkedHashMap<Integer, String> cache;
	/**
	 * Selected video paths; the stored values are always true.
	 */
	public final HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();
	
	/**
	 * Checked state per position, seeded false for every index so getView can unbox it for any
	 * position in list.
	 */
	public HashMap<Integer, Boolean> mState = new HashMap<Integer, Boolean>();
	
	//上传图片的最大数量
	private int maxNum = -1;
	private boolean isScrolling = false;
	private boolean isShowChk = true;
	private boolean isFromSmsCenter;
	private boolean isFromDGroupFile;
	
	private String mUri;

	public ChildVideoAdapter(Context mContext, List<String> list,List<String> listDuration, GridView mGridView,int max_num,String uri) {
		this.mContext = mContext;
		this.list = list;
		this.listDuration = listDuration;
		this.mGridView = mGridView;
		this.maxNum = max_num;
		this.mUri = uri;
		
		// A limit of one marks single pick, where the preview gets only the tapped video.
		if(maxNum == 1){
			isShowChk = false;
		}
		mInflater = LayoutInflater.from(this.mContext);
		for (int i=0; i<list.size();i++) {
			mState.put(i, false);
		}
		// Pending thumbnail loads keyed by ImageView hash code, so a recycled view keeps only its
		// latest path.
		cache = new LinkedHashMap<Integer, String>();
		imageLoader = new VideoThumbnailLoader();
		mPoint.set((int)NetworkUtil.dipToPx(mContext, ImageLoader3.thumbnailSize),((int)NetworkUtil.dipToPx(mContext, ImageLoader3.thumbnailSize)));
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
	 * Cached frames show at once; otherwise the placeholder is shown, the view is queued and,
	 * unless touch scrolling, the load starts. The callback looks the view up by its path tag, so
	 * a view recycled to another video is not updated with this frame.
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
				imageLoader.load(imageView.hashCode(), imageUrl, mPoint, new VideoThumbnailLoader.LoadCallback() {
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
		
		// Issues a load for every queued view, then empties the queue and resets the scroll flag
		// inside the cache lock.
		synchronized (cache) {
			// 加载可见项
			Iterator<Map.Entry<Integer, String>> iterator = cache.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, String> entry = iterator.next();
				imageLoader.load(entry.getKey(), entry.getValue(), mPoint, new VideoThumbnailLoader.LoadCallback() {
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
		final String duration = listDuration.get(position);
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (MyImageView) convertView.findViewById(R.id.child_image);
			viewHolder.grayImage = (ImageView) convertView.findViewById(R.id.child_img_gray);
			viewHolder.frame = (LinearLayout) convertView.findViewById(R.id.framelayout_cld);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			// The checkbox is hidden for every cell whatever the limit; its checked state still
			// follows frame taps.
			viewHolder.checkBox.setVisibility(View.GONE);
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
			// Recycled cells drop the previous frame before the new path's one loads.
			viewHolder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		// Set before loadImage, because the load callback finds the view by this path tag.
		viewHolder.image.setTag(mPath);
		viewHolder.image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, PreViewVideoActivity.class);
				intent.putExtra("path", mPath);
				intent.putExtra("position", position);
				intent.putExtra("duration", duration);
				intent.putExtra("selectAble", true);
				intent.putExtra("max_pic_size", maxNum);
				//从短信中心进入
				intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, isFromSmsCenter);
				//从群文件通过发送短信 进入发送
				intent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, isFromDGroupFile);
				intent.putExtra("CONVERSATION_TARGET_URI", mUri);

				// Multi-pick sends every video with its selection flag and the tapped index;
				// single-pick sends only this video at index 0. The context must be a
				// PlayVideoActivity, which receives the result with request code 1.
				if(maxNum != 1){
					intent.putExtra("position", position);
					intent.putParcelableArrayListExtra("selectData", (ArrayList) getAllImage());
				}else {
					intent.putExtra("position", 0);
					intent.putParcelableArrayListExtra("selectData", (ArrayList) getImage(list.get(position)));
				}
				((PlayVideoActivity)mContext).startActivityForResult(intent,1);
			}
		});
		final ViewHolder viewHolder2 = viewHolder;
		viewHolder2.frame.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				// Toggling first lets the new checked state pick the branch; a refused pick is
				// unchecked again.
				viewHolder2.checkBox.toggle();
				if (viewHolder2.checkBox.isChecked()) {
					// 保存选择项
					if (!mState.get(view.getTag())) {
						//判断是否已经超过最大上传数，
						
						if (mSelectMap.size() >= maxNum) {
							// Reached when picks in this grid already equal maxNum; unlike the
							// photo grid, files held elsewhere are not counted. With maxNum 3 and
							// three picks, 3 >= 3 refuses a fourth.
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

					// Unchecking removes the path and resets the position; nothing changes when no
					// video is picked.
					if (mSelectMap.size() > 0) {
						mSelectMap.remove((String) viewHolder2.image.getTag());
						mState.put((Integer) view.getTag(), false);
						viewHolder2.frame.setBackgroundDrawable(null);
					}
				}
				
				Message msg = new Message();
				msg.what = 1;
			}
		});
		// The frame tag is the position the click handler reads from its view argument.
		viewHolder.frame.setTag(position);
		viewHolder.checkBox.setTag(position);
		// Restores this position's checkbox from mState.
		if (mState.get(viewHolder.checkBox.getTag())) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
			viewHolder.frame.setBackgroundDrawable(null);
		}
		loadImage(viewHolder.image, mPath);
		return convertView;
	}

	public int getSelectCount() {
		
		return mSelectMap.size();
	}

	public void destory() {
		imageLoader.shutdown();
	}

	/**
	 * Selected paths in HashMap iteration order, not grid order.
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
	      // One bean for the given path, flagged 1 if picked and 0 otherwise.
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
	 * 获取所有资源及其选择状态
	 * @return
	 */
	 private List<SelectImageBean> getAllImage(){
		 
		 // A bean for each path in grid order, flagged 1 when picked and 0 otherwise.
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
	 * Chooses the limit message and the SMS-center preview extra; setFromSmsCenter writes the same
	 * field.
	 */
	public void setIsFromSmsCenter(boolean isFromSmsCenter){
		this.isFromSmsCenter = isFromSmsCenter;
	}
	public boolean isFromSmsCenter() {
		return isFromSmsCenter;
	}

	public void setFromSmsCenter(boolean isFromSmsCenter) {
		this.isFromSmsCenter = isFromSmsCenter;
	}
	public void setIsFromDGroupFile(boolean isFromDGroupFile){
		this.isFromDGroupFile = isFromDGroupFile;
	}
	
	/**
	 * Idle flushes queued loads; touch scrolling defers them, and a fling leaves the flag
	 * unchanged.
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
