/*
 * Produces a PullMsgReqArgsBuilder for a PullMsgReqArgs argument and returns null for any other
 * object, so the unchecked cast runs only on a match.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class PullMsgReqArgsBuilderFactory implements BuilderFactory
{
  /* (non-Javadoc)
   * @see com.obvalin.superpojo.BuilderFactory#newBuilder(java.lang.Object)
   */
  @Override
  public <T>Builder<T> newBuilder(T data)
  {
    if(data instanceof PullMsgReqArgs){
      return (Builder<T>)new PullMsgReqArgsBuilder((PullMsgReqArgs)data);
    }
    return null;
  }

}
