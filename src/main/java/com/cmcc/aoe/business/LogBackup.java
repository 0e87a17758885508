package com.cmcc.aoe.business;

import android.content.Context;

/**
 * Keeps a report log whose send failed: it goes back into the report log, to be sent again.
 */
public class LogBackup {

    public static void save(Context context, String content) {
        if (content != null && content.length() > 0) {
            BusinessReceiver.append(context, content.endsWith("\n") ? content : content + "\n");
        }
    }
}
