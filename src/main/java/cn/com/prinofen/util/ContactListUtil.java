/*
 * Contact-list helpers for the logged-in user and for single contacts. isCmccUser reads the user's
 * mobile number and carrier from the provider row, and getCarrierStatus reads the same row's
 * carrier_status; together they decide whether the group SMS entry is offered and whether sending
 * is blocked. showContextMenu opens a bubble menu whose clicks check carrier status, the group
 * size limit and the recipient list, in that order, before sendGroupSms opens SmsSendActivity.
 * CLUOnClickListener routes one contact's action buttons to SMS, an IMS audio call through a
 * NetworkUtil callback, or startConversation. The lazily created singleton owns the popupWindow
 * field, which DismissListener clears when the menu closes.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.ContactManageBuddyListActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.IMSAudioActivity;
import cn.com.prinofen.activity.SmsSendActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.utils.popwindowutils.BubbleContextMenu;
import cn.com.prinofen.utils.popwindowutils.BubblePopupWindow;
import cn.com.prinofen.utils.popwindowutils.MenuItemList;
import cn.com.prinofen.view.SlidingItem;

import com.chinaMobile.MobileAgent;

import java.util.ArrayList;

public class ContactListUtil {

    /**
     * Log tag passed to every PrinofenLog call in this class.
     */
    private static String TAG = "ContactListUtil";
    /**
     * Created on the first getInstance call and reused after that, so popupWindow state is shared
     * by all callers.
     */
    private static ContactListUtil instance = null;
    /**
     * Set when showContextMenu opens a bubble menu and reset to null by DismissListener once that
     * menu is dismissed.
     */
    private BubblePopupWindow popupWindow;



    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ContactListUtil() {
    }

    public static ContactListUtil getInstance() {
        if(instance==null){
            instance = new ContactListUtil();
        }
        return instance;
    }



    /**
     * Reads mobile_no and carrier for the row whose _id is the current user id. If the
     * "mobile-no-dist" config value is empty and carrier is non-empty, the carrier alone decides:
     * "CMHK" gives true and "CMTX" gives false, and the number is never read. Otherwise a
     * non-empty number is passed to MobileNumberChecker, and an empty or null number gives false.
     */
    public  boolean isCmccUser(Context context){
        Cursor cursor = null;
        String phoneNum = "";
        String carrier = "";
        try {
            cursor=context.getContentResolver().query(ProviderUris.baseUri,
                    new String[] { "mobile_no", "carrier" },
                    "_id=? ", new String[]{String.valueOf(Account2.getUserId())}, null);
            // Only the first matching row is read; with no row both values stay empty strings, so
            // the result is false.
            if (cursor != null && cursor.moveToNext()) {
                phoneNum = cursor.getString(cursor
                        .getColumnIndex("mobile_no"));
                carrier = cursor.getString(cursor
                        .getColumnIndex("carrier"));
            }
        } catch (Exception e) {
            // Query errors are swallowed and leave the empty defaults in place, which also yields
            // false.
            e.printStackTrace();
        }finally{
            if(cursor!=null)cursor.close();
        }
        boolean isCmcc = false;

        if(phoneNum==null)
        {
            PrinofenLog.log(TAG, "phoneNum == null");
        }else{
            PrinofenLog.log(TAG, "phoneNum =="+phoneNum);
        }
        // Any non-empty "mobile-no-dist" value makes the number check decide, even when a carrier
        // is stored.
        String mobileNoDist = ConfigReader.readValue(context,
                Account2.getLoginName(), "mobile-no-dist", null);
        if (TextUtils.isEmpty(mobileNoDist) && !TextUtils.isEmpty(carrier)) {
            if( carrier.equals("CMCC") || carrier.equals("CMHK")){
                isCmcc = true;
            }else{
                isCmcc = false;
            }
        } else {
            if(phoneNum!=null&&phoneNum.length()>0){
                // The number is parsed as a long outside the try block, so a non-numeric value
                // throws from here to the caller.
                PrinofenLog.log(TAG,"isCmcc="+ MobileNumberChecker.isAnyMobileNumber(context,Long.parseLong(phoneNum))+" phoneNum="+phoneNum);
                isCmcc = MobileNumberChecker.isAnyMobileNumber(context,Long.parseLong(phoneNum));
            }
        }
        return isCmcc;
    }



    /**
     * Packs the call parameters into extras and opens IMSAudioActivity; the keys are literal
     * strings, so they must match what that activity looks up. It is only called from the IMS
     * callback in CLUOnClickListener.
     */
    private static void startImsAudio(BaseActivity context, String password,
                                      String numberImsString, String recordIdentify, String conversationTarget,
                                      String callName, String uri, String sid, String portraitCRC, String impresa, int status) {
        Intent intent = new Intent();
        intent.setClass(context, IMSAudioActivity.class);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME", callName);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM", numberImsString);
        intent.putExtra(
                "cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY",
                recordIdentify);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                conversationTarget);
        intent.putExtra("portrait_crc", portraitCRC);
        intent.putExtra("uri", uri);
        intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", password);
        intent.putExtra("impresa", impresa);
        intent.putExtra("contact_status", status);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);

        context.startActivity(intent);
    }





    /**
     * Records three trace events, then opens ConversationActivity for userId with the given sid
     * and title. Afterwards it scrolls slidingItem back, which must therefore be a SlidingItem.
     */
    public static void startConversation(BaseActivity activity,
                                         String userId, String mobile, String sid, String title,View slidingItem,int service_status) {
        BehaviorTally.recordTrace(160070005);
        BehaviorTally.recordTrace(160040016);
        BehaviorTally.recordTrace(160050024);

        // Only an empty id string skips both the launch and the scroll-back.
        if(!TextUtils.isEmpty(String.valueOf(userId))){
            Intent intent = new Intent(activity, ConversationActivity.class);
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
            intent.putExtra("CONVERSATION_TARGET_URI", mobile);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
            // REORDER_TO_FRONT brings an existing ConversationActivity forward instead of stacking
            // a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", title);
            // The online status extra is always sent as 1 here.
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", 1);
            // A service status of 0 marks the target as coming from the unopened list; any other
            // value adds no extra.
            if (service_status == 0) {
                intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNOPEN", true);
            }
            activity.startActivity(intent);

            SlidingItem sliding = (SlidingItem) slidingItem;
            sliding.scrollback();
        }


    }


    /**
     * Returns the current user's carrier_status column. It returns 1 when the cursor is null or
     * has no row, and 0 when the query throws. Callers treat any non-zero value as blocked, so a
     * missing row blocks sending while a query error lets it proceed.
     */
    public static int getCarrierStatus(Context context){
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.baseUri,
                    new String[] { "carrier_status" },
                    "_id=?", new String[]{PrinofenConfig.getUserId()+""}, null);
            if (cursor != null&&cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("carrier_status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }finally{
            // The finally block also runs after the early returns, so the cursor is closed on
            // every path.
            if(cursor!=null)cursor.close();
        }
        return 1;
    }

    /**
     * Non-static inner class so it can clear the enclosing instance's popupWindow.
     */
    class DismissListener implements BubblePopupWindow.DismissListener {

        @Override
        public void onDismiss()
        {
            popupWindow = null;
        }
    }

    /**
     * Builds the menu: group manage is always shown, and group SMS only when isCmccUser is true.
     * returnGroupList holds the contact ids to send to, and groupcount is compared with the
     * sending limit. The menu is then shown at downPoint, its dismissal is hooked, and the
     * anchor's touch gesture is cancelled.
     */
    public void showContextMenu(final Context context, View anchorView, PointF downPoint, final ArrayList<Integer> returnGroupList, final int groupcount)
    {
        MenuItemList itemList = new MenuItemList();


        itemList.add(R.id.group_manage, context.getString(R.string.activity_contact_group_manage));
        if(ContactListUtil.getInstance().isCmccUser(context)){
            itemList.add(R.id.send_sms, context.getString(R.string.activity_contact_send_group_sms));
        }

        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {


            @Override
            public void onClick(View view)
            {

                int id = view.getId();
                if (id == R.id.group_manage) {
                    BehaviorTally.recordTraceType(160040285, 21);
                    Intent intent = new Intent(context, ContactManageBuddyListActivity.class);
                    context.startActivity(intent);
                }
                else
                if (id == R.id.send_sms) {
                    BehaviorTally.recordTraceType(160040286, 21);
                    // Carrier status is checked before any limit, so a blocked line never reaches
                    // the limit toasts.
                    if (ContactListUtil.getCarrierStatus(context) != 0) {
                        DialogToasts.makeToast(context, "您的手机已停机，请充值后重试。",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With a service code the limit comes from lookupCreditValue for that code;
                    // for example, groupcount 120 against a value of 100 shows the limit toast and
                    // sends nothing.
                    if(Account2.getServiceCode() != null) {
                        String serviceCode = Account2.getServiceCode();
                        if(groupcount > SmsUtils.lookupCreditValue(serviceCode, context)) {
                            DialogToasts.makeToast(context, "已超出单次群发人数限制，您的单次群发上限为" + SmsUtils.lookupCreditValue(serviceCode, context) + "人", Toast.LENGTH_SHORT).show();
                        } else {
                            // groupcount can be within the limit while the list is empty, when no
                            // member of the group can receive these messages.
                            if (returnGroupList.size() == 0) {
                                DialogToasts.makeToast(context, "该分组所有账号均不支持发送飞信短信", Toast.LENGTH_SHORT).show();
                            } else {
                                sendGroupSms(context, returnGroupList);
                            }
                        }
                    }else {
                        // Without a service code the check uses getCreditLimit, while the toast
                        // quotes the limit looked up for code "50" as the one membership would
                        // allow.
                        String serviceCode = "50";
                        int creditLimit = SmsUtils.lookupCreditValue(serviceCode, context);
                        if(groupcount > SmsUtils.getCreditLimit(context)) {
                            DialogToasts.makeToast(context, "已超出单次群发人数限制，开通飞信会员即可扩展群发人数（" + creditLimit + "人）", Toast.LENGTH_SHORT).show();
                        } else {
                            if (returnGroupList.size() == 0) {
                                DialogToasts.makeToast(context, "该分组所有账号均不支持发送飞信短信", Toast.LENGTH_SHORT).show();
                            } else {
                                sendGroupSms(context, returnGroupList);
                            }
                        }
                    }


                }

            }
        };
        PrinofenLog.log(TAG, "downPoint.x" + downPoint.x + "downPoint.y" + downPoint.y);
        // Float touch coordinates are truncated to int pixels; a point of 10.8 gives 10.
        popupWindow = BubbleContextMenu.showAtLocation(anchorView, (int)downPoint.x, (int) downPoint.y, itemList, listener);
        popupWindow.setOnDismissListener(new DismissListener());
        // Sent after the menu is shown so the anchor view stops handling the gesture that opened
        // the menu.
        cancelTouchEvent(anchorView);
    }

    /**
     * Builds an ACTION_CANCEL event at (0,0) using the current uptime as both down time and event
     * time. The event is recycled after dispatch because MotionEvent.obtain takes it from a shared
     * pool.
     */
    protected void cancelTouchEvent(View anchorView) {
        long interval = SystemClock.uptimeMillis();
        MotionEvent motionEvent = MotionEvent.obtain(interval, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        anchorView.dispatchTouchEvent(motionEvent);
        motionEvent.recycle();
    }
    /**
     * A null list does nothing; otherwise SmsSendActivity opens with the ids under
     * "selected_contact", the same key used for single-contact SMS.
     */
    private void sendGroupSms(Context context, ArrayList<Integer> list)
    {
        if (list != null)
        {
            Intent intent = new Intent(context, SmsSendActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putIntegerArrayListExtra("selected_contact", list);
            context.startActivity(intent);
        }
    }


    /**
     * Holds one contact's data, captured when the listener is built, and acts on it according to
     * the clicked view's id; any other id does nothing.
     */
    public static class CLUOnClickListener implements View.OnClickListener{

        Cursor cursor;
        BaseActivity mActivity;
        String mUserId;
        String mUri;
        String mSid;
        String mNickName;
        String mCrc;
        String impresa;
        String mMobile;
        int mContactStatus;
        String mCarrier;
        Context context;
        View slidingView;
        int mServiceStatus;

        public CLUOnClickListener(BaseActivity activity, String userId, String uri,
                                String sid, String nickName, String crc, String impresa,
                                String mobile, int contactStatus, String carrier, Context context,
                                View slidingView, int serviceStatus) {
            this.mActivity = activity;
            this.mUserId = userId;
            this.mUri = uri;
            this.mSid = sid;
            this.mNickName = nickName;
            this.mCrc = crc;
            this.impresa = impresa;
            this.mMobile = mobile;
            this.mContactStatus = contactStatus;
            this.mCarrier = carrier;
            this.context = context;
            this.slidingView = slidingView;
            this.mServiceStatus = serviceStatus;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {

                case R.id.send_message_multi_person_phone:

                    // Like group SMS, a non-zero carrier status shows the toast and stops before
                    // anything opens.
                    BehaviorTally.recordTraceType(160040282, 21);
                    if (ContactListUtil.getCarrierStatus(context) != 0) {
                        DialogToasts.makeToast(context, "您的手机已停机，请充值后重试。",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent(mActivity, SmsSendActivity.class);
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    // The contact's user id becomes the only selected recipient; an id that is not
                    // a valid int throws NumberFormatException here.
                    list.add(Integer.parseInt(mUserId));
                    intent.putIntegerArrayListExtra("selected_contact", list);
                    mActivity.startActivity(intent);
                    SlidingItem sliding = (SlidingItem) slidingView;
                    // The row slides closed only after the SMS screen has been started.
                    sliding.scrollback();
                    break;


                case R.id.prinofen_call:
                    BehaviorTally.recordTraceType(160040271, 21);
                    MobileAgent.onEvent(context, "100_004");
                    // The NetworkUtil object is not kept; the audio screen opens only if it calls
                    // onTurnToIms, which adds the password, IMS number and record id to the stored
                    // contact data.
                    new NetworkUtil(mActivity, mUserId, mSid,
                            mMobile, mCarrier, new NetworkUtil.ImsCallback() {

                        @Override
                        public void onTurnToIms(String password,
                                                String numberImsString, String recordIdentify) {
                            startImsAudio(mActivity, password, numberImsString,
                                    recordIdentify, mUserId, mNickName,
                                    mUri, mSid, mCrc, impresa, mContactStatus);

                        }
                    });
                    break;

                case R.id.send_message:
                    BehaviorTally.recordTraceType(160040270, 21);
                    // The contact's uri is passed as the mobile argument, so it becomes the
                    // conversation's target URI.
                    startConversation(mActivity, mUserId, mUri, mSid, mNickName,slidingView,mServiceStatus);
                    break;

            }
        }

    }
}
