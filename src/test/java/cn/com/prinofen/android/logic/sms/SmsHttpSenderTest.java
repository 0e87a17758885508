package cn.com.prinofen.android.logic.sms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.com.prinofen.android.entity.SmsRequest;

public class SmsHttpSenderTest {

	@Test
	public void theReplyIsPostedAsAnEncodedFormWithoutTheFieldsNotSet() throws Exception {
		SmsRequest request = new SmsRequest();
		request.setUserId("42");
		request.setPhone("13800138000");
		request.setContent("ni hao & bye");
		assertEquals("userId=42&phone=13800138000&content=ni+hao+%26+bye", SmsHttpSender.form(request));
	}
}
