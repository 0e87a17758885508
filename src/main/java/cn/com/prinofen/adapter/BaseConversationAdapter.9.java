package cn.com.prinofen.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.utils.popwindowutils.BubblePopupWindow;
import cn.com.prinofen.view.AnimationTextView;
import cn.com.prinofen.view.BaseLinearLayout;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.MixpictextViewRelativeLayout;
import cn.com.prinofen.widget.AbsListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.NativeGifImageView;

public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter
		implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener {

	
	int cacheSize;
	
	
	protected final String mPortraitUrl;
	protected final File mPortraitDir;
	
	/**
	 * 头像信息缓存
	 * key: "user_id=" + id;
	 * key: "_id=" + id;
	 */
	private final HashMap<String, String[]> cache;
	
	protected BubblePopupWindow bubbleContextMenu;
	
	/**
	 * 处理我是左绑定还是右绑定的情况<br/>
	 * @param isLeft
	 */
	protected void loadPhoto(boolean isLeft, String userUri,String crc, ViewHolder conversationViewHolder, boolean isContactCardMessage)
	{
		// The result holds the portrait path at [0], the request uri at [1] and the version at
		// [2].
		String[] imgVersion = getPortraitVersion(isLeft, userUri, crc);
		
		ImageDisplayOptions displayOptions;
		displayOptions = new ImageDisplayOptions();
		displayOptions.key=(mPortraitDir.getAbsolutePath());
		displayOptions.loadingResId = 800;
		
		ImageView imageView;
		// Contact-card messages draw into rightPhotoImage and use the side-specific name-card
		// placeholder. Other messages use the side's avatar view and the contact placeholder.
		if(!isContactCardMessage) {
			imageView = isLeft ? conversationViewHolder.leftAvatar : conversationViewHolder.rightAvatar;
		}
		else {			
			imageView = conversationViewHolder.rightPhotoImage ;
		}
		
		String imagePath = imgVersion[0];
		String imageVersion = imgVersion[2];
		// With no portrait path, a null uri is passed so only the placeholder drawable is shown.
		if(!TextUtils.isEmpty(imagePath)) {
			String uri = imgVersion[1];
			displayOptions.url=(mPortraitUrl + imagePath);
			displayOptions.path=(imagePath);
			displayOptions.tag=(imageVersion);
			if(!isContactCardMessage) {
				ImageDisplayer.displayImage(mContext, uri, imageView, displayOptions, R.drawable.default_icon_contact);
			}
			else {
				if(isLeft)
					ImageDisplayer.displayImage(mContext, uri, imageView, displayOptions, R.drawable.conversation_namecard_left_default_icon);
				else
					ImageDisplayer.displayImage(mContext, uri, imageView, displayOptions, R.drawable.conversation_namecard_right_default_icon);
			}
		}else {
			if(!isContactCardMessage) {
				ImageDisplayer.displayImage(mContext, null, imageView, displayOptions, R.drawable.default_icon_contact);
			}
			else {
				if(isLeft)
					ImageDisplayer.displayImage(mContext, null, imageView, displayOptions, R.drawable.conversation_namecard_left_default_icon);
				else
					ImageDisplayer.displayImage(mContext, null, imageView, displayOptions, R.drawable.conversation_namecard_right_default_icon);
			}
		}
	}
	
	
	protected void loadPublicFriendPhoto(String type, int id, ViewHolder conversationViewHolder){
		Cursor cursor = null;
		try{
			String portraitpath = "";
			String portraitversion = "";
			Uri temUri = null;
			// Type "1" is the other party (left side). Any other type shows our own portrait, so
			// id is replaced with the logged-in user id.
			boolean isLeft = "1".equals(type);
			if (!isLeft) {id = Account2.getUserId();}
			ImageDisplayOptions displayOptions = null;
			ImageView imageView = isLeft ? conversationViewHolder.leftAvatar : conversationViewHolder.rightAvatar;
			String[] paths;
			// Left and right use different key prefixes ("user_id=" vs "_id="), so the same number
			// never collides between the public-platform and user tables.
			if(isLeft){
				String key = "user_id=" + id;
				paths = cache.get(key);
				if (paths == null) {
					temUri = ProviderUris.publicPlatformUri;
					cursor = mContext.getContentResolver().query(temUri, new String[]{"uri","open_sid","portrait_crc"}, "user_id=?", new String[]{String.valueOf(id)}, null);
					if (cursor != null && cursor.moveToFirst()) {
						portraitpath = cursor.getString(cursor.getColumnIndex("uri"));
						int version = cursor.getInt(cursor.getColumnIndex("portrait_crc"));
						portraitversion = String.valueOf(version);
						String uri = PrinofenConfig.buildRequestUrl(mPortraitUrl , portraitpath,  portraitversion);
						// A portrait_crc of 0 means no custom portrait, so the fixed default
						// avatar URL is stored in place of the built request URL.
						if (version == 0 ) {
							uri = "http://images.example/images/defalut_avatar.jpg";
						}
						paths = new String[] {portraitpath , uri, portraitversion};
						cache.put(key, paths);
					}else {
						// A missing row is cached as an empty array, so later rows for the same id
						// skip the query. Only a 3-element entry is displayed.
						paths = new String[0];
						cache.put(key, paths);
					}
					paths = cache.get(key);
				}
				if (paths.length == 3) {
					displayOptions = new ImageDisplayOptions();
					displayOptions.key = (mPortraitDir.getAbsolutePath());
					displayOptions.url = (mPortraitUrl + paths[0]);
					displayOptions.path = (paths[0]);
					displayOptions.tag=(paths[2]);
					// Version "0" is the default-avatar entry from above: load that URL directly
					// and drop the tag.
					if("0".equals(paths[2])){
						displayOptions.url = (paths[1]);
						displayOptions.tag = (null);
					}
					displayOptions.loadingResId = 1000;
					displayOptions.useCache = true;
					ImageDisplayer.displayImage(mContext, paths[1], imageView, displayOptions, R.drawable.default_icon_contact);
				}
			}else {
				String key = "_id=" + id;
				paths = cache.get(key);
				if (paths == null) {
					temUri = ProviderUris.userUri;
					cursor = mContext.getContentResolver().query(temUri, new String[]{"uri","portrait_crc"}, "_id=?", new String[]{String.valueOf(id)}, null);
					if (cursor != null && cursor.moveToFirst()) {
						portraitpath = cursor.getString(0);
						portraitversion = cursor.getString(1);
						String portraitUri = PrinofenConfig.buildRequestUrl(mPortraitUrl,portraitpath,  portraitversion);
						paths = new String[] {portraitpath,portraitUri, "" + portraitversion};
						cache.put(key, paths);
					}else {
						paths = new String[0];
						cache.put(key, paths);
					}
					paths = cache.get(key);
				}
				if (paths.length == 3) {
					displayOptions = new ImageDisplayOptions();
					displayOptions.key=(mPortraitDir.getAbsolutePath());
					displayOptions.url=(mPortraitUrl + paths[0]);
					displayOptions.tag=(paths[2]);
					displayOptions.loadingResId =  800;
					ImageDisplayer.displayImage(mContext, paths[1], imageView, displayOptions, R.drawable.default_icon_contact);
				}
			}
		}catch (Exception e) {
		}finally {
			// The cursor is only opened on a cache miss and is closed here on every path.
			if (cursor != null) {
				cursor.close();cursor = null;
			}
		}
	}

	private AbsListView.OnScrollListener mOnScrollListener;

	/**
	 * 停止滚动时发送 "stop" 广播，滚动中则暂停 Gif 绘制
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 0 broadcasts "stop". Any other state turns off the static NativeGifImageView.draw
		// flag, which covers every GIF view. The wrapped listener is always called afterward.
		if(scrollState==0){
			mContext.sendBroadcast(new Intent("stop"));
		}else{
			NativeGifImageView.draw=false;
		}
		if(mOnScrollListener!=null)
			mOnScrollListener.onScrollStateChanged(view, scrollState);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		if(mOnScrollListener!=null)
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	/**
	 * Holds every view a conversation row may show. Each row type fills only the fields it uses.
	 */
	public static class ViewHolder {
		public LinearLayout bubbleLayout;
		public FrameLayout mixFrame;
		public ImageView readIcon, statusIcon, photoImage, playIcon,
				rightAvatar, vipBadge, voiceIcon,
				mixCoverImage, selectIcon, rightPhotoImage, linkImage;
		public CircularImage leftAvatar;
		public LinearLayout leftContainer, rightContainer, contentContainer,voiceLayout;
		public BaseLinearLayout contentLayout;
		public View voiceUnreadDot, menuPanel, 
				rightPanel, cardPanel, locationPanel, videoPanel,
				shareCardPanel, leftPanel, fileCardPanel,
				mixFooterPanel,redEnvelopePanel,transferPanel,signPanel,locationCardPanel,callPanel,miniPanel,groupPanel,tipPanel;

		public TextView checkText, dateText, senderText, subNameText,nameText,
				sendFailIcon, extraText, mixDescText, mixFooterText,
				redEnvelopeText, redEnvelopeTitleText, transferText,signText,locationText,callText,miniText,groupText,tipText,tipSubText,
				groupTitleText,groupNameText,groupMemberText,groupNoticeText,groupSubText,groupExtraText;


		public TextView cardNameText, cardDescText, cardSourceText,
				cardTagText, fileStatusText, fileTimeText, linkTitleText,
				linkDescText, linkSourceText, cardTitleText, fileSizeText,
				fileNameText, fileSourceText;
		public MixpictextViewRelativeLayout mixPictureLayout, mixPictureLayout2;
		public ImageView cardIcon, fileTypeIcon, forwardIcon, retryIcon,
				fileIcon, linkIcon, checkIcon,redEnvelopeArrow,redEnvelopeIcon,transferIcon,signIcon,locationIcon,callIcon,miniIcon,groupIcon,groupAvatar,groupBadge,tipArrow,tipIcon,tipBadge;
		public TextView durationText, fileProgressText,voiceDurationText;
		public ProgressBar sendProgress;
		public TextView replyText, forwardText, replyNameText, mixSourceText;
		public NativeGifImageView gifImage;
		public AnimationTextView messageText;
		
		public TextView mixCountText,mixMoreText,forwardTitleText,forwardDescText,forwardSourceText, cardTagText2,mixTitleText,mixTagText,mixStatusText,forwardTimeText,mixTimeText;
		public LinearLayout cardLayout, fileLayout, linkLayout,mixLayout,mixBodyLayout,selectLayout;
		
		
	}
	/**
	 * When true, no message can be revoked.
	 */
	public boolean isCloudRecord;
	/**
	 * @description 缓存对象，用以实现Gif的缓存<br/>
	 * 现以内存缓存为主
	 */
	private LruCache<String, GifDrawable> mMemoryCache;
	
	/**
	 * @description Gif的Lru算法的实例化
	 */
	public void initGifLruCache(){
		// Every entry counts as 100 units, so the cache holds cacheSize / 100 GIFs. For example, a
		// cacheSize of 1000 keeps 10.
		mMemoryCache = new LruCache<String, GifDrawable>(cacheSize) {
			@Override
			protected int sizeOf(String key, GifDrawable value) {
				return measureGifEntry(key, value);
			}
			protected int measureGifEntry(String key, GifDrawable value) {
				return 100;
			};
			@Override
			protected void entryRemoved(boolean evicted, String key,
					GifDrawable oldValue, GifDrawable newValue) {
				recycleRemovedGif(evicted, key, oldValue, newValue);
			}
			protected void recycleRemovedGif(boolean evicted, String key,
					GifDrawable oldValue, GifDrawable newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// Only evicted GIFs are recycled. A GIF removed or replaced explicitly stays
				// usable.
				if(evicted){
					if (oldValue!=null)
						oldValue.recycle();
				}
			};
		};
	}
	/**
	 * @description 添加Gif到内存缓存
	 * @param key
	 * @param gifDrawable
	 */
	public void addGifToMemoryCache(String key, GifDrawable gifDrawable){
		// This check also creates the cache lazily. An existing entry is never replaced.
		if(getGifFromMemCache(key)==null){
			mMemoryCache.put(key, gifDrawable);
		}
	}
	/**
	 * @description 从内存缓存中获取Gif数据
	 * @param key
	 * @return
	 */
	public GifDrawable getGifFromMemCache(String key){
		if(mMemoryCache==null){
			initGifLruCache();
		}
		return mMemoryCache.get(key);
	}
	/**
	 * @description 根据Gif的地址url,来获取Gif
	 * @param url 这里得到的url,就是处理好的Savepath
	 * @return 
	 */
	public GifDrawable getGifDrawable(String url){
		GifDrawable gifDrawable = null;
		try{
			gifDrawable = getGifFromMemCache(url);
			if(null == gifDrawable){
				// url is both the file path decoded here and the cache key.
				gifDrawable = new GifDrawable(url);
				addGifToMemoryCache(url, gifDrawable);
				PrinofenLog.debug("getGifDrawable","动态图片，我被回收了！-----"+url);
			}
		}catch (Exception e) {
			PrinofenLog.error("getGifDrawable", e.getMessage());
			// Any decode failure returns null, so callers must handle a missing GIF.
			gifDrawable = null;
		}
		return gifDrawable;
	}
	private void revokeHandle(MessageRecord messageRecord) {
		if(null != messageRecord){
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_REVOKE");
			// Each extra is only added when it has a value, so the receiver must allow any of them
			// to be absent.
			if (Account2.getUserId() > 0)
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_USERID", Account2.getUserId());
			if(!TextUtils.isEmpty(messageRecord.subject))//具体的消息id
			intent.putExtra("msg_id", messageRecord.subject);
			if(!TextUtils.isEmpty(messageRecord.extraContent))
			intent.putExtra("_id", messageRecord.extraContent);
			// Targets containing "PG" or "DG" are sent as they are. Every other target uses the
			// contactUri of the BaseConversationUiActivity.
			if (mBaseActivity.mTarget.contains("PG") || mBaseActivity.mTarget.contains("DG"))
			intent.putExtra("CONVERSATION_TARGET_URI",mBaseActivity.mTarget);
			else intent.putExtra("CONVERSATION_TARGET_URI",((BaseConversationUiActivity)mBaseActivity).contactUri);
			if(!TextUtils.isEmpty(messageRecord.originalTime))
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME", messageRecord.originalTime);
			if(!TextUtils.isEmpty(mBaseActivity.getTarget()))//聊天目标
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mBaseActivity.getTarget());
			if(!TextUtils.isEmpty(messageRecord.sendFlag))
			intent.putExtra("sendFlag", messageRecord.sendFlag);
			// The action is sent before the loading dialog is shown.
			mBaseActivity.sendAction(intent);
			mBaseActivity.showLoadingDialog(mBaseActivity.getResources().getString(R.string.conversation_revoke_dialog_tip));
		}
	}
	/**
	 * 是否可以撤回
	 * @param direction 消息方向，只有 0 可以撤回
	 * @param sendFlag 发送标记，只有 "0" 可以撤回
	 * @param contentType 消息内容类型，9、24、7、8 不可撤回
	 * @param deliverState 消息状态，只有 1 或 32 可以撤回
	 * @return 
	 */
	public boolean isCanRevoke(int direction, String sendFlag, int contentType, int deliverState) {
		// Besides the documented rules, cloud records and activity types 5 and 6 can never revoke.
		if(direction == 0 && "0".equals(sendFlag) && !isCloudRecord && contentType != 9 && contentType != 24
				&& contentType != 7 && contentType != 8
				&& mBaseActivity.mTypeOfActivity != 5
				&& mBaseActivity.mTypeOfActivity != 6
				&& (deliverState == 1 || deliverState == 32)){
			return true ;
		}else 
			return false ;
	}
	
	/**
	 * @description 将消息加入选中列表，并通知更多操作视图刷新
	 */
	public void intentToMore(long contentId){
		mCheckBoxSelectedList.add(contentId);
		mShowMoreViewHandler.sendEmptyMessage(0);
		// Message 0 always goes first. Then 3 is sent when the selection is empty, and 4
		// otherwise.
		if(mCheckBoxSelectedList!=null&&mCheckBoxSelectedList.size()<1){
			mShowMoreViewHandler.sendEmptyMessage(3);
		}else{
			mShowMoreViewHandler.sendEmptyMessage(4);
		}
	}
	
	/**所属的会话窗口*/
	public final BaseConversationUiActivity mBaseActivity;
	
	abstract protected String[] getProjection();
    abstract protected Uri getSelectTable();
    abstract protected  String getSelection();
    /**
     * Ids of the checked message records. intentToMore adds to it and then notifies
     * mShowMoreViewHandler.
     */
    public ArrayList<Long> mCheckBoxSelectedList;//被选中的消息记录
    public Handler mShowMoreViewHandler;
    public void setShowMoreViewHandler(Handler handler){
    	mShowMoreViewHandler = handler;
    }
	
	
	public class MessageRecord {
		public String sendFlag;
		public int pageIndex, contentType, direction, fileSize, deliverState,
				duration;
		public boolean deleted;
		public long timestamp;
		public String fileName, fileName2, body, attachmentPath, nickname,
				extraContent, subject, content, extra, extra2,originalTime;

		public MessageRecord(int contentType, int direction, String sendFlag, String fileName,
				String content, String body, long timestamp, String extra,
				int fileSize, String attachmentPath, String nickname, boolean deleted,
				String fileName2, String extraContent, String subject, int duration, String extra2, String smssid, String originalTime) {
			this.contentType = contentType;
			this.direction = direction;
			this.sendFlag = sendFlag;
			this.fileName = fileName;
			this.body = body;
			this.timestamp = timestamp;
			this.extra = extra;
			this.fileSize = fileSize;
			this.attachmentPath = attachmentPath;
			this.nickname = nickname;
			this.deleted = deleted;
			this.fileName2 = fileName2;
			this.extraContent = extraContent;
			this.content = content;
			this.duration = duration;
			this.extra2 = extra2;
			// subject is filled from smssid, not from the subject argument. revokeHandle sends it
			// as "msg_id".
			this.subject = smssid;
			this.originalTime = originalTime;
		}

	}
	/**内容信息*/
	public class ContentInfo2 {
		private String name;
		private String address;
		private String content;
		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

	class BubbleDismissListener implements BubblePopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Clears the field once the popup is dismissed, so it no longer refers to a closed
			// window.
			bubbleContextMenu = null;
		}
	}

}
