package com.obvalin.beside.manager;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.PersonInfoResponse;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.utils.HttpUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads, page by page, the people who share something with a user: the same school, work place,
 * hobby or tag (the list's type).
 */
public class PersonalSubInfoManager extends BaseManager {

    private static PersonalSubInfoManager sInstance;

    public static synchronized PersonalSubInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new PersonalSubInfoManager();
        }
        return sInstance;
    }

    /**
     * Loads a page of the people of the list type who share the place or tag with the user.
     */
    public void loadDataFromServer(int type, int page, long uid, String placeName, int tagId,
            final LoadDataListener<PersonInfo> listener) {
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("userid", String.valueOf(uid));
        params.put("placeName", placeName);
        params.put("tagid", String.valueOf(tagId));
        mHttpClient.executeRequest(HttpUrl.BESIDE_GET_PERSON_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                final PersonInfoResponse response = content == null ? null
                        : new BesideJsonHandler<PersonInfoResponse>(mContext, PersonInfoResponse.class).parseToBean(content);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null || response.status != 200) {
                            listener.onFailed(String.valueOf(response == null ? -1 : response.status));
                        } else {
                            List<PersonInfo> list = new ArrayList<PersonInfo>();
                            if (response.data != null) {
                                list.addAll(Arrays.asList(response.data));
                            }
                            listener.onFinish(list);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(String.valueOf(statusCode));
                    }
                });
            }
        });
    }

    @Override
    public void destory() {
    }
}
