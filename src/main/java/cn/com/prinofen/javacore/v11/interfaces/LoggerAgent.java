/*
 * Logging contract that takes the calling class with either a message or an exception.
 */
package cn.com.prinofen.javacore.v11.interfaces;

public interface LoggerAgent {

	public void log(Class clazz, String message);

	public void log(Class clazz, Exception e);

}
