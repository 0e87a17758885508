/*
 * Stand-in for the native library libsci_call.so (call, media, participant list, vCard and buffer natives of com.huawei.sci). It is a stand-in: the real engine is not
 * available here, so each JNI function below does no work and returns a neutral value (0 for
 * status codes, empty strings and arrays) that lets the Java side go on.
 */
#include <jni.h>
#include <stddef.h>

/* SciCall.init */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_init(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.destroy */
JNIEXPORT void JNICALL Java_com_huawei_sci_SciCall_destroy(JNIEnv *env, jclass clazz) {
}

/* SciCall.termX */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_termX(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    return 0;
}

/* SciCall.audio */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audio(JNIEnv *env, jclass clazz, jstring a0, jlong a1, jlongArray a2) {
    return 0;
}

/* SciCall.audioAnswer */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioAnswer(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    return 0;
}

/* SciCall.audioWithExtParas */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioWithExtParas(JNIEnv *env, jclass clazz, jstring a0, jlong a1, jlongArray a2, jint a3) {
    return 0;
}

/* SciCall.audioStart */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioStart(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.video */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_video(JNIEnv *env, jclass clazz, jstring a0, jlong a1, jobject a2, jobject a3, jlongArray a4) {
    return 0;
}

/* SciCall.videoAnswer */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoAnswer(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jobject a2, jobject a3) {
    return 0;
}

/* SciCall.videoShare */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShare(JNIEnv *env, jclass clazz, jstring a0, jlong a1, jobject a2, jlongArray a3) {
    return 0;
}

/* SciCall.videoShareAnswer */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShareAnswer(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jobject a2) {
    return 0;
}

/* SciCall.videoStart */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoStart(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.videoShowLocal */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShowLocal(JNIEnv *env, jclass clazz, jlong a0, jboolean a1) {
    return 0;
}

/* SciCall.videoShowRemote */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShowRemote(JNIEnv *env, jclass clazz, jlong a0, jboolean a1) {
    return 0;
}

/* SciCall.isLocalShow */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isLocalShow(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.isRemoteShow */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isRemoteShow(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getLocalWin */
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getLocalWin(JNIEnv *env, jclass clazz, jlong a0) {
    return NULL;
}

/* SciCall.getRemoteWin */
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getRemoteWin(JNIEnv *env, jclass clazz, jlong a0) {
    return NULL;
}

/* SciCall.videoMoveLocal */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoMoveLocal(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return 0;
}

/* SciCall.videoMoveRemote */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoMoveRemote(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return 0;
}

/* SciCall.addVideo */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_addVideo(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jobject a2) {
    return 0;
}

/* SciCall.agreeAddVideo */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_agreeAddVideo(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jobject a2) {
    return 0;
}

/* SciCall.disagreeAddVideo */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_disagreeAddVideo(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.rmvVideo */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_rmvVideo(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.canAddVideo */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canAddVideo(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.notifyCSOutgoingX */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_notifyCSOutgoingX(JNIEnv *env, jclass clazz, jstring a0) {
    return 0;
}

/* SciCall.notifyCSIncomingX */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_notifyCSIncomingX(JNIEnv *env, jclass clazz, jstring a0) {
    return 0;
}

/* SciCall.notifyCSIdleX */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_notifyCSIdleX(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.notifyCSOffHook */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_notifyCSOffHook(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.videoWinShow */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoWinShow(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.videoWinHide */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoWinHide(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.isCaller */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isCaller(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.isHold */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isHold(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.isHeld */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isHeld(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.setCookie */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCookie(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    return 0;
}

/* SciCall.isStopAudio */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isStopAudio(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getInCallCount */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getInCallCount(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getCallCount */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getCallCount(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getCallId */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getCallId(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getCallType */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getCallType(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getCallStatus */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getCallStatus(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getPeerUri */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getPeerUri(JNIEnv *env, jclass clazz, jlong a0) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.getPeerNum */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getPeerNum(JNIEnv *env, jclass clazz, jlong a0) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.existFgAudioCall */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existFgAudioCall(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.existFgVideoCall */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existFgVideoCall(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getFgCall */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgCall(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getFgAudioCall */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgAudioCall(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getFgAudioCallCount */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgAudioCallCount(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getBgCallCount */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getBgCallCount(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.existCSCall */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existCSCall(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.existEstablishingCall */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existEstablishingCall(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.canAudio */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canAudio(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.canVideo */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canVideo(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.canVideoShare */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canVideoShare(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.canConf */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canConf(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.SSOp */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_SSOp(JNIEnv *env, jclass clazz, jint a0, jstring a1, jlong a2, jlongArray a3) {
    return 0;
}

/* SciCall.dtmf */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_dtmf(JNIEnv *env, jclass clazz, jlong a0, jchar a1) {
    return 0;
}

/* SciCall.getSSOpNumber */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getSSOpNumber(JNIEnv *env, jclass clazz, jint a0) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.getVideoConfigSet */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoConfigSet(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.setVideoConfigSet */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoConfigSet(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.setVideoHardwareAcc */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoHardwareAcc(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.setSrtpVideo */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setSrtpVideo(JNIEnv *env, jclass clazz, jboolean a0) {
    return 0;
}

/* SciCall.getSrtpVideo */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_getSrtpVideo(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.setSrtpAudio */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setSrtpAudio(JNIEnv *env, jclass clazz, jboolean a0) {
    return 0;
}

/* SciCall.getSrtpAudio */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_getSrtpAudio(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getVideoQoS */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoQoS(JNIEnv *env, jclass clazz, jlong a0, jintArray a1) {
    return 0;
}

/* SciCall.getAudioQoS */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getAudioQoS(JNIEnv *env, jclass clazz, jlong a0, jintArray a1) {
    return 0;
}

/* SciCall.quickVideoConf */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_quickVideoConf(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jlong a3, jlongArray a4) {
    return 0;
}

/* SciCall.quickAudioConf */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_quickAudioConf(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jlong a3, jlongArray a4) {
    return 0;
}

/* SciCall.getFgVideoShare */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgVideoShare(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getFgConf */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgConf(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.existFgVideoShare */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existFgVideoShare(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.existLocalConf */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existLocalConf(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.existServerConf */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existServerConf(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.conf */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_conf(JNIEnv *env, jclass clazz, jlong a0, jlongArray a1, jlongArray a2, jobjectArray a3) {
    return 0;
}

/* SciCall.confInvite */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_confInvite(JNIEnv *env, jclass clazz, jlong a0, jlongArray a1, jobjectArray a2) {
    return 0;
}

/* SciCall.getConfPtptCount */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getConfPtptCount(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getConfPtptConnedCount */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getConfPtptConnedCount(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getConfLeftCount */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getConfLeftCount(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getConfPtptUri */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getConfPtptUri(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.getConfPtptStatus */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getConfPtptStatus(JNIEnv *env, jclass clazz, jlong a0, jstring a1) {
    return 0;
}

/* SciCall.getConfPtptNum */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getConfPtptNum(JNIEnv *env, jclass clazz, jlong a0, jstring a1) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.isWaitAddVideoRsp */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isWaitAddVideoRsp(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getPeerDispName */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getPeerDispName(JNIEnv *env, jclass clazz, jlong a0) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.isStopVideo */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isStopVideo(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getVideoSnapshot */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoSnapshot(JNIEnv *env, jclass clazz, jint a0, jint a1, jstring a2) {
    return 0;
}

/* SciCall.getPeerProductComment */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getPeerProductComment(JNIEnv *env, jclass clazz, jlong a0) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.getPeerProductVer */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getPeerProductVer(JNIEnv *env, jclass clazz, jlong a0) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.getPeerProductName */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getPeerProductName(JNIEnv *env, jclass clazz, jlong a0) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.getCfgValue */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getCfgValue(JNIEnv *env, jclass clazz, jint a0, jint a1) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.setCfgValue */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCfgValue(JNIEnv *env, jclass clazz, jint a0, jint a1, jstring a2) {
    return 0;
}

/* SciCall.callUTrsf */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callUTrsf(JNIEnv *env, jclass clazz, jint a0, jstring a1) {
    return 0;
}

/* SciCall.getCurrH264Profile */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getCurrH264Profile(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.getMaxFgCallNum */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getMaxFgCallNum(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getMaxBgCallNum */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getMaxBgCallNum(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getMaxIncomingNum */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getMaxIncomingNum(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.setVideoCallDftSpkPos */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoCallDftSpkPos(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.getVideoCallDftSpkPos */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoCallDftSpkPos(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getAudioCallDftSpkPos */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getAudioCallDftSpkPos(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.setAudioCallDftSpkPos */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setAudioCallDftSpkPos(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.getCustomCfg */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getCustomCfg(JNIEnv *env, jclass clazz, jstring a0) {
    return (*env)->NewStringUTF(env, "");
}

/* SciCall.setCustomCfg */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCustomCfg(JNIEnv *env, jclass clazz, jstring a0, jstring a1) {
    return 0;
}

/* SciCall.setArsEnable */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setArsEnable(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.audioStop */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioStop(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.videoStop */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoStop(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getLocalRingDelayTime */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getLocalRingDelayTime(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.audioHold */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioHold(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.audioUnHold */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioUnHold(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.canHold */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canHold(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.canUnHold */
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canUnHold(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.pauseRecording */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_pauseRecording(JNIEnv *env, jclass clazz, jint a0, jint a1) {
    return 0;
}

/* SciCall.startRecording */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_startRecording(JNIEnv *env, jclass clazz, jint a0, jstring a1, jint a2, jint a3) {
    return 0;
}

/* SciCall.stopRecording */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_stopRecording(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.startVideoRecording */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_startVideoRecording(JNIEnv *env, jclass clazz, jint a0, jstring a1) {
    return 0;
}

/* SciCall.stopVideoRecording */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_stopVideoRecording(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.setVideoPreferSize */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoPreferSize(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.setVideoCameraRotate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoCameraRotate(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.setH264Profile */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setH264Profile(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.getMaxConfPtptNum */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getMaxConfPtptNum(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.setVideoDisplayType */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoDisplayType(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.getExtPara */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getExtPara(JNIEnv *env, jclass clazz, jlong a0, jint a1, jintArray a2) {
    return 0;
}

/* SciCall.setVideoMaxSendFrameRate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxSendFrameRate(JNIEnv *env, jclass clazz, jchar a0, jlong a1) {
    return 0;
}

/* SciCall.setVideoMaxSendBitRate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxSendBitRate(JNIEnv *env, jclass clazz, jchar a0, jlong a1) {
    return 0;
}

/* SciCall.setVideoMaxSendSize */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxSendSize(JNIEnv *env, jclass clazz, jchar a0, jlong a1) {
    return 0;
}

/* SciCall.setVideoMaxRecvFrameRate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxRecvFrameRate(JNIEnv *env, jclass clazz, jchar a0, jlong a1) {
    return 0;
}

/* SciCall.setVideoMaxRecvBitRate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxRecvBitRate(JNIEnv *env, jclass clazz, jchar a0, jlong a1) {
    return 0;
}

/* SciCall.setVideoMaxRecvSize */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxRecvSize(JNIEnv *env, jclass clazz, jchar a0, jlong a1) {
    return 0;
}

/* SciCall.getVideoMaxSendFrameRate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxSendFrameRate(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getVideoMaxSendBitRate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxSendBitRate(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getVideoMaxSendSize */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxSendSize(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getVideoMaxRecvFrameRate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxRecvFrameRate(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getVideoMaxRecvBitRate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxRecvBitRate(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.getVideoMaxRecvSize */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxRecvSize(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.setCallFactUri */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCallFactUri(JNIEnv *env, jclass clazz, jstring a0) {
    return 0;
}

/* SciCall.setSystemInfo */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setSystemInfo(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2, jint a3) {
    return 0;
}

/* SciCall.getCallVolume */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getCallVolume(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciCall.setCallVolume */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCallVolume(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciCall.getHiInfoCount */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getHiInfoCount(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciCall.getHiInfoNumber */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciCall_getHiInfoNumber(JNIEnv *env, jclass clazz, jint a0, jint a1) {
    return (*env)->NewStringUTF(env, "");
}

/* SciXBuffer.XBufCreate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufCreate(JNIEnv *env, jclass clazz, jstring a0) {
    return 0;
}

/* SciXBuffer.XBufAddInt */
JNIEXPORT void JNICALL Java_com_huawei_sci_SciXBuffer_XBufAddInt(JNIEnv *env, jclass clazz, jint a0, jint a1, jint a2) {
}

/* SciXBuffer.XBufDelete */
JNIEXPORT void JNICALL Java_com_huawei_sci_SciXBuffer_XBufDelete(JNIEnv *env, jclass clazz, jint a0) {
}

/* SciMedia.getCameraCount */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getCameraCount(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciMedia.getCamPos */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getCamPos(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciMedia.switchCam */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_switchCam(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciMedia.switchCamTo */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_switchCamTo(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciMedia.getCameraRotate */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getCameraRotate(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciMedia.getCameraRotateByID */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getCameraRotateByID(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciMedia.getSpkPos */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getSpkPos(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciMedia.notifySpk */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_notifySpk(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciMedia.switchSpkToX */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_switchSpkToX(JNIEnv *env, jclass clazz, jint a0) {
    return 0;
}

/* SciPartp.lstCreate */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciPartp_lstCreate(JNIEnv *env, jclass clazz) {
    return 0;
}

/* SciPartp.lstClone */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciPartp_lstClone(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciPartp.lstDelete */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciPartp_lstDelete(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciPartp.lstGetSize */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciPartp_lstGetSize(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciPartp.lstAddPartp */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciPartp_lstAddPartp(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jstring a2) {
    return 0;
}

/* SciPartp.lstFindPartp */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciPartp_lstFindPartp(JNIEnv *env, jclass clazz, jlong a0, jstring a1) {
    return 0;
}

/* SciPartp.lstRmvPartp */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciPartp_lstRmvPartp(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    return 0;
}

/* SciPartp.lstGetPartp */
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciPartp_lstGetPartp(JNIEnv *env, jclass clazz, jlong a0, jint a1, jobjectArray a2) {
    return 0;
}

/* SciVcard.Create */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_Create(JNIEnv *env, jclass clazz, jlongArray a0) {
    return 0;
}

/* SciVcard.LoadFile */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_LoadFile(JNIEnv *env, jclass clazz, jlongArray a0, jstring a1) {
    return 0;
}

/* SciVcard.SaveFile */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_SaveFile(JNIEnv *env, jclass clazz, jlong a0, jstring a1) {
    return 0;
}

/* SciVcard.Delete */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_Delete(JNIEnv *env, jclass clazz, jlong a0) {
    return 0;
}

/* SciVcard.GetInfo */
JNIEXPORT jstring JNICALL Java_com_huawei_sci_SciVcard_GetInfo(JNIEnv *env, jclass clazz, jlong a0, jint a1, jstring a2) {
    return (*env)->NewStringUTF(env, "");
}

/* SciVcard.SetInfo */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_SetInfo(JNIEnv *env, jclass clazz, jlong a0, jint a1, jstring a2, jstring a3) {
    return 0;
}

