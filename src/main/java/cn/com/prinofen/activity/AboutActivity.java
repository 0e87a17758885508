/*
 * Shows an About screen with the app version, a website link and a usage-terms link. Both links
 * open AmsBrowserActivity with extras that give the URL and the display mode. A touch listener on
 * the logo counts two-finger taps and shows the build time when four of them fall within five
 * seconds. The tap count is kept in three fields across touch events.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.DebugLog;

/**
 * 关于飞信Activity
 */
public class AboutActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Views taken from activity_about in onCreate; the click handlers use them afterwards.
     */
    private TextView about_prinofen_version;
    private TextView about_prinofen_url;
    private TextView about_prinofen_protocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("AboutActivity-->onCreate");
        }
        setContentView(R.layout.activity_about);
        setTitle(R.string.aboutfetion);
        about_prinofen_version = (TextView) findViewById(R.id.about_prinofen_version);
        about_prinofen_url = (TextView) findViewById(R.id.about_prinofen_url);
        // The version resource is inserted into a format string to build the displayed text.
        about_prinofen_version.setText(this.getResources().getString(R.string.activity_about_prinofen_version, this.getResources().getString(R.string.version)));
        about_prinofen_protocal = (TextView) findViewById(R.id.about_prinofen_protocal);
        about_prinofen_url.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intentToFention();
            }
        });
        about_prinofen_protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 飞信使用协议
                gotoProtocal();
            }
        });

        findViewById(R.id.img_prinofen_logo).setOnTouchListener(this);
    }

    private void gotoProtocal() {

        // The license URL comes from the navigation config, and the built-in address is used when
        // the config gives null or an empty value.
        String licenseUrl = ConfigReader.getNavValue(getApplicationContext(), "license-url", null);
        if (TextUtils.isEmpty(licenseUrl)) {
            licenseUrl = "http://license.example/myright/license4wap.html";
        }

        Intent intent = new Intent();
        intent.setClass(this, AmsBrowserActivity.class);
        // These keys name the title, the URL to load and the display mode that AmsBrowserActivity
        // reads.
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", getString(R.string.activity_register_fetionservice));
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", licenseUrl);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", this.getResources().getString(R.string.activity_brower_full_screen));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void intentToFention() {
        Intent intent = new Intent();
        intent.setClass(this, AmsBrowserActivity.class);
        // The link label's displayed text is passed as the URL, so the label must hold a loadable
        // address.
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", about_prinofen_url.getText());
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", this.getResources().getString(R.string.activity_brower_full_screen));
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("AboutActivity-->onResume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("AboutActivity-->onDestroy");
        }
    }

    /**
     * Gesture state: mode is the number of fingers down, clickTimes counts two-finger presses, and
     * currentTime holds the time of the first press in a round.
     */
    private int clickTimes = 0;
    private long currentTime = 0L;
    private int mode = 0;
    private static final int PRESS_INTERVAL_TIME = 5000;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.img_prinofen_logo) {
            // a two-finger tap on the logo four times within the interval shows the build time
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;

            case MotionEvent.ACTION_UP:
                mode = 0;
                break;

            // Only the finger that brings the count to exactly two is counted, so a third finger
            // (mode 3) adds no tap. For example, if the first tap is at 0 ms and the fourth at
            // 4000 ms, the toast shows; if the fourth is at 6000 ms, nothing shows. Either way the
            // round resets.
            case MotionEvent.ACTION_POINTER_DOWN:
                mode += 1;
                if (2 == mode) {
                    clickTimes++;
                    if (1 == clickTimes) {
                        currentTime = System.currentTimeMillis();
                    } else if (4 == clickTimes) {
                        if ((System.currentTimeMillis() - currentTime) <= PRESS_INTERVAL_TIME) {
                            String strVersion = getString(R.string.build_time);
                            DialogToasts.makeToast(this, "打包时间：" + strVersion, Toast.LENGTH_LONG).show();
                        }
                        clickTimes = 0;
                        currentTime = 0L;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode -= 1;
                break;
            }
        }
        // Returning true consumes every event on the logo, including ACTION_DOWN, so the later
        // pointer events keep arriving.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
