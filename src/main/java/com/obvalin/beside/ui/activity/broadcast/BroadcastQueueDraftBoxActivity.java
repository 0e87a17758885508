/*
 * Lists the queued broadcasts of one origin, person or group, that match a fixed state and
 * send_notice filter, and lets the user delete one of them or all of them. onCreate builds the
 * adapter, the two confirm dialogs and the progress dialog, then starts GetDraftBoxData, which
 * queries the send queue off the main thread and hands the cursor to the adapter in onPostExecute.
 * A long press on a row stores its SendRequest in mCurrentSendRequest and opens the delete-one
 * dialog, whose confirm button passes that request to DelDBBroadCast. DelDBBroadCast does not
 * touch the adapter; the list reloads only when onUpdateData receives what 23 or 38 with change
 * 1048593.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.adapter.BesideQueueDraftAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;

import java.io.File;
import java.util.List;

/**
 * 发送失败的广播草稿箱
 */
public class BroadcastQueueDraftBoxActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The adapter attaches this to rows. A row view must carry a SendRequest as its tag for the
     * long press to open the delete-one dialog; any other tag, or none, is ignored.
     */
    public class OneQueueLongClick implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof SendRequest) {
                mCurrentSendRequest = (SendRequest) obj;
                showLoadingDialog(mDeleteOneBroadcastDialog);
            }
            // Returns true in every case, so the long press is consumed and no ordinary click
            // follows it.
            return true;
        }
    }

    private CustomListView mBroadCastQueueListView;
    // 标题右边的按钮
    private Button mDeleteAllBroadcastButton;
    private BesideQueueDraftAdapter mBesideQueueDraftAdapter;
    private Dialog mDeleteAllBroadcastDialog;
    // progress dialog
    private ProgressDialogF mProgressDialog;
    private Dialog mDeleteOneBroadcastDialog;
    // 当前的Request
    private SendRequest mCurrentSendRequest;
    private TextView mTipsError;
    private LinearLayout mTipsLayout;

    /**
     * Chooses the from_person_or_group value that both the list query and delete-all match: true
     * selects 0 and false selects 1.
     */
    private boolean mFromPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.beside_activity_besidebroadcastlist);
        mContext = this;
        setTitle(R.string.broadcast_queue_draftbox_title2);
        // 标题栏右边的按钮
        View view = getLayoutInflater().inflate(
                R.layout.beside_button_delete_all_broadcast_queue, null);
        setTitleRightView(view);
        mDeleteAllBroadcastButton = (Button) view.findViewById(R.id.button_delete_all_broadcast_queue_id);
        mDeleteAllBroadcastButton.setOnClickListener(this);
        // Starts disabled; GetDraftBoxData enables it only when its query returns at least one
        // row.
        mDeleteAllBroadcastButton.setEnabled(false);
        mTitleRightView.setOnClickListener(this);
        requestWindowNoRightTitle();
        mBroadCastQueueListView = (CustomListView) findViewById(R.id.listview_broadcast);

        // 无数据提示
        mTipsLayout = (LinearLayout) findViewById(R.id.activity_common_broadcast_error_layout);
        mTipsError = (TextView) findViewById(R.id.activity_common_broadcast_error_tips);
        mTipsError.setText(R.string.broadcast_queue_no_send_failed);
        mTipsError.setCompoundDrawablesWithIntrinsicBounds(
                null,
                getResources().getDrawable(R.drawable.beside_broadcast_big_default_show),
                null, null);
        // Defaults to true, meaning person-origin rows, when the launching intent lacks this
        // extra.
        mFromPerson = getIntent().getBooleanExtra(
                "send_broadcast_from_person", true);
        // The adapter starts with no cursor; the first one arrives in
        // GetDraftBoxData.onPostExecute.
        mBesideQueueDraftAdapter = new BesideQueueDraftAdapter(mContext,
                mFromPerson, null, true, this);
        mBesideQueueDraftAdapter.setmOnClickListener(this);
        mBroadCastQueueListView.setAdapter(mBesideQueueDraftAdapter);
        mBesideQueueDraftAdapter
                .setmOneQueueLongClick(new OneQueueLongClick());
        AlertDialogF.Builder builder = new AlertDialogF.Builder(BroadcastQueueDraftBoxActivity.this);
        builder.setTitle(
                getString(R.string.broadcast_queue_delete_all_queue_message));

        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete-all ignores its arguments, so an empty array is enough.
                        new DelDBBroadCast(true).execute(new SendRequest[] {});
                    }
                });
        builder.setNegativeButton(R.string.beside_cancle,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mDeleteAllBroadcastDialog = builder.create();
        mDeleteAllBroadcastDialog.setCancelable(true);
        mDeleteAllBroadcastDialog.setCanceledOnTouchOutside(true);

        AlertDialogF.Builder builder2 = new AlertDialogF.Builder(BroadcastQueueDraftBoxActivity.this);
        builder2.setTitle(
                getString(R.string.broadcast_queue_delete_one_queue_message));

        builder2.setCancelable(true);
        builder2.setPositiveButton(R.string.comment_operation_delete,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the request captured by the most recent long press.
                        new DelDBBroadCast(false)
                                .execute(new SendRequest[] { mCurrentSendRequest });
                    }
                });
        builder2.setNegativeButton(R.string.beside_cancle,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mDeleteOneBroadcastDialog = builder2.create();
        mDeleteOneBroadcastDialog.setCancelable(true);
        mDeleteOneBroadcastDialog.setCanceledOnTouchOutside(true);
        mProgressDialog = new ProgressDialogF(BroadcastQueueDraftBoxActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));
        // The progress dialog stays up until the first query's onPostExecute dismisses it.
        showLoadingDialog(mProgressDialog);
        new GetDraftBoxData().execute(mContext);
    }

    /**
     * 显示dialog
     * 
     * @param dialog
     */
    private void showLoadingDialog(Dialog dialog) {
        // Skips null dialogs and dialogs already on screen, so a repeated long press does not call
        // show again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * 关闭dialog
     * 
     * @param dialog
     */
    private void dimissLoadingDialog(Dialog dialog) {
        // Only a visible dialog is dismissed, so onDestroy can call this for all three dialogs
        // whatever their state.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Runs the content-resolver query in doInBackground and applies the result on the main thread
     * in onPostExecute.
     */
    class GetDraftBoxData extends AsyncTask<Context, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Context... params) {
            // The flag picks one origin value, so a person list never shows group rows and a group
            // list never shows person rows.
            String where = mFromPerson ? "from_person_or_group = 0"
                    : "from_person_or_group = 1";
            Cursor cursor = params[0].getContentResolver().query(
                    BesideContract.SendQueueDB.CONTENT_URI,
                    null,
                    "state = 1048585 and " + where + " and send_notice = 1", null,
                    "time desc");
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // moveToFirst is false for an empty cursor, so an empty result and a null cursor both
            // take the no-data branch. That branch still hands the cursor to the adapter, so rows
            // from an earlier query are replaced and the list empties.
            if (cursor != null && cursor.moveToFirst()) {
                mDeleteAllBroadcastButton.setEnabled(true);
                mBesideQueueDraftAdapter.changeCursor(cursor);
                mBesideQueueDraftAdapter.notifyDataSetChanged();
                showNoDataView(false);
            } else {
                mBesideQueueDraftAdapter.changeCursor(cursor);
                mDeleteAllBroadcastButton.setEnabled(false);
                showNoDataView(true);
            }
            // Dismissed in both branches, so the spinner never outlives the query result.
            dimissLoadingDialog(mProgressDialog);
        }
    }

    /**
     * When deleteAllFlag is true, this removes every listed queue row of the current origin and
     * ignores params. When it is false, it removes the row whose uuid matches params[0]. Only if
     * that row existed does it also remove the attachment and dynamic rows keyed by broadcastUuid
     * and notify listeners.
     */
    class DelDBBroadCast extends AsyncTask<SendRequest, Void, Void> {
        // 是否是全部删除标志位
        private boolean deleteAllFlag;

        public DelDBBroadCast(boolean deleteAllFlag) {
            super();
            this.deleteAllFlag = deleteAllFlag;
        }

        @Override
        protected Void doInBackground(SendRequest... params) {

            if (deleteAllFlag) {// 全部删除
                // Delete-all uses the same filter as the list query, so it removes only the rows
                // the list shows.
                String where = mFromPerson ? "from_person_or_group = 0"
                        : "from_person_or_group = 1";
                mContext.getContentResolver().delete(
                        BesideContract.SendQueueDB.CONTENT_URI,
                        "state = ? and " + where + " and send_notice = ?",
                        new String[] { "1048585", "1" });
            } else {// 单个删除
                // Single delete reads only params[0]; any further elements are ignored.
                SendRequest request = params[0];
                // The same one-element array is reused for all three deletes, matching uuid in the
                // queue and broadcastUuid in the attachment and dynamic tables. For a request with
                // uuid 42, each delete matches the value "42".
                String[] uuidArgs = new String[] { String.valueOf(request.uuid) };

                // delete returns the number of rows removed. A result of 0, for example when the
                // row was already gone, skips the related deletes and the notification entirely.
                if (mContext
                        .getContentResolver()
                        .delete(BesideContract.SendQueueDB.CONTENT_URI,
                                "uuid = ?", uuidArgs) > 0) {// 若是消息从发送队列中删除了

                    // 清除关联的附件
                    mContext.getContentResolver().delete(
                            BesideContract.AttachmentDB.CONTENT_URI,
                            "broadcastUuid = ?",
                            uuidArgs);

                    // 清除关联的动态
                    mContext.getContentResolver().delete(
                            BesideContract.DynamicDB.CONTENT_URI,
                            "broadcastUuid = ?", uuidArgs);
                    // 通知删除
                    DataMonitor.getInstance()
                            .notifyDataListener(
                                    40,
                                    1048578,
                                    request.uuid);
                }
            }
            return null;
        }

    }

    @Override
    public void onUpdateData(int what, int change, Object object) {
        super.onUpdateData(what, change, object);
        // Only change 1048593 under what 23 or 38 triggers a reload; every other combination is
        // left to the base class.
        switch (what) {
        case 23:
        case 38:
            switch (change) {
            case 1048593:
                // The adapter is created in onCreate, so this check only holds off a reload that
                // arrives before the screen is set up.
                if (mBesideQueueDraftAdapter != null) {// 重新加载草稿箱
                    new GetDraftBoxData().execute(mContext);
                }
                break;
            }
            break;
        }
    }

    /**
     * Does nothing if the tips layout was not found. Otherwise VISIBLE shows the empty-list hint
     * and GONE removes it without keeping its space.
     */
    private void showNoDataView(boolean show) {
        if (mTipsLayout != null) {
            if (show) {
                mTipsLayout.setVisibility(View.VISIBLE);
            } else {
                mTipsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除附件文件
     * 
     * @param attachmentList 附件列表
     */
    private void deleteFile(List<Attachment> attachmentList) {
        // For each attachment, removes the data file and one thumbnail: thumburi_m when it is set,
        // otherwise thumburi_s. Empty paths and files that do not exist are skipped.
        String thumbPath;
        for (Attachment attachment : attachmentList) {
            if (!TextUtils.isEmpty(attachment.datauri)) {
                File file = new File(attachment.datauri);
                if (file.exists()) {
                    file.delete();
                }
            }
            // When both thumbnail paths are set, only the thumburi_m file is removed; thumburi_s
            // is used only when thumburi_m is empty.
            thumbPath = TextUtils.isEmpty(attachment.thumburi_m) ?
                    attachment.thumburi_s : attachment.thumburi_m;
            if (!TextUtils.isEmpty(thumbPath)) {
                File file = new File(thumbPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        // Reports a statistics event after the base class has handled the title back press.
        BesideInitUtil.reportWrapper(3271100001L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses every dialog that is still showing so none stays attached to the finished
        // activity.
        dimissLoadingDialog(mProgressDialog);
        dimissLoadingDialog(mDeleteAllBroadcastDialog);
        dimissLoadingDialog(mDeleteOneBroadcastDialog);
        // Passes a null cursor so the adapter no longer holds the last query's cursor after the
        // activity is gone.
        mBesideQueueDraftAdapter.changeCursor(null);
    }
}
