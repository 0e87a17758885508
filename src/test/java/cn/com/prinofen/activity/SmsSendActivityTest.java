package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.BaseLogic;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.message.SendSMSRespArgs;
import cn.com.prinofen.protobuf.sms.SendSmsCentreSMSReqArgs;
import cn.com.prinofen.protobuf.sms.SendSmsCentreSMSRspArgs;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5RsqArgs;
import cn.com.prinofen.protobuf.user.SmsTemplate;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

/**
 * The SMS center: a new SMS to a friend goes through SmsLogic to the server, and its answer files
 * the message under the record's sent or failed list, from where a failed one is sent again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the attach button's picture is drawn
public class SmsSendActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<SocketRequest<?, ?>> sent = new ArrayList<SocketRequest<?, ?>>();
    private PrinofenService service;

    @Before
    public void signIn() {
        app.sendStickyBroadcast(new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put("_id", 7);
        app.getContentResolver().insert(ProviderUris.userUri, row);
        Account2.setUserId(7);
        app.getContentResolver().delete(ProviderUris.newBulkSmsMessageUri, null, null); // the store outlives a test
        for (int id = 5; id <= 6; id++) {
            row = new ContentValues();
            row.put("user_id", id);
            row.put("nick_name", "friend" + id);
            row.put("uri", "sip:" + id + "@prinofen");
            row.put("carrier", "CMCC");
            app.getContentResolver().insert(ProviderUris.contactUri, row);
        }
        service = Robolectric.buildService(PrinofenService.class).create().get();
        ReflectionHelpers.setField(service, "networkManager",
                new NetworkManager2(service, new HashMap<Integer, BaseLogic>(), "0", null) {
                    @Override
                    public void sendSocketRequest5(SocketRequest<?, ?> request) {
                        sent.add(request);
                    }
                });
    }

    /** Hands the actions the screens started the service with to the service. */
    private void serve() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent action;
        while ((action = shadowOf(app).getNextStartedService()) != null) {
            service.handleAction(action);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private SendSmsCentreSMSReqArgs answer(int code, String... failedUris) {
        SendSmsCentreSMSRspArgs rsp = new SendSmsCentreSMSRspArgs();
        rsp.setStatusCode(code);
        List<SendSMSRespArgs> results = new ArrayList<SendSMSRespArgs>();
        for (String uri : failedUris) {
            SendSMSRespArgs failed = new SendSMSRespArgs();
            failed.setPeerUri(uri);
            failed.setStatusCode(494);
            results.add(failed);
        }
        rsp.setRspResult(results);
        SocketRequest request = sent.remove(0);
        request.getResponseListener().onSocketResponse(true, rsp, 200);
        shadowOf(Looper.getMainLooper()).idle();
        return (SendSmsCentreSMSReqArgs) request.getRequestArgs();
    }

    private static Intent next(Activity from, int clicked) {
        shadowOf(from).clearNextStartedActivities();
        from.findViewById(clicked).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** The record's list of the given row (sent or failed) under the SMS center. */
    private ListView record(int row) {
        SmsCenterActivity center = Robolectric.buildActivity(SmsCenterActivity.class).setup().get();
        Activity record = Robolectric.buildActivity(SmsRecordActivity.class, next(center, R.id.sms_record)).setup().get();
        Activity list = Robolectric.buildActivity(BulkSMSListActivity.class, next(record, row)).setup().get();
        return (ListView) list.findViewById(R.id.multiSmsListView);
    }

    /** A new SMS from the SMS center to the two friends. */
    private SmsSendActivity toFriends() {
        SmsCenterActivity center = Robolectric.buildActivity(SmsCenterActivity.class).setup().get();
        Intent write = next(center, R.id.bt_new_sms);
        ArrayList<Integer> friends = new ArrayList<Integer>();
        friends.add(5);
        friends.add(6);
        return Robolectric.buildActivity(SmsSendActivity.class,
                write.putIntegerArrayListExtra("selected_contact", friends)).setup().windowFocusChanged(true).get();
    }

    private SmsSendActivity sendToFriends() {
        return send(toFriends());
    }

    private SmsSendActivity send(SmsSendActivity activity) {
        ((EditText) activity.findViewById(R.id.ed_sms)).setText("see you at eight");
        ReflectionHelpers.<android.view.View>getField(activity, "send").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick(); // the cost dialog's OK
        serve();
        return activity;
    }

    /** Whether the image view's picture is more than one plain colour, as one with a word is. */
    private static boolean carriesAWord(Activity activity, int id) {
        return StandIn.carriesAWord(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap());
    }

    @Test
    public void aNewSmsGoesToThePickedFriendsAndIsListedAsSent() {
        SmsSendActivity activity = toFriends();
        // a finger on the recipients shows both as capsules side by side on the default screen, each with its remove mark
        StandIn.touch(activity.findViewById(R.id.multiselect_eidt));
        StandIn.onDefaultScreen(activity.getWindow().getDecorView());
        GridView capsules = (GridView) activity.findViewById(R.id.multiselect_gridview);
        View first = capsules.getChildAt(0);
        View second = capsules.getChildAt(capsules.getChildCount() - 1);
        assertTrue(capsules.getChildCount() == 2 && second.getTop() == first.getTop() && first.getRight() <= second.getLeft()
                && second.getRight() <= capsules.getWidth() && second.getBottom() <= capsules.getHeight()
                && StandIn.shows(first, "friend5") && StandIn.shows(second, "friend6")
                && StandIn.carriesAWord(((BitmapDrawable) ((ImageView) second.findViewById(R.id.capsule_right)).getDrawable()).getBitmap()));
        send(activity);
        // its attach button carries a word: its picture is not one plain colour
        assertTrue(carriesAWord(activity, R.id.add_file));
        SendSmsCentreSMSReqArgs request = answer(280);
        assertEquals("see you at eight", request.getContent());
        assertEquals(2, request.getPeerObject().size());
        assertEquals("sip:5@prinofen", request.getPeerObject().get(0).getPeeruri());
        assertEquals(1, record(R.id.sms_has_been_sent).getAdapter().getCount());
        assertEquals(0, record(R.id.sms_send_failed).getAdapter().getCount());
    }

    @Test
    public void aPartlyFailedSmsIsSentAgainOnlyToWhomItFailed() {
        sendToFriends();
        answer(280, "sip:6@prinofen");
        ListView failed = record(R.id.sms_send_failed);
        assertEquals(1, failed.getAdapter().getCount());

        failed.performItemClick(null, 0, failed.getAdapter().getItemId(0));
        Intent details = shadowOf((Activity) failed.getContext()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SmsDetailsActivity.class, details).setup().get();
        // a plain SMS: the attachment count is hidden with the attachments' block
        assertFalse(activity.findViewById(R.id.sms_details_attachment_num_tishi).isShown());
        activity.findViewById(R.id.repeat).performClick();
        serve();
        SendSmsCentreSMSReqArgs again = answer(280);
        assertEquals(1, again.getPeerObject().size());
        assertEquals("sip:6@prinofen", again.getPeerObject().get(0).getPeeruri());
        assertEquals(1, record(R.id.sms_has_been_sent).getAdapter().getCount());
    }

    @Test
    public void clearingTheFailedListLeavesTheTimedMessages() {
        sendToFriends();
        answer(280, "sip:6@prinofen");
        ContentValues timed = new ContentValues();
        timed.put("content", "sent at noon");
        timed.put("sms_type", 3);
        timed.put("send_status", 1);
        timed.put("set_time", System.currentTimeMillis() - 60000);
        app.getContentResolver().insert(ProviderUris.newBulkSmsMessageUri, timed);
        ListView failed = record(R.id.sms_send_failed);
        ReflectionHelpers.<View>getField(failed.getContext(), "del_allSms_btn").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertEquals(0, record(R.id.sms_send_failed).getAdapter().getCount());
        Cursor kept = app.getContentResolver().query(ProviderUris.newBulkSmsMessageUri, null, "sms_type = 3", null, null);
        assertEquals(1, kept.getCount());
        kept.close();
    }

    @Test
    public void clearingTheSentGroupListLeavesItsFailedMessages() {
        for (int status = 1; status <= 3; status += 2) {
            ContentValues row = new ContentValues();
            row.put("content", "to the group");
            row.put("send_time", "2024-05-01 12:00:00");
            row.put("sms_type", 2);
            row.put("send_status", status);
            app.getContentResolver().insert(ProviderUris.newBulkSmsMessageUri, row);
        }
        Activity record = Robolectric.buildActivity(SmsRecordActivity.class, new Intent().putExtra("type", 1)).setup().get();
        Activity sent = Robolectric.buildActivity(BulkSMSListActivity.class, next(record, R.id.sms_has_been_sent)).setup().get();
        ReflectionHelpers.<View>getField(sent, "del_allSms_btn").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Cursor kept = app.getContentResolver().query(ProviderUris.newBulkSmsMessageUri, null, "send_status = 3", null, null);
        assertEquals(1, kept.getCount());
        kept.close();
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void aTemplateFromTheServerFillsANewSms() {
        SmsCenterActivity center = Robolectric.buildActivity(SmsCenterActivity.class).setup().get();
        Activity templates = Robolectric.buildActivity(SMSTemplateActivity.class, next(center, R.id.sms_model)).setup().get();
        serve();
        SmsTemplate template = new SmsTemplate();
        template.setTemplateId(3);
        template.setTemplateName("Greeting");
        template.setTemplateContent("Happy new year");
        GetSmsTemplateListV5RsqArgs list = new GetSmsTemplateListV5RsqArgs();
        list.setStatusCode(200);
        list.setTemplate(java.util.Collections.singletonList(template));
        SocketRequest request = sent.remove(0);
        request.getResponseListener().onSocketResponse(true, list, 200);
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = (ListView) templates.findViewById(R.id.smstemplate_refreshlistview);
        // the list came: the no-template pane hides with its picture
        assertFalse(templates.findViewById(R.id.smstemplate_empty_iv).isShown());
        shadowOf(templates).clearNextStartedActivities();
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
        Activity info = Robolectric.buildActivity(SMSTemplateInfoActivity.class,
                shadowOf(templates).getNextStartedActivity()).setup().get();
        SmsSendActivity activity = Robolectric.buildActivity(SmsSendActivity.class,
                next(info, R.id.smstemplate_info_use)).setup().windowFocusChanged(true).get();
        assertEquals("Happy new year", ((EditText) activity.findViewById(R.id.ed_sms)).getText().toString());
        // its add control shows a picture with a word, and opens the contact picker
        assertTrue(carriesAWord(activity, R.id.add_recipient));
        assertEquals(SelectContactsExpandActivity.class.getName(), next(activity, R.id.add_recipient).getComponent().getClassName());
    }
}
