package com.obvalin.beside.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.NavDisplayResponse;
import com.obvalin.beside.model.NavActModel;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

/**
 * The entries of the discovery page: loaded from the server, kept in the preferences for the next
 * start, and their pictures fetched.
 */
public class NavigationManager {

    private static final String TAG = NavigationManager.class.getSimpleName();
    private static final String PREFS = "beside_navigation";
    private static final String KEY_NAV = "nav_display";

    /** Told the picture asked for, or null when it could not be had. */
    public interface ImageListener {
        void isUpload(Drawable drawable);
    }

    private static NavigationManager sInstance;

    private final Context mContext;

    private NavigationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized NavigationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NavigationManager(context);
        }
        return sInstance;
    }

    /** The entries kept from the last load, or null before the first. */
    public NavActModel getNavDisplayFromCache() {
        String json = prefs().getString(KEY_NAV, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, NavActModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Loads the entries; the first is kept for the next start.
     */
    public void getNavDisplayFromService(final BaseManager.LoadDataListener<NavActModel> listener) {
        BesideHttpClient.getClient(mContext).executeRequest(HttpUrl.BESIDE_NAV, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                NavDisplayResponse response = content == null ? null
                        : new BesideJsonHandler<NavDisplayResponse>(mContext, NavDisplayResponse.class).parseToBean(content);
                if (response == null || response.data == null) {
                    listener.onFailed("-1");
                    return;
                }
                List<NavActModel> data = response.data;
                if (!data.isEmpty()) {
                    prefs().edit().putString(KEY_NAV, new Gson().toJson(data.get(0))).commit();
                }
                listener.onFinish(data);
            }

            @Override
            public void onFailure(int errorCode) {
                listener.onFailed(String.valueOf(errorCode));
            }
        });
    }

    /**
     * Fetches the picture at the url.
     */
    public void getBitmap(String url, final ImageListener listener) {
        ImageFetcher.getFetcherInstance(mContext).getImageLoader().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.isUpload(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.isUpload(new BitmapDrawable(mContext.getResources(), loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.isUpload(null);
            }
        });
    }

    /**
     * Asks the server to forget the contacts it keeps for the key, after new ones were uploaded.
     */
    public void clearContactCache(String key) {
        BesideHttpClient.getClient(mContext).executeRequest(HttpUrl.CLEAR_CACHE, new RequestParams("c", key),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int errorCode) {
                        LogSystem.e(TAG, "clearContactCache failed " + errorCode);
                    }
                });
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
