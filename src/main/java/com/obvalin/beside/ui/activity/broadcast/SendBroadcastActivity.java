/*
 * Screen for composing a post: text with emoticon spans, a strip of attachments holding up to nine
 * photos or one video or one audio clip, a location marker, a visibility range and an anonymity
 * switch, plus three share modes that forward an existing BroadCastNews with a comment. onCreate
 * reads the launch extras and picks a mode. Child activities (gallery, camera, recorders,
 * previews, map, privacy, theme, contact picker) report back through onActivityResult, which
 * rebuilds attachmentList and the button states. The send button builds a BroadCastNews and hands
 * it to the SendBroadcastHelper before finishing. Most shared state lives in fields:
 * attachmentList may end with a placeholder entry of localType 5 that draws the add button,
 * mAttmentType records the attachment kind, and mCheck, mSendFriendGroups and mSendGroups carry
 * the chosen visibility.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.LocationManager;
import com.obvalin.beside.manager.MarkerAttentionManager;
import com.obvalin.beside.manager.SendBroadcastHelper;
import com.obvalin.beside.model.AtModel;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.ExpreItemData;
import com.obvalin.beside.model.ImageSingleton;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.model.SimpleGroups;
import com.obvalin.beside.ui.activity.AudioPreviewActivity;
import com.obvalin.beside.ui.activity.AudioRecordActivity;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.PrivacyActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.activity.SelectThemeActivity;
import com.obvalin.beside.ui.activity.VideoCaptureActivity;
import com.obvalin.beside.ui.activity.VideoPlayActivity;
import com.obvalin.beside.ui.activity.WaterMarkCameraActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.AnonymousDialog;
import com.obvalin.beside.ui.view.KeyboardLayout;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.ui.view.expression.ExpressionUtils;
import com.obvalin.beside.ui.view.expression.PrinofenEditText;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ffmpeg.android.MediaUtils;

/**
 * 发布消息
 */
@TargetApi(9)
public class SendBroadcastActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, KeyboardLayout.onKeyboardChangeListener,
        PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener {

    /**
     * Tag passed to every LogSystem call in this activity.
     */
    private static final String TAG = SendBroadcastActivity.class.getSimpleName();
    /**
     * Launch extra keys for the share modes: the news to forward, the sign-in expression data and
     * its description value, the target group's uri and name, and one boolean flag per share mode.
     */
    public static final String SHAREDCONTENT = "sharedcontent";
    public static final String SHAREEXPREITEMDATA = "shareexpreinmdata";
    public static final String SHAREEXPREITEMDATADESCS = "shareexpreinmdatadescs";
    public static final String SHAREDGROUPURI = "sharedgroupuri";
    public static final String SHAREDGROUPNAME = "sharedgroupname";
    /**
     * Written only into the PrivacyActivity intent when sharing to a group, as the public flag
     * derived from the privacy label's last two characters.
     */
    public static final String IS_SHARE2GROUPPUBLIC = "issharegrouppublic";
    public static final String IS_SHARE2DYNAMIC = "issharedynamic";
    public static final String IS_SHARE2GROUP = "issharegroup";
    public static final String IS_SHARE2SIGNIN = "issharesignin";

    /**
     * Stays null until doHDImage registers mReceiver with it; onDestroy unregisters mReceiver only
     * when it is non-null.
     */
    private IntentFilter filter;
    /**
     * Decoded from a drawable resource at the end of onCreate and passed to
     * MediaUtils.getVideoFrame when the external recorder returns a video.
     */
    private Bitmap mDefaultBitmap;

    /**
     * Keys shared with callers and with the privacy, theme and map screens; onCreate reads the
     * group id, uri and name only when the post is not from a person.
     */
    public static final String EXTRA_TOPIC_VEST = "topic_vest";
    public static final String EXTRA_TOPIC_TYPE_NAME = "topic_type_name";
    public static final String EXTRA_TOPIC_TYPE_ID = "topic_type_id";
    public static final String EXTRA_TOPIC_MUST_MARKER = "topic_must_marker";
    public static final String EXTRA_SEND_BROADCAST_BELONG = "send_broadcast_belong";
    public static final String EXTRA_SEND_BROADCAST_GROUP_NAME = "send_broadcast_group_name";
    public static final String EXTRA_SEND_BROADCAST_FROM_GROUP_NAME = "send_broadcast_from_group_name";
    public static final String EXTRA_SEND_BROADCAST_GROUP_ID = "send_broadcast_group_id";
    public static final String EXTRA_SEND_BROADCAST_GROUP_URI = "send_broadcast_group_uri";
    public static final String EXTRA_SEND_BROADCAST_GROUP_INTRODUCTION = "send_broadcast_group_introduction";
    public static final String EXTRA_SEND_BROADCAST_GROUP_DATA = "send_broadcast_group_data";
    public static final String EXTRA_START_NEED_BACK="need_back";
    /**
     * Also read back as an int from the privacy result: 0 makes the post visible to the group with
     * mCheck 1, any other value gives mCheck 0.
     */
    public static final String EXTRA_GROUPIDENTITY = "group_ispublic";//组是否公开
    public static final String BESIDE_GROUP_IDENTITY = "group_identity";
    public static final String EXTRA_BROADCAST_GROUP_PORTOL_URL = "broadcast_group_portol_introduction";
    /**
     * Read with a default of true, so a launch without this extra is treated as a personal post.
     */
    public static final String EXTRA_SEND_BROADCAST_FROM_PERSON = "send_broadcast_from_person";
    public static final String EXTRA_SEND_BROADCAST_FROM_SIGNIN = "extra_send_broadcast_from_signin";
    public static final String EXTRA_SEND_BROADCAST_FROM_GROUP_THEME = "extra_send_broadcast_from_group_theme";
    public static final String EXTRA_SEND_BROADCAST_FROM_TOPIC = "send_broadcast_from_topic";
    public static final String EXTRA_SEND_BROADCAST_FROM_PERSON_GROUP_NAME = "send_broadcast_from_person_group_name";

    /**
     * Read as an int on a fresh launch: 1 pre-checks the anonymity box and 0 leaves it unchecked.
     */
    public static final String EXTRA_SENDANONYMITY = "send_anonymity";//是否匿名发送
    public static final String EXTRA_CONTENT = "extra_content";
    /**
     * Carries mSyncFriend both into PrivacyActivity and back out of its result.
     */
    public static final String EXTRA_SYNCTOFRIENDCIRCLE= "sync_to_friend_circle";//同步到朋友圈
    /**
     * Despite the prefix, these are extra keys inside result intents, not result codes.
     */
    public static final String RESULT_CODE_TOPIC_NAME = "result_code_topic_name";
    public static final String RESULT_CODE_PRIVACY_NAME = "result_code_privacy_name";
    public static final String RESULT_CODE_PRIVACY_ID = "result_code_privacy_id";
    public static final String RESULT_CODE_SHARE_GROUP = "result_code_share_group";


    //request code
    public static final int REQUEST_CODE_SELECT_IMAGE = 1;
    /**
     * Each child activity is started with one of these codes and routed by it in onActivityResult;
     * the contact picker's result arrives under the literal 10001 instead.
     */
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 2;
    public static final int REQUEST_CODE_PROCESS_IMAGE = 3;
    public static final int REQUEST_CODE_RECORD_VIDEO = 4;
    public static final int REQUEST_CODE_GET_MARK_NAME = 5;
    public static final int REQUEST_CODE_PREVIEW_IMAGE = 6;
    public static final int REQUEST_CODE_PREVIEW_VIDEO = 7;
    public static final int REQUEST_CODE_RECORD_AUDIO = 8;
    public static final int REQUEST_CODE_PREVIEW_AUDIO = 9;
    public static final int REQUEST_CODE_PRIVACY = 20;
    public static final int REQUEST_CODE_THEME = 22;
    public static final int REQUEST_CODE_RECERVERS = 10;   //@谁


    /**
     * Milliseconds to wait in Handler.postDelayed, so the soft keyboard has started hiding before
     * the next screen opens or the emoticon pager appears.
     */
    private static final int DELAY = 120;

    public static final String SELECTED_GROUP = "selected_group";
    protected static final long VIDEO_DURATON_MAX = 6999;//视频长度少于7秒
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes; judgeVideoLength compares the file length against this.
     */
    private static final long VIDEO_SIZE_MAX = 1024 * 1024 * 5;// 视频大小
    /**
     * Character cap on the trimmed text, enforced by the TextWatcher and also passed to
     * ExpressionUtils when an emoticon is inserted.
     */
    protected static final int SEND_BROADCAST_WORD_NUMBER = 4000;

    //附件类型
    protected static final int BROADCAST_ATTMENT_TYPE_NONE = 0;
    /**
     * Values of mAttmentType. They differ from Attachment.localType, where 1 is an image, 2 a
     * video, 3 audio, 4 a GIF and 5 the add-button placeholder; note video is 1 here but 2 there.
     */
    protected static final int BROADCAST_ATTMENT_TYPE_VIDEO = 1;
    protected static final int BROADCAST_ATTMENT_TYPE_PHOTO = 2;
    protected static final int BROADCAST_ATTMENT_TYPE_AUDIO = 3;

    //定位服务状态
    private static final int BROADCAST_LOCATION_DEFAULT = 1;
    /**
     * Values of mBroadcastLocationState; changeLocationState clears mSendChosenMarkerId back to -1
     * in the default and failed states.
     */
    private static final int BROADCAST_LOCATION_REQUESTING = 2;
    private static final int BROADCAST_LOCATION_FAILED = 3;
    private static final int BROADCAST_LOCATION_SUCCESS = 4;

    //录制视频相关常量
    private static final int VIDEO_RECORDER_START_REQUEST_CODE = 101;
    /**
     * The external recorder is used only when its package reports a versionCode of at least 4; it
     * answers with its own result codes 0 (back) and 1 (selected) rather than RESULT_OK.
     */
    private static final int VIDEO_RECORDER_PACKAGE_VERSION_CODE = 4;
    private static final int VIDEO_RECORDER_REQUEST_RESULT_BACK = 0;
    private static final int VIDEO_RECORDER_REQUEST_RESULT_SELECT = 1;
    private static final String VIDEO_RECORDER_RESULT_VIDEO_PATH = "video_recorder_filepath";
    private static final String VIDEO_RECORDER_START_ACTION = "intent.action.start.mvclip.record";
    private static final String VIDEO_RECORDER_START_REQUEST_KEY = "request_type";
    private static final String PACKAGENAME = "cn.com.prinofen.mvclip";


    public ArrayList<Map<String, String>> atAllList = new ArrayList<Map<String, String>>();
    /**
     * Rebuilt from AtUtils.getAtList before every send path and before opening the contact picker.
     */
    private List<AtModel> at = new ArrayList<AtModel>();
    private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Set only by a successful current-location lookup; the sign-in share copies its coordinates
     * and id into mNews.
     */
    private Marker marker;

    private SendBroadcastHelper mSendBroadcastHelper;
    private BroadcastManager mBroadcastManager;
    /**
     * Round-tripped to PrivacyActivity so it can reselect the previous choice; reset to 0 when
     * anonymity is switched on.
     */
    private int selectPosition = 0;

    private PrinofenExpressionViewPager mExpressionViewPager;
    private View mExpressionView;
    private RelativeLayout mRelativeLayout;
    private TextView mPrivacyText;
    private TextView mPreivacyText;
    private RelativeLayout mPrivacy_rl;
    private View mPrivacyLine;
    private ImageView mExpressionImageView;
    private InputMethodManager mInputMethodManager;
    /**
     * Per-user boolean from the "anonymous" preferences, refreshed each time the anonymity box
     * changes; while it is false, checking the box shows mDialog.
     */
    private boolean index;
    /**
     * Group public flag from the privacy result: 0 sets mCheck to 1 and shows the location row,
     * any other value sets mCheck to 0 and hides it.
     */
    private int isPublic=0;
    /**
     * -1 means the visibility was picked from friend groups; any other value means a group was
     * picked and its id sits in mSendGroups.
     */
    private int isFromGroup=-1;
    private TextView mBroadCastMakerName;//定位名字
    private CheckBox mHDImageCheckBox;
    private RelativeLayout mHDImageRL;
    private View mPositionParentView;
    private TextView mImageCountText;//照片文案提示：已添加9/9张照片
    private CheckBox mAnonymityButton;//匿名
    private View mRootView;
    private KeyboardLayout mRootLayout;//键盘监听
    /**
     * Length of the trimmed text, kept by the TextWatcher; it enables the send button and decides
     * whether Back asks for confirmation.
     */
    private int mInputCount;//输入文字数量
    private ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();//附件集合
    private int mAttmentType;//附件类型
    /**
     * Visibility range sent as broadcast.range; 0, 1 and 2 are also copied into bdrange as
     * strings.
     */
    private int mCheck;//可见范围
    private LinearLayout mAttachmentView;
    private LinearLayout mTopicAddLL, mlLinearLayout, mLltitle;
    private String mSendContent;

    private ImageView mVideoImageView;
    private ImageView mPhotoGalleryImageView;
    private ImageView mPhotoCameraImageView;
    private ImageView mAddAtBtn;//@群成员
    private ImageView mAudioImageView;//语音
    private ImageView mTopicbtn;//话题

    //附件控件
    private ImageView mIvShare, mIvPlay, mIvSex;
    private TextView mTvTitle;
    private TextView mTvContent, mTvTime;

    private TextView mSendBroadcastButton;
    private View mHorizontalScrollView;
    /**
     * One-element array. Negative sentinels -1, -2 and -3 from the privacy screen are turned into
     * mCheck at send time and then nulled; a positive id is a friend group and is sent as
     * friendgroups.
     */
    private long[] mSendFriendGroups;
    /**
     * Group ids sent as a comma-joined string in broadcast.groups.
     */
    private long[] mSendGroups;
    private String mMakerName;

    //录制视频
    private String mSendAttachmentVideoPath = null;
    //录制音频
    private String mSendAttachmentAudioPath = null;
    //音频本地路径
    private String mLocalAttachmentAudioPath = null;
    /**
     * Image path returned by the audio recorder and passed back to the audio preview.
     */
    private String mOutImgPath;
    //发送动态地点markerId
    private long mSendChosenMarkerId = -1;

    /**
     * Share-mode flags; onCreate tests them in the order dynamic, group, sign-in, so only the
     * first one set takes effect there.
     */
    private boolean is2Dynamic, is2Group, is2SignIn;
    private String mShareGroupUri, mShareGroupName;
    private BroadCastNews mNews;
    private ExpreItemData mExpreItemData;
    /**
     * Last text known to be within the limits; the TextWatcher puts it back when the emoticon cap
     * is reached and reuses it when text is cut at the character cap.
     */
    private String tempContent = "";
    /**
     * Anonymity value from the launch intent; mAnonymous below is the live value that is sent, and
     * unchecking the box clears both.
     */
    private int mIsAnonymous;
    /**
     * Defaults to 1 when the extra is missing; passed unchanged to sendSignIn.
     */
    private int mExpreItemDataDesc;

    //定位状态 1:默认 2:正在获取 3:获取失败 4:获取成功
    private int mBroadcastLocationState = BROADCAST_LOCATION_DEFAULT;
    /**
     * Text field whose length, emoticon spans and mentions feed every send path.
     */
    private PrinofenEditText mBroadcastContentEditText;
    /**
     * True for a personal post and false for a group post; a group post hides the @, anonymity and
     * location controls.
     */
    private boolean mSendFromPerson = true;
    private String mGroupUri;
    private String mGroupName;
    private long mGroupId;
    private boolean isGroupTheme = false;
    private boolean isSignin = false;

    private LocationManager locationManager;
    private int mSyncFriend;//synctofriendcircle 0否,1同步到朋友圈
    private String mPersonGroupName;
    private int mAnonymous;//isAnonymous 0否 1是
    /**
     * The layout is set before super.onCreate, so the views exist by the time the base class runs.
     * initActivityView must run before the intent handling, because it looks up mAnonymityButton
     * and mPreivacyText, which the launch extras then set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.beside_activity_send_broadcast);
        super.onCreate(savedInstanceState);
        locationManager = mEngine.getManager(LocationManager.class);
        mContext = this;
        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initActivityView(savedInstanceState);
        mAttmentType = BROADCAST_ATTMENT_TYPE_NONE;
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mSendBroadcastHelper = mBroadcastManager.getSendHelper();

        //接收参数
        Intent intent = getIntent();
        String content = null;
        mPrivacy_rl = (RelativeLayout) findViewById(R.id.privacy_rl);
        mPrivacy_rl.setOnClickListener(this);

        mPrivacyText = (TextView) findViewById(R.id.privacy_title);
        mPrivacyLine = findViewById(R.id.privacy_title_line);

        // Shown from onCheckedChanged when anonymity is switched on.
        mDialog = new AnonymousDialog(this, R.style.beside_share_dynamic_dialog_style);

        // Preferences file holding one boolean per user id, read in onCheckedChanged.
        mPreferences  = getSharedPreferences("anonymous", Context.MODE_PRIVATE);

        // The share-mode extras are read whenever an intent exists, including on recreation,
        // because onSaveInstanceState does not store them.
        if (intent != null) {
            is2Dynamic = intent.getBooleanExtra(IS_SHARE2DYNAMIC, false);
            is2Group = intent.getBooleanExtra(IS_SHARE2GROUP, false);
            is2SignIn = intent.getBooleanExtra(IS_SHARE2SIGNIN, false);
            mShareGroupUri = intent.getStringExtra(SHAREDGROUPURI);
            mShareGroupName = intent.getStringExtra(SHAREDGROUPNAME);
            mNews = (BroadCastNews) intent.getSerializableExtra(SHAREDCONTENT);
            mExpreItemData = (ExpreItemData) intent.getSerializableExtra(SHAREEXPREITEMDATA);
            mExpreItemDataDesc =intent.getIntExtra(SHAREEXPREITEMDATADESCS, 1);
        }
        // The remaining extras are read only on a fresh launch; after recreation
        // onRestoreInstanceState supplies the saved values instead.
        if (savedInstanceState == null && intent != null) {
            content = intent.getStringExtra(EXTRA_CONTENT);
            mSendFromPerson = intent.getBooleanExtra(EXTRA_SEND_BROADCAST_FROM_PERSON, true);

            mIsAnonymous =intent.getIntExtra(EXTRA_SENDANONYMITY, 0);//匿名
            mAnonymous  = mIsAnonymous;

            // setChecked(true) fires the checked-change listener registered in initActivityView,
            // so a launch value of 1 runs the full anonymity path, including the possible dialog.
            if (mAnonymous == 0) {
                mAnonymityButton.setChecked(false);
            } else if (mAnonymous == 1) {
                mAnonymityButton.setChecked(true);
            }

            // The attachment extra only signals that images came with the launch; buildImage reads
            // the actual path lists from the same intent.
            Attachment attt = (Attachment) intent
                    .getSerializableExtra("com.obvalin.beside.attachment_send");
            if (attt != null) {
                buildImage(intent);
            }

            if (!mSendFromPerson) {
                mGroupId = intent.getLongExtra(EXTRA_SEND_BROADCAST_GROUP_ID, 0);
                mGroupUri = intent.getStringExtra(EXTRA_SEND_BROADCAST_GROUP_URI);
                mGroupName = intent.getStringExtra(EXTRA_SEND_BROADCAST_GROUP_NAME);
                // The group name plus a "(public)" suffix; the send path later inspects the last
                // two characters of this label.
                mPreivacyText.setText(mGroupName + "(公开)");
            }

            isGroupTheme = intent.getBooleanExtra(EXTRA_SEND_BROADCAST_FROM_GROUP_THEME, false);
            isSignin = intent.getBooleanExtra(EXTRA_SEND_BROADCAST_FROM_SIGNIN, false);

        }
        //右下角话题按钮
        mTopicbtn = (ImageView) findViewById(R.id.sendbroadcast_add_topic_id);
        mTopicbtn.setOnClickListener(this);

        //右下角@群成员按钮
        mAddAtBtn = (ImageView) findViewById(R.id.sendbroadcast_add_at_id);
        mAddAtBtn.setOnClickListener(this);

        // Group posts hide the @ button, the anonymity box and the privacy divider.
        if (!mSendFromPerson) {
            mAddAtBtn.setVisibility(View.GONE);
            mAnonymityButton.setVisibility(View.GONE);
            mPrivacyLine.setVisibility(View.GONE);
        }

        //长按输入框时收起表情面板
        mBroadcastContentEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                    mExpressionViewPager.setVisibility(View.GONE);
                    mExpressionImageView.setImageResource(R.drawable.beside_topic_phiz_icon_drawable);
                }
                // Returning false lets the default long-click handling of the field still run.
                return false;
            }
        });

        // Prefilled text is converted to emoticon spans and the cursor is put at its end.
        if(!TextUtils.isEmpty(content)){
            Spannable spannableString = BesideUtils.changePrinofenExpression(this, content,mBroadcastContentEditText);
            mBroadcastContentEditText.setText(spannableString);
            mBroadcastContentEditText.setSelection(mBroadcastContentEditText.getText().toString().length());
        }

        mBroadcastContentEditText.setOnFocusChangeListener(this);

        // Relies on mSendFromPerson being read already, since it chooses whether the location row
        // shows.
        initBroadcastMakerView();
        // Each share mode hides the topic and anonymity controls and enables Send at once, because
        // the forwarded card counts as content even when nothing is typed.
        if (is2Dynamic) {
            this.setTitle(R.string.broadcast_share_dongtai);
            mPrivacyLine.setVisibility(View.GONE);
            mAnonymityButton.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
            mTopicAddPrompt.setVisibility(View.INVISIBLE);
            mPositionParentView.setVisibility(View.GONE);
            mBroadcastContentEditText.setHint("说说分享心得");
            mlLinearLayout.setVisibility(View.VISIBLE);
            mlLinearLayout.setBackgroundResource(R.drawable.beside_broadcast_share_bg);
            mSendBroadcastButton.setEnabled(true);
            if (mNews != null) {
                initDate(mNews);
            }

        } else if (is2Group) {
            this.setTitle(R.string.broadcast_share_dongtai);
            mPrivacyLine.setVisibility(View.GONE);
            mAnonymityButton.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
            mTopicAddPrompt.setVisibility(View.INVISIBLE);
            mPositionParentView.setVisibility(View.GONE);
            mBroadcastContentEditText.setHint("说说分享心得");
            mlLinearLayout.setVisibility(View.VISIBLE);
            mlLinearLayout.setBackgroundResource(R.drawable.beside_broadcast_share_bg);
            mSendBroadcastButton.setEnabled(true);
            // The label takes the form "(name)public"; its last two characters decide the share
            // range at send time.
            mPreivacyText.setText("(" + mShareGroupName + ")公开");
            if (mNews != null) {
                initDate(mNews);
            }

        } else if (is2SignIn) {
            this.setTitle(R.string.broadcast_share_signin);
            mPrivacy_rl.setVisibility(View.GONE);
            mAnonymityButton.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
            mTopicAddPrompt.setVisibility(View.INVISIBLE);
            mBroadcastContentEditText.setHint("记录你此刻的心情");
            mlLinearLayout.setVisibility(View.VISIBLE);
            mSendBroadcastButton.setEnabled(true);
            if (mNews != null) {
                initDate(mNews);
            }
        }

        // A group-theme launch opens the topic picker straight away and a sign-in launch opens the
        // map; the first flag set wins.
        if(isGroupTheme){
            goSelectThemeActivity();
        }else if(isSignin){
            goMapActivity();
        }

        // The default video icon is decoded once here; the finally block closes the stream even if
        // decoding throws.
        InputStream defaultIconStream = getResources().
                openRawResource(R.drawable.beside_send_vedio_default_icon);
        try {
            mDefaultBitmap = BitmapFactory.decodeStream(defaultIconStream);
        } finally {
            try {
                defaultIconStream.close();
            } catch (IOException e) {
                LogSystem.e(TAG, "close default icon ex: " + e.getMessage());
            }
        }
    }

    private void initSigninDate(BroadCastNews news, String content) {

    }


    /**
     * Holds one AttachType constant. Enum constants are single shared instances, so their fields
     * keep values across calls until getShowInfo resets them.
     */
    private AttachType mType = AttachType.Text;
    /**
     * Fills the shared card preview from getShowInfo. Each kind gets its own placeholder drawable
     * and image url; video and audio load their thumbnail here and show a play overlay, while the
     * cardType branch below loads the image for every kind whose url is non-empty.
     */
    private void initDate(BroadCastNews news) {
        int defaultId = R.drawable.beside_ic_audio_play_default;
        int mPlayImgSource = R.drawable.beside_ic_audio_play;
        String url = null;
        mType = getShowInfo(news);
        // Each case picks a placeholder drawable and the url stored for that kind; only Video and
        // Audio set the play overlay here.
        switch (mType) {
            case Pic:// 照片
                defaultId = R.drawable.beside_default_logo;
                url = mType.picUrl;
                break;

            case Video:// 视频
                defaultId = R.drawable.beside_broadcast_attachment_type_video_id;
                mPlayImgSource = R.drawable.beside_ic_media_play;
                url = mType.videoUrl;
                if (TextUtils.isEmpty(url)) {
                    mIvPlay.setVisibility(View.GONE);
                    mIvShare.setImageResource(defaultId);
                }else {

                    ImageFetcher.getFetcherInstance(mContext).loadImage(url, mIvShare, defaultId);
                    mIvPlay.setImageResource(mPlayImgSource);
                    mIvPlay.setVisibility(View.VISIBLE);
                }
                break;

            case Text:// 文字
                // A first card of type 10 uses a different placeholder from other text cards.
                if(news.cards != null && news.cards.size() > 0 && news.cards.get(0).type==10){
                    defaultId = R.drawable.beside_help_default_logo;
                }else{
                    defaultId = R.drawable.beside_default_logo;
                }

                url = mType.textUrl;
                break;

            case Audio:// 音频
                defaultId = R.drawable.beside_ic_audio_play_default;
                mPlayImgSource = R.drawable.beside_ic_audio_play;
                url = mType.audioUrl;
                if (TextUtils.isEmpty(url)) {
                    mIvPlay.setVisibility(View.GONE);
                    mIvShare.setImageResource(defaultId);
                }else {

                    ImageFetcher.getFetcherInstance(mContext).loadImage(url, mIvShare, defaultId);
                    mIvPlay.setImageResource(mPlayImgSource);
                    mIvPlay.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }

        String content = mType.content;
        // An empty content still gets passed to setText, so no text from an earlier call is left
        // behind in the hidden view.
        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }

        // cardType 1 loads a rounded image with a contact placeholder, 0 loads a plain one, and 2
        // only hides the play overlay. Example: an author card (type 7) gets cardType 1, so its
        // portrait url is shown rounded.
        if(!TextUtils.isEmpty(url)){
            if(mType.cardType==1){
                ImageFetcher imageManager = ImageFetcher.getFetcherInstance(mContext);
                DisplayImageOptions displayOptions = imageManager
                        .getRoundedOptions(R.drawable.beside_contact_default);
                imageManager.loadImage(url, mIvShare, displayOptions, null);
            }else if(mType.cardType==0){
                ImageFetcher.getFetcherInstance(mContext).loadImage(url, mIvShare,defaultId);
            }else if(mType.cardType==2){
                mIvPlay.setVisibility(View.GONE);
            }
        }else{
            // With no url, the kind's placeholder drawable is shown instead.
            mIvShare.setImageResource(defaultId);
        }
    }

    /**
     * Picks what the share card shows. With cards, it uses the first card: the url comes from the
     * thumbnail or uri, and title, text and cardType come from the card type. Without cards, it
     * takes the first voice, then video, then image attachment, else plain text. It also sets the
     * title views as a side effect.
     */
    private AttachType getShowInfo(BroadCastNews news) {
        AttachType mType;
        // Clears every constant first; otherwise urls and text from an earlier call would stay on
        // a constant that is not refilled.
        for (AttachType t : AttachType.values()) {
            t.reset();
        }
        String url = null;
        if(news.cards.size()>0){
            ShareCards card = news.cards.get(0);

            // A thumbnail uri is preferred over the full uri.
            if (!TextUtils.isEmpty(card.thumburi)) {
                url = card.thumburi;
            } else {
                url = card.uri;
            }

            // Type-10 cards with images override that with the first image's small thumbnail, or
            // its data uri when the thumbnail is empty.
            if(card.type == 10 && card.help.images.size()>0){
                if (!TextUtils.isEmpty(card.help.images.get(0).thumburi_s)) {
                    url = card.help.images.get(0).thumburi_s;
                } else {
                    url = card.help.images.get(0).datauri;
                }
            }

            // attachmenttype 0 to 3 map to Text, Pic, Video and Audio; any other value becomes Pic
            // when a url exists and Text otherwise.
            switch (card.attachmenttype) {
                case 0:// 文字
                    mType = AttachType.Text;
                    mType.setTextUrl(url);
                    break;
                case 1:// 照片
                    mType = AttachType.Pic;
                    mType.setPicInfo(url);
                    break;
                case 2:// 视频
                    mType = AttachType.Video;
                    mType.setVideoInfo(url);
                    break;
                case 3:// 音频
                    mType = AttachType.Audio;
                    mType.setAudioInfo(url);
                    break;
                default:
                    if(!TextUtils.isEmpty(url)){
                        mType = AttachType.Pic;
                        mType.setPicInfo(url);
                    }else{
                        mType = AttachType.Text;
                    }
                    break;
            }

            if (TextUtils.isEmpty(card.title)) {
                mLltitle.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
            }else {

                mLltitle.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);

                // These card types use a normal typeface for the title; other types keep the
                // layout's style.
                if(card.type==10 || card.type==4 || card.type==2 || card.type==3 || card.type==6
                        || card.type==5){
                    mTvTitle.setTypeface(null, Typeface.NORMAL);
                }

                mTvTitle.setText(card.title);
            }

            // Card types 1 to 6, 10, 26 and 27 use the plain image form (cardType 0) and keep the
            // title from above.
            if(card.type==1 || card.type==2 || card.type==3 || card.type==4 || card.type==5
                    || card.type==6 || card.type==10 || card.type==26 || card.type==27){
                mType.setCardType(0);
            }else if(card.type==23 || card.type==24){

                // Sign-in cards replace the title, text and image url with those of the sign-in
                // expression.
                mLltitle.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(card.signin.expressionName);
                mType.setCardType(0);
                mType.setTextInfo(card.signin.expressiondesc);
                url = card.signin.expressionuri;
                mType.setTextUrl(url);

            }else if(card.type==25){
                // Appointment cards use the first video's medium thumbnail and a one-line,
                // ellipsized title built from the poster's name, plus a formatted time.
                if(card.appointment.videos!=null && card.appointment.videos.length>0){
                    url = card.appointment.videos[0].thumburi_m;
                    mType.setVideoInfo(url);
                }

                mLltitle.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setMaxLines(1);
                mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
                mTvTime.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder().append("附近的人").append(" — ")
                        .append(card.appointment.username).append("的约会视频");
                mTvTitle.setText(stringBuilder.toString());
                mTvTime.setText(UIUtils.getDate(card.appointment.time, mContext));
                String themes = "";
                // Theme codes 0 to 5 map to the labels for eating, film, karaoke, sport, shopping
                // and travel; any other code leaves the text empty.
                switch (card.appointment.theme) {
                    case 0:
                        themes = "吃饭";
                        break;
                    case 1:
                        themes = "看电影";
                        break;
                    case 2:
                        themes = "唱 K";
                        break;
                    case 3:
                        themes = "运动";
                        break;
                    case 4:
                        themes = "购物";
                        break;
                    case 5:
                        themes = "旅游";
                        break;
                }
                mType.setTextInfo(themes);
                mType.setCardType(2);

            }else {

                // All remaining card types show the author as a blue title and use the portrait as
                // a rounded image (cardType 1).
                mLltitle.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(card.author);
                mTvTitle.setTextColor(Color.parseColor("#4e75ae"));
                // Type 7 also shows a sex icon chosen from the user page's sex string, and uses
                // its mood as the text; without a user page only the icon is made visible.
                if(card.type==7){
                    mIvSex.setVisibility(View.VISIBLE);
                    if(card.userpage!=null){
                        if(card.userpage.sex.equals("女")){
                            mIvSex.setImageResource(R.drawable.beside_person_sex_female);
                        }else if(card.userpage.sex.equals("男")){
                            mIvSex.setImageResource(R.drawable.beside_person_sex_male);
                        }else{
                            mIvSex.setImageResource(R.drawable.beside_person_sex_unknown);
                        }

                        mType.setTextInfo(card.userpage.mood);
                        mType.setTextUrl(card.portraituri);
                        mType.setCardType(1);
                    }
                }else{
                    mType.setTextInfo(card.content);
                    mType.setTextUrl(card.portraituri);
                    mType.setCardType(1);
                }

            }
        }else {

            // Without cards the order is voices, then videos, then images, then text. For each,
            // the small thumbnail is used unless empty, then the medium one.
            if (!news.voices.isEmpty()) {
                // 音频
                Attachment attach = news.voices.get(0);
                mType = AttachType.Audio;

                if (attach != null && (!TextUtils.isEmpty(attach.thumburi_s) || !TextUtils.isEmpty(attach.thumburi_m))) {
                    String value = TextUtils.isEmpty(attach.thumburi_s) ? attach.thumburi_m
                            : attach.thumburi_s;
                    mType.setAudioInfo(value);
                }
            } else if (!news.videos.isEmpty()) {
                // 视频
                Attachment attach = news.videos.get(0);
                mType = AttachType.Video;
                if (attach != null) {
                    String value = TextUtils.isEmpty(attach.thumburi_s) ? attach.thumburi_m
                            : attach.thumburi_s;
                    mType.setVideoInfo(value);
                }
            } else if (!news.images.isEmpty()) {
                // 照片
                mType = AttachType.Pic;
                Attachment attach = news.images.get(0);
                if (attach != null) {
                    String value = TextUtils.isEmpty(attach.thumburi_s) ? attach.thumburi_m
                            : attach.thumburi_s;
                    mType.setPicInfo(value);
                }
            } else {
                // 文字
                mType = AttachType.Text;
                // An empty text url sends initDate to the placeholder drawable.
                mType.setTextUrl("");
            }

            // Posts without cards never show a title row.
            mLltitle.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }

        // Text comes from the first card, else the news content, else for media kinds a default
        // string. Text-only posts get no default, so the text may stay empty.
        String content = "";
        switch (mType) {
            case Pic:
                if(!news.cards.isEmpty() && news.cards.size()>0){
                    content = news.cards.get(0).content;
                }else if(!TextUtils.isEmpty(news.content)){
                    content = news.content;
                }else{
                    content = mContext.getString(R.string.broadcast_share_pic_text);
                }

                // A card with empty content still falls back to the kind's default string.
                if(TextUtils.isEmpty(content)){
                    content = mContext.getString(R.string.broadcast_share_pic_text);
                }
                break;
            case Video:
                if(!news.cards.isEmpty() && news.cards.size()>0){
                    content = news.cards.get(0).content;
                }else if(!TextUtils.isEmpty(news.content)){
                    content = news.content;
                }else{
                    content = mContext.getString(R.string.broadcast_share_video_text);
                }

                if(TextUtils.isEmpty(content)){
                    content = mContext.getString(R.string.broadcast_share_video_text);
                }
                break;

            case Text:
                if(!news.cards.isEmpty() && news.cards.size()>0){
                    content = news.cards.get(0).content;
                }else{
                    content = news.content;
                }
                break;
            case Audio:
                if(!news.cards.isEmpty() && news.cards.size()>0){
                    content = news.cards.get(0).content;
                }else if(!TextUtils.isEmpty(news.content)){
                    content = news.content;
                }else{
                    content = mContext.getString(R.string.broadcast_share_audio_text);
                }

                if(TextUtils.isEmpty(content)){
                    content = mContext.getString(R.string.broadcast_share_audio_text);
                }
                break;
            default:
                break;
        }

        // Resolves @mentions in the chosen text using the news' mention list.
        String result = AtUtils.replaceName(content, news.atfriendlist);

        // Forwarded posts (card type 1) also resolve mentions from the original post's list.
        if(!news.cards.isEmpty() && news.cards.get(0).type==1){
            ShareCards card = news.cards.get(0);
            if(card.sourcedata!=null){
                result = AtUtils.replaceName(result, card.sourcedata.atfriendlist);
            }
        }

        // Card types 2 to 6 and 10 clear the text; other non-1 types keep what the card branch
        // set; posts with no cards, or a type-1 card, use the resolved text. Example: a type-7
        // card keeps the user's mood.
        if(!news.cards.isEmpty() && news.cards.get(0).type!=1){
            if(news.cards.get(0).type==2 || news.cards.get(0).type==3 || news.cards.get(0).type==4
                    || news.cards.get(0).type==5 || news.cards.get(0).type==6 || news.cards.get(0).type==10){
                mType.setTextInfo("");
            }
        }else{
            mType.setTextInfo(result);
        }

        return mType;
    }

    /**
     * Attachment kind of the shared post, plus the urls, text and card style found for it. There
     * is one instance per kind for the whole process, so callers must reset it before refilling
     * it.
     */
    public enum AttachType {
        Pic, Audio, Video, Text;
        private String picUrl;
        private String audioUrl;
        private String videoUrl;
        private String textUrl;
        private String content;
        private int cardType;

        public void setPicInfo(String value) {
            picUrl = value;
        }

        public void setTextInfo(String value) {
            content = value;
        }

        public void setAudioInfo(String value) {
            audioUrl = value;
        }

        public void setVideoInfo(String value) {
            videoUrl = value;
        }

        public void setTextUrl(String value) {
            textUrl = value;
        }

        public void setCardType(int value) {
            cardType = value;
        }

        private void reset() {
            picUrl = null;
            audioUrl = null;
            videoUrl = null;
            textUrl = null;
            content = null;
            cardType = 0;
        }
    }

    /**
     * Saves the compose state: group id, anonymity, count, marker, media paths, text, location
     * label, attachment list (placeholder included), location state, attachment kind and person
     * flag.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("groupId", mGroupId);
        outState.putInt("isAnonymity", mAnonymous);
        outState.putInt("intputCount", mInputCount);
        outState.putLong("sendChosenMarkerId", mSendChosenMarkerId);
        outState.putString("attachmentVideoPath", mSendAttachmentVideoPath);
        outState.putString("attachmentAudioPath", mSendAttachmentAudioPath);
        outState.putString("localAttachmentAudioPath", mLocalAttachmentAudioPath);
        outState.putString("outImgPath", mOutImgPath);
        outState.putString("broadcastContent", mBroadcastContentEditText.getText().toString());
        outState.putString("broadCastMakerName", mBroadCastMakerName.getText().toString());
        outState.putSerializable("attachmentList", attachmentList);
        outState.putInt("broadcastLocationState", mBroadcastLocationState);
        outState.putInt("attmentType", mAttmentType);
        outState.putBoolean("sendFromPerson", mSendFromPerson);
        super.onSaveInstanceState(outState);
    }

    /**
     * Finds the views and wires their listeners. The send button starts disabled;
     * showOrHintSendButton or a share mode turns it on later.
     */
    private void initActivityView(Bundle savedInstanceState) {
        this.setTitle(R.string.sendbroadcast_title);
        View sendDynamicView = getLayoutInflater().inflate(R.layout.beside_sendbroadcast_button, null);
        setTitleRightView(sendDynamicView);
        mSendBroadcastButton = (TextView) sendDynamicView.findViewById(R.id.button_send_broadcast_textview);
        mSendBroadcastButton.setOnClickListener(this);
        mSendBroadcastButton.setEnabled(false);
        mRootView = findViewById(R.id.activity_sendbroadcast_view_id);

        mRootLayout = (KeyboardLayout) findViewById(R.id.activity_sendbroadcast_view_id);
        mRootLayout.setOnKeyboardStateListener(this);
        // mScreenHeight comes from the base class and is handed to the layout that reports
        // keyboard changes.
        mRootLayout.setScreenHeight(mScreenHeight);

        mExpressionView = findViewById(R.id.sendbroadcast_add_express_grid_LL);
        mExpressionViewPager = (PrinofenExpressionViewPager) findViewById(R.id.sendbroadcast_layout_expression_view_pager);
        mExpressionViewPager.setOnPrinofenExpressionClickListener(this);

        mBroadcastContentEditText = (PrinofenEditText) findViewById(R.id.sendbroadcast_edittext_content_id);
        // The length-limit watcher is attached once here; it also recounts mInputCount on every
        // edit.
        mBroadcastContentEditText.addTextChangedListener(sendWordNumberListener());//编辑数字监听
        mEditTextParent = findViewById(R.id.sendbroadcast_relativelayout_edittext_parent_id);
        mEditTextParent.setOnClickListener(this);
        mBroadcastContentEditText.setOnClickListener(this);
        mHorizontalScrollView = findViewById(R.id.sendbroadcast_horizontlview);
        mAttachmentView = (LinearLayout) findViewById(R.id.sendbroadcast_attachment_add);

        mImageCountText = (TextView) findViewById(R.id.sendbroadcast_image_textview);

        mVideoImageView = (ImageView) findViewById(R.id.sendbroadcast_add_video_id);
        mVideoImageView.setOnClickListener(this);
        mPhotoGalleryImageView = (ImageView) findViewById(R.id.sendbroadcast_add_photo_gallery_id);
        mPhotoGalleryImageView.setOnClickListener(this);
        mPhotoCameraImageView = (ImageView) findViewById(R.id.sendbroadcast_add_photo_camera_id);
        mPhotoCameraImageView.setOnClickListener(this);
        mAudioImageView = (ImageView) findViewById(R.id.sendbroadcast_add_audio_id);
        mAudioImageView.setOnClickListener(this);
        mExpressionImageView = (ImageView) findViewById(R.id.sendbroadcast_add_express_grid_id);
        mExpressionImageView.setOnClickListener(this);
        mTopicAddLL = (LinearLayout) findViewById(R.id.sendbroadcast_add_vodeo_image_layout_id);
        mTopicAddPrompt = (TextView)findViewById(R.id.topic_add_prompt);
        // Starts with the attachment row visible and the topic prompt shown.
        changeTopicAddButton(true, false);

        mHDImageCheckBox = (CheckBox)findViewById(R.id.sendbroadcast_hd_checkbox);
        mHDImageRL = (RelativeLayout)findViewById(R.id.sendbroadcast_hd_checkbox_RL);

        mAnonymityButton = (CheckBox)findViewById(R.id.anonymity_id);//匿名
        mAnonymityButton.setOnCheckedChangeListener(this);//匿名选中

        mPreivacyText = (TextView) findViewById(R.id.privacy_textview);
        mPreivacyText.setText(getResources().getString(R.string.beside_send_broadcast_permission_public));

        mRelativeLayout = (RelativeLayout) findViewById(R.id.topic_add_RelativeLayout);
        mlLinearLayout = (LinearLayout) findViewById(R.id.share_content_layout);
        mIvShare = (ImageView) findViewById(R.id.share_image_id);
        mIvPlay = (ImageView) findViewById(R.id.attachment_type_play_video);

        mTvTitle = (TextView) findViewById(R.id.share_title_id);
        mIvSex = (ImageView) findViewById(R.id.share_title_sex);
        mLltitle = (LinearLayout) findViewById(R.id.share_title_layout);

        mTvContent = (TextView) findViewById(R.id.share_text_id);
        mTvTime=(TextView)findViewById(R.id.share_text_time);
    }
    /**
     * Finishes the screen when a broadcast with action "com.exitsend" arrives; registered in
     * onResume.
     */
    protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();// 退出
        }

    };
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.exitsend");
        AppReceivers.register(this, finishAppReceiver, filter);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        LogSystem.d(TAG, "onRestart");
    }

    /**
     * filter being non-null means doHDImage registered mReceiver. Failures while unregistering are
     * only logged.
     */
    @Override
    protected void onDestroy() {

        if(filter!=null){
            try{
                unregisterReceiver(mReceiver);
            }catch(Exception e){
                LogSystem.e(TAG, "unreg recv ex: "+e.getMessage());
            }
        }
        // Clears the shared ImageSingleton state, including the camera-image list that buildImage
        // and the camera results add to.
        ImageSingleton.getInstance().allClear();

        ImageSingleton.getInstance().gCameraImage.clear();

        try{
            unregisterReceiver(finishAppReceiver);
        }catch(Exception e){
            LogSystem.e(TAG, "unreg finishAppReceiver ex: "+e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * When showPrompt is true the attachment row is hidden whatever showTopicBtn says; otherwise
     * showTopicBtn chooses between showing the row with its prompt and hiding the row.
     */
    protected void changeTopicAddButton(boolean showTopicBtn, boolean showPrompt) {
        if (showPrompt) {
            changeAttachmentImageView(View.INVISIBLE);
        } else {
            if (showTopicBtn) {
                changeAttachmentImageView(View.VISIBLE);
                mTopicAddPrompt.setVisibility(View.VISIBLE);
            } else {
                changeAttachmentImageView(View.INVISIBLE);
            }
        }
    }

    private void changeAttachmentImageView(int status) {
        mTopicAddLL.setVisibility(status);
    }

    /**
     * Sign-in variant of the map picker: passes the current marker when one is chosen, plus the
     * sign-in result flags. The answer comes back under REQUEST_CODE_GET_MARK_NAME.
     */
    private void goMapActivity(){
        Intent intent = new Intent(this, MapAroundTagActivity.class);
        if (mSendChosenMarkerId != -1) {
            intent.putExtra("com.obvalin.beside.map_landmark_selected", mSendChosenMarkerId);
        }
        intent.putExtra("start_activity_from", 2);
        intent.putExtra("start_activity_flag", 1);
        intent.putExtra("result_sign_in", true);
        intent.putExtra("result_sign_in_back", true);

        startActivityForResult(intent, REQUEST_CODE_GET_MARK_NAME);
    }

    /**
     * Opens the topic picker; its result appends the topic name to the text.
     */
    private void goSelectThemeActivity(){
        Intent selectTopicIntent = new Intent(this, SelectThemeActivity.class);
        selectTopicIntent.putExtra(EXTRA_SEND_BROADCAST_FROM_PERSON,mSendFromPerson);
        selectTopicIntent.putExtra(EXTRA_SEND_BROADCAST_GROUP_URI,mGroupUri);
        startActivityForResult(selectTopicIntent, REQUEST_CODE_THEME);
    }

    /**
     * Runs after onCreate, so it overwrites the values onCreate derived and then rebuilds the
     * button states and the strip. createView is called directly instead of imageData, so the
     * saved placeholder is not added a second time.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mGroupId = savedInstanceState.getLong("groupId", 0);
        mAnonymous = savedInstanceState.getInt("isAnonymity", 0);
        mInputCount = savedInstanceState.getInt("intputCount", 0);
        // onSaveInstanceState always writes this key, so the default of 0 is used only when the
        // key is missing.
        mSendChosenMarkerId = savedInstanceState.getLong("sendChosenMarkerId", 0);
        mSendAttachmentVideoPath = savedInstanceState.getString("attachmentVideoPath");
        mSendAttachmentAudioPath = savedInstanceState.getString("attachmentAudioPath");
        mLocalAttachmentAudioPath = savedInstanceState.getString("localAttachmentAudioPath");
        mOutImgPath = savedInstanceState.getString("outImgPath");
        mBroadcastContentEditText.setText(savedInstanceState.getString("broadcastContent"));
        mBroadCastMakerName.setText(savedInstanceState.getString("broadCastMakerName"));
        attachmentList = (ArrayList<Attachment>) savedInstanceState.getSerializable("attachmentList");
        mBroadcastLocationState = savedInstanceState.getInt("broadcastLocationState");
        mAttmentType = savedInstanceState.getInt("attmentType");
        mSendFromPerson = savedInstanceState.getBoolean("sendFromPerson");

        showOrHintSendButton();
        changeAddAttmentButtonState(true, false);
        createView(attachmentList);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * With isChange true, isSelect is derived from the list. An empty list resets the kind to
     * NONE; nine entries with no trailing placeholder, or a single video, count as full. Example:
     * eight photos plus the placeholder is nine entries whose last has localType 5, so the add
     * buttons stay on.
     */
    protected void changeAddAttmentButtonState(boolean isChange, boolean isSelect) {
        if (isChange) {
            if (attachmentList == null || attachmentList.isEmpty()) {
                mAttmentType = BROADCAST_ATTMENT_TYPE_NONE;
                isSelect = false;
            } else {
                int count = attachmentList.size();
                if (count == 9) {
                    // 最后一项不是添加按钮时已满
                    isSelect = attachmentList.get(8).localType != 5;
                } else if (count == 1) {
                    // 只有一个视频
                    isSelect = attachmentList.get(0).localType == 2;
                } else {
                    isSelect = false;
                }
            }
        }

        // The HD option is shown only for photos; NONE also unticks it, and video or audio leave
        // it as it was.
        if(mAttmentType == BROADCAST_ATTMENT_TYPE_PHOTO){
            mHDImageCheckBox.setVisibility(View.VISIBLE);
            mHDImageRL.setVisibility(View.VISIBLE);
        }else if(mAttmentType == BROADCAST_ATTMENT_TYPE_NONE){
            mHDImageCheckBox.setVisibility(View.GONE);
            mHDImageCheckBox.setChecked(false);
            mHDImageRL.setVisibility(View.GONE);
        }

        // A full selection disables all four add buttons; otherwise each kind enables only the
        // buttons that may still add to it.
        if (isSelect) {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            this.changeAttachmentImageView(View.INVISIBLE);
            mVideoImageView.setEnabled(false);
            mPhotoGalleryImageView.setEnabled(false);
            mPhotoCameraImageView.setEnabled(false);
            mAudioImageView.setEnabled(false);
            mTopicAddPrompt.setVisibility(View.INVISIBLE);
        } else {
            switch (mAttmentType) {
                case BROADCAST_ATTMENT_TYPE_NONE:
                    this.changeAttachmentImageView(View.VISIBLE);
                    mImageCountText.setVisibility(View.GONE);
                    mHorizontalScrollView.setVisibility(View.INVISIBLE);
                    mVideoImageView.setEnabled(true);
                    mPhotoGalleryImageView.setEnabled(true);
                    mPhotoCameraImageView.setEnabled(true);
                    mAudioImageView.setEnabled(true);
                    mTopicAddPrompt.setVisibility(View.VISIBLE);
                    break;
                case BROADCAST_ATTMENT_TYPE_VIDEO:
                    this.changeAttachmentImageView(View.INVISIBLE);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    mVideoImageView.setEnabled(false);
                    mPhotoGalleryImageView.setEnabled(false);
                    mPhotoCameraImageView.setEnabled(false);
                    mAudioImageView.setEnabled(false);
                    break;
                case BROADCAST_ATTMENT_TYPE_PHOTO:
                    this.changeAttachmentImageView(View.INVISIBLE);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    mVideoImageView.setEnabled(false);
                    mPhotoGalleryImageView.setEnabled(true);
                    mPhotoCameraImageView.setEnabled(true);
                    mAudioImageView.setEnabled(false);
                    break;
                case BROADCAST_ATTMENT_TYPE_AUDIO:
                    this.changeAttachmentImageView(View.INVISIBLE);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    mVideoImageView.setEnabled(false);
                    mPhotoGalleryImageView.setEnabled(true);
                    mPhotoCameraImageView.setEnabled(true);
                    mAudioImageView.setEnabled(false);
                    break;
            }
        }

    }

    private MarkerAttentionManager mMarkerAttentionManager;
    private View mEditTextParent;
    private TextView mTopicAddPrompt;

     private AnonymousDialog mDialog = null;
     private SharedPreferences mPreferences;
    /**
     * Dispatches every click by view id: send, privacy, topic, @, location, the four add buttons,
     * the emoticon toggle, the text area, and the thumbnail and delete icons in the attachment
     * strip.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Share modes forward mNews with the typed comment. A normal post is checked for content
        // and then built as a new BroadCastNews.
        if (id ==R.id.button_send_broadcast_textview) {//发送
            if(is2Dynamic){//分享到动态
                AtUtils atUtils=new AtUtils(mContext,mBroadcastContentEditText,atAllList);
                at=atUtils.getAtList();
                mSendContent = mBroadcastContentEditText.getText().toString().trim();
                String strprivacy = mPreivacyText.getText().toString().trim();
                int range ;
                // The range comes from the privacy label: a label ending in the two characters for
                // "public" gives 0, any other gives 1. The label must have at least two
                // characters.
                if(strprivacy.substring(strprivacy.length() - 2).equals("公开")){
                    range = 0;
                }else{
                    range = 1;
                }
                if (strprivacy.equals(getString(R.string.beside_send_broadcast_permission_public))) {
                    range = 0; // "public" as the privacy row and PrivacyActivity write it
                }
                mSendBroadcastHelper.shareBroadcast(mNews, mSendContent, range);
            }else if(is2SignIn){//分享到签到
                AtUtils atUtils=new AtUtils(mContext,mBroadcastContentEditText,atAllList);
                at=atUtils.getAtList();
                mSendContent = mBroadcastContentEditText.getText().toString().trim();
                // With a located marker, its coordinates and id are copied into mNews before the
                // sign-in is sent.
                if(marker != null) {
                    mNews.longt = marker.longt;
                    mNews.lat = marker.lat;
                    mNews.markerid = marker.id;
                    mSendBroadcastHelper.sendSignIn(mNews, mExpreItemData, mExpreItemDataDesc, marker, mSendContent);
                } else {
                    mSendBroadcastHelper.sendSignIn(mNews,mExpreItemData,mExpreItemDataDesc, null,mSendContent);
                }
            }else if(is2Group){//分享到群
                AtUtils atUtils=new AtUtils(mContext,mBroadcastContentEditText,atAllList);
                at=atUtils.getAtList();
                mSendContent = mBroadcastContentEditText.getText().toString().trim();
                boolean isPublic;
                String strprivacy = mPreivacyText.getText().toString().trim();
                // A label ending in "public" passes 0 to shareGroup; any other ending passes 1.
                if(!strprivacy.substring(strprivacy.length() - 2).equals("公开")){
                    isPublic = true;
                }else{
                    isPublic = false;
                }
                mSendBroadcastHelper.shareGroup(mNews, mSendContent, mShareGroupUri, isPublic?1:0);
            }else{
                // A normal post needs text or an attachment, unless it is a sign-in.
                if(!isSignin && mInputCount < 1&&attachmentList.size() < 1){
                    ToastUtils.showShortToast(this, R.string.toast_send_content_cannot_be_empty);
                    return;
                }else if(!isSignin && mBroadcastContentEditText.getText().toString().trim().length() == 0&&attachmentList.size() < 1){
                    ToastUtils.showShortToast(this, R.string.toast_send_content_cannot_be_empty);
                    return;
                }else{
                    AtUtils atUtils=new AtUtils(mContext,mBroadcastContentEditText,atAllList);
                    at=atUtils.getAtList();
                    mSendContent = mBroadcastContentEditText.getText().toString().trim();
                    mMakerName = mBroadCastMakerName.getText().toString();

                    BroadCastNews broadcast = new BroadCastNews();
                    // Personal post path.
                    if(mSendFromPerson){//是否从个人发送
                        // Without a group choice the range starts at 0 before the sentinels below
                        // adjust it.
                        if(isFromGroup == -1){
                            mCheck = 0;
                        }
                        broadcast.markerid = mSendChosenMarkerId;

                        if(isSignin){
                            broadcast.broadcasttype = 1;
                        }
                        broadcast.content = mSendContent;
                        // Sentinel ids from the privacy screen: -1 gives 0 and -2 gives 1 for a
                        // person, -3 gives 2. Each sentinel is then nulled so it is not sent as
                        // friendgroups. A positive id is a friend group and gives 1.
                        if(mSendFriendGroups!=null && mSendFriendGroups.length>0){
                            if(mSendFriendGroups[0] == -1){
                                mCheck = mSendFromPerson ? 0 : 1;
                                mSendFriendGroups = null;
                            }else if(mSendFriendGroups[0] == -2){
                                mCheck = mSendFromPerson ? 1 : 0;
                                mSendFriendGroups = null;
                            }else if(mSendFriendGroups[0] == -3){
                                mCheck = 2;
                                mSendFriendGroups = null;
                            }else if(mSendFriendGroups[0] > 0){//分组可见
                                mCheck = 1;
                            }
                        }

                        if(mSendFriendGroups!=null){
                            broadcast.friendgroups = String.valueOf(mSendFriendGroups[0]);
                        }

                        // bdrange mirrors mCheck as a string, and is replaced by "3" for a friend
                        // group. Example: id 42 gives range 1, friendgroups "42" and bdrange "3".
                        broadcast.range = mCheck;
                        if(mCheck ==0){
                            broadcast.bdrange= "0";
                        }else if(mCheck ==1){
                            broadcast.bdrange= "1";
                        }else if(mCheck ==2){
                            broadcast.bdrange= "2";
                        }
                        if(mSendFriendGroups!=null && mSendFriendGroups.length>0){
                            if(mSendFriendGroups[0] > 0){
                                broadcast.bdrange= "3";
                            }
                        }
                        // Example: ids [12, 34] become "12,34"; the last comma is removed after
                        // the loop.
                        if(isFromGroup == -1){
                            if(mSendGroups != null && mSendGroups.length>0){
                                StringBuilder builder=new StringBuilder();
                                for(int i=0;i<mSendGroups.length;i++){
                                    builder.append(mSendGroups[i]);
                                    builder.append(",");
                                }
                                builder.deleteCharAt(builder.length()-1);
                                broadcast.groups = builder.toString();
                            }
                        }

                        broadcast.groupuri = mGroupUri;
                        if(mAttmentType != BROADCAST_ATTMENT_TYPE_NONE){
                            if (mAttmentType == BROADCAST_ATTMENT_TYPE_PHOTO) {
                                // 照片
                                if (attachmentList != null && !attachmentList.isEmpty()) {
                                    // 防止发送添加按钮
                                    Attachment one = attachmentList.get(attachmentList.size() - 1);
                                    if (one.localType == 5) {
                                        attachmentList.remove(attachmentList.size() - 1);
                                    }
                                }

                                broadcast.categroy = 1;
                                broadcast.images = attachmentList;
                            } else if (mAttmentType == BROADCAST_ATTMENT_TYPE_AUDIO) {
                                // 音频
                                broadcast.categroy = 3;
                                broadcast.voices = attachmentList;
                            } else if (mAttmentType == BROADCAST_ATTMENT_TYPE_VIDEO) {
                                // 视频
                                broadcast.categroy = 2;
                                broadcast.videos = attachmentList;
                            }
                        }

                        // The list is also copied into the generic attachment list, whatever its
                        // kind.
                        broadcast.attachment.addAll(attachmentList);
                        broadcast.atfriendlist.addAll(at);
                        broadcast.anonymous=mAnonymous;
                        broadcast.markername = mMakerName;

                    }else{//群动态发送
                        // Group post path: the range starts at 1 for group members.
                        mCheck =1;
                        BesideInitUtil.reportWrapper(162200005);
                        // Refuses videos over 5 MiB.
                        if(mSendAttachmentVideoPath!=null && judgeVideoLength(mSendAttachmentVideoPath)){
                            ToastUtils.showShortToast(this, R.string.toast_send_video_size_max);
                            return;
                        }
                        // Backstop for the character cap, which the watcher normally keeps.
                        if(mInputCount > SEND_BROADCAST_WORD_NUMBER){
                            ToastUtils.showShortToast(this, R.string.toast_input_word_number_outof_limit);
                            return;
                        }
                        // Drops the placeholder before the HD step, so doHDImage's indices match
                        // real images only.
                        if (attachmentList != null && !attachmentList.isEmpty()) {
                            // 防止发送添加按钮
                            Attachment one = attachmentList.get(attachmentList.size() - 1);
                            if (one.localType == 5) {
                                attachmentList.remove(attachmentList.size() - 1);
                            }
                        }
                        if(mSendFriendGroups!=null && mSendFriendGroups.length>0){
                            if(mSendFriendGroups[0] == -1){
                                mCheck = mSendFromPerson ? 0 : 1;
                                mSendFriendGroups = null;
                            }else if(mSendFriendGroups[0] == -2){
                                mCheck = mSendFromPerson ? 1 : 0;
                                mSendFriendGroups = null;
                            }else if(mSendFriendGroups[0] == -3){
                                mCheck = 2;
                                mSendFriendGroups = null;
                            }else if(mSendFriendGroups[0] > 0){//分组可见
                                mCheck = 1;
                            }
                        }

                        LogSystem.d(TAG,"发布群动态,可见范围 -----> " + mCheck);

                        // Without a chosen marker, an empty place name is sent.
                        mMakerName = mBroadCastMakerName.getText().toString();
                        if(mSendChosenMarkerId == -1){
                            mMakerName = "";
                        }

                        //有照片附件且选择了高清时先压缩再发送
                        if(attachmentList.size() > 0
                                && View.VISIBLE == mHDImageCheckBox.getVisibility()
                                && mHDImageCheckBox.isChecked()){


                            // With photos and the HD box visible and ticked, sending moves to
                            // mReceiver once every image is compressed; the return skips both the
                            // send and finish below.
                            if(mSendFromPerson){
                                BesideInitUtil.reportWrapper(160400035);
                            }else{
                                BesideInitUtil.reportWrapper(162200019);
                            }
                            doHDImage();

                            return;
                    }

                        // A sign-in with no text gets a default sentence built around the place
                        // name.
                        if(isSignin && TextUtils.isEmpty(mSendContent)){
                            mSendContent = String.format(getResources().getString(R.string.beside_broadcast_signin_content), mMakerName);
                        }
                        broadcast.range = mCheck;
                        broadcast.content = mSendContent;
                        broadcast.markerid = mSendChosenMarkerId;

                        if(mSendFriendGroups!=null){
                            broadcast.friendgroups = String.valueOf(mSendFriendGroups[0]);
                        }
                        if(mSendGroups != null && mSendGroups.length>0){
                            StringBuilder builder=new StringBuilder();
                            for(int i=0;i<mSendGroups.length;i++){
                                builder.append(mSendGroups[i]);
                                builder.append(",");
                            }
                            builder.deleteCharAt(builder.length()-1);
                            broadcast.groups = builder.toString();
                        }
                        broadcast.groupuri = mGroupUri;
                        // groupbdrange is set only when a group uri is present.
                        if(broadcast.groupuri != null && !broadcast.groupuri.isEmpty()){
                            broadcast.groupbdrange = mCheck+"";
                        }

                        if(mAttmentType != BROADCAST_ATTMENT_TYPE_NONE){
                            if (mAttmentType == BROADCAST_ATTMENT_TYPE_PHOTO) {
                                // 照片
                                if (attachmentList != null && !attachmentList.isEmpty()) {
                                    // 防止发送添加按钮
                                    Attachment one = attachmentList.get(attachmentList.size() - 1);
                                    if (one.localType == 5) {
                                        attachmentList.remove(attachmentList.size() - 1);
                                    }
                                }

                                broadcast.categroy = 1;
                                broadcast.images = attachmentList;
                            } else if (mAttmentType == BROADCAST_ATTMENT_TYPE_AUDIO) {
                                // 音频
                                broadcast.categroy = 3;
                                broadcast.voices = attachmentList;
                            } else if (mAttmentType == BROADCAST_ATTMENT_TYPE_VIDEO) {
                                // 视频
                                broadcast.categroy = 2;
                                broadcast.videos = attachmentList;
                            }
                        }

                        // mSyncFriend comes from the last privacy result.
                        broadcast.attachment.addAll(attachmentList);
                        broadcast.syncfriend=mSyncFriend;
                    }

                    mSendBroadcastHelper.sendBroadcast(broadcast);
                }

            }
            // Closes the screen after any send path that did not return early, including the three
            // share modes.
            finish();
        } else if (id ==R.id.privacy_rl) {//可见范围
            // The privacy screen can be opened only while anonymity is off, since anonymous posts
            // must stay public.
            if (mAnonymous == 0) {
                hideSoftKeyBoard(mBroadcastContentEditText);
                BesideInitUtil.reportWrapper(160400038);
                final Intent intent = new Intent(this, PrivacyActivity.class);
                // Passes the current choice so PrivacyActivity can mark it: a friend group id, or
                // -5 with the group uri for a group choice, plus any selected groups.
                if (mSendFriendGroups != null) {
                    intent.putExtra("extra_grouping_id", mSendFriendGroups[0]);
                }
                if (isFromGroup != -1) {
                    intent.putExtra("extra_grouping_id", -5L);
                    intent.putExtra("extra_group_uri", mGroupUri);
                    intent.putExtra(EXTRA_GROUPIDENTITY,isPublic);

                }

                if (mSendGroups != null && mSendGroups.length > 0) {
                    intent.putExtra(SELECTED_GROUP, mSendGroups);
                }

                intent.putExtra(EXTRA_SEND_BROADCAST_FROM_PERSON, mSendFromPerson);
                if (!mSendFromPerson) {
                    intent.putExtra(EXTRA_SEND_BROADCAST_FROM_GROUP_NAME, mGroupName);
                    intent.putExtra("current_group_id", mGroupId);
                    intent.putExtra(EXTRA_SYNCTOFRIENDCIRCLE, mSyncFriend);
                } else {
                    if (null != mPersonGroupName) {
                        intent.putExtra(EXTRA_SEND_BROADCAST_FROM_PERSON_GROUP_NAME, mPersonGroupName);
                    }
                    intent.putExtra("selectPosition", selectPosition);
                }

                // Share modes tell the privacy screen which options to offer; a group share also
                // passes the current public flag read from the label's ending.
                if (is2Dynamic) {
                    //分享到动态
                    intent.putExtra(IS_SHARE2DYNAMIC, true);
                } else if (is2Group) {
                    //分享到群
                    String strprivacy = mPreivacyText.getText().toString().trim();
                    Boolean isPublic = false;
                    if(strprivacy.substring(strprivacy.length() - 2).equals("公开")) {
                        isPublic = true;
                    }
                    intent.putExtra(IS_SHARE2GROUP, true);
                    intent.putExtra(IS_SHARE2GROUPPUBLIC,isPublic);
                    intent.putExtra(SHAREDGROUPNAME, mShareGroupName);
                }

                // Started after DELAY so the keyboard hide above takes effect first.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        startActivityForResult(intent, REQUEST_CODE_PRIVACY);
                    }
                }, DELAY);

            }else{
                ToastUtils.showShortToast(this, "匿名动态只能公开发布");
            }
        } else if (id ==R.id.share_rl) {//分享
            hideSoftKeyBoard(mBroadcastContentEditText);
            if (mSendFromPerson) {
                BesideInitUtil.reportWrapper(160400043);
            } else {
                BesideInitUtil.reportWrapper(162200022);
            }

        } else if (id ==R.id.sendbroadcast_add_topic_id) {//【添加话题】，点击右下角话题按钮
            hideSoftKeyBoard(mBroadcastContentEditText);
            if (mSendFromPerson) {
                BesideInitUtil.reportWrapper(160400037);
            } else {
                BesideInitUtil.reportWrapper(162200020);
            }
           new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goSelectThemeActivity();
                }
            }, DELAY);
        } else if (id == R.id.sendbroadcast_add_at_id) {//点击右下角@群成员按钮
            hideSoftKeyBoard(mBroadcastContentEditText);
            BesideInitUtil.reportWrapper(160400046);
            new Handler().postDelayed(new Runnable(){
                 @Override
                 public void run(){
                     goSelectAtActivity();
                 }
            },DELAY);
        } else if (id == R.id.sendbroadcast_img_content_layout_id) {// 选择地点
            BesideInitUtil.reportWrapper(160400009);
            // From the default state a tap starts a current-location lookup; once it has failed or
            // succeeded, a tap opens the map picker, except on sign-in. A tap while the lookup
            // runs does nothing.
            switch (mBroadcastLocationState) {
                case BROADCAST_LOCATION_DEFAULT:

                    mBroadcastLocationState = BROADCAST_LOCATION_REQUESTING;
                    changeLocationState(getString(R.string.send_broadcast_content_location_requesting));
                    //获取当前位置
                    locationManager.getMarkLocation(new BaseManager.LoadDataListener<Marker>() {
                        @Override
                        public void onFinish(List<Marker> result) {
                            // The first returned marker becomes the chosen location; an empty or
                            // null result counts as a failure.
                            if (result != null && result.size() > 0) {
                                mBroadcastLocationState = BROADCAST_LOCATION_SUCCESS;
                                mSendChosenMarkerId = result.get(0).id;
                                changeLocationState(result.get(0).name);
                                marker = result.get(0);
                            } else {
                                mBroadcastLocationState = BROADCAST_LOCATION_FAILED;
                                changeLocationState(getString(R.string.send_broadcast_content_location_failed));
                            }
                        }

                        @Override
                        public void onFailed(String failedMessage) {
                            mBroadcastLocationState = BROADCAST_LOCATION_FAILED;
                            changeLocationState(getString(R.string.send_broadcast_content_location_failed));
                        }
                    });
                    break;
                case BROADCAST_LOCATION_FAILED:
                case BROADCAST_LOCATION_SUCCESS:
                    if (!isSignin) {
                        goMapAroundTagActivity();
                    }
                    break;
                default:
            }
        } else if (id==R.id.sendbroadcast_add_video_id) {// 视频
            // Opens the external recorder or the built-in one, depending on what gotoVideoApp
            // finds installed.
            BesideInitUtil.reportWrapper(160400010);
            gotoVideoApp();
        } else if (id ==R.id.sendbroadcast_add_photo_gallery_id) {//从相册选取
            if(mSendFromPerson){
                BesideInitUtil.reportWrapper(160400011);
            }else{
                BesideInitUtil.reportWrapper(162200004);
            }
            hideSoftKeyBoard(mBroadcastContentEditText);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectLocalImage();
                }
            }, DELAY);
        } else if (id ==R.id.sendbroadcast_add_photo_camera_id) {//照相
            if(mSendFromPerson){
                BesideInitUtil.reportWrapper(160700000);
            }else{
                BesideInitUtil.reportWrapper(162200013);
            }
            hideSoftKeyBoard(mBroadcastContentEditText);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    captureImage();
                }
            }, DELAY);
        } else if (id==R.id.sendbroadcast_add_audio_id) {//注：语音
            if(mSendFromPerson){
                BesideInitUtil.reportWrapper(160400028);
            }else{
                BesideInitUtil.reportWrapper(162200014);
            }
            // Audio recording needs mounted external storage and stops here with a toast
            // otherwise.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                ToastUtils.showShortToast(mContext, R.string.beside_send_broadcast_no_SDcard);
                return;
            }

            hideSoftKeyBoard(mBroadcastContentEditText);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SendBroadcastActivity.this,AudioRecordActivity.class);
                    try {
                        startActivityForResult(intent, REQUEST_CODE_RECORD_AUDIO);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showShortToast(mContext, R.string.toast_not_found_activity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, DELAY);
        } else if (id ==R.id.sendbroadcast_add_express_grid_id) {//注：表情
            // When the emoticon pager is open the tap closes it and brings back the keyboard;
            // otherwise it hides the keyboard, switches the icon, and opens the pager after DELAY.
            if(mExpressionViewPager.getVisibility() == View.VISIBLE){
                mExpressionImageView.setImageResource(R.drawable.beside_topic_phiz_icon_drawable);
            }

            if(mExpressionViewPager.getVisibility() == View.VISIBLE){
                mExpressionViewPager.setVisibility(View.GONE);
                showSoftKeyBoard();
            }else{
                hideSoftKeyBoard(mBroadcastContentEditText);
                mExpressionImageView.setImageResource(R.drawable.beside_topic_keyboard_icon_drawable);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExpressionViewPager.setVisibility(View.VISIBLE);
                    }
                }, DELAY);
            }

        } else if (id ==R.id.sendbroadcast_edittext_content_id) {
        	// Tapping the text, or the area around it, closes the emoticon pager.
        	mExpressionImageView.setImageResource(R.drawable.beside_topic_phiz_icon_drawable);
            mExpressionViewPager.setVisibility(View.GONE);
        } else if (id ==R.id.sendbroadcast_relativelayout_edittext_parent_id) {
        	mExpressionImageView.setImageResource(R.drawable.beside_topic_phiz_icon_drawable);
            mExpressionViewPager.setVisibility(View.GONE);
        } else if (id ==R.id.attachment_type_function) {//查看图片或者播放视频或播放音频
            // createView tags each thumbnail with its Attachment and, under this view id, its
            // index in the strip.
            Attachment att = (Attachment) v.getTag();
            int position = (Integer) v.getTag(R.id.attachment_type_function);
            switch (att.localType) {
                case 1://图片
                case 4://GIF
                    if(mSendFromPerson){
                        BesideInitUtil.reportWrapper(160400016);
                    }else{
                        BesideInitUtil.reportWrapper(162200008);
                    }

                    Intent intent = new Intent(this, BroadcastImagePreviewActivity.class);
                    intent.putExtra(EXTRA_START_NEED_BACK, true);
                    intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST", attachmentList);
                    for (Attachment s : attachmentList) {

                        LogSystem.d(TAG, "att = " + s.localAttachmentUri);
                    }
                    // The trailing placeholder is removed from the live list before the preview
                    // opens; the preview's result then rebuilds the list through imageData.
                    int lastItem = attachmentList.size() - 1;
                    Attachment one = attachmentList.get(lastItem);
                    if (one.localType == 5) {
                        attachmentList.remove(lastItem);
                    }
                    intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM",
                            position);
                    intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE", 0);
                    intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.IS_FROM_PERSON", mSendFromPerson);
                    try {
                        startActivityForResult(intent, REQUEST_CODE_PREVIEW_IMAGE);
                        overridePendingTransition(0, 0);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                // The placeholder thumbnail offers the camera or the gallery.
                case 5://添加按钮
                    showAddImgAttachmentDialog();
                    BesideInitUtil.reportWrapper(160400011);
                    break;
                case 3://音频
                    Intent intentAudio = new Intent(this, AudioPreviewActivity.class);
                    intentAudio.putExtra("com.obvalin.beside.audiopath", mSendAttachmentAudioPath);
                    intentAudio.putExtra("com.obvalin.beside.audiolocalpath",
                            mLocalAttachmentAudioPath);
                    intentAudio.putExtra("com.obvalin.beside.audio_outimg_path",
                            mOutImgPath);
                    intentAudio.putExtra("com.obvalin.beside.broadcast.to.audiopreview", true);
                    try {
                        startActivityForResult(intentAudio, REQUEST_CODE_PREVIEW_AUDIO);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if(mSendFromPerson){
                        BesideInitUtil.reportWrapper(160400030);
                    }else{
                        BesideInitUtil.reportWrapper(162200016);
                    }
                    break;
                case 2://视频
                    if(mSendFromPerson){
                        BesideInitUtil.reportWrapper(160400013);
                    }else{
                        BesideInitUtil.reportWrapper(162200006);
                    }

                    // Video preview needs the stored path; the preview can ask for deletion, which
                    // onActivityResult handles.
                    if (!TextUtils.isEmpty(mSendAttachmentVideoPath)) {
                        BesideInitUtil.reportWrapper(160400013);
                        Intent videoIntent = new Intent(this, VideoPlayActivity.class);
                        videoIntent.putExtra("com.obvalin.beside.videopath", mSendAttachmentVideoPath);
                        videoIntent.putExtra("com.obvalin.beside.videopath.delete",true);
                        try {
                            startActivityForResult(videoIntent, REQUEST_CODE_PREVIEW_VIDEO);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showLongToast(this, R.string.videorecord_videonoexist);
                    }
                // The video case falls through to here, which only breaks.
                default:
                    break;
            }
        } else if (id ==R.id.attachment_type_delete) {/*删除附件个体*/
            // Deletion works on a copy: drop a trailing placeholder when there is more than one
            // entry, clear the live list, remove the tapped entry, and rebuild. Example: [A, B, +]
            // with B tapped becomes [A, B], then [A]; imageData then adds a placeholder, giving
            // [A, +].
            Attachment att = (Attachment) v.getTag();
            ArrayList<Attachment> temp = new ArrayList<Attachment>();
            temp.addAll(attachmentList);
            if (temp.size() > 1) {
                Attachment one = temp.get(temp.size() - 1);
                if (one.localType == 5) {
                    temp.remove(one);
                }
            }
            attachmentList.clear();
            temp.remove(att);
            // The entry is also removed from the shared camera-image list, which is cleared
            // completely when nothing is left.
            ImageSingleton.getInstance().gCameraImage.remove(att);
            // With no entries left, the strip is reset directly instead of being rebuilt.
            if (temp.size() == 0) {
                ImageSingleton.getInstance().gCameraImage.clear();
                showOrHintSendButton();
                changeAddAttmentButtonState(true, false);
                this.mRootLayout.postInvalidate();
            } else {
                imageData(temp);
            }
        }

    }
    /**
     * Returns true when the path is null or the file is larger than VIDEO_SIZE_MAX. File.length
     * returns 0 for a missing file, so such a path returns false.
     */
    protected boolean judgeVideoLength(String videoPath) {
        if (videoPath == null) {
            return true;
        }
        File videoFile = new File(videoPath);
        if (videoFile.length() > VIDEO_SIZE_MAX) {
            return true;
        }
        return false;
    }

    /**
     * With no text and no attachments, Back leaves at once. Otherwise a dialog offers to give up
     * or cancel; giving up finishes the screen, then deletes the attachment files and the
     * filter-image cache folder on a background thread.
     */
    @Override
    public void onBackPressed() {
        hideSoftKeyBoard(mBroadcastContentEditText);
        mExpressionViewPager.setVisibility(View.GONE);
        if(mSendFromPerson){
            BesideInitUtil.reportWrapper(160400000);
        }else{
            BesideInitUtil.reportWrapper(162200001);
        }
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(getString(R.string.broadcast_operation_delete_editor_title));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.give_up, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mSendFromPerson){
                    BesideInitUtil.reportWrapper(160400019);
                }else{
                    BesideInitUtil.reportWrapper(162200010);
                }
                finish();
                if (attachmentList != null && attachmentList.size() > 0) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.deleteWasteAttachment(attachmentList);
                            FileUtils.deleteFolder(
                                    ImageCache.getExternalCacheDir(mContext).getAbsolutePath() + "/fiterImage/");
                        }
                    }).start();
                }
            }
        });
        builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               if(mSendFromPerson){
                   BesideInitUtil.reportWrapper(160400020);
               }else{
                   BesideInitUtil.reportWrapper(162200011);
               }
            }
        });
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        // The dialog is built first so both branches are ready; only non-empty drafts show it.
        if(mInputCount == 0 && attachmentList.size()<= 0 ){
                super.onBackPressed();
        }else{
                dialog.show();
        }
}
    /**
     * Results are handled only when RESULT_OK, except for the external recorder, whose own result
     * codes are checked inside its case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK || requestCode==VIDEO_RECORDER_START_REQUEST_CODE) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_IMAGE:
                    if (data != null) {
                        buildImage(data);
                    }
                    break;
                // The camera returns single path strings, not lists, and always yields one normal
                // image.
                case REQUEST_CODE_CAPTURE_IMAGE:

                    String out_img_path = data.getStringExtra("big_img_out_path");
                    String thumb_img_path = data.getStringExtra("thumb_img_out_path");
                    String hd_img_path = data.getStringExtra("img_hd_out_path");
                    LogSystem.d(TAG, "send : " + out_img_path+"\n"+thumb_img_path);
                    LogSystem.d(TAG, "send : hdPath = " + hd_img_path);
                    // The image path is also stored as the original, so HD compression starts from
                    // it.
                    Attachment one = new Attachment();
                    one.localType = 1;
                    one.type = 1;
                    one.localAttachmentUri = out_img_path;
                    one.localThumbUri = thumb_img_path;
                    one.hdImageUri = hd_img_path;
                    one.imageoOriginalUri = hd_img_path;
                    ArrayList<Attachment> arrayList = new ArrayList<Attachment>();
                    arrayList.add(one);
                    imageData(arrayList);
                    ImageSingleton.getInstance().gCameraImage.add(one);
                    showOrHintSendButton();
                    mAttmentType = BROADCAST_ATTMENT_TYPE_PHOTO;
                    changeAddAttmentButtonState(true, false);
                    break;
                case REQUEST_CODE_PROCESS_IMAGE:
                    // A null result means processing failed and only shows a toast.
                    BesideUtils.fixSonyEricsson(mRootView, mTitleBarView);
                    if(data==null){
                        ToastUtils.showShortToast(mContext, R.string.toast_process_image_failed);
                        return;
                    }
                    String out_img_process_path = data.getStringExtra("big_img_out_path");
                    String thumb_img_process_path = data.getStringExtra("thumb_img_out_path");
                    String hd_process_path = data.getStringExtra("img_hd_out_path");
                    Attachment oneProcess = new Attachment();
                    oneProcess.localType = 1;
                    oneProcess.type = 1;
                    oneProcess.localAttachmentUri = out_img_process_path;
                    oneProcess.localThumbUri = thumb_img_process_path;
                    oneProcess.hdImageUri = hd_process_path;
                    oneProcess.imageoOriginalUri = hd_process_path;
                    ArrayList<Attachment> attList = new ArrayList<Attachment>();
                    attList.add(oneProcess);
                    imageData(attList);
                    ImageSingleton.getInstance().gCameraImage.add(oneProcess);
                    showOrHintSendButton();
                    mAttmentType = BROADCAST_ATTMENT_TYPE_PHOTO;
                    changeAddAttmentButtonState(true, false);
                    break;

                case REQUEST_CODE_RECORD_VIDEO:
                    // The recorder reports failure through a result string; the case stops there
                    // without adding anything.
                    String result = data.getStringExtra("video_result_key");
                    if("video_result_fail".equals(result)){
                        ToastUtils.showShortToast(mContext,R.string.toast_system_problem);
                        break;
                    }
                    String video_path = data.getStringExtra("com.obvalin.beside.videopath");
                    mSendAttachmentVideoPath = video_path;
                    String video_img_thumb_path = data
                            .getStringExtra("com.obvalin.beside.video_thumb_path");
                    Attachment attachment = new Attachment();
                    attachment.localType = 2;
                    attachment.type = 2;
                    attachment.localAttachmentUri = video_path;
                    attachment.localThumbUri = video_img_thumb_path;
                    ArrayList<Attachment> arrayphoto = new ArrayList<Attachment>();
                    arrayphoto.add(attachment);
                    imageData(arrayphoto);
                    showOrHintSendButton();
                    mAttmentType = BROADCAST_ATTMENT_TYPE_VIDEO;
                    // Passing false, true forces the full state, so every add button is disabled
                    // after a video.
                    changeAddAttmentButtonState(false, true);
                    break;
                // The contact picker's uids are kept in atAllList and inserted into the text as
                // @mentions.
                case 10001:// 选择@好友返回
                    ArrayList uids = (ArrayList) data.getSerializableExtra("uids");
                    atAllList.addAll(uids);
                    AtUtils atUtils=new AtUtils(mContext,mBroadcastContentEditText,atAllList);
                    atUtils.addAt(uids);

                    this.at = atUtils.getAtList();
                    break;
                // The preview returns the edited list; the live list is cleared so imageData
                // treats it as fresh and adds the placeholder again.
                case REQUEST_CODE_PREVIEW_IMAGE:
                    ArrayList<Attachment> arrayEdit = (ArrayList<Attachment>) data
                            .getSerializableExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST");
                    attachmentList.clear();
                    imageData(arrayEdit);
                    showOrHintSendButton();
                    changeAddAttmentButtonState(true, false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRootLayout.postInvalidate();
                        }
                    }, DELAY);

                    break;
                // No marker id (-1) only resets a failed state to the default label. A real id
                // becomes the chosen location, and a sign-in also takes images from the result and
                // fills in the sign-in sentence. A missing result resets to the default.
                case REQUEST_CODE_GET_MARK_NAME:
                    if (data != null) {

                        final String markerName = data.getStringExtra("result_marker_name");
                        long markerId = data.getLongExtra("result_marker_id", -1);
                        if (markerId == -1) {
                            if (mBroadcastLocationState == BROADCAST_LOCATION_FAILED) {
                                mBroadcastLocationState = BROADCAST_LOCATION_DEFAULT;
                                this.changeLocationState(this.getString(R.string.send_broadcast_content_location_default));
                            }
                        } else {
                            mSendChosenMarkerId = markerId;
                            mBroadcastLocationState = BROADCAST_LOCATION_SUCCESS;
                            this.changeLocationState(markerName);
                            if (isSignin) {
                                buildImage(data);
                                String content = String.format(getResources().getString(R.string.beside_broadcast_signin_content), markerName);
                                mBroadcastContentEditText.setText(content);
                                mBroadcastContentEditText.setSelection(content.length());
                                mSendBroadcastButton.setEnabled(true);
                            }
                        }
                    } else {
                        mBroadcastLocationState = BROADCAST_LOCATION_DEFAULT;
                        this.changeLocationState(this.getString(R.string.send_broadcast_content_location_default));
                    }
                    break;
                // A delete request from the audio preview empties the list and resets the kind to
                // NONE.
                case REQUEST_CODE_PREVIEW_AUDIO:
                    boolean isDelete = data.getBooleanExtra("com.obvalin.beside.audio_delete",
                            false);
                    if (isDelete) {
                        attachmentList.clear();
                        mSendAttachmentAudioPath = null;
                        mAttmentType = BROADCAST_ATTMENT_TYPE_NONE;
                        changeAddAttmentButtonState(false, false);
                    }

                    showOrHintSendButton();
                    break;
                case REQUEST_CODE_PREVIEW_VIDEO:
                    isDelete = data.getBooleanExtra("com.obvalin.beside.video_delete", false);
                    if (isDelete) {
                        if(mSendFromPerson){
                            BesideInitUtil.reportWrapper(160400014);
                        }else{
                            BesideInitUtil.reportWrapper(162200007);
                        }

                        attachmentList.clear();
                        mSendAttachmentVideoPath = null;
                        mAttmentType = BROADCAST_ATTMENT_TYPE_NONE;
                        changeAddAttmentButtonState(false, false);
                    }

                    showOrHintSendButton();
                    break;
                // Only a non-empty path adds the clip; the bitrate is fixed at 12200 bits per
                // second and the length comes from the recorder.
                case REQUEST_CODE_RECORD_AUDIO:
                    String outmp3Path = data.getStringExtra("com.obvalin.beside.audiopath");
                    mSendAttachmentAudioPath = outmp3Path;
                    String localmp3Path = data.getStringExtra("com.obvalin.beside.audiolocalpath");
                    mLocalAttachmentAudioPath = localmp3Path;
                    if (!TextUtils.isEmpty(mSendAttachmentAudioPath)) {
                        mOutImgPath = data.getStringExtra("com.obvalin.beside.audio_outimg_path");
                        Attachment two = new Attachment();
                        two.localType = 3;
                        two.type = 3;
                        two.localAttachmentUri = outmp3Path;
                        two.length = data.getLongExtra("com.obvalin.beside.audiolength", 0);
                        two.bitrate = 12200;// 12.2k
                        two.localThumbUri = data.getStringExtra("com.obvalin.beside.audio_thumb_path");
                        ArrayList<Attachment> array = new ArrayList<Attachment>();
                        array.add(two);
                        imageData(array);
                        showOrHintSendButton();
                        mAttmentType = BROADCAST_ATTMENT_TYPE_AUDIO;
                        changeAddAttmentButtonState(false, true);
                    }
                    break;

                // Three cases: a personal post gets the group or friend-group choice, a group post
                // gets a name and id, and share modes only update the label.
                case REQUEST_CODE_PRIVACY:
                    if (!is2Dynamic && !is2Group) {
                        if (mSendFromPerson) {
                            mSyncFriend = data.getIntExtra(EXTRA_SYNCTOFRIENDCIRCLE, 0);
                            isFromGroup = data.getIntExtra("isFromGroup", -1);
                            mPersonGroupName= data.getStringExtra("selectGroupName");
                            mPreivacyText.setText(mPersonGroupName);
                            selectPosition = data.getIntExtra("selectPosition", 0);
                            isPublic = data.getIntExtra(EXTRA_GROUPIDENTITY,0);//组是否公开
                            mGroupUri = data.getStringExtra("PrivacyGroupUri");
                            // A group id or a friend group makes the post visible to that group
                            // (1) and shows the location row; a public choice gives 0 and hides
                            // it.
                            if(isPublic == 0){
                                mCheck = 1;
                                mPositionParentView.setVisibility(View.VISIBLE);
                            }else{
                                mCheck = 0;
                                mPositionParentView.setVisibility(View.GONE);
                            }
                            // The location label is hidden whenever a group uri came back.
                            if(mGroupUri != null && !mGroupUri.isEmpty()){
                                mBroadCastMakerName.setVisibility(View.GONE);//隐藏地理位置
                            }else{
                                mBroadCastMakerName.setVisibility(View.VISIBLE);//显示地理位置
                            }
                            // A group choice clears friend groups and keeps the returned id as the
                            // only group; -100 means no id came back.
                            if (isFromGroup != -1) {
                                mSendFriendGroups = null;
                                long id = data.getLongExtra(RESULT_CODE_PRIVACY_ID, -100);
                                if (id != -100) {
                                    mSendGroups = new long[1];
                                    mSendGroups[0] = id;
                                }
                                // Any choice other than -1 unticks anonymity, which fires
                                // onCheckedChanged and restores the normal colours.
                                if(mSendGroups[0]!=-1){
                                    mAnonymityButton.setChecked(false);
                                }
                            } else {
                                mSendFriendGroups = null;
                                long id = data.getLongExtra(RESULT_CODE_PRIVACY_ID, -100);
                                if (id != -100) {
                                    mSendFriendGroups = new long[1];
                                    mSendFriendGroups[0] = id;
                                }

                                if(mSendFriendGroups[0]!=-1){
                                    mAnonymityButton.setChecked(false);
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRootLayout.postInvalidate();
                                }
                            }, DELAY);

                        } else {
                            // For a group post the default id is -1, because mSendFromPerson is
                            // false here; the send path maps -1 to range 1.
                            String name = data.getStringExtra(RESULT_CODE_PRIVACY_NAME);
                            long id = data.getLongExtra(RESULT_CODE_PRIVACY_ID,
                                    mSendFromPerson ? -2 : -1);
                            mSyncFriend = data.getIntExtra(EXTRA_SYNCTOFRIENDCIRCLE, 0);
                            mPreivacyText.setText(name);
                            LogSystem.d(TAG, "id = " + id);
                            mSendFriendGroups = null;
                            mSendFriendGroups = new long[1];
                            mSendFriendGroups[0] = id;
                        }
                    } else {
                        // Share modes only rewrite the label, keeping the "(group name)" prefix
                        // for a group share.
                        String is2DynamicOrIs2Group = data.getStringExtra("is2DynamicOrIs2Group");
                        if (is2Group) {
                            mPreivacyText.setText("("+mShareGroupName+")" + is2DynamicOrIs2Group);
                        } else {
                            mPreivacyText.setText(is2DynamicOrIs2Group);
                        }
                    }

                    // Without a group choice, the returned share groups replace mSendGroups; a
                    // null list clears it.
                    if (isFromGroup == -1) {
                        ArrayList<SimpleGroups> group = (ArrayList<SimpleGroups>) data.getSerializableExtra(RESULT_CODE_SHARE_GROUP);
                        ArrayList<String> names = new ArrayList<String>();
                        mSendGroups = null;
                        if (group != null) {
                            mSendGroups = new long[group.size()];
                            for (int i = 0; i < group.size(); i++) {
                                names.add(group.get(i).groupname);
                                mSendGroups[i] = group.get(i).groupid;

                            }
                        }
                    }

                    LogSystem.d(TAG, "mSendGroups = " + mSendGroups);
                    break;
                // The topic name is appended to the current text, and emoticon parsing is re-run
                // over all of it before the cursor moves to the end.
                case REQUEST_CODE_THEME:
                    //追加话题名称
                    String topicName = data.getStringExtra(RESULT_CODE_TOPIC_NAME);
                    String content = mBroadcastContentEditText.getText().toString();
                    SpannableString spannableString = new SpannableString(content + topicName);
                    EmotionParserV5.getInstance(getApplicationContext()).addSmiley(spannableString,
                            mBroadcastContentEditText, 2);
                    mBroadcastContentEditText.setText(spannableString);
                    mBroadcastContentEditText.setSelection(mBroadcastContentEditText.getText().toString().length());

                    break;
                case VIDEO_RECORDER_START_REQUEST_CODE:
                    switch (resultCode) {
                        case VIDEO_RECORDER_REQUEST_RESULT_BACK:
                            break;
                        // On "selected" the video's first frame, or mDefaultBitmap, is saved as
                        // the thumbnail; "back" adds nothing.
                        case VIDEO_RECORDER_REQUEST_RESULT_SELECT:
                            if (data != null) {
                                String video_recorder_filepath = data.getExtras().getString(VIDEO_RECORDER_RESULT_VIDEO_PATH);
                                mSendAttachmentVideoPath = video_recorder_filepath;
                                Attachment attachments = new Attachment();
                                attachments.localType = 2;
                                attachments.type = 2;
                                attachments.localAttachmentUri = video_recorder_filepath;
                                attachments.localThumbUri = BitmapUtils.saveImage(MediaUtils.getVideoFrame(video_recorder_filepath, mDefaultBitmap), "thumb");
                                ArrayList<Attachment> arrayAttachment = new ArrayList<Attachment>();
                                arrayAttachment.add(attachments);
                                imageData(arrayAttachment);
                                showOrHintSendButton();
                                mAttmentType = BROADCAST_ATTMENT_TYPE_VIDEO;
                                changeAddAttmentButtonState(false, true);
                            }
                            break;
                    }
                    break;
            }

        }
    }

    /**
     * Send is enabled by any typed character or any attachment entry, placeholder included.
     */
    protected void showOrHintSendButton() {
        if(mInputCount>0 || attachmentList.size()>0){
            mSendBroadcastButton.setEnabled(true);
        }else{
            mSendBroadcastButton.setEnabled(false);
        }
    }

    /**
     * Inserts the tapped emoticon, keeping the text within the character cap.
     */
    @Override
    public void clickPrinofenExpression(int index) {
        ExpressionUtils.clickPrinofenExpression(this, index, mBroadcastContentEditText, SEND_BROADCAST_WORD_NUMBER);
        if(mSendFromPerson){
            BesideInitUtil.reportWrapper(160400029);
            BesideInitUtil.reportWrapper(160400036);
        }else{
            BesideInitUtil.reportWrapper(162200015);
        }
    }

    @Override
    public void clickDeleteButton() {
        ExpressionUtils.clickDeleteButton(mBroadcastContentEditText);
    }

    /**
     * While the text field has focus the emoticon icon shows and an open pager closes; losing
     * focus hides the icon.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.sendbroadcast_edittext_content_id && mExpressionImageView!=null) {
            if(hasFocus){
                if(mExpressionViewPager.getVisibility() == View.VISIBLE){
                    mExpressionViewPager.setVisibility(View.GONE);
                    mExpressionImageView.setImageResource(R.drawable.beside_topic_phiz_icon_drawable);
                }
                mExpressionImageView.setVisibility(View.VISIBLE);
            }else{
                mExpressionImageView.setImageResource(R.drawable.beside_topic_phiz_icon_drawable);
                mExpressionImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the text within the limits on every edit. It counts the trimmed length and the
     * emoticon codes: 100 or more codes restores tempContent, more than 4000 characters cuts the
     * text, and otherwise the text is recorded as tempContent. Each setText call re-enters this
     * watcher with the shorter text.
     */
    private TextWatcher sendWordNumberListener() {
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String content = mBroadcastContentEditText.getText().toString().trim();

                // The count uses trimmed text, so leading and trailing spaces do not enable Send.
                mInputCount = content.length();

                // Each '[' followed by one to three characters and a ']' counts as one emoticon
                // code; the quantifier is possessive, so it does not backtrack.
                String regex= "\\[.{1,3}+\\]";//1~3字表情

                Pattern p = Pattern.compile(regex);
                Matcher matcher = p.matcher(content);
                int count1 = 0;
                while(matcher.find()){
                    count1++;
                }

                // At 100 codes the text falls back to the last accepted version, with its emoticon
                // spans rebuilt.
                if(count1>=100){
                    ToastUtils.showShortToast(SendBroadcastActivity.this,R.string.beside_activity_conversation_max_express_num);

                    SpannableString spannableString = new SpannableString(tempContent);
                    EmotionParserV5.getInstance(getApplicationContext()).addSmiley(spannableString,
                            mBroadcastContentEditText, 2);
                    mBroadcastContentEditText.setText(spannableString);

                }else{
                    if (mInputCount > SEND_BROADCAST_WORD_NUMBER) {
                        // Example: 4005 characters are cut to the first 4000. If tempContent
                        // already holds 4000 characters, it is used instead, so repeated overflows
                        // keep the same text.
                        content = content.substring(0, SEND_BROADCAST_WORD_NUMBER);
                        if (tempContent.length()== SEND_BROADCAST_WORD_NUMBER) {

                            content=tempContent;

                        }else{
                            tempContent=content;
                        }
                        // Send is disabled until the shorter text re-enters the watcher, which
                        // calls showOrHintSendButton.
                        mSendBroadcastButton.setEnabled(false);
                        SpannableString spannableString = new SpannableString(content);
                        EmotionParserV5.getInstance(getApplicationContext()).addSmiley(spannableString,
                                mBroadcastContentEditText, 2);
                        mBroadcastContentEditText.setText(spannableString);

                        mBroadcastContentEditText.setSelection(SEND_BROADCAST_WORD_NUMBER);

                        ToastUtils.showShortToast(SendBroadcastActivity.this,R.string.toast_input_word_number_outof_limit);

                    }else if (mInputCount<SEND_BROADCAST_WORD_NUMBER){
                        // Exactly 4000 characters is neither stored nor cut; it only moves the
                        // cursor to the end.
                        tempContent=content;
                    }else{
                        mBroadcastContentEditText.setSelection(SEND_BROADCAST_WORD_NUMBER);
                    }

                    showOrHintSendButton();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content2 =mBroadcastContentEditText.getText().toString();
                // An empty field gets a hint that matches the anonymity state.
                if(content2.isEmpty()){
                    if(mAnonymous==1){
                        mBroadcastContentEditText.setHint("匿名发布秘密到朋友圈\n你和好友看到的昵称都叫匿名用户");
                    }else if(mAnonymous == 0){
                        mBroadcastContentEditText.setHint("记录你此刻的心情");
                    }
                }
            }
        };
        return watcher;
    }

    /**
     * Item-click form of the thumbnail handling in onClick for adapter-backed lists, with the same
     * cases for images, audio, the placeholder and video.
     */
    private AdapterView.OnItemClickListener attachmentItemClickListener() {
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                Attachment item = (Attachment) (parent.getAdapter().getItem(position));
                switch (item.localType) {
                    case 1://图片
                    case 4://GIF
                        if(mSendFromPerson){
                            BesideInitUtil.reportWrapper(160400016);
                        }else{
                            BesideInitUtil.reportWrapper(162200008);
                        }

                        Intent intent = new Intent(SendBroadcastActivity.this,
                                BroadcastImagePreviewActivity.class);
                        intent.putExtra(EXTRA_START_NEED_BACK, true);
                        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST",
                                attachmentList);
                        for (Attachment s : attachmentList) {

                            LogSystem.d(TAG, "att = " + s.localAttachmentUri);
                        }
                        // As in onClick, the placeholder is taken off the live list before the
                        // preview opens.
                        int lastItem = attachmentList.size() - 1;
                        Attachment one = attachmentList.get(lastItem);
                        if (one.localType == 5) {
                            attachmentList.remove(lastItem);
                        }
                        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM",
                                position);
                        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE", 0);
                        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.IS_FROM_PERSON", mSendFromPerson);
                        try {
                            startActivityForResult(intent, REQUEST_CODE_PREVIEW_IMAGE);
                            overridePendingTransition(0, 0);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3://音频
                        Intent intentAudio = new Intent(SendBroadcastActivity.this,
                                AudioPreviewActivity.class);
                        intentAudio.putExtra("com.obvalin.beside.audiopath",
                                mSendAttachmentAudioPath);
                        intentAudio.putExtra("com.obvalin.beside.audiolocalpath",
                                mLocalAttachmentAudioPath);
                        intentAudio.putExtra("com.obvalin.beside.audio_outimg_path",
                                mOutImgPath);
                        intentAudio.putExtra("com.obvalin.beside.broadcast.to.audiopreview", true);
                        try {
                            startActivityForResult(intentAudio, REQUEST_CODE_PREVIEW_AUDIO);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if(mSendFromPerson){
                            BesideInitUtil.reportWrapper(160400030);
                        }else{
                            BesideInitUtil.reportWrapper(162200016);
                        }
                        break;
                    case 5://添加按钮

                        showAddImgAttachmentDialog();
                        BesideInitUtil.reportWrapper(160400011);
                        break;
                    case 2://视频
                        if(mSendFromPerson){
                            BesideInitUtil.reportWrapper(160400013);
                        }else{
                            BesideInitUtil.reportWrapper(162200006);
                        }
                        if (!TextUtils.isEmpty(mSendAttachmentVideoPath)) {
                            BesideInitUtil.reportWrapper(160400013);
                            Intent videoIntent = new Intent(SendBroadcastActivity.this,
                                    VideoPlayActivity.class);
                            videoIntent.putExtra("com.obvalin.beside.videopath",
                                    mSendAttachmentVideoPath);
                            videoIntent.putExtra("com.obvalin.beside.videopath.delete",true);
                            try {
                                startActivityForResult(videoIntent, REQUEST_CODE_PREVIEW_VIDEO);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showLongToast(SendBroadcastActivity.this,
                                    R.string.videorecord_videonoexist);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        return itemClick;
    }

    /**
     * Offers two choices: 0 opens the camera and 1 the gallery.
     */
    private void showAddImgAttachmentDialog() {
        hideSoftKeyBoard(mBroadcastContentEditText);
        String[] menTypes = new String[] {
                getString(R.string.choose_take_photo),
                getString(R.string.choose_get_photo_from_album) };
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setCancelable(true);
        builder.setItems(menTypes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        BesideInitUtil.reportWrapper(3270800001L);
                        captureImage();
                        break;
                    case 1:
                        BesideInitUtil.reportWrapper(3270800003L);
                        selectLocalImage();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }

    /**
     * The start_type extra tells the camera screen it was opened for a post.
     */
    private void captureImage() {
        Intent intent = new Intent(SendBroadcastActivity.this, WaterMarkCameraActivity.class);
        intent.putExtra("start_type", "from_send");
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);

    }

    /**
     * Binds the location row; it shows only for personal posts, and every launch starts in the
     * default state with no marker.
     */
    protected void initBroadcastMakerView() {
        mBroadCastMakerName = (TextView) findViewById(R.id.sendbroadcast_maker_name_id);
        mPositionParentView = findViewById(R.id.sendbroadcast_img_content_layout_id);
        if (mSendFromPerson) {
            mPositionParentView.setVisibility(View.VISIBLE);
        } else {
            mPositionParentView.setVisibility(View.GONE);
        }
        mPositionParentView.setOnClickListener(this);
        mBroadcastLocationState = BROADCAST_LOCATION_DEFAULT;
        this.changeLocationState(this.getString(R.string.send_broadcast_content_location_default));

    }

    /**
     * Sets the label and, for the default or failed state, clears the marker id, so callers must
     * set mBroadcastLocationState before calling.
     */
    private void changeLocationState(final String addressStr) {
        mBroadCastMakerName.setText(addressStr);
        switch (mBroadcastLocationState) {
            case BROADCAST_LOCATION_DEFAULT:
                mSendChosenMarkerId = -1;
                break;

            case BROADCAST_LOCATION_REQUESTING:
                break;
            case BROADCAST_LOCATION_FAILED:
                mSendChosenMarkerId = -1;
                break;
            case BROADCAST_LOCATION_SUCCESS:
                break;
        }
    }

    /**
     * Turns the three parallel path lists of a picker result into image attachments. Index i of
     * each list belongs to the same image, so the lists must be the same length. GIFs get
     * localType and type 4, other images 1; each is also added to the shared camera-image list.
     */
    public void buildImage(Intent data) {
        BesideUtils.fixSonyEricsson(mRootView, mTitleBarView);
        ArrayList<Attachment> attList = new ArrayList<Attachment>();
        ArrayList<String> out_img_path = data
                .getStringArrayListExtra("big_img_out_path");
        ArrayList<String> thumb_img_path = data
                .getStringArrayListExtra("thumb_img_out_path");
        ArrayList<String> hdPath = data.getStringArrayListExtra("img_hd_out_path");
        LogSystem.d(TAG, "send : thumbPath = " + thumb_img_path);
        LogSystem.d(TAG, "send : outImgPath = " + out_img_path);
        LogSystem.d(TAG, "send : hdPath = " + hdPath);

        // A result without path lists still sets the kind to photo and rebuilds the strip with no
        // new entries.
        if (out_img_path != null) {
            for (int i = 0; i < out_img_path.size(); i++) {
                Attachment one = new Attachment();
                if (BitmapUtils.isGIF(out_img_path.get(i))) {
                    one.localType = 4;
                    one.type = 4;
                } else {
                    one.localType = 1;
                    one.type = 1;
                }

                one.localAttachmentUri = out_img_path.get(i);
                one.localThumbUri = thumb_img_path.get(i);
                one.hdImageUri = hdPath.get(i);
                one.imageoOriginalUri = hdPath.get(i);

                ImageSingleton.getInstance().gCameraImage.add(one);
                attList.add(one);
            }
        }
        mAttmentType = BROADCAST_ATTMENT_TYPE_PHOTO;
        // Posted so the scroll runs after the pending layout, moving the strip three screen widths
        // to the right.
        mHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.scrollTo(mScreenWidth * 3, 0);
            }
        });

        imageData(attList);
    }

    /**
     * Merges new attachments into attachmentList and keeps the add-button placeholder at its end.
     * An empty list takes the new items, adding a placeholder for two to eight items or for a
     * single image or GIF, but not for a single video or audio clip. A non-empty list first drops
     * its last entry, then appends, and adds a placeholder while under nine. Example: [A, +] plus
     * B and C becomes [A, B, C, +].
     */
    private void imageData(ArrayList<Attachment> attList) {

        // 添加按钮
        Attachment addAttachment = new Attachment();
        addAttachment.localType = 5;

        if (attachmentList != null && attachmentList.isEmpty()) {
            attachmentList.addAll(attList);
            if (attachmentList.size() > 1 && attachmentList.size() < 9) {
                attachmentList.add(addAttachment);
            } else if (attachmentList.size() == 1) {
            	int type=attachmentList.get(0).localType;
                if (type == 1  || type == 4) {
                    attachmentList.add(addAttachment);
                }
            }
        } else if (attachmentList != null && attachmentList.size() > 0) {
            // The last entry is taken to be the placeholder.
            attachmentList.remove(attachmentList.size() - 1);
            attachmentList.addAll(attList);
            if (attachmentList.size() < 9) {
                attachmentList.add(addAttachment);
            }
        }

        showOrHintSendButton();
        changeAddAttmentButtonState(true, false);
        // Any attachment hides the topic prompt.
        mTopicAddPrompt.setVisibility(View.GONE);

        createView(attachmentList);
    }

    /**
     * Rebuilds the strip views from the list. Each view is tagged with its index and Attachment
     * for onClick; the placeholder draws the add icon and has no delete icon. A spacer follows the
     * placeholder or the ninth item, and video or audio gets a side label.
     */
    private void createView(ArrayList<Attachment> arry) {
        mAttachmentView.removeAllViews();
        for (int i = 0; i < arry.size(); i++) {
            Attachment att = arry.get(i);
            // The last entry decides the photo count text. Example: [A, B, +] shows "Added 2/9
            // photos", since the placeholder is not counted.
            Attachment lastItem = arry.get(arry.size() - 1);
            View v = getLayoutInflater().inflate(R.layout.beside_item_add_attachment_send_broadcast,
                    null);
            ImageView attachmentImageView = (ImageView) v
                    .findViewById(R.id.attachment_type_function);
            ImageView mPlayImageView = (ImageView) v.findViewById(R.id.attachment_type_play_video);
            ImageView delete_one_Img = (ImageView) v.findViewById(R.id.attachment_type_delete);
            delete_one_Img.setVisibility(View.VISIBLE);
            delete_one_Img.setOnClickListener(SendBroadcastActivity.this);
            attachmentImageView.setOnClickListener(SendBroadcastActivity.this);
            // The index tag uses the view id as its key; the untagged slot holds the Attachment
            // itself.
            delete_one_Img.setTag(R.id.attachment_type_delete, i);
            attachmentImageView.setTag(R.id.attachment_type_function, i);
            delete_one_Img.setTag(att);
            attachmentImageView.setTag(att);
            if (att.localType == 5) {
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        (int) getResources().getDimension(R.dimen.beside_sendbroadcast_image_width));
                attachmentImageView.setBackgroundColor(0);
                attachmentImageView.setImageResource(R.drawable.beside_add_attachment_button);
                attachmentImageView.setLayoutParams(param);
                delete_one_Img.setVisibility(View.GONE);
            } else if (att.localType == 1 || att.localType == 4) {
                attachmentImageView.setBackgroundColor(0);
                // Local paths are wrapped with the file scheme so the image loader can read them.
                String imagUri = ImageDownloader.Scheme.FILE
                        .wrap(att.localThumbUri);
                ImageFetcher.getFetcherInstance(mContext).loadImage(imagUri,
                        attachmentImageView, R.drawable.beside_send_image_default_icon);
            } else if (att.localType == 3) {
                attachmentImageView.setBackgroundColor(0);
                mPlayImageView.setImageResource(R.drawable.beside_ic_audio_play);
                mPlayImageView.setVisibility(View.VISIBLE);
                // Audio without a thumbnail shows the default image.
                if (null == att.localThumbUri) {
                    attachmentImageView.setImageResource(R.drawable.beside_send_image_default_icon);
                } else {
                    String audio_right_thumb_ImageUri = ImageDownloader.Scheme.FILE
                            .wrap(att.localThumbUri);
                    ImageFetcher.getFetcherInstance(mContext).loadImage(audio_right_thumb_ImageUri,
                            attachmentImageView, R.drawable.beside_send_image_default_icon);
                }

            } else if (att.localType == 2) {
                attachmentImageView.setBackgroundColor(0);
                String videoUri = ImageDownloader.Scheme.FILE
                        .wrap(att.localThumbUri);
                ImageFetcher.getFetcherInstance(mContext).loadImage(videoUri,
                        attachmentImageView, R.drawable.beside_send_image_default_icon);
                mPlayImageView.setVisibility(View.VISIBLE);
                mPlayImageView.setImageResource(R.drawable.beside_ic_media_play);

            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int dimen=(int) getResources().getDimension(
                    R.dimen.beside_sendbroadcast_image);
            int dimenWidth=(int) getResources().getDimension(
                    R.dimen.beside_sendbroadcast_image_width);
            // Only the first view gets the larger left margin; the rest use 7 px on each side.
            if (i == 0) {
                layoutParams.setMargins(dimen,
                        0, 7, 0);
            } else {
                layoutParams.setMargins(7, 0, 7, 0);
            }
            v.setLayoutParams(layoutParams);

            mAttachmentView.addView(v);

            if (att.localType == 5 || i == 8) {
                View frame = new View(this);
                LinearLayout.LayoutParams framelayout = new LinearLayout.LayoutParams(
                        dimen,
                        dimenWidth);
                frame.setLayoutParams(framelayout);
                mAttachmentView.addView(frame);
            }

            View view2 = getLayoutInflater().inflate(
                    R.layout.beside_sendbroadcast_attachment_rightview, null);
            TextView attach_text = (TextView) view2.findViewById(R.id.attachment_rightview);
            if (att.localType == 2) {
                attach_text.setText("已添加您喜欢的视频");
                mAttachmentView.addView(view2);
            } else if (att.localType == 3) {
                attach_text.setText("已添加您喜欢的音频");
                mAttachmentView.addView(view2);
            }

            if (lastItem.localType == 1 || lastItem.localType == 4) {
                mImageCountText.setVisibility(View.VISIBLE);
                mImageCountText.setText("已添加" + arry.size() + "/9张照片");
            } else if (lastItem.localType == 5) {
                mImageCountText.setVisibility(View.VISIBLE);
                mImageCountText.setText("已添加" + (arry.size() - 1) + "/9张照片");
            }

        }

    }

    private ProgressDialogF mProgressDialog;

    private void doHDImage(){


        // Registers mReceiver for the compression results; filter also tells onDestroy to
        // unregister it.
        filter = new IntentFilter("com.obvalin.beside.process.action");

        AppReceivers.register(this, mReceiver, filter);

        showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body2);

        // Requests one compression per attachment of type 1 and passes its list index, which
        // mReceiver uses to write the result back. GIFs (type 4) are not compressed and are not
        // counted.
        for(int i=0;i<attachmentList.size();i++){
            if (attachmentList.get(i).type == 1) {
                mHDmaxSize++;
                ImageSingleton.getInstance().compressHDImage(mContext, attachmentList.get(i).hdImageUri, i);
            }
        }
    }

    /**
     * Number of compressions still pending; mReceiver sends the post when it reaches zero.
     */
    private int mHDmaxSize = 0;

    //高清图片压缩结果,全部压缩完成后发送
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles one compression result. On success the compressed uri replaces that image's
        // path, and the last pending result builds and sends the post the same way the group path
        // does, including anonymity, then finishes. A failure also counts down, closes the loading
        // dialog if it was the last result, and names the failed file. Example: three photos mean
        // three results, and only the third sends.
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getBooleanExtra("success", false);
            String compressUri = intent.getStringExtra("compress");
            String path = intent.getStringExtra("path");
            int position = intent.getIntExtra("image_position", 0);
            if (success) {
                LogSystem.d(TAG, "compressUri = " + compressUri);
                // The position is the list index passed in doHDImage; the placeholder was removed
                // before then, so indices match.
                attachmentList.get(position).localAttachmentUri = compressUri;
                if (--mHDmaxSize == 0) {
                    BroadCastNews broadcast = new BroadCastNews();
                    broadcast.range = mCheck;
                    broadcast.content = mSendContent;
                    broadcast.markerid = mSendChosenMarkerId;
                    mMakerName = mBroadCastMakerName.getText().toString();
                    if(mSendChosenMarkerId == -1){
                        mMakerName = "";
                    }
                    broadcast.markername = mMakerName;
                    if(mSendFriendGroups!=null){
                        broadcast.friendgroups = String.valueOf(mSendFriendGroups[0]);
                    }
                    if(mSendGroups != null && mSendGroups.length>0){
                        StringBuilder builder=new StringBuilder();
                        for(int i=0;i<mSendGroups.length;i++){
                            builder.append(mSendGroups[i]);
                            builder.append(",");
                        }
                        builder.deleteCharAt(builder.length()-1);
                        broadcast.groups = builder.toString();
                    }
                    broadcast.groupuri = mGroupUri;
                    if(broadcast.groupuri != null && !broadcast.groupuri.isEmpty()){
                        broadcast.groupbdrange = mCheck+"";
                    }
                    if(mAttmentType != BROADCAST_ATTMENT_TYPE_NONE){
                        if (mAttmentType == BROADCAST_ATTMENT_TYPE_PHOTO) {
                            // 照片
                            if (attachmentList != null && !attachmentList.isEmpty()
                                    && attachmentList.get(attachmentList.size() - 1).localType == 5) {
                                attachmentList.remove(attachmentList.size() - 1);
                            }
                            broadcast.categroy = 1;
                            broadcast.images = attachmentList;
                        } else if (mAttmentType == BROADCAST_ATTMENT_TYPE_AUDIO) {
                            // 音频
                            broadcast.categroy = 3;
                            broadcast.voices = attachmentList;
                        } else if (mAttmentType == BROADCAST_ATTMENT_TYPE_VIDEO) {
                            // 视频
                            broadcast.categroy = 2;
                            broadcast.videos = attachmentList;
                        }
                    }
                    broadcast.attachment.addAll(attachmentList);
                    broadcast.syncfriend = mSyncFriend;
                    // Unlike the direct group path, this one also sends the anonymity flag.
                    broadcast.anonymous = mAnonymous;
                    broadcast.markername = mMakerName;
                    mSendBroadcastHelper.sendBroadcast(broadcast);
                    dismissLoadingDialog();
                    finish();
                }
            } else {
                // When the last pending result is a failure, nothing is sent and the screen stays
                // open.
                if (--mHDmaxSize == 0) {
                    dismissLoadingDialog();
                }
                String name = new File(path).getName();
                LogSystem.d(TAG, "image fail name = " + name);
                ToastUtils.showShortToast(mContext, name + " 处理失败,请从新选择");
            }
        }
    };

    /**
     * Reuses a single dialog; it cannot be dismissed by touching outside.
     */
    private void showLoadingDialog(int body) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
        }

        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        mProgressDialog.setMessage(getString(body));
        mProgressDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Normal map picker, without the sign-in flags that goMapActivity adds.
     */
    protected void goMapAroundTagActivity() {
        Intent intent = new Intent(this, MapAroundTagActivity.class);
        if (mSendChosenMarkerId != -1) {
            intent.putExtra("com.obvalin.beside.map_landmark_selected", mSendChosenMarkerId);
        }
        intent.putExtra("start_activity_from", 2);
        intent.putExtra("start_activity_flag", 1);

        startActivityForResult(intent, REQUEST_CODE_GET_MARK_NAME);
    }

    /**
     * At most ten mentions are allowed. The picker gets an exclusion array of the user's own id
     * followed by each mentioned id with its first character removed. Example: two mentions give
     * an array of three ints.
     */
    private void goSelectAtActivity() {
        AtUtils atUtils=new AtUtils(mContext,mBroadcastContentEditText,atAllList);
        at=atUtils.getAtList();
        if(at.size() >= 10){//@不会超过10个
            ToastUtils.showShortToast(mContext, getResources().getString(R.string.broadcast_at_max));
        }else{
            int [] exclude = new int[at.size() + 1];
            exclude[0] = (int) Account.getUserId();
            for(int i =0;i<at.size();i++){
                String s=AtUtils.removeFrist(at.get(i).userid);
                // Integer.parseInt throws when the remaining string is not a number.
                exclude[i+1] = Integer.parseInt(s);
            }
            new UISwitch().showPrinofenContactsActivity(SendBroadcastActivity.this, exclude);
        }
    }
    /**
     * Null views are ignored.
     */
    protected void hideSoftKeyBoard(View view) {
        if(view!=null){
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Forces the keyboard open when the emoticon pager closes.
     */
    protected void showSoftKeyBoard(){
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void selectLocalImage() {
        Intent intent = new Intent(this, SelectLocalImageActivity.class);
        this.startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    //定位
    @Override
    public void useLocationDoSomething(double lat,double lon,float mAccuracy,float mSpeed){
        // Outside sign-in, each location fix refreshes the nearby markers for this activity.
        super.useLocationDoSomething(lat, lon, mAccuracy, mSpeed);
        if(!isSignin){
            mMarkerAttentionManager = BesideInitUtil.getBesideInitUtilInstance().mAttentionMarkerManager;
            mMarkerAttentionManager.setContext(this);
           mMarkerAttentionManager.getAroundMakers(lat, lon);
        }

    }
    //点击匿名按钮
    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

        // Checking the box shows the dialog whenever the stored flag is false, then forces a
        // public post: range 0, friend group -1, no groups, grey labels and the anonymous hint.
        // Unchecking restores the blue labels, clears both anonymity fields and restores the
        // normal hint.
        index = mPreferences.getBoolean(Account.getUserId() + "", false);

        if(isChecked){
            if(mIsAnonymous != 1 && !index){
                BesideInitUtil.reportWrapper(160400001);
                mDialog.show();
            } else if (mIsAnonymous == 1 && !index) {
                BesideInitUtil.reportWrapper(160400001);
                mDialog.show();
            }

            mAnonymous = 1;
            mPersonGroupName = "公开";
            mPreivacyText.setText("公开");
            mPreivacyText.setTextColor(Color.parseColor("#C8C8C8"));
            mPrivacyText.setTextColor(Color.parseColor("#C8C8C8"));

            mCheck = 0;
            if(mSendFriendGroups!=null){
                mSendFriendGroups[0] = -1;
            }
            mSendGroups = null;
            selectPosition = 0;
            isFromGroup = -1;
            if(mBroadcastContentEditText.getText().toString().isEmpty() ){
                mBroadcastContentEditText.setHint("匿名发布秘密到朋友圈\n你和好友看到的昵称都叫匿名用户");
            }
        }else{
            mPreivacyText.setTextColor(Color.parseColor("#4e75ae"));
            mPrivacyText.setTextColor(Color.parseColor("#4e75ae"));
            mAnonymous = 0;
            mIsAnonymous =0;
            if(mBroadcastContentEditText.getText().toString().isEmpty() ){
                mBroadcastContentEditText.setHint("记录你此刻的心情");
            }
        }
    }

    /**
     * The external recorder is used when its versionCode is at least 4 and gets request type 3. An
     * older or missing package falls back to VideoCaptureActivity.
     */
    private void gotoVideoApp() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(PACKAGENAME, 0);
            int version = pi != null ? pi.versionCode : 0;
            if (version < VIDEO_RECORDER_PACKAGE_VERSION_CODE) {
                startVideoRecord();
            } else {
                Intent mIntent = new Intent(VIDEO_RECORDER_START_ACTION);
                Bundle mBundle = new Bundle();
                mBundle.putInt(VIDEO_RECORDER_START_REQUEST_KEY, 3);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, VIDEO_RECORDER_START_REQUEST_CODE);
                LogSystem.d(TAG, "start video 2.1.0");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogSystem.e(TAG, "package error");
            startVideoRecord();
        }
    }

    /**
     * Records only on Honeycomb or later; the inner Gingerbread check is then always true, so its
     * toast branch never runs.
     */
    private void startVideoRecord(){
        if(UIUtils.hasHoneycomb()){
            if(UIUtils.hasGingerbread()){
                Intent intent = new Intent(this, VideoCaptureActivity.class);
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShortToast(mContext, R.string.toast_not_found_activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }else{
                ToastUtils.showLongToast(SendBroadcastActivity.this, R.string.videorecord_osversionislow);
                return ;
            }
        }else{
            ToastUtils.showShortToast(mContext, R.string.toast_version_low);
        }
    }

    @Override
    public void onUpdateData(int notifyType, int resultCode, Object result) {

    }

    @Override
    public void onReleaseListener() {

    }

    /**
     * State 2 means the keyboard was hidden and 3 that it was shown. After DELAY the text field is
     * resized, the privacy row and emoticon bar are toggled, and the attachment row is restored or
     * hidden, with the share modes hiding the topic prompt again.
     */
    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state)
        {
            case 2://键盘隐藏

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPrivacy_rl.setVisibility(View.VISIBLE);
                        int dimen=(int) SendBroadcastActivity.this.getResources().getDimension(R.dimen.beside_sendbroadcast_edittext_hidekeyboard_height);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, dimen);
                        mBroadcastContentEditText.setLayoutParams(params);
                        mExpressionView.setVisibility(View.INVISIBLE);

                        // With attachments the strip and, for photos, the HD option and count are
                        // shown; otherwise the add row and prompt return.
                        if (attachmentList.size() > 0) {
                            if (mAttmentType == BROADCAST_ATTMENT_TYPE_PHOTO) {
                                mImageCountText.setVisibility(View.VISIBLE);
                                mHDImageRL.setVisibility(View.VISIBLE);
                                mHDImageCheckBox.setVisibility(View.VISIBLE);
                            }

                            mHorizontalScrollView.setVisibility(View.VISIBLE);
                            changeAttachmentImageView(View.GONE);
                            mTopicAddPrompt.setVisibility(View.GONE);
                        }else{
                            changeAttachmentImageView(View.VISIBLE);
                            mTopicAddPrompt.setVisibility(View.VISIBLE);
                        }

                        if (is2Dynamic || is2Group) {
                            mTopicAddPrompt.setVisibility(View.GONE);
                        }

                        if (is2SignIn) {
                            mPrivacy_rl.setVisibility(View.GONE);
                            mTopicAddPrompt.setVisibility(View.GONE);
                        }

                        mRootLayout.postInvalidate();
                    }
                }, DELAY);

                break;
            case 3://键盘弹出

                LogSystem.d(TAG, "jianpan  show========");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPrivacy_rl.setVisibility(View.GONE);
                        int dimen=(int) SendBroadcastActivity.this.getResources().getDimension(R.dimen.beside_sendbroadcast_edittext_showkeyboard_height);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, dimen);
                        mBroadcastContentEditText.setLayoutParams(params);
                        mExpressionView.setVisibility(View.VISIBLE);

                        // While the keyboard is up, the add row and prompt are hidden unless
                        // attachments exist.
                        if (attachmentList.size() > 0) {
                            if (mAttmentType == BROADCAST_ATTMENT_TYPE_PHOTO) {
                                mImageCountText.setVisibility(View.VISIBLE);
                                mHDImageRL.setVisibility(View.VISIBLE);
                                mHDImageCheckBox.setVisibility(View.VISIBLE);
                            }

                            mHorizontalScrollView.setVisibility(View.VISIBLE);

                        }else{
                            changeAttachmentImageView(View.GONE);
                            mTopicAddPrompt.setVisibility(View.GONE);
                        }
                    }
                }, DELAY);

                break;
            default:
                break;
        }
    }

    /**
     * Redraws the root layout on every move event, then lets the base class handle the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int index = event.getAction();
        if(index==MotionEvent.ACTION_MOVE) {
            LogSystem.d(TAG, "刷新页面");
            this.mRootLayout.postInvalidate();
        }

        return super.onTouchEvent(event);
    }

}
