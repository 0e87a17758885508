package cn.com.prinofen.javacore.v11.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A contact written to its stored record and read back keeps its fields, unset ones included. */
public class ContactTest {

	@Test
	public void storedContactReadsBack() throws Exception {
		Contact contact = new Contact("100200");
		contact.setUri("sip:300400@host");
		contact.setNickname("Li");
		contact.setPermission("identity=1;phone=0");

		Contact copy = Contact.internalize(contact.externalize());

		assertEquals("sip:300400@host", copy.getUri());
		assertEquals("Li", copy.getNickname());
		assertNull(copy.getImpresa());
		assertEquals("1", copy.getPermission("identity"));
		assertEquals("0", copy.getPermission("phone"));
	}
}
