/*
 * Stand-in for the Umeng share SDK's WXCallbackActivity. It is a stand-in: with no WeChat app to
 * answer, the callback activity has nothing to hand on and closes itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
