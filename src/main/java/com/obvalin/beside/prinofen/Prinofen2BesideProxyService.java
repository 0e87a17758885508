package com.obvalin.beside.prinofen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvalin.beside.BesidePrinofenChannel;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

/**
 * The app's side of the beside bridge. Beside2PrinofenChannel binds it under the action
 * "com.obvalin.prinofen.proxy.service"; each call is answered by the app through
 * BesidePrinofenChannel (user facts, nav url, joining a group, broadcast counts) and
 * PrinofenBesideChannel (the notice tip and notice states the app registered).
 */
public class Prinofen2BesideProxyService extends Service {

    private static final String TAG = Prinofen2BesideProxyService.class.getSimpleName();

    private final Prinofen2BesideProxy.Stub mBinder = new Prinofen2BesideProxy.Stub() {

        @Override
        public void changeTipVisible(int tipVisible) {
            PrinofenBesideChannel.getChannelInstance().changeTipVisible(tipVisible);
        }

        @Override
        public List<NoticeUIState> getNoticeUIStates() {
            return PrinofenBesideChannel.getChannelInstance().getNoticeUIStates();
        }

        @Override
        public String getUserProties(String properties) {
            Object value = BesidePrinofenChannel.getUserProties(properties);
            return value != null ? String.valueOf(value) : null;
        }

        @Override
        public String getBesideNavUrl(String callback) {
            return BesidePrinofenChannel.getBesideNavUrl(Prinofen2BesideProxyService.this, callback);
        }

        @Override
        public void JionGroup(String groupUri, String groupName) {
            LogSystem.d(TAG, "join group " + groupUri);
            BesidePrinofenChannel.JionGroup(Prinofen2BesideProxyService.this, groupUri, groupName);
        }

        @Override
        public void updateNewBroadcastCount(String groupUri, int newMarkCount) {
            BesidePrinofenChannel.updateNewBroadcastCount(groupUri, newMarkCount);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
