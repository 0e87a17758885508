package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BaseConversationActivity;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.AsyncImageLoader;
import cn.com.prinofen.util.image.BitmapProcessor;
import cn.com.prinofen.utils.popwindowutils.BubblePopupWindow;
import cn.com.prinofen.widget.AbsListView;
import cn.com.prinofen.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Abstract base adapter for conversation lists. It handles clicks, long clicks, touches and
 * scrolls on its views itself.
 */
public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
	/**
	 * A mutable holder for three strings; each one is null until it is set.
	 */
	public class StringTriple {
		private String first;
		private String second;
		private String third;

		public String getThird() {
			return third;
		}

		public void setThird(String third) {
			this.third = third;
		}

		public String getFirst() {
			return first;
		}

		public void setFirst(String first) {
			this.first = first;
		}

		public String getSecond() {
			return second;
		}

		public void setSecond(String second) {
			this.second = second;
		}
	}
	
	protected BubblePopupWindow bubbleContextMenu;

	public HashMap<String, String> header;
	public boolean isBatchForward;
	public boolean isShowAddCaiyunFail;
	public boolean isShowAddCaiyunSuccess;
	public boolean isShowAddCaiyunTooLong;
	private int mContactStatus;
	private LruCache<String, GifDrawable> mMemoryCache;
	public String version;

	public boolean isMoreOption = false;

	private boolean isCantContainsFileContent = true;

	private boolean isCantContainsGroupFileContent = true;

	protected String prinofenCallConfigValue = "1";

	public BitmapProcessor bitmapProcess = null;
	final AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader();
	public PointF downPoint = new PointF();
	public List<Intent> batchForwardList = new ArrayList<>();
	private List<Long> cantBatchForward = new ArrayList<>();
	private List<Long> dynamicPicList = new ArrayList<>();
	private final HashMap<String, String[]> cache = new HashMap<>();
	// maximum heap size in kilobytes
	int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
	/**
	 * A worked figure for the cache size: one eighth of the maximum heap in kilobytes, so a 256 MB
	 * heap gives 262144 / 8 = 32768 KB.
	 */
	int cacheSize = maxMemory / 8;

	protected final String mPortraitUrl;
	protected final File mPortraitDir;

	class BubbleDismissListener implements BubblePopupWindow.DismissListener {

		@Override
		public void onDismiss() {
			// Dropping the reference on dismiss means a closed popup is neither kept alive nor
			// mistaken for an open one.
			BaseConversationAdapter.this.bubbleContextMenu = null;
		}

	}
	
	private AbsListView.OnScrollListener mOnScrollListener;
	public final View.OnClickListener mOnMessageBodyClickListener;

	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		return null;
	}
	public class MessageRecord {
		public MessageRecord(int contentType, int direction, String sendFlag,
				String fileName, String content, String body, long timestamp,
				String extra, int fileSize, String attachmentPath,
				String nickname, boolean deleted, String extraContent, String localPath,
				String hashKey,int duration,String extraInfo,String subject,
				String originalTime) {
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
			this.extraContent = extraContent;
			// localPath is stored in fileName2 and extraInfo in extra2, so the field names do not
			// match the parameter names.
			this.fileName2 = localPath;
			this.content = content;
			this.duration = duration;
			this.extra2 = extraInfo;
			this.subject = subject;
			this.originalTime = originalTime;
		}

		public int contentType;
		public int direction;
		public long timestamp;
		public String body;
		public String sendFlag;
		public String fileName;
		public String extra;
		public int fileSize;
		public String attachmentPath;
		public String nickname;
		public boolean deleted;
		/**
		 * pageIndex and deliverState are not set by the constructor and start at 0.
		 */
		public int pageIndex;
		public String extraContent;
		public int deliverState;
		public String fileName2;
		public String content;
		public int duration;
		public String extra2;
		public String subject;
		public String originalTime;
		
	}

	@SuppressWarnings("deprecation")
	public BaseConversationAdapter(Context context, Cursor cursor,
			ListView listView, final View.OnClickListener onMessageBodyClickListener) {
		super(context, cursor, listView);
		PrinofenLog.log("startspeed", "ConversationAdapter.onCreate0.3--->"+System.currentTimeMillis());
		// Registering the adapter replaces any scroll listener already on the list. Another
		// listener can be kept through setOnScrollListener instead.
		listView.setOnScrollListener(this);
		// The context must be a BaseConversationUiActivity, or this cast throws
		// ClassCastException.
		mBaseActivity =  (BaseConversationUiActivity) context;

		mOnMessageBodyClickListener = onMessageBodyClickListener;
		
		final String mobileNumber = Account2.getLoginName();
		// The portrait base URL is looked up per login name and always ends in "?". If no
		// portrait-url is configured, the null default is concatenated as the text "null".
		final String base = ConfigReader.getString(context, mobileNumber, "portrait-url", null) + "hds/GetPortrait.aspx?";
		mPortraitUrl = base;
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		// This cast also requires the adapter's context to be a BaseConversationActivity.
		isCloudRecord = ((BaseConversationActivity)mContext).isCloudRecord;
	} 
	
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.mOnScrollListener = listener;
	}

	private String mobileNo = null;

	public boolean isCloudRecord;

	public final BaseConversationUiActivity mBaseActivity;

	protected void startWebviewActivity(String cloudFileUrl,
			String organizationID) {
		Intent intent = new Intent(mBaseActivity, AmsBrowserActivity.class);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", cloudFileUrl);
		intent.putExtra("content_out_card", organizationID);
		mBaseActivity.startActivity(intent);
	}

	private final long fNODEL = -1L;
	private final long MAX_TEXT_LENGTH = 2500L;
	private final long MAX_TEXT_LENGTH_POINT = 5000L;
	private final long MAX_TEXT_LENGTH_CAIYUN_SERVER = 2500L;
	private final long MAX_TEXT_LENGTH_CAIYUN_SERVER_POINT = 5000L;
	/**
	 * Starts at -1L, the same value as fNODEL.
	 */
	private long mDelOldId = -1L;

	public ArrayList<Long> mCheckBoxSelectedList = new ArrayList<Long>();

	
	private long messae_ID_playing;
	
	public Handler mShowMoreViewHandler;

	public long getMessae_ID_playing() {
		return messae_ID_playing;
	}

	public void setMessae_ID_playing(long messae_ID_playing) {
		this.messae_ID_playing = messae_ID_playing;
	}
	
}
