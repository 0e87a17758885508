package cn.com.prinofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.SettingActivity;
import cn.com.prinofen.logic.AccountLogic;

/** The verify dialog's picture code, drawn by the server stand-in, as AddContactActivity asks for it. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeDialogTest {

    /** The login status is the process's: each test's program starts signed out. */
    @Before
    @After
    public void signOut() {
        AccountLogic.changeLoginStatus(AccountLogic.STATUS_OFFLINE);
        AccountLogic.setIsReconnection(false);
    }

    @Test
    public void theDialogShowsThePictureThatTheServerDrew() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802500004", "secret12")));
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SecurityCodeLoader loader = new SecurityCodeLoader(screen, null);
        VerifyCodeDialog codeDialog = new VerifyCodeDialog(screen, 1, true, new VerifyCodeListeners.VerifyCodeDialogListener() {
            @Override
            public void onVerifyCodeDialogOK(int id, String codeid, String code, String algorithm, String type,
                    int userId, String password, int apnType, int loginType, String phone, String smsLoginKa) {
            }

            @Override
            public void onVerifyCodeDialogCancel(int id) {
            }
        }, loader, "picc-AddBuddy", "GeneralPic", null);
        loader.setCallback(codeDialog);
        final Dialog shown = ShadowDialog.getLatestDialog();
        Bitmap picture = StandIn.await(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                ImageView image = (ImageView) shown.findViewById(R.id.imageview_verify_code);
                return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
            }
        });
        assertEquals(90, picture.getWidth());
        assertEquals(32, picture.getHeight());
    }
}
