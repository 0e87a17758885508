/*
 * Displays a user's profile page, either the signed-in user's own page or another user's, and
 * handles the actions offered on it: cover photo upload, praising the user or their tags, and
 * setting attention, shield or block state. onCreate wires the views. initDate then draws any
 * cached base profile and requests a fresh one. That server result redraws the base data and
 * starts the server load of the sub-data (work, schools, tags, topic and footprint counts). Four
 * load flags decide when the loading view hides and when the content appears. Tag changes are
 * broadcast on ACTION_SYNC_PERSONINFO, and PersonInfoSyncReceiver applies such broadcasts to
 * subData and redraws the affected section.
 */
package com.obvalin.beside.ui.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.PersonInfoAllSubData;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BesideEduItemData;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.model.BesideWorkItemData;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.CommonContacticon;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.model.TagSimpleInfo;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.adapter.PersonalPageGalleryAdapter;
import com.obvalin.beside.ui.dialog.PersonBroadcastSettingDialog;
import com.obvalin.beside.ui.dialog.PersonToBroadcaseDialog;
import com.obvalin.beside.ui.utils.BroadcastAssist;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 个人主页
 */
public class PersonalPageActivity extends BaseActivity implements View.OnClickListener
{
    public static final String TAG = "PersonalPageActivity";

    /**
     * Key of the long extra naming whose page is shown. initEnv reads it with -1 as the default
     * and compares it with Account.getUserId() to set fromMyself.
     */
    public static final String EXTRA_USERID = "extra_userid";

    /**
     * Key of the int extra read into userType, defaulting to 1. Value 2 calls
     * requestWindowNoRightTitle in initEnv and keeps the title right view invisible in
     * updatePopMenuItem; value 1 shows that view only to friends.
     */
    public static final String EXTRA_USER_TYPE = "extra_user_type";

    /**
     * Request codes for gallery pick, camera capture and image processing. Capture and pick both
     * lead into REQUEST_CODE_PROCESS_IMAGE, whose result is uploaded as a cover photo.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 2;

    public static final int REQUEST_CODE_CAPTURE_IMAGE = 3;

    public static final int REQUEST_CODE_PROCESS_IMAGE = 4;

    /**
     * Broadcast action carrying a BesideSyncPersonInfoData extra. This activity sends it after tag
     * praise changes and also listens for it in PersonInfoSyncReceiver.
     */
    public static final String ACTION_SYNC_PERSONINFO = "com.obvalin.beside.ui.activity.sync.personinfo";
    
    public static final int REQUEST_CODE_VISIT_BROADCAST_DETAIL = 5;

    /**
     * Extra key under which a result for request code 100 returns the new attachment list for the
     * cover gallery.
     */
    public static final String RESPONSE_ATTACHMENT_LIST = "respose_attachment_list";
    
    /**
     * The work and education sections draw at most this many rows (2) and show their more link
     * when the list is longer.
     */
    private final int WORK_EDU_INFO_MAX_COUNT = 2;

    /**
     * The specialty, impression and hobby sections each draw at most this many tag rows (4); the
     * value is passed to updateTagInfo as mMaxCount.
     */
    private final int TAG_INFO_MAX_COUNT = 4;

    private PersonalInfoManager personalInfoManager;

    private LinearLayout mPersonalLayout;

    private View loadingLayout;

    private LayoutInflater inflater;

    private RelativeLayout coverContainer;

    private ViewPager cover;

    private ImageView avatar;

    private ImageView attentionIcon;

    private TextView nickname;

    private ImageView sex;

    private ImageView addFriend;

    private TextView mood;

    private TextView area;

    private TextView favorCount;

    private TextView visitCount;

    private TextView workInfoTitle;

    private TextView eduInfoTitle;

    private TextView specialtyInfoTitle;

    private TextView noWorkInfo;

    private TextView noEduInfo;

    private TextView noSpecialtyInfo;

    private TextView moreWorkInfo;

    private TextView moreEduInfo;

    private TextView moreSpecialtyInfo;

    private TextView editWorkInfo;

    private TextView editEduInfo;

    private TextView editSpecialtyInfo;

    private LinearLayout workInfoListLayout;

    private LinearLayout eduInfoListLayout;

    private LinearLayout specialtyInfoListLayout;

    private TextView broadcastCount;

    private TextView footprintCount;

    private LinearLayout footprintLayout;

    private RelativeLayout broadcastLayout;

    private RelativeLayout bindLayout;

    private TextView hobbyInfoTitle;

    private TextView noHobbyInfo;

    private TextView moreHobbyInfo;

    private LinearLayout hobInfoListLayout;

    private TextView editHobbyInfo;

    private TextView impreInfoTitle;

    private TextView noImpreInfo;

    private TextView moreImpreInfo;

    private TextView editImpreInfo;

    private LinearLayout impreInfoListLayout;

    private LinearLayout relationLayout;

    private TextView contacts;

    private TextView schoolmate;

    private TextView colleague;

    private TextView mutualcontacts;

    private HorizontalScrollView avatarListLayout;

    private LinearLayout avatarList;

    private LinearLayout noWorkInfoLayout;

    private LinearLayout noEduInfoLayout;

    private LinearLayout noSpeInfoLayout;

    private LinearLayout noHobInfoLayout;

    private LinearLayout noImpInfoLayout;

    /**
     * Pager adapter for the cover gallery. It is handed attachmentList and receives setData plus
     * notifyDataSetChanged after each rebuild of that list.
     */
    private PersonalPageGalleryAdapter personalPageGalleryAdapter;

    /**
     * Last settings dialog built by initPopMenu. It stays null until the title right item is first
     * tapped on another user's page; once it is set, updatePopMenuItem pushes the current states
     * into it.
     */
    private PersonBroadcastSettingDialog settingDialog;

    /**
     * Id of the profile owner, taken from EXTRA_USERID. Manager calls, sub-page intents and the
     * sync receiver's filters on this page are keyed by it.
     */
    private long mUserId;

    /**
     * True when the page belongs to the signed-in user. It switches the section editors, the
     * praise controls, the gallery's trailing entry and the title right action.
     */
    private boolean fromMyself;

    /**
     * Base profile from cache or server. It is null until one arrives, and onClick ignores every
     * click while it is null.
     */
    private PersonInfo personInfo;

    private Intent intent;

    /**
     * Sub-data for the page: work, school, tags, counts and footprint. The praise handlers and the
     * sync receiver edit its lists in place and then redraw from them.
     */
    private PersonInfoAllSubData subData;

    private List<String> coverUrls;

    private PersonInfoSyncReceiver mInfoSyncReceiver;

    /**
     * loadBaseFinish and loadTagFinish gate closeLoadingLayout, while loadBaseSuccess and
     * loadTagSuccess gate showContentLayout. All four start false and are set by the two load
     * listeners.
     */
    private boolean loadBaseFinish;

    private boolean loadTagFinish;

    private boolean loadBaseSuccess;

    private boolean loadTagSuccess;

    private int userType;

    /**
     * Backing list of the cover gallery, shared by reference with personalPageGalleryAdapter; it
     * is cleared and refilled in place rather than replaced. Entries use localType 1 for a photo.
     * A localType 5 entry is appended on the owner's own page, and a 6 entry fills an otherwise
     * empty list on another user's page.
     */
    private ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
    
    /**
     * Local path of the processed cover image. It is kept between the upload request and
     * UploadImageCallBackListener.onFinish, which stores it on the uploaded attachment.
     */
    private String coverFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_personal_page_header_layout);
        // Order matters here. initEnv sets mUserId, fromMyself and inflater, which initView reads
        // to choose visibility and the gallery's first entry. initDate needs the views found by
        // initView to draw cached data.
        initEnv();
        initView();
        initDate();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // The receiver was registered in initEnv. unregisterReceiver throws if the receiver is
            // not registered, so any exception here is only logged and destruction continues.
            unregisterReceiver(mInfoSyncReceiver);
        }
        catch (Exception e)
        {
            LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled capture, pick or processing step leaves
        // the page unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_CAPTURE_IMAGE:
                    // The captured file is read from the shared BesideInitUtil.imgFileUri, not
                    // from data; data is only checked to see whether it points at the same file.
                    final Uri imgFileUri = BesideInitUtil.imgFileUri;
                    if (imgFileUri != null)
                    {
                        LogSystem.e(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                        // When data returns the same Uri as the target file, no scan is requested.
                        // Otherwise ACTION_MEDIA_SCANNER_SCAN_FILE is broadcast so the media store
                        // indexes the new photo.
                        if (data != null && data.getData() != null && data.getData().equals(imgFileUri))
                        {
                            LogSystem.e(TAG, "返回了数据,无需刷新图库");
                        }
                        else
                        {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgFileUri));
                        }
                        // The photo's file path goes to ShowPhotoImageActivity with image type 1
                        // (the gallery branch below uses 2), and its result comes back under
                        // REQUEST_CODE_PROCESS_IMAGE.
                        Intent processIntent = new Intent();
                        processIntent.setClass(PersonalPageActivity.this, ShowPhotoImageActivity.class);
                        processIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA",
                                imgFileUri.getPath());
                        processIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 1);
                        startActivityForResult(processIntent, REQUEST_CODE_PROCESS_IMAGE);
                    }
                    else
                    {
                        LogSystem.e(TAG, "imgFileUri is null");
                    }
                    break;

                case REQUEST_CODE_PROCESS_IMAGE:
                    // A processing result without data shows a failure toast and uploads nothing.
                    if (data == null)
                    {
                        ToastUtils.showShortToast(mContext, R.string.toast_process_image_failed);
                    }
                    else
                    {
                        // 封面
                        coverFilePath = data.getStringExtra("big_img_out_path");
                        // The path under big_img_out_path is kept in coverFilePath so the upload
                        // callback can attach it to the new photo. A missing path skips the upload
                        // with no feedback.
                        if(coverFilePath != null){
                            personalInfoManager.uploadAlbumimage(coverFilePath, new UploadImageCallBackListener());
                        }
                    }
                    break;

                case REQUEST_CODE_SELECT_IMAGE:
                    if ((resultCode == RESULT_OK) && data != null && data.getData() != null)
                    {
                        // The picked image's Uri is resolved to a file path. An empty path ends
                        // the flow with no feedback.
                        String imagePath = BitmapUtils.getImagePathByIntent(this, data);
                        if (!TextUtils.isEmpty(imagePath))
                        {
                            Intent processIntent = new Intent();
                            processIntent.setClass(this, ShowPhotoImageActivity.class);
                            processIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA",
                                    imagePath);
                            processIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 2);
                            startActivityForResult(processIntent, REQUEST_CODE_PROCESS_IMAGE);
                        }
                    }
                    break;
                case 100:
                    // Results under request code 100 return a replacement attachment list. The
                    // local variable shadows the field, which is reached as this.attachmentList.
                    ArrayList<Attachment> attachmentList = (ArrayList<Attachment>) data
                    .getSerializableExtra(RESPONSE_ATTACHMENT_LIST);
                    if (attachmentList != null)
                    {
                        this.attachmentList.clear();
                        // The received list is adjusted before it is copied. An empty list gets a
                        // single placeholder (5 on one's own page, 6 otherwise), and a non-empty
                        // list on one's own page gets a trailing 5. For example, three photos on
                        // one's own page become four entries with the 5 last.
                        if (attachmentList.isEmpty())
                        {
                            Attachment attachment = new Attachment();
                            if (fromMyself)
                            {
                                attachment.localType = 5;
                            }                                    
                            else{
                                attachment.localType = 6;
                            }
                            attachmentList.add(attachment);
                        }
                        else
                        {
                            if (fromMyself)
                            {
                                Attachment attachment = new Attachment();
                                attachment.localType = 5;
                                attachmentList.add(attachment);
                            }
                        }
                        // The field list is refilled rather than reassigned. The adapter was given
                        // that same list, so it sees the new content after notifyDataSetChanged.
                        this.attachmentList.addAll(attachmentList);
                        personalPageGalleryAdapter.setData(this.attachmentList);
                        personalPageGalleryAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private void initEnv()
    {
        // mContext and inflater are set first because initView, updateTagInfo and the listeners
        // use them.
        mContext = this;
        inflater = LayoutInflater.from(mContext);

        // mEngine comes from BaseActivity. The PersonalInfoManager fetched here serves every
        // cache, server, praise and upload call on this page.
        personalInfoManager = mEngine.getManager(PersonalInfoManager.class);
        intent = getIntent();
        mUserId = intent.getLongExtra(EXTRA_USERID, -1L);
        LogSystem.d(TAG, "mUserId = " + mUserId);
        // A missing extra leaves mUserId at -1, which makes fromMyself false unless
        // Account.getUserId() is also -1.
        fromMyself = mUserId == Account.getUserId();
        userType = getIntent().getIntExtra(EXTRA_USER_TYPE, 1);
        mInfoSyncReceiver = new PersonInfoSyncReceiver();
        // The receiver stays registered for the whole lifetime of the activity and is released in
        // onDestroy, so sync broadcasts are applied even while other screens are on top of this
        // one.
        AppReceivers.register(this, mInfoSyncReceiver, new IntentFilter(ACTION_SYNC_PERSONINFO));
        // requestWindowNoRightTitle is called only for user type 2; type 1, the default, skips it.
        if (userType == 2)
        {
            requestWindowNoRightTitle();
        }
    }

    private void initView()
    {
        // mPersonalLayout holds the page content and loadingLayout the progress view; initDate and
        // the load listeners switch between them.
        mPersonalLayout = (LinearLayout) findViewById(R.id.personal_page_layout);
        loadingLayout = findViewById(R.id.loading_layout);

        // 封面容器
        coverContainer = (RelativeLayout) findViewById(R.id.beside_personal_page_cover_container);

        // 封面
        cover = (ViewPager) findViewById(R.id.beside_personal_page_cover);

        // 头像
        avatar = (ImageView) findViewById(R.id.beside_personal_page_header);
        // Avatar and nickname clicks both reach onClick, which runs the same UISwitch lookup for
        // mUserId.
        avatar.setOnClickListener(this);

        // 关注或者黑名单图标
        attentionIcon = (ImageView) findViewById(R.id.imageview_att_ingo_bc_id);

        // 用户昵称
        nickname = (TextView) findViewById(R.id.beside_personal_page_name);
        nickname.setOnClickListener(this);

        // 性别
        sex = (ImageView) findViewById(R.id.beside_personal_page_sex);

        // 加为好友
        addFriend = (ImageView) findViewById(R.id.imageview_add_friend_id);
        addFriend.setOnClickListener(this);

        // 心情
        mood = (TextView) findViewById(R.id.beside_personal_page_mood);

        // 地区
        area = (TextView) findViewById(R.id.beside_personal_page_area);

        // 被赞
        favorCount = (TextView) findViewById(R.id.textview_person_page_favor_count);
        // favorCount opens the praiser list on one's own page and praises the user on another's.
        // onClick detaches this listener while a praise request is pending.
        favorCount.setOnClickListener(this);

        // 被访
        visitCount = (TextView) findViewById(R.id.textview_person_page_visit_count);

        visitCount.setOnClickListener(this);
        // The gallery starts with one placeholder entry (5 on one's own page, 6 otherwise) so the
        // pager has a page before any profile data arrives. updateBasePersonInfo later replaces
        // it.
        Attachment attachment = new Attachment();
        
        if (fromMyself)
        {
            attachment.localType = 5;
        }                                    
        else{
            attachment.localType = 6;
        }
        attachmentList.add(attachment);
        personalPageGalleryAdapter = new PersonalPageGalleryAdapter(this, attachmentList,mUserId);
        cover.setAdapter(personalPageGalleryAdapter);
        // Up to 15 pages on each side of the current one stay attached instead of being rebuilt
        // while paging.
        cover.setOffscreenPageLimit(15);
        cover.setPageMargin(getResources().getDimensionPixelSize(R.dimen.beside_personal_page_gallery_margin));
        cover.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int arg0)
            {
                // The adapter is told the newly selected position.
                personalPageGalleryAdapter.onPageChanged(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                if (coverContainer != null)
                {
                    // The cover container is redrawn on every scroll step while the pager moves.
                    coverContainer.invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });

        coverContainer.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Touches on the whole cover container are passed to the pager, so swipes anywhere
                // in the container page the gallery. The pager's return value decides whether the
                // touch is consumed.
                return cover.dispatchTouchEvent(event);
            }
        });

        // 最近工作信息
        View workInfoView = findViewById(R.id.personal_page_work_info_layout);
        // Each section is an included copy of one layout, so its views share ids and are found
        // through the section root. onClick later tells the sections apart by comparing view hash
        // codes.
        workInfoTitle = (TextView) workInfoView.findViewById(R.id.person_subinfo_title);
        workInfoListLayout = (LinearLayout) workInfoView.findViewById(R.id.person_subinfo_data_layout);
        noWorkInfo = (TextView) workInfoView.findViewById(R.id.person_subinfo_no_data);
        noWorkInfoLayout = (LinearLayout) workInfoView.findViewById(R.id.person_subinfo_no_data_layout);
        moreWorkInfo = (TextView) workInfoView.findViewById(R.id.person_subinfo_more_data);
        moreWorkInfo.setOnClickListener(this);
        editWorkInfo = (TextView) workInfoView.findViewById(R.id.person_subinfo_edit);
        editWorkInfo.setOnClickListener(this);

        workInfoTitle.setText(R.string.beside_person_page_my_work_title);
        noWorkInfo.setText(R.string.beside_friend_no_work_info);

        // 最近受教育情况
        View eduInfoView = findViewById(R.id.personal_page_edu_info_layout);
        eduInfoListLayout = (LinearLayout) eduInfoView.findViewById(R.id.person_subinfo_data_layout);
        eduInfoTitle = (TextView) eduInfoView.findViewById(R.id.person_subinfo_title);
        noEduInfo = (TextView) eduInfoView.findViewById(R.id.person_subinfo_no_data);
        noEduInfoLayout = (LinearLayout) eduInfoView.findViewById(R.id.person_subinfo_no_data_layout);
        moreEduInfo = (TextView) eduInfoView.findViewById(R.id.person_subinfo_more_data);
        moreEduInfo.setOnClickListener(this);
        editEduInfo = (TextView) eduInfoView.findViewById(R.id.person_subinfo_edit);
        // The education editor button is hidden on every page; education can only be browsed
        // through its more link.
        editEduInfo.setVisibility(View.GONE);

        eduInfoTitle.setText(R.string.beside_person_page_my_edu_title);
        noEduInfo.setText(R.string.beside_friend_no_edu_info);

        // 专长部分
        View specialtyInfoView = findViewById(R.id.personal_page_specialty_info_layout);
        specialtyInfoListLayout = (LinearLayout) specialtyInfoView.findViewById(R.id.person_subinfo_data_layout);
        specialtyInfoTitle = (TextView) specialtyInfoView.findViewById(R.id.person_subinfo_title);
        noSpecialtyInfo = (TextView) specialtyInfoView.findViewById(R.id.person_subinfo_no_data);
        noSpeInfoLayout = (LinearLayout) specialtyInfoView.findViewById(R.id.person_subinfo_no_data_layout);
        moreSpecialtyInfo = (TextView) specialtyInfoView.findViewById(R.id.person_subinfo_more_data);
        moreSpecialtyInfo.setOnClickListener(this);
        editSpecialtyInfo = (TextView) specialtyInfoView.findViewById(R.id.person_subinfo_edit);
        editSpecialtyInfo.setOnClickListener(this);

        specialtyInfoTitle.setText(R.string.beside_personal_page_spe_title);
        noSpecialtyInfo.setText(R.string.beside_friend_no_specialty_info);

        // 印象部分
        View impreInfoView = findViewById(R.id.personal_page_impression_info_layout);
        impreInfoListLayout = (LinearLayout) impreInfoView.findViewById(R.id.person_subinfo_data_layout);
        impreInfoTitle = (TextView) impreInfoView.findViewById(R.id.person_subinfo_title);
        noImpreInfo = (TextView) impreInfoView.findViewById(R.id.person_subinfo_no_data);
        noImpInfoLayout = (LinearLayout) impreInfoView.findViewById(R.id.person_subinfo_no_data_layout);
        moreImpreInfo = (TextView) impreInfoView.findViewById(R.id.person_subinfo_more_data);
        moreImpreInfo.setOnClickListener(this);
        editImpreInfo = (TextView) impreInfoView.findViewById(R.id.person_subinfo_edit);
        editImpreInfo.setOnClickListener(this);

        impreInfoTitle.setText(R.string.beside_friend_impress_title);
        noImpreInfo.setText(R.string.beside_friend_no_impress);

        // 爱好标签
        View hobbyInfoView = findViewById(R.id.personal_page_hobby_info_layout);
        hobbyInfoTitle = (TextView) hobbyInfoView.findViewById(R.id.person_subinfo_title);
        noHobbyInfo = (TextView) hobbyInfoView.findViewById(R.id.person_subinfo_no_data);
        noHobInfoLayout = (LinearLayout) hobbyInfoView.findViewById(R.id.person_subinfo_no_data_layout);
        hobInfoListLayout = (LinearLayout) hobbyInfoView.findViewById(R.id.person_subinfo_data_layout);
        moreHobbyInfo = (TextView) hobbyInfoView.findViewById(R.id.person_subinfo_more_data);
        moreHobbyInfo.setOnClickListener(this);
        editHobbyInfo = (TextView) hobbyInfoView.findViewById(R.id.person_subinfo_edit);
        editHobbyInfo.setOnClickListener(this);

        hobbyInfoTitle.setText(R.string.beside_friend_interest_title);
        noHobbyInfo.setText(R.string.beside_friend_no_interest);

        // 关系网
        relationLayout = (LinearLayout) findViewById(R.id.beside_person_page_relation_layout);
        contacts = (TextView) findViewById(R.id.contacts_tv);
        schoolmate = (TextView) findViewById(R.id.schoolmate_tv);
        colleague = (TextView) findViewById(R.id.colleague_tv);
        mutualcontacts = (TextView) findViewById(R.id.mutualcontacts_tv);
        avatarListLayout = (HorizontalScrollView) findViewById(R.id.avatar_list_layout);
        avatarList = (LinearLayout) findViewById(R.id.avatar_list);

        // On one's own page the relation network is hidden and the title right item becomes a
        // settings button. On another's page the relation network shows, the work, hobby and
        // specialty editors are hidden, and the impression editor becomes an add-impression button
        // with an icon.
        if (fromMyself)
        {
            relationLayout.setVisibility(View.GONE);
            setBackgroundRightView(R.drawable.beside_my_home_setting_selector);
            ((TextView) mTitleBarView.findViewById(R.id.beside_view_title_right_text_id)).setText(R.string.setting);
            mTitleTextView.setText(R.string.beside_person_page_title_my_page);
            editImpreInfo.setText(R.string.beside_personal_page_edit);
        }
        else
        {
            relationLayout.setVisibility(View.VISIBLE);
            mTitleTextView.setText(R.string.beside_person_page_title_personal_page);
            editWorkInfo.setVisibility(View.GONE);
            editHobbyInfo.setVisibility(View.GONE);
            editSpecialtyInfo.setVisibility(View.GONE);
            editImpreInfo.setText(R.string.beside_personal_page_add_imp);
            editImpreInfo.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.personal_page_edit_icon), null, null, null);
        }


        // 话题
        broadcastLayout = (RelativeLayout) findViewById(R.id.personal_page_broadcast_layout);
        // Tapping the topic area opens PersonalBroadcastListActivity for mUserId.
        broadcastLayout.setOnClickListener(this);

        broadcastCount = (TextView) findViewById(R.id.broadcast_count);
        
        bindLayout = (RelativeLayout) findViewById(R.id.personal_page_bind_layout);
        if(fromMyself){
            bindLayout.setVisibility(View.GONE);
            bindLayout.setOnClickListener(this);
        }else{
            bindLayout.setVisibility(View.GONE);
        }
        // 足迹
        footprintCount = (TextView) findViewById(R.id.footprint_count);
        footprintLayout = (LinearLayout) findViewById(R.id.personal_page_foot_print_layout);
        footprintLayout.setOnClickListener(this);
        // The title right item opens settings on one's own page and the attention, shield, block
        // and share menu on another's page.
        mTitleRightItemView.setOnClickListener(this);
    }

    private void initDate()
    {
        // 加载基本信息
        personInfo = personalInfoManager.loadBasePersonalInfoFromCache(mUserId);
        if (personInfo != null)
        {
            mPersonalLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            updateBasePersonInfo(true);
        }
        else
        {
            mPersonalLayout.setVisibility(View.GONE);
            showLoadingLayout();
        }
        // The server request is made even after a cache hit has been drawn. Its listener redraws
        // the page with fresh data and starts the sub-data load.
        personalInfoManager.loadBasePersonalInfoFromServer(String.valueOf(mUserId), new LoadBasePersonInfoListener());
    }

    /**
     * Draws the base profile held in personInfo: gallery, avatar, name, mood, region, sex,
     * attention icon, counts, add-friend button and relation network. With asyn true it reads
     * sub-data from cache and draws it immediately. With false it starts the server load, and
     * LoadAllPersonInfoListener later draws that data and sets the tag flags.
     */
    private void updateBasePersonInfo(boolean asyn)
    {
        // Each album URL becomes a localType 1 attachment, in order. The list is cleared first, so
        // a repeated call does not duplicate photos.
        coverUrls = personInfo.albumurl;
        attachmentList.clear();
        if (coverUrls.size() > 0)
        {
            for(int i = 0;i < coverUrls.size();i++){
                Attachment attachment = new Attachment();
                attachment.localType = 1;
                attachment.datauri = coverUrls.get(i);
                attachmentList.add(attachment);
            }           
        }
        // The avatar loads only when a portrait URI exists, with a rounded default image;
        // otherwise the view keeps whatever it already shows.
        if (!TextUtils.isEmpty(personInfo.portraituri))
        {
            ImageFetcher fetcherInstance = ImageFetcher.getFetcherInstance(this);
            DisplayImageOptions roundedOptions = fetcherInstance.getRoundedOptions(R.drawable.beside_contact_default);
            fetcherInstance.loadImage(personInfo.portraituri, avatar, roundedOptions, null);
        }       
        // On one's own page a localType 5 entry is appended after the photos. On another's page a
        // 6 entry is added only when there are no photos. For example, two URLs on one's own page
        // give [1, 1, 5], and zero URLs on another's page give [6].
        if (fromMyself)
        {
            Attachment attachment = new Attachment();
            attachment.localType = 5;
            attachmentList.add(attachment);
        }
        else {
            if(attachmentList.size() == 0){
                Attachment attachment = new Attachment();
                attachment.localType = 6;
                attachmentList.add(attachment);
            }
        }
        personalPageGalleryAdapter.setData(attachmentList);
        personalPageGalleryAdapter.notifyDataSetChanged();
        nickname.setText(personInfo.nickname);
        mood.setText(personInfo.mood);

        // 更新地区
        if (!TextUtils.isEmpty(personInfo.userregion))
        {
            // Only the part after the last '.' is shown, so a region "A.B.C" displays as "C". A
            // dot at index 0, or no dot at all, keeps the whole string. The literal text "null" or
            // an empty remainder hides the area view, and an empty region leaves the view as it
            // was.
            int index = personInfo.userregion.lastIndexOf('.');
            String tempString = personInfo.userregion;
            if (index > 0)
            {
                tempString = personInfo.userregion.substring(index + 1);
            }
            if (!TextUtils.isEmpty(tempString) && !tempString.equals("null"))
            {
                area.setVisibility(View.VISIBLE);
                area.setText(tempString);
            }
            else
            {
                area.setVisibility(View.GONE);
            }

        }

        // 性别
        int resId = R.drawable.beside_person_sex_unknown;
        // An exact match on the sex text selects the female or male drawable; any other value
        // keeps the unknown icon.
        if (personInfo.sex.compareTo("女") == 0)
        {
            resId = R.drawable.beside_person_sex_female;
        }
        else if (personInfo.sex.compareTo("男") == 0)
        {
            resId = R.drawable.beside_person_sex_male;
        }
        sex.setBackgroundResource(resId);

        // 关注或者黑名单图标
        if (mUserId != Account.getUserId())
        {
            // 已经关注
            if (personInfo.isattention == 1)
            {
                attentionIcon.setVisibility(View.VISIBLE);
                attentionIcon.setImageResource(R.drawable.beside_my_home_matrial_colledted);
            }
            // 已经拉黑
            if (personInfo.isshield == 1)
            {
                // This check runs after the attention check, so when both flags are 1 the stop
                // image replaces the attention image.
                attentionIcon.setVisibility(View.VISIBLE);
                attentionIcon.setImageResource(R.drawable.beside_my_home_matrial_stop);
            }
            // The icon hides when both flags are 0, and it is always hidden on the owner's own
            // page.
            if (personInfo.isshield == 0 && personInfo.isattention == 0)
            {
                attentionIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            attentionIcon.setVisibility(View.GONE);
        }

        // 被访
        visitCount.setText(String.valueOf(personInfo.visitorcountall));
        // The visit and praise totals are shown as plain numbers, and both views are made visible
        // once data exists.
        visitCount.setVisibility(View.VISIBLE);

        // 点赞
        favorCount.setText(String.valueOf(personInfo.praisercountall));
        favorCount.setVisibility(View.VISIBLE);
        // The praise icon shows the praised state when ispraisedtoday is 1. PraiseListener
        // switches it the same way after a successful praise.
        int praiseResId = R.drawable.beside_my_home_no_praise;
        if (personInfo.ispraisedtoday == 1)
        {
            // 已赞
            praiseResId = R.drawable.beside_my_home_praised;
        }
        Drawable drawable = getResources().getDrawable(praiseResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        favorCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // 加好友
        if (!fromMyself)
        {
            // On another's page the add-friend button shows only to non-friends, as judged by
            // isFriend; it never shows on one's own page.
            int visibility = isFriend() ? View.GONE : View.VISIBLE;
            addFriend.setVisibility(visibility);
        }
        else
        {
            addFriend.setVisibility(View.GONE);
        }

        // The relation network is filled only for another user with contact info. Each link opens
        // SubInfoListActivity with extra_start_type 1 to 4 and the owner's id. The school and
        // colleague links also carry their place name and hide when that name is empty.
        if (!fromMyself && personInfo.userinfocontact != null)
        {
            Intent intent = new Intent(mContext, SubInfoListActivity.class);
            intent.putExtra("extra_start_type", 1);
            intent.putExtra("extra_uid", mUserId);
            setSubInfo(R.string.beside_personal_page_contacts, String.valueOf(personInfo.userinfocontact.contact),
                    contacts, intent, false);
            Intent intent2 = new Intent(mContext, SubInfoListActivity.class);
            intent2.putExtra("extra_start_type", 2);
            intent2.putExtra("extra_uid", mUserId);
            intent2.putExtra("extra_placename", personInfo.userinfocontact.school);
            setSubInfo(R.string.beside_personal_page_schoolmate, personInfo.userinfocontact.school, schoolmate,
                    intent2, true);
            Intent intent3 = new Intent(mContext, SubInfoListActivity.class);
            intent3.putExtra("extra_start_type", 3);
            intent3.putExtra("extra_uid", mUserId);
            intent3.putExtra("extra_placename", personInfo.userinfocontact.colleague);
            setSubInfo(R.string.beside_personal_page_colleague, personInfo.userinfocontact.colleague, colleague,
                    intent3, true);
            Intent intent4 = new Intent(mContext, SubInfoListActivity.class);
            intent4.putExtra("extra_start_type", 4);
            intent4.putExtra("extra_uid", mUserId);
            setSubInfo(R.string.beside_personal_page_mutualcontacts,
                    String.valueOf(personInfo.userinfocontact.commoncontacts), mutualcontacts, intent4, false);
            // The common-contact avatar strip shows only when the icon array has entries.
            if (personInfo.userinfocontact.commoncontacticon != null
                    && personInfo.userinfocontact.commoncontacticon.length > 0)
            {
                avatarListLayout.setVisibility(View.VISIBLE);
                setAvatars(personInfo.userinfocontact.commoncontacticon, avatarList);
            }
            else
            {
                avatarListLayout.setVisibility(View.GONE);
            }
        }

        // asyn true (the cache path from initDate) draws cached sub-data at once. false (the
        // server path from LoadBasePersonInfoListener) starts the server load of sub-data.
        if (asyn)
        {
            subData = personalInfoManager.loadAllPersonInfoFromCache(mUserId);
            updateAllSubInfo(subData);
        }
        else
        {
            personalInfoManager.loadAllPersonInfoFromServer(mUserId, new LoadAllPersonInfoListener());
        }

    }

    /**
     * Draws all sub-data sections from one PersonInfoAllSubData; a null argument leaves every
     * section untouched. It is reached from the cache path of updateBasePersonInfo and from
     * LoadAllPersonInfoListener.
     */
    private void updateAllSubInfo(PersonInfoAllSubData data)
    {
        if (data != null)
        {
            // 话题
            String string = "";
            // The topic count text uses a different template on one's own page than on another's,
            // with dynamicnum filled in.
            if (fromMyself)
            {
                string = String.format(getResources().getString(R.string.beside_personal_page_broadcast_numb_mine),
                        data.dynamicnum);
            }
            else
            {
                string = String.format(getResources().getString(R.string.beside_personal_page_broadcast_numb_other),
                        data.dynamicnum);
            }

            SpannableString spannableString = new SpannableString(string);
            // The first occurrence of the number's digits in the formatted text is colored,
            // through one character past the digits. For dynamicnum 12 found at index 3, the span
            // covers indices 3 to 6, end exclusive.
            int beginIndex = string.indexOf(String.valueOf(data.dynamicnum));
            int endIndex = beginIndex + String.valueOf(data.dynamicnum).length() + 1;
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.beside_personal_page_blue_text)), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each tag section below pairs a startType with a praiseType: specialty 5 with 2,
            // impression 6 with 1, and hobby 7 with 4. The same pairs recur in the praise and sync
            // code.
            broadcastCount.setText(spannableString);

            // 最近工作
            updateWorkInfo(data.workinfo);

            // 最近教育
            updateEduInfo(data.school);

            // 专长
            updateTagInfo(data.skill, noSpeInfoLayout, moreSpecialtyInfo, specialtyInfoListLayout,
                    TAG_INFO_MAX_COUNT, 5, 2);

            // 印象
            updateTagInfo(data.impression, noImpInfoLayout, moreImpreInfo, impreInfoListLayout, TAG_INFO_MAX_COUNT,
                    6, 1);

            // 爱好
            updateTagInfo(data.label, noHobInfoLayout, moreHobbyInfo, hobInfoListLayout, TAG_INFO_MAX_COUNT,
                    7, 4);

            // 足迹
            int footprintstate = data.footprint.footprintstate;
            // The footprint count is redrawn whatever the state. footprintstate 1 shows the
            // footprint area, and any other value hides it.
            updataFootPrintInfo(data);

            if (footprintstate == 1)
            {
                footprintLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                footprintLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the attention icon. A visible icon is hidden. A hidden icon is shown with the
     * attention image when menuId is the attention item, or the stop image otherwise. It reads no
     * profile state, so it only mirrors the last toggle.
     */
    public void setAttaOrIgnoreBcCallback(int menuId)
    {
        if (attentionIcon.getVisibility() == View.VISIBLE)
        {
            attentionIcon.setVisibility(View.GONE);
        }
        else
        {
            attentionIcon.setVisibility(View.VISIBLE);
            int resId = R.drawable.beside_my_home_matrial_colledted;
            if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_attention_id)
            {
                resId = R.drawable.beside_my_home_matrial_colledted;
            }
            else
            {
                resId = R.drawable.beside_my_home_matrial_stop;
            }
            attentionIcon.setImageResource(resId);
        }
    }

    /**
     * Adopts a PersonInfo returned by a menu operation, then refreshes the title right view, the
     * settings dialog and the attention icon. A null argument is ignored.
     */
    public void updatePopMenuItem(PersonInfo personInfo)
    {
        if (personInfo != null)
        {
            this.personInfo = personInfo;
            updatePopMenuItem();
            updatePersonIcon();
        }
    }

    /**
     * Applies the same attention icon rules as updateBasePersonInfo, again, after personInfo has
     * been replaced.
     */
    private void updatePersonIcon()
    {
        // 关注或者黑名单图标
        if (mUserId != Account.getUserId())
        {
            // 已经关注
            if (personInfo.isattention == 1)
            {
                attentionIcon.setVisibility(View.VISIBLE);
                attentionIcon.setImageResource(R.drawable.beside_my_home_matrial_colledted);
            }
            // 已经拉黑
            if (personInfo.isshield == 1)
            {
                attentionIcon.setVisibility(View.VISIBLE);
                attentionIcon.setImageResource(R.drawable.beside_my_home_matrial_stop);
            }
            if (personInfo.isshield == 0 && personInfo.isattention == 0)
            {
                attentionIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            attentionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title right view on another user's page: user type 1 shows it only to friends, and
     * type 2 hides it. One's own page is left untouched. The method then pushes the attention,
     * black and shield states into settingDialog if one has been built.
     */
    public void updatePopMenuItem()
    {
        if (personInfo != null)
        {
            if (!fromMyself)
            {
                if (userType == 1)
                {
                    int visiblity = isFriend() ? View.VISIBLE : View.INVISIBLE;
                    mTitleRightView.setVisibility(visiblity);
                }
                else if (userType == 2)
                {
                    mTitleRightView.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (settingDialog != null)
        {
            settingDialog.attention(personInfo.isattention);
            settingDialog.black(personInfo.isblack);
            settingDialog.shield(personInfo.isshield);
        }
    }

    /**
     * A friend is marked by the string "1"; null or any other value counts as not a friend.
     */
    private boolean isFriend()
    {
        return "1".equals(personInfo.isFriend);
    }

    /**
     * Builds a fresh settings dialog on each call from a BroadCastNews snapshot of the current
     * states. Nothing happens before personInfo has loaded.
     */
    private void initPopMenu()
    {
        if (personInfo != null)
        {
            BroadCastNews broadCastNew = new BroadCastNews();
            broadCastNew.userid = personInfo.userid;
            broadCastNew.isattention = personInfo.isattention;
            broadCastNew.isblack = personInfo.isblack;
            broadCastNew.isshield = personInfo.isshield;
            broadCastNew.isfriend = personInfo.isFriend;
            settingDialog = new PersonBroadcastSettingDialog(this, broadCastNew, 0, true,
                    PersonBroadcastSettingDialog.StartType.personalPage);
            settingDialog.setCanceledOnTouchOutside(true);
            settingDialog.setMenuItemOnClickListener(new PersonBroadcastSettingDialog.MenuItemOnClickListener()
            {
                @Override
                public void menuItemOnClick(int menuId)
                {
                    // One BSAListener is created per click. The attention, ignore and shield menu
                    // ids map to the manager's attention, shield and black calls respectively,
                    // while share opens the topic dialog locally.
                    BSAListener listener = new BSAListener();
                    if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_attention_id)
                    {
                        BesideInitUtil.reportWrapper(162000055l);
                        LogSystem.i(TAG, "-->> setMenuItemOnClickListener SpcialAttention");
                        personalInfoManager.attention(mUserId, personInfo, listener);
                    }
                    else if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_ignore_id)
                    {
                        BesideInitUtil.reportWrapper(162000056l);
                        LogSystem.i(TAG, "-->> setMenuItemOnClickListener NoWatchTaBroadcast");
                        personalInfoManager.shield(mUserId, personInfo, listener);
                    }
                    else if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_shield_id)
                    {
                        BesideInitUtil.reportWrapper(162000057l);
                        LogSystem.i(TAG, "-->> setMenuItemOnClickListener RefuseTa");
                        personalInfoManager.black(mUserId, personInfo, listener);
                    }
                    else if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_share_id)
                    {
                        LogSystem.i(TAG, "-->> setMenuItemOnClickListener ShareToCircle");
                        BesideInitUtil.reportWrapper(162000058l);
                        shareToBroadcast();
                    }
                    // This report runs for every menu click, after any item-specific report, and
                    // the dialog closes whatever was chosen.
                    BesideInitUtil.reportWrapper(162000059l);
                    settingDialog.dismiss();
                }
            });
            settingDialog.show();
            // setReportTaVisibility is applied after show(), hiding that item each time the dialog
            // opens.
            settingDialog.setReportTaVisibility(View.GONE);
        }
    }

    /**
     * Opens the dialog that shares this profile to a topic, passing it the owner id.
     */
    public void shareToBroadcast()
    {
        PersonToBroadcaseDialog dialog = new PersonToBroadcaseDialog(mContext,
                R.style.beside_share_dynamic_dialog_style, mUserId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * A positive footprint count is shown with the number colored like the topic count;
     * footprintnum 5 found at index 2 colors indices 2 to 4, end exclusive. A zero or negative
     * count makes the view INVISIBLE, which keeps its space in the layout.
     */
    public void updataFootPrintInfo(PersonInfoAllSubData data)
    {
        int footprintnum = data.footprint.footprintnum;
        if (footprintnum > 0)
        {
            footprintCount.setVisibility(View.VISIBLE);
            String string = "";
            if (fromMyself)
            {
                string = String.format(getResources().getString(R.string.beside_personal_page_footprint_numb_mine),
                        footprintnum);
            }
            else
            {
                string = String.format(getResources().getString(R.string.beside_personal_page_footprint_numb_other),
                        footprintnum);
            }

            SpannableString spannableString = new SpannableString(string);
            int beginIndex = string.indexOf(String.valueOf(footprintnum));
            int endIndex = beginIndex + String.valueOf(footprintnum).length() + 1;
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.beside_personal_page_blue_text)), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            footprintCount.setText(spannableString);
        }
        else
        {
            footprintCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills one relation line from a format string and info. Empty info with hidden true removes
     * the line. Otherwise any value except "0" becomes a link that reports a click event for its
     * line and opens intent, and "0" is shown as plain text.
     */
    public void setSubInfo(int stringResId, String info, final TextView textView, final Intent intent,
            boolean hidden)
    {
        if (TextUtils.isEmpty(info) && hidden)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            if (!"0".equals(info))
            {
                String string = String.format(mContext.getResources().getString(stringResId), info);
                SpannableString spannableString = new SpannableString(string);
                // The clickable range is characters 0 to info.length() of the formatted text, so
                // it sits at the start of the line and is as long as info.
                spannableString.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        if (contacts == textView)
                        {
                            BesideInitUtil.reportWrapper(162000033l);
                        }
                        else if (colleague == textView)
                        {
                            BesideInitUtil.reportWrapper(162000038l);
                        }
                        else if (mutualcontacts == textView)
                        {
                            BesideInitUtil.reportWrapper(162000049l);
                        }
                        else if (schoolmate == textView)
                        {
                            BesideInitUtil.reportWrapper(162000043l);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds)
                    {
                        // The link color is set here and the default underline removed.
                        ds.setColor(getResources().getColor(R.color.beside_personal_page_blue_text));
                        ds.setUnderlineText(false);
                    }
                }, 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what lets a TextView deliver taps to a ClickableSpan.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spannableString);
            }
            else
            {
                textView.setText(String.format(mContext.getResources().getString(stringResId), info));
            }
            // For the contacts line, privacyStatus 0 replaces the text with the plain formatted
            // string, so no link span remains.
            if (stringResId == R.string.beside_personal_page_contacts)
            {
                // 不开放通讯录
                if (personInfo.userinfocontact.privacyStatus == 0)
                {
                    textView.setText(String.format(mContext.getResources().getString(stringResId), info));
                }
            }
        }
    }

    // 专长、印象、爱好标签更新界面
    private void updateTagInfo(List<TagSimpleInfo> tagList, View noInfoLayout, View moreInfo,
            ViewGroup mDataListLayout, final int mMaxCount, int startType, final int praiseType)
    {
        LogSystem.d(TAG, "updateTagInfo startType = " + startType);
        // Rows are removed first, so the method can be rerun for the same section after each
        // praise or sync change. startType picks the section for intents and colors, and
        // praiseType is the value the praise button sends.
        mDataListLayout.removeAllViews();
        if (tagList != null && tagList.size() > 0)
        {
            noInfoLayout.setVisibility(View.GONE);
            for (int i = 0; i < tagList.size(); i++)
            {
                // At most mMaxCount rows are drawn; later tags are reachable only through the more
                // link.
                if (i >= mMaxCount)
                {
                    break;
                }
                View view = inflater.inflate(R.layout.beside_personal_page_spe_hob_imp_item_layout, null);
                // 赞个数
                TextView countTextView = (TextView) view.findViewById(R.id.count);
                // 标签名称
                TextView nameTextView = (TextView) view.findViewById(R.id.content);
                // 赞
                ImageButton praiseImageButton = (ImageButton) view.findViewById(R.id.agree);
                // 赞头像
                ImageView praiseAvatarImageView = (ImageView) view.findViewById(R.id.avatar);
                // 线
                View lineView = view.findViewById(R.id.tag_line);
                // The row at index mMaxCount - 1 has its divider's left, right and bottom margins
                // zeroed, keeping the top margin. With 6 tags, rows 0 to 3 are drawn and row 3
                // gets these margins. With 2 tags, row 1 instead has its divider hidden by the
                // next check.
                if (i == mMaxCount - 1)
                {
                    RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) lineView
                            .getLayoutParams();
                    params.setMargins(0, params.topMargin, 0, 0);
                    lineView.setLayoutParams(params);
                }
                // 最后一个数据时间去掉线
                if (i == tagList.size() - 1)
                {
                    lineView.setVisibility(View.INVISIBLE);
                }
                countTextView.setText(String.valueOf(tagList.get(i).praisenum));
                // A count of zero or less hides the avatar and the count; a positive count shows
                // both.
                if (tagList.get(i).praisenum <= 0)
                {
                    praiseAvatarImageView.setVisibility(View.INVISIBLE);
                    countTextView.setText("");
                    countTextView.setVisibility(View.GONE);
                }
                nameTextView.setText(tagList.get(i).name);
                // 重新拼接成跳转界面
                final Intent intent = new Intent(mContext, SubInfoListActivity.class);
                intent.putExtra("extra_uid", mUserId);
                intent.putExtra("extra_start_type", startType);
                intent.putExtra("extra_tag_data", tagList.get(i));
                praiseAvatarImageView.setTag(intent);
                praiseAvatarImageView.setOnClickListener(this);
                countTextView.setTag(intent);
                countTextView.setOnClickListener(this);
                // Hobby tags (startType 7) use a red count background and like icons; specialty
                // and impression tags use blue and add icons. praisestate 1 selects the filled
                // icon.
                if (startType == 7)
                {
                    countTextView.setBackgroundResource(R.drawable.beside_personal_page_add_count_red_bg);
                    if (tagList.get(i).praisestate == 1)
                    {
                        praiseImageButton.setImageResource(R.drawable.personal_page_like_icon);
                    }
                    else
                    {
                        praiseImageButton.setImageResource(R.drawable.personal_page_unlike_icon);
                    }
                }
                else
                {
                    countTextView.setBackgroundResource(R.drawable.beside_personal_page_add_count_blue_bg);
                    if (tagList.get(i).praisestate == 1)
                    {
                        praiseImageButton.setImageResource(R.drawable.personal_page_added_icon);
                    }
                    else
                    {
                        praiseImageButton.setImageResource(R.drawable.personal_page_add_icon);
                    }
                }
                if (fromMyself)
                {
                    // 不能给自己点赞
                    praiseImageButton.setVisibility(View.GONE);
                }
                else
                {
                    // actionType 0 sends a praise for a tag not yet praised, and 1 sends a cancel.
                    // Each redraw builds new listeners, so the next click uses the updated state.
                    int actionType = tagList.get(i).praisestate == 0 ? 0 : 1;
                    praiseImageButton.setOnClickListener(new OnPraiseClickListener(praiseType, tagList.get(i),
                            actionType));
                    // A non-friend sees neither the praise button nor the count and avatar.
                    if (!isFriend())
                    {
                        countTextView.setVisibility(View.GONE);
                        praiseImageButton.setVisibility(View.GONE);
                        praiseAvatarImageView.setVisibility(View.GONE);
                    }
                    else
                    {
                        praiseImageButton.setTag(i);
                    }
                }
                ImageFetcher fetcherInstance = ImageFetcher.getFetcherInstance(mContext);
                DisplayImageOptions roundedOptions = fetcherInstance
                        .getRoundedOptions(R.drawable.beside_contact_default);
                fetcherInstance.loadImage(tagList.get(i).portraituri, praiseAvatarImageView, roundedOptions, null);
                mDataListLayout.addView(view);
            }
        }
        else
        {
            noInfoLayout.setVisibility(View.VISIBLE);
        }
        // The more link shows only when the list has more than mMaxCount tags; a null list hides
        // it.
        if (tagList != null && tagList.size() > mMaxCount)
        {
            moreInfo.setVisibility(View.VISIBLE);
        }
        else
        {
            moreInfo.setVisibility(View.GONE);
        }
        // On one's own page the impression edit button shows only when impressions exist. On
        // another's page it keeps the add-impression setting from initView.
        if (startType == 6)
        {
            if (fromMyself)
            {
                if (tagList != null && tagList.size() > 0)
                {
                    editImpreInfo.setVisibility(View.VISIBLE);
                }
                else
                {
                    editImpreInfo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新关系网界面
     * 
     * @param commonContacticons
     * @param linearLayout
     */
    private void setAvatars(CommonContacticon[] commonContacticons, final ViewGroup linearLayout)
    {
        // The strip is rebuilt on each call. Every avatar gets a fixed size from dimension
        // resources and a right margin, and tapping it opens a new PersonalPageActivity for that
        // contact as user type 1.
        linearLayout.removeAllViews();
        for (final CommonContacticon contacticon : commonContacticons)
        {
            ImageView avatarImageView = new ImageView(mContext);
            int width = getResources().getDimensionPixelSize(R.dimen.beside_person_page_width);
            int height = getResources().getDimensionPixelSize(R.dimen.beside_person_page_height);
            int margin = getResources().getDimensionPixelSize(R.dimen.beside_person_page_magin);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(0, 0, margin, 0);
            avatarImageView.setLayoutParams(lp);
            avatarImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    BesideInitUtil.reportWrapper(162000048l);
                    Intent intent = new Intent(mContext, PersonalPageActivity.class);
                    intent.putExtra(PersonalPageActivity.EXTRA_USERID, contacticon.userid);
                    intent.putExtra(PersonalPageActivity.EXTRA_USER_TYPE, 1);
                    startActivity(intent);
                }
            });
            linearLayout.addView(avatarImageView);
            ImageFetcher fetcherInstance = ImageFetcher.getFetcherInstance(mContext);
            DisplayImageOptions roundedOptions = fetcherInstance
                    .getRoundedOptions(R.drawable.beside_contact_default);
            fetcherInstance.loadImage(contacticon.portraituri, avatarImageView, roundedOptions, null);
        }
    }

    private void updateWorkInfo(List<BesideWorkItemData> datas)
    {
        // A null list leaves the section as it was; an empty list shows the no-data view instead
        // of rows.
        if (datas != null)
        {
            workInfoListLayout.removeAllViews();
            if (datas.size() > 0)
            {
                noWorkInfoLayout.setVisibility(View.GONE);
                workInfoListLayout.setVisibility(View.VISIBLE);
                // The more link shows only when there are more than WORK_EDU_INFO_MAX_COUNT jobs,
                // and only the first two jobs are drawn.
                if (datas.size() > WORK_EDU_INFO_MAX_COUNT)
                {
                    moreWorkInfo.setVisibility(View.VISIBLE);
                }
                else
                {
                    moreWorkInfo.setVisibility(View.GONE);
                }
                for (int i = 0; i < datas.size(); i++)
                {
                    if (i >= WORK_EDU_INFO_MAX_COUNT)
                    {
                        break;
                    }
                    View view = inflater.inflate(R.layout.beside_personal_page_work_edu_item_layout, null);
                    TextView firstInfoTextView = (TextView) view.findViewById(R.id.first_info);
                    TextView secondInfoTextView = (TextView) view.findViewById(R.id.second_info);
                    TextView thirdInfoTextView = (TextView) view.findViewById(R.id.third_info);
                    ImageView logoImageView = (ImageView) view.findViewById(R.id.logo);
                    View lineView = view.findViewById(R.id.line);
                    logoImageView.setImageResource(R.drawable.personal_page_workinfo_logo);
                    secondInfoTextView.setText(datas.get(i).position);
                    firstInfoTextView.setText(datas.get(i).company);
                    // For example, beginyear 2010 and endyear 2014 give "2010年-2014年". With
                    // endyear 9999 the end part is the beside_person_add_work_now string instead.
                    String endYearString = String.valueOf(datas.get(i).endyear);
                    // 9999 表示至今
                    if (datas.get(i).endyear == 9999)
                    {
                        endYearString = getResources().getString(R.string.beside_person_add_work_now);
                    }
                    else
                    {
                        endYearString += "年";
                    }
                    String date = String.format("%s年-%s", datas.get(i).beginyear, endYearString);
                    thirdInfoTextView.setText(date);
                    // The second row's divider loses its side and bottom margins, as in
                    // updateTagInfo. If that row is also the last one, the next check hides its
                    // divider.
                    if (i == WORK_EDU_INFO_MAX_COUNT - 1)
                    {
                        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) lineView
                                .getLayoutParams();
                        params.setMargins(0, params.topMargin, 0, 0);
                        lineView.setLayoutParams(params);
                    }
                    // 最后一个数据时间去掉线
                    if (i == datas.size() - 1)
                    {
                        lineView.setVisibility(View.INVISIBLE);
                    }
                    workInfoListLayout.addView(view);
                }
            }
            else
            {
                noWorkInfoLayout.setVisibility(View.VISIBLE);
                workInfoListLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateEduInfo(List<BesideEduItemData> datas)
    {
        // Follows the same layout rules as updateWorkInfo, with school name, degree and join year;
        // the join year is shown as given, with no suffix.
        if (datas != null)
        {
            eduInfoListLayout.removeAllViews();
            if (datas.size() > 0)
            {
                noEduInfoLayout.setVisibility(View.GONE);
                eduInfoListLayout.setVisibility(View.VISIBLE);
                if (datas != null && datas.size() > WORK_EDU_INFO_MAX_COUNT)
                {
                    moreEduInfo.setVisibility(View.VISIBLE);
                }
                else
                {
                    moreEduInfo.setVisibility(View.GONE);
                }
                for (int i = 0; i < datas.size(); i++)
                {
                    if (i >= WORK_EDU_INFO_MAX_COUNT)
                    {
                        break;
                    }
                    View view = inflater.inflate(R.layout.beside_personal_page_work_edu_item_layout, null);
                    TextView firstInfoTextView = (TextView) view.findViewById(R.id.first_info);
                    TextView secondInfoTextView = (TextView) view.findViewById(R.id.second_info);
                    TextView thirdInfoTextView = (TextView) view.findViewById(R.id.third_info);
                    ImageView logoImageView = (ImageView) view.findViewById(R.id.logo);
                    View lineView = view.findViewById(R.id.line);
                    logoImageView.setImageResource(R.drawable.personal_page_eduinfo_logo);
                    firstInfoTextView.setText(datas.get(i).schoolname);
                    secondInfoTextView.setText(datas.get(i).degree);
                    thirdInfoTextView.setText(datas.get(i).joinyear);
                    // Index 1 equals WORK_EDU_INFO_MAX_COUNT - 1 while that constant is 2;
                    // updateWorkInfo uses the constant here instead.
                    if (i == 1)
                    {
                        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) lineView
                                .getLayoutParams();
                        params.setMargins(0, params.topMargin, 0, 0);
                        lineView.setLayoutParams(params);
                    }
                    // 最后一个数据时间去掉线
                    if (i == datas.size() - 1)
                    {
                        lineView.setVisibility(View.INVISIBLE);
                    }
                    eduInfoListLayout.addView(view);
                }
            }
            else
            {
                noEduInfoLayout.setVisibility(View.VISIBLE);
                eduInfoListLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every click is ignored until personInfo has loaded. Branches are chosen by view id, and
        // views from the repeated section layouts are then told apart by hash code.
        int id = v.getId();
        if (personInfo != null)
        {
            if (id == R.id.personal_page_broadcast_layout)
            {
                BesideInitUtil.reportWrapper(162000018l);
                Intent intent = new Intent(this, PersonalBroadcastListActivity.class);
                intent.putExtra("extra_user_id", mUserId);
                startActivity(intent);
            }
            else if (id == R.id.personal_page_foot_print_layout)
            {
                BesideInitUtil.reportWrapper(162000020l);
                Intent intent = new Intent(this, BesideFootPrintActivity.class);
                // The footprint list opens for the page owner under the extra "uid".
                intent.putExtra("uid", mUserId);
                startActivity(intent);
            }
            else if (id == R.id.beside_view_title_right_item_id)
            {
                if (fromMyself)
                {
                    BesideInitUtil.reportWrapper(162000012l);

                    Intent i = new Intent(this, BesideSetting.class);
                    i.putExtra("extra_userid", mUserId);
                    startActivity(i);
                }
                else
                {
                    BesideInitUtil.reportWrapper(162000054l);
                    initPopMenu();
                }
            }
            else if (id == R.id.imageview_add_friend_id)
            {
                if (personInfo != null)
                {
                    LogSystem.i(TAG, "--->> nickname=" + personInfo.nickname);
                    // Another user is added as a friend through an implicit intent action, passing
                    // type 12 with sid, uri and nickname from personInfo.
                    Intent intent = new Intent("android.intent.action.beside2fetion");
                    intent.putExtra("type", 12);
                    intent.putExtra("sid", personInfo.sid);
                    intent.putExtra("uri", personInfo.uri);
                    intent.putExtra("nickname", personInfo.nickname);
                    intent.putExtra("requestCode", 0);
                    startActivity(intent);
                }
            }
            else if (id == R.id.textview_person_page_visit_count)
            {
                BesideInitUtil.reportWrapper(162000014l);
                Intent intent = new Intent(this, BesideVisitMeActivity.class);
                // The visitor list opens for the page owner, whether or not that is the signed-in
                // user.
                intent.putExtra(BesideVisitMeActivity.EXTRA_VISITOR_USERID, mUserId);
                startActivity(intent);
            }
            else if (id == R.id.textview_person_page_favor_count)
            {
                // 点赞者
                if (fromMyself)
                {
                    BesideInitUtil.reportWrapper(162000015l);
                    Intent intent = new Intent(this, BesideFavorMeActivity.class);
                    intent.putExtra(BesideFavorMeActivity.EXTRA_FAVOR_USERID, mUserId);
                    startActivity(intent);
                }
                else
                {// 给TA点赞
                    BesideInitUtil.reportWrapper(162000060l);
                    favorCount.startAnimation(BroadcastAssist.getAssist().getScaleAnimation(this));
                    // With a network, the praise view's listener is removed until PraiseListener
                    // restores it, so repeated taps cannot send a second request. Without a
                    // network, only a toast shows after the animation.
                    if (NetworkHelpers.isNetworkAvailable(this))
                    {
                        v.setOnClickListener(null);
                        personalInfoManager.praise(mUserId, new PraiseListener());
                    }
                    else
                    {
                        ToastUtils.showShortToast(this, R.string.toast_no_neetwork);
                    }
                }
            }
            else if (id == R.id.person_subinfo_edit)
            {
                // Every section's edit button has the id person_subinfo_edit, so the clicked view
                // is identified by comparing hash codes with the stored fields.
                if (v.hashCode() == editWorkInfo.hashCode())
                {
                    // 个人资料——编辑工作
                    BesideInitUtil.reportWrapper(162000022l);
                    Intent intent = new Intent(mContext, BesidePersonInfoWorkActivity.class);
                    intent.putExtra(BesidePersonInfoWorkActivity.EXTRA_WORK_MASTERID, mUserId);
                    mContext.startActivity(intent);
                }
                else if (v.hashCode() == editEduInfo.hashCode())
                {

                }
                else if (v.hashCode() == editSpecialtyInfo.hashCode())
                {
                    // 编辑个人标签
                    Intent intent = new Intent(mContext, MoreWorkEduListActivity.class);
                    // Tag editors open MoreWorkEduListActivity with start type 2 for specialty, 1
                    // for impression and 4 for hobby (the praiseType values), plus the friend flag
                    // and the whole subData.
                    intent.putExtra("extra_uid", mUserId);
                    intent.putExtra("extra_start_type", 2);
                    intent.putExtra("extra_is_friend", isFriend());
                    intent.putExtra("extra_tag_data", subData);
                    mContext.startActivity(intent);
                    System.out.println("个人标签");
                }
                else if (v.hashCode() == editImpreInfo.hashCode())
                {
                    // Impressions can be edited by the owner or added by a friend; anyone else
                    // only sees a toast.
                    if (fromMyself || "1".equals(personInfo.isFriend))
                    {
                        // 编辑印象标签
                        Intent intent = new Intent(mContext, MoreWorkEduListActivity.class);
                        intent.putExtra("extra_uid", mUserId);
                        intent.putExtra("extra_start_type", 1);
                        intent.putExtra("extra_is_friend", isFriend());
                        intent.putExtra("extra_tag_data", subData);
                        mContext.startActivity(intent);
                    }
                    else
                    {
                        ToastUtils.showShortToast(mContext, R.string.beside_personal_page_add_imp_toast);
                    }
                    System.out.println("印象");
                }
                else if (v.hashCode() == editHobbyInfo.hashCode())
                {
                    // 编辑喜好标签
                    Intent intent = new Intent(mContext, MoreWorkEduListActivity.class);
                    intent.putExtra("extra_uid", mUserId);
                    intent.putExtra("extra_start_type", 4);
                    intent.putExtra("extra_is_friend", isFriend());
                    intent.putExtra("extra_tag_data", subData);
                    mContext.startActivity(intent);
                    System.out.println("爱好");
                }
            }
            else if (id == R.id.beside_personal_page_header || id == R.id.beside_personal_page_name)
            {
                UISwitch uiSwitch = new UISwitch();
                uiSwitch.lookupOrConversationPersonData(this, true, mUserId);
                BesideInitUtil.reportWrapper(162000013l);
            }
            else if (id == R.id.person_subinfo_more_data)
            {
                // More work opens the work editor for the owner and a MoreWorkEduListActivity list
                // with start type -1 for others. More education uses start type -2 for everyone.
                if (v.hashCode() == moreWorkInfo.hashCode())
                {
                    if(fromMyself){
                     // 个人资料——更多工作
                        BesideInitUtil.reportWrapper(162000023l);
                        Intent toIntent = new Intent(mContext, BesidePersonInfoWorkActivity.class);
                        toIntent.putExtra(BesidePersonInfoWorkActivity.EXTRA_WORK_MASTERID, mUserId);
                        mContext.startActivity(toIntent);
                    }else{
                        // TA的个人主页的个人资料——更多工作
                        Intent intent = new Intent(mContext, MoreWorkEduListActivity.class);
                        intent.putExtra("extra_uid", mUserId);
                        intent.putExtra("extra_start_type", -1);
                        mContext.startActivity(intent);
                    }
                }
                else if (v.hashCode() == moreEduInfo.hashCode())
                {
                    // 更多受教育信息跳转最近受教育列表页
                    BesideInitUtil.reportWrapper(162000026l);
                    Intent intent = new Intent(mContext, MoreWorkEduListActivity.class);
                    intent.putExtra("extra_uid", mUserId);
                    intent.putExtra("extra_start_type", -2);
                    mContext.startActivity(intent);
                }
                else if (v.hashCode() == moreSpecialtyInfo.hashCode())
                {
                    // 专长部分更多专长
                    BesideInitUtil.reportWrapper(162000027l);
                    Intent intent = new Intent(mContext, MoreWorkEduListActivity.class);
                    intent.putExtra("extra_uid", mUserId);
                    intent.putExtra("extra_start_type", 2);
                    intent.putExtra("extra_is_friend", isFriend());
                    intent.putExtra("extra_tag_data", subData);
                    mContext.startActivity(intent);
                }
                else if (v.hashCode() == moreImpreInfo.hashCode())
                {
                    // 更多印象
                    Intent intent = new Intent(mContext, MoreWorkEduListActivity.class);
                    intent.putExtra("extra_uid", mUserId);
                    intent.putExtra("extra_start_type", 1);
                    intent.putExtra("extra_is_friend", isFriend());
                    intent.putExtra("extra_tag_data", subData);
                    mContext.startActivity(intent);
                }
                else if (v.hashCode() == moreHobbyInfo.hashCode())
                {
                    // 更多喜好
                    BesideInitUtil.reportWrapper(162000030l);
                    Intent intent = new Intent(mContext, MoreWorkEduListActivity.class);
                    intent.putExtra("extra_uid", mUserId);
                    intent.putExtra("extra_start_type", 4);
                    intent.putExtra("extra_is_friend", isFriend());
                    intent.putExtra("extra_tag_data", subData);
                    mContext.startActivity(intent);
                }
            }
            else if (id == R.id.avatar || id == R.id.count)
            {
                // 点赞者列表
                startActivity((Intent) v.getTag());
            }
            else if (id == R.id.personal_page_bind_layout)
            {
                // The bound-account screen is opened with no extras.
                Intent intent = new Intent(mContext, BoundAccountActivity.class);
                startActivity(intent);
            }
        }
    }

    public void showLoadingLayout()
    {
        // Only shows the loading view; hiding it waits for both load flags in closeLoadingLayout.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void closeLoadingLayout()
    {
        // The loading view hides only after both the base load and the sub-data load have
        // finished, whether or not they succeeded.
        if (loadBaseFinish && loadTagFinish)
        {
            if (loadingLayout.getVisibility() == View.VISIBLE)
            {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showContentLayout()
    {
        // Content appears only when both loads succeeded and it is still hidden; a cached page
        // that is already visible is left as it is.
        if (loadBaseSuccess && loadTagSuccess && mPersonalLayout.getVisibility() == View.GONE)
        {
            mPersonalLayout.setVisibility(View.VISIBLE);
        }
    }

    public void closeContentLayout()
    {
        mPersonalLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the upload of a processed cover photo. The uploaded attachment is added to the
     * gallery ahead of its trailing 5 entry, and a failure only shows a toast.
     */
    private class UploadImageCallBackListener implements BaseManager.LoadDataListener<Attachment>
    {

        @Override
        public void onFinish(List<Attachment> entities)
        {
            // The first returned attachment is marked as a photo (localType 1) and given
            // coverFilePath as its local URI before the gallery is refreshed.
            Attachment attachment = entities.get(0);
            attachment.localType = 1;
            // 本地文件地址
            attachment.localAttachmentUri = coverFilePath;
            updataImageList(attachment);
            personalPageGalleryAdapter.setData(attachmentList);
            personalPageGalleryAdapter.notifyDataSetChanged();            
        }

        @Override
        public void onFailed(String result)
        {
            ToastUtils.showShortToast(mContext, R.string.beside_group_photos_header_sendfail);
        }

        /**
         * Removes localType 5 entries, appends the new photo and then a fresh 5 entry, keeping
         * that entry last. For example, [1, 1, 5] plus an upload becomes [1, 1, new, 5].
         */
        private void updataImageList(Attachment item)
        {
            for (int i = 0; i < attachmentList.size(); i++)
            {
                if (attachmentList.get(i).localType == 5)
                {
                    attachmentList.remove(i);
                }
            }
            attachmentList.add(item);
            Attachment attachment = new Attachment();
            attachment.localType = 5;
            attachmentList.add(attachment);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The back-press report is made only on one's own page, after the default handling.
        super.onBackPressed();
        if (fromMyself)
        {
            BesideInitUtil.reportWrapper(162000011l);
        }
    }

    private class LoadBasePersonInfoListener implements BaseManager.LoadDataListener<PersonInfo>
    {
        @Override
        public void onFinish(List<PersonInfo> entities)
        {
            // An empty result keeps the current personInfo and skips the redraw, so the sub-data
            // load is not started from here.
            if (entities != null && entities.size() > 0)
            {
                personInfo = entities.get(0);
                // Passing false makes updateBasePersonInfo request sub-data from the server, and
                // that request later sets the tag flags.
                updateBasePersonInfo(false);
            }
            // The success flag is set before showContentLayout checks it. The page appears only
            // once the tag load has also succeeded.
            loadBaseSuccess = true;
            showContentLayout();
            loadBaseFinish = true;
            closeLoadingLayout();
        }

        @Override
        public void onFailed(String result)
        {
            // On failure loadTagFinish is also set, because the sub-data load is started only
            // after a base success; this lets the loading view close. Content visibility is not
            // changed here.
            ToastUtils.showShortToast(mContext, "获取个人资料失败，请稍后重试");
            loadBaseSuccess = false;
            loadBaseFinish = true;
            loadTagFinish = true;
            closeLoadingLayout();
        }
    }

    private class LoadAllPersonInfoListener implements BaseManager.LoadDataListener<PersonInfoAllSubData>
    {
        @Override
        public void onFinish(List<PersonInfoAllSubData> entities)
        {
            // The first entity replaces subData. A null entry keeps the page as drawn but still
            // marks the load as finished and successful.
            subData = entities.get(0);

            if (subData != null)
            {
                updateAllSubInfo(subData);
            }
            loadTagFinish = true;
            closeLoadingLayout();
            loadTagSuccess = true;
            showContentLayout();
        }

        @Override
        public void onFailed(String result)
        {
            // Failure marks the tag load as finished but not successful, so the loading view can
            // close while showContentLayout will not reveal the content.
            ToastUtils.showShortToast(mContext, "网络异常，请稍后重试");
            loadTagFinish = true;
            loadTagSuccess = false;
            closeLoadingLayout();
        }
    }

    // 对专长、印象、喜好标签的点赞处理
    private class OnPraiseClickListener implements View.OnClickListener
    {
        /**
         * praiseType is sent to the server and picks the subData list: 2 for skill, 1 for
         * impression, 4 for label. actionType is 0 to praise and 1 to cancel, and is fixed when
         * the row is drawn.
         */
        private int praiseType;

        private int actionType;

        private TagSimpleInfo tag;

        public OnPraiseClickListener(int praiseType, TagSimpleInfo tag, int actionType)
        {
            this.praiseType = praiseType;
            this.actionType = actionType;
            this.tag = tag;
        }

        @Override
        public void onClick(View v)
        {
            // The local result is shown before the request is sent. onFailed undoes it by applying
            // the opposite action, 1 - actionType, to the same tag.
            showLocalResult(praiseType, tag, actionType);
            personalInfoManager.praiseTagInfo(mUserId, praiseType, tag, actionType,
                    new BaseManager.LoadDataListener<TagSimpleInfo>()
                    {
                        @Override
                        public void onFinish(List<TagSimpleInfo> entities)
                        {
                            // On success, subData is replaced by the manager's cached copy and the
                            // section is redrawn from it. A sync broadcast then carries the tag
                            // returned by the server.
                            subData = personalInfoManager.loadAllPersonInfoFromCache(mUserId);
                            if (praiseType == 2)
                            {
                                updateTagInfo(subData.skill, noSpeInfoLayout, moreSpecialtyInfo,
                                        specialtyInfoListLayout, TAG_INFO_MAX_COUNT,
                                        5, praiseType);
                            }
                            else if (praiseType == 1)
                            {
                                updateTagInfo(subData.impression, noImpInfoLayout, moreImpreInfo, impreInfoListLayout,
                                        TAG_INFO_MAX_COUNT, 6, praiseType);
                            }
                            else if (praiseType == 4)
                            {
                                updateTagInfo(subData.label, noHobInfoLayout, moreHobbyInfo, hobInfoListLayout,
                                        TAG_INFO_MAX_COUNT, 7, praiseType);
                            }
                            Intent intent = new Intent(ACTION_SYNC_PERSONINFO);
                            BesideSyncPersonInfoData syncPersonInfoData = new BesideSyncPersonInfoData();
                            if (praiseType == 2)
                            {
                                syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Spe;
                            }
                            else if (praiseType == 1)
                            {
                                syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Imp;
                            }
                            else if (praiseType == 4)
                            {
                                syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Hob;
                            }
                            syncPersonInfoData.operType = BesideSyncPersonInfoData.OperType.Update;
                            syncPersonInfoData.data = entities.get(0);
                            syncPersonInfoData.personid = mUserId;
                            intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA, syncPersonInfoData);
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onFailed(String result)
                        {
                            showLocalResult(praiseType, tag, 1 - actionType);
                        }
                    });
        }

        /**
         * Applies the praise change to the cached tag in subData, redraws that section and
         * broadcasts the changed tag as an Update. Nothing happens when the tag is not found.
         */
        public void showLocalResult(int praiseType, TagSimpleInfo tag, int actionType)
        {
            TagSimpleInfo newTagInfo = updataLocalCache(praiseType, tag, actionType);
            if (newTagInfo != null)
            {
                if (praiseType == 2)
                {
                    LogSystem.d(TAG, "updateTagInfo   showLocalResult");
                    updateTagInfo(subData.skill, noSpeInfoLayout, moreSpecialtyInfo, specialtyInfoListLayout,
                            TAG_INFO_MAX_COUNT, 5, praiseType);
                }
                else if (praiseType == 1)
                {
                    updateTagInfo(subData.impression, noImpInfoLayout, moreImpreInfo, impreInfoListLayout,
                            TAG_INFO_MAX_COUNT, 6, praiseType);
                }
                else if (praiseType == 4)
                {
                    updateTagInfo(subData.label, noHobInfoLayout, moreHobbyInfo, hobInfoListLayout, TAG_INFO_MAX_COUNT,
                            7, praiseType);
                }
                Intent intent = new Intent(ACTION_SYNC_PERSONINFO);
                BesideSyncPersonInfoData syncPersonInfoData = new BesideSyncPersonInfoData();
                if (praiseType == 2)
                {
                    syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Spe;
                }
                else if (praiseType == 1)
                {
                    syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Imp;
                }
                else if (praiseType == 4)
                {
                    syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Hob;
                }
                syncPersonInfoData.operType = BesideSyncPersonInfoData.OperType.Update;
                syncPersonInfoData.data = newTagInfo;
                syncPersonInfoData.personid = mUserId;
                intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA, syncPersonInfoData);
                sendBroadcast(intent);
            }
        }

        /**
         * Finds the first tag with the same id in the list for praiseType and changes it in place.
         * Action 0 adds one to praisenum and sets the current user's portrait; action 1 subtracts
         * one and clears it; praisestate flips between 0 and 1. For example, praisenum 3 with
         * state 0 and action 0 becomes 4 with state 1, and the failure path's action 1 brings it
         * back to 3 and 0. Returns null for an unknown praiseType or id.
         */
        public TagSimpleInfo updataLocalCache(int praiseType, TagSimpleInfo tagInfo, int actionType)
        {
            TagSimpleInfo newTagInfo = null;
            List<TagSimpleInfo> datas = null;
            if (praiseType == 2)
            {
                datas = subData.skill;
            }
            else if (praiseType == 1)
            {
                datas = subData.impression;
            }
            else if (praiseType == 4)
            {
                datas = subData.label;
            }
            LogSystem.d(TAG, "updataLocalCache ---> praiseType = " + praiseType + ",tagInfo = " + tagInfo
                    + ",action = " + actionType + ",datas = " + datas);
            if (datas != null)
            {
                for (TagSimpleInfo tagInfo2 : datas)
                {
                    if (tagInfo2.id == tagInfo.id)
                    {
                        // 点赞
                        if (actionType == 0)
                        {
                            tagInfo2.portraituri = Account.getPortraitUri();
                            tagInfo2.praisenum++;
                        }
                        // 取消赞
                        else if (actionType == 1)
                        {
                            tagInfo2.portraituri = "";
                            tagInfo2.praisenum--;
                        }
                        tagInfo2.praisestate = 1 - tagInfo2.praisestate;
                        newTagInfo = tagInfo2;
                        break;
                    }
                }
            }
            return newTagInfo;
        }
    }

    /**
     * Callbacks for praising the user. Both paths reattach the click listener that onClick
     * removed.
     */
    private class PraiseListener implements PersonalInfoManager.CallBackListener
    {

        @Override
        public void onFinish(int result)
        {
            LogSystem.i(TAG, "status----------->>>>>" + result);
            favorCount.setOnClickListener(PersonalPageActivity.this);
            // The total is raised locally by one and the state is stored through
            // updatePraiseCountAndState, instead of reloading the profile.
            personInfo.praisercountall = personInfo.praisercountall + 1;
            favorCount.setText(String.valueOf(personInfo.praisercountall));
            personInfo.ispraisedtoday = 1;
            Drawable drawable = getResources().getDrawable(R.drawable.beside_my_home_praised);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            favorCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            personalInfoManager.updatePraiseCountAndState(personInfo);
        }

        @Override
        public void onFailure(int result)
        {
            LogSystem.i(TAG, "onFailure = status = " + result);
            favorCount.setOnClickListener(PersonalPageActivity.this);
            // Status 213 shows the limited alert string; any other status shows the generic
            // failure string.
            if (result == 213)
            {
                ToastUtils.showShortToast(mContext, R.string.beside_faovr_me_limited_alert);
            }
            else
            {
                ToastUtils.showShortToast(mContext, R.string.beside_faovr_me_failed);
            }
        }
    }

    /**
     * Result of the attention, shield and black requests. Success adopts the returned PersonInfo
     * through updatePopMenuItem.
     */
    private class BSAListener implements PersonalInfoManager.MoreOperationListener
    {

        @Override
        public void onFinish(BroadcastManager.MoreOperation moreOperation, PersonInfo personInfo)
        {
            updatePopMenuItem(personInfo);
            ToastUtils.showShortToast(mContext, R.string.operation_successed);
        }

        @Override
        public void onFailure(int result)
        {
            // Failure leaves personInfo and the icon unchanged and only shows a toast.
            ToastUtils.showShortToast(mContext, R.string.operation_failed);
        }

    }

    /**
     * Applies ACTION_SYNC_PERSONINFO broadcasts to subData and redraws the affected section. Work
     * changes apply only on one's own page. Tag changes compare mData.personid with mUserId,
     * except specialty add and delete, which check that the page is one's own.
     */
    public class PersonInfoSyncReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ACTION_SYNC_PERSONINFO))
            {
                Object object = intent.getSerializableExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA);
                // The extra must be a BesideSyncPersonInfoData; anything else is ignored.
                if (object != null && object instanceof BesideSyncPersonInfoData)
                {
                    BesideSyncPersonInfoData mData = (BesideSyncPersonInfoData) object;
                    // Until subData exists, only footprint changes are processed; other changes
                    // are dropped because there is no list to edit.
                    if (subData == null && mData.infoType != BesideSyncPersonInfoData.PersonInfoType.Footprint)
                    {
                        return;
                    }
                    switch (mData.infoType)
                    {
                        case Working:
                            if (Account.getUserId() == mUserId)
                            {
                                switch (mData.operType)
                                {
                                    case Add:
                                        BesideWorkItemData mWorkItemData = (BesideWorkItemData) mData.data;
                                        // Added items are inserted at index 0, so they appear as
                                        // the first drawn row.
                                        subData.workinfo.add(0, mWorkItemData);
                                        break;
                                    case Del:
                                        BesideWorkItemData mWorkItemData2 = (BesideWorkItemData) mData.data;
                                        for (BesideWorkItemData mWorkItemData3 : subData.workinfo)
                                        {
                                            if (mWorkItemData3.id == mWorkItemData2.id)
                                            {
                                                // The for-each loop breaks right after removing,
                                                // before its iterator advances again, so only the
                                                // first item with the id is removed.
                                                subData.workinfo.remove(mWorkItemData3);
                                                break;
                                            }
                                        }
                                        break;
                                    case Update:
                                        // Updates carry an array, and only its first element is
                                        // used to replace the item with the same id.
                                        BesideWorkItemData mWorkItemData4[] = (BesideWorkItemData[]) mData.data;
                                        for (int i = 0; i < subData.workinfo.size(); i++)
                                        {
                                            if (mWorkItemData4[0].id == subData.workinfo.get(i).id)
                                            {
                                                subData.workinfo.set(i, mWorkItemData4[0]);
                                                break;
                                            }
                                        }
                                        break;
                                }
                                // The redraw runs after any work operation on one's own page.
                                updateWorkInfo(subData.workinfo);
                            }
                            break;
                        case Spe:
                            switch (mData.operType)
                            {
                                case Add:
                                    // Specialty add and delete are applied only on the owner's own
                                    // page. For another page the receiver returns without
                                    // redrawing.
                                    if (Account.getUserId() == mUserId)
                                    {
                                        TagSimpleInfo tagSimpleInfo = (TagSimpleInfo) mData.data;
                                        
                                        subData.skill.add(0, tagSimpleInfo);
                                    }
                                    else
                                    {
                                        // 非本人数据，不刷新界面
                                        return;
                                    }
                                    break;
                                case Del:
                                    if (Account.getUserId() == mUserId)
                                    {
                                        // The data for a delete is the tag id as an Integer. Every
                                        // tag with that id is removed through the iterator, which
                                        // allows removal in the middle of the loop.
                                        int tagId = (Integer) mData.data;
                                        for (Iterator<TagSimpleInfo> iterator = subData.skill.iterator(); iterator
                                                .hasNext();)
                                        {
                                            if (iterator.next().id == tagId)
                                            {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        return;
                                    }
                                    break;
                                case Update:
                                    // An update replaces the first tag with the same id, but only
                                    // when the broadcast's personid is this page's owner;
                                    // otherwise the section is still redrawn, unchanged.
                                    if (mData.personid == mUserId)
                                    {
                                        TagSimpleInfo tagSimpleInfo = (TagSimpleInfo) mData.data;
                                        for (int i = 0; i < subData.skill.size(); i++)
                                        {
                                            if (subData.skill.get(i).id == tagSimpleInfo.id)
                                            {
                                                subData.skill.set(i, tagSimpleInfo);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                            }
                            LogSystem.d(TAG, "updateTagInfo   onReceive");
                            // The specialty section is redrawn after every specialty operation
                            // that does not return early.
                            updateTagInfo(subData.skill, noSpeInfoLayout, moreSpecialtyInfo, specialtyInfoListLayout,
                                    TAG_INFO_MAX_COUNT, 5, 2);
                            break;
                        case Imp:
                            switch (mData.operType)
                            {
                                case Add:
                                    // Impression changes are filtered by the broadcast's personid
                                    // rather than by the signed-in account, so a change to another
                                    // user's impressions also updates that user's open page.
                                    if (mData.personid == mUserId)
                                    {
                                        TagSimpleInfo tagSimpleInfo = (TagSimpleInfo) mData.data;
                                        subData.impression.add(0, tagSimpleInfo);
                                    }
                                    else
                                    {
                                        return;
                                    }
                                    break;
                                case Del:
                                    if (mData.personid == mUserId)
                                    {
                                        int tagId = (Integer) mData.data;
                                        for (Iterator<TagSimpleInfo> iterator = subData.impression.iterator(); iterator
                                                .hasNext();)
                                        {
                                            if (iterator.next().id == tagId)
                                            {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        return;
                                    }
                                    break;
                                case Update:
                                    if (mData.personid == mUserId)
                                    {
                                        TagSimpleInfo tagSimpleInfo = (TagSimpleInfo) mData.data;
                                        for (int i = 0; i < subData.impression.size(); i++)
                                        {
                                            if (subData.impression.get(i).id == tagSimpleInfo.id)
                                            {
                                                subData.impression.set(i, tagSimpleInfo);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                            }
                            updateTagInfo(subData.impression, noImpInfoLayout, moreImpreInfo, impreInfoListLayout,
                                    TAG_INFO_MAX_COUNT, 6, 1);
                            break;
                        case Hob:
                            switch (mData.operType)
                            {
                                case Add:
                                    // Hobby changes follow the same personid filter and the same
                                    // add, delete and update rules as impressions.
                                    if (mData.personid == mUserId)
                                    {
                                        TagSimpleInfo tagSimpleInfo = (TagSimpleInfo) mData.data;
                                        subData.label.add(0, tagSimpleInfo);
                                    }
                                    else
                                    {
                                        return;
                                    }
                                    break;
                                case Del:
                                    if (mData.personid == mUserId)
                                    {
                                        int tagId = (Integer) mData.data;
                                        for (Iterator<TagSimpleInfo> iterator = subData.label.iterator(); iterator
                                                .hasNext();)
                                        {
                                            if (iterator.next().id == tagId)
                                            {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        return;
                                    }
                                    break;
                                case Update:
                                    if (mData.personid == mUserId)
                                    {
                                        TagSimpleInfo tagSimpleInfo = (TagSimpleInfo) mData.data;
                                        for (int i = 0; i < subData.label.size(); i++)
                                        {
                                            if (subData.label.get(i).id == tagSimpleInfo.id)
                                            {
                                                subData.label.set(i, tagSimpleInfo);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                            }
                            updateTagInfo(subData.label, noHobInfoLayout, moreHobbyInfo, hobInfoListLayout,
                                    TAG_INFO_MAX_COUNT, 7, 4);
                            break;
                        case Footprint:
                            switch (mData.operType)
                            {
                                case Update:
                                    if (mData.personid == mUserId)
                                    {
                                        // Footprint updates carry the state as an Integer: 0 hides
                                        // the footprint area, 1 shows it, and other values leave
                                        // it unchanged.
                                        int state = (Integer) mData.data;
                                        if (state == 0)
                                        {
                                            footprintLayout.setVisibility(View.GONE);
                                        }
                                        else if (state == 1)
                                        {
                                            footprintLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }
        }
    }
}
