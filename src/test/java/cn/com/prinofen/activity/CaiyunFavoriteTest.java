package cn.com.prinofen.activity;

import static cn.com.prinofen.StandIn.bytes;
import static cn.com.prinofen.StandIn.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.adapter.BaseConversationAdapter;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.logic.OpenCloudChatRecordLogic;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.user.SubscribeServiceReqArgs;
import cn.com.prinofen.protobuf.user.SubscribeServiceResponse;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.image.ImageLoader2;
import stubserver.Account;

/**
 * The favourites kept in the cloud: messages favoured from the chat records come back to a fresh
 * install's favourites list, open with their picture downloaded unchanged, and go when deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the favourite's thumbnail is looked at as drawn
public class CaiyunFavoriteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesFromAChatComeBackOpenAndGo() throws Exception {
        // A's earlier install opened the chat records; B sent A a text, a picture and a text too
        // long to keep in the favourite itself (it goes up as a file)
        StandIn.server();
        StandIn.Peer earlier = new StandIn.Peer("13804100001", "secret12");
        StandIn.Peer b = new StandIn.Peer("13804100002", "secret12");
        SubscribeServiceReqArgs open = new SubscribeServiceReqArgs();
        open.setServiceId(OpenCloudChatRecordLogic.SERVICE_CLOUD_RECORD);
        assertEquals(200, ((SubscribeServiceResponse) earlier.request(open)).getStatusCode());
        earlier.close();
        Bitmap red = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 0, png);
        final byte[] picture = png.toByteArray();
        assertEquals(200, ((ACKSendMsg) b.request(message(earlier.account, "h41-text", "text/plain", "see you at the station"))).getStatusCode());
        assertEquals(200, ((ACKSendMsg) b.request(message(earlier.account, "h41-pic", "text/pic", picture(picture)))).getStatusCode());
        String story = new String(new char[6000]).replace('\0', 'w');
        assertEquals(200, ((ACKSendMsg) b.request(message(earlier.account, "h41-story", "text/plain", story))).getStatusCode());

        // A favours them from the chat records with B
        assertNotNull(ChatTest.signIn("13804100001"));
        CloudMsgActivity records = records(b.account);
        // one at a time, as CaiyunLogic sends one favourite at a time
        favour(records, "h41-text");
        assertEquals("1", column(ProviderUris.caiyunMsgUri, "caiyun_flag", "msg_oid='h41-text' AND caiyun_flag=1"));
        favour(records, "h41-pic");
        assertEquals("1", column(ProviderUris.caiyunMsgUri, "caiyun_flag", "msg_oid='h41-pic' AND caiyun_flag=1"));
        favour(records, "h41-story");
        assertEquals("1", column(ProviderUris.caiyunMsgUri, "caiyun_flag", "msg_oid='h41-story' AND caiyun_flag=1"));
        records.finish();
        b.close();

        // a fresh install's files (none; the store keeps the rows favoured above, without the
        // cloud's ids): the More tab's favourites list shows them, as the cloud's list gives them
        // back, once that list has come and given each row the id by which the detail screen
        // fetches a long text's file (the records' picture loads, posted 100 ms on, are over
        // before the files go)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ThreadPoolExecutor looks = ReflectionHelpers.getField(ImageLoader2.getInstance(), "localExecutor");
        final ThreadPoolExecutor loads = ReflectionHelpers.getField(ImageLoader2.getInstance(), "networkExecutor");
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return looks.getActiveCount() + looks.getQueue().size() + loads.getActiveCount() + loads.getQueue().size() == 0;
            }
        });
        forgetFiles();
        List<String> working = Arrays.asList(new File(System.getProperty("user.dir")).list());
        final CaiyunFavoriteListActivity list = favourites("13804100001");
        final ListView rows = list.mCaiyunFavoriteListView;
        assertEquals("see you at the station", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3
                        && !TextUtils.isEmpty((String) row(rows, "h41-story", "msg_id"))
                        ? TextCodec.decodeText((String) row(rows, "h41-text", "content")) : null;
            }
        }));

        // the picture's row, its local picture gone, draws the thumbnail that it fetches into its
        // folder, the message pictures', none into the working folder
        final int shownAt = position(rows, "h41-pic");
        final View thumbnail = StandIn.await(new Callable<View>() {
            @Override
            public View call() {
                StandIn.onDefaultScreen(list.getWindow().getDecorView());
                rows.setSelection(shownAt);
                StandIn.onDefaultScreen(list.getWindow().getDecorView());
                View row = rows.getChildAt(shownAt - rows.getFirstVisiblePosition());
                View picture = row == null ? null : row.findViewById(R.id.imageview_msg_content);
                return picture != null && picture.isShown() && middle(StandIn.drawn(picture)) == Color.RED ? picture : null;
            }
        });
        assertNotNull(thumbnail);
        assertTrue(new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
                new File((String) row(rows, "h41-pic", "content")).getName()).length() > 0);
        assertEquals(working, Arrays.asList(new File(System.getProperty("user.dir")).list()));

        // the texts open in the detail screen, the long one's file fetched; the picture downloads
        // unchanged (each row opens its own favourite, wherever the list's cursor stands)
        int textAt = position(rows, "h41-text");
        int storyAt = position(rows, "h41-story");
        int pictureAt = position(rows, "h41-pic");
        rows.performItemClick(null, textAt, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        CaiyunsStoreInfoShowActivity text = Robolectric.buildActivity(CaiyunsStoreInfoShowActivity.class, detail).setup().get();
        assertEquals("see you at the station ", ((TextView) text.findViewById(R.id.textview_msg_content)).getText().toString());
        rows.performItemClick(null, storyAt, 0);
        final TextView whole = (TextView) Robolectric.buildActivity(CaiyunsStoreInfoShowActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get().findViewById(R.id.textview_msg_content);
        assertEquals(story + " ", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                return whole.getText().length() > 6000 ? whole.getText().toString() : null;
            }
        }));
        rows.performItemClick(null, pictureAt, 0);
        Intent image = shadowOf(list).getNextStartedActivity();
        Robolectric.buildActivity(ImageActivity.class, image).setup();
        final File big = new File(image.getStringExtra("EXTRA_URI"));
        assertEquals(Boolean.TRUE, StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return big.length() == picture.length;
            }
        }));
        assertArrayEquals(picture, bytes(new FileInputStream(big)));

        // deleting the text from the list's menu: gone from the list, and from the cloud
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows, textAt, 0);
        View delete = new View(list);
        delete.setId(R.id.del_msg);
        list.getOnMenuItemSelected().onClick(delete);
        assertEquals("4", column(ProviderUris.caiyunMsgUri, "caiyun_flag", "msg_oid='h41-text' AND caiyun_flag=4"));
        final ListView after = favourites("13804100001").mCaiyunFavoriteListView;
        assertEquals(Boolean.TRUE, StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return after.getCount() - after.getHeaderViewsCount() - after.getFooterViewsCount() == 2
                        && position(after, "h41-pic") > 0;
            }
        }));
    }

    @Test
    public void anAccountWithoutFavouritesHasAnEmptyList() throws Exception {
        StandIn.server();
        StandIn.service();
        final CaiyunFavoriteListActivity list = favourites("13804100003");
        ShadowToast.reset();
        // the stand-in's answer (no favourites) is taken as an empty list, not as a failure
        assertEquals(Boolean.TRUE, StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.titleConnection.getVisibility() != View.VISIBLE;
            }
        }));
        assertEquals(View.VISIBLE, list.findViewById(R.id.caiyun_emptyview).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Signs in on a fresh install and opens the favourites from the More tab. */
    private CaiyunFavoriteListActivity favourites(String mobile) throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn(mobile, "secret12")));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        StandIn.touch(more.findViewById(R.id.layout_more_person_caiyun));
        return Robolectric.buildActivity(CaiyunFavoriteListActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
    }

    private static int middle(Bitmap picture) {
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private void forgetFiles() {
        for (String dir : new String[] {PrinofenConfig.messageImageDir, PrinofenConfig.caiyunTextDir}) {
            for (File file : PrinofenConfig.getPublicDir(dir).listFiles()) {
                file.delete();
            }
        }
    }

    /** The list position of the favourite of that message, or -1. */
    private static int position(ListView rows, String oid) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItemAtPosition(i);
            if (row instanceof Cursor && oid.equals(((Cursor) row).getString(((Cursor) row).getColumnIndex("msg_oid")))) {
                return i;
            }
        }
        return -1;
    }

    private static Object row(ListView rows, String oid, String column) {
        int at = position(rows, oid);
        Cursor row = at < 0 ? null : (Cursor) rows.getItemAtPosition(at);
        return row == null ? null : row.getString(row.getColumnIndex(column));
    }

    /** Favours a message of the chat records from its long-press menu, as the user does. */
    private void favour(CloudMsgActivity records, String msgId) throws Exception {
        final long id = Long.parseLong(column(ProviderUris.cloudMessageUri, "_id", "msg_id='" + msgId + "'"));
        final ListView rows = records.mConversationListView;
        View bubble = StandIn.await(new Callable<View>() {
            @Override
            public View call() {
                // the list builds its rows half a second after a change
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
                rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 480, 8000);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View found = bubble(rows.getChildAt(i), id);
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            }
        });
        bubble.performLongClick();
        ConversationAdapter adapter = ReflectionHelpers.getField(records, "conversationAdapter");
        View menu = ReflectionHelpers.getField(ReflectionHelpers.getField(adapter, "bubbleContextMenu"), "contentView");
        menu.findViewById(R.id.add_to_caiyun).performClick();
        StandIn.pump();
        // the first favourite asks once whether to keep favourites in the cloud
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.findViewById(R.id.button_right).performClick();
        }
    }

    /** The view of a message row that its long press reaches, the one that holds its record. */
    private static View bubble(View view, long id) {
        Object tag = view.getTag();
        if (tag instanceof BaseConversationAdapter.MessageRecord && ((BaseConversationAdapter.MessageRecord) tag).timestamp == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = bubble(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chat records with that account, as the contact's settings open them: fetched from the cloud. */
    private CloudMsgActivity records(Account with) throws Exception {
        CloudMsgActivity records = Robolectric.buildActivity(CloudMsgActivity.class, new Intent(app, CloudMsgActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(with.userId))
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", with.sid)
                .putExtra("cloud_conversation", true)).setup().get();
        assertNotNull(column(ProviderUris.cloudMessageUri, "_id", "msg_id='h41-story'"));
        return records;
    }

    private static SVCSendMsg message(Account to, String id, String type, String content) {
        SVCSendMsg message = new SVCSendMsg();
        message.setPeeruri(to.uri());
        message.setMessageId(id);
        message.setContent(content);
        message.setContentType(type);
        message.setEvent("ForceOfflineMsg");
        message.setSupportList(Collections.<String>emptyList());
        return message;
    }

    /** The picture's object, its bytes uploaded to the file address as a client does. */
    private static String picture(byte[] data) throws Exception {
        String md5 = Md5Util.computeStringMd5(new String(data, "ISO-8859-1"));
        return MessageObjectUtil.buildObjectWithPadding("IMG", md5, StandIn.upload(md5, data), "station.jpg",
                String.valueOf(data.length), null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    @Test
    public void aFavouriteStoredAtNoonShowsItsNoonTime() {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("message_sub_type", 1);
        row.put("content", "lunch");
        row.put("text_content", "");
        row.put("receive_user_url", "sip:1001@prinofen");
        row.put("send_flag", 0);
        row.put("create_date", "20240315123000"); // as GetCaiyunInfo.transDateFormat3 writes it
        row.put("caiyun_create_date", "2024-03-15 12:30:00");
        String id = app.getContentResolver().insert(ProviderUris.CAIYUN_URI, row).getLastPathSegment();
        CaiyunsStoreInfoShowActivity show = Robolectric.buildActivity(CaiyunsStoreInfoShowActivity.class,
                new Intent(app, CaiyunsStoreInfoShowActivity.class).putExtra("caiyunId", Integer.parseInt(id))).setup().get();
        assertEquals("2024-03-15 12:30", ((TextView) show.findViewById(R.id.textview_store_time)).getText().toString());
    }

    @Test
    public void aFavouriteTheCloudKeptAtHalfPastMidnightIsStoredAtHourZero() {
        // as CaiyunLogic stores the times of the cloud's list
        assertEquals("2024-03-15 00:30:00", GetCaiyunInfo.transDateFormat2("20240315003000"));
    }

}
