/*
 * Lets the user turn one privacy setting on or off, either public relation or footprint, chosen by
 * the TYPE extra. The caller passes the type, the current STATE and the user id; initEvn reads
 * them before initView uses them for the titles and the initial checkbox. Toggling the checkbox
 * only updates the local state and reports an event. Nothing is saved until the title-bar save
 * button sends the type and state to PersonalInfoManager.privacySwitch. Its callback returns the
 * outcome to the caller through setResult and closes the screen, sending a person-info sync
 * broadcast only for the footprint switch.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.ui.activity.BaseActivity;

/** 
 * 开启关系公开和足迹权限activity
 *
 */
public class OpenFootRelationActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public static final String TYPE = "type"; //关系类型，foot ,relation
    public static final String UID = "uid";
    public static final String STATE = "state";
    /**
     * Values of the TYPE extra. A missing extra gives -1, which matches neither, so no title or
     * hint text is set.
     */
    public static final int RELATIOIN = 1;
    public static final int FOOTPRINT = 2;
    private int startType;
    private Button mTitleRight;
    private TextView title;
    private TextView hint;
    /**
     * Switch state as sent to the server: 0 for off and 1 for on after any toggle; the incoming
     * extra counts any nonzero value as on.
     */
    private int state;
    private CheckBox switcher;
    private BesideHttpClient mHttpClient;
    private Intent intent;
    private PersonalInfoManager mPersonalInfoManager;
    private long mUid;
    private static final String TAG = "OpenFootRelationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.beside_open_foot_relation_layout);
        initEvn();
        initView();
        initData();
    }

    private void initEvn() {
        mContext = this;
        intent = getIntent();
        startType = intent.getIntExtra(TYPE, -1);
        state = intent.getIntExtra(STATE, 0);
        // This is -1 when the caller passes no uid; it is only used as personid in the sync
        // broadcast.
        mUid = intent.getLongExtra(UID, -1L);
        mHttpClient = BesideHttpClient.getClient(mContext);
        mPersonalInfoManager = mEngine.getManager(PersonalInfoManager.class);
    }

    private void initView() {
        // The save button replaces the title's right view and is the only view wired to onClick
        // here.
        View rightButton = getLayoutInflater().inflate(R.layout.beside_button, null);
        mTitleRight = (Button) rightButton.findViewById(R.id.title_button);
        mTitleRight.setOnClickListener(this);
        mTitleRight.setText(R.string.beside_save);
        setTitleRightView(rightButton);

        title = (TextView) findViewById(R.id.title);
        hint = (TextView) findViewById(R.id.hint);
        if (startType == RELATIOIN) {
            title.setText(R.string.beside_setting_public_relation_title);
            mTitleTextView.setText(R.string.beside_setting_public_relation_title);
            hint.setText(R.string.beside_setting_public_relation_desc);
        } else if (startType == FOOTPRINT) {
            title.setText(R.string.beside_setting_foot_print_title);
            mTitleTextView.setText(R.string.beside_setting_foot_print_title);
            hint.setText(R.string.beside_setting_foot_print_desc);
        }
        switcher = (CheckBox) findViewById(R.id.switcher);
        // Any nonzero state from the caller checks the box.
        switcher.setChecked(state != 0 ? true : false);
        switcher.setOnCheckedChangeListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_button) {
            // Sends the type code and state as strings; for example, the footprint screen switched
            // on sends "2" and "1". Toggling the checkbox alone never saves.
            mPersonalInfoManager.privacySwitch(String.valueOf(startType), String.valueOf(state), new PrivacySwitchListener());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The reported event depends on the type and the direction; an unknown type reports
        // nothing but still updates state.
        if (isChecked) {
            if (startType == RELATIOIN) {
                BesideInitUtil.reportWrapper(163500010L);
            } else if (startType == FOOTPRINT) {
                BesideInitUtil.reportWrapper(163500012L);
            }
            state = 1;
        } else {
            if (startType == RELATIOIN) {
                BesideInitUtil.reportWrapper(163500011L);
            } else if (startType == FOOTPRINT) {
                BesideInitUtil.reportWrapper(163500013L);
            }
            state = 0;
        }
    }

    private class PrivacySwitchListener implements PersonalInfoManager.CallBackListener {

        @Override
        public void onFinish(int info) {
            //保存成功，当前状态回退给设置界面
            Intent intent = new Intent();
            // The result carries the value the manager returned, not the local state.
            intent.putExtra(STATE, info);
            OpenFootRelationActivity.this.setResult(Activity.RESULT_OK, intent);

            //发出同步个人信息的广播
            Intent syncIntent = new Intent("com.obvalin.beside.ui.activity.sync.personinfo");
            BesideSyncPersonInfoData broadcast = new BesideSyncPersonInfoData();
            broadcast.operType = BesideSyncPersonInfoData.OperType.Update;
            broadcast.infoType = BesideSyncPersonInfoData.PersonInfoType.Footprint;
            broadcast.data = info;
            broadcast.personid = mUid;
            syncIntent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA, broadcast);
            // Only the footprint switch has a sync type; a relation change is not broadcast.
            if (startType == FOOTPRINT) {
                sendBroadcast(syncIntent);
            }

            // The screen closes once the result and any broadcast are set.
            finish();
        }

        @Override
        public void onFailure(int errorCode) {
            //保存失败，通知设置界面
            OpenFootRelationActivity.this.setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

}
