package cn.com.prinofen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import org.robolectric.android.controller.ActivityController;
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
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls);
            try {
                screen.setup();
            } catch (Throwable t) {
                String line = info.name + ": " + t + " at " + (t.getStackTrace().length > 0 ? t.getStackTrace()[0] : "");
                if (isMissingView(t)) {
                    missing.add(line);
                }
                System.out.println("ActivityLayoutsTest " + (isMissingView(t) ? "VIEW " : "OTHER ") + line);
            } finally {
                close(screen);
            }
        }
        assertTrue(String.join("\n", missing), missing.isEmpty());
    }

    /** A screen left open still hears the logic events of later tests, so each one is closed. */
    private static void close(ActivityController<? extends Activity> screen) {
        try {
            screen.pause().stop();
        } catch (Throwable notResumed) {
            // a screen whose start failed is destroyed all the same
        }
        try {
            screen.destroy();
        } catch (Throwable t) {
            // under the plain Application, screens that reach App fail to close as they failed to start
        }
    }

    /**
     * A view that the layout lacks or gets wrong shows, at the bottom of the causes, as a failed
     * inflation, a cast of a view or drawable to the wrong type, or a call on a view (held in a field
     * or variable, or found by id) or a background that is null.
     */
    private static boolean isMissingView(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        String message = String.valueOf(t.getMessage());
        return t instanceof InflateException
                || t instanceof ClassCastException && namesView(message, "cannot be cast to class ([\\w.$]+)")
                || t instanceof NullPointerException && (message.matches("(?s).*(findViewById|getBackground)\\(.*")
                        || !message.contains("the return value of")
                        && namesView(message, "Cannot invoke \"([\\w.$]+)\\.\\w+\\("));
    }

    /** True when the class that the message names (group 1 of the pattern) is a view or a drawable. */
    private static boolean namesView(String message, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(message);
        try {
            if (!m.find()) {
                return false;
            }
            Class<?> named = Class.forName(m.group(1));
            return View.class.isAssignableFrom(named) || Drawable.class.isAssignableFrom(named);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
