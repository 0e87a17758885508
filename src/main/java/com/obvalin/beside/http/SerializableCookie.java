package com.obvalin.beside.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Serializes a Cookie by hand because the wrapped cookie is transient. Only name, value, comment,
 * domain, expiry, path, version and secure are kept.
 */
public class SerializableCookie implements Serializable {

	private static final long serialVersionUID = 6374381828722046732L;
	private final transient Cookie cookie;
	private transient BasicClientCookie clientCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * After deserialization the final cookie field is null, so the rebuilt clientCookie is
	 * returned instead.
	 */
	public Cookie getCookie() {
		Cookie bestCookie = this.cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}

		return bestCookie;
	}

	/**
	 * The write order must match readObject exactly. Changing it or serialVersionUID makes
	 * previously stored cookies unreadable.
	 */
	private void writeObject(ObjectOutputStream paramObjectOutputStream)
            throws IOException {
		paramObjectOutputStream.writeObject(getCookie().getName());
		paramObjectOutputStream.writeObject(getCookie().getValue());
		paramObjectOutputStream.writeObject(getCookie().getComment());
		paramObjectOutputStream.writeObject(getCookie().getDomain());
		paramObjectOutputStream.writeObject(getCookie().getExpiryDate());
		paramObjectOutputStream.writeObject(getCookie().getPath());
		paramObjectOutputStream.writeInt(getCookie().getVersion());
		paramObjectOutputStream.writeBoolean(getCookie().isSecure());
	}

	private void readObject(ObjectInputStream paramObjectInputStream)
            throws IOException, ClassNotFoundException {
		java.lang.String str1 = (java.lang.String) paramObjectInputStream
				.readObject();
		java.lang.String str2 = (java.lang.String) paramObjectInputStream
				.readObject();
		this.clientCookie = new BasicClientCookie(str1, str2);
		this.clientCookie.setComment((java.lang.String) paramObjectInputStream
				.readObject());
		this.clientCookie.setDomain((java.lang.String) paramObjectInputStream
				.readObject());
		this.clientCookie.setExpiryDate((Date) paramObjectInputStream
				.readObject());
		this.clientCookie.setPath((java.lang.String) paramObjectInputStream
				.readObject());
		this.clientCookie.setVersion(paramObjectInputStream.readInt());
		this.clientCookie.setSecure(paramObjectInputStream.readBoolean());
	}

}
