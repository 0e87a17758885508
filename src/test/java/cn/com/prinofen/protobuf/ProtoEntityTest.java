package cn.com.prinofen.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.prinofen.protobuf.Email.SVC_modUserOrgEmail;
import cn.com.prinofen.protobuf.message.ACKGetOPMsg;
import cn.com.prinofen.protobuf.message.ACKSetFileDownloaded;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.protobuf.receiver.BNApproveInviteJoinV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApproveInviteJoinNotify;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyReq;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Req;

import com.google.protobuf.CodedOutputStream;
import com.obvalin.serialization.Serializer;
import com.obvalin.serialization.protobuf.ProtoEntity;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProtoEntityTest {

	@Test
	public void requestGoesThroughPacketAndBack() throws Exception {
		SVCSendMsg msg = new SVCSendMsg();
		msg.setPeeruri("sip:100@example");
		msg.setContent("hello");
		msg.setSupportList(Arrays.asList("a", "b"));
		PBObject out = new PBObject(30201, PBObject.FROM_CLIENT, true, 7, "ANDROID", "5.0.0");
		out.setEntity(msg);

		byte[] packet = ProtocolInferface.wrapper(out);
		PBObject in = ProtocolInferface.parserBody(
				ProtocolInferface.parserProtocolEntity(new ByteArrayInputStream(packet)));

		assertTrue(in.isRequest());
		SVCSendMsg read = (SVCSendMsg) in.getEntity();
		assertEquals("sip:100@example", read.getPeeruri());
		assertEquals("hello", read.getContent());
		assertEquals(Arrays.asList("a", "b"), read.getSupportList());
		assertNull(read.getMessageId());
	}

	@Test
	public void inviteApprovalHasOneGroupUriAtTagOne() {
		BNApproveInviteJoinV5ReqArgs approve = new BNApproveInviteJoinV5ReqArgs();
		approve.setGroupUri("pg:100");
		approve.setGroupName("team");
		// 90174's other class, the server's layout: groupUri alone at tag 1
		BNPGApproveInviteJoinNotify notify = new BNPGApproveInviteJoinNotify();
		notify.setGroupUri("pg:100");
		notify.setGroupName("team");

		assertArrayEquals(notify.toByteArray(), approve.toByteArray());
	}

	@Test
	public void nestedListAndUnsetFieldsRoundTrip() throws Exception {
		ACKGetOPMsg ack = new ACKGetOPMsg();
		ack.setStatusCode(200);
		List<SVCMsgBody> bodies = new ArrayList<SVCMsgBody>();
		for (int i = 1; i <= 2; i++) {
			SVCMsgBody body = new SVCMsgBody();
			body.setContent("m" + i);
			body.setSequenceId(5000000000L + i);
			bodies.add(body);
		}
		ack.setMsgObjs(bodies);

		ACKGetOPMsg read = (ACKGetOPMsg) Serializer.decode(ACKGetOPMsg.class, ack.toByteArray());

		assertEquals(200, read.getStatusCode());
		assertNull(read.getVersion());
		assertFalse(read.isGetEnd());
		assertEquals(2, read.getMsgObjs().size());
		assertEquals("m2", read.getMsgObjs().get(1).getContent());
		assertEquals(5000000002L, read.getMsgObjs().get(1).getSequenceId());
	}

	@Test
	public void defaultsAreLeftOutUnlessRequired() {
		assertEquals(0, new ACKGetOPMsg().toByteArray().length);
		SVC_modUserOrgEmail req = new SVC_modUserOrgEmail();
		byte[] bytes = req.toByteArray();
		// userId is required, so its 0 goes out as tag 1 (0x08) with value 0
		assertEquals(0x08, bytes[0]);
		assertEquals(0, bytes[1]);
	}

	@Test
	public void aZeroGoesOutWhereANewInstanceHoldsAnotherValue() throws Exception {
		SVC_modUserOrgEmail off = new SVC_modUserOrgEmail();
		off.setNotifySwitch(0);
		SVC_modUserOrgEmail read = ProtoEntity.parseFrom(new SVC_modUserOrgEmail(), off.toByteArray());
		assertEquals(0, read.getNotifySwitch());
		assertEquals(-1, read.getEmailOpen());

		SetContactInfoV5Req contact = new SetContactInfoV5Req();
		contact.setOnlineNotify(0);
		assertEquals(0, ProtoEntity.parseFrom(new SetContactInfoV5Req(), contact.toByteArray()).getOnlineNotify());
	}

	@Test
	public void packedRepeatedIntsAreRead() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(bos);
		out.writeTag(2, 2);
		out.writeUInt32NoTag(3);
		out.writeInt32NoTag(1);
		out.writeInt32NoTag(2);
		out.writeInt32NoTag(3);
		out.flush();

		MMSendFinishRspArgs read = ProtoEntity.parseFrom(new MMSendFinishRspArgs(), bos.toByteArray());

		assertEquals(Arrays.asList(1, 2, 3), read.getLacks());
	}

	@Test
	public void unknownFieldsAreKeptAndWrittenBack() throws Exception {
		AddBuddyV5BuddyReq buddy = new AddBuddyV5BuddyReq();
		buddy.setUri("tel:123");
		buddy.setExposeMobileNo(1);
		byte[] bytes = buddy.toByteArray();

		// tag 1 is an int there and a string here, tag 5 unknown there: both pass through
		ACKSetFileDownloaded other = ProtoEntity.parseFrom(new ACKSetFileDownloaded(), bytes);
		assertEquals(0, other.getStatusCode());

		assertArrayEquals(bytes, other.toByteArray());
	}
}
