package cn.com.prinofen.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.parse.xml.AmsAppInfo;
import cn.com.prinofen.util.AmsDownloadUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmsInfoAdapterTest {

    @Test
    public void aRowWhoseDownloadIsQueuedOffersToCancelIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmsAppInfo app = new AmsAppInfo();
        app.setKeyId(5);
        app.setmAct_appId("a5");
        app.setmAct_appname("Game");
        app.setmAct_adaptplatform("1");
        app.setmAct_appmark("com.example.game");
        app.setmAct_url("http://127.0.0.1/game.apk");
        ArrayList<AmsAppInfo> apps = new ArrayList<AmsAppInfo>();
        apps.add(app);
        AmsInfoAdapter adapter = new AmsInfoAdapter(activity, apps);
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        Button action = (Button) row.findViewById(R.id.item_app_command_id);
        assertEquals(activity.getString(R.string.textview_app_game_download), action.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.item_app_download_id).getVisibility());

        AmsDownloadUtil.pendingRunnables.put("5", new Runnable() {
            @Override
            public void run() {
            }
        });
        try {
            row = adapter.getView(0, row, parent);
            assertEquals(activity.getString(R.string.textview_app_game_cancel_download), action.getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.item_app_download_id).getVisibility());
        } finally {
            AmsDownloadUtil.pendingRunnables.remove("5");
        }
    }
}
