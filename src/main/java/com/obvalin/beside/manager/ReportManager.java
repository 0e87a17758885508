package com.obvalin.beside.manager;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.log.LogSystem;

/**
 * Reports a broadcast or a comment, of a person's or a group's list, to the beside server. One
 * report is sent at a time; the listener hears the outcome on the main thread.
 */
public class ReportManager extends BaseManager {

    private static final String TAG = ReportManager.class.getSimpleName();

    /** Told whether the report went through, with the server's status. */
    public interface ReportBroadcastOrCommentListener {
        void onSuccess(int reason);

        void onFailure(int reason);
    }

    private static ReportManager sInstance;

    private boolean mIsReporting;

    public static synchronized ReportManager getReportManager() {
        if (sInstance == null) {
            sInstance = new ReportManager();
        }
        return sInstance;
    }

    /** True while a report is on its way. */
    public boolean getIsReport() {
        return mIsReporting;
    }

    /**
     * Reports a person's broadcast (commentId 0) or one of its comments.
     *
     * @param anonymous 1 when the reported item was posted anonymously, then anonymousUid names it
     */
    public void reportBroadcastOrCommment(long broadcastId, long commentId, int anonymous, long userId,
            String anonymousUid, int reason, String content, ReportBroadcastOrCommentListener listener) {
        RequestParams params = new RequestParams();
        params.put("bid", String.valueOf(broadcastId));
        params.put("commentid", String.valueOf(commentId));
        params.put("uid", String.valueOf(userId));
        params.put("anonymous", String.valueOf(anonymous));
        params.put("anonymousuid", anonymousUid);
        params.put("reason", String.valueOf(reason));
        params.put("content", content);
        send(HttpUrl.BROADCAST_REPORT, params, listener);
    }

    /**
     * Reports a group's broadcast or one of its comments.
     */
    public void reportGroupBroadcastOrComment(String groupUri, long commentId, long broadcastId, long userId,
            int reason, String content, int type, ReportBroadcastOrCommentListener listener) {
        RequestParams params = new RequestParams();
        params.put("groupuri", groupUri);
        params.put("bid", String.valueOf(broadcastId));
        params.put("commentid", String.valueOf(commentId));
        params.put("uid", String.valueOf(userId));
        params.put("reason", String.valueOf(reason));
        params.put("content", content);
        params.put("type", String.valueOf(type));
        send(HttpUrl.BROADCAST_GROUP_REPORT, params, listener);
    }

    private void send(String url, RequestParams params, final ReportBroadcastOrCommentListener listener) {
        mIsReporting = true;
        mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                mIsReporting = false;
                GenericResponse response = content == null ? null
                        : new BesideJsonHandler<GenericResponse>(mContext, GenericResponse.class).parseToBean(content);
                final int status = response == null ? -1 : response.status;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 200) {
                            listener.onSuccess(status);
                        } else {
                            listener.onFailure(status);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode) {
                mIsReporting = false;
                LogSystem.e(TAG, "report failed " + statusCode);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(statusCode);
                    }
                });
            }
        });
    }

    @Override
    public void destory() {
        mIsReporting = false;
    }
}
