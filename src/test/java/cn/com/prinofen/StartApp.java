package cn.com.prinofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start, not a test (surefire's default patterns leave it out; it checks nothing):
 * boots the Application that the manifest names, launches the launcher activity with ACTION_MAIN,
 * lets its delayed step run, then shows the screen that it goes on to. For each screen it prints
 * the view tree with its texts and, with -Drobolectric.graphicsMode=NATIVE, saves a picture of it
 * under target/. Run: mvn -B -q test -Dtest=StartApp -Drobolectric.graphicsMode=NATIVE
 * With -Dstart.mobile=NUMBER -Dstart.password=PASSWORD it goes on as a user does: types them into
 * the sign-in screen, presses its button, hands the service the intents that the program starts
 * (its server is the one at nav.url, the stand-in on this machine by default), and shows the main
 * screen and its conversation, contact and Nearby tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null && screen <= 2; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(screen, activity);
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        String mobile = System.getProperty("start.mobile");
        if (mobile != null) {
            Activity login = StandIn.enter(mobile, System.getProperty("start.password", ""));
            Intent main = StandIn.mainScreen(login);
            show(3, login);
            if (main != null) {
                show(4, Robolectric.buildActivity(cn.com.prinofen.activity.MainActivity.class, main).setup().get());
                show(5, Robolectric.buildActivity(cn.com.prinofen.activity.ConversationListActivity.class).setup().get());
                show(6, Robolectric.buildActivity(cn.com.prinofen.activity.ContactListActivity.class).setup().get());
                // Robolectric binds no service by itself: beside's services are bound as Android binds them
                StandIn.bindBeside();
                StandIn.bindSdk();
                // the service that beside's start (PrinofenBesideChannel.initBeside) asks for, run as Android runs it
                Robolectric.buildService(com.obvalin.beside.prinofen.Prinofen2BesideService.class,
                        new Intent().putExtra("extra_key", "extra_service_init_beside")).create().startCommand(0, 1);
                Activity nearby = Robolectric.buildActivity(cn.com.prinofen.activity.BesideActivity.class).setup().get();
                ViewGroup entries = (ViewGroup) nearby.findViewById(R.id.nav_item_container);
                for (int wait = 0; wait < 50 && entries.getChildCount() == 0; wait++) {
                    Thread.sleep(200); // Discover's entries come from the server
                    shadowOf(Looper.getMainLooper()).idle();
                }
                show(7, nearby);
            }
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("Screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        if (root.getWidth() > 0 && root.getHeight() > 0 && "NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file.getAbsolutePath());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
