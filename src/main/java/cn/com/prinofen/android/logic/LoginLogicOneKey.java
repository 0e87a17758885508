/*
 * Runs a two-step login over a network that NetUtil.canUseCmwap accepts: a Nav state sends a
 * navigation request, and if the returned user status is good it hands off to a Reg2 state that
 * sends the registration request. The fast path skips Nav and starts at Reg2. Each state is
 * started through the base class's startState and records its pending request with setLastRequest.
 * Each response listener first marks that request finished and checks for cancellation. Failed
 * responses start a new state with one fewer retry through retryState, and a failure callback
 * fires only when retryState returns false.
 */
package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.NetUtil;
import cn.com.prinofen.android.util.Util;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

public class LoginLogicOneKey extends LoginLogic {
    /**
     * 判断是否满足登陆移动OneKey流程所需的网络条件
     * @return true-是
     */
    @Override boolean isNetOK() {
        return NetUtil.canUseCmwap();
    }
    
    /**
     * 用来处理OneKey协议的登录流程，如果失败，会自动重试
     * @param retryCount 重试次数
     * @return true 操作成功，false 失败
     */
    @Override public boolean onStartLogin(int retryCount) {
        FLog.d("start wap Login");
        // The retry count is passed unchanged; a successful Nav later hands the same count to
        // Reg2, so a clean Nav uses up no retry.
        return startState(new Nav(retryCount));
    }
    
    /**
     * 用来处理OneKey协议的快速登录流程，没有nav请求，如果失败，会自动重试
     * @param retryCount 重试次数
     * @return true 操作成功，false 失败
     */
    @Override public boolean onStartLoginFast(int retryCount) {
        FLog.d("start wap Fast Login, no nav");
        // Starting directly at Reg2 means no Nav response is handled, so
        // LocalConfig.setLastSimCard is not called on this path.
        return startState(new Reg2(retryCount));
    }
    
    /**
     * OneKey协议的登录不存在验证码问题，所以这个函数不会被调用
     */
    @Override public boolean onSendSecurityCode(String code) {
        // With assertions enabled this throws AssertionError; with them disabled it just reports
        // failure.
        assert false; return false;
    }

    class Nav extends State {
        public Nav(int retry) {
            super(retry);
        }

        @Override public boolean start() {
            FLog.d("wap nav start");

            boolean ret = false;
            // The request is sent only when the base start succeeds; otherwise nothing is recorded
            // and false is returned.
            if (super.start()) {
                Request request = AgentWraper.navWap(navListener, LoginLogicOneKey.this.getPresence());
                setLastRequest(request);
                ret = true;
            }

            return ret;
        }

        /**
         * Step index reported for this state; Reg2 reports 2.
         */
        @Override public int getStep() { return 0; }

        RequestListener navListener = new RequestListener() {
            @Override public void onRequestFinshed(Request request) {
                FLog.d("wap nav response");

                assert (request.getType() == Constants.REQ_GET_NAV_CONFIG); // 这是我们需要的对应
                // Marked finished before the cancel check, so a cancelled state does not keep a
                // request pending.
                Nav.this.lastRequestFinished();

                if (Nav.this.isCanceled()) { onFailedCanceled(); return; }

                int code = request.getResponseCode();
                FLog.d("wap nav response Code:"+ code);
                // Only 101 and 200 count as a successful request. Any other code, for example 500,
                // retries Nav with one fewer retry and reports the raw code once retries run out.
                if (Util.notInSet(code, 101, 200)) { // 请求不成功
                    FLog.d("retry nav...");
                    if (!retryState(new Nav(getRetryCount()-1))) {
                        FLog.d("no retry times");
                        onFailedResponse(code, null);
                    }
                } else { // 请求成功
                    UserProperties up = AgentWraper.getUserProperties();
                    assert up != null;
                    // With assertions disabled, a missing UserProperties is treated like a failed
                    // request and retried.
                    if (up == null) {
                        FLog.e("UserProperties is NULL!!");
                        FLog.d("retry nav...");
                        if (!retryState(new Nav(getRetryCount()-1))) {
                            onFailedRetryOver();
                        }
                        return;
                    }
                        
                    int userStatus = up.getUserStatus();
                    // For example, with retry count 3 and user status 200, the SIM card is
                    // recorded and Reg2(3) starts.
                    if (Util.inSet(userStatus, 101, 200)) { // nav成功
                        LocalConfig.setLastSimCard();
                        startState(new Reg2(getRetryCount()));
                    } else if (Util.inSet(userStatus, 97, 98, 100)) { // 用户帐号出错
                        // Account errors fail at once with no retry, passing the message from
                        // getNavUserPropertyError.
                        onFailedUserProperty(userStatus, getNavUserPropertyError(userStatus));
                    } else if (Util.inSet(userStatus, 99, 404)) { // 未注册，不重试
                        onFailedNoRegister(userStatus);
                    } else { // 其他错误码，重试 nav
                        FLog.d("retry nav ...");
                        // Unknown user statuses retry Nav; when retries are exhausted, the status
                        // is reported with a null message.
                        if (!retryState(new Nav(getRetryCount()-1))) {
                            onFailedUserProperty(userStatus, null);
                        }
                    }
                }
            }
        };
    }

    class Reg2 extends State {
        public Reg2(int retry) {
            super(retry);
        }

        @Override public boolean start() {
            FLog.d("wap reg2 start");

            boolean ret = false;
            if (super.start()) {
                Request request = AgentWraper.reg2WapWithSsic2(reg2Listener, LoginLogicOneKey.this.getPresence());
                setLastRequest(request);
                ret = true;
            }

            return ret;
        }

        @Override public int getStep() { return 2; }

        private RequestListener reg2Listener = new RequestListener() {
            @Override public void onRequestFinshed(Request request) {
                FLog.d("wap reg2 response");

                assert (request.getType() == Constants.REQ_REG2);
                // Same order as Nav: finish the request, then check for cancellation, then read
                // the code.
                Reg2.this.lastRequestFinished();

                if (Reg2.this.isCanceled()) { onFailedCanceled(); return; }

                int code = request.getResponseCode();
                if (code == 200) { // 登录成功
                    FLog.d("wap reg2 success");
                    onSuccess();
                } else if (Util.inSet(code, 430, 404)) { // 未注册
                    onFailedNoRegister(code);
                } else if (Util.inSet(code, 420, 421)) { // 需要验证码
                    onSecurityCode(code);
                } else if (code == 424) {
                    onFailedResponse(code, "");
                } else { // 需要重试
                    State nextState;
                    // A 401 restarts from Nav. For example, Reg2(3) gets 401 and starts Nav(2); if
                    // that Nav succeeds, Reg2(2) follows.
                    if (code == 401) { // 重新Nav
                        nextState = new Nav(getRetryCount()-1);
                    } else {
                        nextState = new Reg2(getRetryCount()-1);
                    }
                    FLog.d("wap reg2 failed, retry...");
                    if (!retryState(nextState)) {
                        onFailedResponse(code, null);
                    }
                }
            }
        };
    }
}
