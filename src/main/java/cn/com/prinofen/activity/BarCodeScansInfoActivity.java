/*
 * Shows a scanned code's text with tappable links. The text arrives as an intent extra, and
 * Linkify marks web, email and phone matches in it. Each match is then overlaid with an
 * ObvalinSpan that holds the match's URL and this activity. toJump dispatches a link string by its
 * prefix: http or https opens the in-app browser screen, tel: opens the dialer, and mailto: opens
 * a send-to mail intent. Each of these closes this screen once the target starts. The lifecycle
 * overrides only add debug logging.
 */
package cn.com.prinofen.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.ObvalinSpan;

public class BarCodeScansInfoActivity extends BaseActivity {
    /** 显示结果 */
    private TextView				txt_result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.DEBUG) {
            DebugLog.log("BarCodeScansInfoActivity-->onResume");
        }
        setContentView(R.layout.barcode_info);
        setTitle(R.string.prinofen_scans_info);

        initView();
        bindView();
    }

    private void bindView() {

        // The auto-link mask and movement method let the TextView handle taps on the link spans
        // set below.
        txt_result.setAutoLinkMask(Linkify.ALL);
        txt_result.setLinksClickable(true);
        txt_result.setMovementMethod(LinkMovementMethod.getInstance());
        String str = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_RESULT");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        // Only web, email and phone links are detected here. Phone and email matches get tel: and
        // mailto: URLs, which the branches in ObvalinSpan handle.
        Linkify.addLinks(spannableString, Linkify.WEB_URLS + Linkify.EMAIL_ADDRESSES + Linkify.PHONE_NUMBERS);
        // Spans are collected over the whole text, so every link Linkify found is wrapped.
        URLSpan[] urls = spannableString.getSpans(0, str.length(), URLSpan.class);
        for(URLSpan span :urls){
            int end = spannableString.getSpanEnd(span);
            int start = spannableString.getSpanStart(span);
            // Each found URL gets a ObvalinSpan bound to this activity over the same range, so a
            // link opens only when the user taps it.
            spannableString.setSpan(new ObvalinSpan(span.getURL(), BarCodeScansInfoActivity.this), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        txt_result.setText(spannableString);
        txt_result.setLinkTextColor(Color.BLUE);
    }

    private void initView() {
        txt_result = (TextView) findViewById(R.id.txt_result);

    }

    @Override
    protected void onTitleBackPressed() {
        // This only defers to the base class behaviour.
        super.onTitleBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.DEBUG) {
            DebugLog.log("BarCodeScansInfoActivity-->onResume");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DebugLog.DEBUG) {
            DebugLog.log("BarCodeScansInfoActivity-->onDestroy");
        }
    }

    public void toJump(String qrResult) {
        // A null or empty string does nothing.
        if (null != qrResult && qrResult.length() > 0) {

            if (qrResult.length() > 8 && (qrResult.subSequence(0, 7).equals("http://") || qrResult.subSequence(0, 8).equals("https://"))) {// http链接
                Intent intent = new Intent();

                // The URL is passed under the URL_IMG key with an empty title and the forward flag
                // set to false.
                intent.setClass(this, AmsBrowserActivity.class);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", qrResult);
                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", "");// 链接的title
                intent.putExtra("action_forward_flag", false);
                startActivity(intent);
                this.finish();
            }
            // The three checks are separate ifs rather than else-ifs, but the prefixes exclude
            // each other, so at most one branch runs for any string.
            if (qrResult.length() > 4 && qrResult.subSequence(0, 4).equals("tel:")) {// 电话
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(qrResult));
                // If no app handles the intent, ActivityNotFoundException is thrown. It is logged
                // here and finish is skipped, so this screen stays open.
                try {
                    startActivity(intent);
                    this.finish();
                } catch (ActivityNotFoundException e) {
                    PrinofenLog.error("BarCodeScansInfoActivity", e.getMessage());
                }
            }
            // Because the length must be greater than 7, a bare "mailto:" with nothing after it is
            // ignored.
            if (qrResult.length() > 7 && qrResult.subSequence(0, 7).equals("mailto:")) {// 邮件
                // The mail and dial branches catch a missing handler; the browser branch opens
                // the app's own screen.
                try {
                    Intent intent = new Intent();
                    // ACTION_SENDTO with a mailto: URI asks only mail-capable apps to compose to
                    // that address.
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(qrResult));
                    startActivity(intent);
                    this.finish();
                } catch (ActivityNotFoundException e) {
                    PrinofenLog.error("BarCodeScansInfoActivity", e.getMessage());
                }

            }

        }
    }
}
