/*
 * Returns a new RegisterWithCertPicReqArgsBuilder wrapping the entity when it is a
 * RegisterWithCertPicReqArgs, and null for any other object, so callers must handle null.
 */
package com.obvalin.sdk.user.register;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class RegisterWithCertPicReqArgsBuilderFactory implements BuilderFactory{

  @SuppressWarnings("unchecked")
  public <T> Builder<T> newBuilder(T entity){
    if (entity instanceof RegisterWithCertPicReqArgs){
      return (Builder<T>) new RegisterWithCertPicReqArgsBuilder((RegisterWithCertPicReqArgs) entity);
    }
    return null;
  }
}
