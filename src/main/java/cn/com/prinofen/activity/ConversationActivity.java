/*
 * Runs a one-to-one chat screen on top of BaseConversationUiActivity. It reads the target's
 * contact row (status, carrier, mobile number, last online flag) from content providers into
 * shared fields, and from these picks message mode (1) or SMS mode (2). It turns sends into
 * intents for sendAction, most of them with the ForceOfflineMsg event and files with SendFile.
 * Broadcast receivers and a content observer push changes back in: online status, incoming and
 * sent messages, typing state, AV start requests and contact edits, all applied on the main
 * thread. Timed popups under the title bar dismiss themselves after 5 seconds, and each instance
 * broadcasts its hashCode so that other open chat screens of this class finish.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.EmotionStoreDao;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.VoipCallHelper;
import cn.com.prinofen.util.fetionmessage.MessageIntentBuilder;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import cn.com.prinofen.view.GuidePopupWindow;
import cn.com.prinofen.view.NoviceGuideView;

import com.obvalin.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.AVControlLogic;

/**
 * Fields used here without a declaration, such as mTarget, contactUri, currentMsgMode, isFriend
 * and the input views, are inherited. This class fills them from the database and overrides the
 * base hooks for titles, adapters, sending and mode changes.
 */
public class ConversationActivity extends BaseConversationUiActivity {
    public static final String TAG = "ConversationActivity";
    /**
     * Dialog ids for showDialog. onCreateDialog turns each into a confirmation for starting a
     * video or audio call while not on Wi-Fi.
     */
    private static final int DIALOG_AUDIO_NOT_WIFI = 5;
    private static final int DIALOG_VIDEO_NOT_WIFI = 4;
    /**
     * Boolean extra set on the intents for the video, audio and IMS call screens started from
     * here.
     */
    public static final String COME_FORM_CONVSERSATION = "ComeFormConversation";

    /**
     * Labels from R.array.call_telephone for DIALOG_TEL_LIST. The clicked index is matched against
     * CALL_DIRECT through CALL_EDIT, so the array order must be: direct call, 17951 prefix, 12593
     * prefix, edit.
     */
    private String[] itemNameList = null;
    private static final int DIALOG_TEL_LIST = 9;
    private static final int DIALOG_TEL_EDIT = 10;
    private Dialog voipDialog;
    /**
     * Peer mobile number for IMS calls. checkAndStartVoip fills it from the contact row or from a
     * network reply, then it is handed to VoipCallHelper and startVoip.
     */
    private String voipMobileNum;
    /**
     * Mobile number from the contact row, or from the enterprise contact row when no contact row
     * exists. The call dialogs use it, and so does the carrier check behind the call tip.
     */
    private String mMobileNumber = null;

    /**
     * 联系人状态，1 表示好友
     */
    private int mContactStatus = 3;
    /**
     * Contact cursor kept open for the activity's life so that its content observer keeps firing;
     * onDestroy closes and clears it. A non-null value also stops initTargetContactInfo from
     * querying again on later resumes.
     */
    private Cursor cursorContact = null;

    /**
     * 1 means online in updateUserOnLineView. It starts from the intent extra, is overwritten by
     * last_online_status when a contact row exists, and is set to 1 when the status request
     * answers "400".
     */
    private int targetOnlineStstus = -1;// 联系人上线状态
    private int currentContactState = -1;

    /**
     * Item indexes of the DIALOG_TEL_LIST dialog, in the order of itemNameList.
     */
    private static final int CALL_DIRECT = 0;
    private static final int CALL_WITH_17951 = 1;
    private static final int CALL_WITH_12593 = 2;
    private static final int CALL_EDIT = 3;

    // 加好友popupwindow
    private PopupWindow addFriendPopupwindow;
    private PopupWindow closeServicePopupWindow;
    ImageView prinofenCallIv;
    TextView prinofenCallTv;
    private PopupWindow prinofenCallPopupwindow;
    private Runnable mHideViewAutoSmsSwitchRunable;

    /**
     * Message what that makes mHandler dismiss the add-friend popup. It is sent from the timer
     * thread in dismissAddFriendTimerTask.
     */
    private final int DISSMISS_ADD_FRIEND = 100;
    private NoviceGuideView mNoviceGuideViewMessage;
    private NoviceGuideView mNoviceGuideViewVideo;
    private boolean showGuide = false;
    /**
     * Read from the global store in onCreate, before the adapter is built. Only "1" lets
     * createPoupWindow offer the call tip, and the value is also passed to ConversationAdapter.
     */
    private String prinofenCallConfigValue = "1";

    /**
     * One-shot flag, so the local note written by saveLongClickToSmsMessage is added at most once
     * per activity instance.
     */
    private boolean isShowMessageToSmsNotiNum = false;
    private boolean isShowChangeSmsModeNoti = false;// 本次是否显示过气泡
    private int showChangeSmsModeNotiNum;// 本用户历史一共显示过几次气泡，最多显示3次
    private PopupWindow mShowChangeSmsPopupWindow;

    private ImageView mBtnPrinofenCall;
    private LinearLayout mPrinofenCallLayout;
    private TextView mPrinofenCallTip;
    private IntentFilter mIntentFilter;
    private BroadcastReceiver mReceiver;
    /**
     * Timer of dismissAddFriendTimerTask. Each call replaces it, and its own task cancels and
     * clears it after firing.
     */
    private Timer mTimer;
    private Animation bgAnim;
    private Animation menuAnim;
    private ViewGroup menuView;
    private View popupBackground;
    private PopupWindow popupWindow;
    private PopupWindow pop = null;
    private final TextView poptext = null;
    private boolean isFirstShowAddFriendPop = true;

    /**
     * Message what for swapping a burn-after-reading icon. It shares mHandler with the literal
     * whats 1 and 2 and with DISSMISS_ADD_FRIEND (100), so any new what must avoid 1, 2, 3 and
     * 100.
     */
    public static final int CHANGE_DELETE_TIME = 3;
    /**
     * Created with the activity, so every case runs on the main thread. The adapter receives this
     * handler through setHandler. Whats 1 and 2 expect an Object[] of {view, message id, message
     * type}. deleteBurnReadMessage posts what 3 back here with {ImageView, type}. Every message
     * then also reaches super.handleMessage.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (msg.what) {
                // Picks the icon by burn type, ignoring case. An unknown type leaves the icon
                // unchanged, and a null obj does nothing.
                case CHANGE_DELETE_TIME: {// 根据阅后即焚消息类型更新图标
                    if (msg.obj != null) {
                        Object[] objs = (Object[]) msg.obj;
                        ImageView imageView = (ImageView) objs[0];
                        String burnMsgType = objs[1].toString();
                        if ("TEXT".equalsIgnoreCase(burnMsgType)) {
                            imageView.setImageResource(R.drawable.convetsion_bar_text);
                        } else if ("AUDIO".equalsIgnoreCase(burnMsgType)) {
                            imageView.setImageResource(R.drawable.convetsion_bar_audio);
                        } else if ("IMG".equalsIgnoreCase(burnMsgType)) {
                            imageView.setImageResource(R.drawable.convetsion_bar_img);
                        }

                    }
                }
                    break;
                // Starts deletion with the right-out animation after 1 ms, then closes the
                // adapter's popup. objs[1] goes through Long.parseLong, so a non-numeric id
                // throws, is only logged, and nothing is deleted.
                case 1: {
                    if (msg.obj != null) {
                        try {
                            Object[] objs = (Object[]) msg.obj;
                            View convertView = (View) objs[0];
                            long msgId = Long.parseLong(objs[1].toString());
                            String msgType = objs[2].toString();

                            deleteBurnReadMessage(convertView, msgId, R.anim.delete_burn_read_right_out, msgType, 1);
                            if (adapter != null) {
                                adapter.dismissPopupWindow();
                            }
                        } catch (Exception e) {
                            PrinofenLog.info(TAG, e.getMessage());
                        }
                    }

                }
                    break;
                // Same as case 1, but with the left-out animation, a 10 ms delay and no popup
                // dismissal.
                case 2: {// delete
                    if (msg.obj != null) {
                        try {
                            Object[] objs = (Object[]) msg.obj;
                            View convertView = (View) objs[0];
                            long msgId = Long.parseLong(objs[1].toString());
                            String msgType = objs[2].toString();
                            deleteBurnReadMessage(convertView, msgId, R.anim.delete_burn_read_left_out, msgType, 10);
                        } catch (Exception e) {

                        }
                    }

                }
                    break;
                case DISSMISS_ADD_FRIEND: {
                    if (addFriendPopupwindow != null)
                        addFriendPopupwindow.dismiss();
                }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Set in getConversationAdapter. onResume, the contact observer and the update-UI receiver
     * read adapter.isMoreOption without a null check, so the adapter must exist before any of them
     * run.
     */
    private ConversationAdapter adapter;

    /**
     * viewCall and tvCall are read only in initCallStatus, which does nothing while tvCall is
     * null.
     */
    private View viewCall;

    private TextView tvCall;

    /**
     * After time ms, on mHandler, swaps the row's burn icon (the view tagged "IMAGEVIEW") through
     * a CHANGE_DELETE_TIME message, then deletes the message. A row that is shown slides out with
     * animationId, becomes GONE when the animation ends, and its delete intent carries
     * DELETE_DELAY_TIEM 800. A row that is not shown is hidden at once and deleted with no delay
     * extra. A null view skips both the icon swap and the delete.
     */
    @Override
    public void deleteBurnReadMessage(View convertView, long msgId, int animationId, String msgType, int time) {
        final View view = convertView;
        final long _id = msgId;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (null != view) {
                    ImageView myImageView = (ImageView) view.findViewWithTag("IMAGEVIEW");
                    // The icon change goes through a queued message, so it runs after this
                    // Runnable finishes. When the row is not shown, it therefore lands on a view
                    // that is already GONE.
                    Message msg = new Message();
                    msg.obj = new Object[] {myImageView, msgType};
                    msg.what = CHANGE_DELETE_TIME;
                    mHandler.sendMessage(msg);
                    if (view.isShown()) {
                        PrinofenLog.info("BURN_KEEP_ALIVE", "need move animation delete Message id=" + _id);
                        Animation animation = AnimationUtils.loadAnimation(ConversationActivity.this, animationId);
                        view.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                PrinofenLog.info("BURN_KEEP_ALIVE", "onAnimationEnd() delete Message id=" + _id);
                                view.setVisibility(View.GONE);
                            }
                        });
                        // Delete request for the logic layer, keyed by message id plus this
                        // conversation's target and user id.
                        Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.DELETE_MESSAGE_BY_ID");
                        intent.putExtra("MESSAGE_ID", _id);
                        intent.putExtra("DELETE_DELAY_TIEM", 800);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_USERID", getUserId(-1));
                        sendAction(intent);
                    } else {
                        PrinofenLog.info("BURN_KEEP_ALIVE", "delete Message id=" + _id);
                        view.setVisibility(View.GONE);
                        Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.DELETE_MESSAGE_BY_ID");
                        intent.putExtra("MESSAGE_ID", _id);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
                        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_USERID", getUserId(-1));
                        sendAction(intent);
                    }
                }
            }
        }, time);

    }

    /**
     * isCloudRecord, prinofenCallConfigValue, targetOnlineStstus and mTypeOfActivity are set
     * before super.onCreate, so any hook the base runs during creation, such as
     * getConversationAdapter, already sees their intent values. After super, contact data is
     * loaded before the SMS and mode setup that reads it. Then the screen announces itself to
     * other instances, builds the message manager, and shows at most one of the closed-service or
     * add-friend tips.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        BehaviorTally.recordTrace(160030124);
        if (DebugLog.enabled) {
            DebugLog.log("ConversationActivity-->onCreate");
        }
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate_start--->" + System.currentTimeMillis());
        requestPrinofenFeature(5);
        isCloudRecord = getIntent().getBooleanExtra("cloud_conversation", false);
        prinofenCallConfigValue = PrinofenConfig.GlobalShareStore.getString("prinofen_call_config_Type_key", "1");
        App.getInstance().setCloudRecord(isCloudRecord);

        // Falls back to -1 when the extra is absent. initTargetContactInfo later overwrites it
        // from last_online_status when a contact row exists.
        targetOnlineStstus = getIntent().getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", -1);

        mTypeOfActivity = 2;

        super.onCreate(savedInstanceState);
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate5--->" + System.currentTimeMillis());

        // Registered after super.onCreate, the point from which this method relies on mTarget.
        registerFinishActivityReceiver(mTarget);

        targetIsUnregister = getIntent().getBooleanExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", false);
        targetIsClosed = getIntent().getBooleanExtra("CONVERSATION_TARGET_IS_FROM_UNOPEN", false);
        // 显示短信切换按钮
        mChangeSMSView.setVisibility(View.VISIBLE);

        String[] nameList = getResources().getStringArray(R.array.call_telephone);
        itemNameList = nameList;

        // 检索本地好友列表对应数据库记录
        mQueryHandler.startQuery(0, null, ProviderUris.contactUri, null, "user_id = ? ", new String[] {mTarget}, null);
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate8--->" + System.currentTimeMillis());

        // Must run before initSendSmsStatus and initContactStatus. Both branch on isFriend and
        // targetCarrier, and initContactStatus also reads smsOnline and carrierStatus, all of
        // which this call fills.
        initTargetContactInfo(); // 获取联系人信息数据
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate10--->" + System.currentTimeMillis());
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate11--->" + System.currentTimeMillis());

        // 如果是黑名单好友不显示右上角的分隔线
        if (isBlackContact) {
            mTitleViewRightDivider.setVisibility(View.INVISIBLE);
        }
        initSendSmsStatus(); // 初始化发送短信的标志
        initContactStatus(); // 初始化短信模式
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate14--->" + System.currentTimeMillis());
        // A cloud record asks for no live online status. Its title also gets no online icon,
        // because setUserOnlineView skips cloud records.
        if (!isCloudRecord) {
            updateContactOnlineStatus(true);
        }
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate15--->" + System.currentTimeMillis());
        updateUserOnLineView();
        // Announces this instance by hashCode. Receivers of other open instances compare it with
        // their own hashCode and finish. The broadcast is sent before this instance's own receiver
        // is registered just below.
        Intent intentNewConversation = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
        intentNewConversation.putExtra(
                "cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID", hashCode());
        sendBroadcast(intentNewConversation);
        registerCloseConversationReceiver();
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate17--->" + System.currentTimeMillis());
        // Built once the title is known. Later getConversationTitle calls push a new name into it
        // through setTargetName.
        mPrinofenMessageManager = new MessageIntentBuilder(mTarget, contactUri, titleName);
        initChangeSmsModeNotiPic();
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate18--->" + System.currentTimeMillis());
        // Friends whose service is closed get the closed-service tip. Registered non-friends get
        // the add-friend tip. Both show below the title bar and hide after 5 seconds.
        if (isFriend && targetIsClosed) {
            showClosePrinofenServicePopupWindow();
        }

        if (!isFriend && !targetIsUnregister) {
            showAddFriendPopupWindow();
        }
        PrinofenLog.debug("startspeed", "ConversationActivity.onCreate_end--->" + System.currentTimeMillis());
        // Posted so that the draft is restored once the title bar is attached, not in the middle
        // of onCreate.
        mTitleBarView.post(new Runnable() {

            @Override
            public void run() {
                selectDraft();
            }
        });

    }

    /**
     * Builds the add-friend popup once and reuses it while the field holds it. Tapping its button
     * opens AddContactActivity with the target's id, sid, mobile number, nickname and local name,
     * taken from the contact row when one exists. The popup is shown from a Runnable posted to the
     * title bar, which is the anchor, and it is dismissed and cleared 5 seconds later.
     */
    private void showAddFriendPopupWindow() {
        if (addFriendPopupwindow == null) {
            View menuView = LayoutInflater.from(this).inflate(R.layout.conversation_add_friend, null);
            ((ImageView) menuView.findViewById(R.id.button_add_friend)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intentfrom = new Intent(ConversationActivity.this, AddContactActivity.class);
                    String mobilNo = null, sid = null, old_masterName = null, old_name = null;
                    Cursor cursor = null;
                    try {
                        // Only the first matching row is read. With no row, sid, nickname and
                        // local name stay null.
                        cursor = getContentResolver().query(ProviderUris.contactUri,
                                new String[] {
                                        "sid", "nick_name", "local_name"
                                }, "user_id = ? ", new String[] {mTarget}, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                sid = cursor.getString(cursor.getColumnIndex("sid"));
                                old_masterName = cursor.getString(cursor
                                        .getColumnIndex("nick_name"));
                                old_name = cursor.getString(cursor.getColumnIndex("local_name"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }

                    // Without a sid in the contact row, the sid is extracted from contactUri.
                    if (TextUtils.isEmpty(sid)) {
                        sid = NetworkUtil.extractSid(contactUri);
                    }
                    mobilNo = NetworkUtil.getMobileNo(ConversationActivity.this, mTarget);
                    if (TextUtils.isEmpty(mTarget)) {
                        DialogToasts.makeToast(ConversationActivity.this, "无法添加", Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty nickname falls back to the current conversation title.
                        String defaultNickName = TextUtils.isEmpty(old_masterName) ? getConversationTitle()
                                : old_masterName;
                        intentfrom.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
                        intentfrom.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", sid);
                        intentfrom.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mobilNo);
                        intentfrom.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", defaultNickName);
                        intentfrom.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME", old_name);
                        startActivity(intentfrom);
                    }
                }

            });
            addFriendPopupwindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addFriendPopupwindow.setOutsideTouchable(true);
        }

        mTitleBarView.post(new Runnable() {

            @Override
            public void run() {
                addFriendPopupwindow.showAsDropDown(mTitleBarView);
                dismissAddFriendTip();
            }
        });

    }

    /**
     * Uses a new Handler on the calling (main) thread. Clearing the field after dismissal makes
     * the next showAddFriendPopupWindow build a fresh popup. Nothing happens if the field is
     * already null or the activity is finishing.
     */
    private void dismissAddFriendTip() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (addFriendPopupwindow != null && !ConversationActivity.this.isFinishing()) {
                    addFriendPopupwindow.dismiss();
                    addFriendPopupwindow = null;
                }
            }
        }, 5000L);
    }

    /**
     * Same pattern as the add-friend popup. Tapping its icon dismisses and clears it early; the
     * 5-second timer then finds null and does nothing.
     */
    private void showClosePrinofenServicePopupWindow() {
        if (closeServicePopupWindow == null) {
            View menuView = LayoutInflater.from(this).inflate(R.layout.conversation_close_prinofen_service, null);
            ((ImageView) menuView.findViewById(R.id.closePrinofenServerTipIv)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeServicePopupWindow.dismiss();
                    closeServicePopupWindow = null;

                }
            });
            closeServicePopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            closeServicePopupWindow.setOutsideTouchable(true);
        }
        mTitleBarView.post(new Runnable() {

            @Override
            public void run() {
                closeServicePopupWindow.showAsDropDown(mTitleBarView);
                dismissClosePrinofenServerTip();
            }
        });

    }

    /**
     * Builds the call-tip popup once, with its icon hidden and a text click that does nothing. For
     * targets that VoipCallHelper.isCmccForCall accepts, there are two cases. An offline target
     * triggers a fresh status request with isFirst false, whose callback shows the offline or
     * night text. An online target at night gets the night text here, unless it is a friend whose
     * service is closed.
     */
    private void showPrinofenCallPopupWindow() {
        if (prinofenCallPopupwindow == null) {
            View menuView = LayoutInflater.from(this).inflate(R.layout.conversation_prinofen_call_dialog, null);
            prinofenCallIv = ((ImageView) menuView.findViewById(R.id.prinofenCallIv));
            prinofenCallIv.setVisibility(View.GONE);
            prinofenCallTv = ((TextView) menuView.findViewById(R.id.prinofenCallTv));
            prinofenCallTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            prinofenCallPopupwindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            prinofenCallPopupwindow.setOutsideTouchable(true);
        }

        if (VoipCallHelper.isCmccForCall(ConversationActivity.this, mMobileNumber, targetCarrier)) {
            if (targetOnlineStstus != 1) {
                updateContactOnlineStatus(false);
            } else if (VoipCallHelper.isNightTime()) {
                if (isFriend && targetIsClosed) {
                } else {
                    mTitleBarView.post(new Runnable() {

                        @Override
                        public void run() {
                            prinofenCallPopupwindow.showAsDropDown(mTitleBarView);
                            dismissPrinofenCallPopupWindow();

                        }
                    });
                    // Runs before the posted Runnable, so the text is already in place when the
                    // popup appears.
                    prinofenCallTv.setText(R.string.voip_call_night_guide);
                }

            }
        }

    }

    /**
     * Same 5-second self-dismissal as the other tips. Clearing the field lets the next
     * showPrinofenCallPopupWindow rebuild the popup.
     */
    private void dismissPrinofenCallPopupWindow() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (prinofenCallPopupwindow != null && !ConversationActivity.this.isFinishing()) {
                    prinofenCallPopupwindow.dismiss();
                    prinofenCallPopupwindow = null;
                }
            }
        }, 5000L);
    }

    private void dismissClosePrinofenServerTip() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (closeServicePopupWindow != null && !ConversationActivity.this.isFinishing()) {
                    closeServicePopupWindow.dismiss();
                    closeServicePopupWindow = null;
                }
            }
        }, 5000L);
    }

    /**
     * Loads how many times this user has seen the SMS-switch guide and resets the per-screen flag.
     * showChangeSmsNoti checks both, so the guide appears at most once per screen and at most
     * three times in total.
     */
    private void initChangeSmsModeNotiPic() {
        showChangeSmsModeNotiNum = PrinofenConfig.GlobalShareStore.getInt("SHOW_CHANGE_SMS_MODE_NOTI_NUM", 0);
        isShowChangeSmsModeNoti = false;
    }

    private BroadcastReceiver closeOtherConversationReceiver;
    private IntentFilter closeOtherConversationIntent;

    /**
     * Finishes this screen when any ACTION_NEW_CONVERSATION arrives with another instance's
     * hashCode. An intent without the extra reads -100, which also finishes this screen unless its
     * hashCode happens to be -100. onDestroy unregisters the receiver.
     */
    private void registerCloseConversationReceiver() {
        closeOtherConversationReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(
                        "cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID",
                        -100) != ConversationActivity.this.hashCode()) {
                    finish();
                }
            }
        };
        closeOtherConversationIntent = new IntentFilter("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
        AppReceivers.register(this, closeOtherConversationReceiver, closeOtherConversationIntent);
    }

    /**
     * Result of the last status reply; it starts as true. It gates the auto-SMS hint in
     * changeInputViewPager and is sent to the settings screen.
     */
    private boolean isOnline = true;

    /**
     * 根据用户在线还是离线显示
     */
    private void updateUserOnLineView() {
        if (targetOnlineStstus == 1) {
            setUserOnlineView(true);
        } else {
            setUserOnlineView(false);
        }
    }

    /**
     * Puts the online or offline icon to the right of the title. Cloud records get neither icon.
     */
    private void setUserOnlineView(boolean isOnline) {
        if (!isCloudRecord) {
            Drawable drawable = isOnline ? getResources().getDrawable(
                    R.drawable.chat_titlebar_icon_online) : getResources().getDrawable(
                    R.drawable.chat_titlebar_icon_offline);
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Queries only while cursorContact is null and the target is registered. onCreate normally
     * loads the row and later onResume calls skip it; if the query returned null, the next resume
     * tries again. With a contact row, it fills status, carrier, number, online flag, contactUri
     * (only when empty) and isFriend. Without one, it reads number and carrier from the enterprise
     * contact table. It then registers an observer on the kept cursor and re-applies the message
     * mode.
     */
    private void initTargetContactInfo() {
        Cursor queryCursor = null;

        if ((cursorContact == null) && (! targetIsUnregister)) {
            cursorContact = getContentResolver().query(
                    ProviderUris.contactUri,
                    new String[] {
                            "contact_status", "sms_online_status",
                            "carrier", "mobile_no", "uri",
                            "carrier_status", "last_online_status"
                    }, "user_id = ? ", new String[] {
                        mTarget
                    }, null);
            try {
                if (cursorContact != null) {
                    if (cursorContact.moveToFirst()) {
                        mContactStatus = cursorContact.getInt(cursorContact
                                .getColumnIndex("contact_status"));
                        smsOnline = cursorContact.getString(cursorContact
                                .getColumnIndex("sms_online_status"));
                        targetCarrier = cursorContact.getString(cursorContact
                                .getColumnIndex("carrier"));
                        mMobileNumber = cursorContact.getString(cursorContact
                                .getColumnIndex("mobile_no"));
                        carrierStatus = cursorContact.getInt(cursorContact
                                .getColumnIndex("carrier_status"));
                        targetOnlineStstus = cursorContact.getInt(cursorContact
                                .getColumnIndex("last_online_status"));

                        if (StringUtil.isNullOrEmpty(contactUri)) {
                            contactUri = cursorContact.getString(cursorContact
                                    .getColumnIndex("uri"));

                        }
                        // contact_status 1 means friend. Without a contact row, isFriend keeps its
                        // earlier value.
                        isFriend = mContactStatus == 1;
                    } else {
                        // 从企业联系人中获取状态
                        String enterSelection = "ower_id = " + Account2.getUserId();
                        queryCursor = getContentResolver().query(ProviderUris.enterpriseContactUri, null,
                                "user_id =? and " + enterSelection, new String[] {
                                    mTarget
                                }, null);
                        if (queryCursor != null && queryCursor.moveToNext()) {
                            mMobileNumber = queryCursor.getString(queryCursor
                                    .getColumnIndex("mobile_no"));
                            targetCarrier = queryCursor.getString(queryCursor
                                    .getColumnIndex("carrier"));
                        }
                    }
                    // Refreshes the title icon and the call button from the values just read, in
                    // both branches.
                    updateUserOnLineView();
                    initCallStatus();
                    // Observer callbacks arrive through mHandler and the work is posted again, so
                    // everything below runs on the main thread.
                    cursorContact.registerContentObserver(new ContentObserver(mHandler) {

                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (cursorContact != null && !cursorContact.isClosed()) {
                                        // Re-reads the same row. If the row is gone,
                                        // mContactStatus falls back to 3 (not a friend), while
                                        // isFriend, carrier and number keep their old values.
                                        cursorContact.requery();
                                        if (cursorContact != null && cursorContact.moveToFirst()) {
                                            mContactStatus = cursorContact.getInt(cursorContact
                                                    .getColumnIndex("contact_status"));
                                            targetCarrier = cursorContact.getString(cursorContact
                                                    .getColumnIndex("carrier"));
                                            mMobileNumber = cursorContact.getString(cursorContact
                                                    .getColumnIndex("mobile_no"));
                                            initCallStatus();
                                        } else {
                                            mContactStatus = 3;
                                        }
                                        // 判断更新的联系人是否在黑名单中
                                        boolean isBlackFriend = isBlackFriend(mTarget);
                                        // The blacklist is checked again after every change. A
                                        // blacklisted target closes the screen. Otherwise the
                                        // input mode, the title view and the online icon are
                                        // rebuilt.
                                        if (isBlackFriend) {
                                            finish();
                                        } else {
                                            // 更新会话界面
                                            changeMessageMode(currentMsgMode);
                                            // 创建popupWindow
                                            if (!adapter.isMoreOption) {
                                                createPoupWindow();
                                            }
                                            // 改变status，需要更新在线图标显示
                                            updateUserOnLineView();
                                        }
                                    }
                                }
                            });

                        }
                    });
                }

            } catch (Exception e) {
                // An error is only logged. The kept cursor stays open for the observer, while
                // queryCursor is closed.
                PrinofenLog.debug(TAG, "数据库连接错误......");
            } finally {
                if (queryCursor != null) {
                    queryCursor.close();
                }
            }
            changeMessageMode(currentMsgMode);
        }
    }
    @Override
    protected boolean isNeedRoaming() {
        return false;
    }

    /**
     * Asks the logic layer for the target's online state and, on retCode 200, maps the reply:
     * "400" means online (isOnline true, targetOnlineStstus 1), an empty string becomes "0", and
     * any other number means offline. With isFirst true, as from onCreate, only the icon changes.
     * With isFirst false, as from showPrinofenCallPopupWindow, an offline reply also shows the
     * friend-offline text. The title icon follows isOnline either way.
     */
    private void updateContactOnlineStatus(final boolean isFirst) {
        Intent mIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS");
        mIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID", mTarget);
        sendAction(mIntent, new BaseActivity.ActionCallback() {

            @Override
            public void callback(Intent data) {
                // A reply without retCode reads 0 and is ignored, like any other code except 200.
                int code = data.getIntExtra("retCode", 0);
                if (code == 200) {
                    String onLine = data.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS");
                    if (onLine.equalsIgnoreCase("")) {
                        onLine = "0";
                    }
                    switch (Integer.parseInt(onLine)) {
                        case 400:

                            isOnline = true;
                            targetOnlineStstus = 1;

                            // The night-time tip is shown only when the call popup has already
                            // been built by showPrinofenCallPopupWindow. It is skipped for a friend
                            // whose service is closed.
                            if (VoipCallHelper.isNightTime() && prinofenCallPopupwindow != null && prinofenCallTv != null) {
                                if (isFriend && targetIsClosed) {
                                } else {
                                    mTitleBarView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            prinofenCallPopupwindow.showAsDropDown(mTitleBarView);
                                            dismissPrinofenCallPopupWindow();

                                        }
                                    });
                                    prinofenCallTv.setText(R.string.voip_call_night_guide);
                                }
                            }
                            break;
                        default:
                            // An offline reply leaves targetOnlineStstus as it was.
                            isOnline = false;
                            // Later calls, coming from showPrinofenCallPopupWindow when the target
                            // is not online, show the friend-offline text in the same popup.
                            // Friends whose service is closed get no tip.
                            if (!isFirst) {
                                if (isFriend && targetIsClosed) {
                                } else {
                                    {
                                        mTitleBarView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                prinofenCallPopupwindow.showAsDropDown(mTitleBarView);
                                                dismissPrinofenCallPopupWindow();

                                            }
                                        });
                                        prinofenCallTv.setText(R.string.voip_call_friend_off_line);
                                    }

                                }
                            }
                            break;
                    }
                    setUserOnlineView(isOnline);

                }
            }
        });
    }

    /**
     * 关闭小窗口
     */
    private void dismissPop() {

        // Dismisses the small popup only when it is showing. A popup that is not showing stays
        // referenced.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }

    }

    /**
     * 判断是否需要改变自动短信切换
     * 
     */
    private void changeInputViewPager(boolean pager) {

        // The auto-SMS hint is shown when the target is offline, is not an unsupported target, and
        // both its carrier and the user's own carrier are known. The hint stays for 5 seconds,
        // with the switch set from AUTO_SMS_INPUT (default true). Otherwise the hint and the small
        // popup are hidden, and the input pages are rebuilt when fewer than two exist.
        if (!isOnline && !NetworkUtil.isUnsupportedTarget(this, mTarget)
                && NetworkUtil.hasCarrier(targetCarrier)
                && NetworkUtil.hasCarrier(PrinofenConfig.UserShareStore.getString("USER_CARRIER", null))) {
            // 显示自动转短信的提示
            mViewAutoSmsSwitch.setVisibility(View.VISIBLE);
            openAutoHideViewAutoSmsSwitchThread();
            boolean autoSmsInput = PrinofenConfig.UserShareStore.getBoolean("AUTO_SMS_INPUT", true);
            mAutoSmsSwitch.setChecked(autoSmsInput);
        } else {
            mViewAutoSmsSwitch.setVisibility(View.GONE);
            // 关闭小窗口
            dismissPop();

            // If the pager or its adapter is missing, the exception leaves size at 0, which forces
            // the rebuild below.
            int size = 0;
            try {
                size = getMeAutoViewPager().getAdapter().getCount();
            } catch (Exception e) {
                PrinofenLog.debug(TAG, e.toString());
            }
            if (size < 2) {
                cleanPrinofenFeature();
                requestPrinofenFeature(5);
                initInputPageView();
            }
        }
    }

    /**
     * 打开隐藏提示文本的线程
     */
    private void openAutoHideViewAutoSmsSwitchThread() {
        // Not a thread: it schedules a Runnable on mHandler. Removing the previous Runnable
        // restarts the window, so calls at 0 s and at 3 s hide the hint at 8 s.
        if (mHideViewAutoSmsSwitchRunable != null) {
            mHandler.removeCallbacks(mHideViewAutoSmsSwitchRunable);
        }
        mHideViewAutoSmsSwitchRunable = new Runnable() {

            @Override
            public void run() {
                mViewAutoSmsSwitch.setVisibility(View.GONE);
            }
        };
        mHandler.postDelayed(mHideViewAutoSmsSwitchRunable, 5000);
    }

    /**
     * The guide bubble's offsets use mMessageView's width and height, which are measured by the
     * time the window has focus. Cloud records never show the guide.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
        PrinofenLog.debug("startspeed", "conversationactivity_onWindowFocusChanged--->" + System.currentTimeMillis());

        if (hasFocus && !isCloudRecord) {
            showChangeSmsNoti();
        }
    }

    /**
     * Each resume resets AUTO_SMS_INPUT to true and checks the blacklist again, which sets the
     * title divider and the SMS switch. It also rebuilds the title view unless
     * adapter.isMoreOption is set. The broadcast filter and receiver are built once, on the first
     * resume, before super.onResume.
     */
    @Override
    protected void onResume() {
        PrinofenLog.debug("startspeed", "ConversationActivity.onResume开始执行--->" + System.currentTimeMillis());
        PrinofenConfig.UserShareStore.putBoolean("AUTO_SMS_INPUT", true);

        initTargetContactInfo(); // 重新初始化联系人信息
        PrinofenLog.debug("startspeed", "ConversationActivity.onResume1--->" + System.currentTimeMillis());

        // 检索本地黑名单列表对应数据库记录
        if (!StringUtil.isNullOrEmpty(mTarget)) {
            // Closed and cleared in finally, so blackCursorContact is null after every resume.
            blackCursorContact = getContentResolver().query(ProviderUris.blacklistUri,
                    new String[] {"uri"}, "user_id = ? ", new String[] {mTarget}, null);

            try {
                if (blackCursorContact != null && blackCursorContact.moveToFirst()) {
                    // Like the contact row, the blacklist row fills contactUri only when it is
                    // still empty.
                    if (StringUtil.isNullOrEmpty(contactUri)) {
                        contactUri = blackCursorContact.getString(blackCursorContact
                                .getColumnIndex("uri"));
                    }
                    isBlackContact = true;
                } else {
                    isBlackContact = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (blackCursorContact != null) {
                    blackCursorContact.close();
                    blackCursorContact = null;
                }
            }
        }
        if (isBlackContact) {
            mTitleViewRightDivider.setVisibility(View.INVISIBLE);
            mChangeSMSView.setClickable(false);
        } else {
            mTitleViewRightDivider.setVisibility(View.VISIBLE);
            BehaviorTally.recordTrace(160030110);
            mChangeSMSView.setClickable(true);
        }
        PrinofenLog.debug("startspeed", "ConversationActivity.onResume3--->" + System.currentTimeMillis());
        if (!adapter.isMoreOption) {
            createPoupWindow();
        }
        PrinofenLog.debug("startspeed", "ConversationActivity.onResume4--->" + System.currentTimeMillis());
        // Built once, so the set of actions depends on isCloudRecord at the first resume. Cloud
        // records listen only for the result of a roaming delete.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            if (isCloudRecord) {
                mIntentFilter.addAction("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG");
            } else {
                mIntentFilter.addAction("cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS");
                mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV");
                mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV_AUDIO");
                mIntentFilter.addAction("conversaton_update_add_ui");
                mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                mIntentFilter.addAction("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
                mIntentFilter.addAction("cn.com.prinofen.logic.SEND_SMS_IS_CAPS");
                // 输入状态通知
                mIntentFilter.addAction("input_state_action");
            }
        }
        // The receiver is created and registered once, on the first resume, before super.onResume.
        // It is unregistered in onDestroy.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    PrinofenLog.info(TAG, " Conversation activity receive action = " + action);
                    // Typing state from a peer. processInputAction shows it only when the peer
                    // matches.
                    if ("input_state_action".equals(action)) {
                        String actionType = intent
                                .getStringExtra("input_state_action_type");
                        String peer = intent.getStringExtra("input_state_action_peer");
                        processInputAction(actionType, peer);
                    } else if ("cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS".equals(action)) {
                        // Re-reads only sms_online_status for this target; the other fields stay
                        // as they were loaded.
                        String sql = "user_id=?";
                        String[] params = new String[] {
                            mTarget
                        };
                        Cursor cursor = getContentResolver().query(ProviderUris.contactUri,
                                new String[] {
                                    "sms_online_status"
                                }, sql, params, null);
                        try {
                            if (cursor != null && cursor.moveToFirst()) {
                                smsOnline = cursor.getString(cursor
                                        .getColumnIndex("sms_online_status"));
                            }
                        } catch (Exception e) {
                            PrinofenLog.debug(TAG, e.getMessage());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    } else if ("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV".equals(action)) {
                        // Starting a video call: with no network a toast is shown, on a non-Wi-Fi
                        // network the user is asked first through DIALOG_VIDEO_NOT_WIFI, and on
                        // Wi-Fi the call starts at once. The audio branch below does the same with
                        // DIALOG_AUDIO_NOT_WIFI.
                        if (!NetworkUtil.isNetworkAvailable(ConversationActivity.this)) {
                            DialogToasts.makeToastFromResource(ConversationActivity.this,
                                    R.string.hint_network_disconnected, Toast.LENGTH_LONG).show();
                        } else if (!NetworkUtil.isWifi(ConversationActivity.this)) {
                            showDialog(DIALOG_VIDEO_NOT_WIFI);
                        } else {
                            startVideo();
                        }
                    } else if ("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV_AUDIO".equals(action)) {
                        if (!NetworkUtil.isNetworkAvailable(ConversationActivity.this)) {
                            DialogToasts.makeToastFromResource(ConversationActivity.this,
                                    R.string.hint_network_disconnected, Toast.LENGTH_LONG).show();
                        } else if (!NetworkUtil.isWifi(ConversationActivity.this)) {
                            showDialog(DIALOG_AUDIO_NOT_WIFI);
                        } else {
                            startAudio();
                        }
                    } else if ("conversaton_update_add_ui".equals(action)) {
                        if (!adapter.isMoreOption) {
                            createPoupWindow();
                        }
                    } else if ("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG".equals(action)) {
                        // RESULT_CODE defaults to -1 and so counts as a failure. The loading
                        // dialog opened by showDeleteAll is closed either way. Only a successful
                        // full delete calls deleteCloudMsgOnExit.
                        int code = intent.getIntExtra("RESULT_CODE", -1);
                        boolean isAll = intent.getBooleanExtra("isAll", false);
                        if (code == 200) {
                            closeLoadingDialog();
                            if (isAll) {
                                deleteCloudMsgOnExit();
                            }

                        } else {
                            closeLoadingDialog();
                            Toast.makeText(ConversationActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY".equals(action)) {
                        String strFrom = intent
                                .getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID");
                        // Only messages from this target count. An INSERT_MSG_COUNT of -1, the
                        // default, adds nothing, but doUpdateUIForNewMsg still runs. A new message
                        // also closes the SMS guide bubble.
                        if (!TextUtils.isEmpty(strFrom)) {
                            if (strFrom.equals(mTarget)) {
                                int insertCount = intent.getIntExtra(
                                        "cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", -1);
                                if (insertCount != -1) {
                                    newMsgCount += insertCount;
                                }
                                doUpdateUIForNewMsg();
                                String strContent = intent.getStringExtra("content");
                                int contentType = intent.getIntExtra("content_type", 0);
                                int messageType = intent.getIntExtra(
                                        "cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
                                String senderNickName = intent.getStringExtra("sender_nickname");
                                positionListViewBottom(strContent, contentType, senderNickName,
                                        adapter);
                                getNewMessage(strContent, contentType, false, null);
                                // 当前界面显示气泡时，由于发来新消息隐藏气泡
                                if (mShowChangeSmsPopupWindow != null) {
                                    mShowChangeSmsPopupWindow.dismiss();
                                    mShowChangeSmsPopupWindow = null;
                                }
                            }
                        }
                    } else if ("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI".equals(action)) {
                        // The first non-SMS send (isSms 0) to this target while SMS is free also
                        // stores a local note through saveLongClickToSmsMessage and counts it.
                        // That send therefore raises newMsgCount by 2, and each later send raises
                        // it by 1. An intent without the SMS extra reads -1 and skips the note.
                        int isSms = intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", -1);
                        String curIid = intent.getStringExtra(
                                "cn.com.prinofen.util.fetionmessage.PrinofenMessageExtraConstant.EXTRA_EVNET.EXTRA_TRAGET");
                        // 检查短信模式状态
                        if (isSms == 0 && !isShowMessageToSmsNotiNum) {
                            if (mTarget.equals(curIid)) {
                                if (isFreeSms) {
                                    saveLongClickToSmsMessage(intent.getStringExtra("msg_id"));
                                    newMsgCount += 1;
                                    isShowMessageToSmsNotiNum = true;
                                }
                            }

                        }
                        newMsgCount += 1;
                        doUpdateUIForNewMsg();
                        int contentType = intent.getIntExtra("content_type", 0);
                        String strContent = intent.getStringExtra("content");
                        String target = intent.getStringExtra("target");
                        getNewMessage(strContent, contentType, true, target);
                    } else if ("cn.com.prinofen.logic.SEND_SMS_IS_CAPS".equals(action)) {
                        String target = intent.getStringExtra("cn.com.prinofen.logic.TARGET_USERID");
                        // Only a warning about this target shows a toast.
                        if (target != null && target.equals(mTarget)) {
                            DialogToasts.makeToast(ConversationActivity.this,
                                    getString(R.string.activity_conversation_send_sms_cpas),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            // Registered through AppReceivers; onDestroy unregisters it after super.onDestroy.
            AppReceivers.register(this, mReceiver, mIntentFilter);
        }

        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("ConversationActivity-->onResume");
        }
        PrinofenLog.debug("startspeed", "ConversationActivity.onResume--->执行完毕" + System.currentTimeMillis());
    }

    /**
     * 显示切换短信模式的引导气泡，一个用户最多显示3次
     */
    private void showChangeSmsNoti() {
        // Shows the guide at most once per screen and at most three times per user. It never shows
        // while one is already open or while in SMS mode (2). Worked example for the offsets: with
        // density 2 and a 720×100 mMessageView, x = (-616 - 720) / 2 = -668 and y = (-412 - 100) /
        // 2 = -256. The stored count is raised by one while the in-memory copy is not; the
        // per-screen flag is what prevents a second show.
        if (isShowChangeSmsModeNoti) {
            return;
        } else if (mShowChangeSmsPopupWindow != null) {
            return;
        } else if (showChangeSmsModeNotiNum >= 3) {
            return;
        } else if (currentMsgMode == 2) {
            return;
        } else {
            float density = GuidePopupWindow.getDensity(mRootLinearLayout.getContext());
            int xOffset = (int) ((-308f * density - mMessageView.getWidth()) / 2);
            int yOffset = (int) ((-206f * density - mMessageView.getHeight()) / 2);
            mShowChangeSmsPopupWindow = GuidePopupWindow.showGuideAsDropDown(R.drawable.msg_switch_sms,
                    mRootLinearLayout, mChangeSMSView,
                    xOffset, yOffset);
            isShowChangeSmsModeNoti = true;
            PrinofenConfig.GlobalShareStore.putInt("SHOW_CHANGE_SMS_MODE_NOTI_NUM", showChangeSmsModeNotiNum + 1);
        }

    }

    /**
     * Sends a text/action message whose body MessageObjectUtil.buildSimpleObject builds from the
     * given content and an empty second field.
     */
    @Override
    protected void sendActionMsg(String imgFormatContent) {
        Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
        intent.putExtra("CONVERSATION_TARGET_URI", contactUri);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/action");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
                MessageObjectUtil.buildSimpleObject(imgFormatContent, ""));
        sendAction(intent);
    }

    /**
     * 输入状态处理
     */
    protected void processInputAction(String action, String peer) {

        // Shows typing state only when peer equals the App's stored string. Each event cancels the
        // running countdown and starts a fresh 10-second one. Worked example: "input" at 0 s and
        // again at 4 s keeps the hint until 14 s.
        if (!TextUtils.isEmpty(peer) && peer.equals(App.getInstance().getStoreString())) {
            setCountDownTimerAndTitle(action);
            PrinofenLog.info("input_state", "actionType:" + action);
            mCountDownTimer.start();
        }

    }

    private CountDownTimer mCountDownTimer;

    /**
     * Countdown length in milliseconds. The ticks, every second, only write to the log.
     */
    private long mMillisInFuture = 10000;

    /**
     * 在标题栏显示对方输入状态，并重新开始计时
     */
    private void setCountDownTimerAndTitle(final String action) {

        // Creates the timer on first use and otherwise cancels the running one; processInputAction
        // starts it after this returns. onFinish restores titleName and clears the field, so the
        // next event builds a new timer. "tape" and "input" each have a text; any other action
        // blanks the title.
        if (null == mCountDownTimer) {
            PrinofenLog.info("input_state", "创建计时器");
            mCountDownTimer = new CountDownTimer(mMillisInFuture, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    PrinofenLog.info("input_state", "剩余时间：" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    mTitleTextView.setText(titleName);
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                    PrinofenLog.warn("input_state", "10s内对方无输入，撤消计时器!");
                }
            };
        } else {
            mCountDownTimer.cancel();
            PrinofenLog.info("input_state", "取消计时，重新开始");
        }

        String title = "";
        if ("tape".equals(action)) {
            title = "正在录音...";
        } else if ("input".equals(action)) {
            title = "正在输入...";
        }
        mTitleTextView.setText(title);

    }

    /**
     * Dismisses the SMS guide when leaving the screen. isShowChangeSmsModeNoti stays true, so the
     * guide does not come back for this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mShowChangeSmsPopupWindow != null) {
            mShowChangeSmsPopupWindow.dismiss();
            mShowChangeSmsPopupWindow = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PrinofenLog.info(TAG, "onStop~~~~~~~~~~");
    }

    /**
     * Releases what this screen opened, in this order: the guides, the close-other receiver, the
     * contact cursor with its observer, and the small popup. It then deletes every message row
     * with member_action 7, the rows that saveLongClickToSmsMessage inserts, for all targets. It
     * also asks the logic layer to clear the burn loop for this target. mReceiver is unregistered
     * after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        PrinofenLog.info(TAG, "onDestroy~~~~~~~~~~");
        FontManager.stripKeywordTags(mTarget, this);
        if (mNoviceGuideViewMessage != null) {
            mNoviceGuideViewMessage.dismiss();
        }
        if (mNoviceGuideViewVideo != null) {
            mNoviceGuideViewVideo.dismiss();
        }
        if (closeOtherConversationReceiver != null) {
            unregisterReceiver(closeOtherConversationReceiver);
        }

        if (cursorContact != null) {
            cursorContact.close();
            cursorContact = null;
        }

        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;

        }
        getContentResolver().delete(ProviderUris.messageUri, "member_action =? ",
                                    new String[] {"7"});

        Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.MESSAGE_BURNAR_CLEAR_LOOP");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
        sendAction(intent);

        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("ConversationActivity-->onDestroy");
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Picks the first non-empty value of local name, nickname, mobile number and sid from the
     * contact row. When all four are empty, it returns the sid column as it is, which may be null.
     * Without a row, it asks NetworkUtil and maps an empty answer to null. On an exception, it
     * returns whatever it found so far.
     */
    @Override
    protected String getRecentDisplayName(String userId) {
        Cursor cursor = null;
        String name = null;
        try {
            cursor = getContentResolver().query(ProviderUris.contactUri,
                                                new String[] {
                                                        "local_name",
                                                        "nick_name",
                                                        "mobile_no", "sid"
                                                },
                                                "user_id=?",
                                                new String[] {String.valueOf(userId)},
                                                null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("local_name"));
                if (TextUtils.isEmpty(name)) {
                    name = cursor.getString(cursor.getColumnIndex("nick_name"));
                }
                if (TextUtils.isEmpty(name)) {
                    name = cursor.getString(cursor.getColumnIndex("mobile_no"));
                }
                if (TextUtils.isEmpty(name)) {
                    name = cursor.getString(cursor.getColumnIndex("sid"));
                }
                return name;
            } else {
                name = NetworkUtil.getContactDisplayName(getApplicationContext(), userId);
                return TextUtils.isEmpty(name) ? null : name;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return name;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Cloud records use a fixed title. Otherwise, when the name cursor has a row, a non-blank
     * local name wins. Failing that, the order is: the system display name, nickname, sid, a valid
     * mobile number, the intent title, and finally the base title. Without a row, the order is the
     * system display name, the intent title, then the sid extra. The result is formatted, stored
     * in titleName and pushed to mPrinofenMessageManager. An exception keeps the last value
     * reached.
     */
    @Override
    protected String getConversationTitle() {
        String title = "";
        if (isCloudRecord) {
            title = getString(R.string.open_cloud_chat_title);
        } else {
            String phoneNumber = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE");
            String sip = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
            title = super.getConversationTitle();

            try {
                String localName = null, nickName = null, mobileNo = null, sid = null;
                if (mNameCursor != null && mNameCursor.moveToFirst()) {
                    sid = mNameCursor.getString(mNameCursor
                            .getColumnIndex("sid"));
                    localName = mNameCursor
                            .getString(mNameCursor.getColumnIndex("local_name"));
                    nickName = mNameCursor
                            .getString(mNameCursor.getColumnIndex("nick_name"));
                    mobileNo = mNameCursor
                            .getString(mNameCursor.getColumnIndex("mobile_no"));
                    if (TextUtils.isEmpty(localName) || localName.trim().length() <= 0) {
                        String displayName = NetworkUtil.getContactDisplayName(this, mTarget);
                        if (TextUtils.isEmpty(displayName)) {
                            if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {
                                displayName = nickName;
                            } else if (!TextUtils.isEmpty(sid) && sid.trim().length() > 0) {
                                displayName = sid;
                            } else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0
                                    && RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo)) {
                                // Reached only for a number matching the pattern: 11 digits,
                                // starting with 1 and then 3 to 8. So 13812345678 passes and
                                // 12012345678 does not.
                                displayName = mobileNo;
                            } else if (!TextUtils.isEmpty(phoneNumber)) {
                                displayName = phoneNumber;
                            } else {
                                displayName = title;
                            }
                        }
                        title = displayName;
                    } else {
                        title = localName;
                    }

                } else {
                    String strMobileNo = NetworkUtil.getContactDisplayName(this, mTarget);

                    if (!TextUtils.isEmpty(strMobileNo)) {
                        title = strMobileNo;
                    } else if (!TextUtils.isEmpty(phoneNumber)) {
                        title = phoneNumber;
                    } else {
                        title = sip;
                    }
                }
                // The assignment inside the test stores the formatted name. Only when that name
                // equals the fixed literal is it replaced by the sid extra.
                if (!TextUtils.isEmpty(title = NameFormatter.formatName(title)) && "飞信".equals(title)) {
                    title = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            titleName = title;
            if (mPrinofenMessageManager != null) {
                mPrinofenMessageManager.setTargetName(titleName);
            }
        }
        return title;
    }

    /**
     * The action used by the text, picture and file sends in this class.
     */
    @Override
    protected String getSendMessageAction() {
        return "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
    }

    /**
     * Keeps the adapter in the field that onResume and the observer read. It also hands the
     * adapter mHandler, so messages the adapter sends arrive at the handler's switch.
     */
    @Override
    protected CursorAdapter getConversationAdapter(Cursor cursor) {
        PrinofenLog.debug("startspeed", "ConversationAdapter.onCreate0.1--->" + System.currentTimeMillis());
        adapter = new ConversationAdapter(this, cursor, this.mConversationListView,
                this.mMessageBodyClickListener,
                true, false, prinofenCallConfigValue);
        adapter.setHandler(mHandler);
        return adapter;
    }

    /**
     * Refuses whatever the direction.
     */
    @Override
    protected boolean canSwitchToInputMode(int dir) {

        return false;
    }

    /**
     * After the base switch, mode 0 adds ability -1 unless the target is unsupported, and mode 1
     * adds ability 9. Other modes add nothing.
     */
    @Override
    protected void onInputModeSwitch(int curMode) {
        super.onInputModeSwitch(curMode);
        switch (curMode) {
            case 0:
                if (!NetworkUtil.isUnsupportedTarget(this, mTarget)) {
                    addAbility(-1);
                }
                break;

            case 1:
                addAbility(9);
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing for targets starting with "sip:". The peer address is resolved in three steps,
     * each one replacing the last when a row exists: contactUri, then the blacklist row's uri,
     * then the contact row's uri. With both rows present, the contact uri wins.
     */
    private void startVideo() {

        String mobileNo = null;
        Cursor mCursor = null;
        if (mTarget.startsWith("sip:")) {
            return;
        } else {
            if (mobileNo == null) {
                mobileNo = contactUri;
            }
            try {
                mCursor = getContentResolver().query(ProviderUris.blacklistUri,
                        new String[] {"uri"}, "user_id=?", new String[] {mTarget}, null);
                if (mCursor != null && mCursor.moveToNext()) {
                    mobileNo = mCursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
            }

            try {
                mCursor = getContentResolver().query(ProviderUris.contactUri,
                        new String[] {"uri"}, "user_id=?", new String[] {mTarget}, null);

                if (mCursor != null && mCursor.moveToNext()) {
                    mobileNo = mCursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }

            // Starts the AV session as caller, with the video flag true, before the call screen
            // opens. That screen gets the sid taken from the resolved address and the current
            // title text.
            AVControlLogic.getInstance(ConversationActivity.this).startAVSession(mobileNo, true);
            AVControlLogic.getInstance(ConversationActivity.this).setmIsCaller(true);

            final Intent intent = new Intent(ConversationActivity.this, VideoChatActivity.class);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);

            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", NetworkUtil.extractSid(mobileNo));
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mTitleTextView.getText());
            intent.putExtra(COME_FORM_CONVSERSATION, true);
            startActivity(intent);
        }

    }

    /**
     * For a non-friend that is not blacklisted, the title is requested without the settings view
     * (cloud records get the delete view), and only the first call goes further. For friends or
     * blacklisted targets, the settings view is posted. An existing add-friend popup is dismissed
     * in every path except a repeated call for a non-friend. The first call may also offer the
     * call tip, and then clears the flag.
     */
    private void createPoupWindow() {
        if (mContactStatus != 1 && !isBlackFriend(mTarget)) {
            // 非好友
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (isCloudRecord) {
                        requestWindowTitle(true, onCreatePrinofenTitleRightContextView());
                    } else {
                        requestWindowTitle(false);
                    }
                }
            });
            if (!isFirstShowAddFriendPop) {
                return;
            }
            if (targetIsUnregister && addFriendPopupwindow != null) {
                addFriendPopupwindow.dismiss();
            }
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    setPopViewEvent();
                }
            });
            if (addFriendPopupwindow != null) {
                addFriendPopupwindow.dismiss();
            }
        }
        if (addFriendPopupwindow != null) {
            addFriendPopupwindow.dismiss();
        }
        // The call tip is offered only once per activity instance, only when
        // prinofen_call_config_Type_key is "1", and only for registered friends.
        if (prinofenCallConfigValue.equals("1") && isFriend && isFirstShowAddFriendPop && !targetIsUnregister) {
            showPrinofenCallPopupWindow();
        }
        isFirstShowAddFriendPop = false;
    }

    /**
     * The task runs on a Timer thread, so the dismissal goes to mHandler as DISSMISS_ADD_FRIEND,
     * which brings it onto the main thread after 10 seconds. An earlier timer is cancelled first,
     * so only the latest call fires.
     */
    public void dismissAddFriendTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = DISSMISS_ADD_FRIEND;
                mHandler.sendMessage(msg);
                mTimer.cancel();
                mTimer = null;
            }
        }, 10000L);
    }

    /**
     * Starts the menu animation only when the background, the menu view and both animations are
     * all set; otherwise it does nothing.
     */
    private void setShowPopupAnim() {
        if (popupBackground != null && menuView != null && bgAnim != null && menuAnim != null) {
            menuView.startAnimation(menuAnim);
        }
    }

    /**
     * Title view for cloud records: a delete icon that asks to delete all cloud history. It reacts
     * only when the base adapter mAdapter has rows.
     */
    @Override
    protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView() {
        PrinofenConversationTitleRightContextView contextView = new PrinofenConversationTitleRightContextView.Builder(this)
                .create();
        View infoView = LayoutInflater.from(this).inflate(R.layout.item_pggroupconversation_info, null);
        ImageView deleteButton = (ImageView) infoView.findViewById(R.id.button_info);
        deleteButton.setBackgroundResource(R.drawable.cloud_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAdapter != null && mAdapter.getCount() != 0) {
                    showDeleteAll();
                }
            }
        });
        contextView.addView(infoView);
        return contextView;
    }

    /**
     * 确认后删除全部云端聊天记录
     */
    private void showDeleteAll() {
        // On OK, requests deletion with msgType 0, an empty msgID and a peerId parsed from
        // mTarget, so mTarget must be numeric here. The loading dialog shown then is closed by the
        // ACTION_DELETE_ROAMING_MSG branch of mReceiver.
        String message = getString(R.string.is_delete_cloud_chat);
        new AlertDialogF.AlertDialogBuilder(this)
                .setTitle(R.string.public_dialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                "cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG");
                        intent.putExtra("msgType", 0);
                        intent.putExtra("peerId", Integer.valueOf(mTarget));
                        intent.putExtra("msgID", "");
                        sendAction(intent);
                        showLoadingDialog();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }

    /**
     * Does not reuse this instance. It starts a new instance of this class with the new extras and
     * finishes this one, so onCreate runs again with a new hashCode.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Intent newIntent = new Intent(this, getClass());
        newIntent.putExtras(intent);
        startActivity(newIntent);
        finish();
    }

    /**
     * Puts the settings view in the title for normal targets and hides it for blacklisted ones.
     * Cloud records get the delete view instead.
     */
    private void setPopViewEvent() {
        View rightView = createTitleRightView();
        if (isCloudRecord) {
            requestWindowTitle(true, onCreatePrinofenTitleRightContextView());
        } else {
            if (isBlackContact) {
                rightView.setVisibility(View.GONE);
            }
            requestWindowTitle(true, rightView);
        }
    }

    /**
     * The click handler reads mTarget, bgID, contactUri, sid, titleName, isOnline and
     * targetIsUnregister at tap time, so the settings screen gets their current values.
     */
    @Override
    protected View createTitleRightView() {
        ImageView settingView = new ImageView(this);
        settingView.setImageResource(R.drawable.userinfo_header_set);
        settingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BehaviorTally.recordTrace(160030125);
                Intent intent = new Intent(ConversationActivity.this, ContactInfoSettingActivity.class);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_CONVERSATION_BG_ID", bgID);
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
                intent.putExtra("CONVERSATION_TARGET_URI", contactUri);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", titleName);
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", isOnline);
                intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", targetIsUnregister);
                startActivity(intent);
            }
        });
        return settingView;
    }

    /**
     * The call button is enabled only when NetworkUtil.hasCarrier accepts the target's carrier.
     * Otherwise it is disabled, with the disabled icon and #dddddd text.
     */
    private void initCallStatus() {
        if (tvCall != null) {
            if (NetworkUtil.hasCarrier(targetCarrier)) {
                viewCall.setEnabled(true);
                tvCall.setEnabled(true);
                tvCall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.t_call_normal, 0, 0);
                tvCall.setTextColor(getResources().getColor(R.color.black));
            } else {
                viewCall.setEnabled(false);
                tvCall.setEnabled(false);
                tvCall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.t_call_disable, 0, 0);
                tvCall.setTextColor(Color.parseColor("#dddddd"));
            }
        }
    }

    /**
     * Unregistered targets and targets whose service is closed are forced into SMS mode (2): the
     * SMS switch is locked, audio entry is hidden and the send button is shown. The free or
     * charged SMS look follows isFreeSms. The closed case returns early, so only unregistered and
     * normal targets reach the blacklist check that locks the switch.
     */
    private void initContactStatus() {
        if (targetIsUnregister) {
            // 未注册用户只能发短信
            currentMsgMode = 2;
            mMessageContentEditText.setBackgroundResource(R.drawable.message_content_edit_back_msg);
            mOpenApiEntryView.setBackgroundResource(R.drawable.conversation_bottom_arrow_drawable_msg_up);
            mChangeSMSView.setClickable(false);
            mAudioEntryView.setVisibility(View.GONE);
            mSendButton.setVisibility(View.VISIBLE);
            if (isFreeSms) {
                mChangeSMSView.setBackgroundResource(R.drawable.conversation_bottom_changeto_msg);
                mMessageContentEditText.setHint(R.string.activity_conversation_send_sms_hint);
            } else {
                mChangeSMSView.setBackgroundResource(R.drawable.conversation_bottom_changeto_charge_msg);
                mMessageContentEditText.setHint(R.string.activity_conversation_send_charge_sms_hint);
            }
            mMsgExpressIcon.setBackgroundResource(R.drawable.express_sms_select_image_background);
        } else {
            if (targetIsClosed) {
                currentMsgMode = 2;
                mOpenApiEntryView.setBackgroundResource(R.drawable.conversation_bottom_arrow_drawable_msg_up);
                mMessageContentEditText.setBackgroundResource(R.drawable.message_content_edit_back_msg);
                mChangeSMSView.setClickable(false);
                mAudioEntryView.setVisibility(View.GONE);
                mSendButton.setVisibility(View.VISIBLE);
                if (isFreeSms) {
                    mChangeSMSView.setBackgroundResource(R.drawable.conversation_bottom_changeto_msg);
                    mMessageContentEditText.setHint(R.string.activity_conversation_send_sms_hint);
                } else {
                    mChangeSMSView.setBackgroundResource(R.drawable.conversation_bottom_changeto_charge_msg);
                    mMessageContentEditText.setHint(R.string.activity_conversation_send_charge_sms_hint);
                }
                mMsgExpressIcon.setBackgroundResource(R.drawable.express_sms_select_image_background);
                return;
            }
            if (targetOnlineStstus != 1 && targetOnlineStstus == 2 && !StringUtil.isNullOrEmpty(targetCarrier)
                    && !"NIL".equals(targetCarrier) && (!isFriend || isFriend && "0.0:0:0".equals(smsOnline))
                    && !"NIL".equals(myCarrier) && !StringUtil.isNullOrEmpty(myCarrier) && myCarrierStatus == 0
                    && carrierStatus == 0
                    && ("CMCC".equals(myCarrier) || "CMHK".equals(myCarrier) || "CMCC".equals(targetCarrier)
                    || "CMHK".equals(targetCarrier) || isVirtualMobile(myCarrier) || isVirtualMobile(targetCarrier))
                    && !isFriend && StringUtil.isNullOrEmpty(NetworkUtil.getMobileNo(this, mTarget))) {
            }
        }
        if (isBlackContact) {
            mChangeSMSView.setClickable(false);
        }
    }

    /**
     * Clears all abilities first. Mode 1 limits input to maxMsgLength with message-mode looks.
     * Mode 2 limits it to maxSmsLength with SMS looks, whose switch and hint depend on isFreeSms.
     * Any other value only clears the abilities and is stored as it is.
     */
    @Override
    protected void changeMessageMode(int currentMsgMode) {
        if (mOpenApiViewPager != null) {
            mOpenApiViewPager.removeAllAbility();
        }
        if (currentMsgMode == 1) {
            // 飞信消息模式
            this.currentMsgMode = 1;
            mMessageContentEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxMsgLength)});
            mChangeSMSView.setBackgroundResource(R.drawable.conversation_bottom_changeto_sms);
            mOpenApiEntryView.setBackgroundResource(R.drawable.conversation_bottom_arrow_drawable_up);
            mMessageContentEditText.setBackgroundResource(R.drawable.message_content_edit_back);
            if (mShowOrHideBottomAudioLayout) {
                mAudioEntryView.setBackgroundResource(R.drawable.conversation_bottom_audio_drawable);
            } else {
                mAudioEntryView.setBackgroundResource(R.drawable.conversation_bottom_keyboard_drawable);
            }
            mRecordAudioButton.setBackgroundResource(R.drawable.message_content_edit_back);
            mMessageContentEditText.setHint(getString(R.string.activity_conversation_send_message_hint));
            mRecordAudioText.setTextColor(Color.parseColor("#858585"));
            if (openExpression) {
                mMsgExpressIcon.setBackgroundResource(R.drawable.conversation_bottom_keyboard_drawable);
            } else {
                mMsgExpressIcon.setBackgroundResource(R.drawable.express_select_image_background);
            }
        } else if (currentMsgMode == 2) {
            // 短信模式
            this.currentMsgMode = 2;
            mMessageContentEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxSmsLength)});
            mOpenApiEntryView.setBackgroundResource(R.drawable.conversation_bottom_arrow_drawable_msg_up);
            mMessageContentEditText.setBackgroundResource(R.drawable.message_content_edit_back_msg);
            if (mShowOrHideBottomAudioLayout) {
                mAudioEntryView.setBackgroundResource(R.drawable.conversation_bottom_audio_drawable_msg);
            } else {
                mAudioEntryView.setBackgroundResource(R.drawable.conversation_bottom_keyboard_drawable_sms);
            }
            mRecordAudioButton.setBackgroundResource(R.drawable.message_content_edit_back_sms_normal);
            mRecordAudioText.setTextColor(getResources().getColor(R.color.c_white));
            if (isFreeSms) {
                mChangeSMSView.setBackgroundResource(R.drawable.conversation_bottom_changeto_msg);
                mMessageContentEditText.setHint(R.string.activity_conversation_send_sms_hint);
            } else {
                mChangeSMSView.setBackgroundResource(R.drawable.conversation_bottom_changeto_charge_msg);
                mMessageContentEditText.setHint(R.string.activity_conversation_send_charge_sms_hint);
            }
            if (openExpression) {
                mMsgExpressIcon.setBackgroundResource(R.drawable.conversation_bottom_keyboard_drawable_sms);
            } else {
                mMsgExpressIcon.setBackgroundResource(R.drawable.express_sms_select_image_background);
            }
        }
        this.currentMsgMode = currentMsgMode;
    }

    /**
     * Ability set for SMS mode; 19 is added only when the user's own carrier is known. The adapter
     * is refreshed and set on the pager, each only when it exists.
     */
    @Override
    protected void initSmsStatus() {
        addAbility(1);
        addAbility(3);
        if (NetworkUtil.hasCarrier(myCarrier)) {
            addAbility(19);
        }
        addAbility(8);
        addAbility(10);
        if (prinofenOpenApiViewPagerAdapter != null) {
            prinofenOpenApiViewPagerAdapter.refresh();
        }
        if (mOpenApiViewPager != null) {
            mOpenApiViewPager.setViewPagerAdapter(prinofenOpenApiViewPagerAdapter);
        }
    }

    /**
     * Ability set for message mode. 5 and 6 are added only for supported targets or targets with
     * media ability. 19 needs a known own carrier. 11 needs an own carrier of CMCC or CMHK, or one
     * that isVirtualMobile accepts. Refreshing and the page controls need both the adapter and the
     * pager.
     */
    @Override
    protected void initMsgStatus() {
        addAbility(1);
        addAbility(2);
        addAbility(3);
        addAbility(4);
        if (!NetworkUtil.isUnsupportedTarget(this, mTarget) || NetworkUtil.hasMediaAbility(this, mTarget)) {
            addAbility(5);
            addAbility(6);
        }
        if (NetworkUtil.hasCarrier(myCarrier)) {
            addAbility(19);
        }
        addAbility(7);
        addAbility(8);
        addAbility(9);
        addAbility(10);
        if ("CMCC".equals(myCarrier) || "CMHK".equals(myCarrier) || isVirtualMobile(myCarrier)) {
            addAbility(11);
        }
        if (prinofenOpenApiViewPagerAdapter != null && mOpenApiViewPager != null) {
            prinofenOpenApiViewPagerAdapter.refresh();
            mOpenApiViewPager.initPageControlView(prinofenOpenApiViewPagerAdapter);
        }
    }

    /**
     * Opens contact selection with source 3 and this target preselected. Integer.valueOf needs a
     * numeric mTarget.
     */
    private void doInvitedFriend() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(Integer.valueOf(mTarget));
        Intent intent = new Intent(this, SelectContactsExpandActivity.class);
        intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 3);
        intent.putExtra("selected_contact", list);
        startActivity(intent);
    }

    @Override
    protected void inviteVedioChat() {

    }

    @Override
    protected void inviteAudioChat() {

    }

    /**
     * A null context does nothing. A null or empty number shows a toast, and a failed
     * NetworkUtil.dial shows cannot_connect.
     */
    public static final void makeACall(Context context, String number) {
        if (context != null) {
            if (number != null && number.length() != 0) {
                if (!NetworkUtil.dial(context, number)) {
                    DialogToasts.makeToastFromResource(context, R.string.cannot_connect, Toast.LENGTH_LONG).show();
                }
            } else {
                DialogToasts.makeToastFromResource(context, R.string.phonenumber_cannot_null, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Same address resolution as startVideo, but it starts the AV session with the video flag
     * false and opens AudioChatActivity.
     */
    private void startAudio() {

        String mobileNo = null;
        Cursor mCursor = null;

        if (mTarget.startsWith("sip:")) {
            return;
        } else {
            if (mobileNo == null) {
                mobileNo = contactUri;
            }
            try {
                mCursor = getContentResolver().query(ProviderUris.blacklistUri,
                        new String[] {"uri"}, "user_id=?", new String[] {mTarget}, null);
                if (mCursor != null && mCursor.moveToNext()) {
                    mobileNo = mCursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
            }

            try {
                mCursor = getContentResolver().query(ProviderUris.contactUri,
                        new String[] {"uri"}, "user_id=?", new String[] {mTarget}, null);

                if (mCursor != null && mCursor.moveToNext()) {
                    mobileNo = mCursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
            }

            AVControlLogic.getInstance(ConversationActivity.this).startAVSession(mobileNo, false);
            AVControlLogic.getInstance(ConversationActivity.this).setmIsCaller(true);
            Intent intent = new Intent(this, AudioChatActivity.class);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
            intent.putExtra(COME_FORM_CONVSERSATION, true);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", NetworkUtil.extractSid(mobileNo));
            startActivity(intent);
        }
    }

    /**
     * Sets click_status to 1 on rich text rows whose conversation_id equals msgId.
     */
    @Override
    protected void updateAudioPlayStatus(long msgId) {
        ContentValues values = new ContentValues();
        values.put("click_status", Integer.valueOf(1));
        getContentResolver().update(ProviderUris.richTextMessageUri,
                values,
                "conversation_id = ? ",
                new String[] {
                    String.valueOf(msgId)
                });
    }

    /**
     * Same path as sendPrinofenExMessage, with no emotion item.
     */
    @Override
    protected void sendPrinofenMessage(String content, boolean isText, String contentType) {
        handleSendPrinofenMessage(content, isText, contentType, null);
    }

    @Override
    protected void sendPrinofenExMessage(String content, boolean isText, String contentType,
            Em emItem) {
        handleSendPrinofenMessage(content, isText, contentType, emItem);
    }

    /**
     * In SMS mode, an arrears flag (myCarrierStatus 1) stops the send with a toast; otherwise the
     * intent is marked as SMS. Content is split on the dynamic marker: "hi" + marker + "k1" gives
     * text "hi" and key "k1", while plain "hi" gives text only. Both parts go to EmotionParser to
     * build the format content. Each emotion found in the raw content gets its date updated with
     * "-2". The input box is cleared only for text whose format content carries neither type
     * marker.
     */
    private void handleSendPrinofenMessage(String content, boolean isText, String contentType,
            Em emItem) {
        Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
        if (currentMsgMode == 2) {
            if (myCarrierStatus == 1) {
                DialogToasts.makeToast(ConversationActivity.this,
                        getString(R.string.public_error_arrearage),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 1);
        }
        String msgFormatContent = content;
        if (content != null) {
            String[] temp = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
            if (temp != null && temp.length > 1) {
                msgFormatContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(temp[0],
                        temp[1],
                        contentType,
                        emItem);
            } else {
                msgFormatContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(temp[0],
                        null,
                        contentType, emItem);
            }
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", temp[0]);
            if (temp.length > 1 && !TextUtils.isEmpty(temp[1])) {
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", temp[1]);
            }
        }
        List<Em> emotions = EmotionParser.getInstance(getApplicationContext()).findEmotions(content);
        for (int i = 0; i < emotions.size(); i++) {
            EmotionStoreDao.getInstance().updateCreateDate(ConversationActivity.this, emotions.get(i), "-2");
        }

        if (isBurnAfterReading) {
            BehaviorTally.recordTrace(160030031);
        }
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
        intent.putExtra("CONVERSATION_TARGET_URI", contactUri);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", myNickName);
        intent.putExtra("CONVERSATION_SOURCE", myUri);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);

        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", msgFormatContent);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", titleName);
        // 发送聊天气泡选取Id
        String selectedId = PrinofenConfig.UserShareStore.getString("bubble_selected", "");
        // An empty id is sent when no bubble has been chosen.
        intent.putExtra("conversation_bubble_id", selectedId);
        sendAction(intent);
        if (isText && !msgFormatContent.contains("TYPE=\"OUT_CE\"")
                && !msgFormatContent.contains("type=\"CE_AUDIO\"")) {
            mMessageContentEditText.setText(null);
        }
    }

    @Override
    protected void sendPrinofenPicMessage(List<String> imageList, String msgContentType) {
        handleSendPrinofenPicMessage(imageList, msgContentType);

    }

    /**
     * The arrears check runs once for the whole batch. Each path then becomes its own send intent,
     * carrying the file's MD5 from Md5Util (kept in sha1), its byte size, its file name and its
     * decoded width and height. Burn-after-reading overrides the content type with
     * text/readburnobj, and SMS mode marks the intent as SMS.
     */
    private void handleSendPrinofenPicMessage(List<String> imageList, String msgContentType) {

        ImageSizeHelper imageSizeHelper = ImageSizeHelper.getInstance(this);
        if (currentMsgMode == 2 && myCarrierStatus == 1) {
            DialogToasts.makeToast(ConversationActivity.this,
                    getString(R.string.public_error_arrearage),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        for (String strPicPath : imageList) {
            File srcFile = new File(strPicPath);
            String sha1 = Md5Util.computeFileMd5(srcFile);
            String size = String.valueOf(srcFile.length());
            // The name is everything after the last "/": "/sdcard/a/b.jpg" gives "b.jpg". A path
            // without "/" is kept whole, because -1 + 1 is 0.
            String name = strPicPath.substring(
                    strPicPath.lastIndexOf("/") + 1,
                    strPicPath.length());

            HashMap<String, Integer> hashMap = imageSizeHelper.decodeImageSize(strPicPath);
            String msgFormatContent = MessageObjectUtil.buildObjectWithPadding(
                    "IMG",
                    sha1,
                    null,
                    name,
                    size,
                    "" + hashMap.get("width"),
                    "" + hashMap.get("height"), null, null,
                    getString(R.string.send_pic_default),
                    null, null, null, null, null, null, null, null, null);

            Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE", "IMG");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP", "1");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
            intent.putExtra("CONVERSATION_TARGET_URI", contactUri);
            intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
            intent.putExtra("CONVERSATION_SENDER_NICKNAME", myNickName);
            intent.putExtra("CONVERSATION_SOURCE", myUri);
            if (isBurnAfterReading) {
                BehaviorTally.recordTrace(160030033);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
                        "text/readburnobj");
            } else {
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", msgContentType);
            }

            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", strPicPath);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", msgFormatContent);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", titleName);
            if (currentMsgMode == 2) {
                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", 1); // 扣费图片
            }
            sendAction(intent);
        }
    }

    /**
     * Sends to the given target rather than mTarget, as a text/object message built by
     * ObjectMsg.build, with MESSAGE_MEDIA_SELF set.
     */
    @Override
    protected void sendPrinofenMediaMessage(String target, ObjectMsg object) {
        Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", ObjectMsg.build(object));
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/object");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.MESSAGE_MEDIA_SELF", true);
        sendAction(intent);
    }

    /**
     * Reads voipMobileNum at construction, so checkAndStartVoip sets it first. onTurnToIms leads
     * to startVoip.
     */
    private void checkUserStatus() {
        new VoipCallHelper(this, mTarget, sid, voipMobileNum,
                targetCarrier, new VoipCallHelper.ImsCallback() {

                    @Override
                    public void onTurnToIms(String imsPassword, String number, String recordIdentify) {
                        startVoip(imsPassword, number, recordIdentify);
                    }
                });
    }

    /**
     * Returns the phone column of the first system-contact row for userId. It returns null for an
     * empty id, when there is no row, or when the query fails.
     */
    private String getSystemContactDataByUserId(Context context, String userId) {
        Cursor cursor = null;
        String strMobileNo = null;
        if (!TextUtils.isEmpty(userId)) {
            try {
                cursor = context.getContentResolver().query(ProviderUris.systemContactUri,
                        new String[] {"phone"}, "user_id=?",
                        new String[] {userId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    strMobileNo = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return strMobileNo;
    }

    /**
     * Handles request 113: files picked for sending. When isNeedShowNotFreeSmsDialog says so,
     * sending waits for the charged-SMS confirmation, which still blocks on arrears. Otherwise,
     * SMS mode with arrears shows a toast. Each FileBean becomes one send.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 113:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getSerializableExtra("EXTRA_FILES") != null) {
                            final ArrayList<FileBean> files = (ArrayList) data
                                    .getSerializableExtra("EXTRA_FILES");
                            if (files != null && files.size() > 0) {
                                if (isNeedShowNotFreeSmsDialog()) {
                                    showNotFreeSmsDialog(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (myCarrierStatus == 1) {
                                                DialogToasts.makeToast(ConversationActivity.this,
                                                        getString(R.string.public_error_arrearage),
                                                        Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            for (FileBean bean : files) {
                                                sendPrinofenFileMessage(bean);
                                            }
                                        }
                                    });
                                } else {
                                    if (currentMsgMode == 2
                                            && myCarrierStatus == 1) {
                                        DialogToasts.makeToast(ConversationActivity.this,
                                                getString(R.string.public_error_arrearage),
                                                Toast.LENGTH_SHORT).show();
                                        // This return leaves onActivityResult itself, so
                                        // super.onActivityResult is not called on this path.
                                        return;
                                    }
                                    for (FileBean bean : files) {
                                        sendPrinofenFileMessage(bean);
                                    }
                                }
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isSms is 1 in SMS mode and 0 otherwise. The file path, type, name, size, format content and
     * cloud content id all come from the FileBean.
     */
    private void sendPrinofenFileMessage(FileBean bean) {
        int isSms = currentMsgMode == 2 ? 1 : 0;
        Intent msgIntent = new Intent();
        msgIntent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
        msgIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", bean.getPath());
        msgIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
        msgIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", bean.getFileType());
        msgIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", bean.getFormatContent());
        msgIntent.putExtra("CONVERSATION_TARGET_URI", contactUri);
        msgIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHNAME", bean.getName());
        msgIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", titleName);
        msgIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHSIZE", bean.getSize());
        msgIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS", isSms); // 是否为扣费短信
        msgIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID", bean.getContentID());
        msgIntent.putExtra("CONVERSATION_MESSAGE_EVENT", "SendFile");
        msgIntent.putExtra("CONVERSATION_SENDER_NICKNAME", myNickName);
        msgIntent.putExtra("CONVERSATION_SOURCE", myUri);
        sendAction(msgIntent);
    }

    /**
     * Builds dialogs on demand for showDialog. The Activity keeps a created dialog for reuse, so
     * the edit dialog's number is filled from mMobileNumber only when it is first built. Both
     * not-Wi-Fi dialogs start the call on OK and cannot be cancelled by touching outside.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_VIDEO_NOT_WIFI:
                dialog = new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.tips_title)
                        .setMessage(R.string.tips_media_not_in_wifi)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startVideo();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                if (dialog !=null) dialog.setCanceledOnTouchOutside(false);
                break;
            case DIALOG_AUDIO_NOT_WIFI:
                dialog = new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.tips_title)
                        .setMessage(R.string.tips_media_not_in_wifi)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startAudio();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cantel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create();
                if (dialog !=null) dialog.setCanceledOnTouchOutside(false);
                break;
            case DIALOG_TEL_LIST:
                dialog = new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.public_dialog_title)
                        .setItems(itemNameList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The clicked index picks the call: a number N is dialed as N,
                                // 17951N or 12593N, and CALL_EDIT opens the editable number
                                // dialog. With CALL_DIRECT, a null mMobileNumber ends in
                                // makeACall's empty-number toast.
                                switch (which) {
                                    case CALL_DIRECT:
                                        makeACall(ConversationActivity.this, mMobileNumber);
                                        break;
                                    case CALL_WITH_17951:
                                        makeACall(ConversationActivity.this, "17951" + mMobileNumber);
                                        break;
                                    case CALL_WITH_12593:
                                        makeACall(ConversationActivity.this, "12593" + mMobileNumber);
                                        break;
                                    case CALL_EDIT:
                                        showDialog(DIALOG_TEL_EDIT);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create();
                break;
            case DIALOG_TEL_EDIT:
                LayoutInflater factory = LayoutInflater.from(this);
                View dialogView = factory.inflate(R.layout.alertdialog_edit_text, null);
                dialogView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                final EditText numberForCall = (EditText) dialogView.findViewById(R.id.edittext_username_edit);
                numberForCall.setText(mMobileNumber);
                TextView passwordView = (TextView) dialogView.findViewById(R.id.password_view);
                final EditText impresaNumberEdt = (EditText) dialogView
                        .findViewById(R.id.edittext_impresa_edit);
                TextView usernameView = (TextView) dialogView.findViewById(R.id.username_view);
                impresaNumberEdt.setVisibility(View.GONE);
                passwordView.setVisibility(View.GONE);
                usernameView.setVisibility(View.GONE);
                dialog = new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.ip_call_item_edit)
                        .setView(dialogView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Trims the input; an empty result shows an error toast instead of
                                // dialing.
                                String newNumberForCall = numberForCall.getText().toString()
                                        .trim();
                                if ("".equals(newNumberForCall)) {
                                    DialogToasts.makeToastFromResource(
                                            ConversationActivity.this,
                                            R.string.phone_call_error_input_number,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    ConversationActivity.makeACall(ConversationActivity.this, newNumberForCall);
                                }
                            }

                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        }).create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Dials voipMobileNum when it is set, otherwise the IMS conversation id. The target comes from
     * the original intent extra, and the sid, contact status, record id and IMS password are
     * passed alongside.
     */
    private void startVoip(String imsPassword, String imsConversationId, String recordIdentify) {
        Intent intent = null;
        intent = new Intent();
        intent.setClass(ConversationActivity.this, IMSAudioActivity.class);
        intent.putExtra(
                "cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM",
                !TextUtils.isEmpty(voipMobileNum) ? voipMobileNum : imsConversationId);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
            getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordIdentify);
        intent.putExtra(COME_FORM_CONVSERSATION, true);
        intent.putExtra("contact_status", mContactStatus);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", imsPassword);
        startActivity(intent);
    }

    /**
     * Reads the target id from the launching intent. With a local contact row, its mobile number
     * goes to voipMobileNum and the check starts at once. Otherwise contact info is requested from
     * the network, and the check starts in the callback; the id must parse as an int. The cursor
     * is closed either way.
     */
    private void checkAndStartVoip() {
        String userId = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");

        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ProviderUris.contactUri,
                                                new String[] {
                                                        "mobile_no",
                                                        "_id"
                                                },
                                                "user_id = ?",
                                                new String[] {
                                                    userId
                                                },
                                                null);
            if ((cursor != null) && cursor.moveToFirst()) {
                voipMobileNum = cursor.getString(cursor
                        .getColumnIndex("mobile_no"));

                checkUserStatus();
                PrinofenLog.info(TAG, "回话界面 从数据库获取对方手机号码...xixi" + voipMobileNum);
            } else {
                Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", Integer.parseInt(userId));
                intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", "0");
                sendAction(intent, new BaseActivity.ActionCallback() {
                    @Override
                    public void callback(Intent data) {
                        voipMobileNum = data.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");

                        checkUserStatus();
                        PrinofenLog.info(TAG, "会话界面 本地木有，从网络上获取对方手机号码...xixi" + voipMobileNum);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Hides the soft keyboard after the base back handling.
     */
    @Override
    protected void onTitleBackPressed() {
        if (isCloudRecord) {
            BehaviorTally.recordTrace(160080061);
        }
        super.onTitleBackPressed();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mMessageContentEditText.getWindowToken(), 0);
    }

    /**
     * Returns the target address and the ForceOfflineMsg event that most send paths here also use.
     */
    @Override
    protected String[] getMsgInfos() {

        return new String[] {
                contactUri, "ForceOfflineMsg"
        };
    }

    /**
     * True only when the blacklist holds a row for the id. An empty id or a failed query gives
     * false.
     */
    private boolean isBlackFriend(String targetUserId) {

        if (!StringUtil.isNullOrEmpty(targetUserId)) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(ProviderUris.blacklistUri,
                        new String[] {"uri"}, "user_id = ? ", new String[] {targetUserId}, null);

                if ((cursor != null) && cursor.moveToFirst()) {
                    return true;
                }
            } catch (Exception e) {
                PrinofenLog.debug(TAG, "数据库查询错误......");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Works only when the user's own carrier is known and the target is not blacklisted. For an
     * unregistered target, the number is classified by MobileNumberChecker in the order shown; -1
     * clears targetCarrier, and a number no check accepts leaves it unchanged. Closed targets read
     * the carrier from system contacts (non-friends) or from contacts (friends). Normal
     * non-friends read it from system contacts, while friends keep the value from
     * initTargetContactInfo.
     */
    private void initSendSmsStatus() {
        Cursor queryCursor = null;
        if (!StringUtil.isNullOrEmpty(myCarrier)) {
            if (!isBlackContact) {
                if (targetIsUnregister) {
                    long number = NetworkUtil.getTargetNumber(mTarget);
                    if (number != -1) {
                        if (MobileNumberChecker.isAnyMobileNumber(this, number)) {
                            targetCarrier = "CMCC";
                        } else if (MobileNumberChecker.isAnyCtNumber(this, number)) {
                            targetCarrier = "CT";
                        } else if (MobileNumberChecker.isAnyCuccNumber(this, number)) {
                            targetCarrier = "CUCC";
                        } else if (MobileNumberChecker.isVirtualMobileNumber(this, number)) {
                            targetCarrier = "VCMCC";
                        } else if (MobileNumberChecker.isVirtualCuccNumber(this, number)) {
                            targetCarrier = "VCUCC";
                        } else if (MobileNumberChecker.isVirtualCtNumber(this, number)) {
                            targetCarrier = "VCT";
                        }
                    } else {
                        targetCarrier = "";
                    }
                } else if (targetIsClosed) {
                    if (!isFriend) {
                        try {
                            queryCursor = getContentResolver().query(
                                    ProviderUris.systemContactUri,
                                    new String[] {"carrier"}, "user_id = ?", new String[] {mTarget},
                                    null);
                            if (queryCursor != null) {
                                if (queryCursor.moveToFirst()) {
                                    targetCarrier = queryCursor.getString(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (queryCursor != null) {
                                queryCursor.close();
                            }
                        }
                    } else {
                        queryCursor = getContentResolver().query(ProviderUris.contactUri,
                                new String[] {"carrier"}, "user_id = ?", new String[] {mTarget}, null);
                        try {
                            if (queryCursor != null) {
                                if (queryCursor.moveToFirst()) {
                                    targetCarrier = queryCursor.getString(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (queryCursor != null) {
                                queryCursor.close();
                            }
                        }
                    }
                } else {
                    if (!isFriend) {
                        try {
                            queryCursor = getContentResolver().query(
                                ProviderUris.systemContactUri, new String[] {"carrier"},
                                "user_id = ?", new String[] {mTarget}, null);
                            if (queryCursor != null) {
                                if (queryCursor.moveToFirst()) {
                                    targetCarrier = queryCursor.getString(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (queryCursor != null) {
                                queryCursor.close();
                            }
                        }
                    }
                }

                // If either side is CMCC or CMHK, or is accepted by isVirtualMobile, SMS is free
                // exactly when the target is one of these. For example, own CMCC with target CT
                // gives false, and own CT with target CMCC gives true. When neither side matches,
                // isFreeSms keeps its earlier value.
                if (("CMCC".equals(myCarrier) || "CMHK".equals(myCarrier)
                        || "CMCC".equals(targetCarrier) || "CMHK"
                            .equals(targetCarrier))
                        || (isVirtualMobile(myCarrier))
                        || isVirtualMobile(targetCarrier)) {
                    if (("CMCC".equals(targetCarrier)) || ("CMHK".equals(targetCarrier))
                            || isVirtualMobile(targetCarrier)) {
                        this.isFreeSms = true;
                    } else {
                        this.isFreeSms = false;
                    }
                }
            }

        }

    }
    /**
     * Closes this screen when its target differs from mApp's stored string.
     */
    @Override
    protected void onCreateNewConversation() {
        if (!mTarget.equals(mApp.getStoreString())){
            PrinofenLog.info("Conversation","close Conversation");
            finish();
        }
        
    }
    /**
     * Inserts a local system note for this target with the given text, sender -100, message_type 3
     * and member_action 7. It is sorted at the current time and does not notify the UI. Its
     * require value is the last row's require plus one, with rows ordered by require, so "41"
     * gives "42". With no rows, or a value that does not parse, require is left out. onDestroy
     * deletes these rows.
     */
    private void saveLongClickToSmsMessage(String longMag) {
        if (!TextUtils.isEmpty(longMag)) {
            ContentValues values = new ContentValues();
            values.put("from_sms_down", false);
            values.put("from_sms_up", false);
            values.put("send_flag", "1");
            values.put("sender_nick_name", "system");
            values.put("sender_user_id", -100);
            values.put("target", mTarget);
            // 设置排序时间,设置当前时间
            long currentTimeMillis = System.currentTimeMillis();
            values.put("send_sort_key", currentTimeMillis);
            values.put("error_reason", "");
            values.put("message_type", 3);
            values.put("member_action", 7);
            values.put("content", longMag);
            Cursor cursor = null;
            StringBuilder insertColumeSb = new StringBuilder();
            insertColumeSb.append("require");
            try {
                cursor = getContentResolver().query(ProviderUris.messageViewUri, null,
                        "target = ? ", new String[] {mTarget},
                        insertColumeSb.toString());
                if (cursor != null) {
                    if (cursor.moveToLast()) {
                        String require = cursor.getString(cursor.getColumnIndex("require"));
                        values.put("require", (Long.parseLong(require) + 1) + "");
                    }
                }
            } catch (Exception e) {
                PrinofenLog.debug(TAG, e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
            values.put("SHOULD_NOTIFY_UI", false);
            getContentResolver().insert(ProviderUris.messageUri, values);
        }
    }
}
