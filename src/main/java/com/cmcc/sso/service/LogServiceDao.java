package com.cmcc.sso.service;

import android.content.Context;

/**
 * What LogService runs while it lives: the sign-in SDK's log core, loaded by name. This base does
 * nothing; the loaded class does the logging work.
 */
public class LogServiceDao {

    public void start(Context context) {
    }

    public void stop() {
    }
}
