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
 * Fetches the list of activities (campaigns) that the "more" screens show.
 */
public class ActLogic extends BaseLogic {

    public static final String ACTION_GETACT = "cn.com.prinofen.logic.ActLogic.ACTION_GETACT";
    public static final String EXTRA_ACT_RESPONSE_CODE = "cn.com.prinofen.logic.ActLogic.EXTRA_ACT_RESPONSE_CODE";
    public static final String EXTRA_ACT_RESULT_CODE = "cn.com.prinofen.logic.ActLogic.EXTRA_ACT_RESULT_CODE";

    private final PrinofenService mService;

    public ActLogic(PrinofenService service) {
        super(service);
        mService = service;
        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_GETACT);
        mService.registerAction(this, actions);
    }

    /**
     * Requests the address that the navigation configuration names "act-url" and answers the intent
     * with the HTTP status under EXTRA_ACT_RESPONSE_CODE, or -1 when no address is configured.
     */
    @Override
    public void onHandleAction(final Intent intent) {
        if (!ACTION_GETACT.equals(intent.getAction())) {
            return;
        }
        String url = ConfigReader.getAccountNavValue(mService, Account2.getLoginName(), "act-url", null);
        if (TextUtils.isEmpty(url)) {
            intent.putExtra(EXTRA_ACT_RESPONSE_CODE, -1);
            mService.sendBroadcast(intent);
            return;
        }
        mService.sendHttpRequest(new HttpRequest2(url, HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                intent.putExtra(EXTRA_ACT_RESPONSE_CODE, response.getStatusCode());
                mService.sendBroadcast(intent);
            }
        }));
    }
}
