package cn.com.prinofen.ftlb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.mcp.constants.Header;
import cn.com.prinofen.ftlb.interfaces.IAlgorithm;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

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

	@Test
	public void registrationSendsFreshSessionKeyEachTime() throws Exception {
		CoreModule cm = new RequestDispatch().getCoreModule();
		final List<byte[]> sent = new ArrayList<byte[]>();
		IAlgorithm algorithm = new IAlgorithm() {
			public byte[] SHA_1(byte[] data) {
				return new byte[20];
			}

			public byte[] RSAEncrypt(byte[] data, BigInteger e, BigInteger n) {
				sent.add(data);
				return data;
			}

			public boolean RSASignatureVerify(byte[] data, byte[] signed, BigInteger e, BigInteger n) {
				return true;
			}
		};
		LogicSet.getLogicSet().getProperties().setString(Properties.USER_ID, "700100");
		LogicSet.getLogicSet().getProperties().setString(Properties.USER_PASSWORD, "secret");
		ServerMsgParser parser = new ServerMsgParser(cm,
				new ServerMsgHandler(cm, cm.getDataContainer()), null, algorithm);
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 128; i++) {
			key.append("AB");
		}
		Hashtable headers = new Hashtable();
		headers.put(Utility.getIntegerByValue(Header.W), "Digest algorithm=\"SHA1-sess\",nonce=\"N1\",key=\""
				+ key + "010001\",signature=\"00\"");

		// Two challenges of REG-1; the block each REG-2 sends ends with the 32-byte session key.
		parser.parseREG_1("c1", 401, 1, 1, headers);
		parser.parseREG_1("c1", 401, 1, 1, headers);
		assertEquals(2, sent.size());
		byte[] first = sent.get(0), second = sent.get(1);
		assertFalse(Arrays.equals(Arrays.copyOfRange(first, first.length - 32, first.length),
				Arrays.copyOfRange(second, second.length - 32, second.length)));
	}
}
