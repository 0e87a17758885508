package cn.com.prinofen.logic;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.text.TextFormatter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the user's feedback. The service creates this logic while the feedback screen is open
 * (FeedBackLogicAdd) and drops it after (FeedBackLogicDel, unRegisterBasicLogic).
 */
public class FeedBackLogic extends BaseLogic {

    public static final String ACTION_SUBMIT = "cn.com.prinofen.logic.FeedBackLogic.ACTION_SUBMIT";
    public static final String EXTRA_CONTENT = "cn.com.prinofen.logic.FeedBackLogic.EXTRA_CONTENT";
    public static final String EXTRA_CONTENT_TITLE = "cn.com.prinofen.logic.FeedBackLogic.EXTRA_CONTENT_TITLE";

    private final PrinofenService mService;
    private final List<String> actions = new ArrayList<String>();

    public FeedBackLogic(PrinofenService service) {
        super(service);
        mService = service;
        actions.add(ACTION_SUBMIT);
        mService.registerAction(this, actions);
    }

    @Override
    public void unRegisterBasicLogic() {
        mService.unregisterAction(this, actions);
    }

    /**
     * Posts the title and text as XML to the address the navigation configuration names
     * "feedback-url", and answers with the HTTP status (-1 when no address is configured).
     */
    @Override
    public void onHandleAction(final Intent intent) {
        if (!ACTION_SUBMIT.equals(intent.getAction())) {
            return;
        }
        String url = ConfigReader.getAccountNavValue(mService, Account2.getLoginName(), "feedback-url", null);
        if (TextUtils.isEmpty(url)) {
            intent.putExtra(EXTRA_STATUE_CODE, -1);
            mService.sendBroadcast(intent);
            return;
        }
        String body = "<feedback uid=\"" + Account2.getUserId() + "\"><title>"
                + TextFormatter.escapeXml(intent.getStringExtra(EXTRA_CONTENT_TITLE)) + "</title><content>"
                + TextFormatter.escapeXml(intent.getStringExtra(EXTRA_CONTENT)) + "</content></feedback>";
        HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD, new NetworkManager2.HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                intent.putExtra(EXTRA_STATUE_CODE, response.getStatusCode());
                mService.sendBroadcast(intent);
            }
        });
        request.setBody(body.getBytes(Charset.forName("UTF-8")));
        request.addHeader("Content-Type", "text/xml; charset=utf-8");
        mService.sendHttpRequest(request);
    }
}
