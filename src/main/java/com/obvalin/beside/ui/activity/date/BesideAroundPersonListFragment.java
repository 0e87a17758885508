package com.obvalin.beside.ui.activity.date;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.prinofen.Account;

import java.net.URLEncoder;

/**
 * The list of the people around and their dates, as the beside server's page shows it. While the
 * user is deeper than the list's first page the title bar hides, and back steps back in the page
 * instead of leaving.
 */
public class BesideAroundPersonListFragment extends Fragment {

    /** The page the map screen opens to filter the people shown. */
    public String mFilterUrl = Config.BASE_URL + "appointment/filter";

    /** The list's title bar; GONE while the user is deeper than the first page. */
    public TextView mTitleView;

    private BesideAroundPersonActivity mActivity;
    private WebView mWebView;

    public void setActivity(Activity activity) {
        mActivity = (BesideAroundPersonActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(getActivity());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mTitleView.setPadding(pad, pad, pad, pad);
        mTitleView.setText("身边的人");
        root.addView(mTitleView);
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mTitleView.setVisibility(view.canGoBack() ? View.GONE : View.VISIBLE);
            }
        });
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(listUrl());
        return root;
    }

    /** The list page for the user's key and last known place. */
    private String listUrl() {
        String key = Account.getM161Key();
        StringBuilder url = new StringBuilder(Config.BASE_URL).append("appointment/list?c=")
                .append(TextUtils.isEmpty(key) ? "" : URLEncoder.encode(key));
        if (mActivity != null) {
            url.append("&longt=").append(com.obvalin.beside.application.BesideInitUtil
                    .getBesideInitUtilInstance().mLongitude);
            url.append("&lat=").append(com.obvalin.beside.application.BesideInitUtil
                    .getBesideInitUtilInstance().mLatitude);
        }
        return url.toString();
    }

    /**
     * Steps back in the page; at the first page the title bar shows again.
     */
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
        }
    }
}
