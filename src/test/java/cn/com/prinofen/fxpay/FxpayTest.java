package cn.com.prinofen.fxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.util.Base64;

import cn.com.prinofen.fxpay.util.SignUtil;
import cn.com.prinofen.fxpay.util.XmlUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FxpayTest {

	/** pay shows the cashier page for the order; back, then confirm, leaves it. */
	@Test
	public void payShowsTheCashierPageAndBackLeavesIt() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fxpay.init("k", "m1");
		Fxpay.pay(activity, new Order(), null);
		shadowOf(Looper.getMainLooper()).idle();
		FxpayWebPage page = (FxpayWebPage) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(1, Fxpay.isFxpayPage);
		assertTrue(shadowOf((WebView) ((ViewGroup) page.getView()).getChildAt(0)).getLastLoadedUrl().startsWith(FxpayWebPage.PAGE_URL + "?merchantId=m1&token="));

		Fxpay.back();
		ShadowDialog.getLatestDialog().findViewById(9009).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
		assertEquals(0, Fxpay.isFxpayPage);
	}

	/** getToken fails before any request: -602 without init, -400 when the key is no key. */
	@Test
	public void getTokenReportsInitAndKeyErrorsWithoutARequest() {
		final List<String> calls = new ArrayList<String>();
		Listener l = new Listener() {
			public void onStart() { calls.add("start"); }
			public void onResponse(Response res) { calls.add("res " + res.getStatusCode()); }
			public void onFinsh() { calls.add("finish"); }
		};
		Fxpay.init(null, "m1");
		Fxpay.getToken(l);
		Fxpay.init("not a key", "m1");
		Fxpay.getToken(l);
		assertEquals("[start, finish, res -602, start, finish, res -400]", calls.toString());
	}

	/** The signature covers the requestData node as it stands in the body; answers are read by node. */
	@Test
	public void signedRequestVerifiesAndAnswerIsParsed() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		Map<String, Object> requestData = new LinkedHashMap<String, Object>();
		requestData.put("merchantId", "m&1");
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("amount", "100");
		requestData.put("order", order);
		String node = XmlUtil.assembleNode("requestData", requestData);
		assertEquals("<requestData><merchantId>m&amp;1</merchantId><order><amount>100</amount></order></requestData>", node);
		String sign = SignUtil.signEncrypt(node, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT));

		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(node.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));

		Map<String, Object> stream = new LinkedHashMap<String, Object>();
		stream.put("signChiper", sign);
		stream.put("requestData", requestData);
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("stream", stream);
		assertTrue(XmlUtil.assembleXmlBody(body).startsWith(XmlUtil.XML_HEAD + "<stream><signChiper>"));
		assertTrue(XmlUtil.assembleXmlBody(body).endsWith("</signChiper>" + node + "</stream>"));

		String answer = "<?xml version=\"1.0\"?><stream><resultCode>200</resultCode><token> t1 </token></stream>";
		assertEquals("200", XmlUtil.getNodeContentFromXml(answer, "resultCode"));
		assertEquals("t1", XmlUtil.getNodeContentFromXml(answer, "token"));
		assertNull(XmlUtil.getNodeContentFromXml(answer, "resultDesc"));
	}
}
