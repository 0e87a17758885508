/*
 * Offers call settings as a flat set of static getters and setters, and each one passes its
 * arguments unchanged to the same-named static method of MtcCallDbJNI and returns that method's
 * result as is. The class has no fields and keeps no state, so any value read back comes from
 * behind that layer. Nothing here checks ranges, caches values or enforces call order: any order
 * of calls reaches the native side exactly as issued. Reads that yield several values take
 * MtcNumber or MtcString holders from the caller and hand them straight through, with the return
 * value kept for the method's own result. Implementing MtcCallDbConstants gives this class and its
 * references the interface's constants by inheritance.
 */
package com.zenrimex.cmcc.app.lemon;

/**
 * Has no instance members, so the implicit public constructor only produces an object with nothing
 * to use; callers reach everything through the static methods and the inherited constants.
 */
public class MtcCallDb implements MtcCallDbConstants {

  /**
   * The int result is whatever MtcCallDbJNI returns; no mapping or default is applied here, so its
   * meaning for each call is set entirely on the native side.
   */
  public static int Mtc_CallDbGetDtmfType() {
    return MtcCallDbJNI.Mtc_CallDbGetDtmfType();
  }

  /**
   * Setters of this shape pass the raw int through, so a negative value or one outside any range
   * the native side accepts arrives there unchanged, because no check happens in Java.
   */
  public static int Mtc_CallDbSetDtmfType(int u32Type) {
    return MtcCallDbJNI.Mtc_CallDbSetDtmfType(u32Type);
  }

  public static int Mtc_CallDbGetDtmfPayload() {
    return MtcCallDbJNI.Mtc_CallDbGetDtmfPayload();
  }

  public static int Mtc_CallDbSetDtmfPayload(int u32Payload) {
    return MtcCallDbJNI.Mtc_CallDbSetDtmfPayload(u32Payload);
  }

  /**
   * Boolean getters like this one return a plain flag, so, unlike the int-returning setters, they
   * give no separate status that a caller could inspect.
   */
  public static boolean Mtc_CallDbGetDtmfWatch() {
    return MtcCallDbJNI.Mtc_CallDbGetDtmfWatch();
  }

  public static int Mtc_CallDbSetDtmfWatch(boolean bOn) {
    return MtcCallDbJNI.Mtc_CallDbSetDtmfWatch(bOn);
  }

  /**
   * The four values come back through the caller's MtcNumber holders, since the int return carries
   * only the method's own result. The holders are passed on without being created or checked here,
   * so a null holder reaches MtcCallDbJNI as null.
   */
  public static int Mtc_CallDbGetAudioQos(MtcNumber u16Thresh, MtcNumber u16Period, MtcNumber u8CallActInter, MtcNumber s8CallSigScale) {
    return MtcCallDbJNI.Mtc_CallDbGetAudioQos(u16Thresh, u16Period, u8CallActInter, s8CallSigScale);
  }

  /**
   * The setter takes four boolean flags, while its paired getter above fills four numeric holders,
   * so a result read with the getter can't be passed back into this setter as it stands.
   */
  public static int Mtc_CallDbSetAudioQos(boolean bRptEnable, boolean bExpSpread, boolean bDelaySpread, boolean bSigEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAudioQos(bRptEnable, bExpSpread, bDelaySpread, bSigEnable);
  }

  public static int Mtc_CallDbSetAecEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAecEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetAecEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetAecEnable();
  }

  /**
   * Mode setters in this class take a Java short, whose range is -32768 to 32767. The value is
   * forwarded bit for bit, with no narrowing or widening.
   */
  public static int Mtc_CallDbSetAecMode(short u8Mode) {
    return MtcCallDbJNI.Mtc_CallDbSetAecMode(u8Mode);
  }

  public static short Mtc_CallDbGetAecMode() {
    return MtcCallDbJNI.Mtc_CallDbGetAecMode();
  }

  public static int Mtc_CallDbSetVadEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVadEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetVadEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetVadEnable();
  }

  public static int Mtc_CallDbSetVadMode(short u8Mode) {
    return MtcCallDbJNI.Mtc_CallDbSetVadMode(u8Mode);
  }

  public static short Mtc_CallDbGetVadMode() {
    return MtcCallDbJNI.Mtc_CallDbGetVadMode();
  }

  public static int Mtc_CallDbSetAgcEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAgcEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetAgcEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetAgcEnable();
  }

  public static int Mtc_CallDbSetAgcMode(short u8Mode) {
    return MtcCallDbJNI.Mtc_CallDbSetAgcMode(u8Mode);
  }

  public static short Mtc_CallDbGetAgcMode() {
    return MtcCallDbJNI.Mtc_CallDbGetAgcMode();
  }

  /**
   * A short holds at most 32767, so a target of 40000 would have to be passed as its 16-bit
   * two's-complement form, 40000 - 65536 = -25536. The forwarding call leaves that bit pattern
   * unchanged.
   */
  public static int Mtc_CallDbSetAgcTarget(short u16Target) {
    return MtcCallDbJNI.Mtc_CallDbSetAgcTarget(u16Target);
  }

  public static short Mtc_CallDbGetAgcTarget() {
    return MtcCallDbJNI.Mtc_CallDbGetAgcTarget();
  }

  public static int Mtc_CallDbSetRxAgcEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetRxAgcEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetRxAgcEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetRxAgcEnable();
  }

  public static int Mtc_CallDbSetRxAgcMode(short u8Mode) {
    return MtcCallDbJNI.Mtc_CallDbSetRxAgcMode(u8Mode);
  }

  public static short Mtc_CallDbGetRxAgcMode() {
    return MtcCallDbJNI.Mtc_CallDbGetRxAgcMode();
  }

  /**
   * Receive-side twin of the AGC target setter above: it takes the same short parameter type, so
   * the same 16-bit range and wrap rule apply.
   */
  public static int Mtc_CallDbSetRxAgcTarget(short u16Target) {
    return MtcCallDbJNI.Mtc_CallDbSetRxAgcTarget(u16Target);
  }

  public static short Mtc_CallDbGetRxAgcTarget() {
    return MtcCallDbJNI.Mtc_CallDbGetRxAgcTarget();
  }

  public static int Mtc_CallDbSetAnrEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAnrEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetAnrEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetAnrEnable();
  }

  public static int Mtc_CallDbSetAnrMode(short u8Mode) {
    return MtcCallDbJNI.Mtc_CallDbSetAnrMode(u8Mode);
  }

  public static short Mtc_CallDbGetAnrMode() {
    return MtcCallDbJNI.Mtc_CallDbGetAnrMode();
  }

  public static int Mtc_CallDbSetRxAnrEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetRxAnrEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetRxAnrEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetRxAnrEnable();
  }

  public static int Mtc_CallDbSetRxAnrMode(short u8Mode) {
    return MtcCallDbJNI.Mtc_CallDbSetRxAnrMode(u8Mode);
  }

  public static short Mtc_CallDbGetRxAnrMode() {
    return MtcCallDbJNI.Mtc_CallDbGetRxAnrMode();
  }

  public static int Mtc_CallDbSetAudioRed(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAudioRed(bEnable);
  }

  public static boolean Mtc_CallDbGetAudioRed() {
    return MtcCallDbJNI.Mtc_CallDbGetAudioRed();
  }

  /**
   * Count and listing are separate native calls. No lock or snapshot is taken between them in this
   * class, so a caller that loops over ids depends on the native side keeping the list stable
   * between calls.
   */
  public static int Mtc_CallDbGetSuptAudioCodecCount() {
    return MtcCallDbJNI.Mtc_CallDbGetSuptAudioCodecCount();
  }

  /**
   * The id is forwarded as given and the returned String is passed back untouched. Whether an id
   * outside the count gives null, an empty string or something else is decided by MtcCallDbJNI.
   */
  public static String Mtc_CallDbGetSuptAudioCodec(int u32Id) {
    return MtcCallDbJNI.Mtc_CallDbGetSuptAudioCodec(u32Id);
  }

  public static int Mtc_CallDbGetAudioCodecCount() {
    return MtcCallDbJNI.Mtc_CallDbGetAudioCodecCount();
  }

  /**
   * Looks a codec up by its priority slot rather than by list id. The short parameter carries the
   * slot number unchanged to the native call.
   */
  public static String Mtc_CallDbGetAudioCodecByPriority(short u8Priority) {
    return MtcCallDbJNI.Mtc_CallDbGetAudioCodecByPriority(u8Priority);
  }

  /**
   * The codec is named by String. The same name format that the getters return is what this call
   * receives, with no trimming or case change applied on the Java side.
   */
  public static int Mtc_CallDbSetAudioCodecEnable(String strCodec, boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAudioCodecEnable(strCodec, bEnable);
  }

  public static int Mtc_CallDbSetAudioCodecByPriority(String strCodec, short u8Priority) {
    return MtcCallDbJNI.Mtc_CallDbSetAudioCodecByPriority(strCodec, u8Priority);
  }

  /**
   * Fills two MtcString holders, one for the input device and one for the output device, in that
   * argument order, and keeps the int return for the call's own result.
   */
  public static int Mtc_CallDbGetAudioDevice(MtcString strInput, MtcString strOutput) {
    return MtcCallDbJNI.Mtc_CallDbGetAudioDevice(strInput, strOutput);
  }

  /**
   * Takes plain Strings where the getter takes holders, so a caller reads with MtcString objects
   * and writes with ordinary strings.
   */
  public static int Mtc_CallDbSetAudioDevice(String strInput, String strOutput) {
    return MtcCallDbJNI.Mtc_CallDbSetAudioDevice(strInput, strOutput);
  }

  public static int Mtc_CallDbGetSpkDftVol() {
    return MtcCallDbJNI.Mtc_CallDbGetSpkDftVol();
  }

  public static int Mtc_CallDbSetSpkDftVol(int u32Vol) {
    return MtcCallDbJNI.Mtc_CallDbSetSpkDftVol(u32Vol);
  }

  public static int Mtc_CallDbGetSuptVideoCodecCount() {
    return MtcCallDbJNI.Mtc_CallDbGetSuptVideoCodecCount();
  }

  public static String Mtc_CallDbGetSuptVideoCodec(int u32Id) {
    return MtcCallDbJNI.Mtc_CallDbGetSuptVideoCodec(u32Id);
  }

  public static int Mtc_CallDbGetVideoCodecCount() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoCodecCount();
  }

  public static String Mtc_CallDbGetVideoCodecByPriority(short u8Priority) {
    return MtcCallDbJNI.Mtc_CallDbGetVideoCodecByPriority(u8Priority);
  }

  /**
   * Shares the priority auto-adjust flag with the setter further down. The flag has no audio or
   * video prefix in its name, and nothing in this class ties it to either the audio or the video
   * codec calls.
   */
  public static boolean Mtc_CallDbGetCodecPriorityAutoAdjust() {
    return MtcCallDbJNI.Mtc_CallDbGetCodecPriorityAutoAdjust();
  }

  public static int Mtc_CallDbSetVideoCodecEnable(String strCodec, boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoCodecEnable(strCodec, bEnable);
  }

  public static int Mtc_CallDbSetVideoCodecByPriority(String strCodec, short u8Priority) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoCodecByPriority(strCodec, u8Priority);
  }

  /**
   * Forwards the auto-adjust flag. If it is stored, anything it changes in codec order would show
   * up through the ByPriority getters, which read their answer from the native side at each call.
   */
  public static int Mtc_CallDbSetCodecPriorityAutoAdjust(boolean bAuto) {
    return MtcCallDbJNI.Mtc_CallDbSetCodecPriorityAutoAdjust(bAuto);
  }

  public static String Mtc_CallDbGetVideoDevice() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoDevice();
  }

  /**
   * A second String getter beside the device getter above; the two are separate native calls, and
   * this class doesn't check that their results agree.
   */
  public static String Mtc_CallDbGetVideoDeviceId() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoDeviceId();
  }

  public static int Mtc_CallDbSetVideoDevice(String strDevice) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoDevice(strDevice);
  }

  public static int Mtc_CallDbGetVideoBitrate() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoBitrate();
  }

  public static int Mtc_CallDbSetVideoBitrate(int u32Bitrate) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoBitrate(u32Bitrate);
  }

  public static int Mtc_CallDbGetVideoFramerate() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoFramerate();
  }

  public static int Mtc_CallDbSetVideoFramerate(int u32Framerate) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoFramerate(u32Framerate);
  }

  /**
   * Width and height come back through the two MtcNumber holders in that order, so the caller has
   * to create both holders before the call.
   */
  public static int Mtc_CallDbGetVideoResolution(MtcNumber u32Width, MtcNumber u32Height) {
    return MtcCallDbJNI.Mtc_CallDbGetVideoResolution(u32Width, u32Height);
  }

  public static int Mtc_CallDbSetVideoResolution(int u32Width, int u32Height) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoResolution(u32Width, u32Height);
  }

  /**
   * A String form of the resolution setting next to the width/height pair above. The two forms are
   * separate native calls, and no conversion between them happens in Java.
   */
  public static String Mtc_CallDbGetVideoResolutionX() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoResolutionX();
  }

  public static int Mtc_CallDbSetVideoResolutionX(String strRes) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoResolutionX(strRes);
  }

  public static boolean Mtc_CallDbGetMdmEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetMdmEnable();
  }

  public static int Mtc_CallDbSetMdmEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetMdmEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetResolutionControl() {
    return MtcCallDbJNI.Mtc_CallDbGetResolutionControl();
  }

  public static int Mtc_CallDbSetResolutionControl(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetResolutionControl(bEnable);
  }

  public static boolean Mtc_CallDbGetFramerateControl() {
    return MtcCallDbJNI.Mtc_CallDbGetFramerateControl();
  }

  public static int Mtc_CallDbSetFramerateControl(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetFramerateControl(bEnable);
  }

  public static boolean Mtc_CallDbGetCpuLoadControl() {
    return MtcCallDbJNI.Mtc_CallDbGetCpuLoadControl();
  }

  public static int Mtc_CallDbSetCpuLoadControl(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetCpuLoadControl(bEnable);
  }

  public static int Mtc_CallDbGetCpuLoadTarget() {
    return MtcCallDbJNI.Mtc_CallDbGetCpuLoadTarget();
  }

  /**
   * Unlike the AGC target, this target takes an int, so values up to 65535 fit without the short
   * wrap-around that the short-typed setters need.
   */
  public static int Mtc_CallDbSetCpuLoadTarget(int u16Target) {
    return MtcCallDbJNI.Mtc_CallDbSetCpuLoadTarget(u16Target);
  }

  public static boolean Mtc_CallDbGetFir() {
    return MtcCallDbJNI.Mtc_CallDbGetFir();
  }

  public static int Mtc_CallDbSetFir(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetFir(bEnable);
  }

  public static boolean Mtc_CallDbGetFirByInfo() {
    return MtcCallDbJNI.Mtc_CallDbGetFirByInfo();
  }

  public static int Mtc_CallDbSetFirByInfo(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetFirByInfo(bEnable);
  }

  public static int Mtc_CallDbGetKeyPeriod() {
    return MtcCallDbJNI.Mtc_CallDbGetKeyPeriod();
  }

  public static int Mtc_CallDbSetKeyPeriod(int u32Period) {
    return MtcCallDbJNI.Mtc_CallDbSetKeyPeriod(u32Period);
  }

  public static boolean Mtc_CallDbGetVideoBem() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoBem();
  }

  public static int Mtc_CallDbSetVideoBem(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoBem(bEnable);
  }

  /**
   * Two numeric values come back through the holders, in the order u16ExSta then u16Std, and the
   * matching setter takes the same two values as ints in the same order.
   */
  public static int Mtc_CallDbGetVideoBandwidth(MtcNumber u16ExSta, MtcNumber u16Std) {
    return MtcCallDbJNI.Mtc_CallDbGetVideoBandwidth(u16ExSta, u16Std);
  }

  public static int Mtc_CallDbSetVideoBandwidth(int u16ExSta, int u16Std) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoBandwidth(u16ExSta, u16Std);
  }

  public static boolean Mtc_CallDbGetVideoOrientSend() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoOrientSend();
  }

  public static int Mtc_CallDbSetVideoOrientSend(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoOrientSend(bEnable);
  }

  public static boolean Mtc_CallDbGetVideoOrientRecv() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoOrientRecv();
  }

  public static int Mtc_CallDbSetVideoOrientRecv(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoOrientRecv(bEnable);
  }

  public static int Mtc_CallDbGetVideoOrientId() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoOrientId();
  }

  public static int Mtc_CallDbSetVideoOrientId(int u32Id) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoOrientId(u32Id);
  }

  public static boolean Mtc_CallDbGetVideoArs() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoArs();
  }

  public static int Mtc_CallDbSetVideoArs(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoArs(bEnable);
  }

  public static int Mtc_CallDbSetArsMode(short u8Mode) {
    return MtcCallDbJNI.Mtc_CallDbSetArsMode(u8Mode);
  }

  public static short Mtc_CallDbGetArsMode() {
    return MtcCallDbJNI.Mtc_CallDbGetArsMode();
  }

  /**
   * Four holders are filled in the order wait, timer, inc, dec. The setter below takes them as
   * ints in the same order, so a value read here can be written back position for position.
   */
  public static int Mtc_CallDbGetVideoArsParm(MtcNumber u16Wait, MtcNumber u16Timer, MtcNumber u16Inc, MtcNumber u16Dec) {
    return MtcCallDbJNI.Mtc_CallDbGetVideoArsParm(u16Wait, u16Timer, u16Inc, u16Dec);
  }

  public static int Mtc_CallDbSetVideoArsParm(int u16Wait, int u16Timer, int u16Inc, int u16Dec) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoArsParm(u16Wait, u16Timer, u16Inc, u16Dec);
  }

  /**
   * A single-flag variant beside the four-value parameter setter. It is a separate native call,
   * and this class doesn't make it depend on or replace the values set through
   * Mtc_CallDbSetVideoArsParm.
   */
  public static int Mtc_CallDbSetVideoArsParmX(boolean bAutoAdj) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoArsParmX(bAutoAdj);
  }

  public static int Mtc_CallDbSetVideoRedFec(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoRedFec(bEnable);
  }

  public static boolean Mtc_CallDbGetVideoRedFec() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoRedFec();
  }

  public static boolean Mtc_CallDbGetRtcpEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetRtcpEnable();
  }

  public static int Mtc_CallDbSetRtcpEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetRtcpEnable(bEnable);
  }

  /**
   * Reads four port values into holders: audio base and limit, then video base and limit. The
   * parameter names mark the order, and the setter below matches it.
   */
  public static int Mtc_CallDbGetRtpPort(MtcNumber u16ABase, MtcNumber u16ALmt, MtcNumber u16VBase, MtcNumber u16VLmt) {
    return MtcCallDbJNI.Mtc_CallDbGetRtpPort(u16ABase, u16ALmt, u16VBase, u16VLmt);
  }

  /**
   * Ports are passed as Java ints, so a value like 65535 fits without wrapping. Any check that the
   * base is below the limit, or that the audio and video ranges don't overlap, isn't done here.
   */
  public static int Mtc_CallDbSetRtpPort(int u16ABase, int u16ALmt, int u16VBase, int u16VLmt) {
    return MtcCallDbJNI.Mtc_CallDbSetRtpPort(u16ABase, u16ALmt, u16VBase, u16VLmt);
  }

  public static int Mtc_CallDbGetRtpBreakTime() {
    return MtcCallDbJNI.Mtc_CallDbGetRtpBreakTime();
  }

  public static int Mtc_CallDbSetRtpBreakTime(int u32Time) {
    return MtcCallDbJNI.Mtc_CallDbSetRtpBreakTime(u32Time);
  }

  /**
   * The crypto type is a plain int. Its meaning may be set by the inherited constants or by the
   * native side; this method doesn't interpret it either way.
   */
  public static int Mtc_CallDbGetSrtpCryptoType() {
    return MtcCallDbJNI.Mtc_CallDbGetSrtpCryptoType();
  }

  public static int Mtc_CallDbSetSrtpCryptoType(int u32Type) {
    return MtcCallDbJNI.Mtc_CallDbSetSrtpCryptoType(u32Type);
  }

  public static boolean Mtc_CallDbGetSrtpAuthRtp() {
    return MtcCallDbJNI.Mtc_CallDbGetSrtpAuthRtp();
  }

  public static int Mtc_CallDbSetSrtpAuthRtp(boolean bAuthRtp) {
    return MtcCallDbJNI.Mtc_CallDbSetSrtpAuthRtp(bAuthRtp);
  }

  public static boolean Mtc_CallDbGetSrtpEncryptRtp() {
    return MtcCallDbJNI.Mtc_CallDbGetSrtpEncryptRtp();
  }

  public static int Mtc_CallDbSetSrtpEncryptRtp(boolean bEncryptRtp) {
    return MtcCallDbJNI.Mtc_CallDbSetSrtpEncryptRtp(bEncryptRtp);
  }

  public static boolean Mtc_CallDbGetSrtpEncryptRtcp() {
    return MtcCallDbJNI.Mtc_CallDbGetSrtpEncryptRtcp();
  }

  public static int Mtc_CallDbSetSrtpEncryptRtcp(boolean bEncryptRtcp) {
    return MtcCallDbJNI.Mtc_CallDbSetSrtpEncryptRtcp(bEncryptRtcp);
  }

  public static boolean Mtc_CallDbGetNackEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetNackEnable();
  }

  public static int Mtc_CallDbSetNackEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetNackEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetTmmbrEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetTmmbrEnable();
  }

  public static int Mtc_CallDbSetTmmbrEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetTmmbrEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetAudioRtcpMuxEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetAudioRtcpMuxEnable();
  }

  public static int Mtc_CallDbSetAudioRtcpMuxEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAudioRtcpMuxEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetVideoRtcpMuxEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetVideoRtcpMuxEnable();
  }

  public static int Mtc_CallDbSetVideoRtcpMuxEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVideoRtcpMuxEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetRpsiEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetRpsiEnable();
  }

  public static int Mtc_CallDbSetRpsiEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetRpsiEnable(bEnable);
  }

  public static boolean Mtc_CallDbGetSmallNaluEnable() {
    return MtcCallDbJNI.Mtc_CallDbGetSmallNaluEnable();
  }

  public static int Mtc_CallDbSetSmallNaluEnable(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetSmallNaluEnable(bEnable);
  }

  public static int Mtc_CallDbGetPtime() {
    return MtcCallDbJNI.Mtc_CallDbGetPtime();
  }

  public static int Mtc_CallDbSetPtime(int u32Ptime) {
    return MtcCallDbJNI.Mtc_CallDbSetPtime(u32Ptime);
  }

  public static boolean Mtc_CallDbGetAutoAcptCall() {
    return MtcCallDbJNI.Mtc_CallDbGetAutoAcptCall();
  }

  public static int Mtc_CallDbSetAutoAcptCall(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetAutoAcptCall(bEnable);
  }

  public static boolean Mtc_CallDbGetCwc() {
    return MtcCallDbJNI.Mtc_CallDbGetCwc();
  }

  public static int Mtc_CallDbSetCwc(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetCwc(bEnable);
  }

  public static boolean Mtc_CallDbGetDoNotDisturb() {
    return MtcCallDbJNI.Mtc_CallDbGetDoNotDisturb();
  }

  public static int Mtc_CallDbSetDoNotDisturb(boolean bDnd) {
    return MtcCallDbJNI.Mtc_CallDbSetDoNotDisturb(bDnd);
  }

  /**
   * Returns the boolean directly and writes the target string into the caller's MtcString holder,
   * so one call yields both the flag and the target.
   */
  public static boolean Mtc_CallDbGetCfuInfo(MtcString strTarget) {
    return MtcCallDbJNI.Mtc_CallDbGetCfuInfo(strTarget);
  }

  /**
   * The flag and the target travel together in one native call, so the Java layer offers no call
   * that changes one without passing the other.
   */
  public static int Mtc_CallDbSetCfuInfo(boolean bEnable, String strTarget) {
    return MtcCallDbJNI.Mtc_CallDbSetCfuInfo(bEnable, strTarget);
  }

  public static boolean Mtc_CallDbGetCfbInfo(MtcString strTarget) {
    return MtcCallDbJNI.Mtc_CallDbGetCfbInfo(strTarget);
  }

  public static int Mtc_CallDbSetCfbInfo(boolean bEnable, String strTarget) {
    return MtcCallDbJNI.Mtc_CallDbSetCfbInfo(bEnable, strTarget);
  }

  /**
   * Extends the forwarding-read pattern with a time holder, so the call yields the flag, the
   * target string and the numeric time in a single call.
   */
  public static boolean Mtc_CallDbGetCfnaInfo(MtcString strTarget, MtcNumber u32Time) {
    return MtcCallDbJNI.Mtc_CallDbGetCfnaInfo(strTarget, u32Time);
  }

  public static int Mtc_CallDbSetCfnaInfo(boolean bEnable, String strTarget, int u32Time) {
    return MtcCallDbJNI.Mtc_CallDbSetCfnaInfo(bEnable, strTarget, u32Time);
  }

  /**
   * The boolean result is looked up by the privacy option given as a short, so each option is read
   * with its own call rather than as one combined value.
   */
  public static boolean Mtc_CallDbGetPrivacyOpt(short u8Privacy) {
    return MtcCallDbJNI.Mtc_CallDbGetPrivacyOpt(u8Privacy);
  }

  /**
   * Sets one privacy option per call. To change several options, the caller makes several calls
   * with different short values.
   */
  public static int Mtc_CallDbSetPrivacyOpt(short u8Privacy, boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetPrivacyOpt(u8Privacy, bEnable);
  }

  public static boolean Mtc_CallDbGetSymNego() {
    return MtcCallDbJNI.Mtc_CallDbGetSymNego();
  }

  public static int Mtc_CallDbSetSymNego(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetSymNego(bEnable);
  }

  /**
   * The enable value comes back through an MtcNumber rather than as a boolean, alongside the
   * interval and MinSE holders, in that order.
   */
  public static int Mtc_CallDbGetSessTmrInfo(MtcNumber u8Enable, MtcNumber u32Interval, MtcNumber u32MinSE) {
    return MtcCallDbJNI.Mtc_CallDbGetSessTmrInfo(u8Enable, u32Interval, u32MinSE);
  }

  /**
   * Enable is passed here as an int, not a boolean, so any nonzero value, for example 2, is
   * forwarded as it is and not reduced to 0 or 1 on the Java side.
   */
  public static int Mtc_CallDbSetSessTmrInfo(int u8Enable, int u32Interval, int u32MinSE) {
    return MtcCallDbJNI.Mtc_CallDbSetSessTmrInfo(u8Enable, u32Interval, u32MinSE);
  }

  /**
   * Returns an int rather than a boolean, so the setting can hold more than two states. Those
   * states are set by the native side or the inherited constants, not by this class.
   */
  public static int Mtc_CallDbGetRcsIpVoiceCallAuth() {
    return MtcCallDbJNI.Mtc_CallDbGetRcsIpVoiceCallAuth();
  }

  public static int Mtc_CallDbGetRcsIpVideoCallAuth() {
    return MtcCallDbJNI.Mtc_CallDbGetRcsIpVideoCallAuth();
  }

  public static boolean Mtc_CallDbGetIpCallBreakOut() {
    return MtcCallDbJNI.Mtc_CallDbGetIpCallBreakOut();
  }

  public static boolean Mtc_CallDbGetIpCallBreakOutCs() {
    return MtcCallDbJNI.Mtc_CallDbGetIpCallBreakOutCs();
  }

  public static boolean Mtc_CallDbGetVCallUpgFromCs() {
    return MtcCallDbJNI.Mtc_CallDbGetVCallUpgFromCs();
  }

  public static boolean Mtc_CallDbGetVCallUpgAttemptEarly() {
    return MtcCallDbJNI.Mtc_CallDbGetVCallUpgAttemptEarly();
  }

  public static boolean Mtc_CallDbGetVCallUpgOnCapError() {
    return MtcCallDbJNI.Mtc_CallDbGetVCallUpgOnCapError();
  }

  public static int Mtc_CallDbSetRcsIpVoiceCallAuth(int u32Auth) {
    return MtcCallDbJNI.Mtc_CallDbSetRcsIpVoiceCallAuth(u32Auth);
  }

  public static int Mtc_CallDbSetRcsIpVideoCallAuth(int u32Auth) {
    return MtcCallDbJNI.Mtc_CallDbSetRcsIpVideoCallAuth(u32Auth);
  }

  public static int Mtc_CallDbSetIpCallBreakOut(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetIpCallBreakOut(bEnable);
  }

  public static int Mtc_CallDbSetIpCallBreakOutCs(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetIpCallBreakOutCs(bEnable);
  }

  public static int Mtc_CallDbSetVCallUpgFromCs(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVCallUpgFromCs(bEnable);
  }

  public static int Mtc_CallDbSetVCallUpgAttemptEarly(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVCallUpgAttemptEarly(bEnable);
  }

  public static int Mtc_CallDbSetVCallUpgOnCapError(boolean bEnable) {
    return MtcCallDbJNI.Mtc_CallDbSetVCallUpgOnCapError(bEnable);
  }

  /**
   * The prefix String returned by the native call is handed back with no trimming, copying or null
   * substitution in Java.
   */
  public static String Mtc_CallDbGetPrefixCont() {
    return MtcCallDbJNI.Mtc_CallDbGetPrefixCont();
  }

  public static int Mtc_CallDbSetPrefixCont(String strPrefix) {
    return MtcCallDbJNI.Mtc_CallDbSetPrefixCont(strPrefix);
  }

  public static int Mtc_CallDbGetPrefixOption() {
    return MtcCallDbJNI.Mtc_CallDbGetPrefixOption();
  }

  /**
   * The option is a plain int forwarded unchanged; like the other int settings, any allowed values
   * are enforced only beyond MtcCallDbJNI.
   */
  public static int Mtc_CallDbSetPrefixOption(int u32Option) {
    return MtcCallDbJNI.Mtc_CallDbSetPrefixOption(u32Option);
  }

}
