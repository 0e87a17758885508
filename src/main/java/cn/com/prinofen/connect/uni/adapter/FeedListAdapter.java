/*
 * Binds a list of feeds, some of them forwards, to reusable list rows and handles taps on a row's
 * like button and image. getView reuses a row or inflates a new one, keeps the row's subviews in a
 * FeedViewHolder stored as the row tag, and passes the feed to initData, which fills in the text,
 * the source icon, the avatar and an optional thumbnail. The adapter follows the list's scroll
 * state: while the list moves, images are only assigned to their views, and when scrolling stops
 * every visible row's holder is asked to display them. Clicks find their feed through the view tag
 * set during binding, so a row must be bound before a tap on it can act.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.uni.ActionLogger;
import cn.com.prinofen.connect.uni.model.ConnectDataCache;
import cn.com.prinofen.connect.uni.model.ResourceHolder;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.Feed;
import cn.com.prinofen.connect.uni.model.FeedStatus;
import cn.com.prinofen.connect.uni.model.Photo;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.service.PhotoPage;
import cn.com.prinofen.connect.uni.service.SourceIcons;
import cn.com.prinofen.connect.uni.ui.AsyncImageView;
import cn.com.prinofen.connect.uni.ui.OnScrollStateListener;
import cn.com.prinofen.connect.uni.ui.ResourceChangeListener;
import cn.com.prinofen.connect.uni.ui.ShowPopupWindow;
import cn.com.prinofen.connect.uni.util.ImageUtils;
import cn.com.prinofen.connect.uni.util.SpanUtil;

/**
 * Feed 列表的数据适配器
 */
public class FeedListAdapter extends ConnectDistinctAdapter implements View.OnClickListener , ResourceChangeListener, OnScrollStateListener {
	
	private LayoutInflater inflater;
	/**
	 * Set by the owning screen through setTAG. onClick compares it with three screen names to
	 * choose the action code to log, and logs nothing when it is null or matches none of them.
	 */
	private String TAG;
	
	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	protected Context context;

	protected ConnectDataCache mCache;
	
	private Drawable normalPortrait;
	private Drawable normalImage;

	/**
	 * Last state reported to onScrollStateListener. It starts at 0, which equals
	 * SCROLL_STATE_IDLE, so rows bound before any scroll event load their images at once.
	 */
	private int lastScrollState;

	/**
	 * Read once at construction. initData treats 0 as no known user, so the like button stays
	 * enabled.
	 */
	private int myselfId;
	
	/**
	 * Image view whose tap last opened the photo detail screen; setClickView disables it.
	 */
	private View clickView;
	
	public FeedListAdapter(Context context, ConnectDataCache holder) {
		super(context);
		initAdapter(context, holder);
	}

	private void initAdapter(Context context, ConnectDataCache holder) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		normalPortrait = context.getResources().getDrawable(R.drawable.uni_portrait_default);
		normalImage = context.getResources().getDrawable(R.drawable.uni_img_default);
		
		myselfId = ConnectManager.getInstance().getSelfId();
		this.mCache = holder;
	}
	
	/**
	 * Sets every part of the holder from the feed and overwrites whatever the recycled row showed
	 * before, so each branch sets both the shown case and the hidden case.
	 */
	private final void initData(final Feed feed, FeedViewHolder viewHolder) {
		//初始化点赞按钮...
		if(feed.getLastFavourUserId() == myselfId && myselfId != 0){
			viewHolder.likeButton.setEnabled(false);
		}else{
			viewHolder.likeButton.setEnabled(true);
			viewHolder.likeButton.setTag(feed);
		}
		// Thumbnail of the feed's own photo. It is dropped below when the posted content is a
		// status that carries a video; for a forward, the inner content is checked instead.
		ConnectResource media = null;
		if(feed.getPhoto()!=null){
			media = feed.getPhoto().getThumbnail();
		}
		
		if (feed.isForward()) {
			// For a forward, getContent holds the forwarded Feed, and that Feed's getContent is
			// the inner content checked for a video.
			if((((Feed)feed.getContent()).getContent() instanceof FeedStatus) &&  ((FeedStatus)((Feed) feed.getContent()).getContent()).getVideo() != null){
				viewHolder.imageLayout.setVisibility(View.GONE);
				media = null;
			}
			viewHolder.transmitLayout.setVisibility(View.VISIBLE);
		} else {
			if(feed.getContent() instanceof FeedStatus && ((FeedStatus) feed.getContent()).getVideo() != null){
				viewHolder.imageLayout.setVisibility(View.GONE);
				media = null;
			}
			viewHolder.transmitLayout.setVisibility(View.GONE);
		}
		
		if(media != null){
			// The image frame moves between the feed body and the forward block. For example, a
			// row last bound to a forward has imageInTransmit true, and binding an original feed
			// to it moves the frame back to feedLayout.
			if(viewHolder.imageInTransmit != feed.isForward()){
				toggleImageView(viewHolder);
			}
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			// A photo followed by another photo gets the album background; a single photo gets the
			// plain one.
			if(feed.getPhoto().hasNextPhoto()){
				viewHolder.imageLayout.setBackgroundResource(R.drawable.uni_album_bg);
			}else{
				viewHolder.imageLayout.setBackgroundResource(R.drawable.uni_img_bg);
				
			}
			// The thumbnail is loaded only when the list is idle. During a scroll the resource is
			// only assigned, and the scroll callbacks display it once the list stops.
			if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				viewHolder.feedImage.displayConnectResource(media);
			} else {
				viewHolder.feedImage.setConnectResource(media);
			}
			viewHolder.feedImage.setVisibility(View.VISIBLE);
			viewHolder.feedImage.setTag(feed);
		} else {
			viewHolder.imageLayout.setVisibility(View.GONE);
			viewHolder.feedImage.setConnectResource(null);
		}

		viewHolder.username.setText(feed.getAuthor().getName());
		if (feed.isForward()) {
			viewHolder.content.setText(feed.buildSummary());
			Feed forward = (Feed) feed.getContent();

			// The forwarded text starts from the inner content's summary. When the forwarded
			// author's name is not empty, that name with a colon is added through SpanUtil.
			SpannableStringBuilder text = forward.getContent().buildSummary();
			if (forward.getAuthor() != null && !TextUtils.isEmpty(forward.getAuthor().getName())) {
				SpanUtil.appendText(text, forward.getAuthor().getName()+ ":");
			}
			viewHolder.transmitContent.setText(text);
		} else {
			viewHolder.content.setText(feed.getContent().buildSummary());
		}
		viewHolder.time.setText(ImageUtils.formatDate(feed.getPublished()));
		//处理来源...
		if(feed.getSource() != null){
			// A source name missing from the icon map falls back to the default source icon. A
			// feed with no source clears the icon.
			if(SourceIcons.icons.containsKey(feed.getSource().getSourceName())){
				viewHolder.source.setImageResource((Integer) SourceIcons.icons.get(feed.getSource().getSourceName()));
			}else{
				viewHolder.source.setImageResource(R.drawable.uni_source_default);
			}
		}else{
			viewHolder.source.setImageDrawable(null);
		}
		//用户头像
		if (feed.getAuthor().getAvatar() != null) {
			if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				viewHolder.portrait.displayConnectResource(feed.getAuthor().getAvatar());
			} else {
				viewHolder.portrait.setConnectResource(feed.getAuthor().getAvatar());
			}
		} else {
			viewHolder.portrait.setConnectResource(null);
		}
	}
	
	/**
	 * Moves imageLayout to its other parent and flips imageInTransmit. removeView must come first
	 * because a view can have only one parent.
	 */
	private void toggleImageView(FeedViewHolder viewHolder){
		if(viewHolder.imageInTransmit){
			viewHolder.transmitLayout.removeView(viewHolder.imageLayout);
			viewHolder.feedLayout.addView(viewHolder.imageLayout);
			viewHolder.imageInTransmit = false;
		}else{
			viewHolder.feedLayout.removeView(viewHolder.imageLayout);
			viewHolder.transmitLayout.addView(viewHolder.imageLayout);
			viewHolder.imageInTransmit = true;
		}
	}
	
	public View getClickView() {
		return clickView;
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Feed getItem(int position) {
		return (Feed) this.dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((Feed) this.dataSet.get(position)).getFeedIdLong();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedViewHolder viewHolder;
		// A row is reused only if it carries a holder tag. Otherwise a new row is inflated and its
		// holder is built once.
		if ((convertView != null) && (convertView.getTag() != null)) {
			viewHolder = (FeedViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.uni_feed_list_item, null);
			viewHolder = new FeedViewHolder();
			//头像
			viewHolder.portrait = (AsyncImageView) convertView.findViewById(R.id.uni_list_portrait);
			//用户名称
			viewHolder.username = (TextView) convertView.findViewById(R.id.uni_list_username);
			//微博内容
			viewHolder.content = (TextView) convertView.findViewById(R.id.uni_list_feed_content);
			//微博发表时间
			viewHolder.time = (TextView) convertView.findViewById(R.id.uni_list_feed_time);
			//微博多媒体图片
			viewHolder.feedImage = (AsyncImageView) convertView.findViewById(R.id.uni_list_feed_image);
			//微博多媒体图片外层view
			viewHolder.imageLayout = (FrameLayout) convertView.findViewById(R.id.uni_list_feed_image_layout);
			//转发布局
			viewHolder.transmitLayout = (LinearLayout) convertView.findViewById(R.id.uni_list_transmit_layout);
			//转发内容
			viewHolder.transmitContent = (TextView) convertView.findViewById(R.id.uni_list_transmit_content);
			//来自哪里
			viewHolder.source = (ImageView) convertView.findViewById(R.id.uni_list_portrait_source);
			//点赞按钮..........
			viewHolder.likeButton = (ImageView) convertView.findViewById(R.id.uni_like_btn);
			
			viewHolder.feedLayout = (ViewGroup) convertView.findViewById(R.id.uni_list_feed);
			
			viewHolder.feedImage.setDefaultImageDrawable(normalImage);
			viewHolder.portrait.setDefaultImageDrawable(normalPortrait);
			
			//添加监听事件
			viewHolder.likeButton.setOnClickListener(this);
			viewHolder.feedImage.setOnClickListener(this);
			viewHolder.feedImage.setImageHandler(new ImageLoadHandler(this));
			viewHolder.portrait.setImageHandler(new PortraitHandler(this));
			convertView.setTag(viewHolder);
		}
		// Hidden before binding; initData makes it visible again for forwards.
		viewHolder.transmitLayout.setVisibility(View.GONE);
		final Feed feed = (Feed) this.dataSet.get(position);
		initData(feed, viewHolder);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Both clickable views carry their feed as the tag set in initData.
		Feed f = (Feed) v.getTag();
		switch(v.getId()){
		case R.id.uni_like_btn:
			// Checked again here. After the praise request, the count is raised locally, the
			// button is disabled and the user is recorded as the last liker, so a rebind keeps the
			// button disabled without waiting for the server.
			if(f.getLastFavourUserId() != myselfId){
				ConnectManager.getInstance().getFeedApi().praise(f.getFeedId(), new PraiseCallback(this));
				f.setFavourCount(f.getFavourCount() + 1);
				((ImageView)v).setEnabled(false);
				f.setLastFavourUserId(myselfId);
				ActionLogger.log((byte) 14);
			}
			break;
		case R.id.uni_list_feed_image:
			ImageView imageView = (ImageView )v;
			// Taps are ignored while the view shows the default placeholder image.
			if(imageView.getDrawable() == null || imageView.getDrawable() != normalImage){
				Photo p = f.getPhoto();
				if(p != null){
					// If the thumbnail file is present locally, the view is disabled and the photo
					// detail screen opens with the photo and a page flag. Otherwise a popup over
					// the window shows the photo with the current drawable.
					if(ImageUtils.exists(ConnectManager.getInstance().getResourceHolder().getFile(p.getThumbnail()))){
						setClickView(v);
						Uri prinofenPhotoDetailActiviy = Uri.parse(PhotoPage.DETAIL_URI);
		                Intent intent = new Intent(Intent.ACTION_VIEW, prinofenPhotoDetailActiviy);
		                intent.setData(prinofenPhotoDetailActiviy);
		                Bundle b = new Bundle();
		                b.putBoolean("page", true);
		                intent.putExtras(b);
		                intent.putExtra("photo", p);
		                ((Activity)context).startActivityForResult(intent, 6);
					}else{
						ShowPopupWindow p2 = new ShowPopupWindow(context);
						p2.showAtLocation(((Activity)context).getWindow().getDecorView(), p, ((ImageView)v).getDrawable());
					}
				}
				// Logging happens whenever the tap passed the placeholder check, even when the
				// feed has no photo.
				if(TAG !=null && TAG.equals("FeedListActivity")){
					ActionLogger.log((byte) 6);
				}else if(TAG !=null && TAG.equals("HotFeedListActivity")){
					ActionLogger.log((byte) 13);
				}else if(TAG !=null && TAG.equals("FriendsFeedListActivity")){
					ActionLogger.log((byte) 41);
				}
			}
			break;
		}
	}

	@Override
	//停止滑动时加载可见项的图片
	public void onResourceStatueChange(AbsListView view, final int firstVisibleItem, final int visibleItemCount) {
		// Walks the visible children from the last one to the first, since getChildAt indexes only
		// the rows on screen. Rows without a FeedViewHolder tag are skipped.
		if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			for (int i = visibleItemCount; --i >= 0;) {
				View itemView = view.getChildAt(i);
				if(itemView != null && itemView.getTag() != null){
					if(itemView.getTag() instanceof FeedViewHolder){
						FeedViewHolder h = (FeedViewHolder) itemView.getTag();
						h.feedImage.displayConnectResource();
						h.portrait.displayConnectResource();
					}
				}
			}
		}
	}

	@Override
	//停止滑动时加载可见项的图片
	public void onScrollStateListener(int scrollState, AbsListView view, final int firstVisibleItem, final int visibleItemCount) {
		// The state is stored first so that rows bound later by getView follow it. When the list
		// reaches idle, every visible row displays the resources that were only assigned during
		// the scroll.
		lastScrollState = scrollState;
		if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			for (int i = visibleItemCount; --i >= 0;) {
				View itemView = view.getChildAt(i);
				if(itemView != null && itemView.getTag() != null){
					if(itemView.getTag() instanceof FeedViewHolder){
						FeedViewHolder h = (FeedViewHolder) itemView.getTag();
						h.feedImage.displayConnectResource();
						h.portrait.displayConnectResource();
					}
				}
			}
		}
	}

	/**
	 * Orders feeds by numeric id; for example, ids 5 and 9 give a negative result.
	 */
	public int ComparaObject(Feed o1, Feed o2) {
		return o1.getFeedIdLong().compareTo(o2.getFeedIdLong());
	}

	@Override
	public int ComparaObject(ResourceHolder o1, ResourceHolder o2) {
		return ComparaObject((Feed) o1, (Feed) o2);
	}

	public void onViewResume() {
		// Resets to idle so rows bound after the screen resumes load their images right away, even
		// if the last reported state was a scroll.
		lastScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	}

	public void setClickView(View clickView) {
		this.clickView = clickView;
		// Disabled so the same image cannot open the detail screen again. getClickView gives
		// callers access to the view.
		this.clickView .setEnabled(false);
	}
	
	
}
