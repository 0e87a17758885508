package cn.com.prinofen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

/** One's own info, opened against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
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
}
