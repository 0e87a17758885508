/*
 * Drives a video sharing session from Java. Mtc_VSessCall or Mtc_VSessCallX takes a remote and a
 * cookie and returns an int, and every other method takes an int sessId first to answer, end,
 * attach a camera, run video, record, or query participants and sizes. Each method forwards its
 * arguments unchanged to the same-named MtcVshareJNI method. The cookie given at call or answer
 * can be read back or replaced through the get and set cookie methods.
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcVshare implements MtcVshareConstants {
  public static int Mtc_VSessCall(String remote, Object cookie) {
    return MtcVshareJNI.Mtc_VSessCall(remote, cookie);
  }

  /**
   * Same as Mtc_VSessCall, but with an extra account argument passed first.
   */
  public static int Mtc_VSessCallX(String account, String remote, Object cookie) {
    return MtcVshareJNI.Mtc_VSessCallX(account, remote, cookie);
  }

  public static int Mtc_VSessAnswer(int sessId, Object cookie) {
    return MtcVshareJNI.Mtc_VSessAnswer(sessId, cookie);
  }

  /**
   * termCode is forwarded as given, so its meaning is settled in native code.
   */
  public static int Mtc_VSessTerm(int sessId, int termCode) {
    return MtcVshareJNI.Mtc_VSessTerm(sessId, termCode);
  }

  public static int Mtc_VSessCameraAttach(int sessId, String id) {
    return MtcVshareJNI.Mtc_VSessCameraAttach(sessId, id);
  }

  public static int Mtc_VSessCameraDetach(int sessId) {
    return MtcVshareJNI.Mtc_VSessCameraDetach(sessId);
  }

  public static int Mtc_VSessVideoStart(int sessId) {
    return MtcVshareJNI.Mtc_VSessVideoStart(sessId);
  }

  public static int Mtc_VSessVideoStop(int sessId) {
    return MtcVshareJNI.Mtc_VSessVideoStop(sessId);
  }

  /**
   * partpId and capability are passed as MtcNumber holders that the native side can fill.
   * Mtc_VSessPartpGetRtpInfo instead takes partpId as a plain int.
   */
  public static int Mtc_VSessPartpGetIds(int sessId, MtcNumber partpId, MtcNumber capability) {
    return MtcVshareJNI.Mtc_VSessPartpGetIds(sessId, partpId, capability);
  }

  public static int Mtc_VSessPartpGetRtpInfo(int sessId, int partpId, MtcNumber ssrc, MtcNumber rport, MtcNumber remoteRport) {
    return MtcVshareJNI.Mtc_VSessPartpGetRtpInfo(sessId, partpId, ssrc, rport, remoteRport);
  }

  /**
   * window and area are MtcNumber holders in both the get and the set form, so only the native
   * code decides which one it reads and which one it writes.
   */
  public static int Mtc_VSessPartpGetRenderArea(int sessId, MtcNumber window, int partpId, MtcNumber area) {
    return MtcVshareJNI.Mtc_VSessPartpGetRenderArea(sessId, window, partpId, area);
  }

  public static int Mtc_VSessPartpSetRenderArea(int sessId, MtcNumber window, int partpId, MtcNumber area) {
    return MtcVshareJNI.Mtc_VSessPartpSetRenderArea(sessId, window, partpId, area);
  }

  public static boolean Mtc_VSessHasTalk(int sessId) {
    return MtcVshareJNI.Mtc_VSessHasTalk(sessId);
  }

  public static Object Mtc_VSessGetCookie(int sessId) {
    return MtcVshareJNI.Mtc_VSessGetCookie(sessId);
  }

  public static int Mtc_VSessSetCookie(int sessId, Object cookie) {
    return MtcVshareJNI.Mtc_VSessSetCookie(sessId, cookie);
  }

  public static int Mtc_VSessGetPeerUri(int sessId, MtcString name, MtcString uri) {
    return MtcVshareJNI.Mtc_VSessGetPeerUri(sessId, name, uri);
  }

  public static int Mtc_VSessGetPeerId(int sessId, MtcString confUri, MtcString peerId) {
    return MtcVshareJNI.Mtc_VSessGetPeerId(sessId, confUri, peerId);
  }

  /**
   * file is forwarded without any check here.
   */
  public static int Mtc_VSessRecVideoStart(int sessId, String file) {
    return MtcVshareJNI.Mtc_VSessRecVideoStart(sessId, file);
  }

  public static int Mtc_VSessRecVideoStop(int sessId) {
    return MtcVshareJNI.Mtc_VSessRecVideoStop(sessId);
  }

  public static int Mtc_VSessVideoCanRec(int sessId) {
    return MtcVshareJNI.Mtc_VSessVideoCanRec(sessId);
  }

  public static boolean Mtc_VSessHasOfferAnswer(int sessId) {
    return MtcVshareJNI.Mtc_VSessHasOfferAnswer(sessId);
  }

  /**
   * Three size queries share this shape, each passing width and height holders. This one, the
   * remote form and the local form differ only in the native method called.
   */
  public static int Mtc_VSessGetVideoSize(int sessId, MtcNumber width, MtcNumber height) {
    return MtcVshareJNI.Mtc_VSessGetVideoSize(sessId, width, height);
  }

  public static int Mtc_VSessGetVideoRemoteSize(int sessId, MtcNumber width, MtcNumber height) {
    return MtcVshareJNI.Mtc_VSessGetVideoRemoteSize(sessId, width, height);
  }

  public static int Mtc_VSessGetVideoLocalSize(int sessId, MtcNumber width, MtcNumber height) {
    return MtcVshareJNI.Mtc_VSessGetVideoLocalSize(sessId, width, height);
  }

  public static String Mtc_VSessGetName(int sessId) {
    return MtcVshareJNI.Mtc_VSessGetName(sessId);
  }

  public static String Mtc_VSessGetStatDesc(int sessId) {
    return MtcVshareJNI.Mtc_VSessGetStatDesc(sessId);
  }

}
