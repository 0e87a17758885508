package cn.com.prinofen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.InflateException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every activity of the manifest that is in the build inflates its layout with each view that its
 * onCreate looks up, of the type that it casts to. Failures from other causes are printed, not counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityLayoutsTest {

    @Test
    public void eachActivityFindsTheViewsItLooksUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> missing = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(info.name).asSubclass(Activity.class);
            } catch (Throwable notInTheBuild) {
                continue;
            }
            try {
                Robolectric.buildActivity(cls).setup();
            } catch (Throwable t) {
                String line = info.name + ": " + t + " at " + (t.getStackTrace().length > 0 ? t.getStackTrace()[0] : "");
                if (isMissingView(t)) {
                    missing.add(line);
                }
                System.out.println("ActivityLayoutsTest " + (isMissingView(t) ? "VIEW " : "OTHER ") + line);
            }
        }
        assertTrue(String.join("\n", missing), missing.isEmpty());
    }

    /** A view that the layout lacks shows as a failed inflation, a wrong cast or a call on a null view. */
    private static boolean isMissingView(Throwable t) {
        for (; t != null; t = t.getCause()) {
            String message = String.valueOf(t.getMessage());
            if (t instanceof InflateException
                    || t instanceof ClassCastException && message.matches("(?s).*(widget|view|View|Layout).*")
                    || t instanceof NullPointerException && message.matches("(?s).*(findViewById|\"android\\.(widget|view)\\.).*")) {
                return true;
            }
        }
        return false;
    }
}
