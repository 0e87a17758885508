package cn.com.prinofen.util.audio;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * @Filename: AmrInputStreamAdapter.java 
 * @Description: 通过反射调用android.media.AmrInputStream
 */
public class AmrInputStreamAdapter {
	
	// AmrInputStream的class
	private Class<?> audioClass;
	
	// AmrInputStream实例
	private Object recorder;
	
	/**
	 * 构造函数
	 */
	public AmrInputStreamAdapter(InputStream inputStream) {
		try {
			// Any failure is swallowed, leaving audioClass or recorder null; read then throws an
			// IOException and close fails inside its own catch block and does nothing.
			this.audioClass = Class.forName("android.media.AmrInputStream");
			Constructor<?> audioConstructor = this.audioClass.getConstructor(new Class[] { InputStream.class });
			this.recorder = audioConstructor.newInstance(new Object[] { inputStream });
		} catch (Exception e) {
		}
	}
	
	/**
	 * 读取执行方法
	 */
	public int read(byte[] bytes, int off, int len) throws IOException {
		int result = -1;
		// Returns -1 at end of stream; any failure, including an IOException from the
		// wrapped stream, which reflection wraps, is thrown as an IOException.
		try {
			Method readMeth = this.audioClass.getMethod("read", new Class[] { byte[].class, Integer.TYPE, Integer.TYPE });
			result = (Integer) readMeth.invoke(this.recorder, new Object[] { bytes, Integer.valueOf(off), Integer.valueOf(len) });
		} catch (Exception e) {
			throw new IOException(e);
		}

		return result;
	}

	/**
	 * 关闭
	 */
	public void close() throws IOException {
		try {
			Method closeMeth = this.audioClass.getMethod("close", new Class[0]);
			closeMeth.invoke(this.recorder, new Object[0]);
		} catch (Exception e) {
		}
	}
}
