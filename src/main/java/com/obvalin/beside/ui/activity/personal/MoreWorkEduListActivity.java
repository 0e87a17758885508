/*
 * Shows one list of a person's profile entries (work history, education, or one of three tag
 * kinds) chosen by the start-type extra, and keeps it in step with other screens through a
 * person-info sync broadcast. onCreate reads the extras, builds the empty lists and the adapter
 * and registers the receiver (initEvn), then wires views (initView), then loads data (initData).
 * Work and education come from network requests, while tags arrive ready-made in the launching
 * intent. The activity and MoreAdapter share the list fields, and changes to them are followed by
 * a setter call and notifyDataSetChanged. Tag deletes and praise toggles update the list locally
 * and announce the change on the same action the receiver listens for.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BesideEducationInfoResponse;
import com.obvalin.beside.json.response.BesideWorkInfoResponse;
import com.obvalin.beside.json.response.PersonInfoAllSubData;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.BesideEduItemData;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.model.BesideWorkItemData;
import com.obvalin.beside.model.TagSimpleInfo;
import com.obvalin.beside.ui.activity.BaseActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.PersonAddWorkDateDialog;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 工作经历/教育经历/特长列表
 *
 */
public class MoreWorkEduListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MoreWorkEduListActivity";
    private CustomListView infoListView;
    private TextView _tvNodata;
    /**
     * Intent extra keys. EXTRA_UID and EXTRA_START_TYPE are also written by onClick and
     * IntentClickListener when launching follow-up screens, so those screens read the same keys.
     */
    public static final String EXTRA_UID = "extra_uid";
    public static final String EXTRA_IS_FRIEND = "extra_is_friend";
    public static final String EXTRA_START_TYPE = "extra_start_type";
    public static final String EXTRA_TAG_DATA = "extra_tag_data";
    private Intent intent;
    /**
     * Id of the person whose entries are listed, or -1 when the launching intent carries none. It
     * is compared with the signed-in user's id to set fromMyself and to filter sync broadcasts.
     */
    private long uid;
    private boolean isFriend;
    /**
     * One of the START_* constants, fixed for the activity's lifetime. It picks the title, the
     * data source, the row layout and which list getCount reads. A missing extra gives 0, which
     * matches no constant, so the list stays empty.
     */
    private int startType;
    /**
     * Tag kinds use the positive values 1, 2 and 4, which are passed on to PersonalInfoManager and
     * AddSpeHobActivity as the type. The two list kinds below use negative values.
     */
    public final static int START_IMP = 1;
    public final static int START_SPE = 2;
    public final static int START_HOB = 4;
    public final static int START_EDU = -2;
    public final static int START_WORK = -1;
    /**
     * The three backing lists are handed to MoreAdapter at construction. When a field is
     * reassigned to a new list, the adapter keeps the old one until the matching setter is called.
     */
    private List<BesideEduItemData> eduData;
    private List<BesideWorkItemData> workData;
    private List<TagSimpleInfo> tagData;
    private MoreAdapter adapter;
    private Button mTitleRight;
    /**
     * True when uid equals the signed-in user's id, meaning the person is viewing their own
     * entries. It enables long-press delete and hides the praise button on rows.
     */
    private boolean fromMyself;
    /**
     * Overlay shown while a work or education request is running.
     */
    private View mLoadingView;
    private PersonalInfoManager personalInfoManager;
    /**
     * Listens for the person-info sync action. It is registered in initEvn and unregistered in
     * onDestroy.
     */
    private PersonInfoSyncReceiver mPersonInfoSyncReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_work_edu_list_layout);
        // The order matters. initEvn creates the adapter and reads the extras that initView uses,
        // and initData needs the loading view and no-data text that initView looks up.
        initEvn();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is only logged, so teardown continues.
        try {
            unregisterReceiver(mPersonInfoSyncReceiver);
        } catch (Exception e) {
            LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
        }
    }

    /**
     * Work and education lists are fetched from the network. Tag lists are not requested and
     * instead come from the PersonInfoAllSubData passed as EXTRA_TAG_DATA.
     */
    private void initData() {
        if (startType == START_WORK) {
            getWorkInfo();
        } else if (startType == START_EDU) {
            getEduInfo();
        } else if (startType == START_SPE || startType == START_IMP || startType == START_HOB) {
            // A missing extra yields null, which notifyUpdataTagInfo ignores, leaving the list
            // empty.
            PersonInfoAllSubData tagInfo = (PersonInfoAllSubData) getIntent().getSerializableExtra(
                    EXTRA_TAG_DATA);
            notifyUpdataTagInfo(tagInfo, tagData);
        }
    }

    /**
     * Builds the title-bar add button and sets the window title per start type. For the signed-in
     * user's own tag lists, it also installs the long-press delete dialog.
     */
    private void initView() {
        View appbarView = getLayoutInflater().inflate(R.layout.beside_button, null);
        mTitleRight = (Button) appbarView.findViewById(R.id.title_button);
        mTitleRight.setOnClickListener(this);
        mTitleRight.setText(R.string.beside_friend_impress_add_text);

        setTitleRightView(appbarView);
        mLoadingView = findViewById(R.id.loading_view);
        // Returning true consumes every touch on the loading overlay, so the list under it cannot
        // be used while a request is in flight.
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Default visibility of the right title button follows ownership. The type branches below
        // may override it, and the last call wins.
        if (fromMyself) {
            showWindowRightTitle();
        } else {
            requestWindowNoRightTitle();
        }

        if (startType == START_WORK) {
            mTitleTextView.setText(R.string.beside_person_page_my_work_title);
        } else if (startType == START_EDU) {
            mTitleTextView.setText(R.string.beside_person_page_my_edu_title);
            // Education never shows the add button, whoever the owner is.
            requestWindowNoRightTitle();
        } else if (startType == START_SPE) {
            mTitleTextView.setText(R.string.beside_personal_page_spe_title);
        } else if (startType == START_IMP) {
            // Impressions invert the default: the owner cannot add to their own list, while
            // visitors see the button and onClick then checks friendship.
            mTitleTextView.setText(R.string.beside_personal_page_imp_title_mine);
            if (fromMyself) {
                requestWindowNoRightTitle();
            } else {
                showWindowRightTitle();
            }
        } else if (startType == START_HOB) {
            mTitleTextView.setText(R.string.beside_personal_page_hob_title);
        }

        _tvNodata = (TextView) findViewById(R.id.textview_no_work_data_id);
        infoListView = (CustomListView) findViewById(R.id.info_listview);
        // Pull-to-refresh is switched off. The list only changes through loads, local edits and
        // sync broadcasts.
        infoListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter was created in initEvn over empty lists, so the list starts empty until
        // initData or the receiver fills it.
        infoListView.setAdapter(adapter);

        // Only the owner's START_SPE, START_IMP and START_HOB lists get long-press delete. Work
        // and education rows have no item action here.
        if (fromMyself && startType != START_WORK && startType != START_EDU) {
            infoListView.getRefreshableView().setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parentView, View itemView,
                                final int position, long itemId) {
                            // Builds a cancelable confirm dialog whose body is a centered TextView
                            // padded by the four delete-tag spacing dimensions.
                            AlertDialogF.Builder builder = new AlertDialogF.Builder(mContext);
                            builder.setCancelable(true);
                            TextView msg = new TextView(mContext);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            msg.setLayoutParams(params);
                            msg.setText(getResources().getString(
                                    R.string.beside_personal_page_delete_msg));
                            msg.setGravity(Gravity.CENTER);
                            msg.setTextSize(16);
                            builder.setView(
                                    msg,
                                    getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.beside_personal_page_delete_tag_spacing_left),
                                    getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.beside_personal_page_delete_tag_spacing_top),
                                    getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.beside_personal_page_delete_tag_spacing_right),
                                    getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.beside_personal_page_delete_tag_spacing_bottom));
                            // Confirming records a report event for the START_SPE and START_HOB
                            // lists only, then deletes the chosen tag.
                            builder.setPositiveButton(R.string.beside_personal_page_sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                int which) {
                                            if (startType == START_SPE) {
                                                BesideInitUtil.reportWrapper(162000029L);
                                            } else if (startType == MoreWorkEduListActivity.START_HOB) {
                                                BesideInitUtil.reportWrapper(162000032L);
                                            }
                                            // position is the raw list position as logged. For
                                            // example, the first tag row arrives as 1 and becomes
                                            // tagData index 0 below.
                                            LogSystem.i(TAG, "position = " + position);
                                            // list positions are shifted by the pull-to-refresh header
                                            sendDeleteRequest(position - 1);
                                        }
                                    });
                            // Cancel only dismisses the dialog, so no request is sent.
                            builder.setNegativeButton(R.string.beside_personal_page_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                int which) {

                                            dialogInterface.cancel();
                                        }
                                    });
                            final Dialog dialog = builder.create();
                            // Touching outside the dialog also dismisses it without deleting.
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                            // Returning true marks the long-press as handled.
                            return true;
                        }
                    });
        }
    }

    /**
     * Reads the launch extras, creates the three empty lists and the adapter over them, and gets
     * the PersonalInfoManager used for delete, praise and cache reads. It then registers the sync
     * receiver.
     */
    private void initEvn() {
        intent = getIntent();
        uid = intent.getLongExtra(EXTRA_UID, -1L);
        isFriend = intent.getBooleanExtra(EXTRA_IS_FRIEND, false);
        // With no EXTRA_UID, uid is -1, so fromMyself is true only if the account id is also -1.
        fromMyself = uid == Account.getUserId();
        startType = intent.getIntExtra(EXTRA_START_TYPE, 0);
        mContext = this;
        workData = new ArrayList<BesideWorkItemData>();
        eduData = new ArrayList<BesideEduItemData>();
        tagData = new ArrayList<TagSimpleInfo>();
        // The adapter gets these same list objects, so in-place edits of the fields show after
        // notifyDataSetChanged without a setter call.
        adapter = new MoreAdapter(mContext, startType, workData, eduData, tagData);
        personalInfoManager = mEngine.getManager(PersonalInfoManager.class);
        mPersonInfoSyncReceiver = new PersonInfoSyncReceiver();
        // Registered for the same action string that sendDeleteRequest and OnPraiseClickListener
        // broadcast on.
        AppReceivers.register(this, mPersonInfoSyncReceiver, new IntentFilter(
                "com.obvalin.beside.ui.activity.sync.personinfo"));
    }

    /**
     * Deletes the tag at the given tagData index through PersonalInfoManager. On failure, the list
     * is left as is and a toast is shown.
     */
    private void sendDeleteRequest(final int position) {
        // The tag is captured before the request, so the success callback removes that object, not
        // whatever sits at the index by then. An index outside the list throws here.
        final TagSimpleInfo tagSimpleInfo = tagData.get(position);
        // Arguments are the owner uid, the tag type as the info type, a fixed 1, and the tag's
        // name and id.
        personalInfoManager.deleteInfo(uid, startType, 1, tagSimpleInfo.name, tagSimpleInfo.id,
                new PersonalInfoManager.CallBackListener() {
                    @Override
                    public void onFinish(int status) {
                        // Removes by object (equals) rather than by index, then repoints the
                        // adapter and redraws.
                        tagData.remove(tagSimpleInfo);
                        adapter.setTagData(tagData);
                        adapter.notifyDataSetChanged();
                        // Announces the deletion so other screens can drop the tag. The payload
                        // carries only the tag id, which the receiver's Del branches read back as
                        // an Integer.
                        Intent intent = new Intent("com.obvalin.beside.ui.activity.sync.personinfo");
                        BesideSyncPersonInfoData syncPersonInfoData = new BesideSyncPersonInfoData();
                        // The info type mirrors startType. START_WORK and START_EDU never get
                        // here, because long-press delete is only installed for tag lists.
                        if (startType == MoreWorkEduListActivity.START_HOB) {
                            syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Hob;
                        } else if (startType == MoreWorkEduListActivity.START_IMP) {
                            syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Imp;
                        } else if (startType == MoreWorkEduListActivity.START_SPE) {
                            syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Spe;
                        }
                        syncPersonInfoData.operType = BesideSyncPersonInfoData.OperType.Del;
                        syncPersonInfoData.data = tagSimpleInfo.id;
                        syncPersonInfoData.personid = uid;
                        intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA,
                                syncPersonInfoData);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(int status) {
                        ToastUtils.showShortToast(mContext, "删除失败");
                    }
                });
    }

    /**
     * Loads the person's work history. Without network it only shows a toast. Otherwise the
     * loading overlay covers the list until the request finishes, whether it succeeds or fails.
     */
    private void getWorkInfo() {
        if (NetworkHelpers.isNetworkAvailable(mContext)) {
            mLoadingView.setVisibility(View.VISIBLE);
            GetData getData = new GetData(mContext);
            getData.getWorkInfoList(uid, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    LogSystem.i(TAG, "-->> getWorkInfoList onSuccess content=" + content);
                    mLoadingView.setVisibility(View.GONE);
                    // An empty body only hides the overlay; neither the list nor the no-data text
                    // changes.
                    if (!TextUtils.isEmpty(content)) {
                        BesideJsonHandler<BesideWorkInfoResponse> jsonHandler = new BesideJsonHandler<BesideWorkInfoResponse>(
                                mContext, BesideWorkInfoResponse.class);
                        // A null parse result is ignored in the same way.
                        BesideWorkInfoResponse result = jsonHandler.parseToBean(content);
                        if (result != null) {
                            // Status 200 with entries fills the list, and 200 with none shows the
                            // no-work text. Any other status is only logged.
                            if (result.status == 200) {
                                if (result.data != null && result.data.length > 0) {
                                    // A new ArrayList copy is used because Arrays.asList is
                                    // fixed-size, and the receiver's Working branch inserts into
                                    // and removes from workData.
                                    workData = new ArrayList<BesideWorkItemData>(Arrays.asList(result.data));
                                    adapter.setWorkData(workData);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // The no-data text is shown over the empty list.
                                    _tvNodata.setVisibility(View.VISIBLE);
                                    _tvNodata.setText(R.string.beside_friend_no_data_work);

                                }
                            } else {
                                LogSystem
                                        .i(TAG,
                                                String.format(
                                                        "-->> getWorkInfoList status=%s, 无效参数",
                                                        result.status));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // The overlay is hidden on failure too, then a load-error toast is shown.
                    mLoadingView.setVisibility(View.GONE);
                    // 加载失败
                    ToastUtils.showShortToast(mContext, R.string.toast_load_data_error);
                }
            });
        } else {
            // 没网
            ToastUtils.showShortToast(mContext, R.string.toast_no_neetwork);
        }

    }

    /**
     * Loads the person's education entries with the same network check, overlay handling and
     * status rules as getWorkInfo, using the education no-data text.
     */
    private void getEduInfo() {
        if (NetworkHelpers.isNetworkAvailable(mContext)) {
            mLoadingView.setVisibility(View.VISIBLE);
            GetData getData = new GetData(mContext);
            getData.getEducationInfoList(uid, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    LogSystem.i(TAG, "-->> getEducationInfoList onSuccess content=" + content);
                    mLoadingView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(content)) {
                        BesideJsonHandler<BesideEducationInfoResponse> jsonHandler = new BesideJsonHandler<BesideEducationInfoResponse>(
                                mContext, BesideEducationInfoResponse.class);
                        BesideEducationInfoResponse result = jsonHandler.parseToBean(content);
                        if (result != null) {
                            if (result.status == 200) {
                                if (result.data != null && result.data.length > 0) {
                                    // Arrays.asList gives a fixed-size list backed by result.data.
                                    // It goes only to the adapter, and the eduData field keeps the
                                    // list created in initEvn. The receiver has no education
                                    // branch, so nothing adds to or removes from it later.
                                    List<BesideEduItemData> infolist = Arrays.asList(result.data);
                                    adapter.setEduData(infolist);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    _tvNodata.setVisibility(View.VISIBLE);
                                    _tvNodata.setText(R.string.beside_friend_no_edu_info);

                                }
                            } else {
                                LogSystem.i(TAG,
                                        String.format(
                                                "-->> getEducationInfoList status=%s, 无效参数",
                                                result.status));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mLoadingView.setVisibility(View.GONE);
                    // 加载失败
                    ToastUtils.showShortToast(mContext, R.string.toast_load_data_error);
                }
            });
        } else {
            // 没网
            ToastUtils.showShortToast(mContext, R.string.toast_no_neetwork);
        }

    }

    /**
     * Handles the title-bar add button. For START_SPE and START_HOB it records a report event and
     * opens an add screen. For START_IMP it opens the add screen only for a friend and otherwise
     * shows a toast. Other types do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_button) {
            if (startType == START_SPE) {
                BesideInitUtil.reportWrapper(162000028L);
                // The START_SPE screen is opened without uid or type extras.
                startActivity(new Intent(mContext, BesideInterestActivity.class));
            } else if (startType == START_HOB) {
                BesideInitUtil.reportWrapper(162000031L);
                // AddSpeHobActivity receives the type and uid through this activity's own extra
                // keys.
                Intent interestIntent = new Intent();
                interestIntent.setClass(mContext, AddSpeHobActivity.class);
                interestIntent.putExtra(MoreWorkEduListActivity.EXTRA_START_TYPE,
                        MoreWorkEduListActivity.START_HOB);
                interestIntent.putExtra(MoreWorkEduListActivity.EXTRA_UID, uid);

                startActivity(interestIntent);
            } else if (startType == START_IMP) {
                if (isFriend) {
                    Intent impressIntent = new Intent();
                    impressIntent.setClass(mContext, AddSpeHobActivity.class);
                    impressIntent.putExtra(MoreWorkEduListActivity.EXTRA_START_TYPE,
                            MoreWorkEduListActivity.START_IMP);
                    impressIntent.putExtra(MoreWorkEduListActivity.EXTRA_UID, uid);
                    startActivity(impressIntent);

                } else {
                    ToastUtils.showShortToast(mContext,
                            R.string.beside_personal_page_add_imp_toast);
                }
            }

        }
    }

    /**
     * Click handler for a tag row's count badge and avatar. The intent is built once, when getView
     * binds the row, and holds that row's tag.
     */
    private class IntentClickListener implements View.OnClickListener {
        private Intent intent;

        public IntentClickListener(int msgType, TagSimpleInfo tag) {
            this.intent = new Intent(mContext, SubInfoListActivity.class);
            this.intent.putExtra(EXTRA_UID, uid);
            // msgType is the fixed number each getView tag branch passes in. It is sent on to
            // SubInfoListActivity as the start type.
            this.intent.putExtra(EXTRA_START_TYPE, msgType);
            this.intent.putExtra(EXTRA_TAG_DATA, tag);
        }

        @Override
        public void onClick(View view) {
            startActivity(this.intent);
        }

    }

    /**
     * Praise toggle for one tag row, applied optimistically. The local list changes first and the
     * server request follows. On failure, the opposite action is replayed to undo the local
     * change.
     */
    private class OnPraiseClickListener implements View.OnClickListener {
        private int type;
        private TagSimpleInfo tag;
        /**
         * 0 adds a praise and 1 withdraws it. getView picks the value from the tag's praisestate
         * when binding the row.
         */
        private int actionType;

        public OnPraiseClickListener(int type, TagSimpleInfo tag, int actionType) {
            this.type = type;
            this.actionType = actionType;
            this.tag = tag;
        }

        /**
         * Finds the tag in tagData by id and applies the action in place. Action 0 sets the
         * signed-in user's portrait and adds one praise; action 1 clears the portrait and removes
         * one. praisestate is flipped with 1 - state, so 0 and 1 swap. Example: praisenum 3,
         * praisestate 0 and action 0 give praisenum 4, praisestate 1. Returns the changed entry,
         * or null when no id matches.
         */
        public TagSimpleInfo updataLocalCache(int type, TagSimpleInfo tag, int actionType) {
            for (TagSimpleInfo bean : tagData) {
                if (bean.id == tag.id) {
                    if (actionType == 0) {
                        bean.portraituri = Account.getPortraitUri();
                        bean.praisenum++;
                    } else if (actionType == 1) {
                        bean.portraituri = "";
                        bean.praisenum--;
                    }
                    bean.praisestate = 1 - bean.praisestate;
                    return bean;
                }
            }
            return null;
        }

        /**
         * Applies the local change. Only when the tag was found does it redraw and broadcast an
         * Update carrying the changed entry. Redrawing re-runs getView, which binds a new listener
         * whose action matches the new praisestate, so the next tap does the opposite.
         */
        public void showLocalResult(int type, TagSimpleInfo tag, int actionType) {
            TagSimpleInfo result = updataLocalCache(type, tag, actionType);
            if (result != null) {
                adapter.setTagData(tagData);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent("com.obvalin.beside.ui.activity.sync.personinfo");
                BesideSyncPersonInfoData syncPersonInfoData = new BesideSyncPersonInfoData();
                if (type == MoreWorkEduListActivity.START_SPE) {
                    syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Spe;
                } else if (type == MoreWorkEduListActivity.START_IMP) {
                    syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Imp;
                } else if (type == MoreWorkEduListActivity.START_HOB) {
                    syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Hob;
                }
                syncPersonInfoData.operType = BesideSyncPersonInfoData.OperType.Update;
                syncPersonInfoData.data = result;
                syncPersonInfoData.personid = uid;
                intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA,
                        syncPersonInfoData);
                sendBroadcast(intent);
            }
        }

        /**
         * The local state changes before the request so the button responds at once. The
         * listener's fields stay as bound, so the failure path can reverse exactly this action.
         */
        @Override
        public void onClick(View v) {
            // 更新缓存
            showLocalResult(type, tag, actionType);
            personalInfoManager.praiseTagInfo(uid, type, tag, actionType,
                    new BaseManager.LoadDataListener<TagSimpleInfo>() {
                        @Override
                        public void onFinish(List<TagSimpleInfo> resultData) {
                            // On success the list is reloaded from the manager's cache rather than
                            // kept from the local edit. tagData is repointed to the cache's list
                            // for this type, so later receiver edits act on that list.
                            PersonInfoAllSubData tagInfo = personalInfoManager
                                    .loadAllPersonInfoFromCache(uid);
                            if (type == START_SPE) {
                                tagData = tagInfo.skill;
                            } else if (type == START_IMP) {
                                tagData = tagInfo.impression;
                            } else if (type == START_HOB) {
                                tagData = tagInfo.label;
                            }
                            adapter.setTagData(tagData);
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent("com.obvalin.beside.ui.activity.sync.personinfo");
                            BesideSyncPersonInfoData syncPersonInfoData = new BesideSyncPersonInfoData();
                            if (type == START_SPE) {
                                syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Spe;
                            } else if (type == START_IMP) {
                                syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Imp;
                            } else if (type == START_HOB) {
                                syncPersonInfoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Hob;
                            }
                            syncPersonInfoData.operType = BesideSyncPersonInfoData.OperType.Update;
                            // The broadcast carries the first entry returned by the server call
                            // rather than the local copy.
                            syncPersonInfoData.data = resultData.get(0);
                            syncPersonInfoData.personid = uid;
                            intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA,
                                    syncPersonInfoData);
                            sendBroadcast(intent);

                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            // Undo: 1 - actionType applies the opposite action. For example, a
                            // failed praise (0) replays a withdraw (1), taking praisenum back down
                            // and flipping praisestate back. This also broadcasts the reverted
                            // entry.
                            showLocalResult(type, tag, 1 - actionType);
                        }
                    });
        }
    }

    /**
     * Replaces the contents of list in place with the PersonInfoAllSubData sub-list for startType,
     * so the caller's list object and the adapter's reference stay the same. A null tagInfo leaves
     * everything unchanged. With a non-null tagInfo and a work or education type, the list is only
     * cleared.
     */
    public void notifyUpdataTagInfo(PersonInfoAllSubData tagInfo, List<TagSimpleInfo> list) {
        if (tagInfo != null) {
            list.clear();
            if (startType == START_SPE) {
                list.addAll(tagInfo.skill);
            } else if (startType == START_IMP) {
                list.addAll(tagInfo.impression);
            } else if (startType == START_HOB) {
                list.addAll(tagInfo.label);
            }
            adapter.setTagData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for all five list kinds, keeping its own references to the three lists. The setters
     * only swap those references, so callers follow them with notifyDataSetChanged. getCount and
     * getItem choose the list by the activity's startType, and getView inflates by the adapter's
     * type, which is the same value passed in at construction.
     */
    private class MoreAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<BesideEduItemData> eduData;
        private List<BesideWorkItemData> workData;
        private List<TagSimpleInfo> tagData;
        private int type;
        private Context context;

        public MoreAdapter(Context context, int type, List<BesideWorkItemData> workData,
                List<BesideEduItemData> eduData, List<TagSimpleInfo> tagData) {
            this.context = context;
            this.type = type;
            inflater = LayoutInflater.from(context);
            this.workData = workData;
            this.eduData = eduData;
            this.tagData = tagData;
        }

        public void setWorkData(List<BesideWorkItemData> workData) {
            this.workData = workData;
        }

        public void setEduData(List<BesideEduItemData> eduData) {
            this.eduData = eduData;
        }

        public void setTagData(List<TagSimpleInfo> tagData) {
            this.tagData = tagData;
        }

        /**
         * Every row reports the same view type, the start type fixed at construction. A recycled
         * convertView therefore always has the layout and ViewHolder fields that this adapter's
         * getView set up.
         */
        @Override
        public int getItemViewType(int position) {
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * An unknown start type, such as the default 0, gives 0 rows.
         */
        @Override
        public int getCount() {
            int size = 0;
            if (startType == START_WORK) {
                size = workData.size();
            } else if (startType == START_EDU) {
                size = eduData.size();
            } else if (startType == START_SPE || startType == START_IMP || startType == START_HOB) {
                size = tagData.size();
            }

            return size;
        }

        @Override
        public Object getItem(int position) {
            // The placeholder Object is only returned for an unknown type, and getCount is 0 in
            // that case.
            Object item = new Object();
            if (startType == START_WORK) {
                item = workData.get(position);
            } else if (startType == START_EDU) {
                item = eduData.get(position);
            } else if (startType == START_SPE || startType == START_IMP || startType == START_HOB) {
                item = tagData.get(position);
            }
            return item;
        }

        /**
         * Ids are plain positions. The long-click handler works from the position, not this id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row. Work and education rows share a layout with three text lines and a logo.
         * The three tag types share another with a count badge, text, avatar and praise button,
         * and their branches differ only in badge background, praise icons and the message type
         * given to IntentClickListener. Visibility is set on every bind because recycled rows
         * would otherwise keep the previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The ViewHolder caches view lookups. Only the fields for this adapter's layout are
            // filled; the rest stay null.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (type == START_WORK || type == START_EDU) {
                    convertView = inflater
                            .inflate(R.layout.beside_personal_page_work_edu_item_layout, null);
                    viewHolder.first = (TextView) convertView.findViewById(R.id.first_info);
                    viewHolder.second = (TextView) convertView.findViewById(R.id.second_info);
                    viewHolder.third = (TextView) convertView.findViewById(R.id.third_info);
                    viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
                    convertView.setTag(viewHolder);
                } else if (type == START_SPE || type == START_IMP || type == START_HOB) {
                    convertView = inflater
                            .inflate(R.layout.beside_personal_page_spe_hob_imp_item_layout, null);
                    viewHolder.count = (TextView) convertView.findViewById(R.id.count);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    viewHolder.agree = (ImageButton) convertView.findViewById(R.id.agree);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (startType == START_WORK) {
                viewHolder.first.setText(workData.get(position).position);
                viewHolder.second.setText(workData.get(position).company);
                // An end year equal to PersonAddWorkDateDialog.current shows a fixed label instead
                // of a year, and other end years get the year suffix appended. For example, begin
                // year B and end year E print as B年-E年.
                String endYear = workData.get(position).endyear == PersonAddWorkDateDialog.current ? "至今"
                        : workData.get(position).endyear + "年";
                viewHolder.third.setText(String.format("%s年-%s", workData.get(position).beginyear,
                        endYear));
                viewHolder.logo.setImageResource(R.drawable.personal_page_workinfo_logo);
            } else if (startType == START_EDU) {
                // Education rows show school, degree and join year directly, with the education
                // logo.
                viewHolder.first.setText(eduData.get(position).schoolname);
                viewHolder.second.setText(eduData.get(position).degree);
                viewHolder.third.setText(eduData.get(position).joinyear);
                viewHolder.logo.setImageResource(R.drawable.personal_page_eduinfo_logo);
            } else if (startType == START_SPE) {
                // actionType is the praise action the button will send: 1 when the tag is already
                // praised, else 0.
                int actionType = 0;
                viewHolder.count.setBackgroundResource(R.drawable.beside_personal_page_add_count_blue_bg);
                viewHolder.count.setText(String.valueOf(tagData.get(position).praisenum));
                viewHolder.content.setText(tagData.get(position).name);
                // First pass: a tag with no praises hides its count badge and keeps the avatar's
                // space by making it INVISIBLE.
                if (tagData.get(position).praisenum <= 0) {
                    viewHolder.avatar.setVisibility(View.INVISIBLE);
                    viewHolder.count.setVisibility(View.GONE);
                } else {
                    viewHolder.avatar.setVisibility(View.VISIBLE);
                    viewHolder.count.setVisibility(View.VISIBLE);
                }

                // The owner never gets a praise button. A visitor gets one whose icon and action
                // follow praisestate. For a non-friend, the count badge, avatar and button are all
                // hidden again.
                if (fromMyself) {
                    viewHolder.agree.setVisibility(View.GONE);
                } else {
                    viewHolder.agree.setVisibility(View.VISIBLE);
                    if (tagData.get(position).praisestate == 1) {
                        viewHolder.agree.setImageResource(R.drawable.personal_page_added_icon);
                        actionType = 1;
                    } else {
                        viewHolder.agree.setImageResource(R.drawable.personal_page_add_icon);
                        actionType = 0;
                    }
                    viewHolder.agree.setOnClickListener(new OnPraiseClickListener(type,
                            tagData.get(position), actionType));
                    // 非好友隐藏计数和好友列表
                    if (!isFriend) {
                        viewHolder.count.setVisibility(View.GONE);
                        viewHolder.avatar.setVisibility(View.GONE);
                        viewHolder.agree.setVisibility(View.GONE);
                    }
                }
                // 无数据隐藏头像
                if (tagData.get(position).praisenum <= 0) {
                    // Reached when praisenum is 0 or less. INVISIBLE here overrides a GONE set in
                    // the non-friend step, so the row keeps the avatar's space.
                    viewHolder.avatar.setVisibility(View.INVISIBLE);
                } else {
                    // 是自己或是好友的直接显示
                    if (tagData.get(position).praisenum > 0 && (fromMyself || isFriend)) {
                        // Only the owner or a friend gets here; a stranger's avatar stays GONE
                        // from the step above. Example: a stranger viewing a tag with praisenum 2
                        // ends with count badge, avatar and button all GONE.
                        viewHolder.avatar.setVisibility(View.VISIBLE);

                        // The portrait is loaded into the avatar with rounded options built from
                        // beside_contact_default.
                        ImageFetcher fetcher = ImageFetcher.getFetcherInstance(context);
                        DisplayImageOptions options = fetcher
                                .getRoundedOptions(R.drawable.beside_contact_default);
                        fetcher.loadImage(tagData.get(position).portraituri, viewHolder.avatar,
                                options, null);
                    }
                }
                // The count badge and avatar open SubInfoListActivity for this tag with message
                // type 5. The listeners are attached even when the views are hidden.
                viewHolder.count.setOnClickListener(new IntentClickListener(
                        5, tagData.get(position)));
                viewHolder.avatar.setOnClickListener(new IntentClickListener(
                        5, tagData.get(position)));
            } else if (startType == START_IMP) {
                // START_IMP branch: the same steps as the START_SPE branch, with message type 6.
                int actionType = 0;
                viewHolder.count.setBackgroundResource(R.drawable.beside_personal_page_add_count_blue_bg);
                viewHolder.count.setText(String.valueOf(tagData.get(position).praisenum));
                viewHolder.content.setText(tagData.get(position).name);

                if (tagData.get(position).praisenum <= 0) {
                    viewHolder.avatar.setVisibility(View.INVISIBLE);
                    viewHolder.count.setVisibility(View.GONE);
                } else {
                    viewHolder.avatar.setVisibility(View.VISIBLE);
                    viewHolder.count.setVisibility(View.VISIBLE);
                }

                if (fromMyself) {
                    viewHolder.agree.setVisibility(View.GONE);
                } else {
                    viewHolder.agree.setVisibility(View.VISIBLE);

                    if (tagData.get(position).praisestate == 1) {
                        viewHolder.agree.setImageResource(R.drawable.personal_page_added_icon);
                        actionType = 1;
                    } else {
                        viewHolder.agree.setImageResource(R.drawable.personal_page_add_icon);
                        actionType = 0;
                    }
                    viewHolder.agree.setOnClickListener(new OnPraiseClickListener(type,
                            tagData.get(position), actionType));
                    // 非好友隐藏计数和好友列表
                    if (!isFriend) {
                        viewHolder.count.setVisibility(View.GONE);
                        viewHolder.avatar.setVisibility(View.GONE);
                        viewHolder.agree.setVisibility(View.GONE);
                    }
                }
                // 无数据隐藏头像
                if (tagData.get(position).praisenum <= 0) {
                    viewHolder.avatar.setVisibility(View.INVISIBLE);
                } else {
                    // 是自己或是好友的直接显示
                    if (tagData.get(position).praisenum > 0 && (fromMyself || isFriend)) {
                        viewHolder.avatar.setVisibility(View.VISIBLE);

                        ImageFetcher fetcher = ImageFetcher.getFetcherInstance(context);
                        DisplayImageOptions options = fetcher
                                .getRoundedOptions(R.drawable.beside_contact_default);
                        fetcher.loadImage(tagData.get(position).portraituri, viewHolder.avatar,
                                options, null);
                    }

                }
                viewHolder.count.setOnClickListener(new IntentClickListener(
                        6, tagData.get(position)));
                viewHolder.avatar.setOnClickListener(new IntentClickListener(
                        6, tagData.get(position)));
            } else if (startType == START_HOB) {
                // START_HOB branch: the same steps, but with a red count badge, like/unlike icons,
                // a selector background on the praise button, and message type 7.
                int actionType = 0;
                viewHolder.count.setBackgroundResource(R.drawable.beside_personal_page_add_count_red_bg);
                viewHolder.count.setText(String.valueOf(tagData.get(position).praisenum));
                viewHolder.content.setText(tagData.get(position).name);
                viewHolder.agree.setBackgroundResource(R.drawable.beside_personal_page_like_selector);
                if (tagData.get(position).praisenum <= 0) {
                    viewHolder.avatar.setVisibility(View.INVISIBLE);
                    viewHolder.count.setVisibility(View.GONE);
                } else {
                    viewHolder.avatar.setVisibility(View.VISIBLE);
                    viewHolder.count.setVisibility(View.VISIBLE);
                }

                if (fromMyself) {
                    viewHolder.agree.setVisibility(View.GONE);
                } else {
                    viewHolder.agree.setVisibility(View.VISIBLE);
                    if (tagData.get(position).praisestate == 1) {
                        viewHolder.agree.setImageResource(R.drawable.personal_page_like_icon);
                        actionType = 1;
                    } else {
                        viewHolder.agree.setImageResource(R.drawable.personal_page_unlike_icon);
                        actionType = 0;
                    }
                    viewHolder.agree.setOnClickListener(new OnPraiseClickListener(type,
                            tagData.get(position), actionType));

                    // 非好友隐藏计数和好友列表
                    if (!isFriend) {
                        viewHolder.count.setVisibility(View.GONE);
                        viewHolder.avatar.setVisibility(View.GONE);
                        viewHolder.agree.setVisibility(View.GONE);
                    }
                }
                // 无数据隐藏头像
                if (tagData.get(position).praisenum <= 0) {
                    viewHolder.avatar.setVisibility(View.INVISIBLE);
                } else {
                    // 是自己或是好友的直接显示
                    if (tagData.get(position).praisenum > 0 && (fromMyself || isFriend)) {
                        viewHolder.avatar.setVisibility(View.VISIBLE);

                        ImageFetcher fetcher = ImageFetcher.getFetcherInstance(context);
                        DisplayImageOptions options = fetcher
                                .getRoundedOptions(R.drawable.beside_contact_default);
                        fetcher.loadImage(tagData.get(position).portraituri, viewHolder.avatar,
                                options, null);
                    }
                }
                viewHolder.count.setOnClickListener(new IntentClickListener(
                        7, tagData.get(position)));
                viewHolder.avatar.setOnClickListener(new IntentClickListener(
                        7, tagData.get(position)));
            }
            // For an unknown type convertView stays null, but getCount is 0 then, so no row is
            // requested.
            return convertView;
        }

        /**
         * Holds views for both row layouts. Only the group matching the inflated layout is
         * non-null.
         */
        class ViewHolder {
            TextView count, content;
            ImageView avatar;
            ImageButton agree;
            TextView first, second, third;
            ImageView logo;
        }
    }

    /**
     * Applies add, delete and update events sent on the person-info sync action to the shown
     * lists, then redraws.
     */
    public class PersonInfoSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obvalin.beside.ui.activity.sync.personinfo")) {
                Serializable s = intent
                        .getSerializableExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA);
                // The payload must be a BesideSyncPersonInfoData. Anything else, including null,
                // fails the instanceof check and is ignored.
                if (s != null && s instanceof BesideSyncPersonInfoData) {
                    BesideSyncPersonInfoData psiData = (BesideSyncPersonInfoData) s;
                    switch (psiData.infoType) {
                        case Working:
                            // Work entries are only edited when the signed-in user is viewing
                            // their own list.
                            if (Account.getUserId() == uid) {
                                BesideWorkItemData itemData = (BesideWorkItemData) psiData.data;
                                if (itemData != null) {
                                    switch (psiData.operType) {
                                        case Add:
                                            // New entries go to the top of the list.
                                            workData.add(0, itemData);
                                            break;
                                        case Del:
                                            // Deletes the first entry with a matching id. The
                                            // break right after workData.remove leaves the loop
                                            // before the iterator advances again, which would
                                            // otherwise throw ConcurrentModificationException.
                                            for (Iterator<BesideWorkItemData> iterator = workData
                                                    .iterator(); iterator.hasNext();) {
                                                BesideWorkItemData item = iterator.next();
                                                if (item.id == itemData.id) {
                                                    workData.remove(item);
                                                    break;
                                                }
                                            }
                                        default:
                                            break;
                                    }
                                    adapter.setWorkData(workData);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        // START_SPE tags: Add and Del apply only when the signed-in user owns the
                        // list, and otherwise return before redrawing. Update applies when the
                        // broadcast's personid matches uid.
                        case Spe:
                            switch (psiData.operType) {
                                case Add:
                                    if (Account.getUserId() == uid) {
                                        TagSimpleInfo itemData = (TagSimpleInfo) psiData.data;
                                        tagData.add(0, itemData);
                                    } else {
                                        return;
                                    }
                                    break;
                                case Del:
                                    if (Account.getUserId() == uid) {
                                        // Del payloads are the tag id, as sendDeleteRequest puts
                                        // it. iterator.remove drops every entry with that id, so a
                                        // delete that was already applied locally changes nothing.
                                        int tagId = (Integer) psiData.data;
                                        for (Iterator<TagSimpleInfo> iterator = tagData.iterator(); iterator
                                                .hasNext();) {
                                            TagSimpleInfo tag = iterator.next();
                                            if (tag.id == tagId) {
                                                iterator.remove();
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    break;
                                // Update replaces the first entry with the same id by the
                                // broadcast entry. With no match nothing changes, but the list is
                                // still redrawn.
                                case Update:
                                    if (psiData.personid == uid) {
                                        TagSimpleInfo tag = (TagSimpleInfo) psiData.data;
                                        for (int i = 0; i < tagData.size(); i++) {
                                            if (tagData.get(i).id == tag.id) {
                                                tagData.set(i, tag);
                                                break;
                                            }
                                        }
                                    }
                                default:
                                    break;
                            }
                            // The adapter is repointed at tagData because the praise success
                            // callback may have replaced the field with the cache's list.
                            adapter.setTagData(tagData);
                            adapter.notifyDataSetChanged();
                            break;
                        // START_IMP tags: the same as the START_SPE branch, except that Add and
                        // Del are gated on the broadcast's personid rather than the signed-in
                        // user.
                        case Imp:
                            switch (psiData.operType) {
                                case Add:
                                    if (psiData.personid == uid) {
                                        TagSimpleInfo itemData = (TagSimpleInfo) psiData.data;
                                        tagData.add(0, itemData);
                                    } else {
                                        return;
                                    }
                                    break;
                                case Del:
                                    if (psiData.personid == uid) {
                                        int tagId = (Integer) psiData.data;
                                        for (Iterator<TagSimpleInfo> iterator = tagData.iterator(); iterator
                                                .hasNext();) {
                                            TagSimpleInfo tag = iterator.next();
                                            if (tag.id == tagId) {
                                                iterator.remove();
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    break;
                                case Update:
                                    if (psiData.personid == uid) {
                                        TagSimpleInfo tag = (TagSimpleInfo) psiData.data;
                                        for (int i = 0; i < tagData.size(); i++) {
                                            if (tagData.get(i).id == tag.id) {
                                                tagData.set(i, tag);
                                                break;
                                            }
                                        }
                                    }
                                default:
                                    break;
                            }
                            adapter.setTagData(tagData);
                            adapter.notifyDataSetChanged();
                            break;
                        // START_HOB tags: the same handling as the START_IMP branch.
                        case Hob:
                            switch (psiData.operType) {
                                case Add:
                                    if (psiData.personid == uid) {
                                        TagSimpleInfo itemData = (TagSimpleInfo) psiData.data;
                                        tagData.add(0, itemData);
                                    } else {
                                        return;
                                    }
                                    break;
                                case Del:
                                    if (psiData.personid == uid) {
                                        int tagId = (Integer) psiData.data;
                                        for (Iterator<TagSimpleInfo> iterator = tagData.iterator(); iterator
                                                .hasNext();) {
                                            TagSimpleInfo tag = iterator.next();
                                            if (tag.id == tagId) {
                                                iterator.remove();
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    break;
                                case Update:
                                    if (psiData.personid == uid) {
                                        TagSimpleInfo tag = (TagSimpleInfo) psiData.data;
                                        for (int i = 0; i < tagData.size(); i++) {
                                            if (tagData.get(i).id == tag.id) {
                                                tagData.set(i, tag);
                                                break;
                                            }
                                        }
                                    }
                                default:
                                    break;
                            }
                            adapter.setTagData(tagData);
                            adapter.notifyDataSetChanged();
                            break;
                        // Other info types are ignored.
                        default:
                            break;
                    }
                }
            }
        }
    }
}
