/*
 * Returns a new ResetPwdRspRetsBuilder wrapping the entity when it is a ResetPwdRspRets, and null
 * for any other object, so callers must check for null.
 */
package com.obvalin.sdk.user.passwd;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ResetPwdRspRetsBuilderFactory implements BuilderFactory{

  @SuppressWarnings("unchecked")
  public <T> Builder<T> newBuilder(T entity){
    if (entity instanceof ResetPwdRspRets){
      return (Builder<T>) new ResetPwdRspRetsBuilder((ResetPwdRspRets) entity);
    }
    return null;
  }
}
