/*
 * Carries an opaque native pointer as a long; it never calls or frees it.
 */
package com.zenrimex.cmcc.app.lemon;

public class SWIGTYPE_p_f_size_t__void {
  private long swigCPtr;

  /**
   * The second argument is unused.
   */
  protected SWIGTYPE_p_f_size_t__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_size_t__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_size_t__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
