/*
 * Connects the Beside channel library to the app. setUserChannel installs a SessionValueResolver
 * as the user channel. initChannel hands over the App, forwards behavior ids to BehaviorTally, and
 * mirrors the channel's UI state into the conversation row whose target is
 * "default_chattarget_nearby". Listeners are registered before initBeside is called, so they are
 * already in place when the channel starts.
 */
package cn.com.prinofen.util;

import android.content.ContentValues;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.store.ProviderUris;

import com.obvalin.beside.BesidePrinofenChannel;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.prinofen.IUserBehaviorCounter;
import com.obvalin.beside.prinofen.NoticeUIState;

/**
 * 初始化beside的channel
 */
public class BesideChannelHelper {

    public void setUserChannel() {
        BesidePrinofenChannel
                .setiPrinofenUserChannel(new SessionValueResolver());
    }

    public void initChannel(final App app) {
        PrinofenBesideChannel besideChannel = PrinofenBesideChannel
                .getChannelInstance();
        besideChannel.initApplication(app);

        besideChannel.setUserBehaviorCounter(new IUserBehaviorCounter() {

            @Override
            public void setUserBehavior(long id) {
                PrinofenLog.debug("BesideUtil", "setUserBehavior long id =  " + id);
                // The long id is narrowed to int for BehaviorTally, so ids outside the int range
                // wrap around.
                BehaviorTally.recordTrace((int) id);
            }
        });
        besideChannel.registerNoticeUIStateChangeListener(new NoticeUIState() {

            /**
             * 进入时将附近会话的未读数置为0
             */
            @Override
            public void uiOnResume() {
                // Clears the stored nearby value and zeroes the row's unread count; the
                // notification is refreshed only when at least one conversation row was actually
                // updated.
                app.removeStoreValue("default_chattarget_nearby");
                // 置为0
                ContentValues values = new ContentValues();
                values.put("unread_count", 0);
                int effectedRows = app.getContentResolver().update(
                        ProviderUris.CONVERSATION_URI, values,
                        "target=?",
                        new String[]{"default_chattarget_nearby"});
                if (effectedRows > 0) {
                    app.updateNotification(false);
                }
            }

            @Override
            public void uiOnPause() {
                // On leaving, the unread count is zeroed again without refreshing the
                // notification, and removeStoreValue receives null here instead of the nearby key.
                app.removeStoreValue(null);
                ContentValues values = new ContentValues();
                values.put("unread_count", 0);
                app.getContentResolver().update(ProviderUris.CONVERSATION_URI,
                        values, "target=?",
                        new String[]{"default_chattarget_nearby"});
            }

            @Override
            public void uiNoData() {
                // Removes the nearby conversation row entirely when the channel reports that it
                // has no data.
                app.getContentResolver().delete(ProviderUris.CONVERSATION_URI,
                        "target=?",
                        new String[]{"default_chattarget_nearby"});

            }

            @Override
            public void uiRecentTitle(String recentMsg) {
                // Stores the latest nearby message as the row's content; update does not insert,
                // so nothing is written if the row is absent.
                ContentValues values = new ContentValues();
                values.put("content", recentMsg);
                app.getContentResolver()
                        .update(ProviderUris.CONVERSATION_URI, values,
                                "target=?",
                                new String[]{"default_chattarget_nearby"});
            }
        });
        // 初始化
        besideChannel.initBeside();
    }
}
