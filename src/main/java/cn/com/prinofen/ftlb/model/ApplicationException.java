/*
 * Application exception that carries an int code and may wrap another exception, whose message it
 * then reports.
 */
package cn.com.prinofen.ftlb.model;

public class ApplicationException extends Exception{
	public static final int CODE_GENERAL_EXCEPTION = -1;
	public static final int CODE_OUTOFMEMORY_EXCEPTION = -2;
	public static final int CODE_NULLABLILTY_EXCEPTION = -3;
	public static final int CODE_SMS_EXCEPTION = -4;
	public static final int CODE_CALL_EXCEPTION = -5;
	
	/**
	 * Stays CODE_GENERAL_EXCEPTION (-1) unless a constructor that takes a code sets it.
	 */
	private int code = CODE_GENERAL_EXCEPTION;
	private Exception exception = null;
	
	public ApplicationException(Exception e){
		this.exception = e;
	}
	
	public ApplicationException(Exception e, int code){
		this.exception = e;
		this.code = code;
	}
	
	public ApplicationException(String msg){
		super(msg);
	}
	
	public ApplicationException(String msg, int code){
		super(msg);
		this.code = code;
	}


	public Exception getException() {
		return exception;
	}
	
	/**
	 * Prefers the wrapped exception's message. Only when nothing is wrapped does it use the text
	 * passed to the String constructors.
	 */
	public String getMessage() {
		String msg = null;
		if (exception != null){
			msg = exception.getMessage();
		}else {
			msg = super.getMessage();
		}
		return msg;	
	}
	
	public int getCode(){
		return code;
	}

}
