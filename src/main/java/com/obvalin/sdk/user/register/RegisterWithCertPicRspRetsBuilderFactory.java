/*
 * Returns a new RegisterWithCertPicRspRetsBuilder wrapping the entity when it is a
 * RegisterWithCertPicRspRets, and null for any other object, so callers must check for null.
 */
package com.obvalin.sdk.user.register;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RegisterWithCertPicRspRetsBuilderFactory implements BuilderFactory{

  @SuppressWarnings("unchecked")
  public <T> Builder<T> newBuilder(T entity){
    if (entity instanceof RegisterWithCertPicRspRets){
      return (Builder<T>) new RegisterWithCertPicRspRetsBuilder((RegisterWithCertPicRspRets) entity);
    }
    return null;
  }
}
