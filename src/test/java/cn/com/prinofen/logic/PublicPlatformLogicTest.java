package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.activity.PublicPlatformConversationActivity;
import cn.com.prinofen.protobuf.publicplatform.AddOpUseRsp;
import cn.com.prinofen.protobuf.publicplatform.AddOpUserReq;
import cn.com.prinofen.protobuf.publicplatform.GetOPContactListInfoRsp;
import cn.com.prinofen.protobuf.publicplatform.OpContactListInfo;
import cn.com.prinofen.protobuf.publicplatform.OpReq;
import cn.com.prinofen.protobuf.publicplatform.OpRsp;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.store.ProviderUris;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.util.Collections;

/**
 * Public platforms: following one from its card through PublicPlatformLogic, the server's answer
 * fed in where the socket hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicPlatformLogicTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aFollowedPlatformIsMarkedAFriendAndItsConversationOpens() throws Exception {
		PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
		GroupLogicTest.Socket socket = new GroupLogicTest.Socket(service);
		ContentValues platform = new ContentValues();
		platform.put("open_sid", "1001");
		platform.put("user_id", "501");
		platform.put("nick_name", "News");
		platform.put("is_friend", "false");
		app.getContentResolver().insert(ProviderUris.publicPlatformUri, platform);

		Intent card = new Intent(app, PublicPlatformContactInfoActivity.class)
				.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", "1001")
				.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME", "News");
		PublicPlatformContactInfoActivity activity = Robolectric.buildActivity(PublicPlatformContactInfoActivity.class, card)
				.setup().get();
		activity.findViewById(R.id.button_public_platform_info_action_attention).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sent;
		while ((sent = shadowOf(app).getNextStartedService()) != null) {
			service.handleAction(sent);
		}

		AddOpUseRsp added = new AddOpUseRsp();
		added.setStatusCode(200);
		OpRsp answer = new OpRsp();
		answer.setStatusCode(200);
		answer.setOpRsqArg(added.toByteArray());
		OpReq request = socket.answer(answer);
		assertEquals(1001, ProtoEntity.parseFrom(new AddOpUserReq(), request.getOpReqArg()).getContactSid());

		Cursor c = app.getContentResolver().query(ProviderUris.publicPlatformUri, new String[] { "is_friend" },
				"open_sid='1001'", null, null);
		assertTrue(c.moveToFirst());
		assertEquals("true", c.getString(0));
		c.close();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublicPlatformConversationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("501", opened.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void aListFetchFailingAfterItsFirstPageKeepsTheFollowedPlatforms() {
		PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
		GroupLogicTest.Socket socket = new GroupLogicTest.Socket(service);
		ContentValues platform = new ContentValues();
		platform.put("open_sid", "3003");
		platform.put("nick_name", "News");
		platform.put("is_friend", "true");
		app.getContentResolver().insert(ProviderUris.publicPlatformUri, platform);

		service.handleAction(new Intent(PublicPlatformLogic.ACTION_GET_PUBPLATFORM)
				.putExtra(PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE, 2));
		OpContactListInfo other = new OpContactListInfo();
		other.setSid(4004);
		other.setNickName("Weather");
		GetOPContactListInfoRsp firstPage = new GetOPContactListInfoRsp();
		firstPage.setStatusCode(200);
		firstPage.setOpContactInfo(Collections.singletonList(other));
		firstPage.setEndSid(4004);
		firstPage.setUnPullFlag(2);
		socket.answer(firstPage);
		SocketRequest secondPage = socket.sent.remove(socket.sent.size() - 1);
		secondPage.getResponseListener().onSocketResponse(false, null, -100);

		Cursor c = app.getContentResolver().query(ProviderUris.publicPlatformUri, new String[] { "is_friend" },
				"open_sid='3003'", null, null);
		assertTrue(c.moveToFirst());
		assertEquals("true", c.getString(0));
		c.close();
	}
}
