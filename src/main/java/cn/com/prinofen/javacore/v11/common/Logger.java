/*
 * Static logging switch that forwards a message or an exception, tagged with a class, to one
 * shared LoggerAgent; nothing is logged until setLoggerAgent is given a non-null agent.
 */
package cn.com.prinofen.javacore.v11.common;

import cn.com.prinofen.javacore.v11.interfaces.LoggerAgent;

public class Logger {
    private static LoggerAgent m_loggerAgent = null;
    private static boolean isLogging = false;
    
    public Logger() {
    }
    
    public static void setLoggerAgent(LoggerAgent la) {
        // Passing null turns logging off, so addLog never calls a missing agent.
        Logger.isLogging = (la != null ? true : false);
        Logger.m_loggerAgent = la;
    }
    
    public static void addLog(final Class c, final String message) {
        if (isLogging) {
            Logger.m_loggerAgent.log(c, message);
        }
    }
    
    public static void addLog(final Class c, final Exception e) {
        if (isLogging) {
            Logger.m_loggerAgent.log(c, e);
        }
    }
}
