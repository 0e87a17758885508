package cn.com.prinofen.logic;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the conversation backgrounds that can be chosen; the screen reads them from its table.
 */
public class ConversationBackgroundLogic extends BaseLogic {

    public static final String ACTION_SEARCH_CONVERSATION_BACKGROUND = "cn.com.prinofen.logic.ConversationBackgroundLogic.ACTION_SEARCH_CONVERSATION_BACKGROUND";

    private final PrinofenService mService;

    public ConversationBackgroundLogic(PrinofenService service) {
        super(service);
        mService = service;
        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_SEARCH_CONVERSATION_BACKGROUND);
        mService.registerAction(this, actions);
    }

    /**
     * Requests the address that the navigation configuration names "conversation-bg-url" and answers the intent
     * with the HTTP status under EXTRA_STATUE_CODE, or -1 when no address is configured.
     */
    @Override
    public void onHandleAction(final Intent intent) {
        if (!ACTION_SEARCH_CONVERSATION_BACKGROUND.equals(intent.getAction())) {
            return;
        }
        String url = ConfigReader.getAccountNavValue(mService, Account2.getLoginName(), "conversation-bg-url", null);
        if (TextUtils.isEmpty(url)) {
            intent.putExtra(EXTRA_STATUE_CODE, -1);
            mService.sendBroadcast(intent);
            return;
        }
        mService.sendHttpRequest(new HttpRequest2(url, HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                intent.putExtra(EXTRA_STATUE_CODE, response.getStatusCode());
                mService.sendBroadcast(intent);
            }
        }));
    }
}
