/*
 * Declares the native methods behind MtcVer, plus value accessors and new_/delete_ methods for the
 * MtcString, MtcNumber and MtcByteArray holders.
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcVerJNI {
  public final static native String Mtc_GetVersion();
  public final static native String Mtc_GetMmeVersion();
  public final static native int Mtc_GetMmpVersion();
  public final static native String Mtc_GetAvatarVersion();
  public final static native String Mtc_GetMelonVersion();
  public final static native String Mtc_GetLemonVersion();

  /**
   * Each accessor takes the holder's long handle together with the holder object itself, so the
   * object stays referenced while native code uses the handle.
   */
  public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);
  public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);
  public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);
  public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);
  /**
   * The new_ methods return a long handle, the same kind of value that the delete_ and accessor
   * methods take as jarg1.
   */
  public final static native long new_MtcString();
  public final static native void delete_MtcString(long jarg1);
  public final static native long new_MtcNumber();
  public final static native void delete_MtcNumber(long jarg1);
  public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);
  public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
  public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);
  /**
   * data is exchanged as a plain long, separate from the byte[] carried by the value accessors
   * above.
   */
  public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);
  public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);
  public final static native long new_MtcByteArray();
  public final static native void delete_MtcByteArray(long jarg1);
}
