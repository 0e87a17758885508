package cn.com.prinofen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

/** One's own info, opened against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the portrait is drawn
public class UserInfoActivityTest {

    private static final String DOWNLOAD = "cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The width of the picture that the info's header shows. */
    private static int shown(UserInfoActivity info) {
        return ((BitmapDrawable) info.findViewById(R.id.head_back_ground).getBackground()).getBitmap().getWidth();
    }

    @Test
    public void theOwnInfoOpensOnAnAccountWithoutABackground() throws Exception {
        StandIn.server();
        CallTest.startBeside(); // the info shows the account's beside part too
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700009", "secret12")));
        StandIn.column(ProviderUris.userUri, "_id", "_id=" + StandIn.server().findMobile("13802700009").userId);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        // the screen asks for its background, which the program answers as none
        Intent answer = StandIn.await(() -> StandIn.sent(DOWNLOAD));
        assertEquals(-1, answer.getIntExtra("status", 0));
    }

    @Test
    public void theOwnInfoOpensOnAnAccountWhoseStoredBackgroundIsEmpty() throws Exception {
        StandIn.server();
        CallTest.startBeside();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804200013", "secret42")));
        String own = "_id=" + StandIn.server().findMobile("13804200013").userId;
        StandIn.column(ProviderUris.userUri, "_id", own);
        ContentValues empty = new ContentValues();
        empty.put("bgImage", "");
        app.getContentResolver().update(ProviderUris.userUri, empty, own, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        Intent answer = StandIn.await(() -> StandIn.sent(DOWNLOAD));
        assertEquals(-1, answer.getIntExtra("status", 0));
    }

    @Test
    public void aBackgroundPickedOnTheOwnInfoIsUploadedAndShowsAfterReopeningThePortraitUnchanged() throws Exception {
        StandIn.server();
        CallTest.startBeside();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804200011", "secret42")));
        StandIn.column(ProviderUris.userUri, "_id", "_id=" + StandIn.server().findMobile("13804200011").userId);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // the header's "from the files", a picture, the crop's OK
        info.findViewById(R.id.head_back_ground).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        // its choices stand on a light row, where their dark words read
        assertEquals(Color.WHITE, ((GradientDrawable) choices.getAdapter().getView(0, null, choices).getBackground()
                .getCurrent()).getColor().getDefaultColor());
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(app.getCacheDir(), "meadow.png");
        Bitmap meadow = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        meadow.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(picture);
        meadow.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ((View) ReflectionHelpers.getField(cropScreen, "mBtnSure")).performClick();
        // the crop screen closes once the upload is answered
        assertTrue(StandIn.await(() -> cropScreen.isFinishing()));
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        assertEquals(200, cropped.getIntExtra("status", -1));
        byte[] sent = Files.readAllBytes(new File(cropped.getStringExtra("fileAddress")).toPath());
        shadowOf(info).receiveResult(crop, shadowOf(cropScreen).getResultCode(), cropped);
        assertEquals(1024, shown(info));

        // the screen fetches the stored background from the server (into the background folder),
        // and shows it again when reopened: the same picture
        File dir = PrinofenConfig.getPublicDir(PrinofenConfig.personalBackgroundDir);
        assertTrue(StandIn.await(() -> StandIn.broadcasts().stream().anyMatch(b -> DOWNLOAD.equals(b.getAction())
                && b.getIntExtra("status", -1) == 200)));
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertTrue(StandIn.await(() -> shown(again) == 1024));
        assertArrayEquals(sent, Files.readAllBytes(dir.listFiles()[0].toPath()));
        // the portrait stays as it was
        assertFalse(PrinofenConfig.UserShareStore.getPortraitFile().exists());
    }

    /** How many pixels of the picture's row y (across) or column x are green. */
    private static int green(Bitmap picture, int x, int y, boolean across) {
        int count = 0;
        for (int i = 0; i < (across ? picture.getWidth() : picture.getHeight()); i++) {
            int pixel = across ? picture.getPixel(i, y) : picture.getPixel(x, i);
            if (Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aPortraitChangedThroughChangePictureShowsSquareOnTheReopenedProfile() throws Exception {
        StandIn.server();
        CallTest.startBeside();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804200012", "secret42")));
        String own = "_id=" + StandIn.server().findMobile("13804200012").userId;
        StandIn.column(ProviderUris.userUri, "_id", own);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // More > own row > the portrait > Change picture > Choose from album, by touch
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        StandIn.touch(more.findViewById(R.id.layout_more_person_info));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, StandIn.started(more, UserInfoActivity.class)).setup().get();
        StandIn.touch(info.findViewById(R.id.imageview_portrait));
        ShowHDPortraitActivity portrait = Robolectric.buildActivity(ShowHDPortraitActivity.class,
                StandIn.started(info, ShowHDPortraitActivity.class)).setup().get();
        StandIn.touch(StandIn.find(portrait.getWindow().getDecorView(), portrait.getString(R.string.botton_change_protrait)));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        StandIn.touch(choices.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list's click follows the finger's up
        Intent pick;
        do {
            pick = shadowOf(portrait).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        // a wide picture, blue and red halves with a green square in the middle
        File picture = new File(app.getCacheDir(), "halves.png");
        Bitmap halves = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                halves.setPixel(x, y, x >= 90 && x < 110 && y >= 40 && y < 60 ? Color.GREEN : x < 100 ? Color.BLUE : Color.RED);
            }
        }
        FileOutputStream out = new FileOutputStream(picture);
        halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(portrait).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, StandIn.started(portrait, CropImageActivity.class)).setup().get();
        StandIn.touch(StandIn.find(crop.getWindow().getDecorView(), crop.getString(R.string.ok)));

        // the server tells the program of its new portrait, which the reopened profile shows, its
        // green square as high as it is wide
        assertNotNull(StandIn.column(ProviderUris.userUri, "portrait_crc", own + " AND portrait_crc <> ''"));
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        View shown = again.findViewById(R.id.imageview_portrait);
        Bitmap[] drawn = new Bitmap[1];
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(again.getWindow().getDecorView());
            drawn[0] = StandIn.drawn(shown);
            return green(drawn[0], shown.getWidth() / 2, shown.getHeight() / 2, true) > 0;
        }));
        int middle = shown.getHeight() / 2;
        assertTrue(Color.blue(drawn[0].getPixel(shown.getWidth() / 4, middle)) > 200);
        assertTrue(Color.red(drawn[0].getPixel(shown.getWidth() * 3 / 4, middle)) > 200);
        assertEquals(green(drawn[0], 0, middle, true), green(drawn[0], shown.getWidth() / 2, 0, false), 1);
    }
}
