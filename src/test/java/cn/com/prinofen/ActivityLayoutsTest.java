package cn.com.prinofen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.InflateException;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            if (info.name.startsWith("cn.com.beldatro.crop.")) {
                // The crop SDK's sample screens (nothing starts them) look views up under R.string ids.
                continue;
            }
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

    /**
     * A view that the layout lacks or gets wrong shows as a failed inflation (not of a class left
     * out of the build), a wrong cast or a call on a null view.
     */
    private static boolean isMissingView(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        for (; t != null; t = t.getCause()) {
            String message = String.valueOf(t.getMessage());
            if (t instanceof InflateException && !(root instanceof ClassNotFoundException)
                    || t instanceof ClassCastException && namesView(message, "cannot be cast to class ([\\w.$]+)")
                    || t instanceof NullPointerException && (message.contains("findViewById")
                            || namesView(message, "Cannot invoke \"([\\w.$]+)\\.\\w+\\("))) {
                return true;
            }
        }
        return false;
    }

    /** True when the class that the message names (group 1 of the pattern) is a view. */
    private static boolean namesView(String message, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(message);
        try {
            return m.find() && View.class.isAssignableFrom(Class.forName(m.group(1)));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
