/*
 * Turns message rows into chat bubble views for a PullDownRefreshListView. Each row is a HashMap
 * keyed by column names such as "_id", "message_type", "send_flag" and "MESSAGE_OBJECT_LIST". A
 * ConversationCursorObserver holds the cursor and builds these rows; initDataList posts a freshly
 * built list to a caller's Handler, and setDataList or updateUi installs it as dataList. For each
 * position, getView asks getItemViewType for one of 55 view types, newView inflates that type's
 * layout into a ViewHolder wrapped in a multi-select container, and bindView fills it, calling
 * initLeftData or initRigthData first for bubble rows. Upload and file progress arrive through
 * showPercent and showFilePercent and are kept in static maps keyed by message _id, so rows
 * rebound after scrolling can show the latest value. The burnReads vector tracks burn-after-read
 * ids across binds, and several paths post to mHandler, so setHandler should run before such rows
 * are bound.
 */
package cn.com.prinofen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.model.GroupMember;
import cn.com.prinofen.util.BubbleDrawables;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.PullDownRefreshListView;
import cn.com.prinofen.conversation.ConversationCursorObserver;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import android.text.method.LinkMovementMethod;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import cn.com.prinofen.view.AnimationTextView;
import cn.com.prinofen.view.BaseLinearLayout;
import cn.com.prinofen.view.MixpictextViewRelativeLayout;
import pl.droidsonroids.gif.NativeGifImageView;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BubbleDownloader;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ItemInfo;
import cn.com.prinofen.util.image.BitmapProcessor2;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.PathCallback;
import cn.com.prinofen.view.ObvalinSpan;
import com.obvalin.util.StringUtil;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.MailActivity;
import cn.com.prinofen.activity.PreviewEmActivity;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.model.PreviewEmInfo;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.util.ContactShareHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.PageIntentUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.ThumbnailLoader;
import cn.com.prinofen.util.message.TextEllipsisUtil;
import cn.com.prinofen.utils.popwindowutils.BubbleContextMenu;
import cn.com.prinofen.utils.popwindowutils.MenuItemList;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.util.StringUtils2;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import pl.droidsonroids.gif.GifDrawable;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import cn.com.prinofen.activity.ContactNewInfoActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.image.AsyncImageLoader.ListenerHolder;
import cn.com.prinofen.util.image.AsyncImageLoader.LoadCompleteListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.Toast;
import cn.com.prinofen.activity.UserInfoActivity;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import java.util.List;

/**
 * The class casts raw HashMap and ArrayList values from row maps in many places and calls
 * deprecated APIs such as setBackgroundDrawable. These suppressions cover the warnings those calls
 * raise.
 */
@SuppressWarnings({
		"deprecation", "unchecked", "null"
})
public class ConversationAdapter extends BaseConversationAdapter{

	// Dialog built by showSwitchDialog after a name-card tap. Any earlier one is dismissed and
	// cleared before a new one is built, so this field tracks at most one such dialog at a time.
	private Dialog dialog;

	// Inflater made from the constructor's context. newView uses it only for the more_opt_parent
	// wrapper; each row layout is inflated through LayoutInflater.from(context).
	private LayoutInflater mInflater;

	// Rows currently shown; getCount, getItem and getView read it by position. setDataList swaps
	// the list reference, while updateUi clears and refills whatever list is installed. A list
	// passed to setDataList therefore becomes the one that later updateUi calls mutate.
	private ArrayList<HashMap<String, Object>> dataList;
	/**
	 * 专属背景的工具类
	 */
	private BubbleDrawables mBubblesSettingUtil;

	// The list this adapter feeds. showFilePercent finds progress bars in it by tag, and updateUi
	// uses its count and restoreScroll to keep the reading position after a page loads.
	private final PullDownRefreshListView refreshListview;
	// When true, received rows hide the sender name, and both sides take the avatar id from the
	// "target" column instead of "sender_user_id".
	protected boolean usedByOne2One = false;
	
    /** 上一页的数据条数 */
    private int previousDataCount;
    
    // String ids of burn-after-read rows that a bind has already seen. isStartBurn adds an id on
    // first sight, isContains tests for it and removeBurn drops it. Vector makes each single call
    // synchronized.
    private final Vector<String> burnReads = new Vector<String>();

    // Application object. It is used for its keyValueCache of bubble configs, its content resolver
    // and its startPrinofenService entry point.
    private final App mApp;
    
    // Message category of the file row bound most recently; only the file-transfer cases of
    // bindView set it. A value of 3 selects the "group" parsing root and the group-specific cancel
    // and failure tags.
    int msgCategory;
    /** 是否是我的手机的会话界面 */
    private boolean isMyDeviceConversation = false;
    // Set by the caller through setIsNextPage. After a pull-to-refresh outside cloud records,
    // updateUi restores the scroll position only while this is true.
    private boolean isNextPage = false;
    // Hand-off from showKeyWord to the text case of bindView. showKeyWord clears it and sets it
    // again only when it finds a complete keyword block; the caller then cuts the message at
    // "<keyword".
    private boolean isIncludeKeyword = false;
    // URL-encoded ENCRYPT_CREDENTIAL value. The first mail-card tap fills it and later taps reuse
    // it, so a credential change after that tap does not reach this adapter.
    private String credential = null;
    // Handler code that sendShowOpenNumberTip sends once, after it has counted enough sent and
    // received messages.
    public final static int SEND_SHOW_OPEN_MOBILE_TIP = 5555;
    
    // Context given to the constructor. Many paths cast it to BaseConversationUiActivity,
    // ConversationActivity or MailActivity, so the adapter expects to live inside one of those
    // activities.
    protected Context mContext;
    	
    // Receives adapter events: what 1 and 2 for burn rows, what 1 carrying a Boolean for the
    // enterprise-mail flag, and SEND_SHOW_OPEN_MOBILE_TIP. The burn and tip paths skip the send
    // when this is null; the enterprise-mail thread calls it without a check.
    private Handler mHandler;
    // Holds the cursor and builds the row maps. It also supplies thumbnail URLs and CMC headers
    // for sent videos in bindView.
    private final ConversationCursorObserver conversationObserver;
    
    // Pixel offset that updateUi passes to restoreScroll when the target row has no time header.
    // It is 34 dp rounded to the nearest pixel: at density 1.5, 51.0 + 0.5 gives 51; at 2.75, 93.5
    // + 0.5 gives 94.
    private int offsetY;

    // Public values for keyword fields. showKeyWord itself compares displaytype with the literals
    // "0" and "1" rather than these constants.
    public final static String KEYWORD_HERF = "1";
    public final static String KEYWORD_OPEN_UI = "0";
    public final static String KEYWORD_OPEN_WAP = "1";
    public final static String KEYWORD_PROMPT = "0";
    // Group-file message category. The file cases compare msgCategory with the literal 3, which
    // equals this value.
    public final static int MSGCATEGORYPGROUPFILE = 3;

    // View-type ids returned by getItemViewType. Each is also a case label in newView and
    // bindView, so a new type needs a layout case, a bind case and a value below VIEW_TYPE_COUNT
    // (55). No constant uses 39.
    public final static int TYPE_MSG_LEFT_TEXT = 0;
    public final static int TYPE_MSG_LEFT_IMAGE = 1;
    public final static int TYPE_MSG_LEFT_GIF = 2;
    public final static int TYPE_MSG_LEFT_AUDIO = 3;
    public final static int TYPE_MSG_LEFT_LOCAL = 4;
    public final static int TYPE_MSG_RIGHT_TEXT = 5;
    public final static int TYPE_MSG_RIGHT_IMAGE = 6;
    public final static int TYPE_MSG_RIGHT_GIF=7;
    public final static int TYPE_MSG_RIGHT_AUDIO = 8;
    public final static int TYPE_MSG_RIGHT_LOCAL = 9;
    public final static int TYPE_MSG_VIDEO = 10;
    public final static int TYPE_MSG_LEFT_BAR = 11;
    public final static int TYPE_MSG_RIGHT_BAR = 12;
    public final static int TYPE_MSG_LEFT_MULTIPIC = 13;
    public final static int TYPE_MSG_RIGHT_MULTIPIC = 14;
    public final static int TYPE_MSG_SINGLEPICTEXT = 15;
    public final static int TYPE_MSG_MULTPICTEXT = 16;
    public final static int TYPE_MSG_EMAIL = 17;
    public final static int TYPE_MSG_LEFT_HYPERLINK = 18;
    public final static int TYPE_MSG_RIGHT_HYPERLINK = 19;
    public final static int TYPE_MSG_LEFT_NAMECARD = 20;
    public final static int TYPE_MSG_RIGHT_NAMECARD = 21;
    public final static int TYPE_MSG_LEFT_OL_VIDEO = 22;
    public final static int TYPE_MSG_RIGHT_OL_VIDEO = 23;
    public final static int TYPE_MSG_LEFT_GAME_LINK = 24;
    public final static int TYPE_MSG_RIGHT_GAME_LINK = 25;
    public final static int TYPE_MSG_LEFT_VIDEO = 26;
    public final static int TYPE_MSG_RIGHT_VIDEO = 27;
    public final static int TYPE_MSG_LEFT_CARD = 28;
    public final static int TYPE_MSG_RIGHT_CARD = 29;
    public final static int TYPE_MSG_LEFT_OL_AUDIO = 30;
    public final static int TYPE_MSG_RIGHT_OL_AUDIO = 31;
    public final static int TYPE_MSG_LEFT_OL_CEAUDIO = 32;
    public final static int TYPE_MSG_RIGHT_OL_CEAUDIO = 33;
    public final static int TYPE_MSG_LEFT_VIDEO_SESSION = 34;
    public final static int TYPE_MSG_RIGHT_VIDEO_SESSION = 35;
    public final static int TYPE_MSG_LEFT_VOICE_SESSION = 36;
    public final static int TYPE_MSG_RIGHT_VOICE_SESSION = 37;
    public final static int TYPE_MSG_SYSTEM_TEXT = 38;
    public final static int TYPE_MSG_RIGHT_VOIP = 40;
    public final static int TYPE_MSG_RIGHT_FILE = 41;
    public final static int TYPE_MSG_LEFT_FILE = 42;
    public final static int TYPE_MSG_RIGHT_OFFLINE_FILE = 43;
    public final static int TYPE_MSG_LEFT_OFFLINE_FILE = 44;
    public final static int TYPE_MSG_FILE_DOWNLOAD_NOTIFY = 45;
    public final static int TYPE_MSG_LEFT_OPCARD=46;
    public final static int TYPE_MSG_RIGHT_OPCARD=47;
    public final static int TYPE_MSG_LEFT_FUNCE=48;
    public final static int TYPE_MSG_RIGHT_FUNCE=49;
    public final static int TYPE_MSG_BILL = 50;
    public final static int TYPE_MSG_VOIP_OUTCARD = 51;
    public final static int TYPE_MSG_LEFT_MIXPICTEXT=52;
    public final static int TYPE_MSG_RIGHT_MIXPICTEXT=53;
    public final static int TYPE_MSG_ENTERPRISE_EMAIL = 54;

    /** 视图类型种数 */
    public final static int VIEW_TYPE_COUNT = 55;

    // Handler codes for burn rows. bindView posts what 1 for a sent burn row and what 2 for a
    // received one, each with an Object[] of the row view, the id string and the card type.
    public final static int DELETE_RIGHT_BURN_RAED = 1;
    public final static int DELETE_LEFT_BURN_RAED = 2;
    public final static int CHANGE_IMAGE_BACKGROUND = 3;
    /** 文件发送进度 */
    public static Map<Long,SoftReference<View>> sendPercentList = new HashMap<Long, SoftReference<View>>();
    // Static progress stores shared by every adapter instance. sendPercentList softly references
    // the TextView that shows an upload's percent; filePercentList keeps the last file progress
    // from showFilePercent. Both let a rebound row show the latest value.
    public static Map<Long,Integer> filePercentList = new HashMap<Long, Integer>();

    // Passes a null cursor to the base class and gives the real one to the observer, which builds
    // the rows. dataList stays empty until a built list is installed. version must be read before
    // the observer is created, because the observer receives it. The startspeed log lines only
    // record timestamps.
    public ConversationAdapter(Context context, Cursor cur, PullDownRefreshListView lv, View.OnClickListener listener, boolean usedByOne2One, boolean isMyDeviceConversation){
        super(context,null,lv,listener);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate0.2--->" + System.currentTimeMillis());
        refreshListview = lv;
        this.usedByOne2One = usedByOne2One;
    	mContext = context;
    	PrinofenLog.log("startspeed", "ConversationAdapter.onCreate1--->" + System.currentTimeMillis());
        mInflater = LayoutInflater.from(mContext);
        this.isMyDeviceConversation=isMyDeviceConversation;
        mApp = ((App) mContext.getApplicationContext());
        dataList = new ArrayList<HashMap<String, Object>>();
        version = NetworkUtil.getVersion(mContext);
        conversationObserver = new ConversationCursorObserver(this, version);
        conversationObserver.setCursor(cur);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate2--->" + System.currentTimeMillis());
        offsetY = (int) (NetworkUtil.dipToPx(context, 34f) + 0.5f);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate3--->" + System.currentTimeMillis());
        // Bubble
        mBubblesSettingUtil = BubbleDrawables.getInstance(mContext, mApp);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate4--->" + System.currentTimeMillis());
    }
    
    // Same setup as the other constructor, plus prinofenCallConfigValue.
    public ConversationAdapter(Context context, Cursor cur, PullDownRefreshListView lv,
                               View.OnClickListener listener, boolean usedByOne2One, boolean isMyDeviceConversation, String fetioncallconfigValue){
        super(context,null,lv,listener);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate0.2--->" + System.currentTimeMillis());
        refreshListview = lv;
        this.usedByOne2One = usedByOne2One;
        // prinofenCallConfigValue is a base-class field; the other constructor leaves it unset.
        this.prinofenCallConfigValue = fetioncallconfigValue;
        mContext = context;
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate1--->" + System.currentTimeMillis());
        mInflater = LayoutInflater.from(mContext);
        this.isMyDeviceConversation=isMyDeviceConversation;
        mApp = ((App) mContext.getApplicationContext());
        dataList = new ArrayList<HashMap<String, Object>>();
        version = NetworkUtil.getVersion(mContext);
        conversationObserver = new ConversationCursorObserver(this, version);
        conversationObserver.setCursor(cur);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate2--->" + System.currentTimeMillis());
        offsetY = (int) (NetworkUtil.dipToPx(context, 34f) + 0.5f);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate3--->" + System.currentTimeMillis());
        // Bubble
        mBubblesSettingUtil = BubbleDrawables.getInstance(mContext, mApp);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate4--->" + System.currentTimeMillis());
    }

    /**
     * 获取上一页数据条数
     */
    public int getPreviousDataCount() {
        return previousDataCount;
    }

    /**
     * 设置上一页数据条数
     * 
     * @param previousDataCount
     */
    public void setPreviousDataCount(int previousDataCount) {
        // updateUi subtracts this count from the new total to find the first row of the page that
        // was on screen. For example, 40 rows now and 20 before gives row 20.
        this.previousDataCount = previousDataCount;
    }
    
    
     /**
     * 初始化dataList
     *
     */
    public void initDataList(Cursor cursor, Handler handler) {
         try{
             // Binds the cursor and builds the rows on the calling thread, then posts them as what
             // 8 for the receiver to install. initMessageCount keeps this first size for
             // sendShowOpenNumberTip. Any exception is only printed, and the handler then receives
             // nothing.
             conversationObserver.bindCursor(cursor);
             ArrayList<HashMap<String,Object>> list = conversationObserver.buildList(cursor);
             Message msg = new Message();
             msg.what=8;
             msg.obj=list;
             initMessageCount = list.size();
             handler.sendMessage(msg);
         }catch(Exception e){
        	 e.printStackTrace();
         }
    }
    
    public void dismissPopupWindow() {
        // Dismisses and clears the context menu only while it is showing. A menu that exists but
        // is hidden stays referenced.
        if (bubbleContextMenu != null && bubbleContextMenu.isShowing()) {
            bubbleContextMenu.dismiss();
            bubbleContextMenu = null;
        }
    }
    
    public void setChangeSelf() {
        // Asks the observer to run its change handling as if the data had changed, with selfChange
        // set to true.
        conversationObserver.onChange(true);
    }
    
    public void setHandler(Handler handler){
        mHandler = handler;
    }

    public boolean isUsedByOne2One() {
        return usedByOne2One;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        // Picks the view type from the row's side and its raw message_type. Any send_flag other
        // than "0", null included, counts as received and uses the LEFT types; "0" uses the RIGHT
        // types. Types 1 and 6 become GIF rows when getDynamicMessageMd5Id accepts the md5 id: on
        // the left, "ab12" gives TYPE_MSG_LEFT_GIF and "_ab12" gives TYPE_MSG_LEFT_TEXT.
        HashMap<String, Object> map=getItem(position);
        String send_flag=(String) map.get("send_flag");
        // The cast unboxes, so every row must carry an Integer message_type.
        int message_type=(Integer) map.get("message_type");
        String message_md5_id = (String) map.get("message_md5_id");
        
        // On both sides, raw types 3 and 31 map to the system text row, and 18, 21 and 22 to
        // shared card rows. Types 27 and 30 exist only on the received side, and 8 and 33 only on
        // the sent side.
        if(!"0".equals(send_flag)){
            switch(message_type){
            case 1:
            case 6:
                return getDynamicMessageMd5Id(message_md5_id) != null ? TYPE_MSG_LEFT_GIF : TYPE_MSG_LEFT_TEXT;
            case 2:
                return TYPE_MSG_LEFT_IMAGE;
            case 3:
                return TYPE_MSG_SYSTEM_TEXT;
            case 5:
                return TYPE_MSG_LEFT_LOCAL;
            case 7:
                return TYPE_MSG_LEFT_VIDEO_SESSION;
            case 9:
                return TYPE_MSG_LEFT_BAR;
            case 10:
                return TYPE_MSG_LEFT_MULTIPIC;
            case 11:
                return TYPE_MSG_LEFT_AUDIO;
            case 12:
                return TYPE_MSG_LEFT_VIDEO;
            case 13:
                return TYPE_MSG_LEFT_LOCAL;
            case 14:
                return TYPE_MSG_LEFT_NAMECARD;
            case 15:
                return TYPE_MSG_LEFT_OL_AUDIO;
            case 16:
                return TYPE_MSG_LEFT_OL_VIDEO;
            case 17:
                return TYPE_MSG_LEFT_CARD;
            case 18:
                return TYPE_MSG_EMAIL;
            case 19:
                return TYPE_MSG_LEFT_GAME_LINK;
            case 20:
                return TYPE_MSG_LEFT_OL_CEAUDIO;
            case 21:
                return TYPE_MSG_SINGLEPICTEXT;
            case 22:
                return TYPE_MSG_MULTPICTEXT;
            case 23:
                return TYPE_MSG_LEFT_HYPERLINK;
            case 24:
                return TYPE_MSG_LEFT_VOICE_SESSION;
            case 25:
                return TYPE_MSG_LEFT_FILE;
            case 26:
                return TYPE_MSG_LEFT_OFFLINE_FILE;
            case 27:
                return TYPE_MSG_FILE_DOWNLOAD_NOTIFY;
            case 28:
                return TYPE_MSG_LEFT_OPCARD;
            case 29:
                return TYPE_MSG_LEFT_FUNCE;
            case 30:
                return TYPE_MSG_BILL;
            case 31:
                return TYPE_MSG_SYSTEM_TEXT;
            case 34:
                return TYPE_MSG_LEFT_MIXPICTEXT;
            // Type 35 reads the first card of MESSAGE_OBJECT_LIST, so such rows need a non-empty
            // list whose first card has a card type. "EMAIL" in any letter case selects the
            // enterprise mail row.
            case 35:
                // 卡片类型为邮件时按企业邮件展示
                return ((ArrayList<CardMessage>) map.get("MESSAGE_OBJECT_LIST")).get(0)
                        .getCardType().equalsIgnoreCase("EMAIL") ? TYPE_MSG_ENTERPRISE_EMAIL : TYPE_MSG_LEFT_TEXT;
            default:
                break;
            }
        }else{
            switch(message_type){
            case 1:
            case 6:
                return getDynamicMessageMd5Id(message_md5_id) != null ? TYPE_MSG_RIGHT_GIF : TYPE_MSG_RIGHT_TEXT;
            case 2:
                return TYPE_MSG_RIGHT_IMAGE;
            case 3:
                return TYPE_MSG_SYSTEM_TEXT;
            case 5:
                return TYPE_MSG_RIGHT_LOCAL;
            case 7:
                return TYPE_MSG_RIGHT_VIDEO_SESSION;
            case 8:
                return TYPE_MSG_RIGHT_VOIP;
            case 9:
                return TYPE_MSG_RIGHT_BAR;
            case 10:
                return TYPE_MSG_RIGHT_MULTIPIC;
            case 11:
                return TYPE_MSG_RIGHT_AUDIO;
            case 12:
                return TYPE_MSG_RIGHT_VIDEO;
            case 13:
                return TYPE_MSG_RIGHT_LOCAL;
            case 14:
                return TYPE_MSG_RIGHT_NAMECARD;
            case 15:
                return TYPE_MSG_RIGHT_OL_AUDIO;
            case 16:
                return TYPE_MSG_RIGHT_OL_VIDEO;
            case 17:
                return TYPE_MSG_RIGHT_CARD;
            case 18:
                return TYPE_MSG_EMAIL;
            case 19:
                return TYPE_MSG_RIGHT_GAME_LINK;
            case 20:
                return TYPE_MSG_RIGHT_OL_CEAUDIO;
            case 21:
                return TYPE_MSG_SINGLEPICTEXT;
            case 22:
                return TYPE_MSG_MULTPICTEXT;
            case 23:
                return TYPE_MSG_RIGHT_HYPERLINK;
            case 24:
                return TYPE_MSG_RIGHT_VOICE_SESSION;
            case 25:
                return TYPE_MSG_RIGHT_FILE;
            case 26:
                return TYPE_MSG_RIGHT_OFFLINE_FILE;
            case 28:
                return TYPE_MSG_RIGHT_OPCARD;
            case 29:
                return TYPE_MSG_RIGHT_FUNCE;
            case 31:
                return TYPE_MSG_SYSTEM_TEXT;
            case 33:
                return TYPE_MSG_VOIP_OUTCARD;
            case 34:
                return TYPE_MSG_RIGHT_MIXPICTEXT;
            case 35:
                // 卡片类型为邮件时按企业邮件展示
                return ((ArrayList<CardMessage>) map.get("MESSAGE_OBJECT_LIST")).get(0)
                        .getCardType().equalsIgnoreCase("EMAIL") ? TYPE_MSG_ENTERPRISE_EMAIL : TYPE_MSG_RIGHT_TEXT;
            default:
                break;
            }
        }
        // Reached by raw types with no case on the row's side, for example raw 8 when received or
        // raw 27 when sent. Those rows get the received location layout.
        return TYPE_MSG_LEFT_LOCAL;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come from dataList, not from a cursor, because the base class was given null.
        HashMap<String, Object> map = dataList.get(position);
        int itemType=getItemViewType(position);
        // Reads the raw message_type through toString, so this line also accepts a String value.
        int _type=Integer.parseInt(map.get("message_type").toString());
        // ListView recycles convertView only among rows with the same getItemViewType. A fresh
        // view is also inflated when the raw message_type is 9, which is the value of
        // TYPE_MSG_RIGHT_LOCAL and the raw type of burn bar rows, and the row's id is not yet in
        // burnReads.
        if (convertView == null || (_type == TYPE_MSG_RIGHT_LOCAL&&!isContains(map.get("_id").toString()))) {
			convertView = newView(mContext, map, itemType, parent);
		}
		// bindView runs on every call, for reused and new views alike, because it resets the
		// listeners, tags and visibility left from the previous row.
		bindView(convertView, map, itemType, position);
		return convertView;
	}

	private boolean isInitAccountMessagecount = false;
	// Cleared after the first full scan in sendShowOpenNumberTip, so that scan runs once per
	// adapter.
	private boolean isFirstAccount = true;
	private boolean isSendShowOpenHandler = true;
	// Message ids counted as sent and as received by sendShowOpenNumberTip. Sets drop repeats, so
	// binding the same row twice does not raise the counts.
	private Set<String> sendMessage = new HashSet<String>();
	private Set<String> receiveMessage = new HashSet<String>();
	private int oldSendCount;
	private int newSendCount;
	private int oldReceiveCount;
    private int newReceiveCount;
	// Size of the first list built in initDataList. sendShowOpenNumberTip scans only when this is
	// non-zero, and it counts the current row only after the list has grown past this size.
	private int initMessageCount;
	
	private void sendShowOpenNumberTip(int position,ArrayList<HashMap<String, Object>> data){
		HashMap<String, Object> currentdataNewest = data.get(position);
		String msgId = String.valueOf(currentdataNewest.get("msg_id"));
		String nickName = String.valueOf(currentdataNewest.get("sender_nick_name"));
		// Counting continues until the tip has been sent once. isSendShowOpenHandler is cleared
		// only after a send, so without a handler the counting goes on.
		if(isSendShowOpenHandler){
			// First call only: every row is sorted by sender_nick_name, except rows named
			// "system". String.valueOf turns a missing nick name into the "null" literal, and such
			// rows go to sendMessage; a named sender goes to receiveMessage.
			if((initMessageCount != 0) && isFirstAccount && data != null){
				int listSize = data.size();
				if(listSize == 0){
					initMessageCount = 0;
				}
				for(int i=0;i<listSize;i++){
					String loopTopMsgId = String.valueOf(data.get(i).get("msg_id"));
					String loopTopNickName = String.valueOf(data.get(i).get("sender_nick_name"));
					if(loopTopNickName != null && !loopTopNickName.equals("system")){
						if(loopTopNickName != "null"){
							receiveMessage.add(loopTopMsgId);
						}else{
							sendMessage.add(loopTopMsgId);
						}
					}
				}
				isFirstAccount = false;
			}
			// After the first scan, the current row is counted only while the list is larger than
			// the first load, that is, once new messages have arrived.
			if(data.size() > initMessageCount){
				if(nickName != null && !nickName.equals("system")){
					if(nickName != "null"){
						receiveMessage.add(msgId);
					}else{
						sendMessage.add(msgId);
					}
				}
				if(sendMessage != null){
					newSendCount = sendMessage.size();
				}
				if(receiveMessage != null){
					newReceiveCount = receiveMessage.size();
				}
			}
			// The tip needs at least 5 distinct sent ids and 3 received ones. For example, 5 sent
			// and 3 received fires the tip; 4 sent and 10 received does not.
			if(newSendCount >= 5 && newReceiveCount>=3){
				if(mHandler != null){
					Message landLord = new Message();
					landLord.what = SEND_SHOW_OPEN_MOBILE_TIP;
					mHandler.sendMessage(landLord);
					isSendShowOpenHandler = false;
				}
			}
		}
	}
	
    @Override
    public int getViewTypeCount() {
        // Must exceed every view-type id, since ListView sizes its recycler by this count. The
        // largest id in use is 54.
        return VIEW_TYPE_COUNT;
    }
    
	/**
	 * 初始化 接受消息的界面信息
	 */
	private void initLeftView(View mContentView, ViewHolder holder) {
		// Collects the views that every received-row layout shares. fileCardPanel is the avatar
		// layer: its taps go to this adapter. initLeftData later tags it with the sender's photo
		// URL, nickname and id, which the long-click below reads.
		holder.voiceUnreadDot = mContentView
				.findViewById(R.id.framelayout_receive_user_photo);
		holder.leftAvatar = (CircularImage) mContentView
				.findViewById(R.id.imageview_receive_user_photo);
		holder.fileCardPanel = mContentView
				.findViewById(R.id.view_receive_layer);
		holder.vipBadge = (ImageView) mContentView
				.findViewById(R.id.iv_conversation_verify);
		// Rows of the own-device conversation get no avatar click or long-click. Cloud-record rows
		// get the click but not the long-click.
		if (!isMyDeviceConversation) {
			holder.fileCardPanel.setOnClickListener(this);
			
			if (!isCloudRecord) {
				// 长按头像把该成员的名字加入消息
				holder.fileCardPanel
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// Only activity types 3 and 4 act on this long-click. Elsewhere
								// the press is consumed without effect, since the listener returns
								// true.
								if (((BaseConversationUiActivity) mContext).mTypeOfActivity == 3
										|| ((BaseConversationUiActivity) mContext).mTypeOfActivity == 4) {
									String userId = v
											.getTag(R.id.conversation_image_tag)
											.toString();
									String localName = v
											.getTag(R.id.tag_pg_nickname)
											.toString();

									// The id tag must be a numeric string above 0 and the nickname
									// non-empty before a GroupMember is added to the message
									// input. A non-numeric id makes parseInt throw.
									if (!TextUtils.isEmpty(userId)
											&& Integer.parseInt(userId) > 0
											&& !TextUtils.isEmpty(localName)) {
										GroupMember groupMember = new GroupMember(
												userId, localName);
										((BaseConversationUiActivity) mContext)
												.addMemberNameToMsg(groupMember);
									}
								}

								return true;
							}
						});
			}
		}
		holder.timeText = (TextView) mContentView
				.findViewById(R.id.textview_conversation_send_time);

		holder.leftContainer = (LinearLayout) mContentView
				.findViewById(R.id.linearlayout_msg_layout);
		// In this layout fileNameText is the sender-name view. File layouts reassign fileNameText
		// to their file-name view in newView after this call, so the visibility set below stays on
		// the sender view.
		holder.fileNameText = (TextView) mContentView
				.findViewById(R.id.textview_msg_sender);
		if (usedByOne2One) {
			holder.fileNameText.setVisibility(View.GONE);
		} else {
			holder.fileNameText.setVisibility(View.VISIBLE);
		}
		holder.rightContainer = (LinearLayout) mContentView
				.findViewById(R.id.linearlayout_msg_content);
		// Some received layouts may lack this container, hence the null check. Its touch events go
		// to this adapter, next to the long-click that initLongClick sets.
		if (null != holder.rightContainer) {
			holder.rightContainer.setOnTouchListener(this);
		}
	}

	/**
	 * 初始化 发送消息的界面信息
	 */
	private void initRightView(View mContentView, ViewHolder holder) {
		// Collects the views that sent-row layouts share. leftPanel (progress_small_title_right),
		// rightPanel (loadinglayout) and menuPanel (the send-failed icon) are switched by
		// send_status in initRigthData. menuPanel taps go to this adapter.
		holder.rightAvatar = (ImageView) mContentView
				.findViewById(R.id.imageview_send_user_photo);
		holder.shareCardPanel = mContentView.findViewById(R.id.view_send_layer);
		holder.shareCardPanel.setOnClickListener(this);
		holder.timeText = (TextView) mContentView
				.findViewById(R.id.textview_conversation_send_time);
		holder.leftContainer = (LinearLayout) mContentView
				.findViewById(R.id.linearlayout_msg_layout);
		holder.leftPanel = mContentView
				.findViewById(R.id.progress_small_title_right);
		holder.rightPanel = mContentView
				.findViewById(R.id.loadinglayout);
		holder.menuPanel = mContentView
				.findViewById(R.id.imageview_msg_send_failed);
		holder.menuPanel.setOnClickListener(this);
		holder.rightContainer = (LinearLayout) mContentView
				.findViewById(R.id.linearlayout_msg_content);

		if (null != holder.rightContainer) {
			holder.rightContainer.setOnTouchListener(this);
		}
	}

	/**
	 * 初始化 发送消息的界面信息（不含发送进度视图）
	 */
	private void initRightView2(View mContentView, ViewHolder holder) {
		// Same as initRightView but without leftPanel and rightPanel. File layouts use it, since
		// their progress is a ProgressBar, and it pairs with initRigthData2, which never reads
		// those two panels.
		holder.rightAvatar = (ImageView) mContentView
				.findViewById(R.id.imageview_send_user_photo);
		holder.shareCardPanel = mContentView.findViewById(R.id.view_send_layer);
		holder.shareCardPanel.setOnClickListener(this);
		holder.timeText = (TextView) mContentView
				.findViewById(R.id.textview_conversation_send_time);
		holder.leftContainer = (LinearLayout) mContentView
				.findViewById(R.id.linearlayout_msg_layout);
		holder.menuPanel = mContentView
				.findViewById(R.id.imageview_msg_send_failed);
		holder.menuPanel.setOnClickListener(this);
		holder.rightContainer = (LinearLayout) mContentView
				.findViewById(R.id.linearlayout_msg_content);

		if (null != holder.rightContainer) {
			holder.rightContainer.setOnTouchListener(this);
		}
	}


    public View newView(Context context, HashMap<String, Object> data, int type, ViewGroup parent) {
        // Builds the holder for one view type. Cases that share a layout (0/18, 5/19, 29/51,
        // 41/43, 42/44, and the online-media pairs 22/30 and 23/31) fill the same fields, and
        // bindView reads only fields its case filled. Types 15, 16, 17, 38, 45, 50 and 54 skip
        // initLeftView and initRightView, so they have no avatar and a null message body.
        ViewHolder holder = new ViewHolder();
        View view;
        switch (type) {
        case 0:
        case 18:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_text_item, null);
            initLeftView(view, holder);
            // A type 35 card shown in activity type 7 hides the avatar frame; initLeftData also
            // skips loading the avatar in that activity type.
            if (((Integer) data.get("message_type")).intValue() == 35
                    && ((BaseConversationUiActivity) mContext).mTypeOfActivity == 7) {
                holder.voiceUnreadDot.setVisibility(View.GONE);
            }
            holder.messageText = (AnimationTextView) view.findViewById(R.id.textview_msg_text);
            // LinkMovementMethod makes the clickable spans built by getTextMsgSpan respond to
            // taps.
            holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.keywordView = (TextView) view.findViewById(R.id.textview_conversation_keyword);
            break;
        case 1:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_image_item, null);
            initLeftView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.gifImage.setVisibility(View.GONE);
            break;
        case 2:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_image_item, null);
            initLeftView(view, holder);
            // GIF rows drop the bubble background and hide the still-image view, so only the
            // animated view shows.
            holder.rightContainer.setBackgroundDrawable(null);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.voiceIcon.setVisibility(View.GONE);
            break;
        case 3:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_audio_item, null);
            initLeftView(view, holder);
            holder.leftDurationText = (TextView) view.findViewById(R.id.textview_audio_msg_long_left);
            holder.playAnimFirst = (ImageView) view.findViewById(R.id.imageview_audio_msg_normal_one);
            holder.playAnimSecond = (ImageView) view.findViewById(R.id.imageview_audio_msg_normal_two);
            holder.contentContainer = (LinearLayout) view.findViewById(R.id.relativeLayout_audio_message);
            holder.playIcon = (ImageView) view.findViewById(R.id.imageview_audio_ctrl_btn);
            holder.audioActionView = (LinearLayout) view.findViewById(R.id.linearlayout_audio_to_text);
            holder.unplayedDot = (ImageView) view.findViewById(R.id.imageview_msg_unread);
            holder.audioStateView = view.findViewById(R.id.progress_small_title_right);
            holder.rightPanel = view.findViewById(R.id.loadinglayout);
            // Taps on the retry icon go to this adapter. bindView tags it with the message id when
            // an audio download has failed.
            holder.audioRetryView = view.findViewById(R.id.imageview_msg_load_audio_failed);
            holder.audioRetryView.setOnClickListener(this);
            break;
        case 4:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_location_item, null);
            initLeftView(view, holder);
            holder.templateText = (TextView) view.findViewById(R.id.textview_location_address);
            holder.locationCardPanel = (LinearLayout) view.findViewById(R.id.linearlayout_location);
            break;
        case 5:
        case 19:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_text_item, null);
            initRightView(view, holder);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            holder.messageText = (AnimationTextView) view.findViewById(R.id.textview_msg_text);
            holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            break;
        case 6:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_image_item, null);
            initRightView(view, holder);
            // retryIcon is the stop-send button and cardTitleText the upload percent text, which
            // bindView reaches as percentText.
            holder.retryIcon = (ImageView) view.findViewById(R.id.imageview_msg_stop_send);
            holder.retryIcon.setOnClickListener(this);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.gifImage.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 7:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_image_item, null);
            initRightView(view, holder);
            // Sent GIF rows mirror type 2, with no bubble and no still image, and also hide the
            // percent text.
            holder.rightContainer.setBackgroundDrawable(null);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.cardTitleText.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 8:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_audio_item, null);
            initRightView(view, holder);
            holder.rightDurationText = (TextView) view.findViewById(R.id.textview_audio_msg_long_right);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.playAnimFirst = (ImageView) view.findViewById(R.id.imageview_audio_msg_normal_one);
            holder.playAnimSecond = (ImageView) view.findViewById(R.id.imageview_audio_msg_normal_two);
            holder.playIcon = (ImageView) view.findViewById(R.id.imageview_audio_ctrl_btn);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 9:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_location_item, null);
            initRightView(view, holder);
            holder.locationCardPanel = (LinearLayout) view.findViewById(R.id.linearlayout_location);
            holder.templateText = (TextView) view.findViewById(R.id.textview_location_address);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 11:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_bar_item, null);
            initLeftView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_bar);
            break;
        case 12:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_bar_item, null);
            initRightView(view, holder);
            holder.retryIcon = (ImageView) view.findViewById(R.id.imageview_msg_stop_send);
            holder.retryIcon.setOnClickListener(this);
            // Burn bar rows find their percent text under R.id.percent rather than the image
            // layout's id.
            holder.cardTitleText = (TextView) view.findViewById(R.id.percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_bar);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 13:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_multiimage_item, null);
            initLeftView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.imageCountText = (TextView) view.findViewById(R.id.textview_multimg_num);
            break;
        case 14:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_multiimage_item, null);
            initRightView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.imageCountText = (TextView) view.findViewById(R.id.textview_multimg_num);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 15:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_singlepic_text_item, null);
            // Single-article rows have no avatar or bubble; only the time header and the article
            // views are collected.
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.singleArticleLayout = (LinearLayout) view.findViewById(R.id.ll_simple_edition_text_image);
            holder.singleArticleTitle = (TextView) view.findViewById(R.id.tv_se_title);
            holder.singleArticleSubtitle = (TextView) view.findViewById(R.id.tv_se_time);
            holder.singleArticleBanner = (ImageView) view.findViewById(R.id.iv_se_image);
            holder.singleArticleContent = (TextView) view.findViewById(R.id.tv_se_content);
            break;
        case 16:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_multpic_text_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            // The eight secondary entries are fixed slots. bindView shows as many of them as the
            // message has extra cards.
            holder.complexLayout = (LinearLayout) view.findViewById(R.id.ll_complex_edition_text_image);
            holder.complexMainItem = (FrameLayout) view.findViewById(R.id.fl_complex_main);
            holder.complexMainImage = (ImageView) view.findViewById(R.id.pp_iv_image_main);
            holder.complexMainImage.setTag("iv_complex_main");
            holder.complexMainTitle = (TextView) view.findViewById(R.id.pp_tv_text_main);
            holder.complexItem1 = view.findViewById(R.id.pp_complex_1);
            holder.complexItem1Image = (ImageView) view.findViewById(R.id.pp_complex_iv_1);
            holder.complexItem1Title = (TextView) view.findViewById(R.id.pp_complex_tv_1);
            holder.complexItem2 = view.findViewById(R.id.pp_complex_2);
            holder.complexItem2Title = (TextView) view.findViewById(R.id.pp_complex_tv_2);
            holder.complexItem2Image = (ImageView) view.findViewById(R.id.pp_complex_iv_2);
            holder.complexItem3 = view.findViewById(R.id.pp_complex_3);
            holder.complexItem3Title = (TextView) view.findViewById(R.id.pp_complex_tv_3);
            holder.complexItem3Image = (ImageView) view.findViewById(R.id.pp_complex_iv_3);
            holder.complexItem4 = view.findViewById(R.id.pp_complex_4);
            holder.complexItem4Title = (TextView) view.findViewById(R.id.pp_complex_tv_4);
            holder.complexItem4Image = (ImageView) view.findViewById(R.id.pp_complex_iv_4);
            holder.complexItem5 = view.findViewById(R.id.pp_complex_5);
            holder.complexItem5Title = (TextView) view.findViewById(R.id.pp_complex_tv_5);
            holder.complexItem5Image = (ImageView) view.findViewById(R.id.pp_complex_iv_5);
            holder.complexItem6 = view.findViewById(R.id.pp_complex_6);
            holder.complexItem6Title = (TextView) view.findViewById(R.id.pp_complex_tv_6);
            holder.complexItem6Image = (ImageView) view.findViewById(R.id.pp_complex_iv_6);
            holder.complexItem7 = view.findViewById(R.id.pp_complex_7);
            holder.complexItem7Title = (TextView) view.findViewById(R.id.pp_complex_tv_7);
            holder.complexItem7Image = (ImageView) view.findViewById(R.id.pp_complex_iv_7);
            holder.complexItem8 = view.findViewById(R.id.pp_complex_8);
            holder.complexItem8Title = (TextView) view.findViewById(R.id.pp_complex_tv_8);
            holder.complexItem8Image = (ImageView) view.findViewById(R.id.pp_complex_iv_8);
            break;
        case 17:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_email_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.mailLayout = (LinearLayout) view.findViewById(R.id.ll_mail_edition_text_image);
            holder.mailFromText = (TextView) view.findViewById(R.id.tv_mail_from);
            holder.mailTitleText = (TextView) view.findViewById(R.id.tv_mail_title);
            holder.mailDateText = (TextView) view.findViewById(R.id.tv_mail_time);
            holder.mailContentText = (TextView) view.findViewById(R.id.tv_mail_content);
            break;
        case 20:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_namecard_item, null);
            initLeftView(view, holder);
            holder.rightPhotoImage = (ImageView) view.findViewById(R.id.imageview_user_name_card_photo);
            holder.cardPrinofenNumText = (TextView) view.findViewById(R.id.textview_msg_sender_prinofen_num);
            holder.cardPhoneText = (TextView) view.findViewById(R.id.textview_msg_sender_phone_num);
            holder.cardNameText = (TextView) view.findViewById(R.id.textview_msg_ower_name);
            break;
        case 21:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_namecard_item, null);
            initRightView(view, holder);
            holder.rightPhotoImage = (ImageView) view.findViewById(R.id.imageview_user_name_card_photo);
            holder.senderNameText = (TextView) view.findViewById(R.id.textview_msg_sender);
            holder.cardPrinofenNumText = (TextView) view.findViewById(R.id.textview_msg_sender_prinofen_num);
            holder.cardPhoneText = (TextView) view.findViewById(R.id.textview_msg_sender_phone_num);
            holder.cardNameText = (TextView) view.findViewById(R.id.textview_msg_ower_name);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 22:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_ol_video_item, null);
            initLeftView(view, holder);
            holder.olMsgTitleText = (TextView) view.findViewById(R.id.olMsgTitle);
            holder.olMsgThumb = (ImageView) view.findViewById(R.id.olMsgThumb);
            holder.contentTitleText = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentDescText = (TextView) view.findViewById(R.id.contentDesc);
            break;
        case 23:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_ol_video_item, null);
            initRightView(view, holder);
            holder.olMsgTitleText = (TextView) view.findViewById(R.id.olMsgTitle);
            holder.olMsgThumb = (ImageView) view.findViewById(R.id.olMsgThumb);
            holder.contentTitleText = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentDescText = (TextView) view.findViewById(R.id.contentDesc);
            break;
        case 24:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_gamelink_item, null);
            initLeftView(view, holder);
            holder.appTitleText = (TextView) view.findViewById(R.id.tv_gamelink_title);
            holder.appIcon = (ImageView) view.findViewById(R.id.iv_gamelink_thumb);
            holder.appDescText = (TextView) view.findViewById(R.id.tv_gamelink_desc);
            holder.appSourceText = (TextView) view.findViewById(R.id.tv_msg_gamelink_source);
            break;
        case 25:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_gamelink_item, null);
            initRightView(view, holder);
            holder.appTitleText = (TextView) view.findViewById(R.id.tv_gamelink_title);
            holder.appIcon = (ImageView) view.findViewById(R.id.iv_gamelink_thumb);
            holder.appDescText = (TextView) view.findViewById(R.id.tv_gamelink_desc);
            holder.appSourceText = (TextView) view.findViewById(R.id.tv_msg_gamelink_source);
            break;
        case 26:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_video_item, null);
            initLeftView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_video);
            holder.leftDurationText = (TextView) view.findViewById(R.id.video_time);
            break;
        case 27:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_video_item, null);
            initRightView(view, holder);
            holder.retryIcon = (ImageView) view.findViewById(R.id.imageview_msg_stop_send);
            holder.retryIcon.setOnClickListener(this);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_video);
            holder.cardTitleText = (TextView) view.findViewById(R.id.percent);
            // Sent video rows keep separate uploadingView and videoPlayIcon views, and bindView
            // shows one or the other by send_status.
            holder.uploadingView = view.findViewById(R.id.loadinglayout);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            holder.rightDurationText = (TextView) view.findViewById(R.id.video_time);
            holder.videoPlayIcon = view.findViewById(R.id.video_start_layout);
            break;
        case 28:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_out_card_item, null);
            initLeftView(view, holder);
            holder.outCardIcon = (ImageView) view.findViewById(R.id.imageview_msg_outcard_icon);
            holder.outCardDescText = (TextView) view.findViewById(R.id.textview_msg_outcard_content);
            holder.outCardSourceText = (TextView) view.findViewById(R.id.textview_msg_outcard_source);
            holder.senderNameText = (TextView) view.findViewById(R.id.textview_msg_sender);
            holder.outCardTitleText = (TextView) view.findViewById(R.id.textview_msg_ower_name);
            break;
        case 29:
        case 51:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_out_card_item, null);
            initRightView(view, holder);
            holder.outCardIcon = (ImageView) view.findViewById(R.id.imageview_msg_outcard_icon);
            holder.outCardDescText = (TextView) view.findViewById(R.id.textview_msg_outcard_content);
            holder.outCardSourceText = (TextView) view.findViewById(R.id.textview_msg_outcard_source);
            holder.senderNameText = (TextView) view.findViewById(R.id.textview_msg_sender);
            holder.outCardTitleText = (TextView) view.findViewById(R.id.textview_msg_ower_name);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 30:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_ol_video_item, null);
            initLeftView(view, holder);
            holder.olMsgTitleText = (TextView) view.findViewById(R.id.olMsgTitle);
            holder.olMsgThumb = (ImageView) view.findViewById(R.id.olMsgThumb);
            holder.contentTitleText = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentDescText = (TextView) view.findViewById(R.id.contentDesc);
            break;
        case 31:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_ol_video_item, null);
            initRightView(view, holder);
            holder.olMsgTitleText = (TextView) view.findViewById(R.id.olMsgTitle);
            holder.olMsgThumb = (ImageView) view.findViewById(R.id.olMsgThumb);
            holder.contentTitleText = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentDescText = (TextView) view.findViewById(R.id.contentDesc);
            break;
        case 32:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_image_item, null);
            initLeftView(view, holder);
            holder.rightContainer.setBackgroundDrawable(null);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.playIcon = (ImageView) view.findViewById(R.id.img_ce_voice);
            // Types 32 and 33 show playIcon in place of the image view, on the same image
            // layouts as types 2 and 7.
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.voiceIcon.setVisibility(View.GONE);
            break;
        case 33:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_image_item, null);
            initRightView(view, holder);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.playIcon = (ImageView) view.findViewById(R.id.img_ce_voice);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.cardTitleText.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 34:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_video, null);
            initLeftView(view, holder);
            // Taps on callLayout in call-record rows go to this adapter. bindView sets the icon
            // again for each row.
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_video_left);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            break;
        case 35:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_video, null);
            initRightView(view, holder);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_video_right);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            // These three status views start hidden for sent call rows. bindView then runs
            // initRigthData, which sets them again by send_status, so their final state comes from
            // that call.
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.menuPanel.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            break;
        case 36:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_video, null);
            initLeftView(view, holder);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_voice_left);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            break;
        case 37:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_video, null);
            initRightView(view, holder);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_video_right);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.menuPanel.setVisibility(View.GONE);
            break;
        case 38:
            // System text rows collect only the time view. bindView uses it, as noticeText, for
            // the system sentence itself.
            view = LayoutInflater.from(context).inflate(R.layout.conversation_system_text_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            break;
        case 40:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_video, null);
            initRightView(view, holder);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_prinofen_call_right);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.menuPanel.setVisibility(View.GONE);
            break;
        case 41:
        case 43:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_file_item, null);
            // File-send rows use initRightView2 and have their own cancel button. Here
            // fileNameText is the file name, not a sender name.
            initRightView2(view, holder);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            holder.fileLabelText = (TextView) view.findViewById(R.id.tv_file_trsf_category);
            holder.fileStatusText = (TextView) view.findViewById(R.id.tv_file_trsf_tstate);
            holder.fileTypeIcon = (ImageView) view.findViewById(R.id.iv_file_trsf_ficon);
            holder.fileCancelButton = (ImageView) view.findViewById(R.id.imageview_msg_send_cancel);
            holder.fileCancelButton.setOnClickListener(this);
            holder.fileNameText = (TextView) view.findViewById(R.id.tv_file_trsf_filename);
            holder.fileLengthText = (TextView) view.findViewById(R.id.tv_file_trsf_filesize);
            holder.fileProgressView = (ProgressBar) view.findViewById(R.id.pb_file_trsf_progress);
            break;
        case 42:
        case 44:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_file_item, null);
            initLeftView(view, holder);
            holder.fileLabelText = (TextView) view.findViewById(R.id.tv_file_trsf_category);
            holder.fileStatusText = (TextView) view.findViewById(R.id.tv_file_trsf_tstate);
            holder.fileTypeIcon = (ImageView) view.findViewById(R.id.iv_file_trsf_ficon);
            holder.fileNameText = (TextView) view.findViewById(R.id.tv_file_trsf_filename);
            holder.fileLengthText = (TextView) view.findViewById(R.id.tv_file_trsf_filesize);
            holder.fileProgressView = (ProgressBar) view.findViewById(R.id.pb_file_trsf_progress);
            // tipBadge is the download-failed retry icon. bindView reaches it as fileOptionView,
            // and showFileDownload sets its tags.
            holder.tipBadge = (ImageView) view.findViewById(R.id.imageview_load_file_failed);
            holder.tipBadge.setOnClickListener(this);
            break;
        case 45:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_download_notification, null);
            // The notification layout's only text view is kept as timeText, so bindView writes the
            // notice through its noticeText alias.
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_download_noti);
            break;
        case 46:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_opcard_item, null);
            initLeftView(view, holder);
            holder.platformPortrait = (ImageView) view.findViewById(R.id.ivOpcardPhoto);
            holder.platformRemarkText = (TextView) view.findViewById(R.id.tvOpcardTrade);
            holder.platformIntroText = (TextView) view.findViewById(R.id.tvOpcardSummary);
            holder.platformNameText = (TextView) view.findViewById(R.id.tvOpcardName);
            holder.opCardVerifyIcon = (ImageView) view.findViewById(R.id.ivOpcardVerify);
            break;
        case 47:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_opcard_item, null);
            initRightView(view, holder);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            holder.platformPortrait = (ImageView) view.findViewById(R.id.ivOpcardPhoto);
            holder.platformRemarkText = (TextView) view.findViewById(R.id.tvOpcardTrade);
            holder.platformIntroText = (TextView) view.findViewById(R.id.tvOpcardSummary);
            holder.platformNameText = (TextView) view.findViewById(R.id.tvOpcardName);
            // The sent public-platform card uses a different view id for its SMS mark than other
            // sent layouts.
            holder.fileIcon = (ImageView) view.findViewById(R.id.ivMsgSendSms);
            holder.opCardVerifyIcon = (ImageView) view.findViewById(R.id.ivOpcardVerify);
            break;
        case 48:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_funce_item, null);
            initLeftView(view, holder);
            holder.rightContainer.setBackgroundDrawable(null);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.voiceIcon.setVisibility(View.GONE);
            break;
        case 49:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_funce_item, null);
            initRightView(view, holder);
            holder.rightContainer.setBackgroundDrawable(null);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.cardTitleText.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 50:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_bill, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.billLayout = (LinearLayout) view.findViewById(R.id.ll_bill_layout);
            holder.billTitleText = (TextView) view.findViewById(R.id.tv_bill_title);
            holder.billTimeText = (TextView) view.findViewById(R.id.tv_bill_time);
            holder.billIntroText = (TextView) view.findViewById(R.id.tv_bill_summary);
            holder.billContentText = (TextView) view.findViewById(R.id.tv_bill_content);
            holder.billDetailText = (TextView) view.findViewById(R.id.tv_bill_detail);
            break;
        case 52:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_mixpictext_item, null);
            initLeftView(view, holder);
            // Each side's mixed picture-text row keeps its layout in its own field, mixPicTextLeft
            // or mixPicTextRight. The other one stays null.
            holder.mixPicTextLeft = (MixpictextViewRelativeLayout) view.findViewById(R.id.leftMixpictextRlyt);
            holder.extraText = (TextView) view.findViewById(R.id.textview_mixpictext_conversation_keyword);
            break;
        case 53:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_mixpictext_item, null);
            initRightView(view, holder);
            holder.mixPicTextRight = (MixpictextViewRelativeLayout) view.findViewById(R.id.rightMixpictextRlyt);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 54:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_enterprise_email_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.emailLayout = (LinearLayout) view.findViewById(R.id.layout_email_content);
            holder.emailSenderText = (TextView) view.findViewById(R.id.tv_email_from);
            holder.emailSubjectText = (TextView) view.findViewById(R.id.tv_email_title);
            holder.emailCountText = (TextView) view.findViewById(R.id.tv_email_count);
            holder.emailBodyText = (TextView) view.findViewById(R.id.tv_email_content);
            holder.emailReadUrlText = (TextView) view.findViewById(R.id.tv_read_url);
            break;
        default:
            view = null;
            break;
        }

        // Wrap the item in the multi-select container and stretch it to full width
        View moreView = mInflater.inflate(R.layout.more_opt_parent, parent, false);
        holder.moreOptionLayout = (BaseLinearLayout) moreView.findViewById(R.id.conversation_base);
        holder.moreOptionLayout.addView(view);
        // addView gives the row default LinearLayout params when it had none, so params is
        // non-null here and only its width changes.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);

        // The select check box lives in the wrapper, not in the row layout, so every view type has
        // one.
        holder.forwardIcon = (ImageView) moreView.findViewById(R.id.select_check_box);
        // bindView reaches some of the views above under second names; point those at the same views
        holder.messageBody = holder.rightContainer;
        holder.selectCheckBox = holder.forwardIcon;
        holder.imageView = holder.voiceIcon;
        holder.gifView = holder.gifImage;
        holder.noticeText = holder.timeText;
        holder.statusMark = holder.rightPanel;
        holder.percentText = holder.cardTitleText;
        holder.sendFailedIcon = holder.menuPanel;
        holder.recordLayout = holder.callLayout;
        holder.recordIcon = holder.callIcon;
        holder.recordText = holder.callMessageText;
        holder.sendProgress = holder.fileProgressView;
        holder.tipSubText = holder.fileStatusText;
        holder.fileOptionView = holder.tipBadge;

        // inflate returns a view or throws, so the holder is attached to the wrapper. getView and
        // bindView read it back through getTag.
        if (moreView != null) {
            moreView.setTag(holder);
        }
        return moreView;
    }

	/**
	 * 自定义URL点击处理
	 * 
	 */
	private class MyURLSpan extends URLSpan {
		/**
		 * Target URL used by the click. The visible link text keeps its original form.
		 */
		String url;

		public MyURLSpan(String str) {
			super(str);
			if (str.startsWith("www.")) {
				url = "http://" + str;
			} else {
				url = str;
			}
		}

		@Override
		public void onClick(View view) {
			// Opens the in-app browser activity with the URL and navigate flag 1, instead of
			// URLSpan's default view intent.
			Intent intent = new Intent();
			intent.setClass(mContext, AmsBrowserActivity.class);
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
			mContext.startActivity(intent);
		}
	}

	private void initLongClick(ViewHolder holder, HashMap<String, Object> msgInfo) {
		// Builds the MessageRecord that the adapter's long-click handling reads from
		// rightContainer's tag. Each numeric column read here is unboxed, so rows that reach this
		// method must carry message_type, rich_message_type, _id, send_status, click_status and
		// from_sms_up.
		int type = (Integer) msgInfo.get("message_type");
		String contentType = (String) msgInfo.get("content_type");
		// Raw type 33 is recorded as type 17 with content type "text/voipoutcard".
		if (33 == type) {
			type = 17;
			contentType = "text/voipoutcard";
		}
		int richMessageType = (Integer) msgInfo.get("rich_message_type");

		String sendFlag = (String) msgInfo.get("send_flag");
		final String content = (String) msgInfo.get("content");
		String showContent = "";
		// Reads whatever the message TextView holds at this moment. In the text cases, this runs
		// inside initLeftData or initRigthData, before bindView sets the new text.
		if (holder.messageText == null) {
			showContent = "";
		} else {
			showContent = holder.messageText.getText().toString();
		}

		String fontContent = "";
		// For cloud records with no shown text and a font tag in the content, the record takes the
		// raw content with its font tags stripped instead.
		if (isCloudRecord && StringUtil.isEmpty(showContent) && FontManager.isFontTag(content)) {
			fontContent = FontManager.stripFontTags(content, FontManager.fontCloseTag);
		} else {
			fontContent = showContent;
		}

		String messageMd5Id = (String) msgInfo.get("message_md5_id");
		long _id = (Long) msgInfo.get("_id");
		String savePath = (String) msgInfo.get("save_path");
		String formatedContent = (String) msgInfo.get("formated_content");
		int sendStatus = (Integer) msgInfo.get("send_status");
		String senderUserId = (String) msgInfo.get("sender_user_id");
		String msgId = (String) msgInfo.get("msg_id");

		String strOriTime = (String) msgInfo.get("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME");

		final MessageRecord record = new MessageRecord(type, richMessageType, sendFlag, content, formatedContent, fontContent, _id, savePath,
				(Integer) msgInfo.get("click_status"), contentType, (String) msgInfo.get("url"), true, messageMd5Id, "" + _id,
				(String) msgInfo.get("formated_content"), sendStatus, senderUserId, msgId, strOriTime);
		// 手机用于标记短信
		record.deliverState = (Integer) msgInfo.get("from_sms_up");
		// The record, and the row's _id under the check-box key, ride on rightContainer, which
		// also becomes the long-click target. Callers must pass a holder whose rightContainer
		// exists.
		holder.rightContainer.setTag(record);
		holder.rightContainer.setTag(R.id.select_check_box, _id);

		holder.rightContainer.setOnLongClickListener(this);
	}

	/**
	 * 初始化接收消息
	 * 
	 * 
	 * */
	private void initLeftData(final ViewHolder holder, final HashMap<String, Object> msgInfo, int position) {
		// Prepares the shared parts of a received row in a fixed order. It requests the bubble if
		// needed, sets sender name and avatar, attaches the long-click record, then sets the time
		// header and finally the bubble background. The same bubble id from BubbleDownloader feeds
		// initBubble and applyNinePatchBubble.
		final int type = (Integer) msgInfo.get("message_type");
		String bubbleConfig = BubbleDownloader.getInstance().getBubbleId(msgInfo);
		initBubble(bubbleConfig);
		// Raw type 3 shows the system label and system icon instead of a sender.
		if (type == 3) {
			holder.fileNameText.setText(R.string.activity_dg_conversation_system_message);
			ImageDisplayOptions option = new ImageDisplayOptions();
			ImageDisplayer.displayImage(mContext, null, holder.leftAvatar, option, R.drawable.system_message);
		} else if (!isMyDeviceConversation) {
			String senderLoginName = "";
			// The avatar id is the conversation target in one-to-one chats and the sender's id in
			// groups. Type 35 cards in activity type 7 also use the target.
			if (usedByOne2One) {
				senderLoginName = (String) msgInfo.get("target");
			} else {
				senderLoginName = (String) msgInfo.get("sender_user_id");
				if (35 == type && ((BaseConversationUiActivity) mContext).mTypeOfActivity == 7) {
					senderLoginName = (String) msgInfo.get("target");
				}
			}
			String headerphotoUrl = (String) msgInfo.get("receive_user_url");

			// 设置昵称
			String nickName= (String) msgInfo.get("sender_nick_name");
			
			// The nickname is formatted and shown only while the name view is visible, that is,
			// outside one-to-one chats.
			if (holder.fileNameText.getVisibility() == View.VISIBLE) {
				nickName = NameFormatter.formatNickName(nickName);
				holder.fileNameText.setText(nickName);
			}
			// Activity type 7 skips the avatar, its tags and the verify badge. The tags are what
			// the avatar long-click from initLeftView reads.
			if (((BaseConversationUiActivity) mContext).mTypeOfActivity != 7) {
				loadPhoto(true, headerphotoUrl, senderLoginName, holder, false);
				holder.fileCardPanel.setTag(R.id.sender_uri, headerphotoUrl);
				holder.fileCardPanel.setTag(R.id.tag_pg_nickname,nickName);
				holder.fileCardPanel.setTag(R.id.conversation_image_tag, senderLoginName);
				ShowVerifyIcon(holder, senderLoginName);
			}
		} else {
			// 我的手机头像
			ImageDisplayer.displayImage(mContext, null, holder.leftAvatar, new ImageDisplayOptions(), R.drawable.conversation_pc_header);
		}

		initLongClick(holder, msgInfo);

		setShowTextTimeView((String) msgInfo.get("displayTime"), holder);
		// Runs last, so it replaces any background from the layout or from a previous row.
		// Left-side calls pass 2 as the last argument; right-side calls pass 1.
		mBubblesSettingUtil.applyNinePatchBubble(holder, bubbleConfig, type, (String)msgInfo.get("msg_id"),2);
	}

	private void ShowVerifyIcon(ViewHolder holder, String senderUserId) {
		// Shows vipBadge when the sender is a public platform the current user follows as a
		// friend. The verify column is read, but its value decides nothing: a matching row shows
		// the badge and no row hides it. On a query error the badge keeps its previous state. The
		// cursor is closed on every path.
		Cursor cursor = null;
		if (holder == null || senderUserId == null) {
			return;
		}
		try {
			String[] columns = new String[] { "verify", "nick_name" };
			// The owner id from configuration is concatenated into the selection, while the sender
			// id goes in as a selection argument.
			String select = "is_friend='true' and ower_id=" + PrinofenConfig.getUserId() + " and user_id=?";
			cursor = mApp.getContentResolver().query(ProviderUris.publicPlatformUri, columns, select, new String[] { senderUserId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				cursor.getString(cursor.getColumnIndex("verify"));
				holder.vipBadge.setVisibility(View.VISIBLE);

			} else {
				holder.vipBadge.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			PrinofenLog.error("ConversationAdapter.ShowVerifyIcon()", "sql error :" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 初始化发送消息
	 * */
	private void initRigthData(final ViewHolder holder, final HashMap<String, Object> msgInfo) {
		// Prepares the shared parts of a sent row. It requests the bubble, sets the own avatar (or
		// the phone icon in the own-device conversation) and the long-click record, applies the
		// SMS mark and bubble, then sets the status views for send_status and the time header.
		String bubbleConfig = BubbleDownloader.getInstance().getBubbleId(msgInfo);
		initBubble(bubbleConfig);
		String target = (String) msgInfo.get("target");
		String senderLoginName = null;
		if (isUsedByOne2One()) {
			senderLoginName = target;
		} else {
			senderLoginName = (String) msgInfo.get("sender_user_id");
		}
		int sendStatus = (Integer) msgInfo.get("send_status");
		long _id = (Long) msgInfo.get("_id");
		// 获取手机用于标记短信
		int fromSmsUp = (Integer) msgInfo.get("from_sms_up");
		int type = (Integer) msgInfo.get("message_type");

		if (!isMyDeviceConversation) {
			loadPhoto(false, "", senderLoginName, holder, false);
		} else {
			ImageDisplayer.displayImage(mContext, null, holder.rightAvatar, new ImageDisplayOptions(), R.drawable.conversation_phone_header);
		}

		initLongClick(holder, msgInfo);

		// fileIcon is the SMS mark; it shows when from_sms_up is non-zero.
		if (holder.fileIcon != null) {
			if (fromSmsUp != 0) {
				holder.fileIcon.setVisibility(View.VISIBLE);
			} else {
				holder.fileIcon.setVisibility(View.GONE);
			}
		}
		setMsgSendSmsMark(holder, fromSmsUp,type, bubbleConfig,(String)msgInfo.get("msg_id"));


		// send_status picks the status views. 1: both progress panels keep their space but are
		// hidden, and so is the failure icon. 2: the progress panels show, and the stop-send icon,
		// where present, is tagged with _id. 3: the failure icon shows unless multi-select is on.
		// Any other value hides the failure icon, and only "text/plain" rows keep leftPanel's
		// space.
		switch (sendStatus) {
		case 1:
			hideIsMoreOptionView(holder.leftPanel);
			holder.leftPanel.setVisibility(View.INVISIBLE);
			holder.rightPanel.setVisibility(View.INVISIBLE);
			holder.menuPanel.setVisibility(View.GONE);
			if (holder.retryIcon != null) {
				holder.retryIcon.setVisibility(View.GONE);
			}
			break;
		case 2:
			holder.leftPanel.setVisibility(View.VISIBLE);
			holder.rightPanel.setVisibility(View.VISIBLE);
			holder.menuPanel.setVisibility(View.GONE);
			if (holder.retryIcon != null) {
				hideIsMoreOptionView(holder.retryIcon);
				holder.retryIcon.setTag(_id);
			}
			break;
		case 3:
			hideIsMoreOptionView(holder.menuPanel);
			holder.leftPanel.setVisibility(View.GONE);
			holder.rightPanel.setVisibility(View.GONE);
			if (holder.retryIcon != null) {
				holder.retryIcon.setVisibility(View.GONE);
			}
			break;
		default:
			String contentType = (String) msgInfo.get("content_type");
			if (!TextUtils.isEmpty(contentType) && contentType.equals("text/plain")) {

				holder.leftPanel.setVisibility(View.INVISIBLE);
			} else {

				holder.leftPanel.setVisibility(View.GONE);
			}
			holder.rightPanel.setVisibility(View.INVISIBLE);
			holder.menuPanel.setVisibility(View.GONE);
			if (holder.retryIcon != null) {
				holder.retryIcon.setVisibility(View.GONE);
			}
			break;
		}
		// menuPanel carries the _id for every status, so a tap on the failure icon can find its
		// message.
		holder.menuPanel.setTag(_id);
		String displayTime = (String) msgInfo.get("displayTime");
		setShowTextTimeView(displayTime, holder);
		// Runs after setMsgSendSmsMark has set the SMS or message label, so status 32 replaces
		// that label with the arrived text.
		if (sendStatus == 32 && holder.fileSizeText != null) {
			holder.fileSizeText.setText(mContext.getResources().getString(R.string.message_already_arrive));
		}
	}

	private void hideIsMoreOptionView(View view) {
		// In multi-select mode the view is hidden; otherwise it is made visible, whatever its
		// earlier state.
		if (isMoreOption) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void setMsgSendSmsMark(ViewHolder holder, int fromSmsUp,int type, String bubbleConfig,String msgId) {
		// Only a ConversationActivity shows the label. A non-zero from_sms_up gives
		// "sms_send_mark" and the SMS bubble. Otherwise it gives "msg_send_mark" and the
		// configured nine-patch bubble, or the default bubble when there is no bubble id.
		// Elsewhere the label is hidden and the bubble is chosen the same way. Layouts without
		// fileSizeText get no change in either case.
		if (mContext instanceof ConversationActivity) {
			if (holder.fileSizeText != null) {
				holder.fileSizeText.setVisibility(View.VISIBLE);
				if (fromSmsUp != 0) {
					holder.fileSizeText.setText(R.string.sms_send_mark);
					mBubblesSettingUtil.setSmsRightBubble(holder, type);
				}else{
					holder.fileSizeText.setText(R.string.msg_send_mark);
					if(holder.rightContainer!=null){
						if(StringUtil.isEmpty(bubbleConfig)){
							mBubblesSettingUtil.setBubbleBackground(holder, type,1);
						}else{
							mBubblesSettingUtil.applyNinePatchBubble(holder, bubbleConfig, type,msgId,1);
						}
					}
				}
			}

		} else {
			if (holder.fileSizeText != null) {
				holder.fileSizeText.setVisibility(View.GONE);

				if(StringUtil.isEmpty(bubbleConfig)){
					mBubblesSettingUtil.setBubbleBackground(holder, type,1);
				}else{
					mBubblesSettingUtil.applyNinePatchBubble(holder, bubbleConfig, type,msgId,1);
				}
			}
		}
	}

	// File-send counterpart of initRigthData, with the same avatar, long-click, SMS mark and time
	// header. Only the failure icon reacts to send_status: it shows for 3 unless multi-select is
	// on. Both menuPanel and fileCancelButton get the _id tag, so the layout must have a cancel
	// button.
	private void initRigthData2(ViewHolder holder, HashMap<String, Object> msgInfo) {
		String target = (String) msgInfo.get("target");
		String bubbleConfig = BubbleDownloader.getInstance().getBubbleId(msgInfo);
		initBubble(bubbleConfig);
		String senderLoginName = null;
		if (isUsedByOne2One()) {
			senderLoginName = target;
		} else {
			senderLoginName = (String) msgInfo.get("sender_user_id");
		}
		int sendStatus = (Integer) msgInfo.get("send_status");
		long _id = (Long) msgInfo.get("_id");
		int fromSmsUp = (Integer) msgInfo.get("from_sms_up");
		int type = (Integer) msgInfo.get("message_type");
		if (!isMyDeviceConversation) {
			loadPhoto(false, "", senderLoginName, holder, false);
		} else {
			ImageDisplayer.displayImage(mContext, null, holder.rightAvatar, new ImageDisplayOptions(), R.drawable.conversation_phone_header);
		}
		initLongClick(holder, msgInfo);

		if (holder.fileIcon != null) {
			if (fromSmsUp != 0) {
				holder.fileIcon.setVisibility(View.VISIBLE);
			} else {
				holder.fileIcon.setVisibility(View.GONE);
			}
		}
		setMsgSendSmsMark(holder, fromSmsUp,type, bubbleConfig,(String)msgInfo.get("msg_id"));

		switch (sendStatus) {
		case 1:
			break;
		case 2:
			holder.menuPanel.setVisibility(View.GONE);
			break;
		case 3:
			hideIsMoreOptionView(holder.menuPanel);
			break;
		default:
			holder.menuPanel.setVisibility(View.GONE);
			break;
		}
		holder.menuPanel.setTag(_id);
		holder.fileCancelButton.setTag(_id);
		String displayTime = (String) msgInfo.get("displayTime");
		setShowTextTimeView(displayTime, holder);
	}

	/**
	 * 设置显示时间
	 * */
	private void setShowTextTimeView(String Text, ViewHolder holder) {
		// Shows the time header when text is present. In multi-select mode the check box gets a
		// top margin of 55 dp with a header or 20 dp without, plus a fixed 28 px left margin.
		// Outside multi-select it gets zero margins. Its params are replaced on every call.
		LinearLayout.LayoutParams commentShareLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (!TextUtils.isEmpty(Text)) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(Text);
			if (isMoreOption) {
				commentShareLp.setMargins(28, (int) NetworkUtil.dipToPx(holder.forwardIcon.getContext(), 55.0F), 0, 0);
			}
		} else {
			holder.timeText.setVisibility(View.GONE);
			if (isMoreOption) {
				commentShareLp.setMargins(28, (int) NetworkUtil.dipToPx(holder.forwardIcon.getContext(), 20.0F), 0, 0);
			}
		}
		holder.forwardIcon.setLayoutParams(commentShareLp);
	}

	// Callback for a finished image download. It writes the local path into the row's content
	// column, so later binds find the file. Cloud records update cloudMessageUri with
	// SHOULD_NOTIFY_UI set to false; other messages update messageUri.
	private PathCallback getSavePathTask(final long _id) {
		PathCallback pathCallback = new PathCallback() {
			@Override
			public void onResult(String result) {
				ContentValues cv = new ContentValues();
				if (isCloudRecord) {
					// 云记录更新content字段路径
					cv.put("content", result);
					// 不通知ui
					cv.put("SHOULD_NOTIFY_UI", false);
					mContext.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.cloudMessageUri, _id), cv, null, null);
				} else {
					cv.put("content", result);
					mContext.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, _id), cv, null, null);
				}
			}
		};

		return pathCallback;
	}

	// Creates one shared processor on first use that rounds a bitmap's corners, with the radius
	// set by size and shape. 60×200 gives 3 (a side under 75), 100×100 gives 6 and 200×150 gives
	// 9. 300×100 gives 15, because its width/height ratio of 3.0 fails the below-2.0 tests.
	private BitmapProcessor2 getBitmapProcess() {
		if (bitmapProcess == null) {
			bitmapProcess = new BitmapProcessor2() {
				final int color = 0xff424242;

				@Override
				public Bitmap doProcess(Bitmap bitmap) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);

					final Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
					final RectF rectF = new RectF(rect);
					float roundPx = 0;
					if (height < 75 || width < 75) {
						roundPx = 3;
					} else if ((height <= 120 || width <= 120) && ((float) width / height < 2.0f)) {
						roundPx = 6;
					} else if ((height <= 240 || width <= 240) && ((float) width / height < 2.0f)) {
						roundPx = 9;
					} else {
						roundPx = 15;
					}

					paint.setAntiAlias(true);
					// Clears the output to transparent and paints an opaque rounded rectangle. It
					// then draws the source with SRC_IN, so only pixels inside the rectangle keep
					// the image.
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);
					// The input bitmap is recycled here, so callers must hand over a bitmap they
					// no longer use.
					bitmap.recycle();

					return output;
				}
			};
		}
		return bitmapProcess;
	}

	// Multi-image and list thumbnails: displayed without scaling and without autoRecycle.
	private void loadImageMsgByUrl(ImageView customView, String url, HashMap<String, String> paramMap, PathCallback pathCallback, int emptyResId,
			BitmapProcessor2 bitmapProcess, String defaultPath) {
		loadImageMsgByUrl(customView, url, paramMap, pathCallback, emptyResId, bitmapProcess, defaultPath, false);
	}

	// Single images: displayed with scaling and with autoRecycle set.
	private void loadSingleImageMsgByUrl(ImageView customView, String url, HashMap<String, String> paramMap, PathCallback pathCallback, int emptyResId,
			BitmapProcessor2 bitmapProcess, String defaultPath) {
		loadImageMsgByUrl(customView, url, paramMap, pathCallback, emptyResId, bitmapProcess, defaultPath, true);
	}

	// Builds display options for a remote message image. The message image directory is the key,
	// the headers go into params, and the save-path callback and bitmap processor are optional.
	// isSingleView sets autoRecycle and also chooses the scaled display call.
	private void loadImageMsgByUrl(ImageView customView, String url, HashMap<String, String> paramMap, PathCallback pathCallback, int emptyResId,
			BitmapProcessor2 bitmapProcess, String defaultPath, boolean isSingleView) {
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath();
		options.loadingResId = 100;
		options.url = url;
		options.params = paramMap;
		options.pathCallback = pathCallback;
		options.processor = bitmapProcess;
		options.defaultPath = defaultPath;
		options.autoRecycle = isSingleView;
		if (isSingleView) {
			ImageDisplayer.displayImageWithScale(mContext, url, customView, options, emptyResId);
		} else {
			ImageDisplayer.displayImage(mContext, url, customView, options, emptyResId);
		}
	}

	private void loadSingleImageMsg(final ImageView v, String filePath) {
		loadImageMsg(v, filePath, R.drawable.conversation_image_message_icon_default, true);
	}

	private void loadImageMsg(final ImageView v, String filePath) {
		loadImageMsg(v, filePath, R.drawable.conversation_image_message_icon_default, false);
	}

	// Loads a local file, using the path as both url and defaultPath, always with the
	// rounded-corner processor. A null path is passed on unchanged, and emtyResId supplies the
	// image for that case.
	private void loadImageMsg(ImageView v, String filePath, int emtyResId, boolean isSingleView) {
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.loadingResId = 100;
		options.defaultPath = filePath;
		options.url = filePath;
		options.processor = getBitmapProcess();
		options.autoRecycle = isSingleView;
		if (isSingleView) {
			ImageDisplayer.displayImageWithScale(mContext, filePath, v, options, emtyResId);
		} else {
			ImageDisplayer.displayImage(mContext, filePath, v, options, emtyResId);
		}
	}

	/**
	 * 生成文本消息的显示内容：处理链接和表情
	 * */
	public SpannableStringBuilder getTextMsgSpan(String msg) {
		// Returns null for a null message, and setText then shows an empty text.
		if (msg == null) {
			return null;
		}
		SpannableStringBuilder ssb;
		ArrayList<ItemInfo> listLink = new ArrayList<ItemInfo>();
		// parseLinkA replaces each anchor with its title and records the title's range and URL in
		// listLink. Those ranges refer to the rewritten text, so the builder is created from msg
		// only after this call.
		msg = parseLinkA(msg, listLink);
		ssb = new SpannableStringBuilder(msg);
		// 设置电话，邮件
		Linkify.addLinks(ssb, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		// 设置自己的链接
		Linkify.addLinks(ssb, NetworkUtil.urlPattern, "http://");
		// Every URLSpan made by Linkify is swapped for a ObvalinSpan at the same range.
		URLSpan[] old = ssb.getSpans(0, msg.length(), URLSpan.class);
		for (URLSpan span : old) {
			int start = ssb.getSpanStart(span);
			int end = ssb.getSpanEnd(span);
			ObvalinSpan prinofenSpan = new ObvalinSpan(span.getURL(), mContext);
			ssb.removeSpan(span);
			ssb.setSpan(prinofenSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The MyURLSpans are added only after that swap so they are not replaced too. Moving this
		// loop above it would turn them into ObvalinSpans.
		for (int i = 0; i < listLink.size(); i++) {
			ItemInfo info = listLink.get(i);
			MyURLSpan span = new MyURLSpan(info.getText());
			ssb.setSpan(span, info.getType(), info.getStatus(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Emotion spans are added after all link spans, on the same builder.
		EmotionParser.getInstance(mContext.getApplicationContext()).applyEmotionSpans(ssb, 2);
		return ssb;
	}

	/** 将秒数格式化为 mm:ss */
	private String getVideoTime(String fileSize) {

		// Formats a count of seconds as mm:ss. "125" is 2 min 5 s, giving "02:05"; "7" gives
		// "00:07"; "3725" gives "62:05", since minutes are not split into hours. Empty input
		// returns null; text that is not an integer makes parseInt throw.
		if (StringUtil.isEmpty(fileSize)) {
			return null;
		}

		String videoTime = null;
		int tempTime = Integer.parseInt(fileSize);
		int minute = tempTime / 60;
		int second = tempTime % 60;

		String min = null;
		String sec = null;
		if (minute < 10) {
			min = "0" + minute;
		} else {
			min = "" + minute;
		}
		if (second < 10) {
			sec = "0" + second;
		} else {
			sec = "" + second;
		}

		videoTime = min + ":" + sec;
		return videoTime;
	}

    /** 按消息类型把一条会话记录绑定到对应的气泡视图上 */
    public void bindView(final View view, HashMap<String, Object> map, int type, int position) {
        // Binds one row by view type. The holder comes from the wrapper's tag set in newView. Each
        // case overwrites the listeners and tags it uses, since the view may have shown another
        // row of the same type.
        final ViewHolder holder = (ViewHolder) view.getTag();
        final long messageId = (Long) map.get("_id");

        // Outside multi-select, the check box is hidden and the wrapper ignores clicks. In
        // multi-select, the wrapper takes taps with the message id in its tag, and the check box
        // shows whether mCheckBoxSelectedList holds that id. System text rows (38) show no check
        // box.
        if (!isMoreOption) {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.moreOptionLayout.setIsMoreState(false);
            holder.moreOptionLayout.setClickable(false);
        } else {
            holder.moreOptionLayout.setIsMoreState(true);
            holder.moreOptionLayout.setClickable(true);
            holder.moreOptionLayout.setOnClickListener(this);
            holder.moreOptionLayout.setTag(R.id.conversation_base, messageId);
            // Burn bar rows (11 and 12) get GONE here in multi-select mode.
            if (type == 11 || type == 12)
                view.setVisibility(View.GONE);
            if (type == 38) {
                holder.selectCheckBox.setVisibility(View.GONE);
            } else {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                if (!mCheckBoxSelectedList.contains(messageId)) {
                    holder.selectCheckBox.setSelected(false);
                } else {
                    holder.selectCheckBox.setSelected(true);
                }
            }
        }

        // The label lets the file cases leave the whole switch with "break bind" from inside their
        // inner status switch. This skips the lines that mark a file as sent.
        bind:
        switch (type) {

            case 0:
            case 18: {
                // Received text: the keyword block is rendered first and then cut from the
                // content. The font tag then decides the typeface, and getTextMsgSpan builds the
                // links and emotions.
                initLeftData(holder, map, type);

                String srtingsss = (String) map.get("content");

                /** 添加关键字*/
                showKeyWord(srtingsss, holder.keywordView, type);
                // showKeyWord has just set isIncludeKeyword, so this cut applies to this row only:
                // "hi<keyword ...>...</keyword>" becomes "hi". The search runs on a lower-case
                // copy, so "<KeyWord" is found as well.
                if (isIncludeKeyword)
                    srtingsss = srtingsss.substring(0, srtingsss.toLowerCase().indexOf("<keyword"));
                int messageType = (Integer) map.get("message_type");
                if (FontManager.hasFontTag(srtingsss)) {
                    String[] strs = FontManager.splitFontTag(srtingsss);
                    // splitFontTag yields the font name and the text. The font is applied only
                    // when fonts are enabled, both parts exist and the row is not a cloud record.
                    // Otherwise the font tags are removed and typeface 0 is used.
                    if (FontManager.fontEnabled && strs[0] != null && strs[1] != null && !isCloudRecord) {
                        holder.messageText.setTypeface(FontManager.getTypeface(FontManager.getFontIndex(strs[0])));
                        SpannableStringBuilder text = getTextMsgSpan(strs[1]);
                        holder.messageText.setText(text);
                    } else {
                        SpannableStringBuilder text = getTextMsgSpan(FontManager.removeFontTag(srtingsss,
                                FontManager.fontTagPattern));
                        holder.messageText.setTypeface(FontManager.getTypeface(0));
                        holder.messageText.setText(text);
                    }
                } else {
                    SpannableStringBuilder text = null;
                    // Type 35 cards show the unescaped description of their first card instead of
                    // the content column.
                    if (messageType == 35) {
                        ArrayList<CardMessage> cardInfoList = (ArrayList<CardMessage>) map
                                .get("MESSAGE_OBJECT_LIST");
                        CardMessage cardInfo = cardInfoList.get(0);
                        text = getTextMsgSpan(TextCodec.unescape(cardInfo.getDesc()));

                        if (((BaseConversationUiActivity) mContext).mTypeOfActivity == 7) {
                            // In activity type 7, each bind starts a thread that reads the
                            // ENTERPRISE_EMAIL flag and posts it as what 1 with a Boolean.
                            // mHandler must already be set.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    boolean isEnterprise = PrinofenConfig.UserShareStore.getBoolean3(
                                            "ENTERPRISE_EMAIL", false);
                                    Message msg = new Message();
                                    msg.obj = isEnterprise;
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                }
                            }).start();
                        }

                    } else {
                        text = getTextMsgSpan(srtingsss);
                    }
                    holder.messageText.setTypeface(FontManager.getTypeface(0));
                    holder.messageText.setText(text);
                }

                // A plain tap sets the marker tag under BaseConversationAdapter_onLongClick to an
                // empty string. A long press sets it to "msglongclick" and forwards to the
                // adapter's onLongClick with the message body, whose tag holds the MessageRecord
                // from initLongClick.
                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "");
                    }
                });

                holder.messageText.setOnTouchListener(this);
                holder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;
            case 1: {
                initLeftData(holder, map, type);

                long id = (Long) map.get("_id");
                // The first card supplies width, height and a fallback URL. This case reads it
                // without a size check, so received image rows need at least one card.
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage cardInfo = value.get(0);
                String imgUrl = (String) map.get("url");
                String content = (String) map.get("content");

                // Sizes the image view before loading it, from the card's width and height or from
                // the local file named by content.
                setImgShowSize(cardInfo, holder, content);
                if (StringUtils2.isEmpty(imgUrl)) {
                    imgUrl = cardInfo.getUrl();
                }

                // getSavePathTask writes the download's save path back into content, so later
                // binds of this row can use the local file.
                loadSingleImageMsgByUrl(holder.imageView, imgUrl, cardInfo.getHttpHeaders(), getSavePathTask(id),
                        R.drawable.conversation_image_message_icon_default, getBitmapProcess(), null);

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

            }
            break;
            case 2: {
                initLeftData(holder, map, type);
                holder.messageBody.setBackgroundDrawable(null);
                String md5Id = (String) map.get("message_md5_id");
                // getGifPath returns a local .fae or .fse file, or null after starting a download.
                // A .fae file plays through a GifDrawable; anything else, null included, goes to
                // the plain image loader.
                final String content = getGifPath(md5Id);
                if (content != null && content.endsWith(".fae")) {
                    GifDrawable gifDrawable = getGifDrawable(content);
                    holder.gifView.setGifImageDrawable(gifDrawable);
                } else {
                    loadImageMsg(holder.gifView, content);
                }
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null) {
                    if (value.size() > 0) {
                        CardMessage cardInfo = value.get(0);
                        final String ceName = cardInfo.getText();
                        final String pkgName = cardInfo.getPackageName();
                        cardInfo.getPageId();
                        cardInfo.getPlayTimes();
                        // A tap opens the emoticon preview as type 1, with the name, local path
                        // and package from the first card.
                        holder.messageBody.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreviewEmInfo previewEmBean = new PreviewEmInfo();
                                previewEmBean.setEmType(1);
                                previewEmBean.setEmName(ceName);
                                previewEmBean.setGifPath(content);
                                previewEmBean.setEmPackageIdName(pkgName);

                                Intent it = new Intent(mContext, PreviewEmActivity.class);
                                it.putExtra("PreviewEmInfo", previewEmBean);
                                mContext.startActivity(it);
                            }
                        });
                    }
                }
            }
            break;
            case 3: {
                initLeftData(holder, map, type);

                // Received audio. The lines before the status branch reset the unread dot, the
                // speech-to-text action, the click listener, the animation and the play icon,
                // since a recycled view may carry another message's state.
                int receiveStatus = (Integer) map.get("receive_status");

                String timeLong = (String) map.get("time_long");
                if (!TextUtils.isEmpty(timeLong)) {
                    holder.leftDurationText.setText(timeLong);
                } else {
                    holder.leftDurationText.setText("");
                }

                holder.unplayedDot.setVisibility(View.GONE);
                holder.audioActionView.setVisibility(View.GONE);
                holder.messageBody.setOnClickListener(null);
                holder.playAnimFirst.clearAnimation();
                holder.playAnimSecond.clearAnimation();
                holder.playIcon.setImageResource(R.drawable.msg_icon_play);
                // receive_status 1: the loading views show, and the MessageRecord on the message
                // body gets the status for the click handler. 2 (downloaded): the unread dot shows
                // until click_status is 1, and the speech-to-text action gets a ContentInfo2 with
                // save path, audio text and conversation id. Any other value shows the retry icon
                // tagged with the id.
                if (1 == receiveStatus) {
                    if (mOnMessageBodyClickListener != null) {
                        MessageRecord tag = (MessageRecord) holder.messageBody.getTag();
                        tag.receiveStatus = receiveStatus;
                        holder.messageBody.setTag(tag);
                        holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                    }
                    holder.audioStateView.setVisibility(View.VISIBLE);
                    holder.statusMark.setVisibility(View.VISIBLE);
                    holder.audioRetryView.setVisibility(View.GONE);
                } else if (2 == receiveStatus) {
                    holder.audioStateView.setVisibility(View.GONE);
                    holder.statusMark.setVisibility(View.INVISIBLE);
                    holder.audioRetryView.setVisibility(View.GONE);
                    int clickStutas = (Integer) map.get("click_status");
                    if (clickStutas == 1) {
                        holder.unplayedDot.setVisibility(View.INVISIBLE);
                    } else {
                        holder.unplayedDot.setVisibility(View.VISIBLE);
                    }
                    if (mOnMessageBodyClickListener != null) {
                        String path = (String) map.get("save_path");
                        String content = (String) map.get("audio_content");
                        String conversationId = String.valueOf(map
                                .get("conversation_id"));
                        holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                        ContentInfo2 contentInfo = new ContentInfo2();
                        contentInfo.setName(path);
                        contentInfo.setAddress(content);
                        contentInfo.setContent(conversationId);
                        holder.audioActionView.setVisibility(View.VISIBLE);
                        holder.audioActionView.setTag(contentInfo);
                        holder.audioActionView.setOnClickListener(mOnMessageBodyClickListener);
                    }

                    long messageID = (Long) map.get("_id");
                    // If this is the playing message, the pause icon and the two-image slide
                    // animation come back after a rebind.
                    if (messageID == getMessae_ID_playing()) {
                        holder.playIcon.setImageResource(R.drawable.msg_icon_suspend);
                        ConversationAdapter.this.startAnimation(holder.playAnimFirst, holder.playAnimSecond);
                    }
                } else {
                    hideIsMoreOptionView(holder.audioRetryView);
                    long id = (Long) map.get("_id");
                    holder.audioRetryView.setTag(Long.valueOf(id));
                    holder.audioStateView.setVisibility(View.GONE);
                    holder.statusMark.setVisibility(View.GONE);
                }
                break;
            }

            case 4: {
                initLeftData(holder, map, type);
                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }
                ArrayList<CardMessage> itemInfoList = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                // A location row without cards keeps its listener, and its address view keeps the
                // text from the recycled view.
                if (itemInfoList == null || itemInfoList.size() == 0) {
                    break;
                }
                holder.templateText.setText(itemInfoList.get(0).getDesc());
            }
            break;
            case 5:
            case 19: {
                initRigthData(holder, map);

                ((Integer) map.get("send_status")).intValue();
                String srtingsss = (String) map.get("content");
                ((Integer) map.get("from_sms_up")).intValue();

                if (FontManager.hasFontTag(srtingsss)) {

                    String[] strs = FontManager.splitFontTag(srtingsss);
                    if (FontManager.fontEnabled && strs[0] != null && strs[1] != null && !isCloudRecord) {
                        holder.messageText.setTypeface(FontManager.getTypeface(FontManager.getFontIndex(strs[0])));
                        SpannableStringBuilder text = getTextMsgSpan(strs[1]);
                        holder.messageText.setText(text);
                    } else {

                        SpannableStringBuilder text = getTextMsgSpan(FontManager.removeFontTag(srtingsss,
                                FontManager.fontTagPattern));
                        holder.messageText.setTypeface(FontManager.getTypeface(0));
                        holder.messageText.setText(text);
                    }
                } else {
                    SpannableStringBuilder text = getTextMsgSpan(srtingsss);
                    holder.messageText.setTypeface(FontManager.getTypeface(0));
                    holder.messageText.setText(text);
                }

                // Sent text sets the link color and movement method again on each bind; received
                // text relies on the movement method set in newView.
                holder.messageText.setLinkTextColor(mContext.getResources().getColor(R.color.link_text_color));

                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());

                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "");
                    }
                });

                holder.messageText.setOnTouchListener(this);
                holder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });

                break;

            }
            case 6: {
                initRigthData(holder, map);

                String content = (String) map.get("content");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                // A sent image without any card ends here, after initRigthData has set the common
                // parts.
                if (value == null || value.size() < 1)
                    break;
                CardMessage cardInfo = value.get(0);
                String imgUrl = cardInfo.getUrl();
                int sendStatus = (Integer) map.get("send_status");
                long id = (Long) map.get("_id");

                setImgShowSize(cardInfo, holder, content);

                // An empty content means no local copy yet, so the image comes from the card URL
                // and its path is saved back. Otherwise the local file is shown.
                if (StringUtils2.isEmpty(content)) {
                    loadSingleImageMsgByUrl(holder.imageView, imgUrl, cardInfo.getHttpHeaders(), getSavePathTask(id),
                            R.drawable.conversation_image_message_icon_default, getBitmapProcess(),
                            null);
                } else {
                    loadSingleImageMsg(holder.imageView, content);
                }
                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                /**
                 * 显示上传文件的状态
                 */
                if (sendStatus == 2) {
                    // While uploading, this TextView is registered in sendPercentList and tagged
                    // with the id it now shows. showPercent can then update it, and it skips the
                    // view once the view is recycled for another row.
                    holder.percentText.setText("0%");
                    holder.percentText.setTag(R.id.upload_progress_conversation_displaying_id,
                            Long.valueOf(id));

                    // If an earlier TextView for this id is still reachable and its ids map holds
                    // a percent for this id, the text and the map move to the new view, which
                    // replaces the old one in the list. For example, an old view holding "40%"
                    // makes the rebound row show "40%" instead of "0%".
                    if (!sendPercentList.containsKey(id)) {
                        sendPercentList.put(id, new SoftReference<View>(holder.percentText));
                    } else {
                        TextView lastText = (TextView) sendPercentList.get(id).get();
                        if (lastText != null) {
                            Object idsMaps = lastText
                                    .getTag(R.id.upload_progress_conversation_ids_map);
                            if (idsMaps != null && ((HashMap) idsMaps).get(id) != null) {
                                HashMap idsMap = (HashMap) idsMaps;
                                holder.percentText.setText((CharSequence) idsMap.get(Long.valueOf(id)));
                                holder.percentText.setTag(R.id.upload_progress_conversation_ids_map,
                                        idsMap);
                                sendPercentList.remove(Long.valueOf(id));
                                sendPercentList.put(id, new SoftReference<View>(holder.percentText));
                            }
                        }
                    }
                } else if (sendStatus == 1 || sendStatus == 3) {
                    if (sendPercentList.containsKey(id)) {
                        sendPercentList.remove(Long.valueOf(id));
                        holder.percentText.setText(R.string.start_loding_percent);
                    }
                }
            }
            break;

            case 7: {
                initRigthData(holder, map);
                holder.messageBody.setBackgroundDrawable(null);
                String md5Id = (String) map.get("message_md5_id");
                // Same GIF lookup and preview as the received GIF row, for the sent side.
                final String content = getGifPath(md5Id);
                if (content != null && content.endsWith(".fae")) {
                    GifDrawable gifDrawable = getGifDrawable(content);
                    holder.gifView.setGifImageDrawable(gifDrawable);
                } else {
                    loadImageMsg(holder.gifView, content);
                }

                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null) {
                    if (value.size() > 0) {
                        CardMessage cardInfo = value.get(0);
                        final String ceName = cardInfo.getText();
                        cardInfo.getPageId();
                        final String pkgName = cardInfo.getPackageName();
                        holder.messageBody.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreviewEmInfo previewEmBean = new PreviewEmInfo();
                                previewEmBean.setEmType(1);
                                previewEmBean.setEmName(ceName);
                                previewEmBean.setGifPath(content);
                                previewEmBean.setEmPackageIdName(pkgName);
                                Intent it = new Intent(mContext, PreviewEmActivity.class);
                                it.putExtra("PreviewEmInfo", previewEmBean);
                                mContext.startActivity(it);
                            }
                        });
                    }
                }
            }
            break;

            case 8: {
                initRigthData(holder, map);

                // The duration comes from time_long, or stays empty when that column is empty.
                String timeLong = (String) map.get("time_long");
                if (!TextUtils.isEmpty(timeLong)) {
                    holder.rightDurationText.setText(timeLong);
                } else {
                    holder.rightDurationText.setText("");
                }

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                long messageID = (Long) map.get("_id");
                // The playing message shows the sent-side pause icon and the animation. Any other
                // row clears both, since the view may have been animating for another row.
                if (messageID == getMessae_ID_playing()) {
                    holder.playIcon.setImageResource(R.drawable.msg_icon_suspend_own);
                    ConversationAdapter.this.startAnimation(holder.playAnimFirst, holder.playAnimSecond);
                } else {
                    holder.playAnimFirst.clearAnimation();
                    holder.playAnimSecond.clearAnimation();
                    holder.playIcon.setImageResource(R.drawable.msg_icon_play_own);
                }
            }
            break;

            case 9: {
                initRigthData(holder, map);
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null && value.size() != 0) {
                    holder.templateText.setText(value.get(0).getDesc());
                }
                // This sets the listener even when mOnMessageBodyClickListener is null, which
                // clears any earlier listener.
                holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);

            }
            break;

            case 11: {
                // Received burn bar: the view is made visible again, and the icon follows the
                // first card's type (IMG, TEXT or AUDIO). The common received-row setup runs after
                // the icon is set.
                view.setVisibility(View.VISIBLE);

                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage cardInfo = value.get(0);
                if ("IMG".equalsIgnoreCase(cardInfo.getType())) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_left_img_pressed);
                } else if ("TEXT".equalsIgnoreCase(cardInfo.getType())) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_left_text_pressed);
                } else if ("AUDIO".equalsIgnoreCase(cardInfo.getType())) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_left_audio_pressed);
                }
                holder.imageView.setTag("IMAGEVIEW");

                initLeftData(holder, map, type);

                String messageidStr = map.get("_id").toString();

                // Registers the id in burnReads on first sight; the return value is not used here.
                // Because the id is now in burnReads, the isContains test below is true, so any
                // row with send_status 4 takes that branch.
                isStartBurn(messageidStr);

                int sendStatus = (Integer) map.get("send_status");
                String messageTypeJson = cardInfo.getType();
                holder.messageBody.setClickable(true);
                holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                if (sendStatus == 4
                        && isContains(messageidStr)) {

                    // The row stops taking taps and its id leaves burnReads. Then what 2 carries
                    // the view, the id string and the card type to the handler.
                    holder.messageBody.setClickable(false);
                    removeBurn(messageidStr);
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = new Object[] {
                                view, messageidStr, messageTypeJson
                        };
                        mHandler.sendMessage(msg);
                    }
                }
            }
            break;
            case 12: {
                view.setVisibility(View.VISIBLE);

                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage cardInfo = value.get(0);
                String messageTypeJson = cardInfo.getType();
                // The card type is stored on the failure icon under its own id key.
                holder.sendFailedIcon.setTag(R.id.imageview_msg_send_failed, messageTypeJson);
                if ("IMG".equalsIgnoreCase(messageTypeJson)) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_right_img_pressed);
                } else if ("TEXT".equalsIgnoreCase(messageTypeJson)) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_right_text_pressed);
                } else if ("AUDIO".equalsIgnoreCase(messageTypeJson)) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_right_audio_pressed);
                }
                holder.imageView.setTag("IMAGEVIEW");

                initRigthData(holder, map);

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                String messageID2 = map.get("_id").toString();
                long messageID = Long.parseLong(messageID2);

                view.setVisibility(View.VISIBLE);
                int sendStatus = (Integer) map.get("send_status");
                holder.percentText.setVisibility(View.GONE);
                // For send_status 1 on first sight of this id, the id is registered and the
                // burn-loop service intent starts. Later binds find the id in burnReads and skip
                // this step.
                if (sendStatus == 1
                        && !isStartBurn(messageID2)) {

                    Intent intent = new Intent(
                            "cn.com.prinofen.logic.MessageLogic.MESSAGE_BURNAR_JOIN_LOOP");
                    intent.putExtra("MESSAGE_ID", messageID2);
                    mApp.startPrinofenService(intent);
                } else if (sendStatus == 2) {
                    if ("IMG".equalsIgnoreCase(messageTypeJson)) {
                        holder.leftPanel.setVisibility(View.GONE);
                        holder.percentText.setVisibility(View.VISIBLE);

                        holder.percentText.setText("0%");
                        holder.percentText.setTag(R.id.upload_progress_conversation_displaying_id,
                                Long.valueOf(messageID));

                        if (!sendPercentList.containsKey(messageID)) {
                            sendPercentList.put(messageID, new SoftReference<View>(holder.percentText));
                        } else {
                            TextView lastText = (TextView) sendPercentList.get(messageID).get();
                            if (lastText != null) {
                                Object idsMaps = lastText
                                        .getTag(R.id.upload_progress_conversation_ids_map);
                                if (idsMaps != null && ((HashMap) idsMaps).get(messageID) != null) {
                                    HashMap idsMap = (HashMap) idsMaps;
                                    holder.percentText.setText((CharSequence) idsMap.get(Long.valueOf(messageID)));
                                    holder.percentText.setTag(R.id.upload_progress_conversation_ids_map,
                                            idsMap);
                                    sendPercentList.remove(Long.valueOf(messageID));
                                    sendPercentList
                                            .put(messageID, new SoftReference<View>(holder.percentText));
                                }
                            }
                        }
                    } else {
                        holder.rightPanel.setVisibility(View.GONE);
                    }
                } else if (sendStatus == 4
                        && isContains(messageID2)) {
                    removeBurn(messageID2);
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = new Object[] {
                                view, messageID2, messageTypeJson
                        };
                        mHandler.sendMessage(msg);
                    }
                } else if (sendStatus == 4) {
                    try {

                        Intent it = new Intent(
                                "cn.com.prinofen.logic.MessageLogic.DELETE_MESSAGE_BY_ID");
                        it.putExtra("MESSAGE_ID",
                                Long.parseLong(messageID2));
                        it.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                mApp.getStoreString());
                        mApp.startPrinofenService(it);
                    } catch (Exception e) {
                        PrinofenLog.debug("ConversationAdapter", e.getMessage());
                    }

                }
            }
            break;
            case 13: {
                initLeftData(holder, map, type);
                long id = (Long) map.get("_id");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                // The count text is the number of cards, so three cards show "3". Only the first
                // card's image is loaded.
                if (value != null && value.size() > 0) {
                    CardMessage cardInfo = value.get(0);
                    loadImageMsgByUrl(holder.imageView, cardInfo.getUrl(), cardInfo.getHttpHeaders(), getSavePathTask(id),
                            R.drawable.conversation_image_message_icon_default, getBitmapProcess(), null);
                    holder.imageCountText.setText(value.size() + "");

                }

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

            }
            break;
            case 14: {
                initRigthData(holder, map);
                long id = (Long) map.get("_id");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                // Unlike the received case, this reads the first card without a size check.
                CardMessage cardInfo = value.get(0);
                loadImageMsgByUrl(holder.imageView, cardInfo.getUrl(), cardInfo.getHttpHeaders(), getSavePathTask(id),
                        R.drawable.conversation_image_message_icon_default, getBitmapProcess(), null);
                holder.imageCountText.setText(value.size() + "");

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

            }
            break;
            case 15: {
                // Article rows need no avatar or bubble. The layout carries the formatted content,
                // the article URL as its plain tag and the row id under the layout's own id key,
                // and the shared click listener reads these tags.
                String value1 = (String) map.get("formated_content");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                String dTime = (String) map.get("displayTime");

                setShowTextTimeView(dTime, holder);

                holder.singleArticleLayout.setOnClickListener(mOnMessageBodyClickListener);
                holder.singleArticleLayout.setTag(R.id.conversation_single_pic_text, value1);
                holder.singleArticleLayout.setOnTouchListener(this);
                holder.singleArticleLayout.setOnLongClickListener(this);

                if (value != null && value.size() > 0 && value.get(0) != null) {
                    CardMessage objet = value.get(0);
                    holder.singleArticleTitle.setText(objet.getTitle());
                    holder.singleArticleSubtitle.setText(objet.getSubtitle());
                    String content = objet.getDesc();

                    holder.singleArticleContent.setText(content);

                    String banner = objet.getBanner();
                    // The banner loads without a save callback or processor, with the big
                    // placeholder image.
                    loadImageMsgByUrl(holder.singleArticleBanner, banner, objet.getHttpHeaders(), null, R.drawable.pf_composing_big, null, null);
                    holder.singleArticleLayout.setTag(objet.getUrl());
                    holder.singleArticleLayout.setTag(R.id.ll_simple_edition_text_image, map.get("_id").toString());

                }
            }
            break;
            case 16: {
                String value1 = (String) map.get("formated_content");
                String messageIdStr1 = map.get("_id").toString();
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                // The first card fills the main item, and cards 1 to 8 fill the numbered slots.
                // The row must have at least one card.
                int complexSize = value.size();
                CardMessage objet = value.get(0);

                String title0 = objet.getTitle();

                String banner0 = objet.getBanner();

                String url0 = objet.getUrl();
                String dTime = (String) map.get("displayTime");
                setShowTextTimeView(dTime, holder);

                holder.complexLayout.setVisibility(View.VISIBLE);
                holder.complexMainItem.setVisibility(View.VISIBLE);
                holder.complexMainTitle.setText(title0);
                holder.complexMainItem.setTag(url0);
                holder.complexMainItem.setTag(R.id.fl_complex_main, messageIdStr1);
                //链接跳转
                holder.complexMainItem.setTag(R.id.conversation_mult_pic_text, value1);
                holder.complexMainItem.setTag(R.id.conversation_mult_pic_text_index, 0);
                holder.complexMainItem.setOnClickListener(mOnMessageBodyClickListener);
                holder.complexMainItem.setOnTouchListener(this);
                holder.complexMainItem.setOnLongClickListener(this);
                loadImageMsgByUrl(holder.complexMainImage, banner0, objet.getHttpHeaders(), null, R.drawable.pf_composing_big, null, null);

                // All slots are hidden before the fall-through switch shows the ones needed. With
                // 4 cards, complexSize − 1 is 3, so slots 3, 2 and 1 show. With more than 9 cards
                // the value exceeds 8, the default branch runs, and no slot is made visible.
                holder.complexItem8.setVisibility(View.GONE);
                holder.complexItem7.setVisibility(View.GONE);
                holder.complexItem6.setVisibility(View.GONE);
                holder.complexItem5.setVisibility(View.GONE);
                holder.complexItem4.setVisibility(View.GONE);
                holder.complexItem3.setVisibility(View.GONE);
                holder.complexItem2.setVisibility(View.GONE);
                holder.complexItem1.setVisibility(View.GONE);

                // 依次显示多出来的条目，有意贯穿
                switch (complexSize - 1) {
                    case 8:
                        holder.complexItem8.setVisibility(View.VISIBLE);
                    case 7:
                        holder.complexItem7.setVisibility(View.VISIBLE);
                    case 6:
                        holder.complexItem6.setVisibility(View.VISIBLE);
                    case 5:
                        holder.complexItem5.setVisibility(View.VISIBLE);
                    case 4:
                        holder.complexItem4.setVisibility(View.VISIBLE);
                    case 3:
                        holder.complexItem3.setVisibility(View.VISIBLE);
                    case 2:
                        holder.complexItem2.setVisibility(View.VISIBLE);
                    case 1:
                        holder.complexItem1.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                // Each slot is tagged with its URL, the row id, the formatted content and its
                // index, which the click listener uses to pick the card. Cards past index 8 reach
                // the default branch and are not shown.
                for (int i = 1; i < complexSize; i++) {
                    CardMessage value0 = value.get(i);
                    String title1 = value0.getTitle();
                    String banner1 = value0.getBanner();
                    String url1 = value0.getUrl();
                    switch (i) {
                        case 1:
                            holder.complexItem1Title.setText(title1);
                            holder.complexItem1.setTag(url1);
                            holder.complexItem1.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem1.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem1.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem1.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem1.setOnTouchListener(this);
                            holder.complexItem1.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem1Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 2:
                            holder.complexItem2Title.setText(title1);
                            holder.complexItem2.setTag(url1);
                            holder.complexItem2.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem2.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem2.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem2.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem2.setOnTouchListener(this);
                            holder.complexItem2.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem2Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 3:
                            holder.complexItem3Title.setText(title1);
                            holder.complexItem3.setTag(url1);
                            holder.complexItem3.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem3.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem3.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem3.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem3.setOnTouchListener(this);
                            holder.complexItem3.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem3Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 4:
                            holder.complexItem4Title.setText(title1);
                            holder.complexItem4.setTag(url1);
                            holder.complexItem4.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem4.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem4.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem4.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem4.setOnTouchListener(this);
                            holder.complexItem4.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem4Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 5:
                            holder.complexItem5Title.setText(title1);
                            holder.complexItem5.setTag(url1);
                            holder.complexItem5.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem5.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem5.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem5.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem5.setOnTouchListener(this);
                            holder.complexItem5.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem5Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 6:
                            holder.complexItem6Title.setText(title1);
                            holder.complexItem6.setTag(url1);
                            holder.complexItem6.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem6.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem6.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem6.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem6.setOnTouchListener(this);
                            holder.complexItem6.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem6Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 7:
                            holder.complexItem7Title.setText(title1);
                            holder.complexItem7.setTag(url1);
                            holder.complexItem7.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem7.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem7.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem7.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem7.setOnTouchListener(this);
                            holder.complexItem7.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem7Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 8:
                            holder.complexItem8Title.setText(title1);
                            holder.complexItem8.setTag(url1);
                            holder.complexItem8.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem8.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem8.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem8.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem8.setOnTouchListener(this);
                            holder.complexItem8.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem8Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
            case 17: {
                String dTime = (String) map.get("displayTime");
                setShowTextTimeView(dTime, holder);
                String messageIdStr = map.get("_id").toString();
                holder.mailLayout.setVisibility(View.VISIBLE);
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage objet = value.get(0);

                String title = objet.getSender();
                String fromUser = objet.getTitle();
                // The mail time is parsed as yyyy-MM-dd and shown in the month-day form M月dd日. If
                // parsing fails, timeDate stays null and the date view shows nothing.
                String time = objet.getTime();
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                String timeDate = null;
                try {
                    Date dd = dateFormat1.parse(time);
                    timeDate = new SimpleDateFormat("M月dd日").format(dd);
                } catch (Exception e) {
                }
                String content = objet.getDesc();
                String uri = objet.getUrl();
                String uri1;
                // URLs containing "CMC" are replaced by the "CMC" entry of
                // HttpUpAndDownloadCenter.getUrl's result; other URLs are used as given.
                if (!TextUtils.isEmpty(uri) && uri.contains("CMC")) {
                    uri1 = HttpUpAndDownloadCenter.getUrl(uri).get("CMC");
                } else {
                    uri1 = uri;
                }

                holder.mailTitleText.setText(title);
                holder.mailFromText.setText(fromUser);
                holder.mailDateText.setText(timeDate);
                holder.mailContentText.setText(content);
                holder.mailLayout.setTag(uri1);
                holder.mailLayout.setTag(R.id.ll_mail_edition_text_image, messageIdStr);
                holder.mailLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        try {
                            // On tap, the URL's credential placeholder gets the URL-encoded stored
                            // credential, "[key]" becomes "2", and "mid=" becomes "mid%3D". The
                            // web view then opens with source "139".
                            if (StringUtils2.isEmpty(credential)) {
                                credential = URLEncoder.encode(
                                        PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL",
                                                ""), "UTF-8");
                            }
                            url = url.replace("[c:prinofen.com.cn]", credential);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        url = url.replace("[key]", "2");
                        url = url.replace("mid=", "mid%3D");
                        startWebviewActivity(url, "139");
                    }
                });
                holder.mailLayout.setOnTouchListener(this);
                holder.mailLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        String msgidStr = String.valueOf((String) v
                                .getTag(R.id.ll_mail_edition_text_image));
                        final long messageId = Long.parseLong(msgidStr);
                        MenuItemList list = new MenuItemList();
                        list.add(R.id.message_more, mBaseActivity
                                .getString(R.string.message_more));

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.message_more) {
                                    intentToMore(messageId);
                                }
                            }
                        };
                        // The long-press menu appears at the last recorded touch point. It offers
                        // only "more", which calls intentToMore with the row id.
                        bubbleContextMenu = BubbleContextMenu.showAtLocation(v, (int) downPoint.x,
                                (int) downPoint.y, list, listener);
                        bubbleContextMenu.setOnDismissListener(new BubbleDismissListener());
                        cancelSpanClick(v);
                        return true;
                    }
                });

            }
            break;

            case 20: {
                // Received name card. The owner URI comes from the card or, when that is missing,
                // from NetworkUtil.buildUri(sid). The "OBVALIN_CARD" category always shows the
                // number line and shows the phone only when present. Other cards show the number
                // only for a sid longer than 2 characters and clear it otherwise.
                initLeftData(holder, map, type);
                ArrayList<CardMessage> itemInfoList0 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                if (itemInfoList0 != null && itemInfoList0.size() > 0) {
                    final String category = itemInfoList0.get(0).getType();
                    String action = itemInfoList0.get(0).getId();
                    final String name = TextCodec.decodeName(itemInfoList0.get(0).getTitle());

                    final String sid = itemInfoList0.get(0).getSid();

                    final String phone = itemInfoList0.get(0).getPhone();

                    String iduj = itemInfoList0.get(0).getUri();
                    if (!TextUtils.isEmpty(sid) && TextUtils.isEmpty(iduj)) {
                        iduj = NetworkUtil.buildUri(sid);
                    }

                    holder.cardNameText.setText(TextCodec.unescape(name));
                    if (!TextUtils.isEmpty(category) && category.equals("OBVALIN_CARD")) {
                        if (holder.cardPrinofenNumText.getVisibility() == View.GONE) {
                            holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                        }
                        holder.cardPrinofenNumText.setText(mContext.getResources().getString(
                                R.string.conversation_name_card_prinofen_num, sid));
                        if (!TextUtils.isEmpty(phone)) {
                            holder.cardPhoneText.setVisibility(View.VISIBLE);
                            holder.cardPhoneText.setText(mContext.getResources().getString(
                                    R.string.conversation_name_card_prinofen_phone_num, phone));
                        } else {
                            holder.cardPhoneText.setText("");
                        }
                    } else {

                        holder.cardPhoneText.setText(mContext.getResources().getString(
                                R.string.conversation_name_card_prinofen_phone_num, phone));
                        if (!TextUtils.isEmpty(phone)) {
                            if (holder.cardPhoneText.getVisibility() == View.INVISIBLE) {
                                holder.cardPhoneText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.cardPhoneText.setText("");
                        }
                        if (!TextUtils.isEmpty(sid) && sid.length() > 2) {
                            holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                            holder.cardPrinofenNumText.setText(mContext.getResources().getString(
                                    R.string.conversation_name_card_prinofen_num, sid));
                        } else {
                            holder.cardPrinofenNumText.setText("");
                        }
                    }

                    loadPhoto(true, iduj, action, holder, true);
                    final String iduri = iduj;

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // On tap, the identity is the URI without its first 4 characters and
                            // without anything from "@" on: "abcd1234@x" gives "1234". Other
                            // categories get an empty identity. The dialog variant then depends on
                            // phone and sid. A phone with a sid shorter than 2 gives 0. A sid over
                            // 2 characters in the card category with no phone gives 2 for a
                            // friend, else 1. A phone plus a sid over 2 characters gives 4 for a
                            // friend, else 3. A 2-character sid matches none of these, so nothing
                            // opens.
                            String exponentielIdentity;
                            boolean isObvalinUser;
                            if (!TextUtils.isEmpty(category) && category.equals("OBVALIN_CARD")) {
                                exponentielIdentity = StringUtils2.isEmpty(iduri) ? ""
                                        : iduri.contains("@") ? iduri.substring(4, iduri.indexOf("@")) : iduri.substring(4);
                                isObvalinUser = true;
                            } else if (!TextUtils.isEmpty(null)) {
                                exponentielIdentity = iduri.substring(4, iduri.length());
                                isObvalinUser = false;
                            } else {
                                exponentielIdentity = "";
                                isObvalinUser = false;
                            }

                            if (!TextUtils.isEmpty(phone) && (TextUtils.isEmpty(sid) || sid.length() < 2)) {
                                showSwitchDialog(0, exponentielIdentity, name,
                                        phone, sid);
                            } else if (!TextUtils.isEmpty(sid) && sid.length() > 2
                                    && isObvalinUser && TextUtils.isEmpty(phone)) {
                                if (NetworkUtil.isFriend(mContext, sid)) {
                                    showSwitchDialog(2, exponentielIdentity,
                                            name, phone, sid);
                                } else {
                                    showSwitchDialog(1, exponentielIdentity,
                                            name, phone, sid);
                                }
                            } else if (!TextUtils.isEmpty(phone)
                                    && !TextUtils.isEmpty(sid) && sid.length() > 2) {
                                if (NetworkUtil.isFriend(mContext, sid)) {
                                    showSwitchDialog(4, exponentielIdentity,
                                            name, phone, sid);
                                } else {
                                    showSwitchDialog(3, exponentielIdentity,
                                            name, phone, sid);
                                }
                            }
                        }
                    });
                }
            }
            break;

            case 21: {
                // Sent name card: same data and tap handling as the received card. The difference
                // is that an empty phone or a short sid hides its line with INVISIBLE instead of
                // clearing the text.
                initRigthData(holder, map);
                ArrayList<CardMessage> itemInfoList1 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                if (itemInfoList1 != null && itemInfoList1.size() > 0) {
                    CardMessage messageCard = itemInfoList1.get(0);
                    final String category = messageCard.getType();
                    String action = messageCard.getId();
                    final String name = TextCodec.decodeName(messageCard.getTitle());

                    final String sid = messageCard.getSid();
                    final String phone = messageCard.getPhone();
                    holder.cardNameText.setText(TextCodec.decodeName(name));
                    String iduj = itemInfoList1.get(0).getUri();
                    if (!TextUtils.isEmpty(sid) && TextUtils.isEmpty(iduj)) {
                        iduj = NetworkUtil.buildUri(sid);
                    }
                    if (!TextUtils.isEmpty(category) && category.equals("OBVALIN_CARD")) {
                        if (holder.cardPrinofenNumText.getVisibility() == View.GONE) {
                            holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                        }
                        holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                        holder.cardPrinofenNumText.setText(mContext.getResources().getString(
                                R.string.conversation_name_card_prinofen_num, sid));
                        if (!TextUtils.isEmpty(phone)) {
                            holder.cardPhoneText.setVisibility(View.VISIBLE);
                            holder.cardPhoneText.setText(mContext.getResources().getString(
                                    R.string.conversation_name_card_prinofen_phone_num, phone));
                        } else {
                            holder.cardPhoneText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.cardPhoneText.setText(mContext.getResources().getString(
                                R.string.conversation_name_card_prinofen_phone_num, phone));

                        if (!TextUtils.isEmpty(phone)) {
                            if (holder.cardPhoneText.getVisibility() == View.INVISIBLE) {
                                holder.cardPhoneText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.cardPhoneText.setVisibility(View.INVISIBLE);
                        }
                        if (!TextUtils.isEmpty(sid) && sid.length() > 2) {
                            holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                            holder.cardPrinofenNumText.setText(mContext.getResources().getString(
                                    R.string.conversation_name_card_prinofen_num, sid));
                        } else {
                            holder.cardPrinofenNumText.setVisibility(View.INVISIBLE);
                        }
                    }

                    loadPhoto(true, iduj, action, holder, true);
                    final String iduri = iduj;
                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String exponentielIdentity;
                            boolean isObvalinUser;
                            if (!TextUtils.isEmpty(category) && category.equals("OBVALIN_CARD")) {
                                if (iduri.contains("@")) {
                                    exponentielIdentity = iduri.substring(4, iduri.indexOf("@"));
                                } else {
                                    exponentielIdentity = iduri.substring(4, iduri.length());
                                }
                                isObvalinUser = true;
                            } else if (!TextUtils.isEmpty(null)) {
                                exponentielIdentity = iduri.substring(4, iduri.length());
                                isObvalinUser = false;
                            } else {
                                exponentielIdentity = "";
                                isObvalinUser = false;
                            }

                            if (!TextUtils.isEmpty(phone) && (TextUtils.isEmpty(sid) || sid.length() < 2)) {
                                showSwitchDialog(0, exponentielIdentity, name,
                                        phone, sid);
                            } else if (!TextUtils.isEmpty(sid) && sid.length() > 2
                                    && isObvalinUser && TextUtils.isEmpty(phone)) {
                                if (NetworkUtil.isFriend(mContext, sid)) {
                                    showSwitchDialog(2, exponentielIdentity,
                                            name, phone, sid);
                                } else {
                                    showSwitchDialog(1, exponentielIdentity,
                                            name, phone, sid);
                                }

                            } else if (!TextUtils.isEmpty(phone)
                                    && !TextUtils.isEmpty(sid) && sid.length() > 2) {
                                if (NetworkUtil.isFriend(mContext, sid)) {
                                    showSwitchDialog(4, exponentielIdentity,
                                            name, phone, sid);
                                } else {
                                    showSwitchDialog(3, exponentielIdentity,
                                            name, phone, sid);
                                }
                            }
                        }
                    });
                }
            }
            break;
            case 22:
            case 30: {
                // Online video (22) and online audio (30) share a layout and this binding: the
                // first card's icon, title, description and source.
                initLeftData(holder, map, type);
                ArrayList<CardMessage> itemInfoList3 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (itemInfoList3 != null && itemInfoList3.size() > 0) {
                    CardMessage messageCard = itemInfoList3.get(0);
                    String banner = messageCard.getIcon();
                    loadImageMsg(holder.olMsgThumb, banner);
                    holder.contentTitleText.setText(messageCard.getTitle());
                    holder.contentDescText.setText(messageCard.getDesc());
                    holder.olMsgTitleText.setText(messageCard.getSource());
                    if (mOnMessageBodyClickListener != null) {
                        holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                    }
                }
            }
            break;
            case 23:
            case 31: {
                initRigthData(holder, map);
                ArrayList<CardMessage> itemInfoList2 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (itemInfoList2 != null && itemInfoList2.size() > 0) {
                    CardMessage messageCard = itemInfoList2.get(0);
                    String banner = messageCard.getIcon();
                    loadImageMsg(holder.olMsgThumb, banner);
                    holder.contentTitleText.setText(messageCard.getTitle());
                    holder.contentDescText.setText(messageCard.getDesc());
                    holder.olMsgTitleText.setText(messageCard.getSource());
                    if (mOnMessageBodyClickListener != null) {
                        holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                    }
                }
            }
            break;

            case 24: {// 接收应用链接图文
                initLeftData(holder, map, type);
                // The formatted content goes to startWebviewActivity together with the URL when
                // the card is tapped.
                final String msgsrc = (String) map.get("formated_content");
                ArrayList<CardMessage> cardInfo = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (cardInfo != null && cardInfo.size() > 0) {
                    // Only cards of type "APP" are shown. Other types leave the recycled view's
                    // contents and listener in place.
                    if (cardInfo.get(0).getType().equals("APP")) {
                        String url = cardInfo.get(0).getUrl();
                        String title = cardInfo.get(0).getTitle();
                        String banner = cardInfo.get(0).getIcon();
                        String desc = cardInfo.get(0).getDesc();
                        holder.appTitleText.setText(title);
                        holder.appDescText.setText(desc);
                        String source = cardInfo.get(0).getSource();
                        if (!TextUtils.isEmpty(source)) {
                            holder.appSourceText.setText(mContext.getResources().getString(
                                    R.string.app_msg_from, source));
                        }
                        loadImageMsgByUrl(holder.appIcon, banner, cardInfo.get(0).getHttpHeaders(), null, R.drawable.conversation_image_message_icon_default, null, null);
                        holder.messageBody.setTag(R.id.tv_msg_gamelink_source, url);
                        holder.messageBody.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String url = (String) v.getTag(R.id.tv_msg_gamelink_source);
                                startWebviewActivity(url, msgsrc);
                            }
                        });
                    }
                }
            }
            break;
            case 25: {// 发送应用链接图文
                initRigthData(holder, map);
                final String srcmsg = (String) map.get("formated_content");
                ArrayList<CardMessage> cardInfo1 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (cardInfo1 != null && cardInfo1.size() > 0) {
                    if (cardInfo1.get(0).getType().equals("APP")) {
                        String url = cardInfo1.get(0).getUrl();
                        String title = cardInfo1.get(0).getTitle();
                        String banner = cardInfo1.get(0).getIcon();
                        String desc = cardInfo1.get(0).getDesc();
                        holder.appTitleText.setText(title);
                        holder.appDescText.setText(desc);
                        String source = cardInfo1.get(0).getSource();
                        if (!TextUtils.isEmpty(source)) {
                            holder.appSourceText.setText(mContext.getResources().getString(
                                    R.string.app_msg_from, source));
                        }
                        loadImageMsgByUrl(holder.appIcon, banner, cardInfo1.get(0).getHttpHeaders(), null, R.drawable.conversation_image_message_icon_default, null, null);

                        holder.messageBody.setTag(R.id.tv_msg_gamelink_source, url);
                        holder.messageBody.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = (String) v.getTag(R.id.tv_msg_gamelink_source);
                                startWebviewActivity(url, srcmsg);
                            }
                        });
                    }
                }
            }
            break;

            case 26: {// 接收视频
                initLeftData(holder, map, type);
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage msgOjet = value.get(0);
                // The thumbnail URL and headers come from the row's url and HTTP_HEAD columns.
                // With no URL, the image view keeps what it showed before.
                String url = (String) map.get("url");
                HashMap httpHead = (HashMap) map.get("HTTP_HEAD");
                if (!(StringUtils2.isEmpty(url))) {

                    loadImageMsgByUrl(holder.imageView, url, httpHead, null, R.drawable.message_video_receive_defalut_bg, null, null);
                }

                // The duration treats the first card's time as seconds and formats it with
                // getVideoTime.
                holder.leftDurationText.setText(getVideoTime(msgOjet.getTime()));

                holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
            }
            break;
            case 27: {// 发送视频
                initRigthData(holder, map);

                int sendStatus = (Integer) map.get("send_status");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                CardMessage msgOjet = value.get(0);
                // A local thumbnail from the content path is tried first. Failing that, the
                // observer derives a thumbnail URL and CMC headers from the card's video URL.
                if (!(ThumbnailLoader.loadThumbnail(holder.imageView, (String) map.get("content")))) {
                    String videoUrl = msgOjet.getUrl();
                    loadImageMsgByUrl(holder.imageView, conversationObserver.toThumbUrl(videoUrl), conversationObserver.buildCmcHeaders(videoUrl), null, R.drawable.message_video_send_defalut_bg, null, null);
                }

                holder.rightDurationText.setText(getVideoTime(msgOjet.getTime()));
                long id = (Long) map.get("_id");

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                // Upload progress works as for sent images. During upload the uploading view
                // replaces the play icon; statuses 1, 3 and 32 swap them back.
                if (sendStatus == 2) {
                    holder.percentText.setText("0%");
                    holder.percentText.setTag(R.id.upload_progress_conversation_displaying_id, Long.valueOf(id));
                    if (!sendPercentList.containsKey(id)) {
                        sendPercentList.put(id, new SoftReference<View>(holder.percentText));
                    } else {
                        TextView lastText = (TextView) sendPercentList.get(id).get();
                        if (lastText != null) {
                            Object idsMaps = lastText
                                    .getTag(R.id.upload_progress_conversation_ids_map);
                            if (idsMaps != null && ((HashMap) idsMaps).get(id) != null) {
                                HashMap idsMap = (HashMap) idsMaps;
                                holder.percentText.setText((CharSequence) idsMap.get(Long.valueOf(id)));
                                holder.percentText.setTag(R.id.upload_progress_conversation_ids_map,
                                        idsMap);
                                sendPercentList.remove(Long.valueOf(id));
                                sendPercentList.put(id, new SoftReference<View>(holder.percentText));
                            }
                        }

                    }
                    holder.videoPlayIcon.setVisibility(View.GONE);
                    holder.uploadingView.setVisibility(View.VISIBLE);
                } else if (sendStatus == 1
                        || sendStatus == 3
                        || sendStatus == 32) {
                    holder.uploadingView.setVisibility(View.GONE);
                    holder.videoPlayIcon.setVisibility(View.VISIBLE);
                }
            }
            break;

            case 28: {// 接收外链卡片
                initLeftData(holder, map, type);
                final String content = (String) map.get("formated_content");
                long receiveMessageId = (Long) map.get("_id");
                ArrayList<CardMessage> value0 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value0 != null && value0.size() > 0 && "OUT_CARD".equals(value0.get(0).getType())) {
                    CardMessage fileInfo = value0.get(0);
                    final String title = fileInfo.getTitle();
                    String source = fileInfo.getSource();
                    final String desc = fileInfo.getDesc();
                    String banner = fileInfo.getIcon();
                    String url = fileInfo.getUrl();
                    final String sid = fileInfo.getSid();
                    final String pageId = fileInfo.getPageId();

                    if (!TextUtils.isEmpty(title)) {
                        holder.outCardTitleText.setText(TextCodec.unescape(title));
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        holder.outCardDescText.setText(TextCodec.unescape(desc));
                    }

                    // The description is tested after unescaping. When it is empty or the text
                    // "null", the URL is Base64-decoded and ContactShareHelper extracts the
                    // display text from it, using an empty string if decoding fails.
                    TextCodec.unescape(desc);
                    if ("null".equals(TextCodec.unescape(desc))
                            || "".equals(TextCodec.unescape(desc))
                            || TextCodec.unescape(desc) == null) {
                        String shareUrl;
                        try {
                            byte[] bytes = Base64.decode(url, Base64.DEFAULT);
                            shareUrl = new String(bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareUrl = "";
                        }
                        String showText = ContactShareHelper.extractShareText(shareUrl, url);
                        holder.outCardDescText.setText(showText);
                    }

                    if (!TextUtils.isEmpty(source)) {
                        holder.outCardSourceText.setVisibility(View.VISIBLE);
                        holder.outCardSourceText.setText(mContext.getResources().getString(
                                R.string.conversation_outcard_come_from, source));

                    } else {
                        holder.outCardSourceText.setVisibility(View.GONE);
                    }

                    loadImageMsgByUrl(holder.outCardIcon, banner, fileInfo.getHttpHeaders(), getSavePathTask(receiveMessageId),
                            R.drawable.conversation_outcard_left_default_icon, getBitmapProcess(), null);

                    // The tag records whether the source equals the beside-channel source string.
                    // That case routes the tap to PrinofenBesideChannel instead of a page or web
                    // view.
                    if (mContext.getResources().getString(
                            R.string.conversation_outcard_beside_source).equals(source)) {
                        holder.messageBody.setTag(R.id.textview_msg_outcard_content, true);
                    } else {
                        holder.messageBody.setTag(R.id.textview_msg_outcard_content, false);
                    }
                    holder.messageBody.setTag(R.id.textview_msg_outcard_source, url);

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = (String) v.getTag(R.id.textview_msg_outcard_source);
                            if ((Boolean) v.getTag(R.id.textview_msg_outcard_content)) {
                                PrinofenBesideChannel.getChannelInstance().showDetailBroadcast(
                                        url);
                            } else {
                                // Without a usable pageId ("", null or "(null)"), URLs containing
                                // "PrinofenRBT" open the ringtone preview and other URLs open the
                                // web view. With a pageId, page 10003 also passes the appid query
                                // value: "...&appid=55&x=1" and "...&appid=55" both give "55".
                                if ("".equals(pageId) || pageId == null
                                        || "(null)".equals(pageId)) {
                                    if (url.contains("PrinofenRBT")) {
                                        AmsBrowserActivity.ringtoneListen_Message(mContext,
                                                url, title, desc);

                                    } else {
                                        startWebviewActivity(url, content);
                                    }

                                } else {
                                    String appId = null;
                                    if ("10003".equals(pageId) && !TextUtils.isEmpty(url)
                                            && url.contains("&appid=")) {
                                        int index = url.indexOf("&appid=");
                                        index = index + "&appid=".length();
                                        String strUrl = url.substring(index);
                                        int end = strUrl.indexOf("&");
                                        appId = end < 0 ? strUrl : strUrl.substring(0, end);
                                    }
                                    Intent intent = PageIntentUtil.buildPageIntent(mContext, pageId,
                                            sid, appId);
                                    if (intent != null)
                                        mContext.startActivity(intent);
                                }
                            }
                        }
                    });

                }
            }
            break;
            case 29:
            case 51: {// 发送外链卡片
                initRigthData(holder, map);
                // Type 51 is the outgoing call card. It reuses this binding but hides the failure
                // icon, the status panel and the SMS label.
                if (51 == type) {
                    holder.sendFailedIcon.setVisibility(View.GONE);
                    holder.statusMark.setVisibility(View.GONE);
                    holder.fileSizeText.setVisibility(View.GONE);
                }

                final String content = (String) map.get("formated_content");
                long receiveMessageId = (Long) map.get("_id");

                ArrayList<CardMessage> value1 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value1 != null && value1.size() > 0 && "OUT_CARD".equals(value1.get(0).getType())) {
                    CardMessage fileInfo = value1.get(0);
                    final String title = fileInfo.getTitle();
                    String source = fileInfo.getSource();
                    final String desc = fileInfo.getDesc();
                    String banner = fileInfo.getIcon();
                    String url = fileInfo.getUrl();
                    final String sid = fileInfo.getSid();
                    final String pageId = fileInfo.getPageId();

                    if (!TextUtils.isEmpty(title)) {
                        holder.outCardTitleText.setText(TextCodec.unescape(title));
                    }
                    // Unlike the received card, the empty-description test below checks the raw
                    // description.
                    String showDesc = !TextUtils.isEmpty(desc) ? TextCodec.unescape(desc) : desc;
                    holder.outCardDescText.setText(showDesc);

                    if ("null".equals(desc) || "".equals(desc) || desc == null) {
                        String shareUrl;
                        try {
                            byte[] bytes = Base64.decode(url, Base64.DEFAULT);
                            shareUrl = new String(bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareUrl = "";
                        }
                        String showText = ContactShareHelper.extractShareText(shareUrl, url);
                        holder.outCardDescText.setText(showText);
                    }

                    if (!TextUtils.isEmpty(source)) {
                        holder.outCardSourceText.setVisibility(View.VISIBLE);
                        holder.outCardSourceText.setText(mContext.getResources().getString(
                                R.string.conversation_outcard_come_from, source));

                    } else {
                        holder.outCardSourceText.setVisibility(View.GONE);
                    }

                    // The default icon changes to the call icon when the card title equals the
                    // call-card title string.
                    int bitmapRes = R.drawable.conversation_outcard_right_default_icon;
                    if (mContext.getResources().getString(R.string.voip_call_card_title).equals(
                            title)) {
                        bitmapRes = R.drawable.msg_content_icon_prinofen_call;
                    }

                    loadImageMsgByUrl(holder.outCardIcon, banner, fileInfo.getHttpHeaders(), getSavePathTask(receiveMessageId),
                            bitmapRes, getBitmapProcess(), null);

                    if (mContext.getResources().getString(
                            R.string.conversation_outcard_beside_source).equals(source)) {
                        holder.messageBody.setTag(R.id.textview_msg_outcard_content, true);
                    } else {
                        holder.messageBody.setTag(R.id.textview_msg_outcard_content, false);
                    }
                    holder.messageBody.setTag(R.id.textview_msg_outcard_source, url);

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String destination = (String) v.getTag(R.id.textview_msg_outcard_source);
                            if ((Boolean) v.getTag(R.id.textview_msg_outcard_content)) {
                                PrinofenBesideChannel.getChannelInstance().showDetailBroadcast(
                                        destination);
                            } else {
                                if ("".equals(pageId) || pageId == null
                                        || "(null)".equals(pageId)) {
                                    if (destination.contains("PrinofenRBT")) {
                                        AmsBrowserActivity.ringtoneListen_Message(mContext,
                                                destination, title, desc);

                                    } else {
                                        startWebviewActivity(destination, content);
                                    }
                                } else {
                                    String appId = null;
                                    if ("10003".equals(pageId)
                                            && !TextUtils.isEmpty(destination)
                                            && destination.contains("&appid=")) {
                                        int start = destination.indexOf("&appid=")
                                                + "&appid=".length();
                                        String substring = destination.substring(start);
                                        if (substring.contains("&")) {
                                            int end = substring.indexOf("&");
                                            appId = substring.substring(0, end);
                                        } else {
                                            appId = substring.substring(0);
                                        }
                                    }
                                    Intent intent = PageIntentUtil.buildPageIntent(mContext, pageId,
                                            sid, appId);
                                    if (intent != null)
                                        mContext.startActivity(intent);

                                }

                            }
                        }
                    });
                }
            }
            break;

            case 32:
            case 33: {// 带语音的表情
                if (type == 32) {
                    initLeftData(holder, map, type);
                } else {
                    initRigthData(holder, map);
                }
                // doAudioGifView applies the SMS mark, tags the play icon and the GIF with
                // MessageRecords, and starts the GIF if this message is playing.
                doAudioGifView(map, holder);
                final String messageMd5Id = (String) map.get("message_md5_id");
                holder.messageBody.setBackgroundDrawable(null);
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null && value.size() > 0) {
                    CardMessage cardInfo = value.get(0);
                    final String ceName = cardInfo.getText();
                    cardInfo.getPageId();
                    final String pkgName = cardInfo.getPackageName();
                    holder.gifView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The voice file sits next to the GIF as EmShop_<md5>.amr:
                            // "/d/EmShop_ab.fae" gives "/d/EmShop_ab.amr". With no GIF path, the
                            // voice path is null.
                            String gifPath = getGifPath(messageMd5Id);
                            String voicePath = !TextUtils.isEmpty(gifPath)
                                    ? gifPath.substring(0, gifPath.lastIndexOf("/")) + "/EmShop_" + messageMd5Id + ".amr"
                                    : null;
                            PreviewEmInfo previewEmBean = new PreviewEmInfo();
                            previewEmBean.setEmType(2);
                            previewEmBean.setEmName(ceName);
                            previewEmBean.setGifPath(gifPath);
                            previewEmBean.setVoicePath(voicePath);
                            previewEmBean.setEmPackageIdName(pkgName);
                            Intent it = new Intent(mContext, PreviewEmActivity.class);
                            it.putExtra("PreviewEmInfo", previewEmBean);
                            mContext.startActivity(it);
                        }
                    });
                }
            }
            break;

            case 34: {
                // Call-record rows show the content text, and the message body itself takes no
                // clicks. recordLayout is tagged with the raw message type behind the view type: 7
                // for video sessions, 24 for voice sessions, 8 for calls. Its long press forwards
                // to onLongClick as in text rows.
                initLeftData(holder, map, type);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_video_left);
                holder.recordText.setText(contentStr);
                holder.messageBody.setClickable(false);
                holder.messageBody.setFocusable(false);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 7);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;
            case 35: {
                initRigthData(holder, map);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_video_right);
                holder.recordText.setText(contentStr);
                holder.messageBody.setClickable(false);
                holder.messageBody.setFocusable(false);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 7);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;
            case 36: {
                initLeftData(holder, map, type);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_voice_left);
                holder.recordText.setText(contentStr);
                holder.messageBody.setClickable(false);
                holder.messageBody.setFocusable(false);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 24);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;
            case 37: {
                initRigthData(holder, map);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_voice_right);
                holder.recordText.setText(contentStr);

                holder.messageBody.setClickable(false);
                holder.messageBody.setFocusable(false);
                holder.recordText.setOnTouchListener(this);
                // Only the sent voice-session row also routes touches on its text and body to this
                // adapter.
                holder.messageBody.setOnTouchListener(this);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 24);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;

            case 38: {
                String contentStr = (String) map.get("content");

                // member_action picks the sentence. 1 and 2 append the join or quit string to the
                // names. 3 to 6 format a resource with the content. 7 shows a fixed hint. 8 shows
                // the content or, when it contains "object", the first parsed card's text. Other
                // values leave the recycled text.
                int memeberAction = (Integer) map.get("member_action");
                if (memeberAction == 1) {
                    holder.noticeText.setText(contentStr + mContext.getResources().getString(R.string.conversation_member_add));
                } else if (memeberAction == 2) {
                    holder.noticeText.setText(contentStr + mContext.getResources().getString(R.string.conversation_member_quit));
                } else if (memeberAction == 3) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.activity_dg_conversation_dgname_modified, contentStr));
                } else if (memeberAction == 4) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.activity_pg_conversation_someone_join, contentStr));
                } else if (memeberAction == 5) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.activity_pg_conversation_someone_exit, contentStr));
                } else if (memeberAction == 6) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.activity_conversation_pg_pgfeo, contentStr));
                } else if (memeberAction == 7) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.longclick_to_sms));
                } else if (memeberAction == 8) {
                    if (!TextUtils.isEmpty(contentStr)) {
                        if (contentStr.contains("object")) {
                            ArrayList<CardMessage> cardObject = MessageObjectUtil.parseObjects(contentStr);
                            if (cardObject != null && cardObject.size() > 0) {
                                CardMessage cardMessage = cardObject.get(0);
                                holder.noticeText.setText(cardMessage.getText());
                            }
                        } else
                            holder.noticeText.setText(contentStr);
                    }
                }
            }
            break;

            case 40: {
                initRigthData(holder, map);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_prinofen_call_right);
                holder.messageBody.setFocusable(false);
                holder.messageBody.setClickable(false);
                holder.recordText.setText(contentStr);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 8);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;

            case 41:
            case 43: {
                /** 右文件传输（发送方）*/
                String contentStrsom = (String) map.get("formated_content");
                // File send. Type 41 parses the formatted content as an out-link and type 43 as a
                // file link, each with the "group" root when msgCategory is 3.
                initRigthData2(holder, map);

                msgCategory = (Integer) map.get("message_category");
                OutLinkInfo outLinkInfo1;
                if (41 == type) {
                    if (msgCategory == 3) {
                        outLinkInfo1 = MessageObjectUtil.parseOutLink(contentStrsom, "group");
                    } else {
                        outLinkInfo1 = MessageObjectUtil.parseOutLink(contentStrsom, "object");
                    }
                } else {
                    if (43 != type) {
                        PrinofenLog.error("file_trsf", "未知文件传输消息体类型");
                        return;
                    }
                    if (msgCategory == 3) {
                        outLinkInfo1 = MessageObjectUtil.parseFileLink(contentStrsom, "group");
                    } else {
                        outLinkInfo1 = MessageObjectUtil.parseFileLink(contentStrsom, "file");
                    }
                }

                holder.fileLabelText.setText("文件");
                holder.fileNameText.setText("");
                String content = (String) map.get("content");
                String fileName;
                // File name fallback: the parsed name, else the raw content, else "未知文件名".
                // shortenFileName receives 28 and 17 as its limits.
                if (TextUtils.isEmpty(outLinkInfo1.mFilename)) {
                    if (TextUtils.isEmpty(content)) {
                        fileName = "未知文件名";
                    } else {
                        fileName = content;
                    }
                } else {
                    fileName = outLinkInfo1.mFilename;
                }
                holder.fileNameText.setText(FileUtils2.shortenFileName(fileName, 28, 17));
                holder.fileLengthText.setText("未知大小");
                if (outLinkInfo1 != null) {
                    // The size label stays "未知大小" unless mFilesize is set; an empty, non-null size
                    // formats as 0.
                    long fileSize = TextUtils.isEmpty(outLinkInfo1.mFilesize) ? 0 : Long
                            .valueOf(outLinkInfo1.mFilesize);
                    if (outLinkInfo1.mFilesize != null) {
                        holder.fileLengthText.setText(FileUtils2.formatFileSize(fileSize));
                    }
                }

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                // Defaults before the status switch: no cancel button, no failure icon, progress
                // bar shown and an empty status label.
                int sendStatus = (Integer) map.get("send_status");
                holder.fileCancelButton.setVisibility(View.GONE);
                holder.sendFailedIcon.setVisibility(View.GONE);
                holder.fileProgressView.setVisibility(View.VISIBLE);
                holder.fileStatusText.setText("");

                long id = (Long) map.get("_id");
                FileUtils2.setIcon(holder.fileTypeIcon, fileName);
                // The progress bar is tagged "displaying_id" + id, the tag showFilePercent
                // searches for. A recycled bar receives the new id's tag here.
                holder.fileProgressView.setTag("displaying_id" + id);
                PrinofenLog.debug("file_trsf", "bindView" + id + ":" + holder.fileProgressView.hashCode());

                // Cloud records skip the send status, show the download state from receive_status,
                // and return from bindView.
                if (isCloudRecord) {
                    holder.fileProgressView.setVisibility(View.GONE);
                    showFileDownload(type, holder, (Integer) map.get("receive_status"), id, outLinkInfo1);
                    return;
                }

                // Status 2 shows "发送中". The cancel button shows only while there is neither a link
                // URL nor a file id, and group files also tag it with msg_id. Status 3 shows the
                // failure label and icon and drops the stored progress. Status 4 shows paused with
                // the stored progress. Statuses 1 and 32 continue after the switch; any other
                // value leaves bindView's switch.
                switch (sendStatus) {
                    case 1:
                        break;
                    case 2:
                        holder.fileStatusText.setText("发送中");
                        if (TextUtils.isEmpty(outLinkInfo1.mLinkUrl) && TextUtils.isEmpty(outLinkInfo1.mFileId)) {
                            holder.fileCancelButton.setVisibility(View.VISIBLE);
                            if (msgCategory == 3) {
                                holder.fileCancelButton.setTag(R.id.imageview_msg_send_cancel,
                                        map.get("msg_id"));
                            }
                        }

                        PrinofenLog.debug("file_trsf", "发送中：" + id);
                        setProgressBar(holder, outLinkInfo1, id);
                        break bind;
                    case 3:
                        hideIsMoreOptionView(holder.sendFailedIcon);
                        holder.fileProgressView.setVisibility(View.GONE);

                        holder.fileStatusText.setText("发送失败");
                        if (msgCategory == 3) {
                            holder.sendFailedIcon.setTag(R.id.imageview_msg_send_failed, "GROUP_FILE");
                        }
                        filePercentList.remove(Long.valueOf(id));
                        PrinofenLog.debug("file_trsf", "发送失败:" + id + "被移除");
                        break bind;
                    case 4:
                        holder.fileProgressView.setVisibility(View.VISIBLE);
                        holder.fileStatusText.setText("已暂停");
                        setProgressBar(holder, outLinkInfo1, id);
                        PrinofenLog.debug("file_trsf", "已暂停" + id);
                        break bind;
                    case 32:
                        holder.fileLengthText.setText(mContext.getResources().getString(
                                R.string.message_already_arrive));
                        break;
                    default:
                        break bind;
                }

                // Sent: if receive_status exists and content is empty (no local file), the
                // receiver's download state is shown, with status 0 keeping the "已发送" label.
                // Otherwise the stored progress is discarded.
                holder.fileStatusText.setText("已发送");
                holder.fileProgressView.setVisibility(View.GONE);
                Integer receiveStatus = (Integer) map.get("receive_status");
                if (receiveStatus != null && TextUtils.isEmpty(content)) {
                    showFileDownload(type, holder, receiveStatus, id, outLinkInfo1);
                    if (receiveStatus.intValue() == 0) {
                        holder.fileStatusText.setText("已发送");
                    }
                } else {
                    filePercentList.remove(Long.valueOf(id));
                    PrinofenLog.debug("file_trsf", "本地已发送:" + id + "被移除");
                }

            }
            break;
            case 42:
            case 44: {
                /** 左文件传输（接收方）*/
                initLeftData(holder, map, type);

                // File receive uses the same parsing rules as file send. Name and size come from
                // the parsed info, and the download state sets the label, progress and retry icon.
                String contentStrsom1 = (String) map.get("formated_content");
                OutLinkInfo outLinkInfo;
                msgCategory = (Integer) map.get("message_category");
                if (42 == type) {
                    if (msgCategory == 3) {
                        outLinkInfo = MessageObjectUtil.parseOutLink(contentStrsom1, "group");
                    } else {
                        outLinkInfo = MessageObjectUtil.parseOutLink(contentStrsom1, "object");
                    }
                } else {
                    if (44 != type) {
                        PrinofenLog.error("file_trsf", "未知文件传输消息体类型");
                        return;
                    }
                    if (msgCategory == 3) {
                        outLinkInfo = MessageObjectUtil.parseFileLink(contentStrsom1, "group");
                    } else {
                        outLinkInfo = MessageObjectUtil.parseFileLink(contentStrsom1, "file");
                    }
                }
                holder.fileLabelText.setText("文件");
                if (outLinkInfo != null) {
                    holder.fileNameText.setText(FileUtils2.shortenFileName(outLinkInfo.mFilename,
                            28, 17));
                    if (TextUtils.isEmpty(outLinkInfo.mFilesize)) {
                        holder.fileLengthText.setText("");
                    } else {
                        holder.fileLengthText.setText(FileUtils2.formatFileSize(Long.valueOf(outLinkInfo.mFilesize)));
                    }

                }
                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }
                // Progress and the retry icon start hidden, the icon as INVISIBLE so it keeps its
                // space. showFileDownload then shows whatever the state needs.
                holder.fileProgressView.setVisibility(View.GONE);
                hideIsMoreOptionView(holder.fileOptionView);
                holder.fileOptionView.setVisibility(View.INVISIBLE);

                holder.fileStatusText.setText("");

                int receiveStatus1 = (Integer) map.get("receive_status");
                long id1 = (Long) map.get("_id");

                holder.fileProgressView.setTag("displaying_id" + id1);
                PrinofenLog.debug("file_trsf", "bindView" + id1 + ":" + holder.fileProgressView.hashCode());
                showFileDownload(type, holder, receiveStatus1, id1, outLinkInfo);
                FileUtils2.setIcon(holder.fileTypeIcon, outLinkInfo.mFilename);
                if (isCloudRecord) {
                    hideIsMoreOptionView(holder.fileOptionView);
                    holder.fileOptionView.setVisibility(View.INVISIBLE);
                }
            }
            break;

            case 45: {
                String contentStr = (String) map.get("content");
                // The notice is the download string followed by the file name in double quotes.
                holder.noticeText.setText(mContext.getResources().getString(R.string.file_download_notify) + "\"" + contentStr + "\"");
            }
            break;
            case 46: {// 接收公众号名片
                initLeftData(holder, map, type);
                // Received public-platform cards parse formatted_content directly instead of
                // MESSAGE_OBJECT_LIST. Name, introduction (prefixed "简介:") and remark are each
                // hidden when empty.
                String contentStrsom = (String) map.get("formated_content");
                ArrayList<CardMessage> objectInfoList = MessageObjectUtil
                        .parseObjects(contentStrsom);
                if (objectInfoList != null && objectInfoList.size() > 0) {
                    CardMessage objectInfo = objectInfoList.get(0);
                    objectInfo.getType();
                    String name = TextCodec.decodeName(objectInfo.getTitle());
                    final String sid = objectInfo.getSid();
                    String userId = objectInfo.getUri();
                    String intro = objectInfo.getIntro();
                    String remark = objectInfo.getRemark();
                    objectInfo.getOrgName();
                    if (!TextUtils.isEmpty(name)) {
                        holder.platformNameText.setVisibility(View.VISIBLE);
                        holder.platformNameText.setText(name);
                    } else {
                        holder.platformNameText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(intro)) {
                        holder.platformIntroText.setVisibility(View.VISIBLE);
                        holder.platformIntroText.setText("简介:" + intro);
                    } else {
                        holder.platformIntroText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(remark)) {
                        holder.platformRemarkText.setVisibility(View.VISIBLE);
                        holder.platformRemarkText.setText(remark);
                    } else {
                        holder.platformRemarkText.setVisibility(View.GONE);
                    }

                    // The portrait URL is the configured portrait-url base plus
                    // "hds/GetPortrait.aspx?", completed by buildRequestUrl with the card's user
                    // id. The image is cached on disk in the portrait directory under the user id.
                    String url = ConfigReader.getValue(mContext, Account2.getLoginName(),
                            "portrait-url", null) + "hds/GetPortrait.aspx?";
                    String portraitUrl = PrinofenConfig.buildRequestUrl(url, userId, "");
                    ImageDisplayOptions option = new ImageDisplayOptions();
                    option.cacheDir = mPortraitDir.getAbsolutePath();
                    option.url = url + userId;
                    option.fileName = userId;
                    option.suffix = "";
                    option.cacheOnDisk = true;
                    option.isPortrait = true;
                    ImageDisplayer.displayImage(mContext, portraitUrl,
                            holder.platformPortrait, option, R.drawable.public_friend_img_default);

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap records a behavior trace and opens the platform's info page by
                            // sid.
                            BehaviorTally.recordTrace(160030116);
                            Intent intent = new Intent(mContext,
                                    PublicPlatformContactInfoActivity.class);
                            intent.putExtra(
                                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
                                    sid);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
            break;
            case 47: {// 发送公众号名片
                initRigthData(holder, map);
                ArrayList<CardMessage> objectInfoList = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (objectInfoList != null && objectInfoList.size() > 0) {
                    CardMessage objectInfo = objectInfoList.get(0);
                    objectInfo.getType();
                    objectInfo.getId();
                    String name = TextCodec.decodeName(objectInfo.getTitle());
                    final String sid = objectInfo.getSid();
                    objectInfo.getPhone();
                    String intro = objectInfo.getIntro();
                    String remark = objectInfo.getRemark();
                    objectInfo.getOrgName();
                    String userId = objectInfo.getUri();
                    // The sent card sets the name even when it is empty, unlike the received card.
                    holder.platformNameText.setText(name);
                    if (!TextUtils.isEmpty(remark)) {
                        holder.platformRemarkText.setVisibility(View.VISIBLE);
                        holder.platformRemarkText.setText(remark);
                    } else {
                        holder.platformRemarkText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(intro)) {
                        holder.platformIntroText.setVisibility(View.VISIBLE);
                        holder.platformIntroText.setText("简介:" + intro);
                    } else {
                        holder.platformIntroText.setVisibility(View.GONE);
                    }

                    String url = ConfigReader.getValue(mContext, Account2.getLoginName(),
                            "portrait-url", null) + "hds/GetPortrait.aspx?";
                    String portraitUrl = PrinofenConfig.buildRequestUrl(url, userId, "");
                    ImageDisplayOptions option = new ImageDisplayOptions();
                    option.cacheDir = mPortraitDir.getAbsolutePath();
                    option.url = url + userId;
                    option.fileName = userId;
                    option.suffix = "";
                    option.cacheOnDisk = true;
                    option.isPortrait = true;
                    ImageDisplayer.displayImage(mContext, portraitUrl,
                            holder.platformPortrait, option, R.drawable.public_friend_img_default);

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviorTally.recordTrace(160030116);
                            Intent intent = new Intent(mContext,
                                    PublicPlatformContactInfoActivity.class);
                            intent.putExtra(
                                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
                                    sid);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
            break;

            case 48:
            case 49: {// 动态表情
                if (type == 48) {
                    initLeftData(holder, map, type);
                    holder.messageBody.setBackgroundDrawable(null);
                } else {
                    initRigthData(holder, map);
                    holder.messageBody.setBackgroundDrawable(null);
                    BehaviorTally.recordTrace(160030132);
                }
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null && value.size() > 0) {
                    CardMessage cardInfo = value.get(0);
                    final String emotionId = cardInfo.getId();
                    final String packagename = cardInfo.getPackageName();
                    final String cename = cardInfo.getText();
                    cardInfo.getPlayTimes();
                    cardInfo.getPageId();
                    // The card id serves as the emoticon's md5 id for getGifPath.
                    final String imgPath = getGifPath(emotionId);
                    if (imgPath != null && imgPath.endsWith(".fae")) {
                        GifDrawable gifDrawable = getGifDrawable(imgPath);
                        // An unplayed .fae (message_play_flag not 1) plays through
                        // setGifImageDrawableToFunce and is marked played. A played one, or a null
                        // drawable, goes to setGifImageDrawableToFunce2. The two sides differ only
                        // in whether marking or setting comes first.
                        if (gifDrawable != null && ((Integer) map.get("message_play_flag")).intValue() != 1) {
                            String msgId = (String) map.get("msg_id");
                            if (type == 48) {
                                holder.gifView.setGifImageDrawableToFunce(gifDrawable);
                                NetworkUtil.markMessagePlayed(mContext, msgId);
                            } else {
                                NetworkUtil.markMessagePlayed(mContext, msgId);
                                holder.gifView.setGifImageDrawableToFunce(gifDrawable);
                            }
                            holder.gifView.start();
                        } else {
                            holder.gifView.setGifImageDrawableToFunce2(gifDrawable);
                        }
                    } else {
                        loadImageMsg(holder.gifView, imgPath);
                    }
                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview opens only for .fae or .fse files, as type 3 with the
                            // emoticon id.
                            if (imgPath != null && (imgPath.endsWith(".fae") || imgPath.endsWith(".fse"))) {
                                PreviewEmInfo previewEmBean = new PreviewEmInfo();
                                previewEmBean.setEmType(3);
                                previewEmBean.setId(emotionId);
                                previewEmBean.setEmName(cename);
                                previewEmBean.setGifPath(imgPath);
                                previewEmBean.setEmPackageIdName(packagename);
                                Intent it = new Intent(mContext, PreviewEmActivity.class);
                                it.putExtra("PreviewEmInfo", previewEmBean);
                                mContext.startActivity(it);
                            }
                        }
                    });
                }
            }
            break;

            case 50: {// 账单
                String value1 = (String) map.get("formated_content");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                String dTime = (String) map.get("displayTime");

                setShowTextTimeView(dTime, holder);

                holder.billLayout.setOnClickListener(mOnMessageBodyClickListener);
                holder.billLayout.setOnTouchListener(this);
                // The bill layout carries the row id under its own key and the card URL as its
                // plain tag, for the shared click listener.
                holder.billLayout.setTag(R.id.ll_bill_layout, map.get("_id"));
                holder.billLayout.setOnLongClickListener(this);

                if (value != null && value.size() > 0 && value.get(0) != null) {
                    CardMessage objet = value.get(0);
                    holder.billTitleText.setText(objet.getTitle());
                    holder.billDetailText.setText(objet.getDetail());
                    String intro = objet.getIntro();
                    holder.billIntroText.setText(intro);

                    holder.billContentText.setText(objet.getText());

                    String banner = objet.getUrl();
                    holder.billLayout.setTag(banner);

                }
            }
            break;
            case 52: {// 图文混编（左）
                initLeftData(holder, map, type);

                String contentStr = (String) map.get("formated_content");
                // The message body's tag is the MessageRecord just set by initLongClick. It is
                // passed to the mixed layout for its long press.
                Object tag = holder.messageBody.getTag();

                showMixpictextView(map, contentStr, holder.mixPicTextLeft, tag, holder, type);
                break;
            }
            case 53: {// 图文混编（右）
                initRigthData(holder, map);
                String contentStr = (String) map.get("formated_content");
                Object tag = holder.messageBody.getTag();

                showMixpictextView(map, contentStr, holder.mixPicTextRight, tag, holder, type);

                break;
            }

            case 54: { // 邮件
                // Enterprise mail rows set the time on noticeText directly instead of calling
                // setShowTextTimeView, so the check box margins stay as they were.
                String displayTime = (String) map.get("displayTime");
                if (!TextUtils.isEmpty(displayTime)) {
                    holder.noticeText.setVisibility(View.VISIBLE);
                    holder.noticeText.setText(displayTime);
                } else {
                    holder.noticeText.setVisibility(View.GONE);
                }
                ArrayList<CardMessage> smsList = (ArrayList<CardMessage>) map.get("MESSAGE_OBJECT_LIST");
                CardMessage sms = smsList.get(0);
                if (sms == null)
                    return;

                String messageID = map.get("_id").toString();
                String sender = sms.getSender();
                String sender1;
                // Only the sender's part before "@" is shown: "name@host" gives "name".
                if (sender.contains("@")) {
                    int index = sender.indexOf("@");
                    sender1 = sender.substring(0, index);
                } else {
                    sender1 = sender;
                }

                holder.emailSenderText.setText(mContext.getResources().getString(R.string.email_sender, sender1));

                holder.emailSubjectText.setText(TextCodec.unescape(sms.getSubject()));
                // The body is ellipsized with a limit of 100 before it is unescaped.
                holder.emailBodyText.setText(TextCodec.unescape(TextEllipsisUtil.ellipsize(sms.getText(), 100)));

                // An attachment flag of "1" adds the attachment icon to the right of the subject,
                // with its bounds offset 8 px from the left. A count of "1" hides the count line.
                if (sms.getAttachmentFlag().equals("1")) {
                    Drawable attachDraw = mContext.getResources().getDrawable(R.drawable.icon_email_attach);
                    attachDraw.setBounds(8, 0, attachDraw.getMinimumWidth(), attachDraw.getMinimumHeight());
                    holder.emailSubjectText.setCompoundDrawables(null, null, attachDraw, null);
                } else {
                    holder.emailSubjectText.setCompoundDrawables(null, null, null, null);
                }

                String counts = sms.getCount();
                if (counts.trim().equals("1")) {
                    holder.emailCountText.setVisibility(View.GONE);
                } else {
                    holder.emailCountText.setVisibility(View.VISIBLE);
                    holder.emailCountText.setText(mContext.getResources().getString(R.string.email_count, sms.getCount()));
                }

                holder.emailLayout.setTag(R.id.layout_email_content, messageID);
                holder.emailLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Requires a MailActivity. openType "0" opens a chooser for mail apps with
                        // an empty mailto; otherwise a non-empty openWapUrl opens in the in-app
                        // browser.
                        if (((MailActivity) mContext).openType.equals("0")) {
                            Uri uri = Uri.parse("mailto:\"\"");
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra(Intent.EXTRA_SUBJECT, "");
                            it.putExtra(Intent.EXTRA_TEXT, "");
                            mContext.startActivity(Intent.createChooser(it, "请选择邮件类应用"));
                        } else {
                            if (!((MailActivity) mContext).openWapUrl.equals("")) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, AmsBrowserActivity.class);
                                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", ((MailActivity) mContext).openWapUrl);
                                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                holder.emailLayout.setOnTouchListener(this);
                holder.emailLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        String tempStr = (String) v.getTag(R.id.layout_email_content);
                        final long messageId = Long.parseLong(String.valueOf(tempStr));
                        MenuItemList list = new MenuItemList();
                        // The long-press menu offers only deletion of this row by id.
                        list.add(R.id.del_msg,
                                mContext.getString(R.string.activity_contact_info_delete_msg));
                        View.OnClickListener listener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.del_msg) {
                                    deleteMessage(messageId, null, null);
                                }
                            }
                        };
                        bubbleContextMenu = BubbleContextMenu.showAtLocation(v,
                                (int) downPoint.x, (int) downPoint.y, list, listener);
                        bubbleContextMenu.setOnDismissListener(new BubbleDismissListener());
                        cancelSpanClick(v);
                        return true;
                    }
                });
            }
            break;
            default:
                break;
        }

        if (holder.noticeText != null) {
            if (holder.noticeText.getVisibility() == View.VISIBLE) {

            }
        }

    }

    private void setImgShowSize(CardMessage card, ViewHolder holder, String path) {
        // Card width and height travel in tagName and tagId as decimal strings, truncated to int:
        // "320.0" and "240.7" give 320 × 240. A zero or missing height falls back to the size of
        // the local file at path. With neither, only an error is logged.
        String width = card.getTagName();
        String height = card.getTagId();
        if (!StringUtils2.isEmpty(width) && !StringUtils2.isEmpty(height)) {
            int offset_height = (int) Float.parseFloat(height);
            if (offset_height != 0) {
                int offset_width = (int) Float.parseFloat(width);
                ImageSizeHelper.getInstance(mContext).applySize(offset_width,
                        offset_height, holder.voiceIcon);
                return;
            }
        }
        if (!StringUtils2.isEmpty(path)) {
            ImageSizeHelper.getInstance(mContext).applyFileSize(path,
                    holder.voiceIcon);
        } else {
            PrinofenLog.error("setImgShowSize", "图片数据不包含宽高信息，本地没有缓存图片文件！");
        }
    }

    // Shows the download state of a file row; position holds the view type, which is stored on the
    // retry badge. 1: downloading, with progress. 3 or 6: failed, with the badge tagged by id
    // outside cloud records. 2: downloaded. 0: not downloaded. 4: paused, with progress. States 2,
    // 3 and 6 drop the stored progress.
    private void showFileDownload(int position, ViewHolder holder, int download, long messageId, OutLinkInfo info) {
        if (1 == download) {
            holder.tipSubText.setText("下载中");
            holder.sendProgress.setVisibility(View.VISIBLE);
            setProgressBar(holder, info, messageId);
            PrinofenLog.debug("file_trsf", "下载中：" + messageId);
        } else if (3 == download || 6 == download) {
            holder.tipSubText.setText("下载失败");
            if (!isCloudRecord && null != holder.tipBadge) {
                hideIsMoreOptionView(holder.tipBadge);
                holder.tipBadge.setVisibility(View.VISIBLE);
                holder.tipBadge.setTag(Long.valueOf(messageId));
                holder.tipBadge.setTag(
                        R.id.imageview_load_file_failed, position);
            }
            filePercentList.remove(messageId);
            PrinofenLog.debug("file_trsf", "下载失败：" + messageId + "被移除");
        } else if (2 == download) {
            holder.tipSubText.setText("已下载");
            filePercentList.remove(messageId);
            PrinofenLog.debug("file_trsf", "已下载：" + messageId + "被移除");
        } else if (0 == download) {
            holder.tipSubText.setText("未下载");
            PrinofenLog.debug("file_trsf", "未下载：" + messageId);
        } else if (4 == download) {
            holder.sendProgress.setVisibility(View.VISIBLE);
            holder.tipSubText.setText("已暂停");
            PrinofenLog.debug("file_trsf", "已暂停：" + messageId);
            setProgressBar(holder, info, messageId);
        } else {
            PrinofenLog.error("file_trsf", "未知传输状态！");
        }
    }

    private void setProgressBar(ViewHolder holder, OutLinkInfo info, long messageId) {
        // Uses the stored progress for this id, or 0 when showFilePercent has not reported one
        // yet.
        int progress = 0;
        if (filePercentList.containsKey(messageId)) {
            progress = filePercentList.get(messageId);
            PrinofenLog.debug("file_trsf", "设置进度：" + messageId
                    + ":" + holder.sendProgress.hashCode()
                    + ":" + filePercentList.get(messageId));
        }

        // mFilesize must be empty or an integer string; empty gives a max of 0, and any other text
        // makes Long.valueOf throw. The max is cast to int, as showFilePercent does.
        holder.sendProgress.setMax(!TextUtils.isEmpty(info.mFilesize) ? Long.valueOf(info.mFilesize).intValue() : 0);
        holder.sendProgress.setProgress(progress);
    }

    private void doAudioGifView(HashMap<String, Object> map, ViewHolder holder) {
        // Binds the GIF and play icon of an audio emoticon row. The SMS mark and bubble are
        // applied only when send_status is 1; other statuses set just the SMS icon.
        String messageMd5Id = (String) map.get("message_md5_id");
        String gifPath = getGifPath(messageMd5Id);
        String sms_bubble_type = BubbleDownloader.getInstance().getBubbleId(map);
        initBubble(sms_bubble_type);
        int sendStatus = (Integer) map.get("send_status");
        int from_sms_up = (Integer) map.get("from_sms_up");
        int message_type = (Integer) map.get("message_type");
        if (sendStatus == 1 && holder.fileIcon != null) {
            if (from_sms_up != 0) {
                holder.fileIcon.setVisibility(View.VISIBLE);
            } else {
                holder.fileIcon.setVisibility(View.GONE);
            }
            setMsgSendSmsMark(holder, from_sms_up, message_type, sms_bubble_type, (String) map.get("msg_id"));
        } else {
            if (holder.fileIcon != null) {
                if (from_sms_up != 0) {
                    holder.fileIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.fileIcon.setVisibility(View.GONE);
                }
            }
        }
        // With no local GIF (getGifPath may have started a download), the loader gets the empty
        // path and shows its default image. The download's completion calls notifyDataSetChanged,
        // which binds the row again.
        if (TextUtils.isEmpty(gifPath)) {
            loadImageMsg(holder.gifImage,gifPath);
        } else {
            String content = null;
            int msg_type = (Integer) map.get("message_type");
            int rich_message_type = (Integer) map.get("rich_message_type");
            String send_flag = (String) map.get("send_flag");
            if (holder.messageText == null) {
                content = "";
            } else {
                content = holder.messageText.getText().toString();
            }
            long msg_id = (Long) map.get("_id");
            // The voice path swaps the GIF file name for EmShop_<md5>.amr in the same folder, as
            // the preview click in bindView does.
            String amrPath = gifPath.substring(0, gifPath.lastIndexOf("/")) + "/EmShop_" + messageMd5Id + ".amr";
            String formatted_content = (String) map.get("formated_content");
            String contactId = (String) map.get("sender_user_id");
            String user_message_id = (String) map.get("msg_id");
            String cacel_burn_time = (String) map.get("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME");
            int click_status = (Integer) map.get("click_status");
            String content_type = (String) map.get("content_type");
            String url = (String) map.get("url");
            boolean isMessage_md5_id = true;
            // Both views carry the same record, with the GIF path as content and the voice path as
            // save path. Taps on the play icon go to the shared click listener; long presses on
            // the GIF go to this adapter.
            holder.playIcon.setTag(
                    new BaseConversationAdapter.MessageRecord(msg_type,
                            rich_message_type, send_flag, gifPath, formatted_content,
                            content, msg_id, amrPath, click_status,
                            content_type, url, isMessage_md5_id, messageMd5Id,
                            "" + msg_id, formatted_content, sendStatus,
                            contactId, user_message_id, cacel_burn_time));
            holder.gifImage.setTag(
                    new BaseConversationAdapter.MessageRecord(msg_type,
                            rich_message_type, send_flag, gifPath, formatted_content,
                            content, msg_id, amrPath, click_status, content_type,
                            url, isMessage_md5_id, messageMd5Id,
                            "" + msg_id, formatted_content, sendStatus,
                            contactId, user_message_id, cacel_burn_time));
            holder.playIcon.setOnClickListener(mOnMessageBodyClickListener);
            holder.gifImage.setOnTouchListener(this);
            holder.gifImage.setOnLongClickListener(this);

            long playingId = getMessae_ID_playing();

            // Only the playing message animates, and not while it is still sending (status 2).
            // Other rows show the static image.
            if ((Long) map.get("_id") == playingId && sendStatus != 2) {
                GifDrawable gifDrawable = getGifDrawable(gifPath);
                if (gifDrawable != null) {
                    holder.gifImage.setGifImageDrawable(gifDrawable);
                }
                holder.gifImage.start();
            } else {
                loadImageMsg(holder.gifImage, gifPath);
            }
        }
    }


    // Runs the playing animation: the first image slides in from minus its own width, and the
    // second slides right by its width. Both are linear, last 3 s and repeat forever. Widths are
    // read now, so an unmeasured view (width 0) does not move.
    private void startAnimation(ImageView left_image, ImageView right_image) {
        int left_image_width = left_image.getWidth();
        int right_image_width = right_image.getWidth();

        final TranslateAnimation leftTranslateAnimation = new TranslateAnimation(-left_image_width, 0, 0, 0);
        leftTranslateAnimation.setInterpolator(new LinearInterpolator());
        leftTranslateAnimation.setRepeatCount(Animation.INFINITE);
        leftTranslateAnimation.setDuration(3000);


        left_image.startAnimation(leftTranslateAnimation);

        final TranslateAnimation translateAnimation = new TranslateAnimation(0, right_image_width, 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(3000);

        right_image.startAnimation(translateAnimation);
    }

    // These three overrides give the base class the table, columns and filter for contact lookups:
    // the contact URI, the uri and portrait_crc columns, and a match on user_id.
    @Override
    protected Uri getSelectTable() {
        return ProviderUris.contactUri;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                "uri",
                "portrait_crc"
        };
    }

    @Override
    protected String getSelection() {
        return "user_id=?";
    }

    public void showPercent(long messageId, long temp, long amount) {
        // Updates an upload percent; only ids that bindView registered are handled. The percent
        // uses integer math: 45 of 200 gives 4500 / 200, which is "22%". amount must be non-zero.
        if (!sendPercentList.containsKey(messageId)) {
            return;
        }
        TextView percentText = (TextView) sendPercentList.get(messageId).get();
        if (percentText != null) {
            final Object tag = percentText.getTag(R.id.upload_progress_conversation_displaying_id);
            String percent = (100 * temp / amount) + "%";
            // The text is written only if the view still shows this id, since a recycled view may
            // be tagged with another row. The percent is stored in the view's ids map either way,
            // so a later bind can copy it.
            if (tag != null && ((Long) tag).longValue() == messageId) {
                percentText.setText(percent);
            }
            Object weakHashMap = percentText.getTag(R.id.upload_progress_conversation_ids_map);
            HashMap<Long, String> progresss;
            if (weakHashMap != null) {
                if ((weakHashMap instanceof HashMap<?, ?>)) {
                    progresss = (HashMap<Long, String>) weakHashMap;
                } else {
                    progresss = new HashMap<Long, String>();
                }
            } else {
                progresss = new HashMap<Long, String>();

            }
            progresss.put(messageId, percent);
            percentText.setTag(R.id.upload_progress_conversation_ids_map, progresss);
        } else {
            PrinofenLog.debug("ConversationAdapter", "update percent textview is null");

        }
    }

    public void showFilePercent(long messageId, long progress, long max) {
        // Updates the bar found by its "displaying_id" tag if it is on screen, and always stores
        // the progress so setProgressBar can restore it on the next bind. Both values are cast to
        // int.
        ProgressBar sendProgress = (ProgressBar) refreshListview.findViewWithTag("displaying_id" + messageId);
        if (sendProgress != null) {
            sendProgress.setMax((int) max);
            sendProgress.setProgress((int) progress);
            PrinofenLog.debug("file_trsf", "广播更新进度条：" + messageId);
        }
        filePercentList.put(messageId, (int) progress);
        PrinofenLog.debug("file_trsf", "广播存储进度：" + messageId + ":" + progress);
    }


    @Override
    public void closeCursor() {
        // The observer owns the cursor; the base class received null from the constructor.
        conversationObserver.close();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        conversationObserver.setCursor(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    public void setDataList(ArrayList<HashMap<String, Object>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the message id, so ids shift when rows are inserted above.
        return position;
    }


    // Returns whether the id was already registered, and registers it if not. The first call for
    // "12" returns false; the second returns true.
    public boolean isStartBurn(String messageId) {
        boolean isStart = false;
        if (burnReads.contains(messageId)) {
            isStart = true;
        } else {
            burnReads.add(messageId);
        }
        return isStart;
    }

    public boolean isContains(String messageId) {
        return burnReads.contains(messageId);
    }

    public int getBurnReadSize(String messageId) {
        // Returns the id's index in burnReads, or -1 when absent.
        return burnReads.indexOf(messageId);
    }

    public void removeBurn(String messageId) {
        if (burnReads.contains(messageId)) {
            burnReads.remove(messageId);
        }
    }

    public int getBurnSize() {
        return burnReads.size();
    }

    public int getPositionById(long messageId) {
        // Searches from the newest end and returns -1 when no row matches. The stored _id values
        // are Longs, so equals matches the boxed messageId only when the values are equal.
        int position = -1;
        for (int i = dataList.size() - 1; i >= 0; i--) {
            if (dataList.get(i).get("_id").equals(messageId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    // Replaces the rows in place, refreshes the list, then restores the reading position after a
    // page load. The old count is kept for the cloud history screen (activity type 5), which
    // selects the first row past it.
    public void updateUi(ArrayList<HashMap<String, Object>> arrayList) {
        int count = getCount();
        dataList.clear();
        dataList.addAll(arrayList);
        onContentChanged();
        notifyDataSetChanged();
        final BaseConversationUiActivity activity = (BaseConversationUiActivity) mContext;
        if (isCloudRecord) {
            if (activity.mTypeOfActivity == 5) {
                refreshListview.setSelection(count);
                notifyDataSetChanged();
            } else {
                // Cloud records with a pull refresh and more than 10 rows scroll back to the first
                // row of the old page. For example, 40 rows now and 20 before gives row 20, passed
                // as 21, with offsetY only when that row has no time header.
                if (activity.isPullRefresh && dataList.size() > 10) {
                    PrinofenLog.debug("tiao", getCount() + " " + getPreviousDataCount());
                    String key = (String) dataList.get(getCount()
                            - getPreviousDataCount()).get("displayTime");
                    refreshListview.restoreScroll(getCount() - getPreviousDataCount() + 1,
                            TextUtils.isEmpty(key) ? offsetY : 0);
                    activity.isPullRefresh = false;
                }
            }
        } else {
            // Normal conversations do the same only when isNextPage is set, the row lies inside
            // the list and position + 1 is below the ListView's count. isPullRefresh is cleared
            // whenever this branch runs.
            if (activity.isPullRefresh && isNextPage()) {
                final int position = getCount()
                        - getPreviousDataCount();
                if (position < dataList.size() && position > 0) {
                    String key = (String) dataList.get(position)
                            .get("displayTime");
                    if (position + 1 < refreshListview.getCount()) {
                        refreshListview.restoreScroll(position + 1, TextUtils.isEmpty(key) ? offsetY : 0);
                    }
                }
                activity.isPullRefresh = false;
            }
        }
    }

    public void setIsNextPage(boolean page) {
        isNextPage = page;
    }

    public boolean isNextPage() {
        return isNextPage;
    }

    // Looks for EmShop_<md5>.fae, then .fse, in the emotion directory. If neither exists, it
    // starts a download from the configured rich-brow-address and returns null, so each bind of a
    // missing emoticon starts a new request.
    private String getGifPath(String md5Id) {
        File localGif = new File(
                PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir),
                "EmShop_" + md5Id + ".fae");
        if (!localGif.exists()) {
            localGif = new File(
                    PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir),
                    "EmShop_" + md5Id + ".fse");
        }
        String gifAddress = null;
        if (!localGif.exists()) {
            String baseAddress = ConfigReader.readConfig(mContext, Account2.getLoginName(), "rich-brow-address", null);
            String url = baseAddress + "GetEmotionPic.aspx";
            gifAddress = null;
            loadExpression(url, md5Id, this);
        } else {
            String absolutePath = localGif.getAbsolutePath();
            if (!TextUtils.isEmpty(absolutePath)) {
                gifAddress = localGif.getAbsolutePath();
            } else {
                gifAddress = null;
            }
        }
        return gifAddress;
    }

    private void loadExpression(String url, String gifPath,
                                final BaseConversationAdapter adapter) {
        try {
            // The Host header comes from the URL. With no configured address the URL starts with
            // "null" and has no protocol, and the resulting MalformedURLException is only printed.
            String hostStr = new URL(url).getHost();

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", "ssic=" + PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", ""));
            headers.put("Accept", "*/*");
            headers.put("Host", hostStr);
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            ListenerHolder holder = new ListenerHolder();
            holder.setLoadListener(new LoadCompleteListener() {
                @Override
                public void loadComplete(String url, String drawable) {
                    PrinofenLog.debug("AsyncImageLoader", "loadComplete ===>>>>drawable ===  " + drawable);

                    // A result ending in ".aem" is deleted. Any non-empty result refreshes the
                    // adapter, so rows call getGifPath again.
                    if (adapter != null && !TextUtils.isEmpty(drawable)) {
                        if (drawable.endsWith(".aem")) {
                            cn.com.prinofen.text.FileUtils2.deleteFile(new File(drawable));
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // The md5 id is sent as the id query parameter and is also the loader's key.
            url = url + "?" + "id" + "=" + gifPath;
            mAsyncImageLoader.loadImage(gifPath, url, mContext, holder, headers, false);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // Empty ids and ids starting with "_" return null: "ab12" gives "ab12", "_ab12" gives null.
    public String getDynamicMessageMd5Id(String message_md5_Id) {
        String md5Id = null;
        if (!TextUtils.isEmpty(message_md5_Id) && !message_md5_Id.startsWith("_")) {
            md5Id = message_md5_Id;
        }
        return md5Id;
    }

    private void showSwitchDialog(int type, final String userId, final String nickName, final String mobile, final String uri) {
        // A one-element array, so the inner dialog listener can assign the intent.
        final Intent[] intent = new Intent[1];
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // With no mobile and a uri longer than 2 characters, the user info page opens at once.
        // Otherwise a three-item list offers connecting by phone (with a toast if that fails),
        // opening the contact, or closing.
        if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(uri) && uri.length() > 2) {
            intent[0] = goToUserInfo(userId, uri, nickName, true, null);
            ((Activity) mContext).startActivity(intent[0]);
        } else {
            String[] items = mContext.getResources().getStringArray(R.array.name_card_advance);
            dialog = new AlertDialogF.AlertDialogBuilder(mContext)
                    .setTitle(R.string.public_dialog_title)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                if (!NetworkUtil.canConnect(mContext, mobile)) {
                                    DialogToasts.makeToastFromResource(mContext, R.string.cannot_connect, Toast.LENGTH_LONG).show();
                                }
                            } else if (which == 1) {
                                BehaviorTally.recordTrace(160030105);
                                if (!TextUtils.isEmpty(uri) && uri.length() > 2) {
                                    intent[0] = goToUserInfo(userId, uri, nickName, false, mobile);
                                    mContext.startActivity(intent[0]);
                                } else {
                                    intent[0] = new Intent();
                                    intent[0].putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
                                    intent[0].putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mobile);
                                    // For a phone number, a local contact opens with its contact
                                    // URI; otherwise the contact page opens with the name and
                                    // mobile.
                                    if (NetworkUtil.isContact(mContext, mobile)) {
                                        intent[0].putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", NetworkUtil.getContactUri(mobile));
                                        intent[0].setClass(mContext, ContactNewInfoActivity.class);
                                    } else {
                                        // The sub_prinofen extra is added only when the current
                                        // user's system contact setting is "1".
                                        if ("1".equals(PrinofenConfig.UserShareStore.getString("IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(), "0"))) {
                                            intent[0].putExtra("sub_prinofen", NetworkUtil.getSubPrinofen(mContext, mobile));
                                        }
                                        intent[0].setClass(mContext, ContactNewInfoActivity.class);
                                    }
                                    mContext.startActivity(intent[0]);
                                }
                            } else if (which == 2) {
                                dialog.dismiss();
                            }
                        }
                    }).create();
            dialog.show();
        }
    }

	private Intent goToUserInfo(String msgSendUserId, String uri, String senderName,
			boolean isPrinofenNum, String senderPhoneNumber) {
		// Chooses the profile page for a sid. The own sid opens UserInfoActivity. A sid that maps
		// to a local user id opens UserInfoActivity when the message sender is the current user,
		// otherwise ContactNewInfoActivity with that id. An unknown sid opens
		// ContactNewInfoActivity with the sid, its derived URI and the name.
		Intent intent = new Intent();
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", senderPhoneNumber);
		int mySelfSid = -1;
		// Without a positive own sid, mySelfSid stays -1 and the own-sid test cannot match.
		if (Account2.getSid() > 0) {
			mySelfSid = Account2.getSid();
		}
		if (!TextUtils.isEmpty(uri) && mySelfSid > 0 && uri.equals(String.valueOf(mySelfSid))) {
			// 本机用户
			intent.setClass(mContext, UserInfoActivity.class);
		} else {
			int user_id = NetworkUtil.getUserIdBySid(mContext, uri);
			if (user_id != -1) {
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
						String.valueOf(user_id));
				if (String.valueOf(Account2.getUserId()).equals(String.valueOf(msgSendUserId))) {
					// 本机用户
					intent.setClass(mContext, UserInfoActivity.class);
				} else {
					// 已存在用户
					intent.setClass(mContext, ContactNewInfoActivity.class);
				}
			} else {
				// 未存在用户
				intent.setClass(mContext, ContactNewInfoActivity.class);
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", uri);
				intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI",
						NetworkUtil.getUriBySid(uri));
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
						senderName);
				if (isPrinofenNum) {
					// 飞信号
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
							senderPhoneNumber);
				}
			}
		}
		return intent;
	}

	// Replaces each <a ...>title</a> with its title and records the title's start (type), end
	// (status) and href (text) in urls; getTextMsgSpan turns these into MyURLSpans. Tags are found
	// in a lower-case copy, but text is copied from the original. Input lacking either "<a" or
	// "</a>" comes back unchanged.
	public String parseLinkA(String originStr, ArrayList<ItemInfo> urls) {
		int begin = 0;
		int end = 0;
		int aBegin = 0;
		String olStr = originStr.toLowerCase();
		StringBuffer sb = new StringBuffer();
		do {
			aBegin = olStr.indexOf("<a", begin);
			end = olStr.indexOf("</a>", begin);
			// If a "</a>" comes before the next "<a", the close tag after that "<a" is used
			// instead.
			if (aBegin != -1 && end < aBegin) {
				end = olStr.indexOf("</a>", aBegin);
			}
			if ((aBegin == -1 || end == -1) && begin == 0) {
				return originStr;
			}
			String itemStr;
			if ((aBegin != -1) && (end != -1)) {
				if (begin < aBegin) {
					itemStr = originStr.substring(begin, aBegin);
					sb.append(itemStr);
				}
				// Trace: "see <a href='u'>T</a> ok" first copies "see ". It then takes the anchor
				// from 4 to 21 and appends "T", recording type 4 and status 5. The next round
				// finds no anchor and appends " ok", giving "see T ok".
				if (aBegin < end) {
					itemStr = originStr.substring(aBegin, end + "</a>".length());
					try {
						String url;
						if (itemStr.contains("href")) {
							url = MessageObjectUtil.getAttribute(itemStr, "href");
							String title = itemStr.substring(itemStr.indexOf(">") + 1,
									itemStr.toLowerCase().indexOf("</a>"));
							// An anchor without href, with an empty title, or that fails to parse
							// is kept as raw markup.
							if (url != null && !StringUtils2.isEmpty(title)) {
								ItemInfo itemInfo = new ItemInfo();
								itemInfo.setType(sb.length());
								sb.append(title);
								itemInfo.setStatus(sb.length());
								itemInfo.setText(url);
								urls.add(itemInfo);
							} else {
								sb.append(itemStr);
							}
						} else {
							sb.append(itemStr);
						}
					} catch (Exception e) {
						sb.append(itemStr);
					}
				}
				// begin moves past the "</a>", so the next round searches after this anchor.
				begin = end + "</a>".length();
			} else {
				// 剩余部分不含链接，原样追加
				itemStr = originStr.substring(begin, originStr.length());
				sb.append(itemStr);
				begin = originStr.length();
			}
		} while (begin < originStr.length());
		return sb.toString();
	}

	/**
	 * 解析h5气泡，并启动请求
	 * 
	 * @param bubbleId
	 */
	public void initBubble(final String bubbleId) {
		// 缓存中不存在气泡或内容无效时，请求气泡
		if (!"".equals(bubbleId) && !"0".equals(bubbleId) && (TextUtils.isEmpty(mApp.keyValueCache.get(bubbleId))
				|| mApp.keyValueCache.get(bubbleId).length() <= 10)) {
			// Bubble ids "" and "0" never trigger a request. A cached value of 10 characters or
			// fewer counts as unusable, so another request is made.
			BubbleDownloader.getInstance().requestBubble(bubbleId,
					new BubbleDownloader.DownloadCallback() {

						@Override
						public void onSuccess(String result) {
							if (!StringUtils2.isEmpty(result)) {
								// On success the result is cached and the list refreshes 5 ms
								// later on the main thread. Failures are ignored, so a later bind
								// asks again.
								mApp.keyValueCache.put(bubbleId, result);
								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										notifyDataSetChanged();
									}
								}, 5);
							}
						}

						@Override
						public void onFailure() {

						}
					});
		}
	}

	// Builds the CMC URL for url; URLs that contain "CMC" also get "&thumb=thumb-strong" appended.
	public String getThumbUrl(String url) {
		String strThumSt = ConfigReader.buildUrl("CMC", url);
		String strThumStnew = "";
		// 针对CMC获取图片使用strong小图
		if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
			strThumStnew = strThumSt + "&thumb=thumb-strong";
		} else {
			strThumStnew = strThumSt;
		}
		return strThumStnew;
	}

	public HashMap<String, String> getHeader(String url) {
		// Returns request headers for URLs containing "CMC" and null for others. The map is one
		// shared field, created once with the agent version. Each call refreshes its Cookie with
		// the current credential, so every returned reference sees the latest value.
		HashMap<String, String> header_ = null;
		// 针对CMC获取图片添加cookie
		if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
			if (this.header == null) {
				this.header = new HashMap<>();
				this.header.put("x-obvalin-agent", version);
			}
			this.header.put("Cookie", "ssic=" + Account2.getCredential());
			header_ = this.header;
		}
		return header_;
	}

	/**
	 * 混合排列显示表情 动画GIF 图片
	 * 
	 * @param map
	 * @param fullMsgTag
	 * @param mixRelicon
	 * @param textView
	 */
	private void showMixpictextView(HashMap<String, Object> map, String fullMsgTag,
			MixpictextViewRelativeLayout mixRelicon, Object textView, ViewHolder holder, int position) {
		// Fills a mixed picture-text row. The message parts consume the parsed cards in order: a
		// picture takes the next card, and an emoticon part takes the card at cardIndex. Plain
		// text advances cardIndex by one, or by the number of default expressions it holds when it
		// is wrapped in a font tag.
		long msg_Id = (Long) map.get("_id");
		if (!TextUtils.isEmpty(fullMsgTag)) {
			PrinofenLog.logDetail("NCG<mixpictext>---<>>ConversationAdapter--->",
					fullMsgTag);
		}
		if (!TextUtils.isEmpty(fullMsgTag)) {
			new SpannableStringBuilder();
			List<CardMessage> CardMessageArray = MessageObjectUtil
					.parseCardMessages(fullMsgTag);
			for (int i = 0; i < CardMessageArray.size(); i++) {

				CardMessage cardmessage = CardMessageArray.get(i);
				String cardType = cardmessage.getCardType();
				// 图片、语音下载请求头
				if ("IMG".equalsIgnoreCase(cardType) || "audio".equalsIgnoreCase(cardType)) {
					HashMap<String, String> header_ = getHeader(cardmessage.getCardUrl());
					cardmessage.setExtras(header_);
				}
			}
			ArrayList<MsgSpliter.SpliteMsg> msgs = MsgSpliter.spliteMessage(fullMsgTag, mContext);
			// The container is cleared and set up again on every bind, before the empty-parts
			// check, so a row that parses to no parts shows nothing.
			mixRelicon.removeAllViews();
			mixRelicon.setAdapter(this);
			mixRelicon.setContext(mContext);
			mixRelicon.setTargetData(mBaseActivity.getTarget(), msg_Id, isCloudRecord, textView);
			mixRelicon.setOnLongClick(this);
			if (msgs == null || msgs.size() <= 0) {
				return;
			}
			PrinofenLog.log("ConversationAdapter", "msgs.size--->" + msgs.size());
			int cardIndex = 0;
			for (int j = 0; j < msgs.size(); j++) {
				final MsgSpliter.SpliteMsg msg = msgs.get(j);

				if (msg.isPicture) {// 图片
					// 按消息顺序向图片容器中添加数据
					if (CardMessageArray == null) {
						return;
					}
					CardMessage cardMessage = CardMessageArray.get(cardIndex++);
					if (cardMessage != null) {
						mixRelicon.addImageViewData(cardMessage);
					}
				} else {// 文本
					if (!TextUtils.isEmpty(msg.MD5id)) {
						// 表情占位符，CE_AUDIO 类型走语音gif处理流程
						CardMessage cardMessage = CardMessageArray.get(cardIndex);
						if (cardMessage != null) {
							// 解析Cardmessage
							if (cardMessage.getCardType().equalsIgnoreCase("CE_AUDIO")) {
								try {
									int status = (Integer) map.get("send_status");
									final String string = getGifPath(msg.MD5id);
									// CE_AUDIO parts get a derived id, row id × 1000 + card index:
									// row 42 at index 3 gives 42003. It serves as both the
									// record's id and its local name.
									long _id = msg_Id * 1000 + cardIndex;
									MessageRecord messageItem = null;
									if (!TextUtils.isEmpty(string)) {
										int slashIndex = string.lastIndexOf("/");
										String folder = string.substring(0,
												slashIndex);
										// The voice file is EmShop_<md5>.amr in the GIF's folder.
										// Without a GIF path the record stays null.
										String fullName = folder
												+ "/EmShop_"
												+ msg.MD5id
												+ ".amr";
										int messagetype = (Integer) map.get("message_type");
										int rich_message_type = (Integer) map.get("rich_message_type");
										String send_flag = (String) map.get("send_flag");
										String sender_user_id = (String) map.get("sender_user_id");
										String msg_id = (String) map.get("msg_id");
										String original_time = (String) map.get("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME");
										String cardtype = cardMessage.getCardType();
										String gifPath = string;
										String originalMessage = cardMessage.toString();
										String duration = "";
										long sendTime = _id;
										String filepath = fullName;
										int isSpeechToText = 0;
										String fileType = cardtype;
										String url = cardMessage.getCardUrl();
										boolean isGif = true;
										String fileId = msg.MD5id;
										String localName = "" + sendTime;
										String description = originalMessage;
										messageItem = new MessageRecord(
												messagetype,
												rich_message_type,
												send_flag,
												gifPath,
												originalMessage,
												duration,
												sendTime,
												filepath,
												isSpeechToText,
												fileType,
												url,
												isGif, fileId, localName, description, status,sender_user_id, msg_id,original_time);
									}
									mixRelicon.addAudioGifImageViewData(msg, cardMessage, messageItem, getMessae_ID_playing(), status);

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Native表情显示，动画
								mixRelicon.addNativeGifImageViewData(msg, cardMessage);
							}
						}
						cardIndex++;
					} else {
						// For font-wrapped text, only the part between the first ">" and "</font>"
						// is counted.
						if (msg.content.contains(">")
								&& msg.content.contains("</font>")) {

							String s = msg.content.substring(msg.content.indexOf(">") + 1, msg.content.indexOf("</font>"));
							cardIndex = mixRelicon.defaltExpressonCount(s) + cardIndex;

						} else {

							String s = msg.content;
							cardIndex++;
						}
						mixRelicon.addAnimationTextViewData(msg, isCloudRecord);
					}
				}
				// Each part goes to showKeyWord with the view type; for type 53, showKeyWord
				// returns at once.
				showKeyWord(msg.content, holder.extraText, position);
			}
		}
	}

	/**
	 * 关键字处理
	 * 
	 * @param fullMsgTag
	 * @param textView
	 * @param viewtype
	 */
	private void showKeyWord(String fullMsgTag, final TextView textView, int viewtype) {

		// Renders a message's keyword block into textView. isIncludeKeyword is reset first and set
		// again only for a block with <content> and <operation> parts; the text case then uses it
		// to cut the message.
		if (isIncludeKeyword) {
			isIncludeKeyword = false;
		}
		String keyword = fullMsgTag;
		// Sent mixed picture-text rows (53) have no keyword view, so this returns before textView
		// is used.
		if (viewtype == 53) {
			return;
		} else {
			// 关键字显示处理
			if (keyword.toLowerCase().contains("<keyword")
					&& keyword.toLowerCase().contains("</keyword>")) {
				// The tags are matched in lower case; the parsed values, link included, keep
				// their case.
				keyword = keyword.substring(
						keyword.toLowerCase().indexOf("<keyword"));
				String lowerKeyword = keyword.toLowerCase();
				// 判断关键字解析是否成功
				if (!TextUtils.isEmpty(keyword)
						&& lowerKeyword.contains("<content")
						&& lowerKeyword.contains("</content>")
						&& lowerKeyword.contains("<operation")
						&& lowerKeyword.contains("</operation>")) {
					isIncludeKeyword = true;
					textView.setVisibility(View.VISIBLE);
					HashMap<String, String> map = FontManager.parseKeywords(keyword);
					String id = map.get("id");
					String word = map.get("word");
					String displaytype = map.get("displaytype");
					String tips = map.get("tips");
					String text = map.get("text");
					String actiontype = map.get("actiontype");
					String functionid = map.get("functionid");
					String herf = map.get("herf");
					final String herf_size = map.get("herf_size");
					final String herf_title = map.get("herf_title");
					final String operation_text = map.get("operation_text");
					PrinofenLog.log("MsgReceiverLogic", "KeyWordInfo : "
							+ id + "," + word + ","
							+ displaytype + ","
							+ tips + "," + text + ","
							+ actiontype + ","
							+ functionid + "," + herf
							+ "," + herf_size + ","
							+ herf_title + ","
							+ operation_text);
					// 文本内容显示处理
					if ("0".equals(displaytype)) {
						// displaytype "0": shows the trimmed text with 28 px side and 7 px top and
						// bottom margins, or hides the view when there is no text.
						if (!TextUtils.isEmpty(text)) {
							textView.setText(new SpannableString(text.trim()));
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							params.setMargins(28, 7, 28, 7);
							textView.setLayoutParams(params);
						} else {
							textView.setVisibility(View.GONE);
						}

					} else if ("1".equals(displaytype)) {
						// displaytype "1": the last occurrence of operation_text in tips is
						// colored, underlined and clickable. For example, tips "Tap here now" with
						// operation_text "here" gives a span from 4 to 8. A tap opens herf in the
						// in-app browser when the network is up, otherwise it shows a network
						// hint.
						if (!TextUtils.isEmpty(tips)
								&& !TextUtils.isEmpty(operation_text)) {
							final String link = herf;
							final String v = operation_text;
							int startIndex = tips.lastIndexOf(v);
							int endIndex = tips.lastIndexOf(v) + v.length();
							SpannableString spanstring = new SpannableString(tips.trim());
							if (startIndex != -1 && endIndex != -1) {
								spanstring.setSpan(new ForegroundColorSpan(
										mContext.getResources().getColor(R.color.conversation_list_more_font)), startIndex,
										endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanstring.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanstring.setSpan(new Clickable(
										new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (!NetworkUtil.isNetworkAvailable(mContext)) {

													DialogToasts.makeToastFromResource(
															mContext,
															R.string.hint_network_disconnected_setting,
															Toast.LENGTH_LONG).show();
												} else {
													Intent in_msg_ams = new Intent(mContext, AmsBrowserActivity.class);
													in_msg_ams.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", link);
													in_msg_ams.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", herf_title);
													in_msg_ams.putExtra("action_forward_flag", false);
													in_msg_ams.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", true);
													in_msg_ams.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME", link);
													mContext.startActivity(in_msg_ams);
												}
											}
										}), startIndex, endIndex,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							}

							textView.setText(spanstring);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							params.setMargins(28, 7, 28, 7);
							textView.setLayoutParams(params);

							// The ClickableSpan receives taps only through LinkMovementMethod.
							textView.setMovementMethod(LinkMovementMethod.getInstance());
						} else {
							textView.setVisibility(View.GONE);
						}
					}

				} else {
					textView.setVisibility(View.GONE);
				}
			} else {
				textView.setVisibility(View.GONE);
			}
		}

	}

	// ClickableSpan that forwards its click to a plain OnClickListener, so showKeyWord can supply
	// the action as an anonymous listener.
	class Clickable extends ClickableSpan implements View.OnClickListener {

		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			this.mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

}
