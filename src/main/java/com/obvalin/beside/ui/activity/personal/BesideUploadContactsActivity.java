/*
 * Uploads the device contacts when the button is pressed. onCreate sets up SyncManager and gives
 * it the credential from Account before any click, so the later sync has it. A press hides the
 * button, shows the progress layout and runs an AsyncTask that starts the sync. The sync listener
 * brings the button back, clears the contact cache on success and shows a toast for either
 * outcome.
 */
package com.obvalin.beside.ui.activity.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.NavigationManager;
import com.obvalin.beside.manager.SyncManager;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;

/**
 * 上传通讯录
 */
public class BesideUploadContactsActivity extends BaseActivity implements View.OnClickListener {

    private NavigationManager mNavigationManager;
    private Button mUploadButton;
    /**
     * Progress layout, visible only while an upload runs.
     */
    private RelativeLayout mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_setting_upload_contacts);
        setTitle(R.string.beside_setting_upload_contact);
        requestWindowNoRightTitle();
        mNavigationManager = NavigationManager.getInstance(this);
        // 初始化SyncManager
        SyncManager.init(this);
        // Set right after SyncManager is initialised and before any upload can start.
        SyncManager.getInstance().setCredential(Account.getCloudM161Key());
        initView();
    }

    private void initView() {
        mTextView = (RelativeLayout) findViewById(R.id.upload_contact_textview);
        mUploadButton = (Button) findViewById(R.id.upload_contact_btn);
        mUploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if(id == R.id.upload_contact_btn) {
            BesideInitUtil.reportWrapper(163500015L);
            // Hiding the button keeps a second upload from being started while one runs.
            mUploadButton.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.VISIBLE);
            // The empty string argument is not used by doInBackground.
            new ContactAsync().execute("");
        }
    }

    class ContactAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Only starts the sync and returns null at once; the outcome arrives later through the
            // listener.
            SyncManager.getInstance().startSyncTask(BesideUploadContactsActivity.this, 4, new SyncManager.UpLoadContactListener() {
                @Override
                public void upload(boolean isSuccess) {
                    mUploadButton.setVisibility(View.VISIBLE);
                    mTextView.setVisibility(View.INVISIBLE);
                    if (isSuccess) {
                        // The cache is cleared with the same key that was given to SyncManager as
                        // its credential.
                        mNavigationManager.clearContactCache(Account.getCloudM161Key());
                        ToastUtils.showShortToast(BesideUploadContactsActivity.this, "更新完成");
                    } else {
                        ToastUtils.showShortToast(BesideUploadContactsActivity.this, "更新失败，请确保开启联系人权限");
                    }
                }
            });

            return null;
        }

    }

}
