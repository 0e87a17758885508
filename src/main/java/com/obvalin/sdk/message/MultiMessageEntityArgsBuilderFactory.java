/*
 * Returns a MultiMessageEntityArgsBuilder wrapping data when it is a MultiMessageEntityArgs, and
 * null for any other object; the unchecked cast runs only on that match.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class MultiMessageEntityArgsBuilderFactory implements BuilderFactory
{
  /* (non-Javadoc)
   * @see com.obvalin.superpojo.BuilderFactory#newBuilder(java.lang.Object)
   */
  @Override
  public <T>Builder<T> newBuilder(T data)
  {
    if(data instanceof MultiMessageEntityArgs){
      return (Builder<T>)new MultiMessageEntityArgsBuilder((MultiMessageEntityArgs)data);
    }
    return null;
  }

}
