package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;

/** A group's owner sets its portrait from the group's screens, and the portrait screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class GroupPortraitTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String column(String column, String name) {
        Cursor c = app.getContentResolver().query(ProviderUris.pgGroupUri, new String[] { column }, "name=?",
                new String[] { name }, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ShowHDPortraitActivity portraitScreen(String uri) {
        PGroupInfoActivity info = Robolectric.buildActivity(PGroupInfoActivity.class,
                new Intent(app, PGroupInfoActivity.class)
                        .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri)).setup().get();
        info.findViewById(R.id.imageview_pgroup_info_portrait).performClick();
        Intent shown = shadowOf(info).getNextStartedActivity();
        assertEquals(ShowHDPortraitActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(ShowHDPortraitActivity.class, shown).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the portrait is drawn
    public void theOwnersPictureBecomesTheGroupsPortraitAndShowsOnItsPortraitScreen() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804400001", "secret44")));
        shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
        PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_groups_name)).setText("Kites 44");
        create.findViewById(R.id.bt_groups_done).performClick();
        final String uri = StandIn.await(() -> column("uri", "Kites 44"));
        assertNotNull(uri);

        // the owner changes the portrait: title button, "from the files", a picture, the crop's OK
        ShowHDPortraitActivity portrait = portraitScreen(uri);
        portrait.findViewById(R.id.game_title_command).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Intent pick = shadowOf(portrait).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(app.getCacheDir(), "kites.png");
        Bitmap kites = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        kites.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        kites.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(portrait).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(portrait).getNextStartedActivity();
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropScreen.onClick(withText(cropScreen.getWindow().getDecorView(), cropScreen.getString(R.string.ok)));
        CRC32 sent = new CRC32();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPLOAD_PROTRAIT".equals(started.getAction())) {
                sent.update(started.getByteArrayExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_SET_USERPORTRAIT"));
            }
            StandIn.service().onStartCommand(started, 0, 0);
        }

        // the members hear the portrait's crc, and the portrait screen shows the picture
        final String crc = StandIn.await(() -> column("portrait_crc", "Kites 44"));
        assertNotNull(crc);
        final ImageView shown = (ImageView) portraitScreen(uri).findViewById(R.id.img_prinofen_portrait);
        // the crc that the members hear is the picture's as the crop sent it
        assertEquals(Long.toHexString(sent.getValue()), crc);
        assertTrue(StandIn.await(() -> shown.isLongClickable()));

        // after the expression shop has loaded its packages' icons, the group's info shows the
        // group's own portrait, blue
        // a phone with a mounted card, where the shop keeps its packages
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        DressIndexActivity dress = Robolectric.buildActivity(DressIndexActivity.class).setup().get();
        StandIn.touch(dress.findViewById(R.id.layout_more_express_store));
        EmShopActivity shop = Robolectric.buildActivity(EmShopActivity.class, shadowOf(dress).getNextStartedActivity()).setup().get();
        ImageView faces = StandIn.await(() -> {
            ListView list = (ListView) shop.findViewById(R.id.listview_expression_list);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (StandIn.shows(row, "Faces")) {
                    return (ImageView) row.findViewById(R.id.iv_em_icon);
                }
            }
            return null;
        });
        Object placeholder = faces.getDrawable();
        assertTrue(StandIn.await(() -> faces.getDrawable() != placeholder));
        PGroupInfoActivity info = Robolectric.buildActivity(PGroupInfoActivity.class, new Intent(app, PGroupInfoActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri)).setup().get();
        View own = info.findViewById(R.id.imageview_pgroup_info_portrait);
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(info.getWindow().getDecorView());
            int[] at = new int[2];
            own.getLocationInWindow(at);
            int middle = StandIn.drawn(info.getWindow().getDecorView()).getPixel(at[0] + own.getWidth() / 2, at[1] + own.getHeight() / 2);
            return Color.blue(middle) > 200 && Color.red(middle) < 60;
        }));
        PersonalGroupTest.forget(app, uri);
    }
}
