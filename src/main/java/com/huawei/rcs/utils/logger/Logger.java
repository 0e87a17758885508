/*
 * Per-class logger that trims the package from the class name. Debug, info, warn and
 * single-argument error also write straight to SciLog. Every level is then fanned out to the
 * appender array, which is static and shared by all loggers. getLogger builds a new Logger on each
 * call.
 */
package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

import java.io.Serializable;

public class Logger implements Serializable {

	private static final long serialVersionUID = -4770055528784359239L;
	/**
     * Debug trace level value
     */
    public final static int DEBUG_LEVEL = 0;

    /**
     * Information trace level value
     */
    public final static int INFO_LEVEL = 1;

    /**
     * Warning trace level value
     */
    public final static int WARN_LEVEL = 2;

    /**
     * Error trace level value
     */
    public final static int ERROR_LEVEL = 3;

    /**
     * Fatal trace level value
     */
    public final static int FATAL_LEVEL = 4;

    /**
     * Equal to DEBUG_LEVEL, so the level check in printTrace lets every level through.
     */
    public final static int traceLevel = 0;
    
    private String classname;
    /**
     * Until setAppenders is called this stays null, and printTrace sends nothing to any appender.
     */
    private static Appender[] appenders = null;
    
    public static final boolean TRACE_ON = true;
    public static boolean TRACE_OFF = false;
    public static boolean activationFlag = true;
    
    /**
     * For example, "com.a.Foo" becomes "Foo", and a name with no dot is kept whole.
     */
    private Logger(String className) {
	    int index = className.lastIndexOf('.');
	    if (index != -1) {
	        this.classname = className.substring(index + 1);
	    } else {
	        this.classname = className;
	    }
	}
    
    public boolean isActivated() {
		return true;
	}
    
	public void debug(String msg) {
		SciLog.d(this.classname, msg);
        printTrace(msg, DEBUG_LEVEL);
	}
	
	public void info(String msg) {
        SciLog.d(this.classname, msg);
        printTrace(msg, INFO_LEVEL);
	}
	
	public void warn(String msg) {
        SciLog.d(this.classname, msg);
        printTrace(msg, WARN_LEVEL);
	}
	
	public void error(String msg) {
        SciLog.e(this.classname, msg);
        printTrace(msg, ERROR_LEVEL);
	}
	
	/**
	 * Writes no SciLog line of its own. The throwable's stack trace goes to standard error through
	 * printStackTrace.
	 */
	public void error(String msg, Throwable t) {
        printTrace(msg, ERROR_LEVEL);
        t.printStackTrace();
	}
	
	/**
	 * Reaches only the appenders, with no direct SciLog call.
	 */
	public void fatal(String msg) {
        printTrace(msg, FATAL_LEVEL);
	}

	public void fatal(String msg, Throwable t) {
        printTrace(msg, FATAL_LEVEL);
        t.printStackTrace();
	}
	
	/**
	 * Reads the shared array on each call, so a later setAppenders applies to loggers that already
	 * exist.
	 */
	private void printTrace(String msg, int level) {
        if ((appenders != null) && (level >= traceLevel)) {
            for (int i = 0; i < appenders.length; i++) {
                appenders[i].printTrace(classname, level, msg);
            }
        }
    }
	
	/**
	 * Stores the caller's array reference, so changes to that array later show up in every logger.
	 */
	public static void setAppenders(Appender appends[]) {
        appenders = appends;
    }

    public synchronized static Logger getLogger(String name) {
        return new Logger(name);
        
    }
    
    public synchronized static Appender[] getAppenders() {
    	return appenders;
    }
}
