/*
 * Shows a portal page inside a WebView and gives the page a Java bridge named "AdapterObject" for
 * the login credential, sharing, unread reply counts, attachment viewing and opening links.
 * processData builds the start URL from the launching intent, then onCreate sets up WebView
 * storage and caching under one directory, loads that URL and attaches the bridge and both
 * clients. TopicWebViewClient adds or removes the bridge on each navigation by comparing hosts
 * with mUrl, picks the cache mode from network state and switches between the page and a failure
 * text. Once the page hides the title bar, back presses go to the page's script, and onDestroy
 * deletes the local-storage files kept under the cache directory.
 */
package com.obvalin.beside.ui.activity.topic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.Topic;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.group.GroupListActivity;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicWebViewActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = TopicWebViewActivity.class.getSimpleName();

    private WebSettings mWVSettings;

    private WebView mWVBrowse;

    private NoticeManager mNoticeManager;

    private String mUrl;

    private String mDetailUrl;

    private ProgressBar mProgressBar;

    private TextView mLoadFailed;

    private FrameLayout mLayoutWebView;

    /**
     * App cache limit in bytes: 5 * 1024 * 1024 = 5,242,880.
     */
    public static final int MAX_APP_CACHE_SIZE = 5 * 1024 * 1024;// 5M

    /**
     * Set in onCreate to the external cache directory plus mCacheDir; used as the WebView database
     * path, as the app cache path and by clearCache, so all three point at the same place.
     */
    private String APP_CACHE_PATH;

    private String mCacheDir = "/web_cache";

    public static String EXTRA_TOPIC = "extra_topic";
    private Topic mTopic;

    /**
     * 传递固定字段
     */
    private String mTopicUrl = "http://portal.example/group/beside/square?version=" + Config.VERSION_NAME
            + "&clienttype=16&c=";// 话题链接前缀
    private String mGatherUrl = "http://portal.example/group/beside/gather?version="+Config.VERSION_NAME+"&clienttype=16&c=";
    private String mGatherFuncUrl = "http://portal-func.example/group/beside/gather?version=" + Config.VERSION_NAME
            + "&clienttype=16&c=";

    private String mFuncUrl =  "http://portal-func.example/group/beside/square?flower=true&version=3.3.0";

    /**添加话题详情链接*/
    public static String mTopicDetail = "#topicDetail/";
    /**
     * Intent extra key for a detail URL that processData uses when page_type is not "7".
     */
    public static String GATHER_DETAIL_URL="GATHER_DETAIL_URL";
    /**聚合页详情静态链接*/
    public static String mGatherDetail  = "#topic/";

    /**
     * Kept as a field so shouldOverrideUrlLoading can register the same instance again after a
     * navigation back to the topic's host.
     */
    private AdapterObject mAdapterObject;

    /**
     * mContext must be set before APP_CACHE_PATH is built from it, and processData must run before
     * loadUrl because it fills mUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_webview_layout);
        mTitleRightView.setVisibility(View.INVISIBLE);
        mNoticeManager = mEngine.getManager(NoticeManager.class);
        mContext = this;
        APP_CACHE_PATH = ImageFetcher.getExternalCacheDir(mContext).getPath() + mCacheDir;
        LogSystem.i(TAG, "WebView CachePath--->>" + APP_CACHE_PATH);
        processData();

        mLoadFailed = (TextView) findViewById(R.id.textview_load_page_failed_id);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mLayoutWebView = (FrameLayout) findViewById(R.id.layout_webview_border_id);

        mWVBrowse = (WebView) findViewById(R.id.webview);
        mWVSettings = mWVBrowse.getSettings();
        mWVSettings.setJavaScriptEnabled(true);// 启用js
        mWVSettings.setBuiltInZoomControls(true); // 显示放大缩小
        mWVSettings.setDomStorageEnabled(true);
        mWVSettings.setDatabaseEnabled(true);
        // Database and app cache share APP_CACHE_PATH, which is why clearCache looks for a
        // localstorage folder under it.
        mWVSettings.setDatabasePath(APP_CACHE_PATH);
        mWVSettings.setAppCacheEnabled(true);
        mWVSettings.setAppCacheMaxSize(MAX_APP_CACHE_SIZE);
        mWVSettings.setAppCachePath(APP_CACHE_PATH);
        
        mWVSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持js窗口
        // The settings above are all applied before this first load.
        mWVBrowse.loadUrl(mUrl);

        mAdapterObject = new AdapterObject();
        // The page reaches this object's methods through the JavaScript name "AdapterObject";
        // shouldOverrideUrlLoading uses the same name to add or remove it.
        mWVBrowse.addJavascriptInterface(mAdapterObject, "AdapterObject");
        mWVBrowse.setWebChromeClient(new TopicWebChromeClient());
        mWVBrowse.setWebViewClient(new TopicWebViewClient());
    }

    /**
     * Sets mUrl and the title from the intent. A page_type of "7" wins over a GATHER_DETAIL_URL
     * extra; with neither, mUrl is the page_url extra unchanged.
     */
    private void processData() {
        Intent intent=getIntent();
        mDetailUrl = intent.getStringExtra(GATHER_DETAIL_URL);
        String pageUrl = intent.getStringExtra("page_url");
        String pageType = intent.getStringExtra("page_type");
        String pageTitle = intent.getStringExtra("page_title");
        // The key goes into the query string, so it is URL-encoded as UTF-8; an empty key becomes
        // "", and if encoding throws, the raw key is kept.
        String key161 = Account.getM161Key();
        try {
            key161 = !TextUtils.isEmpty(key161) ? URLEncoder.encode(key161, "utf-8") : "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // For type "7" the title is set only when page_title is non-empty, and the query is
        // appended to page_url. With a key "a b", the URL ends in "?c=a+b&version=" followed by
        // Config.VERSION_NAME and "&clienttype=16".
        if (!TextUtils.isEmpty(pageType) && TextUtils.equals(pageType, "7")) {
            if (!TextUtils.isEmpty(pageTitle)) {setTitle(pageTitle); }
            StringBuilder builder = new StringBuilder();
            builder.append("&").append("version").append("=").append( Config.VERSION_NAME );
            builder.append("&").append("clienttype").append("=").append(16);
            pageUrl = pageUrl +"?c="+ key161 + builder.toString();
        }
        else if (!TextUtils.isEmpty(mDetailUrl)) {
            // A detail URL is used as given, with no key or version appended, and the title is
            // cleared.
            pageUrl = mDetailUrl;
            setTitle("");
        }
        LogSystem.i(TAG, "url--->>" + pageUrl);
        mUrl = pageUrl;

    }
    /**
     * Methods called from the page's JavaScript. Those that touch views post to the UI thread with
     * runOnUiThread, because bridge calls do not arrive on it.
     */
    public class AdapterObject {
        /**
         * @Description: 获取当前客户端用户信息
         * @return
         */
        public String getCredential() {
            LogSystem.i(TAG, "--->> AdapterObject.getCredential");
            // Returns the current user's credential to the page as a string;
            // shouldOverrideUrlLoading keeps this object registered only while navigating within
            // mUrl's host.
            return Account.getCredential();
        }
        
        /**
         * @Description: 关闭当前页面
         */
        public void destroyWebview() {
            // finish() is posted to the UI thread so the page can close the activity from its own
            // script.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    LogSystem.i(TAG, "--->> AdapterObject.destroyWebview().");
                    finish();
                }
            });
        }
        
        /**
         * After this the title bar is gone, so onBackPressed sends back presses to the page's
         * JSCallbacker.back() from then on.
         */
        public void hideWebTitle(){
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    LogSystem.i(TAG, "--->> AdapterObject.hideWebTitle().");
                    mTitleBarView.setVisibility(View.GONE) ;
                }
            });
        }

        /**
         * 
        * @Description: 分享话题
        * @param args
         */
        public void shareToGroup(String args) {
            LogSystem.i(TAG, "--->> AdapterObject.shareToGroup.args="+args);
            if(!TextUtils.isEmpty(args)){
                try {
                    // The JSON is read as a Topic and passed as the "share_topic" extra with
                    // "fromTopic" set, so GroupListActivity can pick a group to share into. Parse
                    // or start errors are caught and only logged.
                    Topic topic = new Gson().fromJson(args, Topic.class);
                    Intent intent = new Intent(mContext, GroupListActivity.class);
                    intent.putExtra("fromTopic", true);
                    intent.putExtra("share_topic", topic);
                    startActivity(intent);
                } catch (Exception e) {
                    LogSystem.e(TAG, "--->> AdapterObject.shareToGroup error.message="+e);
                }
            } else {
                LogSystem.i(TAG, "--->> AdapterObject.shareToGroup.args=string.empty.");
            } 
        }
        
        /**
        * 
        * @Description: 评论分享
        * @param args
         */
        public void shareToMessage(String args) {
            LogSystem.i(TAG, "--->> AdapterObject.shareToMessage.args="+args);
            if(!TextUtils.isEmpty(args)){
                try {
                    // Both the parsed Topic and the raw JSON string go to
                    // BesideUtils.TopicToString, and the result is broadcast through
                    // UISwitch.shareBroadcast; failures are logged only.
                    Topic topic = new Gson().fromJson(args, Topic.class);
                    UISwitch mUISwitch = new UISwitch();
                    mUISwitch.shareBroadcast(TopicWebViewActivity.this,
                            BesideUtils.TopicToString(topic, args));
                } catch (Exception e) {
                    LogSystem.e(TAG, "--->> AdapterObject.shareToMessage error.message="+e);
                }
            } else {
                LogSystem.i(TAG, "--->> AdapterObject.shareToMessage.args=string.empty.");
            }  
        }

        /**
         * @Description: 清除未读消息提醒
         */
        public void clearMessageState() {
            // Clears the topic reply count held by NoticeManager, which notification() reads.
            mNoticeManager.clearTopicReplyCount();
        }
        
        /**
         * @Description: 获取未读消息数
         * @return
         */
        public String notification() {
            // The reply count is returned as text, for example 3 becomes "3".
            return mNoticeManager.getTopicReplyCount() + "";
        }

        /**
         * 
        * @Description: 查看图片或语音
        * @param arg
        * @param position
         */
        public void viewAttachment(String arg,int position){
                // Opens the topic's attachments only when exactly one kind is present; an empty
                // arg is logged and ignored, and any exception inside, including a null list, is
                // caught and logged.
                if(!TextUtils.isEmpty(arg)){
                  try {
                    LogSystem.i(TAG, "TopicWebViewActivity.AdapterObject.viewAttachment--->>arg:"+arg);
                    Topic topic=new Gson().fromJson(arg, Topic.class);
                    // safeCount is the number of non-empty lists among images, voices and videos,
                    // and attachments is the last non-empty one. With 2 images and no voices or
                    // videos, safeCount is 1 and the images open; with images and voices both
                    // present, safeCount is 2 and only the count is logged.
                    int safeCount = 0;
                    ArrayList<Attachment> attachments = null;
                    if(topic.images.size()>0){
                        safeCount += 1;
                        attachments = topic.images;
                    }
                    if(topic.voices.size()>0){
                        safeCount += 1;
                        attachments = topic.voices;
                    }
                    if(topic.videos.size()>0){
                        safeCount += 1;
                        attachments = topic.videos;
                    }
                    if((null!=attachments)&&(safeCount <= 1)){
                        LogSystem.i(TAG, "TopicWebViewActivity.AdapterObject.viewAttachment--->>attachments:"+attachments);
                        for (Attachment attachment : attachments) {
                            // An empty datauri is filled from thumburi_m, or else from thumburi_s.
                            // If both are empty, the exception stops the loop and is caught below,
                            // so nothing opens, though earlier attachments may already have been
                            // changed.
                            if(TextUtils.isEmpty(attachment.datauri)){
                                if(!TextUtils.isEmpty(attachment.thumburi_m)){
                                    attachment.datauri = attachment.thumburi_m;
                                }else if (!TextUtils.isEmpty(attachment.thumburi_s)) {
                                    attachment.datauri = attachment.thumburi_s;
                                }else{
                                    LogSystem.e(TAG, "\u9644\u4ef6\u5730\u5740\u4e3a\u7a7a");
                                    throw new IllegalArgumentException("\u9644\u4ef6\u5730\u5740\u4e3a\u7a7a");
                                }
                            }
                        }
                        // position is passed through unchanged as the index into the chosen list.
                        AttarchmentManager.attachmentViewClick(mContext,
                                position, attachments, true, false,
                                51);
                    }
                    else{
                        LogSystem.i(TAG, "TopicWebViewActivity.AdapterObject.viewAttachment--->>safeCount:"+safeCount);
                    }
                  } catch (Exception e) {
                    LogSystem.e(TAG, "TopicWebViewActivity.AdapterObject.viewAttachment error.message="+e);
                  }
                }else{
                    LogSystem.e(TAG, "TopicWebViewActivity.AdapterObject.viewAttachment--->>\u4f20\u9012\u53c2\u6570 \u4e3a\u7a7a");
                }
        }
        /**
         * 
        * @Description: 打开URL
        * @param arg
         */
        public void openUrl(String arg){
                if(!TextUtils.isEmpty(arg)){
                    JSONObject args;
                    try {
                        args = new JSONObject(arg);
                        LogSystem.i(TAG, "TopicWebViewActivity.AdapterObject.openUrl--->>arg:"+arg);
                        // arg must be a JSON object with a "url" string; bad JSON or a missing key
                        // throws a JSONException, which is caught, so nothing opens.
                        String url = args.getString("url");
                        LogSystem.i(TAG, "TopicWebViewActivity.AdapterObject.openUrl--->>url:"+url);
                        LogSystem.i(TAG, "TopicWebViewActivity.AdapterObject.openUrl--->>url:"+url);
                        new UISwitch().showPrinofenBrowerActivity(mContext, url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogSystem.e(TAG, "TopicWebViewActivity.AdapterObject.openUrl-->>JSONException:"+e.toString());
                    }
                }else{
                    LogSystem.e(TAG, "TopicWebViewActivity.AdapterObject.openUrl--->>\u4f20\u9012\u53c2\u6570 \u4e3a\u7a7a");
                }
        }
    }

    /**
     * Keeps every navigation inside this WebView and updates the loading and failure views.
     */
    private class TopicWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The bridge, which hands out the credential, is there for the topic's own site only.
            String host = Uri.parse(url).getHost();
            // The host match ignores case. A URL with no host, or any other host, has the bridge
            // removed before it loads.
            if (host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost()))
                mWVBrowse.addJavascriptInterface(mAdapterObject, "AdapterObject");
            else
                mWVBrowse.removeJavascriptInterface("AdapterObject");
            // Returning true after loading the URL ourselves means no other app is asked to handle
            // the link.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogSystem.i(TAG, "--->> onPageStarted");
            // The cache mode is chosen again at each page start: online it uses LOAD_DEFAULT,
            // offline LOAD_CACHE_ELSE_NETWORK, so cached copies can be shown without a connection.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                mWVSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                LogSystem.i(TAG, "cache mode--->>load_default");
            } else {
                mWVSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                LogSystem.i(TAG, "cache mode--->>load_cache_else_network");
            }
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogSystem.i(TAG, "--->> onPageFinished");
            mProgressBar.setVisibility(View.GONE);
            mWVBrowse.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the WebView and its frame and shows mLoadFailed; onClick reverses this and
            // reloads.
            mProgressBar.setVisibility(View.GONE);
            LogSystem.e(TAG, "--->> loading page failed.");
            mWVBrowse.setVisibility(View.GONE);
            mLayoutWebView.setVisibility(View.GONE);
            mLoadFailed.setVisibility(View.VISIBLE);
        }
       

    }

    /**
     * Sends the page's console output to the app log under the "[WebView]" tag with the source and
     * line, then returns the default result.
     */
    private class TopicWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();
            String sourceId = consoleMessage.sourceId();
            LogSystem.i("[WebView]",
                    String.format("[%s] sourceID: %s lineNumber: %d message: %s",
                            consoleMessage.message(), sourceId, lineNumber, message));
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * While the title bar shows, back works as normal. Once hideWebTitle has hidden it, back runs
     * the page's window.JSCallbacker.back(), and the page can close the activity through
     * destroyWebview.
     */
    @Override
    public void onBackPressed() {
        if (mTitleBarView.getVisibility() == View.VISIBLE) {
            LogSystem.i(TAG, "--->> android onBackPressed.");
            super.onBackPressed();
        } else {
            LogSystem.i(TAG, "--->> js onBackPressed.");
            mWVBrowse.loadUrl("javascript:window.JSCallbacker.back()");
        }
    }

    /**
     * Deletes the entries directly inside APP_CACHE_PATH/localstorage; nothing happens if the
     * folder is missing or empty, and a null listing counts as 0.
     */
    private void clearCache(){
        String localStorage = APP_CACHE_PATH + "/localstorage";
        File storageDir = new File(localStorage);
        if(storageDir.exists()){
            LogSystem.i(TAG, "localstorage--->>"+storageDir.getPath());
            File[] files = storageDir.listFiles();
            LogSystem.i(TAG, "localstorage count--->>"+(files == null ? 0 : files.length));
            if((null != files) && (files.length > 0)){
                for (File file : files) {
                    if((null != file) && (file.exists())){
                        LogSystem.i(TAG, "cache-file-name--->>"+file.getName());
                        file.delete();
                    }
                }
            }
        }
    }
    
    
    @Override
    protected void onDestroy() {
        // The web storage files are removed on each destroy, so the page's local storage does not
        // carry over to the next time the activity opens.
        clearCache();
        super.onDestroy();
    }

    /**
     * Retry on a click on the failure text: the frame and progress bar come back, and the WebView
     * stays hidden until onPageFinished shows it again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textview_load_page_failed_id) {
            mLoadFailed.setVisibility(View.GONE);
            mLayoutWebView.setVisibility(View.VISIBLE);
            mWVBrowse.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mWVBrowse.reload();
        }
    }
}
