package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.parse.xml.ActParser;
import cn.com.prinofen.parse.xml.AmsNewInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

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
     * with the HTTP status under EXTRA_ACT_RESPONSE_CODE, or -1 when no address is configured. A
     * list whose version differs from the one kept (ActParser) replaces the rows of the act table
     * that the screens show.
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
        final String oldVersion = PrinofenConfig.UserShareStore.getString("ACT_VERSION", "");
        mService.sendHttpRequest(new HttpRequest2(url, HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                intent.putExtra(EXTRA_ACT_RESPONSE_CODE, response.getStatusCode());
                if (response.getStatusCode() == 200 && response.getBody() != null) {
                    saveActs(new ActParser().parserAct(response.getBody(), oldVersion));
                }
                mService.sendBroadcast(intent);
            }
        }));
    }

    private void saveActs(AmsNewInfo info) {
        if (info == null || !ActParser.needUpdate) {
            return;
        }
        mService.getContentResolver().delete(ProviderUris.actUri, null, null);
        for (AmsNewInfo.ActInfo act : info.getActInfo()) {
            ContentValues values = new ContentValues();
            values.put("actId", act.getmAct_id());
            values.put("actName", act.getmAct_name());
            values.put("actType", act.getmAct_type());
            values.put("actCategory", act.getmAct_category());
            values.put("actAddress", act.getmAct_address());
            values.put("actVersion", act.getmAct_version());
            values.put("actPrtpNumber", act.getmAct_prtnumber());
            values.put("icon", act.getmAct_icon());
            values.put("middleIcon", act.getmAct_middle_icon());
            values.put("hightIcon", act.getmAct_hight_icon());
            values.put("actStartTime", act.getmAct_start_time());
            values.put("actEndTime", act.getmAct_end_time());
            values.put("actRule", act.getmAct_rule());
            values.put("publishTime", act.getmAct_pulish_time());
            values.put("ssoFlag", act.getmAct_sso_flag());
            values.put("ssoDdomain", act.getmAct_sso_domain());
            values.put("statisticsid", act.getStatisticsid());
            mService.getContentResolver().insert(ProviderUris.actUri, values);
        }
    }
}
