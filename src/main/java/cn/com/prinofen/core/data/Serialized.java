package cn.com.prinofen.core.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The byte form in which the screens pass the data elements of the client core (contacts,
 * clusters) to each other in intents: Java serialization.
 */
public class Serialized {

	public static byte[] toBytes(Serializable element) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(element);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The element of the bytes, or null for null or unreadable bytes. */
	public static Object fromBytes(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
