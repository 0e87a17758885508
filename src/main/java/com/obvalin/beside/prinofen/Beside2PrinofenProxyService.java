package com.obvalin.beside.prinofen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.json.response.GroupInfoResponse;
import com.obvalin.beside.json.response.ShareGameToBroadcastJson;
import com.obvalin.beside.model.Beside2PrinofenProxy;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.ShareMap;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.prinofen.Account;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The beside side of the bridge. PrinofenBesideChannel binds it (action
 * "com.obvalin.beside.proxy.service") and asks it for what the app's screens show of beside: the
 * newest pictures of a user or group, a group's visibility and landmark, and the detail page of a
 * broadcast. The answers come from the beside server through GetData, so callers call from a
 * worker thread.
 */
public class Beside2PrinofenProxyService extends Service {

    private static final String TAG = Beside2PrinofenProxyService.class.getSimpleName();

    private final Beside2PrinofenProxy.Stub mBinder = new Beside2PrinofenProxy.Stub() {

        @Override
        public List<String> getPersonalNewestImg(int userId) {
            return new GetData(Beside2PrinofenProxyService.this).getPersonalNewestImg(userId);
        }

        @Override
        public List<String> getGroupNewestImg(String chatid) {
            return new GetData(Beside2PrinofenProxyService.this).getGroupNewestImg(chatid);
        }

        @Override
        public int getGroupVisual(String chatid) {
            GroupInfoResponse response = new GetData(Beside2PrinofenProxyService.this).getGroupInfo(Config.get_groupinfo_detail(), chatid);
            if (response != null && response.data != null && response.data.length > 0) {
                return response.data[0].feedauthority;
            }
            return -1;
        }

        @Override
        public int setGroupVisual(String chatid, int visual) {
            return new GetData(Beside2PrinofenProxyService.this).setGroupVisual(chatid, visual);
        }

        @Override
        public Marker getGroupMarker(String chatid) {
            return new GetData(Beside2PrinofenProxyService.this).getGroupMarker(chatid);
        }

        /**
         * PrinofenBesideChannel hands the longitude on before the latitude.
         */
        @Override
        public int bindGroupMarker(String chatId, long markerId, double longt, double lat) {
            BesidePersonGroupListResponse response = new GetData(Beside2PrinofenProxyService.this).addBesideGroup(
                    Config.beside_group_add_url(), chatId, markerId, longt, lat);
            return response != null ? response.status : -1;
        }

        @Override
        public int informBeside(String type, String content) {
            LogSystem.d(TAG, "informBeside " + type + " not handled");
            return -1;
        }

        @Override
        public void showDetailBroadcast(String msgId) {
            long broadcastId;
            try {
                broadcastId = Long.parseLong(msgId.trim());
            } catch (RuntimeException e) {
                LogSystem.d(TAG, "showDetailBroadcast, not a broadcast id: " + msgId);
                return;
            }
            Intent intent = new Intent(Beside2PrinofenProxyService.this, BroadcastDetailActivity.class);
            intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, broadcastId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        /**
         * Keeps the count where the game tab's red dot is read from.
         */
        @Override
        public void updateGameCenterUnreadNoticeCount(int count) {
            getSharedPreferences(Account.BESIDE_PERFERENCE, Context.MODE_PRIVATE).edit()
                    .putInt(Account.BESIDE_GAME_COUNT, count).commit();
        }

        @Override
        public void shareGameToBroadcast(ShareMap msg) {
            transpond(msg.cardInformation, msg.cardInformation.get("broadcastcontent"));
        }

        @Override
        public void shareToBroadcast(ShareMap msg) {
            transpond(msg.cardInformation,
                    msg.broadcastInformation != null ? msg.broadcastInformation.get("content") : null);
        }
    };

    /**
     * Posts the card that another app shared (name, desc, url, thumb, source, type) as the user's
     * broadcast, with the words the user added.
     */
    private void transpond(final Map<String, String> card, String words) {
        ShareGameToBroadcastJson share = new ShareGameToBroadcastJson();
        share.msgkey = String.format("%s%s", Account.getUserId(), UUID.randomUUID());
        share.title = card.get("name");
        share.content = card.get("desc");
        share.uri = card.get("url");
        share.thumburi = card.get("thumb");
        share.source = card.get("source");
        share.author = card.get("author");
        share.broadcastcontent = words;
        try {
            share.type = Integer.parseInt(card.get("type"));
        } catch (RuntimeException e) {
            // no card type given: the server files it as a plain shared card
        }
        new GetData(this).sendTranspondother(HttpUrl.SHARE_DYNAMIC, share, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                LogSystem.d(TAG, "shared to broadcast: " + card.get("name"));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogSystem.e(TAG, "sharing to broadcast failed: " + content);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
