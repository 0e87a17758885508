/*
 * Static front end for logging. When SysVariable.isPrintMcpLog is set, each log call prints a line
 * to standard output and forwards the same call to the ILogger registered through registerAbility.
 * The return value comes only from that ILogger, so it is false whenever printing is off or no
 * logger is registered.
 */
package cn.com.prinofen.ftlb.common;

import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.interfaces.ILogger;

public  final class Logger 
{


  private static final String CLASSIS = "Class is "; 
  private static final String COMMA = ",";   
  private static final String EXCEPTIONIS = "Exception is "; 
  private static final String MESSAGEIS = "Message is "; 
  

  private static ILogger m_eternalLogger = null;
  
  /**
   * 记录日志能力
   * @param logger    需要设置给Logger的日志能力
   */
  public static void registerAbility(ILogger logger)
  {
    // A null logger is ignored, and any earlier registration stays in place.
    if(logger != null)
    {
      m_eternalLogger = logger;
      //设置需要记录的日志消息级别
      m_eternalLogger.setMinimumLevel((byte) 1);
    }
  }
  /**
   * 记录日志消息
   * @param c      需要记录日志的类的Class   
   * @param msg    需要记录的日志消息
   * @return 记录日志的结果
   */
  public static boolean log(Class c, String msg)
  {
    boolean success = false;
    // The call is skipped only when every argument is null; one non-null argument is enough to
    // print and forward, and the other log overloads follow the same rule.
    if(c != null || msg != null)
    {
      
      if(SysVariable.isPrintMcpLog)
      {
        println(c,msg,null);
      }
      
      if(SysVariable.isPrintMcpLog && m_eternalLogger != null)
      {
        success = m_eternalLogger.log(c,msg);
      }
    }
    return success;
  }  
  /**
   * 记录日志消息
   * @param c      需要记录日志的类的Class
   * @param e      需要记录的日志消息
   * @return 记录日志的结果
   */
  public static boolean log(Class c, Exception e)
  {
    boolean success = false;
    if(c != null || e != null)
    {
      
      if(SysVariable.isPrintMcpLog)
      {
        println(c,null,e);
      }
      
      if(SysVariable.isPrintMcpLog && m_eternalLogger != null)
      {
        success =  m_eternalLogger.log(c,e);
      }
    }
    return success;
  }    
  /**
   * 记录日志消息
   * @param c      需要记录日志的类的Class
   * @param msg    需要记录的日志消息
   * @param e      需要记录的日志消息
   * @param level  需要记录的日志消息的级别
   * @return 记录日志的结果
   */
  public static boolean log(Class c, String msg, Exception e, byte level)
  {
    boolean success = false;
    if(c != null || msg != null || e != null)
    {
      
      if(SysVariable.isPrintMcpLog)
      {
        println(c,msg,e);
      }
      
      if(SysVariable.isPrintMcpLog && m_eternalLogger != null)
      {
        success = m_eternalLogger.log(c,msg,e,level);
      }
    }
    return success; 
  }
  /**
   * 设定需要记录的日志级别,只记录该级别及以上级别的日志
   * @param level  需要设置的日志消息级别
   */
  public static void setMinimumLevel(byte level)
  {
    // With no registered logger, the level is stored nowhere: a level set before registerAbility
    // is lost, and registration applies level 1.
    if(m_eternalLogger != null)
    {
      m_eternalLogger.setMinimumLevel(level);
    }
  }
  
  private static void println(Class c, String msg, Exception e)
  {
    // Builds a line such as "Class is a.B,Message is hi,". Each part is left out when its argument
    // is null, and each part that is present ends with a comma.
    StringBuffer strBuf = new StringBuffer();
    if(c != null)
    {
      strBuf.append(CLASSIS);
      strBuf.append(c.getName());
      strBuf.append(COMMA);
    }
    if(msg != null)
    {
      strBuf.append(MESSAGEIS);
      strBuf.append(msg);
      strBuf.append(COMMA);
    }
    if(e != null)
    {
      strBuf.append(EXCEPTIONIS);
      strBuf.append(e.toString());
      strBuf.append(COMMA);
    }
    System.out.println(strBuf.toString());
  }
  
}
