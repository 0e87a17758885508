/*
 * Broadcasts a change in a user's state as an Intent whose extras use the PersonAttrs keys, with
 * ACTION_BLACK, ACTION_ATTENTION and ACTION_SHIELD as ready action strings.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.content.Intent;


public final class ManagerActions {

    /**
     * userId goes in as a long extra and status as an int, so receivers must read them with
     * getLongExtra and getIntExtra.
     */
    public static void moreOperationChange(final Context context, long userId, String action, int status,
            String from) {

        final Intent intent = new Intent(action);
        intent.putExtra(PersonAttrs.KEY_USERID, userId);
        intent.putExtra(PersonAttrs.KEY_STATUS, status);
        intent.putExtra(PersonAttrs.FROM, from);

        context.sendBroadcast(intent);
    }

    public final static class PersonAttrs {
        public final static String ACTION_BLACK = "action_black";

        public final static String ACTION_ATTENTION = "action_attention";

        public final static String ACTION_SHIELD = "action_shield";

        public final static String KEY_USERID = "userid";

        public final static String KEY_STATUS = "status";

        public final static String FROM = "from";
    }

}
