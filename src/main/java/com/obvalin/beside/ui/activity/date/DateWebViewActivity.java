/*
 * Shows a web page in a WebView with a progress bar and a failure tip, and exposes an
 * "AdapterObject" bridge so page scripts can drive the app. Page scripts can close the screen,
 * hide the title bar, ask for account keys, open media previews, reports, personal pages and
 * conversations, and hand back filter choices. onCreate binds the views, then initWebView reads
 * the title, type and URL extras, configures the WebView, registers the bridge and calls loadUrl,
 * which appends an encoded key parameter whose form depends on the type. WebViewClient callbacks
 * drive setStatus, which switches between the progress bar, the page and the tip. Bridge methods
 * are called on a WebView background thread, so each one that touches views or starts screens
 * posts a Runnable through runOnUiThread.
 */
package com.obvalin.beside.ui.activity.date;

import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.DateParamsData;
import com.obvalin.beside.model.DateSourceData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.broadcast.ReportBroadcastActivity;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DateWebViewActivity extends BaseActivity {
    private static final String TAG = DateWebViewActivity.class.getSimpleName();
    /**
     * Scheme prefixes checked by loadUrl; a URL starting with neither gets HTTP_HEADER put in
     * front.
     */
    private static final String HTTP_HEADER = "http://";
    private static final String HTTPS_HEADER = "https://";
    
    /**
     * Intent extra keys read by initWebView: the bar title, the address to load, and the type
     * (TYPE_FILTER or TYPE_DETAIL) that decides how the key parameter is joined to the address.
     */
    public static final String WV_TITLE = "wv_title";
    public static final String WV_URL = "wv_url";
    public static final String WV_TYPE = "wv_type";
    /**
     * 约会筛选，<br>
     * 约会详情
     */
    public static final String TYPE_FILTER = "type_filter", TYPE_DETAIL = "type_detail";
    
    private WebView mWv;
    private ProgressBar mProgress;
    private TextView mTip;
    private Context mContext;
    private String mWvType;
    /**
     * Address as finally loaded, after loadUrl adds the scheme and the c parameter; isOriginHost
     * compares the current page's host against it.
     */
    private String mUrl;

    private AdapterObject mAdapterObject;

    private WebSettings mWVSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.beside_activity_around_date_web_view);
        initView();
        initWebView();
    }

    /**
     * Must run after initView because it uses mWv; the bridge is registered before loadUrl so the
     * first page can already call it.
     */
    private void initWebView() {
        // 设置标题
        this.setTitle(getIntent().getStringExtra(WV_TITLE));
        mWvType = getIntent().getStringExtra(WV_TYPE);
        mUrl = getIntent().getStringExtra(WV_URL);
        mWVSettings = mWv.getSettings();
        // JavaScript is needed both for the page's calls into AdapterObject and for the
        // javascript: callback that getCkey loads.
        mWVSettings.setJavaScriptEnabled(true);
        // 支持缩放
        mWVSettings.setBuiltInZoomControls(true);

        mWv.setWebViewClient(new DateWebViewClient());
        mWv.setWebChromeClient(new DateWebChromeClient());

        // 注册JS接口
        mAdapterObject = new AdapterObject();
        // The object becomes window.AdapterObject in page scripts, and its public methods are the
        // calls a page can make.
        mWv.addJavascriptInterface(mAdapterObject, "AdapterObject");
        
        loadUrl();
    }

    /**
     * 请求URL
     */
    private void loadUrl() {
        // Without a network nothing is loaded and the failure tip is shown at once.
        if (!NetworkHelpers.isNetworkAvailable(this)) {
            setStatus(Status.FAILED);
            return;
        }
        if (!TextUtils.isEmpty(mUrl)) {
            if (!mUrl.startsWith(HTTP_HEADER) && !mUrl.startsWith(HTTPS_HEADER)) {
                mUrl = HTTP_HEADER + mUrl;
            }

            String c = "";
            // The key is URL-encoded so characters such as + or / stay one query value; a missing
            // key still appends c with an empty value.
            String m161Key = Account.getM161Key();
            if (TextUtils.isEmpty(m161Key)) {
                c = "";
            } else {
                c = URLEncoder.encode(m161Key);
            }

            String string = "";
            if (TYPE_FILTER.equals(mWvType)) {
                // 约会筛选
                string = "?c=" + c;
            } else if (TYPE_DETAIL.equals(mWvType)) {
                string = "&c=" + c;
            }
            // string keeps the appended suffix so the log call can cut exactly that many
            // characters off the end and log the address without the key.
            mUrl += string;
            mWv.loadUrl(mUrl);
            // 日志中不输出key
            LogSystem.i(TAG, "mUrl --->" + mUrl.substring(0, mUrl.length() - string.length()));
        } else {
            // An empty URL extra also ends in the failure tip.
            setStatus(Status.FAILED);
        }
    }

    private void initView() {
        mTip = (TextView) findViewById(R.id.beside_date_wv_tip_id);
        mWv = (WebView) findViewById(R.id.beside_date_wv_content_wv_id);
        mProgress = (ProgressBar) findViewById(R.id.beside_date_wv_progress_id);
    }

    /**
     * FINISH reveals the WebView only while the tip is hidden, so a page that reported an error
     * stays covered by the tip; FAILED hides both the progress bar and the page.
     */
    private void setStatus(Status status) {
        switch (status) {
            case LOADING:
                mProgress.setVisibility(View.VISIBLE);
                break;
            case FINISH:
                mProgress.setVisibility(View.GONE);
                if (mTip.getVisibility() != View.VISIBLE) {
                    mWv.setVisibility(View.VISIBLE);
                }
                break;
            case FAILED:
                mProgress.setVisibility(View.GONE);
                mWv.setVisibility(View.GONE);
                mTip.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Every link the page follows is loaded into this same WebView: the URL is passed to loadUrl
     * and true is returned.
     */
    private class DateWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 显示WebView的进度条
            setStatus(Status.LOADING);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 隐藏WebView的进度条
            setStatus(Status.FINISH);
        }

        /**
         * The progress bar is left unchanged here; if onPageFinished follows, setStatus(FINISH)
         * hides it and, seeing the tip visible, keeps the page hidden.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 显示异常
            mWv.setVisibility(View.GONE);
            mTip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 重写WebChromeClient
     */
    private class DateWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            return super.onConsoleMessage(consoleMessage);
        }

    }

    /**
     * Only called from the bridge's hideTitle Runnable, so it runs on the UI thread.
     */
    private void hideTitleView() {
        showOrHideTitleBar(View.GONE);
    }

    private boolean isOriginHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String originHost = Uri.parse(mUrl).getHost();
        return host != null && host.equalsIgnoreCase(originHost);
    }

    private enum Status {
        LOADING, FINISH, FAILED;
    }

    /**
     * Public methods are invoked from page JavaScript with JSON text arguments, off the UI thread;
     * each view change or navigation is posted to the UI thread before running.
     */
    public class AdapterObject {

        /**
         * 关闭界面
         */
        public void finish() {
            DateWebViewActivity.this.finish();
        }

        /**
         * 隐藏title
         */
        public void hideTitle() {

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // The progress bar is hidden together with the title bar.
                    mProgress.setVisibility(View.GONE);
                    LogSystem.i(TAG, "--->> AdapterObject.hideWebTitle().");
                    hideTitleView();
                }
            };
            DateWebViewActivity.this.runOnUiThread(runnable);
        }

        /**
         * 根据type返回对应的key：1 凭证，2 M161Key，3 云M161Key
         */
        public void getCkey(final String cType) {
            // Type "1" reads getCredential, "2" getM161Key and "3" getCloudM161Key; an unknown
            // type, a missing "type" field or unparsable JSON leaves string empty.
            String string = "";
            try {
                JSONObject jsonObject = new JSONObject(cType);
                String type = jsonObject.getString("type");
                if (TextUtils.equals("1", type)) {
                    string = Account.getCredential();
                } else if (TextUtils.equals("2", type)) {
                    string = Account.getM161Key();
                } else if (TextUtils.equals("3", type)) {
                    string = Account.getCloudM161Key();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A found key is URL-encoded and wrapped as {"c":"..."}; with no key the page is sent
            // the empty object {}.
            if (!TextUtils.isEmpty(string)) {
                JSONObject jsonObject = new JSONObject();
                string = URLEncoder.encode(string);
                try {
                    jsonObject.put("c", string);
                    string = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                string = "{}";
            }
            // 日志中不输出key
            LogSystem.i(TAG, "getCkey-->>" + cType);

            final String callbackArg = string;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The host check runs on the UI thread at delivery time, against whatever page
                    // is shown then; if its host differs from mUrl's, {} is sent instead of the
                    // key. The JSON text is pasted into the javascript: URL as the argument of
                    // window.JSCallbacker.cKeyGet.
                    String arg = isOriginHost(mWv.getUrl()) ? callbackArg : "{}";
                    mWv.loadUrl("javascript:window.JSCallbacker.cKeyGet(" + arg + ")");
                }
            };
            DateWebViewActivity.this.runOnUiThread(runnable);
        }

        /**
         * 预览图片、视频或音频
         *
         * @param json
         */
        public void previewMedia(String json) {

            // Gson maps the JSON onto DateParamsData; type 1 converts every image, 2 and 3 only
            // the first video or voice entry, and position is passed on unchanged as the index to
            // start from.
            DateParamsData paramsData = new Gson().fromJson(json, DateParamsData.class);

            // 预览的类型
            final int tp = paramsData.type;

            // 开始预览当前资源的位置
            final int pos = paramsData.position;

            // 添加到此资源中去
            final ArrayList<Attachment> atts = new ArrayList<Attachment>();

            switch (tp) {
                case 1:
                    /** 处理图片资源 ，并将其添加到atts中 */
                    List<DateSourceData> images = paramsData.images;
                    for (int i = 0; i < images.size(); i++) {
                        dateDataToAttachment(atts, images, i);
                    }
                    break;
                case 2:
                    /** 处理视频资源 */
                    List<DateSourceData> videos = paramsData.videos;
                    dateDataToAttachment(atts, videos, 0);

                    break;
                case 3:
                    /** 处理音频资源 */
                    List<DateSourceData> voices = paramsData.voices;
                    dateDataToAttachment(atts, voices, 0);
                    break;
                default:
                    break;
            }

            // An unknown type leaves atts empty, so nothing is opened and only an error is logged.
            if (atts.size() > 0) {
                // 启动播放组件
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        AttarchmentManager.dateAttachmentClick(mContext, tp, pos, atts);
                    }
                };
                DateWebViewActivity.this.runOnUiThread(runnable);
            } else {
                LogSystem.e(TAG, "AdapterObject-->>previewMedia-->>attachment 为空");
                return;
            }
        }

        /**
         * 将DateWebView提供的数据转化为Attachment
         *
         * @param atts 保存结果
         * @param images 数据源
         * @param i 数据源的位置
         */
        private void dateDataToAttachment(final ArrayList<Attachment> atts, List<DateSourceData> images, int i) {
            // Copies the data URI and both thumbnail URIs; type is held as a string in the source
            // and parsed to an Integer, so a non-numeric type throws NumberFormatException.
            Attachment attachment = new Attachment();
            DateSourceData dateSourceData = images.get(i);
            attachment.datauri = dateSourceData.datauri;
            attachment.thumburi_m = dateSourceData.thumburi_m;
            attachment.thumburi_s = dateSourceData.thumburi_s;
            attachment.type = Integer.valueOf(dateSourceData.type);
            atts.add(attachment);
        }

        /**
         * 举报约会
         *
         * @param jsonData
         */
        public void reportDate(String jsonData) {

            // Both ids are required: unparsable JSON, a missing key or an empty value returns
            // without opening the report screen.
            String appointmentid = null;
            String userid = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                appointmentid = jsonObject.getString("appointmentid");
                userid = jsonObject.getString("userid");
                if (TextUtils.isEmpty(appointmentid) || TextUtils.isEmpty(userid)) {
                    return;
                }
                LogSystem.i(TAG, "reportDate--->>appointmentid:" + appointmentid + ",userid=" + userid);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            final String aid = appointmentid;
            final String uid = userid;
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // The string ids are parsed to Long extras here, on the UI thread, and "date"
                    // is passed as the classname extra.
                    Intent intent = new Intent(mContext, ReportBroadcastActivity.class);
                    intent.putExtra("classname", "date");
                    intent.putExtra("extras_appointment_id", Long.valueOf(aid));
                    intent.putExtra("extras_user_id", Long.valueOf(uid));
                    startActivity(intent);
                }
            };
            DateWebViewActivity.this.runOnUiThread(runnable);

        }

        /**
         * 跳转到个人主页
         *
         * @param btnTval
         */
        public void goToPersonalPage(final String btnTval) {
            // Accepts either JSON with a "userId" field or a bare id: when the JSON parse fails,
            // userId keeps the raw argument, so "42" and {"userId":"42"} both open user 42.
            if (!TextUtils.isEmpty(btnTval)) {
                String userId = btnTval;
                try {
                    JSONObject jsonObject = new JSONObject(btnTval);
                    userId = jsonObject.getString("userId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The id is parsed to Long on the bridge thread, before anything is posted.
                final Long uid = Long.valueOf(userId);
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        new UISwitch().startActivityToPersonalPage(mContext, uid, 1);
                    }
                };
                DateWebViewActivity.this.runOnUiThread(runnable);
            } else {
                LogSystem.e(TAG, "AdapterObject-->>goToPersonalPage-->>userid 为空");
                return;
            }
        }

        /**
         * Same id handling as goToPersonalPage ("userId" field or bare id), but the page is opened
         * through UISwitch.lookupOrConversationPersonData.
         */
        public void goToPrinofenPersonalPage(final String btnTval) {
            if (!TextUtils.isEmpty(btnTval)) {
                String userId = btnTval;
                try {
                    JSONObject jsonObject = new JSONObject(btnTval);
                    userId = jsonObject.getString("userId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final Long uid = Long.valueOf(userId);
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        new UISwitch().lookupOrConversationPersonData(mContext, true, uid);
                    }
                };
                DateWebViewActivity.this.runOnUiThread(runnable);
            } else {
                LogSystem.e(TAG, "AdapterObject-->>goToPrinofenPersonalPage-->>userid 为空");
                return;
            }
        }

        /**
         * 跳转到飞信会话
         *
         * @param jsonData
         */
        public void goToPrinofenConversation(String jsonData) {

            // Both userid and nickName are needed; if the JSON is bad or userid is missing, the
            // catch leaves userid null, and a missing nickName leaves name empty, so either way
            // the check below returns.
            String userid = null;
            String name = "";

            try {
                JSONObject object = new JSONObject(jsonData);
                userid = object.getString("userid");
                name = object.getString("nickName");
                LogSystem.i(TAG, "userid:" + userid + ",name:" + name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(name)) {
                LogSystem.i(TAG, "goToPrinofenConversation-->参数为空");
                return;
            }

            final long uid = Long.valueOf(userid);
            final String nickName = name;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    UISwitch uiSwitch = new UISwitch();
                    uiSwitch.goToPrinofenConvertion(mContext, nickName, uid);
                }
            };
            DateWebViewActivity.this.runOnUiThread(runnable);

        }

        /*
         * 筛选结果，包含gender、age、onlinetime、type
         */

        public void filterFinish(String resultData) {
            // gender, age, onlinetime and type are copied under the bundle keys sex, age,
            // updatetime and type when non-empty. getString throws on the first missing key, so
            // later keys are skipped while earlier ones stay; an empty object or bad JSON gives an
            // empty bundle, and the result is still returned.
            final Bundle bundle = new Bundle();

            LogSystem.i(TAG, "filterFinish:" + resultData);

            String sex = "";
            String age = "";
            String updatetime = "";
            String type = "";

            try {
                JSONObject jsonObject = new JSONObject(resultData);

                if (jsonObject.length() > 0) {
                    sex = jsonObject.getString("gender");
                    if (!TextUtils.isEmpty(sex)) {
                        bundle.putString("sex", sex);
                    }

                    age = jsonObject.getString("age");
                    if (!TextUtils.isEmpty(age)) {
                        bundle.putString("age", age);
                    }
                    updatetime = jsonObject.getString("onlinetime");
                    if (!TextUtils.isEmpty(updatetime)) {
                        bundle.putString("updatetime", updatetime);
                    }
                    type = jsonObject.getString("type");
                    if (!TextUtils.isEmpty(type)) {
                        bundle.putString("type", type);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Runnable userDeleteListener = new Runnable() {
                @Override
                public void run() {
                    // 设置结果，并结束Activity
                    setFilterResult(bundle);
                }
            };

            DateWebViewActivity.this.runOnUiThread(userDeleteListener);
        }

        /**
         * 设置结果，并结束Activity
         * 
         * @param bundle
         */
        private void setFilterResult(Bundle bundle) {
            // The result is set before closing so the caller's onActivityResult gets RESULT_OK
            // with these extras; the finish() call here resolves to AdapterObject.finish, which
            // closes the activity.
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // 调用setResult()方法表示我将Intent对象返回给之前的那个Activity，这样就可以在onActivityResult方法中得到Intent对象。
            DateWebViewActivity.this.setResult(RESULT_OK, intent);
            finish();
        }

    }
}
