package com.obvalin.beside.ui.activity.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.gson.JsonObject;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.ImageSingleton;
import com.obvalin.beside.prinofen.Beside2PrinofenChannel;
import com.obvalin.beside.prinofen.Prinofen2BesideService;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.PrivacyActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.activity.personal.PersonalBroadcastListActivity;
import com.obvalin.beside.ui.activity.search.BesideSearchBroadcastActivity;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.volleyclient.VolleyClient;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.BesideActivity;
import cn.com.prinofen.logic.AccountLogic;
import stubserver.Account;

/**
 * Broadcasts between people at one place: one posts from the beside screens, the other sees,
 * praises and comments on it, and the first sees the comment; a stranger there finds the post, with
 * the place it was written at, in the nearby search; an empty broadcast is refused; a failed video
 * post whose files went up is resent as a video; a tap on a place's
 * marker on the map of places that a post opens shows the place's name and how many people posted there;
 * a sign-in's place, chosen from the map's list, comes back with the map's picture, and, tapped in
 * the nearby posts, opens the map there across the page; a post shared to one's own posts as
 * public goes out public, its details showing the sharer's words once and the shared post's author
 * and words; a picture added to a post stays on the compose screen as the screen turns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a list row's picture is looked at as drawn
public class NearbyBroadcastTest {

    /** The screens this test opened, closed after it so that no later test's events reach them. */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<ActivityController<?>>();
    /** The application whose start dropped beside's bridges last. */
    private static Application besideApp;

    @Before
    public void start() throws Exception {
        startBeside();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by itself
            }
        }
        SCREENS.clear();
    }

    /** Opens the screen as Android does, from the intent (null: a plain one). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        SCREENS.add(screen);
        return screen.setup().get();
    }

    /**
     * Starts beside in this test's application as the host does, with its bridge services bound
     * (Robolectric binds none by itself) and the device at the test's own place.
     */
    public static void startBeside() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a sign-in's place asks the stand-in's map picture, as StandIn points the other addresses at it
        System.setProperty("map.image.url", StandIn.server().base() + "/map/");
        // a new process: no account is online yet, so the sign-in screen signs in
        ReflectionHelpers.setStaticField(AccountLogic.class, "loginStatus", AccountLogic.STATUS_OFFLINE);
        // each test has its own application: beside starts afresh, as in a new process, and no
        // screen of an earlier test hears its engine
        ReflectionHelpers.setStaticField(BesideEngine.class, "sInstance", null);
        ReflectionHelpers.setField(NoticeManager.getNoticeManager(), "mReceiver", null);
        ReflectionHelpers.setField(BesideInitUtil.getBesideInitUtilInstance(), "mInitialized", false);
        // and no request of an earlier test, whose answer Robolectric dropped from that test's main
        // looper, is still in flight in the process-wide clients and holds back one with its url
        Object volley = ReflectionHelpers.getStaticField(VolleyClient.class, "mVolleyClient");
        if (volley != null) {
            for (String queue : new String[] {"basicQueue", "uploadQueue"}) {
                ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(volley, queue), "mWaitingRequests")).clear();
            }
            ((Map<?, ?>) ReflectionHelpers.getField(BesideHttpClient.getClient(app), "callBackMap")).clear();
        }
        StandIn.bindBeside();
        if (besideApp != app) {
            // as in a new process, beside's bridges to the host are gone; dropped only once a bind reaches
            // this test's binders, or a late thread of the last test, finding none, binds before them and
            // gets a null binder, which its connection is handed in this test
            ReflectionHelpers.setStaticField(Beside2PrinofenChannel.class, "mPrinofenProxy", null);
            ReflectionHelpers.setField(PrinofenBesideChannel.getChannelInstance(), "mServiceProxy", null);
            besideApp = app;
        }
        StandIn.bindSdk();
        Robolectric.buildService(Prinofen2BesideService.class,
                new Intent().putExtra("extra_key", "extra_service_init_beside")).create().startCommand(0, 1);
        at(116.397, 39.909);
    }

    /** A finger's press and release on the map view at the point. */
    public static void tap(MapView view, Point at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the device at the position, as its location service knows it. */
    public static void at(double longitude, double latitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The screen that the activity started last, built from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The first text shown under root (list rows included, typed text not) that holds the words. */
    public static TextView text(View root, String words) {
        if (root instanceof TextView && !(root instanceof EditText)
                && ((TextView) root).getText().toString().contains(words)) {
            return (TextView) root;
        }
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView found = text(list.getAdapter().getView(i, null, list), words);
                if (found != null) {
                    return found;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static MainBroadcastActivity broadcasts() {
        BesideActivity beside = open(BesideActivity.class, null);
        beside.findViewById(R.id.id_find_dynamic_layout).performClick();
        return next(beside, MainBroadcastActivity.class);
    }

    @Test
    public void aBroadcastIsSeenPraisedAndCommentedNearby() throws Exception {
        final StandIn.Peer b = new StandIn.Peer("13802300002", "secret12");
        Account a = StandIn.server().accountOf("13802300001");
        Account c = StandIn.server().accountOf("13802300008");
        b.account.nickname = "Bea";
        c.nickname = "Cato";
        // A and B are each other's contacts; C is A's too
        a.buddies.put(b.account.userId, "B");
        a.buddies.put(c.userId, "C");
        b.account.buddies.put(a.userId, "A");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300001", "secret12")));
        assertEquals(a.userId, Account2.getUserId());

        final MainBroadcastActivity list = broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        final SendBroadcastActivity send = next(list, SendBroadcastActivity.class);
        send.findViewById(R.id.sendbroadcast_img_content_layout_id).performClick();
        // naming B and C as the @ picker writes them into the words
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id))
                .setText("Coffee at the corner with @" + b.account.userId + ",@" + c.userId);
        StandIn.pump();
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));

        // B, on B's own device at the same place
        onDevice(b.account);
        final MainBroadcastActivity seen = broadcasts();
        TextView post = StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return text(seen.getWindow().getDecorView(), "Coffee at the corner");
            }
        });
        assertNotNull(post);
        // each named person reads as the nickname in the row
        assertEquals("Coffee at the corner with @Bea,@Cato", post.getText().toString());
        ((View) post.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        final BroadcastDetailActivity detail = next(seen, BroadcastDetailActivity.class);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail.getWindow().getDecorView(), "Coffee at the corner") != null;
            }
        });
        detail.findViewById(R.id.beside_item_broadcast_zan_btn).performClick();
        ((EditText) detail.findViewById(R.id.beside_dialog_comment_edittext_id)).setText("On my way");
        detail.findViewById(R.id.beside_dialog_comment_imageview_id).performClick();
        final String sent = detail.getString(R.string.toast_comment_send_success);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(sent); // the praise's answer may toast after it
            }
        }));
        // and the praise, a request of its own, is kept by the server once its answer toasts
        final String praised = detail.getString(R.string.operation_successed);
        assertTrue(StandIn.await(() -> ShadowToast.showedToast(praised)));

        // A again: the broadcast shows B's praise and comment
        onDevice(a);
        final MainBroadcastActivity mine = broadcasts();
        TextView own = StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return text(mine.getWindow().getDecorView(), "Coffee at the corner");
            }
        });
        ((View) own.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        final BroadcastDetailActivity reply = next(mine, BroadcastDetailActivity.class);
        assertNotNull(StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return text(reply.getWindow().getDecorView(), "On my way");
            }
        }));
        TextView praisedBy = (TextView) reply.findViewById(R.id.beside_item_broadcast_zan_name_id);
        assertEquals(b.account.nickname, praisedBy.getText().toString());
    }

    @Test
    public void anEmptyBroadcastIsRefusedBeforeItIsSent() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300003", "secret12")));
        MainBroadcastActivity list = broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = next(list, SendBroadcastActivity.class);
        // the button that opens the expression panel has its picture before anything is tapped
        assertNotNull(((ImageView) send.findViewById(R.id.sendbroadcast_add_express_grid_id)).getDrawable());
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("   ");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        StandIn.pump();
        assertEquals(send.getString(R.string.toast_send_content_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!send.isFinishing());
    }

    @Test
    public void aBroadcastWithAPictureIsSentAndListed() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803400031", "secret12")));
        final MainBroadcastActivity list = broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = next(list, SendBroadcastActivity.class);
        send.findViewById(R.id.sendbroadcast_add_photo_gallery_id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent gallery = shadowOf(send).getNextStartedActivity();
        assertEquals(SelectLocalImageActivity.class.getName(), gallery.getComponent().getClassName());
        // the gallery hands back one picture of the phone
        File picture = new File(send.getCacheDir(), "pier.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> paths = new ArrayList<String>(Collections.singletonList(picture.getPath()));
        shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("big_img_out_path", paths)
                .putStringArrayListExtra("thumb_img_out_path", paths).putStringArrayListExtra("img_hd_out_path", paths));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // and lays out the picture's tiles
        View tiles = send.findViewById(R.id.sendbroadcast_attachment_add);
        assertTrue(tiles.getHeight() < send.getWindow().getDecorView().getHeight());
        // a touch on the picture opens its viewer, whose filter names stand on its first page; one touched goes to the page's picture
        StandIn.touch(tiles.findViewById(R.id.attachment_type_function));
        Intent asked = StandIn.started(send, BroadcastImagePreviewActivity.class);
        BroadcastImagePreviewActivity viewer = open(BroadcastImagePreviewActivity.class, handedOver(asked));
        StandIn.onDefaultScreen(viewer.getWindow().getDecorView());
        Gallery filters = (Gallery) viewer.findViewById(R.id.beside_galleryFilter);
        assertTrue(filters.isShown() && filters.getHeight() > 0);
        filters.setAnimationDuration(0); // its slide to the name touched ends at once, as Robolectric's clock stands still while it idles
        StandIn.touch(filters.getChildAt(1));
        Object contrast = ReflectionHelpers.getField(viewer.findViewById(R.id.broadcast_loading_id2), "filter");
        assertNotNull(contrast);
        // another name touched after it takes its place
        StandIn.touch(StandIn.find(filters, "黑白"));
        assertNotEquals(contrast.getClass(), ReflectionHelpers.getField(viewer.findViewById(R.id.broadcast_loading_id2), "filter").getClass());
        // OK saves the filtered picture in the app's cache and hands the attachment back naming that file
        StandIn.touch(viewer.findViewById(R.id.beside_preview_ok_btn));
        Intent handedBack = shadowOf(viewer).getResultIntent();
        List<Attachment> attachments = (List<Attachment>) handedBack.getSerializableExtra(BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST);
        File filtered = new File(String.valueOf(attachments.get(0).filterUri));
        assertTrue(filtered.isFile() && filtered.getParentFile().equals(new File(ImageCache.getExternalCacheDir(viewer), BroadcastImagePreviewActivity.fiterFolder)));
        shadowOf(send).receiveResult(asked, shadowOf(viewer).getResultCode(), handedBack);
        send.clickPrinofenExpression(0); // the expression panel's first, before the words
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).append("Sunset at the pier");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        final MainBroadcastActivity listed = broadcasts();
        TextView row = StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return text(listed.getWindow().getDecorView(), "Sunset at the pier");
            }
        });
        // the expression is drawn as its picture in the list's row, not as its code
        assertTrue(row.getText() instanceof Spanned
                && ((Spanned) row.getText()).getSpans(0, row.length(), DynamicDrawableSpan.class).length == 1);
        // its picture is drawn once, not a second time off its line
        final int[] draws = {0};
        ((Spanned) row.getText()).getSpans(0, row.length(), DynamicDrawableSpan.class)[0].draw(
                new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                        draws[0]++;
                    }
                }, row.getText(), 0, 1, 0, 0, 40, 50, row.getPaint());
        assertEquals(1, draws[0]);
        // and draws the picture under the words
        View thumbnail = ((ViewGroup) ((ViewGroup) ((View) row.getParent()).findViewById(R.id.broadcast_content_layout)).getChildAt(0)).getChildAt(0);
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(thumbnail.getRootView());
            Bitmap drawn = StandIn.drawn(thumbnail);
            return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) == Color.RED;
        }));
    }

    @Test
    public void aPictureUnselectedInTheGallerysPreviewIsTheOneLeftOut() throws Exception {
        ImageSingleton chosen = ImageSingleton.getInstance();
        chosen.gSelectImage.clear();
        ArrayList<Attachment> pictures = new ArrayList<Attachment>();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            chosen.putSelectImage(name);
            // its smaller copy, which the preview shows
            File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(small);
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Attachment picture = new Attachment();
            picture.type = 1;
            picture.datauri = small.getPath();
            picture.hdImageUri = name;
            pictures.add(picture);
        }
        // as the gallery opens it on its Preview
        BroadcastImagePreviewActivity preview = open(BroadcastImagePreviewActivity.class, new Intent()
                .putExtra(BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST, pictures)
                .putExtra(BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE, BroadcastImagePreviewActivity.EXTRA_PREVIEW_FROM_SELECT)
                .putExtra(BroadcastImagePreviewActivity.IS_FROM_PERSON, true).putExtra("need_back", false));
        StandIn.touch(preview.findViewById(R.id.imageview_save_or_delete_id)); // the first page's mark
        StandIn.touch(preview.findViewById(R.id.imageview_backpreview_id));
        assertEquals(Arrays.asList("b.jpg", "c.jpg"), new ArrayList<String>(chosen.gSelectImage.keySet()));
    }

    /** The intent as Android hands it to the screen it starts: parcelled, so that screen has its own copy of the extras. */
    private static Intent handedOver(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Posts the words from Nearby > Posts' New post, as a user does. */
    private static void post(String words) throws Exception {
        MainBroadcastActivity list = broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = next(list, SendBroadcastActivity.class);
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText(words);
        StandIn.pump();
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void aFailedVideoPostWhoseFilesWentUpIsResentAsAVideo() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803400035", "secret12")));
        broadcasts();
        // its video and picture went up before its create call failed
        Attachment video = new Attachment();
        video.type = 2;
        video.datauri = "http://127.0.0.1/waves.mp4";
        video.thumburi_m = video.thumburi_s = "http://127.0.0.1/waves.jpg";
        Feed failed = new Feed();
        failed.type = 1;
        failed.mBroadcast.add(new BroadCastNews());
        failed.mBroadcast.get(0).videos.add(video);
        BesideEngine.getEngine(RuntimeEnvironment.getApplication()).getManager(BroadcastManager.class)
                .getSendHelper().reSendBroadcast(failed);
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        Map<Long, ?> posts = ReflectionHelpers.getField(ReflectionHelpers.getField(StandIn.server().beside, "broadcasts"), "broadcasts");
        Object resent = new ArrayList<Object>(posts.values()).get(posts.size() - 1);
        assertEquals(2, ((JsonObject) ReflectionHelpers.getField(resent, "fields")).get("categroy").getAsInt());
    }

    @Test
    public void anAddedPictureStaysOnTheComposeScreenAsTheScreenTurns() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803400035", "secret12")));
        ActivityController<SendBroadcastActivity> compose = Robolectric.buildActivity(SendBroadcastActivity.class);
        SCREENS.add(compose);
        SendBroadcastActivity send = compose.setup().get();
        send.findViewById(R.id.sendbroadcast_add_photo_gallery_id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent gallery = shadowOf(send).getNextStartedActivity();
        // the gallery hands back one picture of the phone, then the screen turns
        File picture = new File(send.getCacheDir(), "quay.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> paths = new ArrayList<String>(Collections.singletonList(picture.getPath()));
        shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("big_img_out_path", paths)
                .putStringArrayListExtra("thumb_img_out_path", paths).putStringArrayListExtra("img_hd_out_path", paths));
        compose.recreate();
        assertTrue(((ViewGroup) compose.get().findViewById(R.id.sendbroadcast_attachment_add)).getChildCount() > 0);
    }

    @Test
    public void aPostInTheOwnBroadcastsListOpensItsDetailsOnATouch() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803400033", "secret12")));
        post("Out at the pier");

        // as the person's page opens its Broadcasts
        final PersonalBroadcastListActivity mine = open(PersonalBroadcastListActivity.class,
                new Intent().putExtra("extra_user_id", Account2.getUserId()));
        final ListView rows = ((CustomListView) mine.findViewById(R.id.broadcast_listview)).getRefreshableView();
        View post = StandIn.await(() -> {
            StandIn.onDefaultScreen(mine.getWindow().getDecorView());
            View first = rows.getChildAt(rows.getHeaderViewsCount()); // below the list's own header row
            return first != null && text(first, "Out at the pier") != null ? first : null;
        });
        assertNotNull(post);
        while (shadowOf(mine).getNextStartedActivity() != null) {
            // the screens started on the way here
        }
        StandIn.touch(post.findViewById(R.id.broadcast_user_range));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's click follows the press
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(BroadcastDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aPostSharedToTheOwnPostsAsPublicGoesOutPublic() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300081", "secret12")));
        post("Tea by the river");
        final MainBroadcastActivity mine = broadcasts();
        TextView post = StandIn.await(() -> text(mine.getWindow().getDecorView(), "Tea by the river"));
        ((View) post.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        final BroadcastDetailActivity detail = next(mine, BroadcastDetailActivity.class);
        StandIn.await(() -> text(detail.getWindow().getDecorView(), "Tea by the river") != null);

        // shared from its share menu to the own posts, chosen as public on the privacy screen
        StandIn.touch(detail.findViewById(R.id.beside_item_broadcast_share_id));
        StandIn.touch(ShadowDialog.getLatestDialog().findViewById(R.id.beside_share_dynamic));
        final SendBroadcastActivity share = open(SendBroadcastActivity.class, StandIn.started(detail, SendBroadcastActivity.class));
        StandIn.touch(share.findViewById(R.id.privacy_rl));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent asked = StandIn.started(share, PrivacyActivity.class);
        PrivacyActivity privacy = open(PrivacyActivity.class, asked);
        StandIn.touch(privacy.findViewById(R.id.privacy_radiobutton_public));
        StandIn.touch(privacy.findViewById(R.id.button_complete_id));
        shadowOf(share).receiveResult(asked, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        ((EditText) share.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("Worth a visit");
        StandIn.touch(share.findViewById(R.id.button_send_broadcast_textview));
        assertTrue(StandIn.await(() -> ShadowToast.showedToast(share.getString(R.string.beside_share_group_success))));
        Map<Long, ?> posts = ReflectionHelpers.getField(ReflectionHelpers.getField(StandIn.server().beside, "broadcasts"), "broadcasts");
        Object shared = new ArrayList<Object>(posts.values()).get(posts.size() - 1);
        assertEquals(0, ((JsonObject) ReflectionHelpers.getField(shared, "fields")).get("range").getAsInt());

        // its details: the sharer's words once, then the shared post's author and words
        final MainBroadcastActivity listed = broadcasts();
        TextView sharing = StandIn.await(() -> text(listed.getWindow().getDecorView(), "Worth a visit"));
        ((View) sharing.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        final BroadcastDetailActivity sharedDetail = open(BroadcastDetailActivity.class, StandIn.started(listed, BroadcastDetailActivity.class));
        TextView message = StandIn.await(() -> text(sharedDetail.getWindow().getDecorView(), "Tea by the river"));
        assertEquals(StandIn.server().accountOf("13802300081").nickname + ": Tea by the river", message.getText().toString());
        assertEquals("Worth a visit", ((TextView) sharedDetail.findViewById(R.id.textview_broadcast_sharefeed_textview_id)).getText().toString());
    }

    @Test
    public void aStrangerNearbyFindsAPostWithItsAuthorTextDateAndPlace() throws Exception {
        StandIn.Peer c = new StandIn.Peer("13802300005", "secret12");
        Account a = StandIn.server().accountOf("13802300004");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300004", "secret12")));
        // where the device is, though nobody has marked a place there
        final SendBroadcastActivity send = composeHere(broadcasts());
        String place = ((TextView) send.findViewById(R.id.sendbroadcast_maker_name_id)).getText().toString();
        assertNotEquals(send.getString(R.string.send_broadcast_content_location_failed), place);
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("Kites over the square");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));

        // C, at the same place and no buddy of A's, searches the broadcasts nearby
        onDevice(c.account);
        final BesideSearchBroadcastActivity search = open(BesideSearchBroadcastActivity.class, null);
        View row = StandIn.await(new Callable<View>() {
            @Override
            public View call() {
                View found = text(search.getWindow().getDecorView(), "Kites over the square");
                while (found != null && found.getParent() instanceof View) {
                    found = (View) found.getParent();
                }
                return found;
            }
        });
        assertNotNull(row);
        assertEquals(a.nickname, ((TextView) row.findViewById(R.id.item_broadcast_username_id)).getText().toString());
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.textview_broadcast_time_id)).getText().toString());
        assertEquals(place, ((TextView) row.findViewById(R.id.textview_broadcast_address_id)).getText().toString());
    }

    /** A new post from the broadcasts' quick bar, once it has found the place where the device is. */
    private static SendBroadcastActivity composeHere(MainBroadcastActivity list) throws Exception {
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = next(list, SendBroadcastActivity.class);
        findPlace(send);
        return send;
    }

    /** Taps the compose screen's place and gives the place where the device is, once it is found. */
    private static String findPlace(SendBroadcastActivity send) throws Exception {
        send.findViewById(R.id.sendbroadcast_img_content_layout_id).performClick();
        final String asking = send.getString(R.string.send_broadcast_content_location_requesting);
        final TextView where = (TextView) send.findViewById(R.id.sendbroadcast_maker_name_id);
        StandIn.await(() -> !where.getText().toString().equals(asking));
        return where.getText().toString();
    }

    @Test
    public void aTapOnAPlacesMarkerOnTheTagMapShowsItsNameAndThePeopleWhoPostedThere() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300061", "secret12")));
        // at a place of its own, later than the three minutes that beside keeps its last fix for
        at(116.52, 40.07);
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(com.obvalin.beside.manager.LocationManager.class, "INSTANCE"),
                "mLastReqTime", 0L);
        MainBroadcastActivity list = broadcasts();
        SendBroadcastActivity send = composeHere(list);
        String place = ((TextView) send.findViewById(R.id.sendbroadcast_maker_name_id)).getText().toString();
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("Ducks on the lake");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        // the next post's place, tapped again once found, opens the map of the places around
        send = composeHere(list);
        send.findViewById(R.id.sendbroadcast_img_content_layout_id).performClick();
        MapAroundTagActivity tags = next(send, MapAroundTagActivity.class);
        MapView view = (MapView) tags.findViewById(R.id.baiduMapView);
        List<Overlay> markers = ReflectionHelpers.getField(view.getMap(), "overlays");
        assertTrue(StandIn.await(() -> markers.size() == 1));
        tap(view, view.getMap().getProjection().toScreenLocation(((Marker) markers.get(0)).getPosition()));
        TextView title = (TextView) view.findViewById(R.id.textview_overlay_title);
        assertNotNull(title);
        assertTrue(title.isShown());
        assertEquals(place + "(1)", title.getText().toString());
        // the whole popup: its title as wide as its text, inside the map above the marker
        View popup = (View) title.getParent();
        assertTrue(title.getWidth() >= Math.ceil(title.getPaint().measureText(place + "(1)"))
                && popup.getTop() >= 0 && popup.getBottom() <= view.getHeight());
    }

    @Test
    public void aSignInsPlaceTappedInTheNearbyPostsOpensTheMapThereAcrossThePage() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300071", "secret12")));
        // a sign-in from the nearby posts' quick bar opens the map of places first; the place
        // chosen from its list comes back with the map's picture of it
        final BesideSearchBroadcastActivity search = open(BesideSearchBroadcastActivity.class, null);
        search.findViewById(R.id.beside_broadcast_quickbar_signin_view_id).performClick();
        SendBroadcastActivity send = next(search, SendBroadcastActivity.class);
        Intent asked = shadowOf(send).getNextStartedActivityForResult().intent;
        final MapAroundTagActivity places = open(MapAroundTagActivity.class, asked);
        ListView list = StandIn.await(() -> {
            ListView found = (ListView) places.findViewById(R.id.listview_makerlist_id);
            return found.getCount() > 0 ? found : null;
        });
        View row = list.getAdapter().getView(0, null, list);
        String place = ((TextView) row.findViewById(R.id.textview_maker_name_id)).getText().toString();
        // Robolectric's screen knows no focus of its own: it is told the window's, which the map hides the keyboard from
        shadowOf(places).setCurrentFocus(places.getWindow().getDecorView().findFocus());
        list.performItemClick(row, 0, 0);
        assertTrue(StandIn.await(() -> places.isFinishing()));
        shadowOf(send).receiveResult(asked, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        EditText words = (EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id);
        assertEquals(send.getString(R.string.beside_broadcast_signin_content, place), words.getText().toString());
        assertEquals("已添加1/9张照片", ((TextView) send.findViewById(R.id.sendbroadcast_image_textview)).getText().toString());
        words.append(" by the fountain");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        final BesideSearchBroadcastActivity nearby = open(BesideSearchBroadcastActivity.class, null);
        View post = StandIn.await(() -> text(nearby.getWindow().getDecorView(), "checked in here by the fountain"));
        while (post.getParent() instanceof View) {
            post = (View) post.getParent();
        }
        TextView mark = (TextView) post.findViewById(R.id.beside_item_marks_show_id);
        assertEquals(place, mark.getText().toString());
        mark.performClick();
        MapAroundTagActivity map = next(nearby, MapAroundTagActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        MapView view = (MapView) map.findViewById(R.id.baiduMapView);
        BroadCastNews signIn = (BroadCastNews) mark.getTag();
        assertEquals(signIn.lat, view.getMap().getMapStatus().target.latitude, 0);
        assertEquals(signIn.longt, view.getMap().getMapStatus().target.longitude, 0);
        assertTrue(view.isShown());
        View page = map.findViewById(R.id.beside_linearlayout_base);
        int[] mapAt = new int[2], pageAt = new int[2];
        view.getLocationInWindow(mapAt);
        page.getLocationInWindow(pageAt);
        assertEquals(pageAt[1], mapAt[1]);
        assertTrue(page.getHeight() > 0 && view.getHeight() >= page.getHeight());
    }

    /**
     * The signed-in person of the device: beside keeps no memory of another device's person, and
     * reads the user and the session key from the host.
     */
    public static void onDevice(Account person) throws Exception {
        BesideEngine.getEngine(RuntimeEnvironment.getApplication()).destory();
        Account2.setUserId(person.userId);
        Account2.setCredential(person.credential);
    }
}
