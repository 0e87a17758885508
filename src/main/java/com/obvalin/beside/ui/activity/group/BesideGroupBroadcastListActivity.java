/*
 * Shows one group's broadcast feed on top of the shared broadcast list screen. It takes the
 * group's id, uri, name and introduction from the launching intent and fills the list from the
 * helper's cache, or from the server when the cache is empty. A registered data listener and a
 * "top_dynamic_action" receiver keep items and their pinned state in step with later changes. A
 * group detail request then sets membership and identity, which decide the title button, the topic
 * and photo views and whether the cover can be changed. A new cover goes from camera or gallery
 * through ShowPhotoImageActivity to an upload task.
 */
package com.obvalin.beside.ui.activity.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.prinofen.Beside2PrinofenChannel;
import com.obvalin.beside.json.handler.BesideGroupInfoHandler;
import com.obvalin.beside.json.response.FeedResponse;
import com.obvalin.beside.json.response.GroupInfoResponse;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.GroupBroadcastHelper;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.GroupInfo;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.activity.broadcast.BesideBroadcastListActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.adapter.GroupListViewBuilder;
import com.obvalin.beside.ui.dialog.PopMenuDialog;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 陌生人群空间
 */
public class BesideGroupBroadcastListActivity extends BesideBroadcastListActivity {
    /**
     * Intent extra key for the viewer's integer identity in this group; -1 is used when it is
     * absent.
     */
    public static final String EXTRA_GROUP_BROADCAST_IDENTITY = "extra_group_broadcast_identity";
    /**
     * Intent extra key; when true, onCreate triggers a pull refresh even if the base class reports
     * no cache.
     */
    public static final String EXTRA_GROUP_FORCED_REFRESH = "extra_group_forced_refresh";
    private static final String TAG = BesideGroupBroadcastListActivity.class.getSimpleName();
    private PopMenuDialog mDialogGroupOperate;
    private TextView mGroupInfo;
    private TextView mGroupSession;
    /**
     * Starts from the boolean "identity" intent extra and is overwritten by the server's group
     * detail answer; it picks between posting a broadcast and joining the group.
     */
    private boolean mIsMember;

    /**
     * Registered for BroadCastNews in onCreate and unregistered in onDestroy.
     */
    private BesideEngine.DataListener<Feed> mDataListener;
    private BroadcastReceiver mReceiver;
    private GroupBroadcastHelper mGroupBroadcastHelper;

    /**
     * Volatile because onDestroy sets it on the main thread while UploadGroupCoverImageTask reads
     * it on its background thread.
     */
    private volatile boolean mRequestCanceled = false;

    private UISwitch mUISwitch;
    /** 群发布按钮 */
    private TextView mJoinGroupOrSendBroadcast;
    private GroupListViewBuilder mGroupListViewBuilder;
    /** 群封面 */
    protected ImageView mCover;
    /**
     * Preference key prefix in the "group_conver" file; the group uri is appended, so each group
     * keeps its own cover entry.
     */
    private static final String GROUP_CONVER_ORAIN_URL = "group_conver_orain_url";
    /**
     * Request codes for picking, capturing and processing a cover image; onActivityResult switches
     * on them to chain the steps.
     */
    public static final int HEADER_REQUEST_CODE_SELECT_IMAGE = 102;
    private static final int HEADER_REQUEST_CODE_CAPTURE_IMAGE = 103;
    private static final int HEADER_REQUEST_CODE_PROCESS_IMAGE = 104;
    /**
     * Cover location read from preferences; a value not starting with "http" is turned into a
     * file-scheme uri before loading.
     */
    private String converUrl;
    /**
     * Output path of the processed cover image, handed to the upload task and deleted if the
     * upload answer has no group entry.
     */
    private String mCurrentCoverFile;
    /**
     * Group uri used when uploading the cover and when storing the uploaded file's path.
     */
    private String mCurrentGroupUri;
    private String mGroupName;
    private String mGroupIntroduction;
    /**
     * Created on the first cover tap and reused after that.
     */
    private PopupWindow mBroadcastMenuPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These fields are assigned before super.onCreate, so they already hold the group's values
        // when the base class's onCreate runs.
        mGroupId = getIntent().getLongExtra("send_broadcast_group_id",
                0);
        mGroupUri = getIntent().getStringExtra(
                "send_broadcast_group_uri");
        mCurrentTypeUri = Config.get_group_boradcast_list_all_url();
        mFromPerson = false;
        
        super.onCreate(savedInstanceState);

        // 初始化监听器
        mListBroadCastNews.clear();

        mDataListener = new BroadcastDataListener();
        mGroupBroadcastHelper = mBroadcastManager.getGroupHelper();
        // The listener gets add, update, delete and refresh events for broadcasts; onDestroy
        // removes it.
        mEngine.registDataListener(BroadCastNews.class, mDataListener);
        mContext = this;
        // 显示添加内容的发布
        mTitleRightView.setOnClickListener(this);

        // Provisional membership from the intent; updateGroupInfo replaces it once the server
        // answers.
        mIsMember = getIntent().getBooleanExtra("identity", false);
        mIdentity = getIntent().getIntExtra(EXTRA_GROUP_BROADCAST_IDENTITY, -1);
        if (mIdentity == -1) {
            mIdentity = getIntent().getIntExtra(EXTRA_GROUP_BROADCAST_IDENTITY, -1);
        }

        // Passes the identity to the click listener, which may change what it allows per
        // broadcast; refreshInfo and the server answer set it again.
        mBroadcastClickListener.setIndentity(mIdentity);

        mCurrentGroupUri = getIntent().getStringExtra(
                "send_broadcast_group_uri");
        mGroupName = getIntent().getStringExtra("send_broadcast_group_name");
        mGroupIntroduction = getIntent().getStringExtra("send_broadcast_group_introduction");
        mCurrentTypeUri = Config.get_group_boradcast_list_all_url();
        mNeedLocation = false;

        // First pass with the intent's values; refreshInfo runs again after the group detail
        // request succeeds.
        refreshInfo();
        mGroupNameView.setText(mGroupName);
        // A null or empty introduction becomes "" so the view never shows a null value.
        if (mGroupIntroduction == null || TextUtils.isEmpty(mGroupIntroduction)) {
            mGroupIntroduction = "";
        }
        mGroupIntroductionView.setText(mGroupIntroduction);
        // Cached broadcasts for this group uri are shown at once when present, avoiding an empty
        // screen while the server is asked.
        List<Feed> cache = mGroupBroadcastHelper.loadBroadcastFromCache(mGroupUri);

        // With nothing cached, the list plays its pull animation and the first page (offset 0) is
        // requested from the server.
        if (cache == null || cache.isEmpty()) {

            mBroadCastListView.simulateDropListView();

            mGroupBroadcastHelper.loadBroadcastFromServer(mGroupUri, new LoadBroadcastListener(0L),
                    true, 0);

        } else {

            // Cached items fill the list, and both pull directions are enabled.
            mListBroadCastNews.addAll(cache);
            mBroadcastAdapter.notifyDataSetChanged();
            mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);

        }
        // 是否强制刷新
        boolean isForceRefresh = getIntent().getBooleanExtra(EXTRA_GROUP_FORCED_REFRESH, false);
        // mHasCache comes from the base class; either it or the forced-refresh extra starts a
        // visible pull refresh.
        if (mHasCache || isForceRefresh) {

            releaseToRefershListView(mBroadCastListView);
        }

        setTitle(getString(R.string.beside_group_page_tab));

        // 群封面
        mCover = (ImageView) findViewById(R.id.beside_dynamic_list_user_cover_id);

        // Pull-to-refresh always reloads from offset 0, so LoadBroadcastListener replaces the
        // whole list each time.
        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mGroupBroadcastHelper.loadBroadcastFromServer(mGroupUri, new LoadBroadcastListener(
                        0l), true, 0);
                mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);

            }
        });

        mUISwitch = new UISwitch();
        mJoinGroupOrSendBroadcast = (TextView) findViewById(R.id.beside_broadcast_list_sendbroadcast_id);
        // The button text follows membership as known at creation time.
        mJoinGroupOrSendBroadcast
                .setText(mIsMember ? R.string.beside_group_broadcast_group_member_yes
                        : R.string.beside_group_broadcast_group_member_no);

        // Content of the title-bar menu dialog; the group info entry is always clickable, the
        // session entry only for members.
        View v = getLayoutInflater().inflate(
                R.layout.beside_dialog_group_broadcast_right_view, null);
        mGroupInfo = (TextView) v.findViewById(R.id.beside_dialog_group_broadcast_right_view_groupinfo_id);
        mGroupInfo.setOnClickListener(this);

        // 只有群成员才显示
        if (mIsMember) {
            mGroupSession = (TextView) v
                    .findViewById(R.id.beside_dialog_group_broadcast_right_view_groupsession_id);
            mGroupSession.setOnClickListener(this);
            mGroupSession.setVisibility(View.VISIBLE);
        }

        // The dialog is placed at the top right of the title bar and closes on back or on a touch
        // outside it.
        mDialogGroupOperate = new PopMenuDialog(mContext);
        mDialogGroupOperate.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialogGroupOperate.setDialogLoaction(mTitleBarView, Gravity.TOP | Gravity.RIGHT);
        mDialogGroupOperate.setCanceledOnTouchOutside(true);
        mDialogGroupOperate.setCancelable(true);
        mDialogGroupOperate.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // Group portrait from an intent extra, drawn rounded with a default picture while loading
        // or when missing.
        String url = getIntent().getStringExtra(
                "broadcast_group_portol_introduction");
        ImageFetcher fetcher = ImageFetcher.getFetcherInstance(mContext);
        DisplayImageOptions option = fetcher.getRoundedOptions(R.drawable.beside_group_default);
        fetcher.loadImage(url, mGroupPortraitView, option, null);

        updateGroupInfo();

        // Handles pin changes sent with "top_dynamic_action": "bid" is the broadcast id (-1 means
        // ignore) and "top" the new flag.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long broadid = intent.getLongExtra("bid", -1);
                int newTop = intent.getIntExtra("top", 0);
                if (broadid != -1) {
                    ContentValues values = new ContentValues();
                    // 首先把原来的置顶记录取消定置
                    if (newTop == 1) {
                        BroadCastNews news = (BroadCastNews) mBroadcastAdapter.getItem(0);
                        values.put("istop", 0);
                        getContentResolver().update(BesideContract.DynamicDB.CONTENT_URI, values,
                                "broadid=?", new String[] {
                                    news.broadid + ""
                                });

                    }
                    // The same ContentValues is reused; this put replaces the 0 written above.
                    // Example: bid 42, top 1 sets item 0's row to 0, then row 42 to 1.
                    values.put("istop", newTop);

                    getContentResolver().update(BesideContract.DynamicDB.CONTENT_URI, values,
                            "broadid=" + broadid,
                            null);
                    mBroadcastClickListener.updateTopStatus(broadid, newTop);
                }
            }
        };
        // Unregistered in onDestroy.
        registerReceiver(mReceiver, new IntentFilter("top_dynamic_action"));
    }

    /**
     * 获取群封面
     */
    private void updateGroupInfo() {

        // 从缓存中拿封面
        final SharedPreferences sharedPreferences = getSharedPreferences("group_conver",
                Context.MODE_PRIVATE);
        // Reads the locally known cover, for example a file path stored by the upload task, so a
        // cover shows before the network answers.
        converUrl = sharedPreferences.getString(GROUP_CONVER_ORAIN_URL + mGroupUri, "");
        // A non-empty value without "http" is a local path and gets the file scheme; for example
        // "/x/cover.png" becomes a file uri the image loader can open.
        if (!TextUtils.isEmpty(converUrl) && !converUrl.startsWith("http")) {
            converUrl = ImageDownloader.Scheme.FILE.wrap(converUrl);
        }

        ImageFetcher.getFetcherInstance(this).loadImage(converUrl, mCover,
                R.drawable.beside_group_profile_default_pic);

        // Asks the server for group details by uri; the answer updates membership, identity, ids,
        // introduction and cover.
        HttpTaskPool.getTaskPool().executeRequest(Config.get_groupinfo_detail(),
                new RequestParams("groupuri", String.valueOf(mGroupUri)), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] arg1, String responseBody) {

                        // Only a 200 status with a non-empty body is parsed; any other answer
                        // leaves the current state as it is.
                        if (statusCode == 200 && !TextUtils.isEmpty(responseBody)) {
                            GroupInfoResponse response = new BesideGroupInfoHandler(
                                    mContext).parseToBean(responseBody);
                            // Only the first GroupInfo in the answer is used.
                            if (response != null && response.data != null && response.data.length >= 1) {
                                GroupInfo groupInfo = response.data[0];
                                int identity = groupInfo.identity;
                                // Identities 1, 2 and 3 count as members; any other value,
                                // including -1, does not.
                                mIsMember = identity == 1
                                        || identity == 2
                                        || identity == 3 ? true
                                        : false;
                                mGroupUri = groupInfo.groupuri;
                                mCurrentGroupUri = groupInfo.groupuri;
                                mIdentity = identity;
                                mGroupId = groupInfo.groupid;
                                mGroupIntroduction = groupInfo.introduction;
                                mIdentity = groupInfo.identity;
                                mBroadcastClickListener.setIndentity(mIdentity);

                                // Stores the server's cover uri, with null turned into "",
                                // replacing any local path saved earlier, under the key of the uri
                                // just received.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                if (groupInfo.datauri == null) {
                                    groupInfo.datauri = "";
                                }
                                editor.putString(GROUP_CONVER_ORAIN_URL + mGroupUri, groupInfo.datauri);
                                editor.commit();
                                // Only identities 1 and 2 may tap the cover to change it, a
                                // narrower set than membership.
                                if (mCover != null
                                        && (mIdentity == 1 || mIdentity == 2)) {
                                    mCover.setOnClickListener(BesideGroupBroadcastListActivity.this);
                                }

                                ImageFetcher.getFetcherInstance(mContext).loadImage(
                                        groupInfo.datauri, mCover,
                                        R.drawable.beside_group_profile_default_pic);

                                // Applies the new membership, identity and introduction to the
                                // views.
                                refreshInfo();
                            }
                        }

                    }

                });

    }

    private void refreshInfo() {

        mBroadcastClickListener.setIndentity(mIdentity);

        // The title-right button's picture depends on membership; onClick acts on the same flag.
        if (mIsMember) {
            setBackgroundRightView(R.drawable.beside_add_defalut_broadcast_button_drawable);
        } else {

            setBackgroundRightView(R.drawable.beside_group_add_member_drawable);
        }

        // Topic and photo views are shown for the three member identities and hidden for everyone
        // else.
        if (mIdentity == 1
                || mIdentity == 2
                || mIdentity == 3) {

            mGroupTopicView.setVisibility(View.VISIBLE);
            mGroupPhotosView.setVisibility(View.VISIBLE);

        } else {

            mGroupTopicView.setVisibility(View.GONE);
            mGroupPhotosView.setVisibility(View.GONE);
        }

        mGroupIntroductionView.setText(mGroupIntroduction);
    }

    /**
     * Clears and refills the same list object that the adapter reads, then redraws.
     */
    private void refresh(List<Feed> listBroadCastNews) {
        mListBroadCastNews.clear();
        mListBroadCastNews.addAll(listBroadCastNews);
        mBroadcastAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the pinned broadcast to the top and sorts the rest. A pinned item is a type 1 feed
     * whose first broadcast has istop 1; if several are pinned, the last one found is used.
     */
    private void sortList() {
        // 整理置顶信息
        Feed topDynamic = null;
        int topIndex = -1;
        for (int index = 0; index < mListBroadCastNews.size(); index++) {
            if (mListBroadCastNews.get(index).type == 1) {
                if (mListBroadCastNews.get(index).broadcast[0].istop == 1) {
                    topDynamic = mListBroadCastNews.get(index);
                    topIndex = index;
                }
            }
        }
        // The pinned item is taken out so the sort below cannot move it.
        if (topIndex != -1)
            mListBroadCastNews.remove(topIndex);

        // Type 1 feeds come before all other types. Two type 1 feeds are compared by their first
        // broadcast's time turned into text, in reverse, so "1700" comes before "1600". Other
        // pairs compare equal and keep their order, because Collections.sort is stable.
        Collections.sort(mListBroadCastNews, new Comparator<Feed>() {

            @Override
            public int compare(Feed lhs, Feed rhs) {
                int compareResult = 0;

                if (lhs.type == 1 && rhs.type == 1) {
                    String lhstime = lhs.broadcast[0].time + "";
                    String rhstime = rhs.broadcast[0].time + "";
                    compareResult = rhstime.compareTo(lhstime);
                } else if (lhs.type == 1 || rhs.type == 1) {
                    compareResult = lhs.type == 1 ? -1 : 1;
                }
                return compareResult;
            }
        });

        // Example: pinned B found at index 2 is removed, A and C are sorted, then B is put back at
        // index 0.
        if (topDynamic != null) {
            mListBroadCastNews.add(0, topDynamic);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sorts on every return to the screen so pin or time changes made elsewhere appear in
        // order.
        sortList();
        mBroadcastAdapter.notifyDataSetChanged();
        hideSoftKeyBoard();
    }

    private void dimissGroupOperateDiaog() {
        if (mDialogGroupOperate != null && mDialogGroupOperate.isShowing()) {
            mDialogGroupOperate.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.beside_view_title_right_id) {
            // Members open the send screen for this group; others get a toast and a join request
            // for this group.
            if (mIsMember) {

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("send_broadcast_from_person", false);
                intent.putExtra("send_broadcast_group_id", mGroupId);
                intent.putExtra("send_broadcast_group_uri", mGroupUri);
                intent.putExtra("send_broadcast_group_name",
                        mGroupName);
                // Belong value that SendBroadcastActivity receives for posts made from this
                // screen.
                intent.putExtra("send_broadcast_belong", 31);
                intent.setClass(this, SendBroadcastActivity.class);
                startActivity(intent);

            } else {
                ToastUtils.showLongToast(mContext, R.string.beside_group_broadcast_group_member_no);

                Beside2PrinofenChannel.getInstance(this).joinGroup(mGroupUri, mGroupName);
            }
        } else if (id == R.id.beside_dialog_group_broadcast_right_view_groupsession_id) {

            // The session entry only closes the menu dialog.
            dimissGroupOperateDiaog();

        } else if (id == R.id.beside_dialog_group_broadcast_right_view_groupinfo_id) {
            Intent intent = new Intent();

            intent.putExtra("send_broadcast_group_uri", mGroupUri);
            intent.setClass(this, GroupDetailInfoActivity.class);
            startActivity(intent);

            dimissGroupOperateDiaog();

        } else if (id == R.id.beside_dynamic_list_group_portrait_id) {
            BesideInitUtil.reportWrapper(162300016L);

            // The portrait opens the group's data only when the launching intent carried a
            // PersonGroupData.
            Serializable groupSerializable = getIntent().getSerializableExtra(
                    "send_broadcast_group_data");
            if (groupSerializable != null && groupSerializable instanceof PersonGroupData) {
                mUISwitch.lookupOrConversationGroupData(mContext, true,
                        (PersonGroupData) groupSerializable);
            }
        } else if (id == R.id.beside_group_dynamic_list_group_topic_id) {
            BesideInitUtil.reportWrapper(162300026L);
            Intent intent = new Intent();
            // The theme screen gets the viewer's identity together with the group's uri, name and
            // id.
            intent.putExtra("extra_group_theme_admin", mIdentity);
            intent.putExtra("send_broadcast_group_uri", mGroupUri);
            intent.putExtra("send_broadcast_group_name", mGroupName);
            intent.putExtra("send_broadcast_group_id", mGroupId);
            intent.setClass(this, GroupThemeActivity.class);
            
            startActivity(intent);

        } else if (id == R.id.beside_dynamic_list_user_cover_id) {
            // The popup covers the whole screen; it is built once and its click handlers are set
            // again on each tap.
            if (mBroadcastMenuPopupWindow == null) {// 点击封面之后的菜单
                View view = getLayoutInflater().inflate(
                        R.layout.beside_dialog_popmenu_group_page_menu, null);

                mBroadcastMenuPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mBroadcastMenuPopupWindow.setFocusable(true);
                mBroadcastMenuPopupWindow.setOutsideTouchable(true);

                // A background drawable is set so the popup can close on touches outside its
                // content.
                mBroadcastMenuPopupWindow.setBackgroundDrawable(new PaintDrawable(
                        android.R.color.transparent));

            }
            View contentView = mBroadcastMenuPopupWindow.getContentView();
            // Tapping the popup's background closes it without doing anything else.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mBroadcastMenuPopupWindow.dismiss();

                }
            });

            TextView menuTakePhotoButton = (TextView) contentView
                    .findViewById(R.id.beside_dialog_popupmenu_group_takephoto_id);

            // Both menu entries close the popup before starting the camera or the gallery.
            menuTakePhotoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBroadcastMenuPopupWindow.dismiss();
                    captureImage();
                }
            });

            TextView selectPhotobutton = (TextView) contentView
                    .findViewById(R.id.beside_dialog_popupmenu_group_select_album_id);
            selectPhotobutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mBroadcastMenuPopupWindow.dismiss();
                    selectLocalImage();

                }
            });

            mBroadcastMenuPopupWindow.showAtLocation(v, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {

            super.onClick(v);
        }
    }

    /**
     * 选择图片
     */
    protected void selectLocalImage() {
        Intent intent = new Intent();

        // Below API 19 a generic image GET_CONTENT is used; from 19 on a PICK on external media
        // images.
        if (Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_PICK);
        }

        startActivityForResult(intent, HEADER_REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * 拍照
     */
    @Override
    protected void captureImage() {
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes into the app's external image cache folder, created when missing.
        File imgPath = ImageCache.getExternalCacheDir(this);
        if (!imgPath.exists()) {
            imgPath.mkdirs();
        }

        // The target uri is kept in a static field so onActivityResult can find the photo; the
        // file name is the current time in milliseconds plus ".PNG".
        BesideInitUtil.imgFileUri = Uri.fromFile(new File(imgPath, System.currentTimeMillis()
                + ".PNG"));

        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);

        photoIntent.putExtra("return-data", true);
        // Starting the camera can throw, for example when no app handles the capture intent; the
        // error is only printed.
        try {
            startActivityForResult(photoIntent, HEADER_REQUEST_CODE_CAPTURE_IMAGE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case HEADER_REQUEST_CODE_SELECT_IMAGE: {
                    if (resultCode != RESULT_OK)
                        return;
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    // Resolves the picked content into a file path; if none can be found nothing
                    // happens.
                    String path = BitmapUtils.getImagePathByIntent(this, data);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    Intent intent = new Intent(BesideGroupBroadcastListActivity.this, ShowPhotoImageActivity.class);
                    intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", path);
                    // Image type 2 marks a gallery pick, type 1 further down a camera photo; the
                    // processed result comes back as request 104.
                    intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 2);
                    startActivityForResult(intent, HEADER_REQUEST_CODE_PROCESS_IMAGE);
                    break;
                }
                case HEADER_REQUEST_CODE_CAPTURE_IMAGE: {
                    if (BesideInitUtil.imgFileUri != null) {
                        LogSystem.e(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                        // If the camera returned the same uri as the target, no media scan is
                        // sent; otherwise the new file is announced to the media scanner.
                        if (data != null && data.getData() != null
                                && data.getData().equals(BesideInitUtil.imgFileUri)) {
                            LogSystem.e(TAG, "返回了数据,无需刷新图库");

                        } else {

                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    BesideInitUtil.imgFileUri);
                            sendBroadcast(intent);
                        }

                        // Removes the file scheme so ShowPhotoImageActivity gets a plain path.
                        String pathForuri = ImageDownloader.Scheme.FILE
                                .crop(BesideInitUtil.imgFileUri.toString());

                        Intent intent = new Intent(BesideGroupBroadcastListActivity.this, ShowPhotoImageActivity.class);
                        intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", pathForuri);
                        intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 1);
                        startActivityForResult(intent, HEADER_REQUEST_CODE_PROCESS_IMAGE);

                    } else {
                        LogSystem.e(TAG, "imgFileUri is null");

                    }
                    break;

                }
                case HEADER_REQUEST_CODE_PROCESS_IMAGE:

                    // A null result means processing failed; otherwise "big_img_out_path" is
                    // uploaded as the new cover.
                    if (data == null) {
                        ToastUtils.showShortToast(mContext,
                                R.string.toast_process_image_failed);
                    } else {
                        // 已经将图片保存到了指定的文件夹
                        BesideInitUtil.reportWrapper(162300036L);

                        mCurrentCoverFile = data.getStringExtra("big_img_out_path");

                        if (mCurrentCoverFile != null) {
                            UploadGroupCoverImageTask task = new UploadGroupCoverImageTask();
                            task.execute(mCurrentCoverFile);
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 上传群封面
     */
    public class UploadGroupCoverImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            if (!mRequestCanceled) {
                try {
                    String filePath = params[0];
                    GetData getData = new GetData(BesideGroupBroadcastListActivity.this);
                    GroupInfoResponse uploadResponse = getData.uploadGroupCoverImage(
                            mCurrentGroupUri, filePath);

                    // Success needs status 200 and at least one GroupInfo in the answer.
                    if (uploadResponse != null && uploadResponse.status == 200
                            && uploadResponse.data != null && uploadResponse.data.length > 0) {
                        GroupInfo groupInfo = uploadResponse.data[0];
                        if (groupInfo != null) {

                            // The local file is decoded and stored in the loader's memory cache
                            // under the server's cover uri, so a later load of that uri gets this
                            // bitmap without downloading.
                            bitmap = BitmapFactory.decodeFile(filePath);
                            ImageFetcher.getFetcherInstance(mContext).getImageLoader()
                                    .getMemoryCache().put(groupInfo.datauri, bitmap);

                            SharedPreferences.Editor edit = getSharedPreferences("group_conver",
                                    Context.MODE_PRIVATE)
                                    .edit();
                            // Stores the local path as this group's cover, which updateGroupInfo
                            // wraps with the file scheme on the next start.
                            edit.putString(GROUP_CONVER_ORAIN_URL + mCurrentGroupUri, filePath);
                            edit.commit();
                        } else {
                            if (mCurrentCoverFile != null) {

                                // The processed file is deleted when the answer's first entry is
                                // null.
                                FileUtils.deleteFile(mCurrentCoverFile);
                            }
                        }
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Nothing is shown after onDestroy; a null bitmap shows a failure toast, otherwise the
            // new cover appears.
            if (!mRequestCanceled) {
                if (result == null || mCover == null) {

                    ToastUtils.showShortToast(mContext,
                            R.string.toast_change_cover_failed);

                } else {

                    mCover.setImageBitmap(result);
                }
            }

        }
    }

    @Override
    public void onUpdateData(int action, int resultCode, Object data) {

        // Action 38 is handled here; every other action goes to the base class.
        if (action == 38) {

            boolean failed = false;
            switch (resultCode) {
                case 1048576:
                    // On success the list view is shown, the new broadcast is added for the
                    // current type uri and failed sends are checked again.
                    if (data != null && data instanceof Feed) {
                        failed = false;
                        loadDataShowView(true, false);
                        Feed group = (Feed) data;
                        mBroadcastClickListener.addOneBroadcast(group, mCurrentTypeUri);
                        findSendFailed();
                    } else {
                        failed = true;
                    }

                    // The server error toast appears only when the network is up, so offline
                    // failures are not blamed on the server.
                    if (failed && NetworkHelpers.isNetworkAvailable(mContext))
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    break;
                case 1048578:
                    if (data != null && data instanceof FeedResponse) {
                        FeedResponse response = (FeedResponse) data;
                        failed = false;
                        // Only the first returned item is removed, and only when the array is not
                        // empty.
                        if (response.data.length > 0)
                            mBroadcastClickListener.deleteOneBroadcast(response.data[0]);
                    } else {
                        failed = true;
                    }

                    if (failed && NetworkHelpers.isNetworkAvailable(mContext))
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    break;

                case 1048592:
                    // The data object is cast to Integer and passed on for the send-failed toast.
                    setSendFailedToast((Integer) data);
                    break;

                case 1048581:
                    if (data != null && data instanceof Feed) {
                        mBroadcastClickListener.addOneBroadcast((Feed) data, mCurrentTypeUri);
                    }
                    break;
            }
        } else {
            super.onUpdateData(action, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running cover upload from doing work or touching views afterwards.
        mRequestCanceled = true;
        dimissGroupOperateDiaog();

        // Undoes the two registrations made in onCreate.
        unregisterReceiver(mReceiver);
        mEngine.unRegistDataListener(mDataListener);
    }

    /**
     * Opens a broadcast's detail screen without the input box, passing the viewer's group identity
     * and the broadcast's own group id and uri.
     */
    public void doGoToBroadcastDetailUI(BroadCastNews bd) {

        Intent intent = new Intent(this, BroadcastDetailActivity.class);
        intent.putExtra("send_broadcast_from_person", false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, bd.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, bd.userid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_GROUP_IDENTITY, mIdentity);
        // Belong type value the detail screen receives for broadcasts opened from here.
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE,
                33);
        intent.putExtra("send_broadcast_group_id", bd.groupid);
        intent.putExtra("send_broadcast_group_uri", bd.groupuri);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, bd);
        startActivity(intent);
    }

    /**
     * Applies engine events to the shared list; update events also keep at most one pinned item
     * and re-sort.
     */
    private class BroadcastDataListener implements BesideEngine.DataListener<Feed> {

        @Override
        public void onDelete(long key, Feed value, Object extra) {
            boolean remove = false;
            Iterator<Feed> iterator = mListBroadCastNews.iterator();
            while (iterator.hasNext()) {
                Feed next = iterator.next();
                // Removes every entry whose bid matches, not just the first, and redraws only when
                // something was removed.
                if (next.bid == key) {
                    iterator.remove();
                    remove = true;
                }
            }
            if (remove)
                mBroadcastAdapter.notifyDataSetChanged();

        }

        @Override
        public void onUpdate(long key, Feed value, Object extra) {

            // topPosition marks a pinned type 1 item other than the updated one;
            // telSelectedPosition marks the updated broadcast by its first broadcast's id.
            int topPosition = -1;
            int telSelectedPosition = -1;

            for (int i = 0; i < mListBroadCastNews.size(); i++) {
                if (mListBroadCastNews.get(i).type == 1) {
                    if (mListBroadCastNews.get(i).broadcast[0].istop == 1
                            && mListBroadCastNews.get(i).broadcast[0].broadid != value.broadcast[0].broadid) {
                        topPosition = i;
                    }
                    if (mListBroadCastNews.get(i).broadcast[0].broadid == value.broadcast[0].broadid) {
                        telSelectedPosition = i;
                    }
                }
            }
            // The updated feed replaces its old entry in place and any progress dialog is closed.
            if (telSelectedPosition != -1) {
                mListBroadCastNews.set(telSelectedPosition, value);
                mBroadcastAdapter.notifyDataSetChanged();
                dismissProgressDialog();

            }

            if (value.type == 1) {

                // When the update pins a broadcast, the earlier pinned one is unpinned in memory
                // so sortList finds only one. Example: A pinned at 0, B updated to pinned at 3: A
                // gets istop 0, then B moves to 0.
                if (value.broadcast[0].istop == 1) {
                    if (topPosition != -1) {
                        // 更新数据
                        Feed dynamic = mListBroadCastNews.get(topPosition);
                        dynamic.broadcast[0].istop = 0;
                        mListBroadCastNews.set(topPosition, dynamic);

                    }
                    sortList();
                } else {

                    sortList();
                }
            }
            mBroadcastAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAdd(Feed value, Object extra) {
            // Appends at the end; order is applied on the next sortList call, in onResume or
            // onUpdate.
            mListBroadCastNews.add(value);
        }

        @Override
        public void onRefresh(List<Feed> valueList, Object extra) {

            refresh(valueList);
        }

    }

    /**
     * Handles one server page load; offset 0 is a full reload, and every call in this file passes
     * 0.
     */
    private class LoadBroadcastListener implements BaseManager.LoadDataListener<Feed> {
        private long offset;

        public LoadBroadcastListener(long offset) {
            this.offset = offset;
        }

        @Override
        public void onFinish(List<Feed> broadcasts) {
            if (offset == 0) {
                // A non-empty first page replaces the list; an empty one makes the base class show
                // its empty state.
                if (broadcasts != null && !broadcasts.isEmpty()) {
                    refresh(broadcasts);
                } else {
                    loadDataShowView(true, true);
                }
                mBroadCastListView.onRefreshComplete();
                // Any "no more" footer from an earlier end-of-list is removed after a full reload.
                mBroadCastListView.removeFooterView(mOverFootView);

            } else {

                // A later page with results also replaces the list; an empty one limits pulling to
                // the start and adds the "no more" footer.
                if (broadcasts != null && !broadcasts.isEmpty()) {
                    refresh(broadcasts);
                    mBroadCastListView.handEventComplete();
                } else {

                    mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mBroadCastListView.addFooterView(mOverFootView);
                }
            }
        }

        @Override
        public void onFailed(String errorMsg) {
            // The error tip is shown only when the list has nothing to show; either way the
            // matching refresh state is ended.
            if (mBroadcastAdapter.getCount() == 0) {

                mTipsLayout.setVisibility(View.VISIBLE);
                mTipsError.setText(R.string.notify_loadfail_nopermission);
            }
            if (offset == 0) {

                mBroadCastListView.onRefreshComplete();
            } else {
                mBroadCastListView.handEventComplete();
            }
        }
    }

}
