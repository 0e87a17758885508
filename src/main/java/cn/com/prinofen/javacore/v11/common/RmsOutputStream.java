package cn.com.prinofen.javacore.v11.common;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the fields of a stored record. Unlike DataOutputStream, a null string or byte array may be
 * written: each is preceded by a marker, and RmsInputStream gives the null back.
 */
public class RmsOutputStream {
	private final DataOutputStream m_out;

	public RmsOutputStream(OutputStream out) {
		m_out = new DataOutputStream(out);
	}

	public void writeUTF(String s) throws IOException {
		m_out.writeBoolean(s != null);
		if (s != null) {
			m_out.writeUTF(s);
		}
	}

	/** Writes the length (-1 for null) and then the bytes. */
	public void writeBytes(byte[] data) throws IOException {
		if (data == null) {
			m_out.writeInt(-1);
		} else {
			m_out.writeInt(data.length);
			m_out.write(data);
		}
	}

	public void writeInt(int v) throws IOException {
		m_out.writeInt(v);
	}

	public void writeLong(long v) throws IOException {
		m_out.writeLong(v);
	}

	public void writeByte(int v) throws IOException {
		m_out.writeByte(v);
	}

	public void writeBoolean(boolean v) throws IOException {
		m_out.writeBoolean(v);
	}
}
