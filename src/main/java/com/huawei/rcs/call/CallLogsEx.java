/*
 * Every method is a no-op: getInstance and the getters return null, and insert and the delete
 * methods do nothing. The private constructor means no instance can be created outside the class.
 */
package com.huawei.rcs.call;

import android.content.Context;

import java.util.List;

public class CallLogsEx
{
  public static CallLogs getInstance()
  {
    return null;
  }
  
  private CallLogsEx(Context ctx)
  {
  }
  
  public void insert(String contactName, String contactNumber, int type, int time) {}
  
  public void deleteByCallLogId(String sip_uri) {}
  
  public void deleteAll() {}
  
  public void deleteAllByNumber(String number) {}
  
  public List<CallLogUISummary> getAllGroupByContact(int offset)
  {
    return null;
  }
  
  public String getLastOutGoingCallNumber()
  {
    return null;
  }
}
