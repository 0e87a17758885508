/*
 * Stand-in for the native library libfxavlib.so (audio/video engine behind org.webrtc.avlib.AVSession). It is a stand-in: the real engine is not
 * available here, so each JNI function below does no work and returns a neutral value (0 for
 * status codes, empty strings and arrays) that lets the Java side go on.
 */
#include <jni.h>
#include <stddef.h>

/* AVSession.Init */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_Init(JNIEnv *env, jobject self, jobject a0, jint a1) {
    return 0;
}

/* AVSession.Fini */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_Fini(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.SetTraceFilePath */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetTraceFilePath(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return 0;
}

/* AVSession.GetMicDeviceNum */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetMicDeviceNum(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.GetSpeakerDeviceNum */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetSpeakerDeviceNum(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.GetMicDevice */
JNIEXPORT jstring JNICALL Java_org_webrtc_avlib_AVSession_GetMicDevice(JNIEnv *env, jobject self, jint a0) {
    return (*env)->NewStringUTF(env, "");
}

/* AVSession.SetMicDevice */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetMicDevice(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.GetSpeakerDevice */
JNIEXPORT jstring JNICALL Java_org_webrtc_avlib_AVSession_GetSpeakerDevice(JNIEnv *env, jobject self, jint a0) {
    return (*env)->NewStringUTF(env, "");
}

/* AVSession.SetSpeakerDevice */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetSpeakerDevice(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.GetSpeakerVolume */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetSpeakerVolume(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.SetSpeakerVolume */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetSpeakerVolume(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.GetMicVolume */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetMicVolume(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.SetMicVolume */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetMicVolume(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.GetMicVolumeAutoGain */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetMicVolumeAutoGain(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.SetMicVolumeAutoGain */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetMicVolumeAutoGain(JNIEnv *env, jobject self, jint a0, jint a1) {
    return 0;
}

/* AVSession.GetNSEnable */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetNSEnable(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.SetNSEnable */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetNSEnable(JNIEnv *env, jobject self, jint a0, jint a1) {
    return 0;
}

/* AVSession.GetECEnable */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetECEnable(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.SetECEnable */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetECEnable(JNIEnv *env, jobject self, jint a0, jint a1) {
    return 0;
}

/* AVSession.SetHighPassFilterEnable */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetHighPassFilterEnable(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.GetHighPassFilterEnable */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetHighPassFilterEnable(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.GetLoudSpeakerEnable */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetLoudSpeakerEnable(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.SetLoudSpeakerEnable */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetLoudSpeakerEnable(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.GetCaptureDeviceNum */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetCaptureDeviceNum(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.GetCaptureDevice */
JNIEXPORT jstring JNICALL Java_org_webrtc_avlib_AVSession_GetCaptureDevice(JNIEnv *env, jobject self, jint a0) {
    return (*env)->NewStringUTF(env, "");
}

/* AVSession.SetCaptureDevice */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetCaptureDevice(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.CreateLocalAudio */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_CreateLocalAudio(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

/* AVSession.DeleteLocalAudio */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_DeleteLocalAudio(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.CreateRemoteAudio */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_CreateRemoteAudio(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

/* AVSession.DeleteRemoteAudio */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_DeleteRemoteAudio(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StartSendLocalAudio */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StartSendLocalAudio(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StopSendLocalAudio */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StopSendLocalAudio(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StartRecvRemoteAudio */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StartRecvRemoteAudio(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StopRecvRemoteAudio */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StopRecvRemoteAudio(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.CreateLocalVideo */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_CreateLocalVideo(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

/* AVSession.DeleteLocalVideo */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_DeleteLocalVideo(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.CreateRemoteVideo */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_CreateRemoteVideo(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

/* AVSession.DeleteRemoteVideo */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_DeleteRemoteVideo(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StartSendLocalVideo */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StartSendLocalVideo(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StopSendLocalVideo */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StopSendLocalVideo(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StartRecvRemoteVideo */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StartRecvRemoteVideo(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StartCamera */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StartCamera(JNIEnv *env, jobject self, jint a0, jint a1, jint a2) {
    return 0;
}

/* AVSession.StopCamera */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StopCamera(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StopRecvRemoteVideo */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StopRecvRemoteVideo(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.GetCameraOrientation */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetCameraOrientation(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.SetRotation */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetRotation(JNIEnv *env, jobject self, jint a0, jint a1) {
    return 0;
}

/* AVSession.ChangeLocalRender */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_ChangeLocalRender(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

/* AVSession.ChangeRemotelRender */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_ChangeRemotelRender(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

/* AVSession.SetVADStatus */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetVADStatus(JNIEnv *env, jobject self, jint a0, jint a1, jint a2, jint a3) {
    return 0;
}

/* AVSession.GetAudioCodecNum */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetAudioCodecNum(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.GetAudioCodec */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetAudioCodec(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

/* AVSession.SetSendCodec */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetSendCodec(JNIEnv *env, jobject self, jint a0, jint a1) {
    return 0;
}

/* AVSession.GetVideoCodecNum */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetVideoCodecNum(JNIEnv *env, jobject self) {
    return 0;
}

/* AVSession.GetVideoCodec */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_GetVideoCodec(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

/* AVSession.SetVideoProtectionMethod */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_SetVideoProtectionMethod(JNIEnv *env, jobject self, jint a0) {
    return 0;
}

/* AVSession.StartTransport */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StartTransport(JNIEnv *env, jobject self, jint a0, jstring a1, jint a2, jstring a3, jint a4, jobject a5, jint a6, jobject a7, jint a8, jint a9) {
    return 0;
}

/* AVSession.StopTransport */
JNIEXPORT jint JNICALL Java_org_webrtc_avlib_AVSession_StopTransport(JNIEnv *env, jobject self) {
    return 0;
}

