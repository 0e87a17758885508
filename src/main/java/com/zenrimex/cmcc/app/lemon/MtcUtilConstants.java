/*
 * Status codes and an invalid-id value that MtcUtil inherits by implementing this interface.
 */
package com.zenrimex.cmcc.app.lemon;

public interface MtcUtilConstants {
  public final static int ZOK = 0;
  public final static int ZFAILED = 1;
  public final static int INVALIDID = -1;
}
