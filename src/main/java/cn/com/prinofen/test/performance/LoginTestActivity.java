/*
 * Runs a repeated login test and shows running success and failure counts. The start button
 * toggles the test. Each round sends a login-for-test action through sendAction, and its callback
 * posts a SUCCESS message delayed by the configured interval. The handler shows the counts and
 * calls doLogin for the next round until currentLoginCount passes loginTestCount. The round count
 * and interval start from the "performanceTestConfig" preferences and can be changed through
 * EditLoginCountActivity results.
 */
package cn.com.prinofen.test.performance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.dialog.DialogToasts;

public class LoginTestActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "LoginTestActivity";
    private TextView loginSCountTV, loginFCountTV, loginTestCountTV, loginSPercentTV, loginIntervalTV;
    private LinearLayout editInterval, editLoginCount;
    private Button testBtn;
    /**
     * A new intent is made on each button press, and callbacks compare against it to tell rounds
     * of the current run from older ones.
     */
    private Intent loginIntent;
    private boolean startTest = false;
    
    private SharedPreferences sp;
    private int loginTestCount,interval;
    /**
     * Counts from 1. initData resets it, and doLogin raises it after each round is sent.
     */
    private int currentLoginCount;
    private static final int EDIT_LOGIN_COUNT_RESULT_CODE = 10;
    private static final int EDIT_LOGIN_INTERVAL_RESULT_CODE = 11;
    public static final int SUCCESS =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    private void init(){
        setContentView(R.layout.activity_login_test);
        setTitle(R.string.performance_test_login_test);
        loginSCountTV = (TextView) findViewById(R.id.login_success_time_textview);
        loginFCountTV = (TextView) findViewById(R.id.login_failure_time_textview);
        loginTestCountTV = (TextView) findViewById(R.id.login_test_count_textview);
        loginSPercentTV = (TextView) findViewById(R.id.login_success_percent_textview);
        loginIntervalTV = (TextView) findViewById(R.id.login_test_interval_textview);
        editInterval = (LinearLayout) findViewById(R.id.login_interval_count);
        editLoginCount = (LinearLayout) findViewById(R.id.login_test_count);
        sp = getSharedPreferences("performanceTestConfig", MODE_PRIVATE);
        //初始化登录次数
        loginTestCount = sp.getInt("EDIT_LOGIN_COUNT_RESULT", 10);
        loginTestCountTV.setText(""+(loginTestCount));
        //初始化登录间隔
        interval = sp.getInt("EDIT_INTERVAL_COUNT_RESULT", 1);
        loginIntervalTV.setText(interval+"s");
        testBtn = (Button) findViewById(R.id.start_test_btn);
        testBtn.setOnClickListener(this);
        editLoginCount.setOnClickListener(this);
        editInterval.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.start_test_btn:
            // The button toggles. Both branches drop the round still waiting in the handler,
            // reset the counters and call doLogin; when stopping, doLogin only resets.
            if (!startTest) {
                testBtn.setText("取消测试");
                startTest = true;
            }else{
                testBtn.setText("开始测试");
                startTest = false;
            }
            handler.removeMessages(SUCCESS);
            initData();
            loginIntent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_TEST");
            doLogin(true);
            break;
        case R.id.login_test_count:// 修改登录次数
            Intent countLoginIntent = new Intent(LoginTestActivity.this, EditLoginCountActivity.class);
            countLoginIntent.putExtra("flag_type", 0);
            countLoginIntent.putExtra("loginTestCount", loginTestCountTV.getText());
            startActivityForResult(countLoginIntent, EDIT_LOGIN_COUNT_RESULT_CODE);
            break;
        case R.id.login_interval_count://修改登录间隔
            Intent intervalLoginIntent = new Intent(LoginTestActivity.this, EditLoginCountActivity.class);
            intervalLoginIntent.putExtra("flag_type", 1);
            intervalLoginIntent.putExtra("interval", interval);
            startActivityForResult(intervalLoginIntent, EDIT_LOGIN_INTERVAL_RESULT_CODE);
            break;
        default:
            break;
        }
    }
    
    private void doLogin(final boolean isFirstLogin){
        // With loginTestCount 10, rounds 1 to 10 are sent. After the tenth, the count is 11, so
        // the next handler call ends the test.
        if (currentLoginCount > loginTestCount) {
            startTest = false;
            DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
            testBtn.setText("开始测试");
        }else if(!startTest){
            initData();
        }else {
            loginIntent.putExtra("isFirstLogin", isFirstLogin);
            final Intent roundIntent = loginIntent;
            
            sendAction(loginIntent, new ActionCallback() {
                
                @Override
                public void callback(Intent intent) {
                    // The answer of a run that the button has stopped since starts no round.
                    if (roundIntent != loginIntent) {
                        return;
                    }
                    Message message = Message.obtain();
                    message.what=SUCCESS;
                    Bundle data = new Bundle();
                    data.putString("loginSuccessCount", intent.getStringExtra("loginSuccessCount"));
                    data.putString("loginFailureCount", intent.getStringExtra("loginFailureCount"));
                    data.putString("isFirstLogin", intent.getStringExtra("isFirstLogin"));
                    // The percentage is passed as successes over successes plus failures. For
                    // example, 7 successes and 3 failures call getOddString(7, 10).
                    data.putString("loginSuccessPercent", PerformanceTestActivity.getOddString(Integer.parseInt(intent.getStringExtra("loginSuccessCount")),Integer.parseInt(intent.getStringExtra("loginSuccessCount"))+Integer.parseInt(intent.getStringExtra("loginFailureCount"))));
                    message.setData(data);
                    // The next round waits interval seconds. For example, an interval of 1 gives a
                    // 1000 ms delay.
                    handler.sendMessageDelayed(message,interval*1000);
                }
            });
            // The count rises as soon as a round is sent, before its answer arrives.
            currentLoginCount ++;
        }
    }
    
    private void initData(){
        currentLoginCount = 1;
        loginSCountTV.setText("0");
        loginFCountTV.setText("0");
        loginSPercentTV.setText("");
    }
    
    /**
     * Created during activity construction, so messages run on the main thread, where the views
     * can be updated.
     */
    public final Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SUCCESS:
               Bundle data = msg.getData();
               loginSCountTV.setText(data.getString("loginSuccessCount"));
               loginFCountTV.setText(data.getString("loginFailureCount"));
               loginSPercentTV.setText(data.getString("loginSuccessPercent"));
               doLogin(data.getBoolean("isFirstLogin"));
                break;

            default:
                break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
            case EDIT_LOGIN_COUNT_RESULT_CODE:
                // New values are applied only for RESULT_OK with extras. Otherwise the current
                // count is kept.
                if (resultCode == RESULT_OK && (data != null) && (data.getExtras() != null)) {
                    loginTestCount = data.getIntExtra("EDIT_LOGIN_COUNT_RESULT", loginTestCount);
                    loginTestCountTV.setText(""+loginTestCount);
                }
                break;
            case EDIT_LOGIN_INTERVAL_RESULT_CODE:
                if (resultCode == RESULT_OK && (data != null) && (data.getExtras() != null)) {
                    interval = data.getIntExtra("EDIT_INTERVAL_COUNT_RESULT", loginTestCount);
                    loginIntervalTV.setText(interval+"s");
                }
            default:
                break;
            }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued SUCCESS messages stops doLogin from starting rounds after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    
}
