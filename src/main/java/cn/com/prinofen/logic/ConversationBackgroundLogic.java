package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.bean.ConversationBackgroundResponse;
import cn.com.prinofen.bean.ConversationBackgroundResponse.ConversationBackground;
import cn.com.prinofen.common.biz.extras.ConversationExtras;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

import com.google.gson.Gson;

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
     * Requests the address that the navigation configuration names "conversation-bg-url", stores the backgrounds
     * that it answers as the rows of conversation_bg and answers the intent under STATUS_CODE_EXTRA: the answer's
     * code, the HTTP status when that is not 200, or -1 when no address is configured or the answer can't be read.
     */
    @Override
    public void onHandleAction(final Intent intent) {
        if (!ACTION_SEARCH_CONVERSATION_BACKGROUND.equals(intent.getAction())) {
            return;
        }
        String url = ConfigReader.getAccountNavValue(mService, Account2.getLoginName(), "conversation-bg-url", null);
        if (TextUtils.isEmpty(url)) {
            intent.putExtra(ConversationExtras.STATUS_CODE_EXTRA, -1);
            mService.sendBroadcast(intent);
            return;
        }
        mService.sendHttpRequest(new HttpRequest2(url, HttpRequest2.GET_METHOD, new NetworkManager2.HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                int statusCode = response.getStatusCode();
                if (statusCode == 200) {
                    statusCode = saveBackgrounds(response.getBody());
                }
                intent.putExtra(ConversationExtras.STATUS_CODE_EXTRA, statusCode);
                mService.sendBroadcast(intent);
            }
        }));
    }

    /**
     * Reads the answer into a ConversationBackgroundResponse; when its code is 200 and it names a list, that list
     * takes the place of the stored one. Returns the answer's code, or -1 when the answer can't be read.
     */
    private int saveBackgrounds(byte[] body) {
        ConversationBackgroundResponse answer = null;
        try {
            answer = new Gson().fromJson(new String(body, "UTF-8"), ConversationBackgroundResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (answer == null) {
            return -1;
        }
        if (answer.getCode() == 200 && answer.getList() != null) {
            ContentResolver resolver = mService.getContentResolver();
            resolver.delete(ProviderUris.conversationBgUri, null, null);
            for (ConversationBackground background : answer.getList()) {
                ContentValues values = new ContentValues();
                values.put("_id", background.getId());
                values.put("name", background.getName());
                values.put("screen", background.getScreen());
                values.put("icon", background.getIcon());
                values.put("thumb", background.getThumb());
                values.put("image", background.getImage());
                resolver.insert(ProviderUris.conversationBgUri, values);
            }
        }
        return answer.getCode();
    }
}
