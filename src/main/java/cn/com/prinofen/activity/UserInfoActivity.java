/*
 * Shows and edits the signed-in user's own profile: portrait, header background, nickname,
 * signature, gender, birthday, region, ringback tone, company entries and recent activity
 * thumbnails. Profile fields come from the user row of the content provider, held in a managed
 * cursor whose observer re-runs updateUserInfoInTime whenever that row changes. Edits go out as
 * intents through sendAction, often with an ActionCallback that applies or rolls back the shown
 * value based on the returned status. Picture changes chain activities by request code: gallery or
 * camera, then CropImageActivity, with 111, 112 and 116 serving the portrait and 211, 212 and 216
 * the header background. Nickname and signature text held only in the views is sent on the back
 * key, before the result for the calling screen is set.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.adapter.CompanyInfoAdapter;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.protobuf.enterprise.AddressInfo;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.OrgDeptCache;
import cn.com.prinofen.util.EnterpriseUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.AttachmentListView;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.PrinofenDatePicker;
import cn.com.prinofen.view.UserInfoScrollView2;
import cn.com.prinofen.zxing.qrcode.activity.QRBusinessCardActivity;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that a single onClick switch on the view id handles every row
 * and icon that onCreate registers with this listener.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "UserInfoActivity";
    /**
     * Bundle key under which mCameraPicturePath is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private final static String CAMERA_PICTURE_PATH = "camera_picture_path";
    /**
     * Intent extra that onCreate reads into sourceActivity; isFromBesideActivity compares that
     * value to decide whether the title back press also sets a result for the caller.
     */
    public static final String EXTRA_SOURCE_ACTIVITY = "cn.com.prinofen.activity.cn.com.prinofen.activity.UserInfoActivity.EXTRA_SOURCE";
    /**
     * Ids for the managed dialogs built in onCreateDialog: 5 builds the photo-source chooser and 6
     * the combined nickname and signature editor.
     */
    private static final int DIALOG_SET_USER_PHOTO = 5;
    private static final int DIALOG_SET_NAME_IMPRESA = 6;
    private CircularImage mPortraitImageView;
    private TextView mNickNameTextView;
    private TextView mUserNameTextView;
    private TextView mMobileNumber;
    private TextView mPrinofenNumber;
    private TextView mImpresaShowTextView;
    private View mHeadBackGround;
    /**
     * Managed cursor over the current user's row, reopened by each initData call. Its observer
     * re-queries it on change. isNicknameChanged and isImpresaChanged call moveToFirst on it, so
     * they depend on onResume having run at least once.
     */
    private Cursor mCursor;
    private Handler mHandler;
    private String mNickName;
    /**
     * Row _id read from the user cursor; it is the id used for the recent-activity image query and
     * for the personal page intent.
     */
    private int mId;

    /**
     * Gender labels from R.array.str_gender. The stored gender integer indexes into this array,
     * and the gender dialog maps labels 0 to 2 back to that index.
     */
    private String[] STR_SEX = null;
    private String mImpresa;
    private LinearLayout mEditUserNickNameImageView;
    private LinearLayout mEditUserImpresaImageView;
    private LinearLayout mEditUserGenderImageView;
    private LinearLayout mEditUserBirthdayImageView;
    private LinearLayout mEditUserProvinceImageView;
    private RelativeLayout mEditUserQRCodeImageView;

    private TextView mTextViewSex;
    /**
     * Mobile number from the user row. It is also passed to EnterpriseUtil when company address
     * entries are built, so it must be set before updataCompanyInfo runs.
     */
    private String mMobilNum;
    private String mRegion;

    private TextView mTextViewRegion;

    /**
     * Portrait uri and checksum from the latest user-row read. They build the portrait request URL
     * and are handed to the QR business card screen.
     */
    private String mUri;
    String mCrc;

    /**
     * Index last checked in the photo-source dialog; choosePhotoMode maps 0 to the gallery and 1
     * to the camera.
     */
    private int indexPhotoMode;

    private String[] SET_PHOTO_MODE = null;
    /**
     * 通过相机拍摄成功后选定的图片.
     */
    private File mCameraPicture;

    /**
     * Path of the file the camera is asked to write. It is kept as a string so it can survive
     * activity recreation through the saved-instance bundle.
     */
    private String mCameraPicturePath;

    private TextView mTextViewBirth;
    private String mBirth;
    private TextView mTextRingbackMusic;
    private Dialog mEditSexDialog;
    /**
     * Selected gender index as a decimal string, "0" to "2", sent as the content of the
     * set-user-info request.
     */
    private String mSexSelectedGroupId = null;
    private ImageView mHeaderImage;

    private LinearLayout mEditUserRingbackMusic;
    /**
     * Label for the ringback row, also passed to the ringtone web page. It is overwritten by the
     * ringtone broadcast, which may set it to null.
     */
    private String mSongName ="铃音库";
    private String mRingtoneId;
    private String mSingerName;
    /**
     * Built in onCreate by registerBroadcast, registered on each onResume and unregistered in
     * onPause.
     */
    private BroadcastReceiver mReceiver;
    private LinearLayout mEditUserMyselfTrends;

    private File mPortraitDir;

    private ImageView mEditImage;

    private LinearLayout UserInfoTextLayout;

    private AttachmentListView mShowAllCompanyInfoListView;

    /**
     * Base address for portrait requests, read from config in onCreate with the GetPortrait path
     * appended. downloadPhoto and backBesideInfo pass it to PrinofenConfig.buildRequestUrl.
     */
    private String mPortraitUrl = null;

    private LinearLayout image_body_layout;

    /**
     * Main-thread handler created in initPersonlDymic. PersonlChannelRunnable posts one message
     * per thumbnail to it from a worker thread.
     */
    private Handler mPersonHandler;

    private boolean isNeedDownloadPhoto;

    private RelativeLayout mPictureWrapper;
    private UserInfoScrollView2 mScrollView;
    private LinearLayout mSpaceHolder;
    private ImageView mImageViewVip;
    private ImageView mImageViewLianghao;

    private String mUserId;
    private Intent besideIntent;
    private LinearLayout mCompanyInfoLayout;
    /**
     * 裁剪头像请求码.
     */
    public static final int REQUEST_CODE_CUT_PHOTO_RESULT = 116;
    /**
     * Crop request for the header background. It pairs with 211 and 212 in the same way that 116
     * pairs with 111 and 112 for the portrait.
     */
    public static final int REQUEST_CODE_CUT_PHOTO_RESULT_PERSONALBACKGROUND = 216;

    /**
     * 选择省份请求码.
     */
    public static final int REQUEST_CODE_SELECT_LOCATION_RESULT = 117;

    /**
     * 编辑心情.
     */
    public static final int REQUEST_CODE_EDIT_IMPRESA_RESULT = 118;

    /**
     * Dialog list item index.
     */
    private final int fListDialogItemIndexBrowseImage = 0;
    private final int fListDialogItemIndexCreateImage = 1;

    /**
     * Gallery and camera requests for the portrait flow, started from choosePhotoMode; both lead
     * to a crop request with code 116.
     */
    private final int REQUEST_CODE_BROWSEIMAGE = 111;
    private final int REQUEST_CODE_CAMERA = 112;
    /**
     * Gallery and camera requests for the header-background flow, started from
     * showIconChoiceDialog; both lead to a crop request with code 216.
     */
    private final int REQUEST_CODE_BROWSEIMAGE_PERSONALBACKGROUND = 211;
    private final int REQUEST_CODE_CAMERA_PERSONALBACKGROUND = 212;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrinofenLog.info(TAG, "onCreate");
        if (DebugLog.enabled) {
            DebugLog.trace(TAG + "-->onCreate");
        }
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_user_info);
        setTitle(R.string.user_info_title);
        // The camera path is restored only when the field is unset and a saved state exists.
        // onActivityResult builds a file uri from it for the camera codes, so it must survive the
        // activity being recreated while the camera app is in front.
        if (mCameraPicturePath == null && savedInstanceState != null) {
            mCameraPicturePath = savedInstanceState.getString(CAMERA_PICTURE_PATH);
        }
        // May be null when the caller passes no source extra; it then replaces the empty default
        // of the field.
        sourceActivity = getIntent().getStringExtra(EXTRA_SOURCE_ACTIVITY);
        // Portrait base URL: the per-login config value with the GetPortrait path appended.
        mPortraitUrl = ConfigReader.getValue(this, Account2.getLoginName(),
                "portrait-url", null) + "hds/GetPortrait.aspx?";

        // This directory is both the image-cache key for the portrait and the folder where new
        // camera captures are written.
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        STR_SEX = getResources().getStringArray(R.array.str_gender);

        SET_PHOTO_MODE = getResources().getStringArray(R.array.set_photo_mode);

        mPortraitImageView = (CircularImage) findViewById(R.id.imageview_portrait);
        mHeadBackGround = findViewById(R.id.head_back_ground);
        mUserNameTextView = (TextView) findViewById(R.id.textview_userinfo_nickname);
        //vip图标和靓号图标点击施加监听器
        mImageViewVip = (ImageView) findViewById(R.id.imageview_userinfo_vip);
        mImageViewLianghao = (ImageView)findViewById(R.id.imageview_userinfo_lianghao);
        //施加监听器
        mImageViewVip.setOnClickListener(this);
        mHeadBackGround.setOnClickListener(this);
        mPortraitImageView.setOnClickListener(this);
        mImageViewLianghao.setOnClickListener(this);


        mScrollView = (UserInfoScrollView2) findViewById(R.id.scrollView);
        mSpaceHolder = (LinearLayout) findViewById(R.id.spaceholder);
        // mHeaderImage and mHeadBackGround are the same view. The cast lets the scroll view and
        // the background code treat it as an ImageView.
        mHeaderImage = (ImageView)mHeadBackGround;
        mPictureWrapper = (RelativeLayout)findViewById(R.id.head_back_ground_wrapper);
        // The scroll view is given the header picture, its wrapper and the spacer so it can act on
        // the header while content scrolls. The spacer also takes taps, which open the background
        // chooser.
        mScrollView.setPictureView(mHeaderImage);
        mScrollView.setPictureWrapper(mPictureWrapper);
        mScrollView.setSpaceHolder(mSpaceHolder);
        mSpaceHolder.setOnClickListener(this);
        // 昵称：完成
        mEditUserNickNameImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_nickname_id);
        mEditUserNickNameImageView.setOnClickListener(this);
        // 签名档：完成
        mEditUserImpresaImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_impresa_id);
        mEditUserImpresaImageView.setOnClickListener(this);
        // 名片分享
        mEditUserQRCodeImageView = (RelativeLayout) findViewById(R.id.imageview_edit_userinfo_qrcode_id);
        mEditUserQRCodeImageView.setOnClickListener(this);

        // 签名档
        mImpresaShowTextView = (TextView) findViewById(R.id.textview_userinfo_impresa);

        // 彩铃
        mTextRingbackMusic = (TextView) findViewById(R.id.text_ringbackmusic);

        // A second nickname view. updateUserInfoInTime fills it with the formatted nickname even
        // when that is empty, unlike the header name.
        mNickNameTextView  = (TextView)findViewById(R.id.textview_nickname);

        mEditImage = (ImageView)findViewById(R.id.imageview_online_status);
        // The online-status image is reused here as an edit marker over the portrait.
        mEditImage.setVisibility(View.VISIBLE);
        mEditImage.setImageResource(R.drawable.edit_user_photo);
        UserInfoTextLayout = (LinearLayout)findViewById(R.id.UserInfoLayoutTextId);
        mCompanyInfoLayout = (LinearLayout)findViewById(R.id.id_contact_company_info_layout);
        mShowAllCompanyInfoListView = (AttachmentListView)findViewById(R.id.show_allcompanyinfo_listview);
        // 飞信号
        mPrinofenNumber = (TextView) findViewById(R.id.userinfo_fetionnumber);
        // 手机号
        mMobileNumber = (TextView) findViewById(R.id.textview_userinfo_mobilenumber);
        // 性别
        mTextViewSex = (TextView) findViewById(R.id.textview_userinfo_gender);
        // 编辑性别
        mEditUserGenderImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_gender_id);
        mEditUserGenderImageView.setOnClickListener(this);

        // 生日
        mTextViewBirth = (TextView) findViewById(R.id.textview_userinfo_birthday);
        // 编辑生日
        mEditUserBirthdayImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_birthday_id);
        mEditUserBirthdayImageView.setOnClickListener(this);

        // 所在地区
        mTextViewRegion = (TextView) findViewById(R.id.textview_userinfo_province);
        // 编辑所在地区
        mEditUserProvinceImageView = (LinearLayout) findViewById(R.id.imageview_edit_userinfo_province_id);
        mEditUserProvinceImageView.setOnClickListener(this);

        // 编辑我的动态
        mEditUserMyselfTrends = (LinearLayout) findViewById(R.id.item_myself_trends);
        image_body_layout = (LinearLayout) findViewById(R.id.image_body_layout);
        mEditUserMyselfTrends.setOnClickListener(this);
        // Selecting the signature view lets a marquee ellipsize scroll, if the layout sets one.
        mImpresaShowTextView.setSelected(true);

        // 彩铃
        mEditUserRingbackMusic = (LinearLayout) findViewById(R.id.layout_ringbackmusic);
        mEditUserRingbackMusic.setOnClickListener(this);

        // A bundled default background is set first, so the header shows an image while the
        // personal-background download from initPersonBackground is still pending.
        Bitmap bitmap = ImageUtil.decodeResource(getResources(), R.drawable.contact_background);
        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
        mHeaderImage.setBackgroundDrawable(d);
        // The calls below run once per creation. The profile fields themselves are filled later by
        // initData in onResume.
        loadPhoto();
        // 注册监听
        registerBroadcast();
        // 获得我们的彩铃数据
        getRingtoneData();
        //设置靓号图标
        initLianghao();
        //设置个性背景
        initPersonBackground();
        // Adds the experience-level badge and its link; see initPrinofenLevel.
        initPrinofenLevel();
    }

    @Override
    protected void onTitleBackPressed() {
        // When isFromBesideActivity holds, the nickname and portrait result is set before the base
        // class handles the title back press.
        if (isFromBesideActivity()) {
            backBesideInfo();
        }
        super.onTitleBackPressed();
    }

    private void initPrinofenLevel() {
        // A level of -1, the default when the key is missing, leaves the badge hidden. A level of
        // 0 shows a fixed text label, and any other value shows "LV" plus the number; for example,
        // 3 becomes "LV3".
        int level = PrinofenConfig.UserShareStore.getInt("PRINOFEN_EXP_LEVEL", -1);
        if (level != -1) {
            TextView text = (TextView) findViewById(R.id.prinofen_exp_level);
            text.setVisibility(View.VISIBLE);
            if (level == 0) {
                text.setText("飞信新人");
            } else {
                text.setText("LV" + level);
            }
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(UserInfoActivity.this, AmsBrowserActivity.class);
                    // The stored encrypted credential is URL-encoded with the one-argument
                    // URLEncoder.encode, which uses the platform default charset. It is then sent
                    // as the c query parameter of the page opened in AmsBrowserActivity.
                    String encryptC = PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "");
                    String imgSrc = URLEncoder.encode(encryptC);
                    intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", "https://portal.example/myright/myright.do?c="
                            + imgSrc);
                    PrinofenLog.info("PrinofenLevel", "https://portal.example/myright/myright.do");
                    // These extras give AmsBrowserActivity its page title and turn off forwarding
                    // and navigation.
                    intent.putExtra("action_forward_flag", false);
                    intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", "我的等级");
                    intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", false);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 判断是否是移动号.
     */
    private boolean isMobileNumber() {
        // Starts as false, and the method returns false unless a mobile number is stored for the
        // current user.
        boolean ret = false;
        String mobileNumber = "";
        String carrierForMobile = "";
        Cursor cursor = null;
        try {
            // Reads mobile_no and carrier from the current user's row. If the query throws, both
            // stay empty and the check below returns false.
            cursor = getContentResolver().query(ProviderUris.userUri,
                    new String[] {
                        "mobile_no", "carrier"
                    }, "_id=? ", new String[] {
                        String.valueOf(Account2.getUserId())
                    }, null);
            if (cursor != null && cursor.moveToFirst()) {
                mobileNumber = cursor.getString(cursor
                        .getColumnIndex("mobile_no"));

                carrierForMobile = cursor.getString(cursor
                        .getColumnIndex("carrier"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        if (mobileNumber == null || "".equalsIgnoreCase(mobileNumber)) {
            return ret;
        }

        // When no mobile-no-dist config value exists but the row has a carrier, the carrier alone
        // decides: only CMCC or CMHK gives true.
        String mobileAsp = ConfigReader.getValue(this, Account2.getLoginName(),
                "mobile-no-dist", null);
        if (TextUtils.isEmpty(mobileAsp) && !TextUtils.isEmpty(carrierForMobile)) {
            ret = carrierForMobile.equals("CMCC") || carrierForMobile.equals("CMHK");
            return ret;
        }
        // Otherwise the number must parse as a long; any non-digit content makes the parse fail
        // and the method return false. A parsed number goes to
        // MobileNumberChecker.isAnyMobileNumber.
        long nPrinofen = -1L;
        try {
            nPrinofen = Long.parseLong(mobileNumber);
        } catch (Exception ex) {
            return ret;
        }
        ret = MobileNumberChecker.isAnyMobileNumber(this, nPrinofen);
        return ret;
    }

    /**
     * 设置靓号和Vip图标.
     */
    private void initLianghao() {
        // The special-icons row is always shown and the contact signature text hidden. The VIP and
        // special-number icons inside the row become visible only when isMobileNumber returns
        // true.
        findViewById(R.id.userinfo_layout_special).setVisibility(View.VISIBLE);
        findViewById(R.id.textview_contact_info_impresa).setVisibility(View.GONE);
        Cursor cursor = null;
        if (isMobileNumber()) {
            //开始设置Vip和靓号图标可见
            mImageViewVip.setVisibility(View.VISIBLE);
            mImageViewLianghao.setVisibility(View.VISIBLE);

            try {
                cursor = getContentResolver().query(
                        ProviderUris.userUri,
                        new String[] {
                            "chargesidstatus"
                        },
                        "_id = ?",
                        new String[] {
                            ""+ Account2.getUserId()
                        },
                        null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // A chargesidstatus of "1" swaps in the pretty_number drawable. Any other
                        // value, a null, or a missing row keeps the image from the layout.
                        String distinctFM = cursor.getString(cursor
                                .getColumnIndex("chargesidstatus"));
                        if (null != distinctFM && distinctFM.equals("1")) {
                            mImageViewLianghao.setImageResource(R.drawable.pretty_number);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }



    }

    /**
     * 初始化个性背景.
     */
    private void initPersonBackground() {
        // Without mounted external storage, no download is requested and only a toast is shown.
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            DialogToasts.makeToast(mApp, "SD卡不存在，无法下载图片", Toast.LENGTH_SHORT).show();
        } else {
            //向服务发送个性背景图请求
            sendAction(new Intent("cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND"), new ActionCallback() {
                @Override
                public void callback(Intent intent) {
                    PrinofenLog.info(TAG, "UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND");
                    int status = intent.getIntExtra("status", -1);
                    String fileAddress = intent.getStringExtra("fileAddress");
                    PrinofenLog.info(TAG, "stausCode:"+status+",fileAddress:"+fileAddress);
                    if(status == 200 && fileAddress != null && fileAddress.length()>0) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, which
                        // halves the decoded size of the full header image at the cost of any
                        // alpha channel.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bmp = BitmapFactory.decodeFile(fileAddress, options);
                        BitmapDrawable d = new BitmapDrawable(getResources(), bmp);

                        mHeadBackGround.setBackgroundDrawable(d);
                    }
                }
            });

        }
    }

    /**
     * Asks the user logic to refresh personal info. Whatever status comes back, the callback
     * re-runs initPersonBackground, which downloads and shows the background again.
     */
    private void getPersonBackground() {
        PrinofenLog.info(TAG, "getPersonIntent");
        sendAction(new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_PERINFO"),new ActionCallback() {
            @Override
            public void callback(Intent intent) {
                PrinofenLog.info(TAG, "initPersonBackground-->status:"+intent.getIntExtra("status", -1));
                initPersonBackground();
            }
        });
    }

    /**
     * Requests the current ringback tone for the account's mobile number. The answer arrives as
     * the ACTION_RINGTONE broadcast handled by mReceiver, not through a callback.
     */
    private void getRingtoneData() {
        Intent intent =new Intent("cn.com.prinofen.logic.RingtoneLogin.ACTION_RINGTONE");
        intent.putExtra("cn.com.prinofen.logic.sevice.logic.RingtoneServiceLogic.EXTRA_MOBILENUMBER", Account2.getMobileNo());
        sendAction(intent);
    }

    /**
     * Only creates the receiver. Registration happens in initRingtoneAction on each resume, so a
     * reply to getRingtoneData updates the row only while the receiver is registered.
     */
    private void registerBroadcast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("cn.com.prinofen.logic.RingtoneLogin.ACTION_RINGTONE".equals(action)) {

                    mSongName =intent.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_SONGNAME");
                    mRingtoneId =intent.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_RINGTONE_ID");
                    mSingerName =intent.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_SINGERNAME");
                    // A missing or empty song name falls back to the default song label resource.
                    if (!TextUtils.isEmpty(mSongName)) {
                        mTextRingbackMusic.setText(mSongName);
                    } else {
                        mTextRingbackMusic.setText(R.string.activity_cailing_defult_song_name);
                    }

                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrinofenLog.info(TAG, "onResume");
        // initData re-queries the user row on every resume, so provider changes made while another
        // screen was in front appear on return.
        initData();
        //初始化个性化动态
        initPersonlDymic();
        // 彩铃
        initRingtoneAction();
        if (DebugLog.enabled) {
            DebugLog.trace(TAG + "-->onResume");
        }
    }

    private void initRingtoneAction() {
        // Registers mReceiver for the ringtone action through AppReceivers. onPause unregisters
        // it, so each resume and pause pair registers and removes it once.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.prinofen.logic.RingtoneLogin.ACTION_RINGTONE");
        AppReceivers.register(this, mReceiver, intentFilter);
    }

    /**
     * First portrait load, from onCreate; the default contact icon is shown while the image loads.
     */
    private void loadPhoto() {
        downloadPhoto(true);
    }

    /**
     * Reads uri and portrait_crc for the id from getUserId(-1), stores them in mUri, mCrc and
     * Account2, and asks ImageDisplayer to load the portrait. If no row matches, nothing is
     * displayed or changed.
     */
    private void downloadPhoto(boolean defaultIcon) {

        Cursor contactCursor = null;
        int id = getUserId(-1);
        try {
            contactCursor = getContentResolver().query(ContentUris.withAppendedId(ProviderUris.userUri, id),
                    new String[] {
                            "uri", "portrait_crc"
                    }, null, null, null);
            if (contactCursor != null && contactCursor.moveToFirst()) {
                PrinofenLog.debug("downloadPhoto", "@ crc = " + mCrc);
                mUri = contactCursor.getString(contactCursor.getColumnIndex("uri"));
                mCrc = contactCursor.getString(contactCursor
                        .getColumnIndex("portrait_crc"));
                Account2.setUri(mUri);
                PrinofenConfig.UserShareStore.getPortraitFile();
                // The request URL combines the base, the uri and the checksum, so a changed
                // checksum yields a new URL. The options use the portrait directory as cache key
                // and the checksum as tag.
                String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, mUri, mCrc);
                ImageDisplayOptions option = new ImageDisplayOptions();
                option.key = mPortraitDir.getAbsolutePath();
                option.url = mPortraitUrl + mUri;
                option.path = mUri;
                option.animate = true;
                option.tag = mCrc;
                option.loadingResId = 0;
                PrinofenLog.debug(TAG, "@ crc = " + mCrc);
                // defaultIcon is true only from loadPhoto, which shows default_icon_contact while
                // loading. Refreshes from updateUserInfoInTime pass -1 instead.
                if (defaultIcon) {
                    ImageDisplayer.displayImage(this, url, mPortraitImageView, option,
                            R.drawable.default_icon_contact);
                } else {
                    ImageDisplayer.displayImage(this, url, mPortraitImageView, option, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (contactCursor != null && !contactCursor.isClosed()) {
                contactCursor.close();
            }
        }
    }

    private void initData() {
        // Loads the user row by id. startManagingCursor ties the cursor to the activity lifecycle.
        mCursor = getContentResolver().query(
                Uri.withAppendedPath(ProviderUris.userUri, String.valueOf(Account2.getUserId())), null,
                null, null, null);
        startManagingCursor(mCursor);
        mHandler = new Handler();
        // The observer runs on mHandler, created here on the main thread, so onChange may update
        // views. It returns early once onDestroy has closed and cleared mCursor.
        mCursor.registerContentObserver(new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                PrinofenLog.debug(TAG, "onChange");
                if (null == mCursor || mCursor.isClosed()) {
                    return;
                }
                mCursor.requery();
                updateUserInfoInTime(mCursor);
            }
        });

        // Fields are filled first so that mMobilNum is set before updataCompanyInfo uses it for
        // the address lookup.
        updateUserInfoInTime(mCursor);
        updataCompanyInfo();

    }

    /**
     * 更新 显示企业信息.
     */
    private void updataCompanyInfo() {
        // Collects org_name from every enterprise row owned by the current user. A non-empty list
        // feeds CompanyInfoAdapter together with cached departments and address entries for
        // mMobilNum. An empty list or a failed query hides both company layouts.
        Cursor cursor = null;
        OrgDeptCache orgDeptCache = OrgDeptCache.getInstance();
        ArrayList<String> orgNameList = null;
        try {
            cursor = getContentResolver().query(
                    ProviderUris.enterpriseUri,
                    new String[] {
                        "org_name"
                    },
                    " ower_id = ?", new String[] {
                        "" + Account2.getUserId()
                    }, null);
            orgNameList = new ArrayList<String>();
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String orgName = cursor.getString(cursor
                            .getColumnIndex("org_name"));
                    orgNameList.add(orgName);
                }
            }
        } catch (Exception e) {
            // A failed query is treated like having no companies: the list becomes null and the
            // layouts below are hidden.
            orgNameList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (orgNameList != null && orgNameList.size() > 0) {
            ArrayList<DeptInfo> deptList = (ArrayList<DeptInfo>)orgDeptCache.getDeptList();
            ArrayList<AddressInfo> addressList = (ArrayList<AddressInfo>) EnterpriseUtil.getAddressInfos(this,null,mMobilNum);
            CompanyInfoAdapter companyAdapter = new CompanyInfoAdapter(this, orgNameList, addressList, deptList);
            mShowAllCompanyInfoListView.setAdapter(companyAdapter);
        } else {
            mCompanyInfoLayout.setVisibility(View.GONE);
            UserInfoTextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the first row of c into fields and views. update becomes true only when a row exists
     * and no step has thrown; only then is the portrait refreshed.
     */
    private void updateUserInfoInTime(Cursor c) {
        PrinofenLog.debug(TAG, "updateUserInfoInTime");
        boolean update = false;
        try {
            if (c != null && c.moveToFirst()) {
                mNickName = c.getString(c.getColumnIndex("nick_name"));
                mNickName = NameFormatter.format(mNickName);
                // An empty formatted nickname shows the no-nickname text in the header, while the
                // second nickname view receives the formatted value as it is.
                mUserNameTextView.setText(TextUtils.isEmpty(mNickName) ? getString(R.string.contact_info_no_nickname) : mNickName);
                mNickNameTextView.setText(mNickName);
                mImpresa = c.getString(c.getColumnIndex("impresa"));

                mImpresa = NameFormatter.format(mImpresa);
                mImpresaShowTextView.setText(mImpresa);

                mPrinofenNumber.setText(c.getString(c.getColumnIndex("sid")));
                mMobilNum = c.getString(c.getColumnIndex("mobile_no"));
                // A stored mobile number of "0" or null is shown as empty text.
                mMobileNumber.setText(("0".equals(mMobilNum) || mMobilNum == null) ? "" : mMobilNum);

                c.getInt(c.getColumnIndex("gender"));
                // The gender integer is used directly as an index into STR_SEX. A value outside
                // the array throws, lands in the catch, and skips the rest of the block, including
                // update = true and the portrait refresh.
                mTextViewSex.setText(STR_SEX[c.getInt(c.getColumnIndex("gender"))]);

                mId = c.getInt(c.getColumnIndex("_id"));

                mBirth = c.getString(c.getColumnIndex("birth_date"));
                mTextViewBirth.setText(mBirth);

                // The region code is turned into a display name by showLocation at the end of the
                // block.
                mRegion = c.getString(c.getColumnIndex("user_region"));

                c.getString(c.getColumnIndex("portrait_crc"));
                // VIP icon priority: service code 63 first, then 62, then any of 50, 56 or 53.
                // With none of these, the icon keeps its layout image.
                if (Account2.hasServiceCode63()) {
                    mImageViewVip.setImageResource(R.drawable.more_vip1);
                } else if(Account2.hasServiceCode62()) {
                    mImageViewVip.setImageResource(R.drawable.more_vip2);
                } else if(Account2.hasServiceCode50() || Account2.hasServiceCode56() || Account2.hasServiceCode53()) {
                    mImageViewVip.setImageResource(R.drawable.more_vip3);
                }
                update = true;
                showLocation(mRegion);
            }
        } catch (Exception e) {
            PrinofenLog.info(TAG, "Exception" + "---updateUserInfoInTime");
            e.printStackTrace();
        }

        // downloadPhoto(false) re-reads uri and checksum itself and reloads the portrait, passing
        // -1 rather than the default contact icon.
        if (update) {
            downloadPhoto(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The HD portrait viewer opens only if the user row is found. The uri, checksum and
            // user id go along as extras, and the viewer's name comes from the header text.
            case R.id.imageview_portrait:
                BehaviorTally.recordTrace(160070011);
                File imageFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir),
                        PrinofenConfig.getUserId() + PrinofenConfig.hdPngSuffix);
                Intent intent = new Intent(UserInfoActivity.this, ShowHDPortraitActivity.class);
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", mUserNameTextView.getText());
                Cursor avatarCursor = null;
                try {
                    avatarCursor = getContentResolver().query(ProviderUris.userUri, new String[] {
                            "uri", "portrait_crc"
                    }, "_id= " + String.valueOf(Account2.getUserId()), null, null);
                    intent.setAction("cn.com.prinofen.activity.ACTION_DOWNLOAD");

                    if (avatarCursor != null && avatarCursor.moveToNext()) {
                        String avatarUri = avatarCursor.getString(avatarCursor
                                .getColumnIndex("uri"));
                        String avatarCrc = avatarCursor.getString(avatarCursor
                                .getColumnIndex("portrait_crc"));
                        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
                                String.valueOf(Account2.getUserId()));
                        intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", avatarUri);
                        intent.putExtra("cn.com.prinofen.activity.EXTRA_IMAGE_CRC", avatarCrc);
                        intent.putExtra("cn.com.prinofen.fragment.EXTRA_COME_FROM", 1);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (avatarCursor != null) {
                        avatarCursor.close();
                    }
                }
                break;
            // The spacer and the header background open the same chooser. The item order, camera
            // then file, must match the 0 and 1 cases in showIconChoiceDialog.
            case R.id.spaceholder:
                BehaviorTally.recordTrace(160070099);
                showIconChoiceDialog(new String[]{getString(R.string.activity_userinfo_edit_photo_by_camera), getString(R.string.activity_userinfo_edit_photo_by_fileselect)});
                break;
            case R.id.head_back_ground:
                BehaviorTally.recordTrace(160070099);
                showIconChoiceDialog(new String[]{getString(R.string.activity_userinfo_edit_photo_by_camera), getString(R.string.activity_userinfo_edit_photo_by_fileselect)});
                break;
            // Nickname editing happens in EditUserNameActivity, which receives the shown name and
            // the row id. No result is read here; a change shows once initData runs again on
            // resume.
            case R.id.imageview_edit_userinfo_nickname_id:
                BehaviorTally.recordTrace(160070014);
                Intent intent2 = new Intent();
                intent2.setClass(this, EditUserNameActivity.class);
                intent2.putExtra("username", mUserNameTextView.getText());
                intent2.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mId);
                startActivity(intent2);
                break;
                // 编辑个人签名档
            case R.id.imageview_edit_userinfo_impresa_id:
                BehaviorTally.recordTrace(160070018);
                Intent intent4 = new Intent();
                intent4.setClass(this, EditImpresaActivity.class);
                intent4.putExtra("impresa", mImpresaShowTextView.getText());
                startActivityForResult(intent4, REQUEST_CODE_EDIT_IMPRESA_RESULT);
                break;

            case R.id.layout_ringbackmusic:
                BehaviorTally.recordTrace(160070109);
                // The ringback page opens only when PhoneUtils.isCmccOrNoMobile holds; otherwise
                // the activity_cailing_toast text is shown.
                if (PhoneUtils.isCmccOrNoMobile(this)) {
                    AmsBrowserActivity.getRingtoneWebPage(this, mSongName, mRingtoneId, mSingerName);
                } else {
                    DialogToasts.makeToastFromResource(this, R.string.activity_cailing_toast,
                            Toast.LENGTH_SHORT).show();
                }

                break;

            // The card uses the configured user id when it is positive, otherwise CURRENT_USER_ID
            // from the global store. The name falls back to the text of mPrinofenNumber when there
            // is no nickname.
            case R.id.imageview_edit_userinfo_qrcode_id: {
                // 添加名片分享
                BehaviorTally.recordTrace(160070104);
                BehaviorTally.recordTrace(160070111);
                intent = new Intent(this, QRBusinessCardActivity.class);
                if (PrinofenConfig.getUserId() <= 0) {
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID", PrinofenConfig.GlobalShareStore.getInt(
                            "CURRENT_USER_ID", 0));
                } else {
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID", ""+ PrinofenConfig.getUserId());
                }
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 0);
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NAME",
                        TextUtils.isEmpty(mNickName) ? mPrinofenNumber.getText() : mNickName);
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI", mUri);
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CRC", mCrc);
                startActivity(intent);
                break;
            }
            // 编辑生日
            case R.id.imageview_edit_userinfo_birthday_id:
                BehaviorTally.recordTrace(160070022);
                Dialog dialog_bot = null;
                View view_bot = null;

                // The picker starts at the shown birthday when there is one. showDate is kept so
                // the OK handler can tell whether the date changed.
                view_bot = new PrinofenDatePicker(UserInfoActivity.this, null, 0);
                final String showDate = mTextViewBirth.getText().toString();
                if (!TextUtils.isEmpty(showDate)) {
                    ((PrinofenDatePicker) view_bot).setDate(showDate);
                }
                final View viewPager = view_bot;
                dialog_bot = new AlertDialogF.AlertDialogBuilder(UserInfoActivity.this)
                        .setTitle(R.string.activity_userinfo_edit_birthday_title).setView(view_bot)
                        .setPositiveButton(R.string.btn_register_done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BehaviorTally.recordTrace(160070023);
                                String date = ((PrinofenDatePicker) viewPager).getDate();
                                // An empty picked date shows an error toast and an unchanged date
                                // sends nothing. A new date is stored in mBirth at once and sent
                                // with type 4. showEditGenderResult then shows mBirth on status
                                // 200, or resets mBirth from the text view on failure.
                                if (TextUtils.isEmpty(date)) {
                                    DialogToasts.makeToastFromResource(UserInfoActivity.this,
                                            R.string.activity_userinfo_edit_birthday_out,
                                            Toast.LENGTH_LONG).show();
                                } else if (!date.equals(showDate)) {
                                    mBirth = date;
                                    Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
                                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT", date);
                                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", 4);
                                    sendAction(intent, new ActionCallback() {
                                        @Override
                                        public void callback(Intent intent) {
                                            showEditGenderResult(intent);
                                        }
                                    });
                                }
                                // The soft keyboard is hidden after every OK press, whichever
                                // branch ran.
                                NetworkUtil.hideSoftInput(UserInfoActivity.this, viewPager);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BehaviorTally.recordTrace(160070024);
                            }
                        }).create();

                dialog_bot.show();
                break;

            // 编辑所在地区
            case R.id.imageview_edit_userinfo_province_id:
                BehaviorTally.recordTrace(160070025);
                Intent intent5 = new Intent();
                intent5.setClass(this, SelectLocationActivity.class);
                startActivityForResult(intent5, REQUEST_CODE_SELECT_LOCATION_RESULT);

                break;

            // 编辑性别
            case R.id.imageview_edit_userinfo_gender_id:
                // The current label is mapped back to its index so the dialog opens with that item
                // checked. An unmatched label keeps the previous selection, and null falls back to
                // item 0.
                String sex = (String) mTextViewSex.getText();
                if (STR_SEX[0].equals(sex)) {
                    mSexSelectedGroupId = "0";
                } else if (STR_SEX[1].equals(sex)) {
                    mSexSelectedGroupId = "1";
                } else if (STR_SEX[2].equals(sex)) {
                    mSexSelectedGroupId = "2";
                }
                mEditSexDialog = new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.activity_editgender_title)
                        .setSingleChoiceItems(STR_SEX,
                                mSexSelectedGroupId != null ? Integer
                                        .valueOf(mSexSelectedGroupId) : 0,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Picking an item updates the shown label at once; nothing
                                        // is sent until OK is pressed.
                                        mSexSelectedGroupId = "" + which;
                                        mTextViewSex.setText(STR_SEX[which]);
                                        if (which == 0) {
                                            BehaviorTally.recordTrace(160070029);
                                        } else if (which == 1) {
                                            BehaviorTally.recordTrace(160070030);
                                        } else if (which == 2) {
                                            BehaviorTally.recordTrace(160070031);
                                        }
                                    }
                                }).setNegativeButton(android.R.string.cancel, new Dialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel restores the label captured before the dialog opened.
                                mTextViewSex.setText(sex);
                            }
                        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {// 确定
                            public void onClick(DialogInterface dialog, int which) {
                                // OK sends the selected index as content with type 3, and
                                // showEditGenderResult handles the returned status.
                                Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT",
                                        mSexSelectedGroupId);
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", 3);
                                sendAction(intent, new ActionCallback() {
                                    @Override
                                    public void callback(Intent intent) {
                                        showEditGenderResult(intent);
                                    }
                                });

                                mEditSexDialog.cancel();
                            }
                        }).create();

                mEditSexDialog.show();
                BehaviorTally.recordTrace(160070028);
                break;

            // 我的动态
            case R.id.item_myself_trends:
                BehaviorTally.recordTrace(160070032);
                Intent intent1 = new Intent("com.prinofen.beside.personal.page");
                // The personal page opens only when the decimal form of the row id is all digits.
                // A negative id such as -1 gives "-1", fails isDigitsOnly, and opens nothing.
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking
                // another.
                mUserId = String.valueOf(mId);
                if (!TextUtils.isEmpty(mUserId)
                        && TextUtils.isDigitsOnly(mUserId)) {
                    intent1.putExtra("extra_userid", Long.parseLong(mUserId));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent1);
                }
                break;
            // The VIP and special-number icons each open their own web page in AmsBrowserActivity.
            case R.id.imageview_userinfo_vip:
                AmsBrowserActivity.vipWebPage(this);
                break;
            case R.id.imageview_userinfo_lianghao:
                AmsBrowserActivity.openPrettyNumber(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the managed dialogs; an unknown id returns null.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_SET_USER_PHOTO: {
                dialog = new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.public_dialog_title).setSingleChoiceItems(SET_PHOTO_MODE, 0,
                                new DialogInterface.OnClickListener() {

                                    // Each check updates indexPhotoMode. OK then dispatches on it
                                    // through choosePhotoMode, and cancel does nothing.
                                    public void onClick(DialogInterface dialog, int which) {
                                        indexPhotoMode = which;
                                    }
                                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                choosePhotoMode();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                break;
            }
            case DIALOG_SET_NAME_IMPRESA: {
                LayoutInflater factory = LayoutInflater.from(this);
                final View userNameView = factory.inflate(R.layout.alertdialog_edit_text,
                        null);
                final EditText editTextUserName = (EditText) userNameView
                        .findViewById(R.id.edittext_username_edit);
                // Both fields start from the values last read from the user row.
                editTextUserName.setText(mNickName);

                final EditText editTextImpresa = (EditText) userNameView
                        .findViewById(R.id.edittext_impresa_edit);
                editTextImpresa.setText(mImpresa);
                dialog = new AlertDialogF.AlertDialogBuilder(this)
                        .setTitle(R.string.user_info_setting_name_impresa).setView(userNameView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // OK changes only the header and signature views. saveUserInfo
                                // sends them on the back key if they differ from mNickName and
                                // mImpresa.
                                mUserNameTextView.setText(editTextUserName.getText());
                                mImpresaShowTextView.setText(editTextImpresa.getText());

                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();

                break;
            }

        }

        return dialog;
    }

    /**
     * 选择button 对应的动作.
     */
    public void showIconChoiceDialog(String[] items) {
        // Shows the supplied items in a list dialog. Index 0 starts the camera and index 1 the
        // image picker for the header background, so callers must pass the items in that order.
        BehaviorTally.recordTrace(160070100);
        new AlertDialogF.AlertDialogBuilder(this)
            .setTitle(getResources().getString(R.string.public_dialog_title))
            .setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        BehaviorTally.recordTrace(160070101);
                        startCameraPersonalBackground();
                        break;
                    case 1:
                        BehaviorTally.recordTrace(160070102);
                        startActivityPersonalBackground();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void startActivityPersonalBackground() {
        try {
            // Any app that returns image content can answer. When none is installed, the exception
            // is only logged.
            Intent imagePick = new Intent(Intent.ACTION_GET_CONTENT);
            imagePick.setType("image/*");
            startActivityForResult(imagePick, REQUEST_CODE_BROWSEIMAGE_PERSONALBACKGROUND);
        } catch (ActivityNotFoundException e) {
            PrinofenLog.debug(TAG, e.getMessage());
        }
    }

    private void startCameraPersonalBackground() {
        // Checks that external storage is mounted and has enough space before launching the
        // camera; each failure shows its own toast.
        if (NetworkUtil.isSdCardMounted()) {
            if (NetworkUtil.hasEnoughSpace()) {
                try {
                    Intent imageTake = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    String pictureName = String
                            .valueOf(System.currentTimeMillis()) + PrinofenConfig.jpgExt;
                    // The file is named from the current time in milliseconds plus
                    // PrinofenConfig.jpgExt, so each capture gets a new file in the portrait
                    // directory.
                    mCameraPicture = new File(
                            PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir),
                            pictureName);
                    FileUtils2.prepareFile(mCameraPicture);
                    // The camera writes to this file instead of returning data. The path is stored
                    // before launch so onSaveInstanceState can keep it.
                    imageTake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
                    mCameraPicturePath = mCameraPicture.getPath();
                    startActivityForResult(imageTake, REQUEST_CODE_CAMERA_PERSONALBACKGROUND);
                } catch (ActivityNotFoundException e) {
                    DialogToasts.makeToast(this, getString(R.string.setting_open_camera_fail),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                DialogToasts.makeToastFromResource(this, R.string.toast_space_not_enough,
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            DialogToasts.makeToastFromResource(this, R.string.toast_nosdcard_alert,
                    Toast.LENGTH_LONG).show();
        }
    }



    private void choosePhotoMode() {
        // Any index other than 0 or 1 does nothing.
        switch (indexPhotoMode) {
            case 0:
                startActivityGallery();
                break;
            case 1:
                startActivityCamera();
                break;
        }
    }

    /**
     * Defaults to empty. onCreate overwrites it with the source extra, which may be null.
     */
    private String sourceActivity = "";

    /**
     * Builds the result for the calling screen: the nickname as shown in the header, including
     * unsaved edits, plus the portrait URL, or an empty portrait when the checksum is "0".
     * RESULT_OK is set even when no row is found, and then only the nickname is returned.
     */
    private void backBesideInfo() {
        Cursor cursor = null;
        Intent intent = new Intent();
        String nickNameEdited = mUserNameTextView.getText().toString();
        try {
            cursor = getContentResolver()
                    .query(ContentUris.withAppendedId(
                            ProviderUris.userUri, getUserId(-1)),
                            new String[]
                                    {"uri",
                                            "portrait_crc"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                PrinofenLog.debug("downloadPhoto", "@ crc = " + mCrc);
                mUri = cursor.getString(cursor.getColumnIndex("uri"));
                String crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
                String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, mUri, crc);
                PrinofenLog.debug("UserInfoActivity", "@ mCrc = " + crc);
                PrinofenLog.info("besideinfo", "photoUrl" + url);
                if (crc.equals("0")) {
                    intent.putExtra("portrait", "");
                } else {
                    intent.putExtra("portrait", url);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        intent.putExtra("nickname", nickNameEdited);
        PrinofenLog.info("besideinfo", "nickNameEdited "+nickNameEdited);
        // A result reaches the caller only if it is set before the activity finishes, which is why
        // both back paths call this first.
        setResult(RESULT_OK, intent);
    }

    private Boolean isFromBesideActivity() {
        return " frombeside".equals(sourceActivity);
    }

    /**
     * Sends one set-user-info request with the nickname and signature, each null when unchanged.
     * If neither changed, nothing is sent.
     */
    private void saveUserInfo() {
        String nickName = null, impresa = null;
        if (isNicknameChanged()) {
            nickName = mUserNameTextView.getText().toString();
        }
        if (isImpresaChanged()) {
            impresa = mImpresaShowTextView.getText().toString();
        }
        if (nickName != null || impresa != null) {
            Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA", impresa);
            sendAction(intent);
        }
    }

    /**
     * 昵称是否改变.
     */
    private boolean isNicknameChanged() {
        // Changed means the header text is non-empty and differs from mNickName. The moveToFirst
        // gate makes an empty cursor count as unchanged. Example: mNickName "abc" with header
        // "abd" gives true; a header of "" gives false.
        boolean result = false;
        if (mCursor.moveToFirst()) {
            String nickNameOrigin = mNickName;
            String nameEdited = mUserNameTextView.getText().toString();
            if (!("".equals(nameEdited)) && !nickNameOrigin.equals(nameEdited)) {
                result = true;
            }
        }
        return result;

    }

    /**
     * 签名档是否改变.
     */
    private boolean isImpresaChanged() {
        // Same rule for the signature: text cleared to empty is not treated as a change, so a
        // signature cannot be erased through this path.
        boolean result = false;
        if (mCursor.moveToFirst()) {
            String impresaOrigin = mImpresa;
            String impresaEdited = mImpresaShowTextView.getText().toString();
            if (!("".equals(impresaEdited)) && !impresaOrigin.equals(impresaEdited)) {
                result = true;
            }
        }
        return result;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, edits are sent first and the caller's result is set before the key is passed to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveUserInfo();
            backBesideInfo();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path so a recreated activity can still find the captured
        // photo in onActivityResult.
        outState.putString(CAMERA_PICTURE_PATH, mCameraPicturePath);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        PrinofenLog.debug(TAG, "onActivityResult" + requestCode);
        switch (requestCode) {

            case REQUEST_CODE_BROWSEIMAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    // A picker result without a data uri is ignored.
                    if (data == null || data.getData() == null) {
                        break;
                    }

                    // If the uri cannot be resolved to a file path, the image is rejected with a
                    // format toast.
                    if (TextUtils.isEmpty(ImageUtil.getPathFromIntent(this, data))) {
                        DialogToasts.makeToastFromResource(this,
                                R.string.toast_conversation_send_picture_format, Toast.LENGTH_LONG)
                                .show();
                        break;
                    }
                    Uri pictureUri = data.getData();
                    if (null == pictureUri) {
                        Bundle extras = data.getExtras();
                        pictureUri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
                    }
                    // The crop screen is asked for a square crop, aspect 1:1, at 1024 by 1024
                    // pixels with the data returned; its result comes back as code 116.
                    Intent intentCutPhoto = new Intent(UserInfoActivity.this,
                            CropImageActivity.class);
                    intentCutPhoto.setDataAndType(pictureUri, "image/*");
                    intentCutPhoto.putExtra("crop", "true");
                    intentCutPhoto.putExtra("aspectX", 1);
                    intentCutPhoto.putExtra("aspectY", 1);
                    intentCutPhoto.putExtra("outputX", 1024);
                    intentCutPhoto.putExtra("outputY", 1024);
                    intentCutPhoto.putExtra("return-data", true);
                    startActivityForResult(intentCutPhoto, REQUEST_CODE_CUT_PHOTO_RESULT);
                }
                break;
            }

            case REQUEST_CODE_CAMERA: {
                if (resultCode == Activity.RESULT_OK) {
                    PrinofenLog.info(TAG, "mCameraPicturePath:" + mCameraPicturePath);
                    // The camera wrote to mCameraPicturePath, which onCreate restores if the
                    // activity was recreated in the meantime. That file goes to the same square
                    // crop.
                    Uri pictureUri = Uri.fromFile(new File(mCameraPicturePath));
                    Intent intentCutPhoto = new Intent(UserInfoActivity.this,
                            CropImageActivity.class);
                    intentCutPhoto.setDataAndType(pictureUri, "image/*");
                    intentCutPhoto.putExtra("crop", "true");
                    intentCutPhoto.putExtra("aspectX", 1);
                    intentCutPhoto.putExtra("aspectY", 1);
                    intentCutPhoto.putExtra("outputX", 1024);
                    intentCutPhoto.putExtra("outputY", 1024);
                    intentCutPhoto.putExtra("return-data", true);
                    startActivityForResult(intentCutPhoto, REQUEST_CODE_CUT_PHOTO_RESULT);
                }
                break;

            }

            case REQUEST_CODE_CUT_PHOTO_RESULT: {
                final File tempFile = PrinofenConfig.UserShareStore.getPortraitFile();
                if (isNeedDownloadPhoto && tempFile.exists()) {
                }
                break;
            }

            case REQUEST_CODE_SELECT_LOCATION_RESULT: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        BehaviorTally.recordTrace(160070026);
                        // The location screen returns a region code, which showLocation displays;
                        // it is not sent to the server here.
                        String code = data.getStringExtra("ACTIVITY_RESULT_LOCATION_CODE");
                        PrinofenLog.debug(TAG, "onActivityResult code" + code);
                        showLocation(code);
                    }
                }
                break;
            }

            // 编辑心情
            case REQUEST_CODE_EDIT_IMPRESA_RESULT: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // Only the local field and the view change here. Because mImpresa now
                        // equals the shown text, isImpresaChanged returns false and saveUserInfo
                        // does not resend it unless it is edited again.
                        mImpresa = data.getStringExtra("ACTIVITY_RESULT_EDIT_IMPRESA");
                        PrinofenLog.debug(TAG, "心情 code" + mImpresa);
                        mImpresaShowTextView.setText(mImpresa);
                    }
                }
                break;
            }

            case REQUEST_CODE_BROWSEIMAGE_PERSONALBACKGROUND: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getData() == null) {
                        break;
                    }

                    if (TextUtils.isEmpty(ImageUtil.getPathFromIntent(this, data))) {
                        DialogToasts.makeToastFromResource(this,
                                R.string.toast_conversation_send_picture_format, Toast.LENGTH_LONG)
                                .show();
                        break;
                    }
                    Uri pictureUri = data.getData();
                    if (null == pictureUri) {
                        Bundle extras = data.getExtras();
                        pictureUri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
                    }
                    Intent intentCutPhoto = new Intent(UserInfoActivity.this,
                            CropImageActivity.class);
                    // Passes EXTRA_COME_FROM 3, which the portrait crop requests omit, and asks
                    // for result code 216 instead of 116.
                    intentCutPhoto.putExtra("cn.com.prinofen.fragment.EXTRA_COME_FROM", 3);
                    intentCutPhoto.setDataAndType(pictureUri, "image/*");
                    intentCutPhoto.putExtra("crop", "true");
                    intentCutPhoto.putExtra("aspectX", 1);
                    intentCutPhoto.putExtra("aspectY", 1);
                    intentCutPhoto.putExtra("outputX", 1024);
                    intentCutPhoto.putExtra("outputY", 1024);
                    intentCutPhoto.putExtra("return-data", true);
                    startActivityForResult(intentCutPhoto, REQUEST_CODE_CUT_PHOTO_RESULT_PERSONALBACKGROUND);
                }
                break;
            }

            case REQUEST_CODE_CAMERA_PERSONALBACKGROUND: {
                if (resultCode == Activity.RESULT_OK) {
                    PrinofenLog.info(TAG, "mCameraPicturePath:" + mCameraPicturePath);
                    Uri pictureUri = Uri.fromFile(new File(mCameraPicturePath));
                    Intent intentCutPhoto = new Intent(UserInfoActivity.this,
                            CropImageActivity.class);
                    intentCutPhoto.putExtra("cn.com.prinofen.fragment.EXTRA_COME_FROM", 3);
                    intentCutPhoto.setDataAndType(pictureUri, "image/*");
                    intentCutPhoto.putExtra("crop", "true");
                    intentCutPhoto.putExtra("aspectX", 1);
                    intentCutPhoto.putExtra("aspectY", 1);
                    intentCutPhoto.putExtra("outputX", 1024);
                    intentCutPhoto.putExtra("outputY", 1024);
                    intentCutPhoto.putExtra("return-data", true);
                    startActivityForResult(intentCutPhoto, REQUEST_CODE_CUT_PHOTO_RESULT_PERSONALBACKGROUND);
                }
                break;

            }

            case REQUEST_CODE_CUT_PHOTO_RESULT_PERSONALBACKGROUND: {
                PrinofenLog.info(TAG, "REQUEST_CODE_CUT_PHOTO_RESULT_PERSONALBACKGROUND:" + REQUEST_CODE_CUT_PHOTO_RESULT_PERSONALBACKGROUND);
                // The crop screen returns fileAddress and status. With status 200 and an existing
                // file, the image is shown at once and personal info is refreshed through
                // getPersonBackground; otherwise the background is downloaded again. A null result
                // does nothing.
                if(data != null) {
                    String fileAddress = data.getStringExtra("fileAddress");
                    int status = data.getIntExtra("status", -1);
                    File bgFile = new File(fileAddress);
                    PrinofenLog.info(TAG, "fileAddress:"+fileAddress+",status:"+status);
                    if(status == 200 && bgFile.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Same RGB_565 decode as in initPersonBackground, keeping the full-size
                        // header image at two bytes per pixel.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bmp = BitmapFactory.decodeFile(fileAddress, options);
                        BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
                        mHeadBackGround.setBackgroundDrawable(d);
                        getPersonBackground();
                    } else {
                        sendAction(new Intent("cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND"), new ActionCallback() {
                            @Override
                            public void callback(Intent intent) {
                                PrinofenLog.info(TAG, "UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND");
                                int status = intent.getIntExtra("status", -1);
                                String fileAddress = intent.getStringExtra("fileAddress");
                                PrinofenLog.info(TAG, "stausCode:"+status+",fileAddress:"+fileAddress);
                                if(status == 200) {

                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    Bitmap bmp = BitmapFactory.decodeFile(fileAddress, options);
                                    BitmapDrawable d = new BitmapDrawable(getResources(), bmp);

                                    mHeadBackGround.setBackgroundDrawable(d);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    private void startActivityGallery() {
        // Portrait counterpart of startActivityPersonalBackground; its result returns as code 111.
        try {
            Intent imagePick = new Intent(Intent.ACTION_GET_CONTENT);
            imagePick.setType("image/*");
            startActivityForResult(imagePick, REQUEST_CODE_BROWSEIMAGE);
        } catch (ActivityNotFoundException e) {
            PrinofenLog.debug(TAG, e.getMessage());
        }
    }

    private void startActivityCamera() {
        // Same checks and file naming as startCameraPersonalBackground, but the result returns as
        // code 112 and leads to the portrait crop.
        if (NetworkUtil.isSdCardMounted()) {
            if (NetworkUtil.hasEnoughSpace()) {
                try {
                    Intent imageTake = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    String pictureName = String
                            .valueOf(System.currentTimeMillis()) + PrinofenConfig.jpgExt;
                    mCameraPicture = new File(
                            PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir),
                            pictureName);
                    FileUtils2.prepareFile(mCameraPicture);
                    imageTake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
                    mCameraPicturePath = mCameraPicture.getPath();
                    startActivityForResult(imageTake, REQUEST_CODE_CAMERA);
                } catch (ActivityNotFoundException e) {
                    DialogToasts.makeToast(this, getString(R.string.setting_open_camera_fail),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                DialogToasts.makeToastFromResource(this, R.string.toast_space_not_enough,
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            DialogToasts.makeToastFromResource(this, R.string.toast_nosdcard_alert,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 通过省份代码得到省份.
     */
    public static String getProvinceNameByProvinceCode(Context context, String provinceCode) {
        // Looks the name up in two parallel resource arrays: the position of provinceCode in
        // province_code_array selects the entry at the same position in province_name_array. Null
        // arguments or an unknown code return an empty string.
        if (context == null || provinceCode == null) {
            return "";
        }

        String[] provinceCodes = context.getResources().getStringArray(
                R.array.province_code_array);
        String[] provinceNames = context.getResources().getStringArray(
                R.array.province_name_array);

        for (int i = 0; i < provinceCodes.length; i++) {
            if (provinceCodes[i].equals(provinceCode)) {
                return provinceNames[i];
            }
        }

        return "";
    }

    /**
     * 通过省份代码和电话区号编码得到城市.
     */
    public static String getCityNameByCityTelCode(Context context, String provinceCode,
            String cityTelCode) {
        // Finds the position of cityTelCode in the province's tel-code list and returns the name
        // at that position from the province's name list, so the two lists must be parallel. If
        // the code is not listed, the index stays 0 and the first city is returned.
        if (context == null || provinceCode == null || cityTelCode == null) {
            return "";
        }

        String[] cityTelCodes = getCityTelcodeArray(context, provinceCode);
        int cityTelCodeIndex = 0;

        for (int i = 0; i < cityTelCodes.length; i++) {
            if (cityTelCodes[i].equals(cityTelCode)) {
                cityTelCodeIndex = i;
                break;
            }
        }

        return getCityNameArray(context, provinceCode)[cityTelCodeIndex];
    }

    /**
     * 通过指定的省份Code列表,获得指定省份下城市电话区号code列表.
     */
    private static String[] getCityTelcodeArray(Context context, String provinceCode) {
        if (context == null || provinceCode == null) {
            throw new IllegalArgumentException();
        }

        // The province's position selects a resource id from the typed array
        // province_city_telcode_array_ids, and that id names the string array of tel codes. An
        // unknown province leaves index at 0.
        int index = 0;
        String[] arr = context.getResources().getStringArray(R.array.province_code_array);
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(provinceCode)) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return new String[] {};
        }

        TypedArray provinceCityCodesArray = context.getResources().obtainTypedArray(
                R.array.province_city_telcode_array_ids);
        int citycodeId = provinceCityCodesArray.getResourceId(index, 0);
        // The TypedArray is recycled right after the id is read, since it holds shared resource
        // storage.
        provinceCityCodesArray.recycle();

        arr = context.getResources().getStringArray(citycodeId);
        return arr;
    }

    /**
     * 通过指定的省份Code列表,获得指定省份下城市名字列表.
     */
    private static String[] getCityNameArray(Context context, String provinceCode) {
        if (context == null || provinceCode == null) {
            throw new IllegalArgumentException();
        }

        // Same lookup as getCityTelcodeArray but against province_city_name_array_ids, so both id
        // arrays must list provinces in the order of province_code_array.
        int index = 0;
        String[] arr = context.getResources().getStringArray(R.array.province_code_array);
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(provinceCode)) {
                index = i;
                break;
            }
        }

        TypedArray provinceCityNameArray = context.getResources().obtainTypedArray(
                R.array.province_city_name_array_ids);

        int cityNameId = provinceCityNameArray.getResourceId(index, 0);
        provinceCityNameArray.recycle();

        arr = context.getResources().getStringArray(cityNameId);
        return arr;
    }

    private void showEditGenderResult(Intent intent) {
        // Status 200 confirms the pending value and shows mBirth. Any other status, including a
        // missing code read as -1, resets mBirth from the shown text and shows a failure toast.
        int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

        switch (statusCode) {
            case 200: {
                mTextViewBirth.setText(mBirth);

                break;
            }
            default: {
                mBirth = mTextViewBirth.getText().toString();
                DialogToasts.makeToastFromResource(this, R.string.activity_editusername_toast_fail,
                        Toast.LENGTH_LONG).show();
                break;
            }
        }

    }

    private void showLocation(String code) {

        // Resolves the code through the world_country_province_city XML together with the
        // special-location array. An empty name shows the placeholder region text.
        String location = NetworkUtil
                .getLocationName(this, R.xml.world_country_province_city, code,
                        R.array.select_location_special,
                        getString(R.string.activity_select_province_special));

        PrinofenLog.debug(TAG, " showLocation" + code + "$$ " + location);
        if (TextUtils.isEmpty(location)) {
            mTextViewRegion.setText(R.string.activity_editusername_region);
        } else {
            mTextViewRegion.setText(location);
        }
    }

    @Override
    protected void onPause() {
        PrinofenLog.info(TAG, "onPause");
        // Stops ringtone broadcasts while paused; initRingtoneAction registers again on resume.
        unregisterReceiver(mReceiver);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        PrinofenLog.info(TAG, "onDestroy");
        // Closing and nulling mCursor lets the content observer's null check stop any late
        // onChange from re-querying.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.trace(TAG + "-->onDestroy");
        }
    }

    /**
     * 初始化个人动态.
     */
    private void initPersonlDymic() {

        // Old thumbnails are removed first because this method runs on every resume.
        if (image_body_layout.getChildCount() > 0) {
            image_body_layout.removeAllViews();
        }
        // 显示背后的动态
        mPersonHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Temp temp = (Temp) msg.obj;
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.leftMargin = dip2px(UserInfoActivity.this, 5);
                mLayoutParams.height = dip2px(UserInfoActivity.this, 50);
                mLayoutParams.width = dip2px(UserInfoActivity.this, 50);
                ImageView mImageView = temp.getmImageView();
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setLayoutParams(mLayoutParams);
                image_body_layout.addView(mImageView);

                loadImagePersol(temp.getUrl(), mImageView);
            }

        };
        // 加载最近的图
        new Thread(PersonlChannelRunnable).start();
    }

    /**
     * Pairs a thumbnail view with its image URL so both travel in one Message.obj.
     */
    static final class Temp {
        ImageView mImageView;
        String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ImageView getmImageView() {
            return mImageView;
        }

        public void setmImageView(ImageView mImageView) {
            this.mImageView = mImageView;
        }

    }

    /**
     * Runs on a worker thread. It fetches recent image paths for mId from the beside channel and
     * posts at most the first three, indices 0 to 2, skipping the rest. A null or empty list posts
     * nothing.
     */
    private final Runnable PersonlChannelRunnable = new Runnable() {
        @Override
        public void run() {
            PrinofenBesideChannel channelInstance = PrinofenBesideChannel.getChannelInstance();
            Message msg = new Message();
            List<String> paths = channelInstance.getRecentNewsImg(mId);
            if (paths != null && paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    if (i > 2) {
                        continue;
                    }
                    ImageView mImageView = new ImageView(App.getInstance());
                    Message message = Message.obtain();
                    Temp mTemp = new Temp();
                    mTemp.setmImageView(mImageView);
                    mTemp.setUrl(paths.get(i));
                    message.obj = mTemp;
                    // what carries the position, but handleMessage reads only obj.
                    message.what = i;
                    mPersonHandler.sendMessage(message);
                }
            }
        }
    };

    private void loadImagePersol(String imageUrl, ImageView mImageView) {

        // Thumbnails are cached under the beside directory, and group_data_pic_bg is shown while
        // each one loads.
        ImageDisplayOptions option = new ImageDisplayOptions();
        option.key =PrinofenConfig.getPublicDir(PrinofenConfig.besideDir).getAbsolutePath();
        option.url = imageUrl;

        ImageDisplayer.displayImage(this,
                imageUrl, mImageView, option,
                R.drawable.group_data_pic_bg);
    }

    public int dip2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds to the
        // nearest pixel. At density 1.5, 5 dp gives 7.5 + 0.5 = 8, and 50 dp gives 75.5, truncated
        // to 75.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

}
