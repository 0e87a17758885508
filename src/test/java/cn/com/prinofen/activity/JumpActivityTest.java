package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/** Another app hands the program a share through JumpActivity, as Android routes it by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSignedInUserSharesFromAnotherAppWithoutSigningInAgain() throws Exception {
        Account buddy = StandIn.server().accountOf("13803400002");
        Account me = StandIn.server().accountOf("13803400001");
        me.buddies.put(buddy.userId, "Bee");
        me.contactListVersion = 1;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803400001", "secret34")));
        assertEquals("Bee", StandIn.column(ProviderUris.contactUri, "local_name", "user_id=" + buddy.userId));

        Intent share = new Intent("android.intent.action.SHARESDK", Uri.parse("http://share.sdk.chatapp.example/share"))
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("cn.com.prinofen.action.EXTRA_SHARESDK_CATEGROY", "cn.com.prinofen.action.SATFRIENDS")
                .putExtra("Info", "a shared page");
        ResolveInfo taker = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(JumpActivity.class.getName(), taker.activityInfo.name);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, share).setup().get();
        Intent picker = shadowOf(jump).getNextStartedActivity();
        assertEquals(SelectContactsExpandActivity.class.getName(), picker.getComponent().getClassName());

        SelectContactsExpandActivity pick = Robolectric.buildActivity(SelectContactsExpandActivity.class, picker).setup().get();
        ListView friends = (ListView) pick.findViewById(R.id.listview_select_contacts);
        friends.performItemClick(null, 0, 0);
        ((ViewGroup) pick.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
        // the share's own dialog: its send button is on the right
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        String target = "target='" + buddy.userId + "' AND send_status=1";
        assertEquals("a shared page", StandIn.column(ProviderUris.messageUri, "content", target));
    }
}
