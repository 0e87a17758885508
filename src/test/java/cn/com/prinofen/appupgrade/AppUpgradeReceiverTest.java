package cn.com.prinofen.appupgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.store.PrinofenConfig;

/**
 * The upgrade's last step: a package that is already downloaded goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeReceiverTest {

    @Test
    public void aDownloadedPackageOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(new File(PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName), "app_upgrade"), "prinofen.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        AppUpgrader.getInstance(app, "http://127.0.0.1/prinofen.apk").startUpgrade();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
