/*
 * Makes an HttpClient cookie Java-serializable by writing its fields by hand. writeObject stores
 * the name, value, comment, domain, expiry date, path, version and secure flag in that order.
 * readObject must read them back in exactly that order into a new BasicClientCookie, and no other
 * cookie fields are kept.
 */
package com.obvalin.beside.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {

	private static final long serialVersionUID = 6374381828722046732L;
	/**
	 * This field is transient and readObject never sets it, so it is null in a deserialized copy,
	 * and getCookie then returns clientCookie.
	 */
	private final transient Cookie cookie;
	private transient BasicClientCookie clientCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * Prefers clientCookie, which only deserialization sets, over the wrapped cookie.
	 */
	public Cookie getCookie() {
		Cookie bestCookie = this.cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}

		return bestCookie;
	}

	private void writeObject(ObjectOutputStream out)
            throws IOException {
		out.writeObject(getCookie().getName());
		out.writeObject(getCookie().getValue());
		out.writeObject(getCookie().getComment());
		out.writeObject(getCookie().getDomain());
		out.writeObject(getCookie().getExpiryDate());
		out.writeObject(getCookie().getPath());
		out.writeInt(getCookie().getVersion());
		out.writeBoolean(getCookie().isSecure());
	}

	private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
		java.lang.String name = (java.lang.String) in
				.readObject();
		java.lang.String value = (java.lang.String) in
				.readObject();
		this.clientCookie = new BasicClientCookie(name, value);
		this.clientCookie.setComment((java.lang.String) in
				.readObject());
		this.clientCookie.setDomain((java.lang.String) in
				.readObject());
		this.clientCookie.setExpiryDate((Date) in
				.readObject());
		this.clientCookie.setPath((java.lang.String) in
				.readObject());
		this.clientCookie.setVersion(in.readInt());
		this.clientCookie.setSecure(in.readBoolean());
	}

}
