/*
 * Lets the current user switch a stranger card on or off with one checkbox that follows the
 * server's state. onCreate shows the state passed in the "vest" extra, opens a dialog and asks the
 * server for the user's vest. The reply overwrites the checkbox, and the dialog closes when the
 * request finishes. Checking the box opens StrangerCardSettingActivity, passing the fetched vest
 * when there is one, while unchecking sends switch=0 and sets the box from the reply. Each
 * setChecked made from a server reply is wrapped in mUpdating, so the listener does not treat it
 * as a user action.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.prinofen.R;

import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.VestResponse;
import com.obvalin.beside.model.Vest;
import com.obvalin.beside.ui.activity.BaseActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class StrangerCardSwitcher extends BaseActivity {
    protected static final String TAG = StrangerCardSwitcher.class.getSimpleName();
    private CheckBox mCheckBox;
    private boolean mChecked;
    /**
     * True only around setChecked calls made from server replies. The checked-change listener
     * returns at once while it is set.
     */
    private boolean mUpdating;
    /**
     * Null until getNetworkVest receives a non-empty list, then holds the first entry, which is
     * passed on to the settings screen.
     */
    private Vest vest;
    private Dialog mDialogF;
    private HttpTaskPool mTaskPool = HttpTaskPool.getTaskPool();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_stranger_switcher);
        setTitle(R.string.beside_setting_stranger_title);
        mChecked = getIntent().getBooleanExtra("vest", false);
        mCheckBox = (CheckBox) findViewById(R.id.stranger_switcher);
        mCheckBox.setChecked(mChecked);
        // The dialog is shown before the request starts and dismissed in that request's onFinish,
        // on success and on failure alike.
        mDialogF = new AlertDialogF.Builder(this).setMessage(R.string.beside_fetch_stranger_message).create();
        mDialogF.show();
        getNetworkVest();
        // Registered after the initial setChecked, so that call does not fire it. Later setChecked
        // calls that change the state reach it, but it ignores those made from the server's replies.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mUpdating) {
                    return;
                }
                if (isChecked) {
                    Intent intent = new Intent(StrangerCardSwitcher.this, StrangerCardSettingActivity.class);
                    if (vest != null) {
                        intent.putExtra("vest", vest);
                    }
                    startActivity(intent);
                } else {
                    // This is the only request sent from here, and it carries switch=0 and no
                    // other parameter.
                    RequestParams requestParams = new RequestParams("switch", Integer.valueOf(0));
                    mTaskPool.executeRequest(Config.getCreateVest(), requestParams,
                            new AsyncHttpResponseHandler() {
                    	@Override
                    	public void onSuccess(int statusCode, Header[] headers, String content) {
                    		// A non-200 HTTP status leaves the checkbox as it is. Otherwise it is
                    		// checked again when the server refused the switch-off.
                    		if (statusCode == 200) {
                    			VestResponse vestResponse = new BesideJsonHandler<VestResponse>(StrangerCardSwitcher.this, VestResponse.class).parseToBean(content);
                    			mUpdating = true;
                    			// For example, a reply parsed with status 200 sets false and
                    			// leaves the box off. A body that fails to parse, or any other
                    			// status, sets true.
                    			mCheckBox.setChecked(!(vestResponse != null && vestResponse.status == 200));
                    			mUpdating = false;
                    		}
                    	}
					});
                }
            }
        });
    }
    
    private void getNetworkVest() {
        GetData getData = new GetData(this);
        long userId = Account.getUserId();
        getData.getVestInfo(userId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                LogSystem.d(TAG, "getNetworkVest content =  " + content);
                VestResponse vestResponse = new BesideJsonHandler<VestResponse>(
                        StrangerCardSwitcher.this, VestResponse.class)
                        .parseToBean(content);
                // A reply that fails to parse or has a status other than 200 changes nothing, so
                // the box keeps the value from the extra.
                if (vestResponse != null && vestResponse.status == 200) {
                    Vest[] vests = vestResponse.data;
                    mUpdating = true;
                    // With no usable first vest the box is unchecked. Otherwise it follows is_use
                    // and is checked only when that equals 1.
                    if (vests == null || vests.length == 0 || vests[0] == null) {
                        mCheckBox.setChecked(false);
                    } else {
                        vest = vests[0];
                        mCheckBox.setChecked(vest.is_use == 1);
                    }
                    mUpdating = false;
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The checkbox is left at the value taken from the extra.
                ToastUtils.showLongToast(StrangerCardSwitcher.this, R.string.beside_get_stranger_msg_failed);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mDialogF.dismiss();
            }
        });
    }
}
