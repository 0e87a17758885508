/*
 * Shows how many contacts are on the device and in the cloud account, and lets the user start a
 * full or incremental backup (device to cloud) or recovery (cloud to device). Each operation is
 * requested with sendAction and an ActionCallback. While it runs, progress broadcasts go through a
 * BroadcastReceiver into MyHandler, which rewrites the shared progress dialog on the handler's
 * thread. When the callback arrives, it reads a string type code and then shows a result dialog,
 * the shared authorization-failure dialog, a toast or a retry prompt. Counts and the last backup
 * and recovery times are stored under fixed UserShareStore keys, so later visits start from the
 * stored values.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import com.chinamobile.icloud.im.sync.data.ContactAccessor;

/**
 * Implements OnClickListener itself so that the two action rows can pass their taps to one switch
 * on the view id.
 */
public class ContactBackupRecoveryActivity extends BaseActivity implements OnClickListener {

    /**
     * The four values are Message.what codes read by MyHandler; each needs a distinct number so
     * the switch there can tell the cases apart.
     */
    private static final int BACKUP_MESSAGE_ID = 1;
    private static final int RECOVERY_MESSAGE_ID = 2;
    /**
     * MyHandler handles this code by reading the device contact count again; in this class only
     * the broadcast receiver and the cloud-count callback post messages, and they use the other
     * three codes.
     */
    private static final int LOCAL_CONTACT_CHANGE = 3;
    private static final int CLOUD_CONTACT_CHANGE = 4;

    /**
     * Shows the last backup time, filled from the store in initData and updated after each
     * successful backup.
     */
    private TextView mBackupRecord;
    private TextView mRecoveryRecord;
    private LinearLayout backupContactLayout;
    private LinearLayout recoveryContactLayout;
    /**
     * One progress dialog is reused by every operation: each start sets its message and shows it,
     * progress messages rewrite the text, and the callbacks dismiss it.
     */
    private ProgressDialogF mProgressDialog;
    private IntentFilter mIntentFilter;
    private BroadcastReceiver mReceiver;
    private MyHandler mHandler;
    private boolean isNotShowPg = false;
    /**
     * Holds the device contact count after initData and after each LOCAL_CONTACT_CHANGE message;
     * recovery success reads a fresh count into a local variable instead.
     */
    private int localContactCount = 0;
    private TextView localContactCountTV;
    private TextView cloudContactcountTV;
    /**
     * Set from the cloud-count response only; a successful backup writes its adjusted total to the
     * store and the view, but not to this field.
     */
    private int cloudContactcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the base class first so the activity is set up before the layout and title are
        // applied.
        super.onCreate(savedInstanceState);
        if (DebugLog.debugEnabled) {
            DebugLog.log("ContactBackupRecoveryActivity-->onCreate");
        }
        setContentView(R.layout.activity_contact_backup_recovery);
        setTitle(R.string.title_backup_recovery);
        // The handler must exist before initData and before the receiver is registered, because
        // the cloud-count callback and every progress broadcast post messages to it. A no-argument
        // Handler binds to the looper of the creating thread, which here is the thread running
        // onCreate.
        mHandler = new MyHandler();
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView();
        initData();
        mIntentFilter = new IntentFilter();
        // Three actions are registered, but onReceive only turns the two progress actions into
        // messages; a broadcast with any other action is received and then ignored.
        mIntentFilter.addAction("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_UPDATE_BACKUP_PROGRESS");
        mIntentFilter.addAction("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_UPDATE_RECOVERY_PROGRESS");
        mIntentFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A new Message is built for each broadcast. The percentage string is passed to
                // MyHandler instead of being applied here, so the dialog text is always changed
                // from the handler's thread.
                Message m = new Message();
                if (intent.getAction().equals("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_UPDATE_BACKUP_PROGRESS")) {
                    // The progress extra may be absent, leaving null; MyHandler skips null values,
                    // so such a broadcast changes nothing.
                    String progress = intent.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_CONTACT_PROGRESS");
                    m.what = BACKUP_MESSAGE_ID;
                    m.obj = progress;
                    mHandler.sendMessage(m);
                } else if (intent.getAction().equals(
                        "cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_UPDATE_RECOVERY_PROGRESS")) {
                    String progress = intent.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_CONTACT_PROGRESS");
                    m.what = RECOVERY_MESSAGE_ID;
                    m.obj = progress;
                    mHandler.sendMessage(m);
                }
            }
        };
        // Registered through AppReceivers and unregistered in onDestroy, so the receiver stays
        // active for the whole life of the activity, including while it is paused.
        AppReceivers.register(this, mReceiver, mIntentFilter);

        // Shared authorization-failure dialog. The cloud-count callback and all four operation
        // callbacks show it when the response type is "0". Its button also dismisses the progress
        // dialog if one is still open, so the user is never left behind a spinner that will not
        // close.
        dialog = new AlertDialogBuilder(this).setTitle(R.string.public_dialog_title)
                .setMessage(R.string.backup_recovery_author_fail)
                .setNeutralButton(R.string.homenet_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked before dismissing because the cloud-count path opens this dialog
						// while no operation is running.
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
						    mProgressDialog.dismiss();
						}
						dialog.dismiss();
					}
				}).create();
        // Cancelling, for example with Back, puts the stored cloud count back on screen. With
        // nothing stored, the default -1 makes setTextViewText show the no-record text.
        dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reads the last cloud count saved by the count response or by a successful
				// backup.
				int cloud_con_count = PrinofenConfig.UserShareStore.getInt("cloud_contact_count", -1);
				setTextViewText(cloudContactcountTV, cloud_con_count);			
			}
		});
        
    }
    /**
     * Declared here but assigned in onCreate; the anonymous callbacks in the later methods read it
     * when they run.
     */
    Dialog dialog;

    /**
     * Checks the ACCOUNT_TYPE extra from the launching intent. If it is usable and the network is
     * up, it requests the cloud count and passes the result to MyHandler as CLOUD_CONTACT_CHANGE.
     * Otherwise it either closes the screen through a dialog or shows a failure state.
     */
    private void getCloudContactCount() {
        String type = getIntent().getStringExtra("ACCOUNT_TYPE");
        // A null, empty or "NIL" account type stops the screen. The dialog's only button dismisses
        // it and then finishes the activity.
        if ("NIL".equals(type) || type == null || "".equals(type)) {
            Dialog cmccDiaglog = new AlertDialogBuilder(ContactBackupRecoveryActivity.this).setTitle(R.string.public_dialog_title)
                    .setMessage(R.string.dialog_contact_not_cmcc_type).setNeutralButton(R.string.homenet_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create();
            // Outside touches cannot dismiss the dialog, so leaving the screen goes through the
            // confirm button's finish call.
            cmccDiaglog.setCanceledOnTouchOutside(false);
            cmccDiaglog.show();

        } else {
            // The network is checked once, when the request is made; a connection lost later is
            // not detected here.
            if (NetworkUtil.isNetworkConnected(this)) {
                sendAction(new Intent("cn.com.prinofen.logic.ContactLogic.ACTION_GET_CLOUD_CONTACT_COUNT"), new ActionCallback() {

                    @Override
                    public void callback(Intent response) {
                        String type = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_TYPE");
                        // Type "0" means the authorization failed and the shared dialog is shown.
                        // Any other type, including a null type, is treated as success.
                        if (type != null && type.equals(String.valueOf(0))) {
                            dialog.show();
                        } else {
                            // A missing count extra defaults to 0, which MyHandler stores and
                            // shows as the no-record text.
                            cloudContactcount = response.getIntExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_CLOUD_CONTACT_COUNT", 0);
                            // The count is stored here, and MyHandler stores it again when count
                            // is 0 or more; both writes give the same value.
                            PrinofenConfig.UserShareStore.putInt("cloud_contact_count", cloudContactcount);
                            PrinofenLog.log("contactbackuprecord", "cloud count " + cloudContactcount);
                            Message m = new Message();
                            m.what = CLOUD_CONTACT_CHANGE;
                            // The int is auto-boxed to Integer, which the cast to Integer in
                            // MyHandler expects.
                            m.obj = cloudContactcount;
                            mHandler.sendMessage(m);
                        }

                    }
                });
            } else {
                // -1 is not greater than 0, so setTextViewText replaces the "reading" placeholder
                // with the no-record text.
                setTextViewText(cloudContactcountTV, -1);
                DialogToasts.makeToast(this, "网络连接失败，无法获取云端联系人个数", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Looks up every view that initData and the callbacks write to, and prepares the reusable
     * progress dialog. Because that dialog is indeterminate, progress appears only as message
     * text, not as a bar.
     */
    private void initView() {
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        // A tap outside the dialog closes it while the operation keeps running. The callbacks
        // check isShowing only in doContactSuccess and redoContact, and progress messages for a
        // hidden dialog are skipped in MyHandler.
        mProgressDialog.setCanceledOnTouchOutside(true);
        mBackupRecord = (TextView) findViewById(R.id.tv_backup_record);
        mRecoveryRecord = (TextView) findViewById(R.id.tv_recovery_record);
        backupContactLayout = (LinearLayout) findViewById(R.id.ll_backup_system_contact);
        recoveryContactLayout = (LinearLayout) findViewById(R.id.ll_recovery_system_contact);
        localContactCountTV = (TextView) findViewById(R.id.local_contact_count_tv);
        cloudContactcountTV = (TextView) findViewById(R.id.cloud_contact_count_tv);
        // Both rows send their taps to onClick, which tells them apart by view id.
        backupContactLayout.setOnClickListener(this);
        recoveryContactLayout.setOnClickListener(this);
    }

    /**
     * Fills the screen in order: stored record times, "reading" placeholders, the device count,
     * then the cloud-count request. The device count is read on the calling thread, so its
     * placeholder is replaced before this method returns, while the cloud placeholder stays until
     * a response or failure arrives.
     */
    private void initData() {
        String backupTime = PrinofenConfig.UserShareStore.getString("contact_backup_time", null);
        String recoveryTime = PrinofenConfig.UserShareStore.getString("contact_recovery_time", null);
        // A null time means no operation has ever been recorded, and the record view keeps its
        // layout text.
        if (backupTime != null) {
            mBackupRecord.setText(getString(R.string.backup_record, backupTime));
        }
        if (recoveryTime != null) {
            mRecoveryRecord.setText(getString(R.string.recovery_record, recoveryTime));
        }
        localContactCountTV.setText(getString(R.string.backup_recovery_reading));
        cloudContactcountTV.setText(getString(R.string.backup_recovery_reading));
        localContactCount = ContactAccessor.getInstance().getLocalContactsCount(this);
        // The device count is saved so that other readers of local_contact_count see the value
        // from this visit.
        PrinofenConfig.UserShareStore.putInt("local_contact_count", localContactCount);
        setTextViewText(localContactCountTV, localContactCount);
        PrinofenLog.log("contactbackupRecovery", "count  " + localContactCount);
        getCloudContactCount();
    }

    /**
     * Both rows use the same two-step flow: a list dialog to pick full (index 0) or incremental
     * (any other index), then a confirm dialog whose OK button starts the operation. Network state
     * is checked only here, on the first tap; the operation methods themselves do not check it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_backup_system_contact:
            // Behaviour trace ids are passed to BehaviorTally as they stand. Each step records its
            // own id.
            BehaviorTally.recordTrace(160050002);
            if (NetworkUtil.isNetworkConnected(this)) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this).setTitle(R.string.dialog_select_upload_type_title);
                builder.setItems(new String[] { getString(R.string.backup_full_contact), getString(R.string.backup_increment_contact) },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The picker is dismissed before the confirm dialog opens, so only
                                // one dialog is on screen.
                                dialog.dismiss();
                                // Index 0 is the first list item (full backup); every other index
                                // goes to the incremental branch.
                                if (which == 0) {
                                    BehaviorTally.recordTrace(160050035);
                                    AlertDialogBuilder builder = new AlertDialogBuilder(ContactBackupRecoveryActivity.this);
                                    builder.setTitle(R.string.dialog_backup_contact);
                                    builder.setMessage(R.string.backup_before);
                                    builder.setPositiveButton(R.string.dialog_contact_ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The confirm dialog closes itself after a button
                                            // click, so only the negative button dismisses it
                                            // explicitly.
                                            backupContact();
                                        }
                                    });
                                    builder.setNegativeButton(R.string.dialog_contact_cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    BehaviorTally.recordTrace(160050036);
                                    AlertDialogBuilder builder = new AlertDialogBuilder(ContactBackupRecoveryActivity.this);
                                    builder.setTitle(R.string.dialog_backup_contact);
                                    builder.setMessage(R.string.dialog_upload_increment_message);
                                    builder.setPositiveButton(R.string.dialog_contact_ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            backupIncrementContact();
                                            BehaviorTally.recordTrace(160050041);
                                        }
                                    });
                                    builder.setNegativeButton(R.string.dialog_contact_cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BehaviorTally.recordTrace(160050042);
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        });
                builder.show();
            } else {
                // Without a network no picker is shown and nothing is sent; the user only sees a
                // short toast.
                Toast.makeText(ContactBackupRecoveryActivity.this, R.string.hint_network_disconnected,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        // Mirrors the backup branch but calls the recovery methods with recovery strings and trace
        // ids.
        case R.id.ll_recovery_system_contact:
            BehaviorTally.recordTrace(160050003);
            if (NetworkUtil.isNetworkConnected(this)) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this).setTitle(R.string.dialog_select_download_type_title);
                builder.setItems(new String[] { getString(R.string.recovery_full_contact), getString(R.string.recovery_increment_contact) }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // As in backup, index 0 is the full recovery and any other index is
                        // incremental.
                        if (which == 0) {
                            BehaviorTally.recordTrace(160050038);
                            AlertDialogBuilder builder = new AlertDialogBuilder(ContactBackupRecoveryActivity.this);
                            builder.setTitle(R.string.dialog_recovery_contact);
                            builder.setMessage(R.string.recovery_before);
                            builder.setPositiveButton(R.string.dialog_contact_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    recoveryContact();
                                }
                            });
                            builder.setNegativeButton(R.string.dialog_contact_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            BehaviorTally.recordTrace(160050039);
                            AlertDialogBuilder builder = new AlertDialogBuilder(ContactBackupRecoveryActivity.this);
                            builder.setTitle(R.string.dialog_recovery_contact);
                            builder.setMessage(R.string.dialog_download_increment_message);
                            builder.setPositiveButton(R.string.dialog_contact_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    recoveryIncrementContact();
                                    BehaviorTally.recordTrace(160050043);
                                }
                            });
                            builder.setNegativeButton(R.string.dialog_contact_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BehaviorTally.recordTrace(160050044);
                                }
                            });
                            builder.show();
                        }
                    }
                });
                builder.show();
            } else {
                Toast.makeText(ContactBackupRecoveryActivity.this, R.string.hint_network_disconnected,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Starts an incremental backup: resets the flag, shows the progress dialog with the start
     * message, then sends the request. The callback decides the outcome from the type extra: "1"
     * is success, "0" is authorization failure, "3" is failure with an error code. Any other type
     * changes nothing here, so the progress dialog stays open until the user closes it.
     */
    private void backupIncrementContact() {
        isNotShowPg = false;
        mProgressDialog.setMessage(this.getString(R.string.backup_start));
        mProgressDialog.show();
        sendAction(new Intent("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_INCREMENT_BACKUP"), new ActionCallback() {

            @Override
            public void callback(Intent response) {
                // Drops progress messages still queued, so none of them can rewrite the dialog
                // text after the result has been handled.
                mHandler.removeMessages(BACKUP_MESSAGE_ID);
                isNotShowPg = true;
                String type = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_TYPE");
                // Backups report success as "1", while the recovery callbacks expect "2".
                if (type.equals(String.valueOf(1))) {
                    doContactSuccess(true, response);
                } else if (type.equals(String.valueOf(0))) {
                    mProgressDialog.dismiss();
                    dialog.show();
                } else if (type.equals(String.valueOf(3))) {
                    mProgressDialog.dismiss();
                    // A missing error code defaults to 0. Since 0 matches neither code below, it
                    // goes to the retry prompt.
                    int errorcode = response.getIntExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_FUCTION_FAIL_CODE", 0);
                    // The two error codes get their own toasts and no retry. Every other code
                    // opens redoContact, which offers to run the same operation again.
                    if (errorcode == -32023) {
                        Toast.makeText(ContactBackupRecoveryActivity.this,
                                ContactBackupRecoveryActivity.this.getString(R.string.do_backup_to_limits), Toast.LENGTH_SHORT).show();
                    }else if(errorcode == -32025){
                        Toast.makeText(ContactBackupRecoveryActivity.this,
                                ContactBackupRecoveryActivity.this.getString(R.string.do_backup_no_record), Toast.LENGTH_SHORT).show();
                    }else {
                        // true, true means backup and incremental, so a retry calls this method
                        // again.
                        redoContact(true, true);
                    }
                }
            }

        });
    }

    /**
     * Same flow as backupIncrementContact, but sends the full-backup action; on a generic failure
     * the retry is redoContact(true, false).
     */
    private void backupContact() {
        isNotShowPg = false;
        mProgressDialog.setMessage(this.getString(R.string.backup_start));
        mProgressDialog.show();
        sendAction(new Intent("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_BACKUP"), new ActionCallback() {

            @Override
            public void callback(Intent response) {
                mHandler.removeMessages(BACKUP_MESSAGE_ID);
                isNotShowPg = true;
                String type = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_TYPE");
                if (type.equals(String.valueOf(1))) {
                    doContactSuccess(true, response);
                } else if (type.equals(String.valueOf(0))) {
                    mProgressDialog.dismiss();
                    dialog.show();
                } else if (type.equals(String.valueOf(3))) {
                    mProgressDialog.dismiss();
                    int errorcode = response.getIntExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_FUCTION_FAIL_CODE", 0);
                    if (errorcode == -32023) {
                        Toast.makeText(ContactBackupRecoveryActivity.this,
                                ContactBackupRecoveryActivity.this.getString(R.string.do_backup_to_limits), Toast.LENGTH_SHORT).show();
                    }else if(errorcode == -32025){
                        Toast.makeText(ContactBackupRecoveryActivity.this,
                                ContactBackupRecoveryActivity.this.getString(R.string.do_backup_no_record), Toast.LENGTH_SHORT).show();
                    }else {
                        redoContact(true, false);
                    }
                }
            }
        });
    }

    /**
     * Starts an incremental recovery. Success is type "2", and the only error code with its own
     * toast is -32026; every other code goes to the retry prompt with false, true.
     */
    private void recoveryIncrementContact() {
        isNotShowPg = false;
        mProgressDialog.setMessage(this.getString(R.string.recovery_start));
        mProgressDialog.show();
        sendAction(new Intent("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_INCREMENT_RECOVERY"), new ActionCallback() {

            @Override
            public void callback(Intent response) {
                // Removes queued recovery progress messages, which MyHandler would otherwise apply
                // after the result.
                mHandler.removeMessages(RECOVERY_MESSAGE_ID);
                isNotShowPg = true;
                String type = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_TYPE");
                if (type.equals(String.valueOf(2))) {
                    doContactSuccess(false, response);
                } else if (type.equals(String.valueOf(0))) {
                    mProgressDialog.dismiss();
                    dialog.show();
                } else if (type.equals(String.valueOf(3))) {
                    mProgressDialog.dismiss();
                    int errorcode = response.getIntExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_FUCTION_FAIL_CODE", 0);
                    if(errorcode == -32026){
                        Toast.makeText(ContactBackupRecoveryActivity.this,
                                ContactBackupRecoveryActivity.this.getString(R.string.do_recovery_no_record), Toast.LENGTH_SHORT).show();
                    }else {
                        redoContact(false, true);
                    }
                }
            }
        });
    }

    /**
     * Same as recoveryIncrementContact but sends the full-recovery action; a generic failure
     * retries through redoContact(false, false).
     */
    private void recoveryContact() {
        isNotShowPg = false;
        mProgressDialog.setMessage(this.getString(R.string.recovery_start));
        mProgressDialog.show();
        sendAction(new Intent("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_RECOVERY"), new ActionCallback() {

            @Override
            public void callback(Intent response) {
                mHandler.removeMessages(RECOVERY_MESSAGE_ID);
                isNotShowPg = true;
                String type = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_TYPE");
                if (type.equals(String.valueOf(2))) {
                    doContactSuccess(false, response);
                } else if (type.equals(String.valueOf(0))) {
                    mProgressDialog.dismiss();
                    dialog.show();
                } else if (type.equals(String.valueOf(3))) {
                    mProgressDialog.dismiss();
                    int errorcode = response.getIntExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_FUCTION_FAIL_CODE", 0);
                    if(errorcode == -32026){
                        Toast.makeText(ContactBackupRecoveryActivity.this,
                                ContactBackupRecoveryActivity.this.getString(R.string.do_recovery_no_record), Toast.LENGTH_SHORT).show();
                    }else {
                        redoContact(false, false);
                    }
                }
            }
        });
    }

    /**
     * Asks whether to retry after a failure. bool picks the backup or the recovery exception
     * message and branch, and isIncrement picks which of the two methods is called again. A retry
     * starts a new request and a new progress cycle, so the user can keep retrying as long as it
     * keeps failing.
     */
    private void redoContact(final boolean bool, final boolean isIncrement) {
        // The progress dialog is closed before the prompt opens, so the prompt is not covered by
        // it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        new AlertDialogBuilder(this).setTitle(R.string.public_dialog_title)
                .setMessage(bool ? R.string.backup_contact_exception : R.string.recovery_contact_exception)
                .setPositiveButton(R.string.dialog_imgerror, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isNotShowPg = false;
                        if (bool) {
                            if (isIncrement) {
                            	backupIncrementContact();
                            } else {
                            	backupContact();
                            }
                            // A retry records two trace ids per branch, and a cancel also records
                            // two.
                            BehaviorTally.recordTrace(160050008);
                            BehaviorTally.recordTrace(160050045);
                        } else {
                            if (isIncrement) {
                                recoveryIncrementContact();
                            } else {
                                recoveryContact();
                            }
                            BehaviorTally.recordTrace(160050012);
                            BehaviorTally.recordTrace(160050047);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isNotShowPg = false;
                        if (bool) {
                            BehaviorTally.recordTrace(160050009);
                            dialog.dismiss();
                            BehaviorTally.recordTrace(160050046);
                        } else {
                            BehaviorTally.recordTrace(160050013);
                            dialog.dismiss();
                            BehaviorTally.recordTrace(160050048);
                        }
                    }
                }).show();

    }

    /**
     * Handles a successful result. isBackup is true from the backup callbacks ("1") and false from
     * the recovery callbacks ("2"). The success text is chosen by comparing response.getAction()
     * with the incremental action, so the response intent must carry the action that was
     * requested; any other action gets the full-operation text.
     */
    private void doContactSuccess(boolean isBackup, Intent response) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // The text is set to 100% just before the dismiss. If the user has already closed the
            // dialog, this step is skipped.
            mProgressDialog.setMessage(isBackup ? getString(R.string.backup_loading, "100%") : getString(R.string.recovery_loading, "100%"));
            mProgressDialog.dismiss();
        }
        // A null time would be formatted into the record string as "null", because getString
        // passes it to String.format.
        String time = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_CONTACT_TIME");
        if (isBackup) {
            // add, update and delete are strings and are formatted into the message as they are.
            // Only add and delete are parsed below.
            String add = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_ADD_CONTACT_NUMBER");
            String update = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_UPDATE_CONTACT_NUMBER");
            String delete = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_DELETE_CONTACT_NUMBER");
            String message = null;
            if (response.getAction().equals("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_INCREMENT_BACKUP")) {
                message = getString(R.string.Increment_backup_contact_success, add, update, delete);
            } else {
                message = getString(R.string.backup_contact_success, add, update, delete);
            }
            new AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setMessage(message).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BehaviorTally.recordTrace(160050010);
                    dialog.dismiss();
                }

            }).show();

            // The cloud count is adjusted locally instead of being fetched again: stored count
            // plus added minus deleted. For example, a stored 50 with add "3" and delete "1" gives
            // 52. With nothing stored the base is 0, so the same backup gives 2. The add and
            // delete extras must be decimal strings, or Integer.parseInt throws
            // NumberFormatException.
            int cloudCount = PrinofenConfig.UserShareStore.getInt("cloud_contact_count", 0)
                    + Integer.parseInt(add) - Integer.parseInt(delete);
            // The adjusted total replaces the stored cloud count; the next cancel of the shared
            // dialog restores this value.
            PrinofenConfig.UserShareStore.putInt("cloud_contact_count", cloudCount);
            setTextViewText(cloudContactcountTV, cloudCount);
            // Made visible in case the layout starts with the record view hidden before the first
            // backup.
            mBackupRecord.setVisibility(View.VISIBLE);
            mBackupRecord.setText(getString(R.string.backup_record, time));
        } else {
            String add = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_ADD_CONTACT_NUMBER");
            String update = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_UPDATE_CONTACT_NUMBER");
            String delete = response.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_DELETE_CONTACT_NUMBER");
            String message = null;
            if (response.getAction().equals("cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_INCREMENT_RECOVERY")) {
                message = getString(R.string.Increment_recovery_contact_success, add, update, delete);
            } else {
                message = getString(R.string.recovery_contact_success, add, update, delete);
            }
            new AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setMessage(message).setPositiveButton(R.string.dialog_positivebtn_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BehaviorTally.recordTrace(160050011);
                    dialog.dismiss();
                }

            }).show();
            // After a recovery the device count is read again from the device, not computed from
            // the add or delete numbers, so contacts changed by the recovery are counted directly.
            int localContactsCount = ContactAccessor.getInstance().getLocalContactsCount(this);
            PrinofenConfig.UserShareStore.putInt("local_contact_count", localContactsCount);
            setTextViewText(localContactCountTV, localContactsCount);
            // The recovery time is written to the view only. This class reads
            // contact_recovery_time from the store in initData but never writes it.
            mRecoveryRecord.setText(getString(R.string.recovery_record, time));
            mRecoveryRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats a count for display. Positive values show the number followed by the people suffix,
     * so 12 becomes "12" plus that string. Zero and negative values, including the -1 used for
     * failures, show the no-record text.
     */
    private void setTextViewText(TextView tv, int count) {
        if (count > 0) {
            tv.setText(count + getString(R.string.backup_recovery_people));
        } else {
            tv.setText(getString(R.string.backup_recovery_cloud_no_record));
        }
    }

    /**
     * Only logs when debug logging is on; counts are not refreshed on resume and are read only in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.debugEnabled) {
            DebugLog.log("ContactBackupRecoveryActivity-->onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here, so no progress broadcasts reach
        // MyHandler after the activity is destroyed.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (DebugLog.debugEnabled) {
            DebugLog.log("ContactBackupRecoveryActivity-->onDestroy");
        }
    }

    /**
     * Runs on the looper of the thread that created it in onCreate, so every view change it makes
     * happens on that thread. Progress messages change only the dialog text, and count messages
     * change the TextViews and the stored cloud count.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case BACKUP_MESSAGE_ID:
                String progress = (String) msg.obj;
                // A null progress or a dialog that is hidden or missing skips the update. That
                // covers broadcasts arriving after the user closed the dialog.
                if (progress != null && mProgressDialog!=null && mProgressDialog.isShowing()) {
                    mProgressDialog.setMessage(ContactBackupRecoveryActivity.this.getString(
                            R.string.backup_loading, progress));
                }
                break;
            case RECOVERY_MESSAGE_ID:
                String localProgress = (String) msg.obj;
                if (localProgress != null && mProgressDialog!=null && mProgressDialog.isShowing()) {
                    mProgressDialog.setMessage(ContactBackupRecoveryActivity.this.getString(
                            R.string.recovery_loading, localProgress));
                }
                break;
            case LOCAL_CONTACT_CHANGE:
                // Reads the count from the device again instead of taking it from the message, and
                // updates the field and the view but not the store.
                localContactCount = ContactAccessor.getInstance().getLocalContactsCount(ContactBackupRecoveryActivity.this);
                setTextViewText(localContactCountTV, localContactCount);
                break;
            case CLOUD_CONTACT_CHANGE:
                // obj must be an Integer; the only sender in this class posts an auto-boxed int.
                int count = (Integer) msg.obj;
                PrinofenLog.log("contactLogic", "cloud_contact_change  count " + count);
                // Negative counts are ignored and leave the view unchanged. Zero shows the
                // no-record text and 5 shows "5" plus the people suffix, and both are stored. This
                // matches setTextViewText except for the negative case.
                if (count >= 0) {
                    if (count == 0) {
                        cloudContactcountTV.setText(ContactBackupRecoveryActivity.this.getString(R.string.backup_recovery_cloud_no_record));
                        PrinofenConfig.UserShareStore.putInt("cloud_contact_count", count);
                    } else {
                        cloudContactcountTV.setText(count + ContactBackupRecoveryActivity.this.getString(R.string.backup_recovery_people));
                        PrinofenConfig.UserShareStore.putInt("cloud_contact_count", count);
                    }
                }
                break;
            default:
                break;
            }
        }

    }

}
