/*
 * Drives phone-number registration over HTTP in four steps: requesting an SMS code, checking that
 * code, querying a number's order status, and subscribing with a password. Each of the four
 * registered actions lands in a do* method, whether it arrives through onHandleAction or through a
 * *4Rom entry point that reads plain extras. That method resolves a URL from config, falling back
 * to a built-in address, and sends an asynchronous request through the service. Its callback
 * passes the response to handlRegisterStatus, which writes a status extra onto the incoming intent
 * before that same intent is broadcast back.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RegisterLogic extends BaseLogic
{
    // 注册
    public static final String ACTION_REGISTER = "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER";

    // 订购套餐状态查询
    public static final String ACTION_ORDER_STATUS = "cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS";

    // 提交获取验证码消息
    public static final String ACTION_REGISTER_GETSMSCODE = "cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE";

    // 提交校验验证码,手机号码等消息
    public static final String ACTION_REGISTER_CHECKSMSCODE = "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER_CHECKSMSCODE";

    // 接收到的验证码信息
    public static final String ACTION_REGISTER_RECEIVESMSCODE = "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER_RECEIVESMSCODE";

    /**
     * Extra keys that onHandleAction reads; the *4Rom entry points read the plain keys "mobile",
     * "smscode" and "password" instead.
     */
    public static final String EXTRA_MOBILE_NUMBER = "cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER";

    public static final String EXTRA_SMSCODE = "cn.com.prinofen.logic.AccountLogic.EXTRA_SMSCODE";

    public static final String EXTRA_INPUTPASSWORD = "cn.com.prinofen.logic.AccountLogic.EXTRA_INPUTPASSWORD";

    public static final String EXTRA_PICCODE = "cn.com.prinofen.logic.AccountLogic.EXTRA_PICCODE";

    public static final String EXTRA_PICSESSIONID = "cn.com.prinofen.logic.AccountLogic.EXTRA_PICSESSIONID";

    public static final String EXTRA_ERROR_MESSAGE = "cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE";

    public static final String SMSCONTENT = "cn.com.prinofen.logic.AccountLogic.SMSCONTENT";

    /**
     * Each endpoint has an official and a test URL, used only when that endpoint's config key is
     * absent.
     */
    public static final String GETSMSCODE2_URL_OFFICIAL = " http://mnav.messenger.example/mnav/GetSmsCode2.aspx";

    public static final String GETSMSCODE2_URL_TEST = "http://203.0.113.110/mnav/GetSmsCode2.aspx";

    public static final String CHECKSMSCODE_URL_OFFICIAL = "http://mnav.messenger.example/mnav/VerifySmsCode.aspx";

    public static final String CHECKSMSCODE_URL_TEST = "http://203.0.113.110/mnav/VerifySmsCode.aspx";

    public static final String ORDERSTATUS_URL_OFFICIAL = "http://nav.messenger.example/nav/GetSvcOrderStatus.aspx";

    public static final String ORDERSTATUS_URL_TEST = "http://203.0.113.110/nav/GetSvcOrderStatus.aspx";

    public static final String SUBSCRIBE_URL_OFFICIAL = "https://nav.messenger.example/nav/Subscribe.aspx";

    public static final String SUBSCRIBE_URL_TEST = "http://203.0.113.110/nav/Subscribe.aspx";

    /**
     * Registers the actions, sends HTTP requests and broadcasts results; it is also the context
     * for ConfigReader and the source of isLocalStoreReady.
     */
    private final PrinofenService mService;
    
    public static final String REGISTERWEBURL="https://wap.passport.example/r?optype=2&sourceid=2&backurl=f.messenger.example%2Fim5%2F&check=YOUR_CHECK_VALUE";


    public RegisterLogic(PrinofenService service)
    {
        super(service);
        mService = service;

        // Only these four actions are listed; ACTION_REGISTER_RECEIVESMSCODE is not among them.
        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_REGISTER);
        actions.add(ACTION_ORDER_STATUS);
        actions.add(ACTION_REGISTER_GETSMSCODE);
        actions.add(ACTION_REGISTER_CHECKSMSCODE);

        mService.registerAction(this, actions);
    }

    @Override
    public void onHandleAction(Intent intent)
    {
        // Extras are pulled per action and the original intent is handed on, so the eventual
        // broadcast carries the caller's extras plus the status. An intent with any other action
        // is ignored. A missing string extra arrives as null, and StringBuffer.append writes it
        // into the request as the text "null".
        String action = intent.getAction();
        if (ACTION_REGISTER_GETSMSCODE.equals(action))
        {
            String mobileNo = intent.getStringExtra(EXTRA_MOBILE_NUMBER);
            String validateCode = intent.getStringExtra(EXTRA_PICCODE);
            String sessionId = intent.getStringExtra(EXTRA_PICSESSIONID);
            doGetSMSCode(intent, validateCode, mobileNo, sessionId);
        }
        else if (ACTION_REGISTER.equals(action))
        {
            String validateCode = intent.getStringExtra(EXTRA_SMSCODE);
            String password = intent.getStringExtra(EXTRA_INPUTPASSWORD);
            String mobileNo = intent.getStringExtra(EXTRA_MOBILE_NUMBER);
            doRegister(intent, validateCode, password, mobileNo);
        }
        else if (ACTION_ORDER_STATUS.equals(action))
        {
            String mobileNo = intent.getStringExtra(EXTRA_MOBILE_NUMBER);
            doGetOrderStatus(intent, mobileNo);
        }
        else if (ACTION_REGISTER_CHECKSMSCODE.equals(action))
        {
            String mobileNo = intent.getStringExtra(EXTRA_MOBILE_NUMBER);
            String validateCode = intent.getStringExtra(EXTRA_SMSCODE);
            doCheckSMSCode(intent, mobileNo, validateCode);
        }
    }

    public void checkSMSCode4Rom(Intent intent)
    {
        // A missing "mobile" extra defaults to -1, so "-1" is sent as the number. The status extra
        // is only set if the intent's own action is ACTION_REGISTER_CHECKSMSCODE, because
        // handlRegisterStatus branches on it.
        long mobileNo = intent.getLongExtra("mobile", -1);
        String validateCode = intent.getStringExtra("smscode");
        doCheckSMSCode(intent, String.valueOf(mobileNo), validateCode);
    }

    private void doCheckSMSCode(Intent intent, String mobileNo, String validateCode)
    {

        StringBuffer sb = new StringBuffer();
        // The config key get-verify-sms-code-url overrides both built-in URLs. Only when it is
        // null does isLocalStoreReady choose the test address (true) or the official one (false).
        String url = ConfigReader.getString(mService, "get-verify-sms-code-url", null);
        if (url == null)
        {
            if (mService.isLocalStoreReady())
            {
                url = CHECKSMSCODE_URL_TEST;
            }
            else
            {
                url = CHECKSMSCODE_URL_OFFICIAL;
            }
        }

        // Form body such as MobileNo=12345&ValidateCode=6789; neither value is URL-encoded here.
        sb.append("MobileNo=").append(mobileNo).append("&ValidateCode=").append(validateCode);
        HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD,
                new NetworkManager2.HttpResponseListener()
                {

                    @Override
                    public void onHttpResponse(HttpResponse2 rsp)
                    {

                        // The int passed to handlRegisterStatus as its code is what getBodyLength
                        // returns. A null body becomes "" so the substring checks still have text
                        // to scan.
                        int code = rsp.getBodyLength();
                        String bodyStr = "";
                        if (rsp.getBody() != null)
                        {
                            bodyStr = new String(rsp.getBody());

                        }
                        // The callback writes onto and broadcasts the same intent the request
                        // started from, so the result reaches whoever listens for that action.
                        Intent registerBroadcast = handlRegisterStatus(intent, code, bodyStr);
                        mService.sendBroadcast(registerBroadcast);

                    }
                });
        // The body and headers must be set before sendHttpRequest hands the request off.
        request.setBody(sb.toString().getBytes());
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        request.addHeader("Accept-Language", "zh-cn");
        mService.sendHttpRequest(request);

    }

    public void getSMSCode4Rom(Intent intent)
    {
        long mobileNo = intent.getLongExtra("mobile", -1);
        // The method makes up its own picture code and session id instead of reading them from
        // extras. Math.random()*8999+1000 rounded lies between 1000 and 9999; for example, 0.5
        // gives 5499.5, which rounds to 5500.
        long longNo = Math.round(Math.random() * 8999 + 1000);
        String picCode = "" + longNo;
        StringBuffer sb = new StringBuffer();
        // Hash input is the number, "%", today's date as yyyy/MM/dd in the default time zone, "$",
        // then the code.
        sb.append(mobileNo).append("%");
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd");
        String date = simpleDate.format(new Date());
        sb.append(date).append("$");
        sb.append(picCode);
        String md5Str = Md5Util.computeStringMd5(sb.toString());
        // The digest is reshaped into UUID form and sent as PicCertSessionId alongside the code as
        // PicCertCode.
        String sessionId = toUUID(md5Str);
        doGetSMSCode(intent, picCode, String.valueOf(mobileNo), sessionId);
    }

    /**
     * Upper-cases the input and inserts hyphens after characters 8, 12, 16 and 20, so a
     * 32-character input comes out grouped 8-4-4-4-12. Input shorter than 20 characters makes
     * substring throw StringIndexOutOfBoundsException, and a null input throws
     * NullPointerException.
     */
    public static String toUUID(String md5)
    {
        md5 = md5.toUpperCase();
        StringBuffer sb = new StringBuffer();
        sb.append(md5.substring(0, 8));
        sb.append("-");
        sb.append(md5.substring(8, 12));
        sb.append("-");
        sb.append(md5.substring(12, 16));
        sb.append("-");
        sb.append(md5.substring(16, 20));
        sb.append("-");
        sb.append(md5.substring(20));
        return sb.toString();
    }

    /**
     * The parameter order is validateCode, mobileNo, sessionId, unlike doCheckSMSCode, which takes
     * mobileNo first; callers must keep to it.
     */
    private void doGetSMSCode(Intent intent, String validateCode, String mobileNo, String sessionId)
    {

        StringBuffer sb = new StringBuffer();
        // Same fallback rule as the check request, keyed on get-sms-code-2-url.
        String url = ConfigReader.getString(mService, "get-sms-code-2-url", null);
        if (url == null)
        {
            if (mService.isLocalStoreReady())
            {
                url = GETSMSCODE2_URL_TEST;
            }
            else
            {
                url = GETSMSCODE2_URL_OFFICIAL;
            }
        }
        // Gives PicCertSessionId=<id>&PicCertCode=5500&MobileNo=12345, with no value encoded.
        sb.append("PicCertSessionId=").append(sessionId).append("&PicCertCode=").append(validateCode)
                .append("&MobileNo=").append(mobileNo);
        HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD,
                new NetworkManager2.HttpResponseListener()
                {

                    @Override
                    public void onHttpResponse(HttpResponse2 rsp)
                    {

                        int code = rsp.getBodyLength();
                        String bodyStr = "";
                        if (rsp.getBody() != null)
                        {
                            bodyStr = new String(rsp.getBody());

                        }
                        Intent registerBroadcast = handlRegisterStatus(intent, code, bodyStr);

                        mService.sendBroadcast(registerBroadcast);

                    }
                });
        request.setBody(sb.toString().getBytes());
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        request.addHeader("Accept-Language", "zh-cn");

        mService.sendHttpRequest(request);
    }

    public void getOrderStatus4Rom(Intent intent)
    {
        // A missing "mobile" extra again becomes "-1"; the intent's action must be
        // ACTION_ORDER_STATUS for a status to be set.
        long mobileNo = intent.getLongExtra("mobile", -1);
        doGetOrderStatus(intent, String.valueOf(mobileNo));
    }

    private void doGetOrderStatus(Intent intent, String mobileNo)
    {

        // Keyed on get-svc-order-status, with the same test/official fallback.
        String url = ConfigReader.getString(mService, "get-svc-order-status", null);
        if (url == null)
        {
            if (mService.isLocalStoreReady())
            {
                url = ORDERSTATUS_URL_TEST;
            }
            else
            {
                url = ORDERSTATUS_URL_OFFICIAL;
            }
        }
        StringBuffer sb = new StringBuffer();
        // Unlike the other three calls this is a GET: all parameters go in the query string, as in
        // url?SvcCode=Imps&MobileNo=12345&CheckMobileNo=true, and no body is set.
        sb.append(url).append("?SvcCode=Imps").append("&MobileNo=").append(mobileNo)
                .append("&CheckMobileNo=true");

        HttpRequest2 request = new HttpRequest2(sb.toString(), HttpRequest2.GET_METHOD,
                new NetworkManager2.HttpResponseListener()
                {

                    @Override
                    public void onHttpResponse(HttpResponse2 rsp)
                    {

                        int code = rsp.getBodyLength();
                        String bodyStr = "";
                        if (rsp.getBody() != null)
                        {
                            bodyStr = new String(rsp.getBody());

                        }
                        Intent registerBroadcast = handlRegisterStatus(intent, code, bodyStr);

                        mService.sendBroadcast(registerBroadcast);

                    }
                });
        request.addHeader("Content-Type", "text/plain");
        String rs = request.toString();
        mService.sendHttpRequest(request);
    }

    public void register4Rom(Intent intent)
    {
        // Missing smscode or password extras reach the form body as the text "null".
        long mobileNo = intent.getLongExtra("mobile", -1);
        String validateCode = intent.getStringExtra("smscode");
        String password = intent.getStringExtra("password");
        doRegister(intent, validateCode, password, String.valueOf(mobileNo));

    }

    private void doRegister(Intent intent, String validateCode, String password, String mobileNo)
    {

        StringBuffer sb = new StringBuffer();
        // Keyed on net-sub-service; the subscribe endpoints are the only ones with an https
        // official address.
        String url = ConfigReader.getString(mService, "net-sub-service", null);
        if (url == null)
        {
            if (mService.isLocalStoreReady())
            {
                url = SUBSCRIBE_URL_TEST;
            }
            else
            {
                url = SUBSCRIBE_URL_OFFICIAL;
            }
        }
        // Only the password is URL-encoded, so characters such as & or = in it cannot split the
        // form; for example, "a&b=c" becomes a%26b%3Dc. The four fixed fields after ValidateCode
        // are sent with every subscription.
        sb.append("MobileNo=").append(mobileNo).append("&Password=").append(encodeFormValue(password))
                .append("&ValidateCode=").append(validateCode)
                .append("&RequestSource=Client.Mobile.RichClient.Android.")
                .append("&SendSuccessNotifySms=1").append("&Sub139=false")
                .append("&ExternalOrderFlag=0");

        HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD,
                new NetworkManager2.HttpResponseListener()
                {

                    @Override
                    public void onHttpResponse(HttpResponse2 rsp)
                    {

                        int code = rsp.getBodyLength();
                        String bodyStr = "";
                        if (rsp.getBody() != null)
                        {
                            bodyStr = new String(rsp.getBody());

                        }
                        Intent registerBroadcast = handlRegisterStatus(intent, code, bodyStr);

                        mService.sendBroadcast(registerBroadcast);

                    }
                });
        request.setBody(sb.toString().getBytes());
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        request.addHeader("Accept-Language", "zh-cn");

        mService.sendHttpRequest(request);
    }

    // Escapes a value for an application/x-www-form-urlencoded body
    private static String encodeFormValue(String value)
    {
        try
        {
            // String.valueOf turns null into "null" before encoding, and URLEncoder turns spaces
            // into "+". UTF-8 is a charset every Java runtime must support, so the catch branch
            // only returns the raw text if encoding ever fails.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return String.valueOf(value);
        }
    }


    /***
     * 
     * @param intent
     * @param code
     *            状态码
     * @param bodyStr
     *            内容
     * @return data
     */
    private Intent handlRegisterStatus(Intent intent, int code, String bodyStr)
    {
        // The intent's action picks which set of outcomes applies. Any code a branch does not name
        // leaves EXTRA_STATUE_CODE unset, yet the intent is still returned and broadcast, so
        // receivers must handle a missing status.
        String action = intent.getAction();
        if (ACTION_REGISTER_GETSMSCODE.equals(action))
        {
            // 200, 500, 501 and -102 are copied through unchanged; only 202 needs the body
            // examined.
            if (code == 200)
            {
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 200);
            }
            else if (code == 202)
            {
                // The body is checked for error-code="400", then "430", then "431", and the first
                // match wins. A 202 containing none of them sets no status.
                if (NetworkUtil.contains(bodyStr, "error-code=\"400\""))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 400);
                }
                else if (NetworkUtil.contains(bodyStr, "error-code=\"430\""))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 430);
                }
                else if (NetworkUtil.contains(bodyStr, "error-code=\"431\""))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 431);
                }
            }
            else if (code == 500)
            {
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 500);
            }
            else if (code == 501)
            {
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 501);
            }
            else if (code == -102)
            {
                // 网络异常
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, -102);
            }

        }
        else if (ACTION_REGISTER.equals(action))
        {
            if (code == 200)
            {
                // A 200 is not enough on its own: a body with error code="-104" (written with a
                // space here, not a hyphen) yields -104. A body containing "user sid" yields 200,
                // and one with neither sets nothing.
                if (NetworkUtil.contains(bodyStr, "error code=\"-104\""))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, -104);
                }
                else
                {
                    if (NetworkUtil.contains(bodyStr, "user sid"))
                    {
                        intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 200);
                    }
                }
            }
            else if (code == 400)
            {
                // 400, 409, 500 and -102 pass through without looking at the body.
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 400);
            }
            else if (code == 409)
            {
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 409);
            }
            else if (code == 500)
            {
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 500);
            }
            else if (code == -102)
            {
                // 网络异常
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, -102);
            }

        }
        else if (ACTION_ORDER_STATUS.equals(action))
        {
            if (code == 200)
            {
                // Plain substring tests run in the order 101, 100, 99, 98, 97, so the first one
                // present wins; a body holding both "100" and "99" maps to 100. A match on "99" is
                // reported as 200, not 99. Codes other than 200 and -102 set nothing.
                if (NetworkUtil.contains(bodyStr, "101"))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 101);
                }
                else if (NetworkUtil.contains(bodyStr, "100"))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 100);
                }
                else if (NetworkUtil.contains(bodyStr, "99"))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 200);
                }
                else if (NetworkUtil.contains(bodyStr, "98"))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 98);
                }
                else if (NetworkUtil.contains(bodyStr, "97"))
                {
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 97);
                }
            }
            else if (code == -102)
            {
                // 网络异常
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, -102);
            }

        }
        else if (ACTION_REGISTER_CHECKSMSCODE.equals(action))
        {
            if (code == 200)
            {
                // 通过
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 200);
            }
            else if (code == 202)
            {
                // A 432 error is split by its desc: NoSame stays 432 and Expire becomes 1432, so
                // receivers can tell a wrong code from an expired one. A 432 with any other desc
                // falls through to the 400 and 411 checks and may set nothing.
                if (NetworkUtil.contains(bodyStr, "error-code=\"432\"")
                        && NetworkUtil.contains(bodyStr, "desc=\"NoSame\""))
                {
                    // 没有相同的验证码
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 432);
                }
                else if (NetworkUtil.contains(bodyStr, "error-code=\"432\"")
                        && NetworkUtil.contains(bodyStr, "desc=\"Expire\""))
                {
                    // 验证码过期
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 1432);
                }
                else if (NetworkUtil.contains(bodyStr, "error-code=\"400\""))
                {
                    // 错误的请求
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 400);
                }
                else if (NetworkUtil.contains(bodyStr, "error-code=\"411\""))
                {
                    // 不合法的字符
                    intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 411);
                }
            }
            else if (code == 500)
            {
                // 500, 501 and -102 are copied through; the 200 above needs no body check.
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 500);
            }
            else if (code == 501)
            {
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, 501);
            }
            else if (code == -102)
            {
                // 网络异常
                intent.putExtra(BaseLogic.EXTRA_STATUE_CODE, -102);
            }

        }
       // The same intent object is returned, so the extras written above travel with the
       // broadcast.
       return intent;
    }

}
