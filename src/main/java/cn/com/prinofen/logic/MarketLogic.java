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
 * Fetches the market list that decides whether the conversation list shows its function guide.
 */
public class MarketLogic extends BaseLogic {

    public static final String ACTION_GET_MARKET_LIST = "cn.com.prinofen.logic.MarketLogic.ACIIONS_GET_MARKET_LIST";
    public static final String RES_CODE = "cn.com.prinofen.logic.MarketLogic.RES_CODE";

    private final PrinofenService mService;

    public MarketLogic(PrinofenService service) {
        super(service);
        mService = service;
        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_GET_MARKET_LIST);
        mService.registerAction(this, actions);
    }

    /**
     * Requests the address that the navigation configuration names "market-list-url" and answers the intent
     * with the HTTP status under RES_CODE, or -1 when no address is configured.
     */
    @Override
    public void onHandleAction(final Intent intent) {
        if (!ACTION_GET_MARKET_LIST.equals(intent.getAction())) {
            return;
        }
        String url = ConfigReader.getAccountNavValue(mService, Account2.getLoginName(), "market-list-url", null);
        if (TextUtils.isEmpty(url)) {
            intent.putExtra(RES_CODE, -1);
            mService.sendBroadcast(intent);
            return;
        }
        mService.sendHttpRequest(new HttpRequest2(url, HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                intent.putExtra(RES_CODE, response.getStatusCode());
                mService.sendBroadcast(intent);
            }
        }));
    }
}
