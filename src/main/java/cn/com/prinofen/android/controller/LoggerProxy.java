/*
 * Implements LoggerAgent by passing messages and exceptions to FLog at info level, prefixing each
 * text message with the class's full name.
 */
package cn.com.prinofen.android.controller;

import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.interfaces.LoggerAgent;

public class LoggerProxy implements LoggerAgent{

	
	public void log(Class clazz, String message) {
		FLog.i(clazz.getName() + ": " + message);
		
	}

	
	public void log(Class clazz, Exception e) {
		FLog.i(clazz.getName(), e);
		
	}

	
	
}
