package com.cmcc.aoe.business;

import android.content.Context;

/**
 * Handles a report log whose send timed out: it is kept for the next send.
 */
public class BusinessDispatcher {

    public static void dispatch(Context context, String content) {
        LogBackup.save(context, content);
    }
}
