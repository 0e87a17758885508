package cn.com.prinofen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.expression.shop.EmPackage;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.view.PrinofenExpressionViewPager;
import stubserver.Server;

/** A shop expression that the peer sends, and that the program lacks, comes from the navigation's rich-brow-address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the expression's preview is drawn
public class ShopExpressionChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theChatFetchesTheExpressionThatThePeerSent() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13804400005", "secret44");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804400004", "secret44")));
        final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();

        // "Sun" of the shop's Weather package, as the peer's conversation screen formats it
        SVCSendMsg sun = new SVCSendMsg();
        sun.setPeeruri(StandIn.server().findMobile("13804400004").uri());
        sun.setContent("<object type=\"OUT_CE\" name=\"[表情]Sun\" id=\"8138693578910101\" url=\"\" size=\"178\""
                + " pageid=\"10001\" packagename=\"81386935789101\" thumbnail=\"\">[表情]Sun</object>");
        sun.setContentType("text/plain");
        sun.setMessageId("h44-sun-1");
        sun.setEvent("ForceOfflineMsg");
        sun.setSupportList(Collections.<String>emptyList());
        assertEquals(200, peer.<ACKSendMsg>request(sun).getStatusCode());

        final File fetched = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_8138693578910101.fse");
        // the conversation's list binds its rows, as it shows them
        assertNotNull(StandIn.await(() -> PersonalGroupTest.shows(chat, "h44") || fetched.length() > 0 ? fetched : null));
        ZipInputStream pack = new ZipInputStream(new ByteArrayInputStream(Server.resource("emshop/81386935789101.zip")));
        while (!pack.getNextEntry().getName().endsWith("/8138693578910101.fse")) {
        }
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (int b; (b = pack.read()) >= 0; ) {
            sent.write(b);
        }
        assertArrayEquals(sent.toByteArray(), Files.readAllBytes(fetched.toPath()));

        // a touch on it opens its preview, though the chat's expression panel never started the
        // shop: the PNG whole and large, its package and the package's worded button
        ListView rows = (ListView) chat.findViewById(R.id.conversation_listview);
        View body = StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StandIn.onDefaultScreen(chat.getWindow().getDecorView());
            View row = rows.getChildAt(rows.getChildCount() - 1);
            return row == null ? null : row.findViewById(R.id.linearlayout_msg_content);
        });
        StandIn.touch(body);
        PreviewEmActivity preview = Robolectric.buildActivity(PreviewEmActivity.class,
                StandIn.started(chat, PreviewEmActivity.class)).setup().get();
        View page = preview.getWindow().getDecorView();
        View expression = preview.findViewById(R.id.em_image_iv);
        View button = preview.findViewById(R.id.band_info_btn);
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(page);
            int[] at = new int[2];
            expression.getLocationInWindow(at);
            int middle = StandIn.drawn(page).getPixel(at[0] + expression.getWidth() / 2, at[1] + expression.getHeight() / 2);
            return button.isShown() && StandIn.carriesAWord(StandIn.drawn(button)) && Color.blue(middle) < 100
                    && expression.getWidth() >= 100 * preview.getResources().getDisplayMetrics().density;
        }));
        assertTrue(StandIn.shows(page, "Weather"));
        peer.close();
        app.getContentResolver().delete(ProviderUris.CONVERSATION_URI, null, null);
    }

    @Test
    public void theExpressionPanelPutsEmoticonsInTheBoxAndSendsAShopExpression() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13806900012", "secret44");
        // a phone with a mounted card that has room for the shop's packages
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13806900011", "secret44")));
        // the shop's Weather package, downloaded from its detail page
        DressIndexActivity dress = Robolectric.buildActivity(DressIndexActivity.class).setup().get();
        dress.findViewById(R.id.layout_more_express_store).performClick();
        final EmShopActivity tabs = Robolectric.buildActivity(EmShopActivity.class, shadowOf(dress).getNextStartedActivity()).setup().get();
        StandIn.await(() -> {
            ListView list = (ListView) tabs.findViewById(R.id.listview_expression_list);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (StandIn.shows(row, "Weather")) {
                    return row.performClick();
                }
            }
            return false;
        });
        Robolectric.buildActivity(EmDetailActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get()
                .findViewById(R.id.em_detail_download_btn).performClick();
        // installed, and the download done: its thread puts the status that shows no ring after the install
        assertTrue(StandIn.await(() -> FeixinEmShop.getInstance().isInstalled("81386935789101")
                && Integer.valueOf(0).equals(EmotionDownloadManager.statusMap.get("81386935789101"))));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();
        View button = chat.findViewById(R.id.conversation_bottom_express);
        View panel = chat.findViewById(R.id.conversation_expression_viewpager);
        assertEquals(View.GONE, panel.getVisibility());
        StandIn.touch(button);
        assertEquals(View.VISIBLE, panel.getVisibility());
        StandIn.touch(button);
        assertEquals(View.GONE, panel.getVisibility());
        StandIn.touch(button);

        // a new user's panel opens on the empty recent page, which says so, once each opening has built the tabs and pages
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("initdata".equals(thread.getName()) && thread.isAlive()) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        StandIn.pump();
        StandIn.onDefaultScreen(chat.getWindow().getDecorView());
        assertTrue(StandIn.find(panel, app.getString(R.string.expression_recently_empty)).isShown());
        // the plain emoticons' tab in the panel's strip opens their page: two picked, the delete cell takes one
        AdapterView<?> strip = (AdapterView<?>) chat.findViewById(R.id.expression_listview);
        touchTab(strip, String.valueOf(PrinofenExpressionViewPager.NEW_EXPRESSION_TYPE));
        GridView emoticons = shown(chat);
        EditText box = (EditText) chat.findViewById(R.id.conversation_edittext_content);
        box.setText("hi ");
        box.setSelection(3);
        String first = ((Em) emoticons.getItemAtPosition(0)).getmName();
        tap(emoticons.getChildAt(0));
        tap(emoticons.getChildAt(1));
        assertEquals("hi " + first + ((Em) emoticons.getItemAtPosition(1)).getmName(), box.getText().toString());
        tap(emoticons.getChildAt(20));
        assertEquals("hi " + first, box.getText().toString());
        StandIn.touch(chat.findViewById(R.id.conversation_button_send));
        List<SVCMsgBody> got = ChatTest.fetch(peer, 1, 1);
        assertTrue(got.get(0).getContent().startsWith("hi <OBJECT TYPE=\"CE\" NAME=\"" + first.substring(1)));

        // the downloaded package's tab opens its page, where Sun is picked
        touchTab(strip, "81386935789101");
        GridView weather = shown(chat);
        assertEquals("8138693578910101", ((Em) weather.getItemAtPosition(0)).getmId());
        // each cell is labelled with its expression's name
        assertTrue(StandIn.shows(weather.getChildAt(0), "Sun"));
        StandIn.touch(weather.getChildAt(0));
        String shop = ChatTest.fetch(peer, 1, 2).get(1).getContent();
        assertTrue(shop, shop.startsWith("<object type=\"OUT_CE\" name=\"[表情]Sun\" id=\"8138693578910101\""));
        // the own row shows the expression on the default screen, with no pause square over it
        ListView rows = (ListView) chat.findViewById(R.id.conversation_listview);
        View sent = StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            rows.setSelection(rows.getCount() - 1);
            StandIn.onDefaultScreen(chat.getWindow().getDecorView());
            View gif = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.imageview_msg_gif);
            return gif != null && gif.isShown() ? (View) gif.getParent() : null;
        });
        assertFalse(sent.findViewById(R.id.imageview_msg_stop_send).isShown());
        peer.close();
        app.getContentResolver().delete(ProviderUris.CONVERSATION_URI, null, null);
    }

    /** A finger's tap on a cell of a grid, which clicks its item once the cell has shown itself pressed. */
    static void tap(View cell) {
        StandIn.touch(cell);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** Touches the strip's tab of the package with the given id or type; no tab shows a download ring while nothing downloads. */
    private static void touchTab(AdapterView<?> strip, String key) {
        View touched = null;
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            EmPackage tab = (EmPackage) strip.getItemAtPosition(i);
            if (key.equals(tab.getmId()) || key.equals(tab.getmType())) {
                touched = strip.getChildAt(i);
            }
            assertFalse(strip.getChildAt(i).findViewById(R.id.progress).isShown());
        }
        StandIn.touch(touched);
    }

    /**
     * The page of expressions that stands whole on the default screen, once the pager has scrolled
     * to its current page as it is drawn, over the time that passes; the frame after the one that
     * shows it there ends the pager's scroll, as a screen's next frame does.
     */
    private static GridView shown(ConversationActivity chat) throws Exception {
        return StandIn.await(() -> {
            View root = chat.getWindow().getDecorView();
            StandIn.onDefaultScreen(root);
            ViewPager pages = (ViewPager) chat.findViewById(R.id.pkgpager);
            GridView whole = pages.getScrollX() == pages.getCurrentItem() * pages.getWidth() ? grid(pages) : null;
            StandIn.drawn(root);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return whole;
        });
    }

    /** The grid of expressions under the view that stands whole on the screen. */
    private static GridView grid(View view) {
        Rect part = new Rect();
        if (view instanceof GridView && ((GridView) view).getItemAtPosition(0) instanceof Em
                && view.getGlobalVisibleRect(part) && part.width() == view.getWidth()) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
