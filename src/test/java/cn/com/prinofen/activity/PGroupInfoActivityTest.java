package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.logic.GroupLogicTest;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.service.PrinofenService;

@RunWith(RobolectricTestRunner.class)
public class PGroupInfoActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aGroupFoundBySearchIsAppliedToUnderItsUri() {
		PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
		GroupLogicTest.Socket socket = new GroupLogicTest.Socket(service);
		// the beside part, which the screen asks whether the group is seen there, is not running
		shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
		// the extras PGroupSearchListActivity opens a found group with
		Intent found = new Intent(app, PGroupInfoActivity.class)
				.putExtra(PGroupInfoActivity.SHOW_INFO_BY_URI, "sip:PG123@prinofen")
				.putExtra(PGroupInfoActivity.SHOW_INFO_NAME, "Chess")
				.putExtra(PGroupInfoActivity.SHOW_INFO_MEMBERS, "5")
				.putExtra(PGroupInfoActivity.SHOW_INFO_JOINTYPE, "1");
		PGroupInfoActivity activity = Robolectric.buildActivity(PGroupInfoActivity.class, found).setup().get();
		activity.findViewById(R.id.btn_pgroup_add_group).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sent;
		while ((sent = shadowOf(app).getNextStartedService()) != null) {
			service.handleAction(sent);
		}

		PGApplyGroupV5RspArgs applied = new PGApplyGroupV5RspArgs();
		applied.setStatusCode(200);
		PGApplyGroupV5ReqArgs request = socket.answer(applied);
		assertEquals("sip:PG123@prinofen", request.getUri());
		assertEquals(activity.getString(R.string.textview_pgroup_info_join_ok_new), ShadowToast.getTextOfLatestToast());
	}
}
