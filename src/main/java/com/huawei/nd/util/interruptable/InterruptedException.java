package com.huawei.nd.util.interruptable;

/**
 * 中断异常
 *
 */
public class InterruptedException extends RuntimeException {

	/**
	 * 串行版本UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 * 
	 * @param s
	 *            字符串描述
	 */
	public InterruptedException(String s) {
		// Unchecked, so transfer code can throw it without declaring it. Its name clashes with
		// java.lang.InterruptedException, so callers use the fully qualified name.
		super(s);
		// Fixes the cause as null. Any later initCause() call throws IllegalStateException.
		initCause(null);
	}

	/**
	 * 构造函数
	 * 
	 * @param s
	 *            字符串描述
	 * @param cause
	 *            产生此异常的异常
	 */
	public InterruptedException(String s, Throwable cause) {
		super(s);
		initCause(cause);
	}

	/**
	 * 构造函数
	 * 
	 * @param cause
	 *            产生此异常的异常
	 */
	public InterruptedException(Throwable cause) {
		super(cause);
	}
}
