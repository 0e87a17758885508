package cn.com.prinofen.ftlb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.model.IMSession;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

/**
 * An IM message frame built by ServerMsgWrapper and read by ServerMsgParser lands, through
 * ServerMsgHandler, as a session with that message in the core's data.
 */
public class ServerMsgParserTest {

	@Test
	public void messageFromServerBecomesSessionMessage() throws Exception {
		CoreModule cm = new RequestDispatch().getCoreModule();
		ServerMsgWrapper wrapper = new ServerMsgWrapper(cm, cm.getDataContainer(), null);
		Hashtable headers = new Hashtable();
		headers.put(Utility.getIntegerByValue(26), "sip:700100@example");
		headers.put(Utility.getIntegerByValue(20), "77");
		headers.put(Utility.getIntegerByValue(19), "1");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		wrapper.mcpTextToByteNotTrim(body, "hello there");
		byte[] frame = wrapper.createMcpMessage((byte) 0, (byte) 6, 0, headers, body.toByteArray());

		ServerMsgParser parser = new ServerMsgParser(cm,
				new ServerMsgHandler(cm, cm.getDataContainer()), null, null);
		// The connection hands the parser the frame without its two length bytes.
		parser.parseMcp(Arrays.copyOfRange(frame, 2, frame.length));

		IMSession session = cm.getImsessionByCallId(77);
		assertNotNull(session);
		assertEquals("hello there", session.getLastMessage().getBody());
	}
}
