/*
 * Confirms to the user that a report was accepted. It only sets its layout and title.
 * InformComplainActivity opens it after finishing itself when the report result broadcast carries
 * status 200, so Back does not return to the report form.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;

public class InformComplainSuccessActivity extends BaseActivity {
    private final String TAG = "InformComplainSuccessActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinofenLog.log(TAG, "onCreate");
        if(DebugLog.debugEnabled){
            DebugLog.log("InformComplainSuccessActivity-->onCreate");
        }
        setContentView(R.layout.activity_inform_complain_success);
        setTitle(R.string.activity_public_platform_inform_success_title);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(DebugLog.debugEnabled){
            DebugLog.log("InformComplainSuccessActivity-->onDestroy");
        }
    }

}
