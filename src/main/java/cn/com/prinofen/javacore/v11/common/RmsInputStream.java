package cn.com.prinofen.javacore.v11.common;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the fields that RmsOutputStream wrote, in the same order and form.
 */
public class RmsInputStream {
	private final DataInputStream m_in;

	public RmsInputStream(InputStream in) {
		m_in = new DataInputStream(in);
	}

	public String readUTF() throws IOException {
		return m_in.readBoolean() ? m_in.readUTF() : null;
	}

	public byte[] readBytes() throws IOException {
		int length = m_in.readInt();
		if (length < 0) {
			return null;
		}
		byte[] data = new byte[length];
		m_in.readFully(data);
		return data;
	}

	public int readInt() throws IOException {
		return m_in.readInt();
	}

	public long readLong() throws IOException {
		return m_in.readLong();
	}

	public byte readByte() throws IOException {
		return m_in.readByte();
	}

	public boolean readBoolean() throws IOException {
		return m_in.readBoolean();
	}
}
