package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.GroupLogicTest;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationReq;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
public class PGroupInfoActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static final String TARGET = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET";

	/**
	 * The group's info screen, as its conversation opens it, once the group's info that it fetches
	 * on opening has come and reloaded its row: a reply that came after the test would reach the
	 * screen in the next test, where it finds no row, closes, and unregisters receivers that that
	 * test's Robolectric never registered.
	 */
	private PGroupInfoActivity info(String uri) throws Exception {
		PGroupInfoActivity screen = Robolectric.buildActivity(PGroupInfoActivity.class,
				new Intent(app, PGroupInfoActivity.class).putExtra(TARGET, uri)).setup().get();
		Object opened = ReflectionHelpers.getField(screen, "mCursor");
		assertTrue(StandIn.await(() -> ReflectionHelpers.getField(screen, "mCursor") != opened));
		return screen;
	}

	/** Types the text into the edit screen that the row of the info screen opens, and submits it. */
	private static void edit(PGroupInfoActivity info, int row, String text) throws Exception {
		info.findViewById(row).performClick();
		PGroupInfoEditActivity edit = Robolectric.buildActivity(PGroupInfoEditActivity.class,
				StandIn.started(info, PGroupInfoEditActivity.class)).setup().get();
		EditText entry = (EditText) edit.findViewById(R.id.et_groups_content);
		entry.setText(text);
		// a tap in the entry keeps the text: only the clear button's part clears it
		StandIn.touch(entry);
		assertEquals(text, entry.getText().toString());
		((View) ReflectionHelpers.getField(edit, "mGroupsSubmit")).performClick();
		assertTrue(StandIn.await(() -> edit.isFinishing()));
	}

	/**
	 * The names of the screen's rows that take more than half a row's height and show nothing; the
	 * posts' pictures, which stand blank while the screen fetches them, aside.
	 */
	private static List<String> blankBands(ViewGroup rows) {
		List<String> blank = new ArrayList<String>();
		float half = 24 * rows.getResources().getDisplayMetrics().density;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row.getId() != R.id.image_body_layout && row.getVisibility() != View.GONE && row.getHeight() > half
					&& (row.getVisibility() == View.INVISIBLE || !showsAnything(row))) {
				blank.add(row.getId() > 0 ? row.getResources().getResourceEntryName(row.getId()) : "row " + i);
			}
		}
		return blank;
	}

	/** Whether the view, shown, has a text, a picture or a background of its own or in a child. */
	private static boolean showsAnything(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view.getBackground() != null || view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0
				|| view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (showsAnything(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theNameAndNoticeThatTheOwnerGivesShowOnAMembersGroupInfo() throws Exception {
		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100001", "secret51")));
		shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
		// the owner makes a group that anyone may join, and a member joins
		PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
		((EditText) create.findViewById(R.id.et_groups_name)).setText("Chess 51");
		create.findViewById(R.id.ll_groups_authentication).performClick();
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		create.findViewById(R.id.bt_groups_done).performClick();
		String uri = StandIn.column(ProviderUris.pgGroupUri, "uri", "name='Chess 51'");
		StandIn.Peer member = new StandIn.Peer("13805100002", "secret51");
		PGApplyGroupV5ReqArgs apply = new PGApplyGroupV5ReqArgs();
		apply.setUri(uri);
		assertEquals(200, member.<PGApplyGroupV5RspArgs>request(apply).getStatusCode());
		member.close();

		PGroupInfoActivity owners = info(uri);
		// the screen edits the texts that the group's info, fetched on opening, gave
		edit(owners, R.id.linear_pgroup_name, "Chess Club 51");
		edit(owners, R.id.linear_pgroup_info_notice, "We meet on Fridays");
		// the group's number stands right under its name, its introduction and notice in their rows
		assertEquals(owners.findViewById(R.id.textview_pgroup_info_name).getBottom(), owners.findViewById(R.id.textview_pgroup_num).getTop());
		assertEquals(owners.findViewById(R.id.linear_pgroup_brief), owners.findViewById(R.id.tv_groups_brief).getParent());
		assertEquals(owners.findViewById(R.id.linear_pgroup_info_notice), owners.findViewById(R.id.textview_groups_notice).getParent());
		// the rows follow each other: no arrow, mark or line that shows nothing leaves a band half a row high
		assertEquals("[]", blankBands((ViewGroup) owners.findViewById(R.id.linear_pgroup_name).getParent()).toString());

		// the member signs in on a fresh install and opens the group's info
		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100002", "secret51")));
		// once the sign-in has listed the group: before that, the screen's fetch goes out on the
		// owner's session or one not yet signed in, and the screen has no row to show
		assertNotNull(StandIn.column(ProviderUris.pgGroupUri, "uri", "identity=3"));
		View shown = info(uri).getWindow().getDecorView();
		assertTrue(StandIn.await(() -> StandIn.shows(shown, "Chess Club 51") && StandIn.shows(shown, "We meet on Fridays")));
		PersonalGroupTest.forget(app, uri);
	}

	@Test
	public void theOwnersSendGroupSmsOpensTheGroupSmsScreen() throws Exception {
		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100021", "secret51")));
		shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
		PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
		((EditText) create.findViewById(R.id.et_groups_name)).setText("Bridge 51");
		create.findViewById(R.id.bt_groups_done).performClick();
		PGroupInfoActivity owners = info(StandIn.column(ProviderUris.pgGroupUri, "uri", "name='Bridge 51'"));
		// the owner's identity and carrier, read as the screen opens, send it to ask for the quota
		owners.findViewById(R.id.send_group_sms).performClick();
		assertNotNull(StandIn.await(() -> StandIn.started(owners, BulkSMSConversationActivity.class)));
	}

	@Test
	public void aMembersReceiveMessageSettingIsKeptForItsNextSignIn() throws Exception {
		StandIn.Peer owner = new StandIn.Peer("13805100011", "secret51");
		PGCreateGroupReqArgs create = new PGCreateGroupReqArgs();
		create.setName("Go 51");
		create.setJoinApprovedType(1);
		String uri = owner.<PGCreateGroupRspArgs>request(create).getUri();
		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100012", "secret51")));
		shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
		// the member joins from the group's info, as a search opens it
		PGroupInfoActivity found = Robolectric.buildActivity(PGroupInfoActivity.class, new Intent(app, PGroupInfoActivity.class)
				.putExtra(PGroupInfoActivity.SHOW_INFO_BY_URI, uri).putExtra(PGroupInfoActivity.SHOW_INFO_NAME, "Go 51")
				.putExtra(PGroupInfoActivity.SHOW_INFO_MEMBERS, "1").putExtra(PGroupInfoActivity.SHOW_INFO_JOINTYPE, "1"))
				.setup().get();
		found.findViewById(R.id.btn_pgroup_add_group).performClick();
		assertNotNull(StandIn.column(ProviderUris.pgGroupUri, "uri", "name='Go 51'"));

		PGroupInfoActivity info = info(uri);
		info.findViewById(R.id.linear_pgroup_info_receive_massage).performClick();
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
		ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		String withoutNotice = app.getResources().getStringArray(R.array.group_message_block_str)[1];
		TextView setting = (TextView) info.findViewById(R.id.pgroup_info_setting_massage_textview);
		assertTrue(StandIn.await(() -> withoutNotice.contentEquals(setting.getText())));
		// the setting stands in the row that opens it
		assertEquals(info.findViewById(R.id.linear_pgroup_info_receive_massage), setting.getParent());

		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100012", "secret51")));
		TextView again = (TextView) info(uri).findViewById(R.id.pgroup_info_setting_massage_textview);
		assertTrue(StandIn.await(() -> withoutNotice.contentEquals(again.getText())));
		owner.close();
		PersonalGroupTest.forget(app, uri);
	}

	/** The row of the group list that shows the group's name, or null. */
	private static View rowOf(PGroupListActivity groups, String name) {
		ListView list = (ListView) groups.findViewById(R.id.listview_pggroup);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (StandIn.shows(row, name)) {
				return row;
			}
		}
		return null;
	}

	/** The group's row as the applicant's group list shows it while the application waits, or null. */
	private View waitingRow(PGroupListActivity groups, String name) throws Exception {
		String waiting = app.getResources().getStringArray(R.array.group_status)[0];
		return StandIn.await(() -> {
			View row = rowOf(groups, name);
			return row != null && row.findViewById(R.id.textview_groupstatus).getVisibility() == View.VISIBLE && StandIn.shows(row, waiting) ? row : null;
		});
	}

	/** Asks to join a group that needs approval from its info, as a search opens it. */
	private void askToJoin(String uri, String name) {
		Robolectric.buildActivity(PGroupInfoActivity.class, new Intent(app, PGroupInfoActivity.class)
				.putExtra(PGroupInfoActivity.SHOW_INFO_BY_URI, uri).putExtra(PGroupInfoActivity.SHOW_INFO_NAME, name)
				.putExtra(PGroupInfoActivity.SHOW_INFO_MEMBERS, "1").putExtra(PGroupInfoActivity.SHOW_INFO_JOINTYPE, "3"))
				.setup().get().findViewById(R.id.btn_pgroup_add_group).performClick();
	}

	@Test
	public void aRefusedApplicationLeavesTheApplicantsGroupListAndAnAgreedOneIsListedAsJoined() throws Exception {
		StandIn.Peer owner = new StandIn.Peer("13805100041", "secret51");
		String[] names = { "Dice 51", "Rummy 51" };
		List<PGHandleApplicationReq> answers = new ArrayList<PGHandleApplicationReq>();
		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100042", "secret51")));
		shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
		PGroupListActivity groups = Robolectric.buildActivity(PGroupListActivity.class).setup().get();
		for (int i = 0; i < names.length; i++) {
			PGCreateGroupReqArgs create = new PGCreateGroupReqArgs();
			create.setName(names[i]);
			create.setJoinApprovedType(3);
			PGHandleApplicationReq answer = new PGHandleApplicationReq();
			answer.setGroupUri(owner.<PGCreateGroupRspArgs>request(create).getUri());
			answer.setApplyUserUri(StandIn.server().findMobile("13805100042").uri());
			// 2: refused, 1: agreed
			answer.setApproveAdvice(2 - i);
			answers.add(answer);
			askToJoin(answer.getGroupUri(), names[i]);
			assertNotNull(waitingRow(groups, names[i]));
		}
		PGHandleApplicationV5ReqArgs approve = new PGHandleApplicationV5ReqArgs();
		approve.setAuthorizes(answers);
		assertEquals(200, owner.<PGHandleApplicationV5RspArgs>request(approve).getStatusCode());
		assertTrue(StandIn.await(() -> rowOf(groups, names[0]) == null));
		assertTrue(StandIn.await(() -> {
			View row = rowOf(groups, names[1]);
			return row != null && row.findViewById(R.id.textview_groupstatus).getVisibility() != View.VISIBLE;
		}));
		owner.close();
	}

	@Test
	public void anApplicationWaitsOnTheApplicantsGroupListUntilItIsWithdrawn() throws Exception {
		StandIn.Peer owner = new StandIn.Peer("13805100031", "secret51");
		PGCreateGroupReqArgs create = new PGCreateGroupReqArgs();
		create.setName("Poker 51");
		// 3: joining needs the owner's approval
		create.setJoinApprovedType(3);
		String uri = owner.<PGCreateGroupRspArgs>request(create).getUri();
		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100032", "secret51")));
		shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
		askToJoin(uri, "Poker 51");
		String wait = app.getString(R.string.textview_pgroup_info_join_wait_verify);
		assertTrue(StandIn.await(() -> wait.equals(ShadowToast.getTextOfLatestToast())));
		// the applicant's group list shows the group as waiting for approval, and again after signing in again
		PGroupListActivity list = Robolectric.buildActivity(PGroupListActivity.class).setup().get();
		View row = waitingRow(list, "Poker 51");
		// the waiting row itself offers to ask again, and the server takes the second request as sent again
		ListView rows = (ListView) list.findViewById(R.id.listview_pggroup);
		list.onItemClick(rows, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		String again = app.getString(R.string.textview_pgroup_info_join_reapply_sucess);
		assertTrue(StandIn.await(() -> again.equals(ShadowToast.getTextOfLatestToast())));
		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100032", "secret51")));
		PGroupListActivity groups = Robolectric.buildActivity(PGroupListActivity.class).setup().get();
		// withdrawn from that row: its group's info, Delete group
		View waitingRow = waitingRow(groups, "Poker 51");
		// its info tap lies over the group's picture, not in a blank band under it
		waitingRow.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		waitingRow.layout(0, 0, 320, waitingRow.getMeasuredHeight());
		View picture = waitingRow.findViewById(R.id.imageview_groupavatar), layer = waitingRow.findViewById(R.id.view_layer);
		assertTrue(layer.getParent() == picture.getParent() && layer.getTop() == picture.getTop()
				&& layer.getHeight() == picture.getHeight());
		layer.performClick();
		PGroupInfoActivity waiting = Robolectric.buildActivity(PGroupInfoActivity.class,
				StandIn.started(groups, PGroupInfoActivity.class)).setup().get();
		waiting.findViewById(R.id.btn_pgroup_info_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(StandIn.await(() -> waiting.isFinishing()));
		assertTrue(StandIn.await(() -> rowOf(groups, "Poker 51") == null));
		owner.close();
	}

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

	@Test
	public void aTapOnTheGroupListsHeaderLeavesTheListOpen() throws Exception {
		assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100061", "secret51")));
		PGroupListActivity groups = Robolectric.buildActivity(PGroupListActivity.class).setup().get();
		ListView rows = (ListView) groups.findViewById(R.id.listview_pggroup);
		View header = ReflectionHelpers.getField(groups, "mHeaderView");
		// the header row carries no group's tags
		rows.performItemClick(header, rows.getHeaderViewsCount() - 1, 0);
		assertTrue(!groups.isFinishing());
	}
}
