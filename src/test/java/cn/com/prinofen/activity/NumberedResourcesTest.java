package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.beside.prinofen.Beside2PrinofenProxyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.android.activities.ClusterDetailinformationActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.javacore.v11.models.Cluster;

/** Screens that name resources by number show the resource that each number stands for. */
@RunWith(RobolectricTestRunner.class)
public class NumberedResourcesTest {

    @Test
    public void theGamePlatformSaysItIsLoading() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound connection no binder unless it is told which service answers.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.beside.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Beside2PrinofenProxyService.class),
                Robolectric.buildService(Beside2PrinofenProxyService.class).create().get().onBind(null));
        Robolectric.buildActivity(GamePlatformActivity.class).setup();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_message);
        assertEquals("Loading...", message.getText().toString());
    }

    @Test
    public void theHomeNetworkConfirmationOffersOk() {
        CommonOpenActivity screen = Robolectric.buildActivity(CommonOpenActivity.class).setup().get();
        screen.findViewById(R.id.btn_open_homenetwork).performClick();
        AlertDialogF dialog = (AlertDialogF) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getmButtonRight().getText().toString());
    }

    @Test
    public void aGroupsDetailsShowTheIconOfItsActivityRank() throws Exception {
        Cluster cluster = new Cluster("sip:c1@prinofen");
        cluster.setClusterName("Hikers");
        cluster.setClusterIntro("Weekend walks");
        cluster.setValidType("1");
        cluster.setActiveRank((byte) 3);
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ClusterDetailinformationActivity.class)
                .putExtra("obj", cluster.externalize()).putExtra("isForResult", false);
        ClusterDetailinformationActivity screen = Robolectric.buildActivity(ClusterDetailinformationActivity.class,
                details).setup().get();
        ImageView icon = (ImageView) screen.findViewById(R.id.cluster_hot_icon);
        assertEquals(R.drawable.cluster_active_rank_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
