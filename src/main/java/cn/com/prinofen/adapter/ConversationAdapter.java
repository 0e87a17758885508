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

@SuppressWarnings({
		"deprecation", "unchecked", "null"
})
public class ConversationAdapter extends BaseConversationAdapter{

	private Dialog dialog;

	private LayoutInflater mInflater;

	private ArrayList<HashMap<String, Object>> dataList;
	/**
	 * 专属背景的工具类
	 */
	private BubbleDrawables mBubblesSettingUtil;

	private final PullDownRefreshListView refreshListview;
	protected boolean usedByOne2One = false;
	
    /** 上一页的数据条数 */
    private int previousDataCount;
    
    // A Vector, so single add and remove calls are synchronized.
    private final Vector<String> burnReads = new Vector<String>();

    private final App mApp;
    
    int msgCategory;
    /** 是否是我的手机的会话界面 */
    private boolean isMyDeviceConversation = false;
    private boolean isNextPage = false;
    private boolean isIncludeKeyword = false;
    private String credential = null;
    // Message code sent to mHandler when the open-mobile tip should be shown.
    public final static int SEND_SHOW_OPEN_MOBILE_TIP = 5555;
    
    protected Context mContext;
    	
    private Handler mHandler;
    private final ConversationCursorObserver conversationObserver;
    
    private int offsetY;

    // These flags reuse the values "1" and "0", so a value alone does not tell which flag it
    // belongs to.
    public final static String KEYWORD_HERF = "1";
    public final static String KEYWORD_OPEN_UI = "0";
    public final static String KEYWORD_OPEN_WAP = "1";
    public final static String KEYWORD_PROMPT = "0";
    public final static int MSGCATEGORYPGROUPFILE = 3;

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
    // No type uses 39, but that slot is still counted in VIEW_TYPE_COUNT.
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

    // Message codes; their values overlap with other codes in this class, such as message_type 3
    // and MSGCATEGORYPGROUPFILE.
    public final static int DELETE_RIGHT_BURN_RAED = 1;
    public final static int DELETE_LEFT_BURN_RAED = 2;
    public final static int CHANGE_IMAGE_BACKGROUND = 3;
    /** 文件发送进度 */
    public static Map<Long,SoftReference<View>> sendPercentList = new HashMap<Long, SoftReference<View>>();
    // Keyed the same way as sendPercentList. Static, so both maps are shared by every adapter
    // instance.
    public static Map<Long,Integer> filePercentList = new HashMap<Long, Integer>();

    public ConversationAdapter(Context context, Cursor cur, PullDownRefreshListView lv, View.OnClickListener listener, boolean usedByOne2One, boolean isMyDeviceConversation){
        // The base adapter gets a null cursor. Cursor handling belongs to conversationObserver
        // instead.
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
        // Must be assigned before the observer is built, because the observer takes the version.
        version = NetworkUtil.getVersion(mContext);
        conversationObserver = new ConversationCursorObserver(this, version);
        conversationObserver.setCursor(cur);
        PrinofenLog.log("startspeed", "ConversationAdapter.onCreate2--->" + System.currentTimeMillis());
        // Converts 34dp to pixels, rounding to nearest. At density 1.5, 34 × 1.5 = 51.0, plus 0.5,
        // truncates to 51. At density 1.33, 45.22 + 0.5 truncates to 45.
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
        this.previousDataCount = previousDataCount;
    }
    
    
     /**
     * 初始化dataList
     *
     */
    public void initDataList(Cursor cursor, Handler handler) {
         // Binds the cursor, builds the rows, and posts them to the handler with what = 8. Any
         // exception is printed and swallowed, so the handler then receives nothing.
         try{
             conversationObserver.bindCursor(cursor);
             ArrayList<HashMap<String,Object>> list = conversationObserver.buildList(cursor);
             Message msg = new Message();
             msg.what=8;
             msg.obj=list;
             // Recorded before posting. It is the baseline that sendShowOpenNumberTip compares
             // list sizes against.
             initMessageCount = list.size();
             handler.sendMessage(msg);
         }catch(Exception e){
        	 e.printStackTrace();
         }
    }
    
    // When the menu exists but is not showing, the reference is kept.
    public void dismissPopupWindow() {
        if (bubbleContextMenu != null && bubbleContextMenu.isShowing()) {
            bubbleContextMenu.dismiss();
            bubbleContextMenu = null;
        }
    }
    
    // Makes the observer reload as if the change came from this adapter.
    public void setChangeSelf() {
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
        HashMap<String, Object> map=getItem(position);
        String send_flag=(String) map.get("send_flag");
        // Unboxing requires every row to carry an Integer message_type. A missing value throws
        // here.
        int message_type=(Integer) map.get("message_type");
        String message_md5_id = (String) map.get("message_md5_id");
        
        // Only the exact string "0" selects the sent (right-side) layouts. A null or any other
        // send_flag is treated as a received message.
        if(!"0".equals(send_flag)){
            switch(message_type){
            case 1:
            case 6:
                // Types 1 and 6 share a layout. They switch to the GIF layout only when
                // getDynamicMessageMd5Id returns non-null for the row's md5 id.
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
            // Type 35 requires MESSAGE_OBJECT_LIST to hold at least one CardMessage with a
            // non-null card type. An empty list throws. The match against "EMAIL" ignores case.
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
        // Any message_type with no case for its direction lands here. Outgoing 27 and 30, incoming
        // 8 and 33, and unknown codes all share the received-location layout.
        return TYPE_MSG_LEFT_LOCAL;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, Object> map = dataList.get(position);
        int itemType=getItemViewType(position);
        int _type=Integer.parseInt(map.get("message_type").toString());
        // A recycled view is replaced when none is given, or when the raw message_type equals 9
        // and isContains does not report the row's _id. Because of short-circuiting, _id is read
        // only in that second case.
        if (convertView == null || (_type == TYPE_MSG_RIGHT_LOCAL&&!isContains(map.get("_id").toString()))) {
			convertView = newView(mContext, map, itemType, parent);
		}
		bindView(convertView, map, itemType, position);
		return convertView;
	}

	private boolean isInitAccountMessagecount = false;
	private boolean isFirstAccount = true;
	private boolean isSendShowOpenHandler = true;
	private Set<String> sendMessage = new HashSet<String>();
	private Set<String> receiveMessage = new HashSet<String>();
	private int oldSendCount;
	private int newSendCount;
	private int oldReceiveCount;
    private int newReceiveCount;
	private int initMessageCount;
	
	// Posts SEND_SHOW_OPEN_MOBILE_TIP at most once per adapter. Counting is by distinct msg_id, so
	// a row seen on several calls counts once. Rows whose sender nickname is "system" are never
	// counted.
	private void sendShowOpenNumberTip(int position,ArrayList<HashMap<String, Object>> data){
		HashMap<String, Object> currentdataNewest = data.get(position);
		String msgId = String.valueOf(currentdataNewest.get("msg_id"));
		String nickName = String.valueOf(currentdataNewest.get("sender_nick_name"));
		if(isSendShowOpenHandler){
			// On the first call after a non-empty initial load, the whole list seeds the sent and
			// received sets. Later calls add only the row at position.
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
			// Rows are counted only while the list is longer than the size recorded by
			// initDataList, that is, once new messages have arrived.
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
			// Needs at least 5 distinct sent and 3 distinct received messages. For example, 5 sent
			// plus 2 received does not trigger.
			if(newSendCount >= 5 && newReceiveCount>=3){
				if(mHandler != null){
					Message landLord = new Message();
					landLord.what = SEND_SHOW_OPEN_MOBILE_TIP;
					mHandler.sendMessage(landLord);
					// The flag is cleared only after the message goes out. With no handler set,
					// the check runs again on every later call.
					isSendShowOpenHandler = false;
				}
			}
		}
	}
	
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
    
	/**
	 * 初始化 接受消息的界面信息
	 */
	private void initLeftView(View mContentView, ViewHolder holder) {
		holder.voiceUnreadDot = mContentView
				.findViewById(R.id.framelayout_receive_user_photo);
		holder.leftAvatar = (CircularImage) mContentView
				.findViewById(R.id.imageview_receive_user_photo);
		holder.fileCardPanel = mContentView
				.findViewById(R.id.view_receive_layer);
		holder.vipBadge = (ImageView) mContentView
				.findViewById(R.id.iv_conversation_verify);
		// In the my-device conversation the received avatar panel gets no click or long-click
		// handling.
		if (!isMyDeviceConversation) {
			holder.fileCardPanel.setOnClickListener(this);
			
			// Cloud records skip the long-press that adds a member name.
			if (!isCloudRecord) {
				// 长按头像把该成员的名字加入消息
				holder.fileCardPanel
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// Long press acts only when the hosting activity's mTypeOfActivity
								// is 3 or 4. The panel must carry both the conversation_image_tag
								// and tag_pg_nickname tags, or toString throws.
								if (((BaseConversationUiActivity) mContext).mTypeOfActivity == 3
										|| ((BaseConversationUiActivity) mContext).mTypeOfActivity == 4) {
									String userId = v
											.getTag(R.id.conversation_image_tag)
											.toString();
									String localName = v
											.getTag(R.id.tag_pg_nickname)
											.toString();

									// A non-numeric user id throws NumberFormatException. Ids of 0
									// or below add nothing.
									if (!TextUtils.isEmpty(userId)
											&& Integer.parseInt(userId) > 0
											&& !TextUtils.isEmpty(localName)) {
										GroupMember groupMember = new GroupMember(
												userId, localName);
										((BaseConversationUiActivity) mContext)
												.addMemberNameToMsg(groupMember);
									}
								}

								// Always consumes the long press, even when no member name was
								// added.
								return true;
							}
						});
			}
		}
		holder.timeText = (TextView) mContentView
				.findViewById(R.id.textview_conversation_send_time);

		holder.leftContainer = (LinearLayout) mContentView
				.findViewById(R.id.linearlayout_msg_layout);
		holder.fileNameText = (TextView) mContentView
				.findViewById(R.id.textview_msg_sender);
		// The sender name row is hidden in one-to-one chats and shown otherwise.
		if (usedByOne2One) {
			holder.fileNameText.setVisibility(View.GONE);
		} else {
			holder.fileNameText.setVisibility(View.VISIBLE);
		}
		holder.rightContainer = (LinearLayout) mContentView
				.findViewById(R.id.linearlayout_msg_content);
		// Some received layouts lack the content container, so the touch listener is attached only
		// when one is found.
		if (null != holder.rightContainer) {
			holder.rightContainer.setOnTouchListener(this);
		}
	}

	/**
	 * 初始化 发送消息的界面信息
	 */
	private void initRightView(View mContentView, ViewHolder holder) {
		holder.rightAvatar = (ImageView) mContentView
				.findViewById(R.id.imageview_send_user_photo);
		// Every sent layout must include view_send_layer and imageview_msg_send_failed. Both get
		// listeners without a null check.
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

}
