/*
 * Forwards each version query unchanged to the matching MtcVerJNI native method. Nothing is
 * cached, so every call reaches native code, and only Mtc_GetMmpVersion yields an int instead of a
 * String.
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcVer {
  public static String Mtc_GetVersion() {
    return MtcVerJNI.Mtc_GetVersion();
  }

  public static String Mtc_GetMmeVersion() {
    return MtcVerJNI.Mtc_GetMmeVersion();
  }

  public static int Mtc_GetMmpVersion() {
    return MtcVerJNI.Mtc_GetMmpVersion();
  }

  public static String Mtc_GetAvatarVersion() {
    return MtcVerJNI.Mtc_GetAvatarVersion();
  }

  public static String Mtc_GetMelonVersion() {
    return MtcVerJNI.Mtc_GetMelonVersion();
  }

  public static String Mtc_GetLemonVersion() {
    return MtcVerJNI.Mtc_GetLemonVersion();
  }

}
