/*
 * Shows the user's own broadcasts in a pull-to-refresh list that is filled from replies delivered
 * to onUpdateData. The refresh and load-more listeners set mRequestMoreStatus, and that value
 * decides whether the next list reply replaces the adapter's items or is appended to them. Tapping
 * an item or its comment count opens the detail screen for a result, and a broadcast deleted there
 * is removed from the adapter when the screen returns. Video, camera and gallery results are
 * chained through ImageProcessorActivity and then passed to SendBroadcastActivity as an
 * Attachment. A banner shows how many sends failed, opens the draft box when tapped and appears or
 * hides with vertical swipes while it is enabled.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastQueueDraftBoxActivity;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.adapter.BesideBroadcastListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的广播
 */
public class MyBroadcastListActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnListViewScrollListener, CustomListView.OnScrollChangeStateLinstener {
    private static final String TAG = MyBroadcastListActivity.class.getSimpleName();
    /**
     * 广播列表
     */
    private CustomListView mBroadCastListView;
    /**
     * 广播列表适配器
     */
    private BesideBroadcastListAdapter mBesideBroadCastListAdapter;

    /**
     * Footer added when the list reaches its last item and removed on every list reply; while it
     * is attached, getFooterViewsCount() is non-zero, which stops a second load-more from
     * starting.
     */
    private View mRequestMoreFootView;
    /**
     * 0 means the next list reply replaces the list (refresh) and 1 means it is appended (load
     * more); it keeps its value after a reply until onRefresh or the last-item listener sets it
     * again.
     */
    private int mRequestMoreStatus = 0;
    /** 在线广播错误提示 */
    private TextView mTipsError;
    /**
     * Clickable wrapper of mTipsError; a tap on it re-requests the list only while mCanRefresh is
     * true.
     */
    private LinearLayout mTipsLayout;
    /**
     * Created lazily on the first showLoadingDialog call and reused afterwards.
     */
    private ProgressDialogF mProgressDialog;

    /** 录像 */
    private static final int REQUEST_CODE_RECORD_VIDEO = 1;
    /** 相册选择 */
    private static final int REQUEST_CODE_SELECT_IMAGE = 2;
    /** 拍照 */
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 3;
    /** 图片处理 */
    private static final int REQUEST_CODE_PROCESS_IMAGE = 4;
    /** 从广播列表进入广播详情-5 */
    private static final int REQUEST_CODE_VISIT_BROADCAST_DETAIL = 5;

    public static final String EXTRA_IS_MY_BROADCAST = "is_my_broadcast";
    /**
     * Key under which doGoToBroadcastDetailUI passes the tapped BroadCastNews to
     * BroadcastDetailActivity.
     */
    public static final String EXTRA_BROADCAST_MODEL = "extra_broadcast";

    /** 标识错误提示是否可点击刷新 */
    private boolean mCanRefresh;
    /** 未发送广播提示条 */
    private TextView mSendBroadNumberToast;
    /**
     * True only while the last failed-send count passed to setSendFailedToast was above zero;
     * onListViewScrollListener ignores swipes while it is false.
     */
    private boolean mSendBroadNumberToastEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_besidebroadcastlist);
        setTitle(R.string.mybroadcast_title);
        this.requestWindowNoRightTitle();
        // mContext is set to this activity; the network checks, toasts and string lookups below go
        // through it.
        mContext = this;
        mTipsLayout = (LinearLayout) this
                .findViewById(R.id.activity_common_broadcast_error_layout);
        mTipsError = (TextView) this.findViewById(R.id.activity_common_broadcast_error_tips);
        mTipsLayout.setOnClickListener(this);
        findViewById(R.id.beside_linearlayout_middle).setOnClickListener(this);
        mSendBroadNumberToast = (TextView) this.findViewById(R.id.view_newbroadcast_number_toast_id);
        mSendBroadNumberToast.setOnClickListener(this);
        // Shown before the list exists and dismissed when the first list reply reaches
        // onUpdateData.
        showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body);
        initBroadCastList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the foreground, including right after onCreate, so
        // the list is reloaded after returning from the detail, draft-box or send screens.
        mBroadCastListView.doRelease2RefreshAuto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        // Only the draft-box branch starts this Intent; with CLEAR_TOP, an existing instance of
        // that screen in the task has the activities above it finished.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (v.getId() == R.id.view_newbroadcast_number_toast_id) {
            it.putExtra("send_broadcast_from_person", true);
            it.setClass(mContext, BroadcastQueueDraftBoxActivity.class);
            startActivity(it);
        } else if (v.getId() == R.id.activity_common_broadcast_error_layout) {
            // mCanRefresh is false after a successful reply with no broadcasts, so a tap on that
            // tip does nothing.
            if (mCanRefresh) {
                showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body);
                mBroadCastListView.doRelease2RefreshAuto();
            }
        } else if (v.getId() == R.id.textview_broadcast_commentsize) {
            // 广播评论次数textview
            if (null != v.getTag() && v.getTag() instanceof BroadCastNews) {
                // Passing the tapped view lets doGoToBroadcastDetailUI compare its id and ask the
                // detail screen to open its comment input.
                doGoToBroadcastDetailUI(v, (BroadCastNews) v.getTag());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECORD_VIDEO:// 录制视频返回
                    String videoSrcPath = data.getStringExtra("com.obvalin.beside.videopath");
                    Attachment attachment = new Attachment();
                    // Video attachments get localType and type 2 here, images get 1 in the
                    // processed-image case.
                    attachment.localType = 2;
                    attachment.type = 2;
                    attachment.localAttachmentUri = videoSrcPath;
                    String thumnail = data.getStringExtra("com.obvalin.beside.video_thumb_path");
                    attachment.localThumbUri = thumnail;
                    Intent intentPers = new Intent();
                    intentPers.setClass(this, SendBroadcastActivity.class);
                    intentPers.putExtra("com.obvalin.beside.attachment_send",
                            attachment);
                    startActivity(intentPers);
                    break;
                case REQUEST_CODE_SELECT_IMAGE:// 从相册选择图片
                    // The chosen image URI is passed on as a string; ImageProcessorActivity
                    // answers under REQUEST_CODE_PROCESS_IMAGE, the same code the camera route
                    // uses.
                    Uri getImgURI = data.getData();
                    LogSystem.d(TAG, "从系统相册选择的图片URI " + getImgURI);
                    Intent intent = new Intent();
                    intent.setClass(this, ImageProcessorActivity.class);
                    intent.putExtra("type_from", "type_from_album");
                    intent.putExtra("entirePath", getImgURI.toString()); // uri
                    startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                    break;
                case REQUEST_CODE_CAPTURE_IMAGE:// 打开相机拍照的返回结果
                    // captureImage stores the target URI in this static field before launching the
                    // camera; if it is null, nothing is opened and only an error is logged.
                    if (null != BesideInitUtil.imgFileUri) {
                        LogSystem.d(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                        // When the camera returns the same URI as its data, no media scan is
                        // requested; otherwise ACTION_MEDIA_SCANNER_SCAN_FILE is broadcast so the
                        // new file appears in the gallery.
                        if (null != data && null != data.getData()
                                && data.getData().equals(BesideInitUtil.imgFileUri)) {
                            LogSystem.d(TAG, "返回了数据,无需刷新图库");
                        } else {
                            // 刷新图库(扫描结果文件);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    BesideInitUtil.imgFileUri));
                        }
                        Intent intentOpenCamera = new Intent();
                        intentOpenCamera.setClass(this, ImageProcessorActivity.class);
                        // The album and capture routes differ only in type_from; both hand
                        // ImageProcessorActivity a URI string under entirePath.
                        intentOpenCamera.putExtra("type_from", "type_from_capture");
                        intentOpenCamera.putExtra("entirePath",
                                BesideInitUtil.imgFileUri.toString()); // uri
                        startActivityForResult(intentOpenCamera, REQUEST_CODE_PROCESS_IMAGE);
                    } else {
                        LogSystem.e(TAG, "imgFileUri is null");
                    }
                    break;
                case REQUEST_CODE_PROCESS_IMAGE:
                    // The processor returns two paths: the big image becomes localAttachmentUri
                    // and the thumbnail localThumbUri.
                    String pathToView = data.getStringExtra("big_img_out_path");
                    String pathToSend = data.getStringExtra("thumb_img_out_path");
                    LogSystem.d(TAG, "send : " + pathToView + "\n" + pathToSend);
                    Attachment imgAttachment = new Attachment();
                    imgAttachment.localType = 1;
                    imgAttachment.type = 1;
                    imgAttachment.localAttachmentUri = pathToView;
                    imgAttachment.localThumbUri = pathToSend;
                    Intent intentPersImg = new Intent();
                    intentPersImg.setClass(this, SendBroadcastActivity.class);
                    intentPersImg.putExtra("com.obvalin.beside.attachment_send",
                            imgAttachment);
                    startActivity(intentPersImg);
                    break;
                case REQUEST_CODE_VISIT_BROADCAST_DETAIL:
                    if (null != data) {
                        // The detail screen returns the broadcast to remove under the
                        // del_broadcast extra; once the adapter is empty, the tip is shown again
                        // with whatever text it last held.
                        BroadCastNews broadCastNews = (BroadCastNews) data
                                .getSerializableExtra("com.obvalin.beside.del_broadcast");
                        mBesideBroadCastListAdapter.deleteOneBroadcast(broadCastNews);
                        if(mBesideBroadCastListAdapter.getCount() < 1){
                            mTipsLayout.setVisibility(View.VISIBLE);
                            mTipsError.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUpdateData(int dataTag, int statusCode, Object data) {
        super.onUpdateData(dataTag, statusCode, data);
        // Three reply kinds are handled: tag 25 with 1048577 updates one comment count, tag 25
        // with 1048579 carries the list reply, and tag 23 with 1048592 carries the failed-send
        // count; all other pairs are ignored.
        if (dataTag == 25) {
            switch (statusCode) {
                case 1048577:
                    // 更新评论数
                    if (data instanceof BroadCastNews) {
                        BroadCastNews newsRefresh = (BroadCastNews) data;
                        // The adapter finds the row by broadid and sets its comment count from the
                        // reply.
                        mBesideBroadCastListAdapter.updateOneBroadcast(newsRefresh.broadid,
                                newsRefresh.comments);
                    }
                    break;
                case 1048579:
                    dismissLoadingDialog();
                    // The list leaves its pull-to-refresh and load-more state for every reply,
                    // before it is checked, so no branch leaves the footer or the refresh header
                    // on screen.
                    mBroadCastListView.onRefreshComplete();
                    mBroadCastListView.removeFooterView(mRequestMoreFootView);
                    if (data instanceof Exception) {
                        // A failed reply and a reply that is not a BroadCastNewsResponse end the
                        // same way; the server-error toast is shown only when a network is
                        // available, so offline only the retry tip appears.
                        if (NetworkHelpers.isNetworkAvailable(mContext)) {
                            ToastUtils.showLongToast(mContext,
                                    R.string.toast_serverbad);
                        }
                        // Makes the error tip act as a retry button through onClick.
                        mCanRefresh = true;
                        mTipsLayout.setVisibility(View.VISIBLE);
                        mTipsError.setVisibility(View.VISIBLE);
                        mTipsError.setText(R.string.notify_loadfail);
                    } else if (null == data || !(data instanceof BroadCastNewsResponse)) {
                        if (NetworkHelpers.isNetworkAvailable(mContext)) {
                            ToastUtils.showLongToast(mContext,
                                    R.string.toast_serverbad);
                        }
                        mCanRefresh = true;
                        mTipsLayout.setVisibility(View.VISIBLE);
                        mTipsError.setVisibility(View.VISIBLE);
                        mTipsError.setText(R.string.notify_loadfail);
                    } else {
                        BroadCastNewsResponse respone = (BroadCastNewsResponse) data;
                        LogSystem.d(TAG, "respone status code : " + respone.status);

                        // Only status 200 changes the list; 201, 203 and 204 show the retry tip
                        // and a toast; any other status changes nothing beyond the dialog, header
                        // and footer handled above.
                        switch (respone.status) {
                            case 200:
                                // 广播列表为空
                                if (respone.data == null || respone.data.length <= 0) {
                                    // mRequestMoreStatus: 0 刷新, 1 加载更多
                                    if (mRequestMoreStatus == 0) {
                                        // An empty refresh hides the list and shows a
                                        // non-clickable tip only when the adapter is already
                                        // empty; if it holds 3 items, those 3 stay on screen
                                        // unchanged.
                                        if (mBesideBroadCastListAdapter.getCount() == 0) {
                                            mBroadCastListView.setVisibility(View.GONE);
                                            mCanRefresh = false;
                                            mTipsLayout.setVisibility(View.VISIBLE);
                                            mTipsError.setVisibility(View.VISIBLE);
                                            mTipsError
                                                    .setText(R.string.toast_no_broadcast_send_by_me);
                                        }
                                    } else if (mRequestMoreStatus == 1) {
                                        // 加载更多无数据,给用户提示
                                        ToastUtils.showLongToast(
                                                MyBroadcastListActivity.this,
                                                R.string.beside_person_group_toast_message);

                                    }
                                } else if (respone.data.length > 0) {
                                    // 有广播则显示广播列表
                                    mTipsLayout.setVisibility(View.GONE);
                                    mBroadCastListView.setVisibility(View.VISIBLE);
                                    // The reply array is copied into an ArrayList; on refresh it
                                    // replaces the adapter's data, on load more it is appended
                                    // after the existing rows.
                                    ArrayList<BroadCastNews> listData = new ArrayList<BroadCastNews>();
                                    for (BroadCastNews broadCastNews : respone.data) {
                                        listData.add(broadCastNews);
                                    }
                                    if (mRequestMoreStatus == 0) {
                                        mBesideBroadCastListAdapter.setListAndRefresh(listData);
                                    } else if (mRequestMoreStatus == 1) {
                                        mBesideBroadCastListAdapter
                                                .addListDataAndRefresh(listData);
                                    }
                                }
                                break;
                            case 201:
                            case 203:
                            case 204:
                                mCanRefresh = true;
                                mTipsLayout.setVisibility(View.VISIBLE);
                                mTipsError.setVisibility(View.VISIBLE);
                                mTipsError.setText(R.string.notify_loadfail);
                                ToastUtils.showLongToast(MyBroadcastListActivity.this,
                                        R.string.toast_serverbad);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (dataTag == 23 && statusCode == 1048592) {
            // data must be a non-null Integer here, or the cast and unboxing into the int
            // parameter throw.
            setSendFailedToast((Integer) data);
        }
    }

    /**
     * 初始化相关控件
     */
    private void initBroadCastList() {
        // Inflated once without a parent and reused, so the same footer instance is added and
        // removed for each load-more.
        mRequestMoreFootView = this.getLayoutInflater().inflate(
                R.layout.beside_listview_foot_view, null);
        mBroadCastListView = (CustomListView) findViewById(R.id.listview_broadcast);

        // The adapter starts with an empty list and is filled only by list replies in
        // onUpdateData.
        mBesideBroadCastListAdapter = new BesideBroadcastListAdapter(this, new ArrayList<BroadCastNews>(), 1, false, true,2);
        mBroadCastListView.setAdapter(mBesideBroadCastListAdapter);
        // This activity is the adapter's comment click listener; onClick recognises the
        // comment-count view by its id and reads the BroadCastNews from its tag.
        mBesideBroadCastListAdapter.setmOnCommentClickListener(this);
        // scrollChangeState is registered here but has an empty body.
        mBroadCastListView.setmOnScrollChangeStateLinstener(this);
        mBroadCastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                // A load-more starts only when no footer is pending and a network is available;
                // offline, reaching the last item changes nothing.
                if (mBroadCastListView.getFooterViewsCount() == 0) {
                    if (NetworkHelpers.isNetworkAvailable(mContext)) {
                        mBroadCastListView.addFooterView(mRequestMoreFootView);
                        mRequestMoreStatus = 1;
                    }
                }
            }
        });

        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the refresh is completed at once so the header does not stay open, and
                // mRequestMoreStatus keeps its previous value.
                if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                    mBroadCastListView.onRefreshComplete();
                } else {
                    // 当前状态为刷新状态
                    mRequestMoreStatus = 0;
                }
            }
        });
        // 广播列表点击
        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view must carry its BroadCastNews under the
                // textview_broadcast_message_id tag key; a row's id is not the comment-count id,
                // so the detail screen opens without its input.
                doGoToBroadcastDetailUI(view, (BroadCastNews) view.getTag(R.id.textview_broadcast_message_id));
            }
        });
    }

    /**
     * 去广播详情UI
     */
    private void doGoToBroadcastDetailUI(View view, BroadCastNews mNews) {
        // Started for a result so a broadcast deleted in the detail screen comes back to
        // REQUEST_CODE_VISIT_BROADCAST_DETAIL.
        Intent it = new Intent(MyBroadcastListActivity.this, BroadcastDetailActivity.class);
        it.putExtra("send_broadcast_from_person", true);
        it.putExtra(EXTRA_BROADCAST_MODEL, mNews);
        // True only when the tap came from the comment-count view, so comment taps open the detail
        // screen ready for typing.
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD,
                view.getId() == R.id.textview_broadcast_commentsize);
        startActivityForResult(it, REQUEST_CODE_VISIT_BROADCAST_DETAIL);
    }

    /** 点击添加图片,对话框 */
    private void showAddImgAttachmentDialog() {
        final String[] items = {
                getString(R.string.choose_take_photo),
                getString(R.string.choose_get_photo_from_album) };
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(getString(R.string.take_photo_title));
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        captureImage(); // 打开相机
                        break;
                    case 1:
                        selectLocalImage();// 从系统相册中选择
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
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    protected void captureImage() {
        // The cache directory is created if missing, the file is named after the current time in
        // milliseconds, and its URI is stored in BesideInitUtil.imgFileUri before launch because
        // the capture result is read from there.
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File path = ImageCache.getExternalCacheDir(this);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(path, System.currentTimeMillis() + ".PNG");
        BesideInitUtil.imgFileUri = Uri.fromFile(file);
        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
        intentCapture.putExtra("return-data", true);
        startActivityForResult(intentCapture, REQUEST_CODE_CAPTURE_IMAGE);
    }

    protected void selectLocalImage() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_PICK);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * 加载对话框
     * 
     * @param resId
     */
    private void showLoadingDialog(int resId) {
        // One dialog instance is reused; each call resets its settings and message, so calling it
        // while shown only replaces the text.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // A back press can still cancel the dialog; this listener does nothing, and a later
        // dismissLoadingDialog is then a no-op.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgressDialog.setMessage(getString(resId));
        mProgressDialog.show();
    }

    /**
     * 取消加载对话框
     */
    private void dismissLoadingDialog() {
        // The isShowing guard makes this safe to call on every list reply, including those after
        // the dialog is gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void scrollChangeState(int state) {

    }

    @Override
    public void onListViewScrollListener(float distX, float distY) {
        // Ignored while the banner is disabled or when distX is 100 or more; otherwise distY above
        // 100 shows the banner and below -100 hides it, so distX 20 with distY 150 shows it and
        // distY -40 leaves it as it is.
        if (mSendBroadNumberToastEnable && distX < 100) {
            if (distY > 100) {
                mSendBroadNumberToast.setVisibility(View.VISIBLE);
            } else if (distY < -100) {
                mSendBroadNumberToast.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 异步发送失败提示
     * 
     * @param length
     */
    private void setSendFailedToast(int length) {
        LogSystem.e("BesideBroadcastListActivity", "===setWaitSendToastInfo===count==" + length);
        // A positive count enables swipe control of the banner and shows it at once.
        if (length > 0) {
            mSendBroadNumberToastEnable = true;
            String message = "";
            // Offline, the network-unavailable text is put before the message; the format string
            // gets the count and the failed-result text, so a count of 3 online gives only the
            // formatted notification filled with 3.
            if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                // 网络不可用
                message = mContext.getString(R.string.broadcast_queue_draftbox_network_invailable);
            }
            mSendBroadNumberToast
                    .setText(message
                            + String.format(
                                    mContext.getString(R.string.broadcast_queue_send_state_notification),
                                    length,
                                    mContext.getString(R.string.broadcast_queue_send_result_failed)));
            mSendBroadNumberToast.setVisibility(View.VISIBLE);
        } else {
            // A count of zero or less hides the banner and disables it, so later swipes do not
            // bring it back.
            mSendBroadNumberToastEnable = false;
            mSendBroadNumberToast.setVisibility(View.GONE);
        }
    }
}
