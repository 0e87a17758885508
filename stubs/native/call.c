/*
 * Stand-in for the native library libcall.so (call engine; also holds the lemon SDK's MtcCapJNI and MtcVerJNI natives, which no library of their own loads). It is a stand-in: the real engine is not
 * available here, so each JNI function below does no work and returns a neutral value (0 for
 * status codes, empty strings and arrays) that lets the Java side go on.
 */
#include <jni.h>
#include <stddef.h>

/* MtcCapJNI.Mtc_CapQryLst */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_Mtc_1CapQryLst(JNIEnv *env, jclass clazz, jint a0, jobject a1, jboolean a2) {
    return 0;
}

/* MtcCapJNI.Mtc_CapQryOpt */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_Mtc_1CapQryOpt(JNIEnv *env, jclass clazz, jstring a0, jobject a1, jint a2) {
    return 0;
}

/* MtcCapJNI.Mtc_CapQryOne */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_Mtc_1CapQryOne(JNIEnv *env, jclass clazz, jstring a0, jobject a1, jint a2, jboolean a3) {
    return 0;
}

/* MtcCapJNI.Mtc_CapQryOneImd */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_Mtc_1CapQryOneImd(JNIEnv *env, jclass clazz, jstring a0, jobject a1, jint a2, jboolean a3) {
    return 0;
}

/* MtcCapJNI.Mtc_CapQryPause */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_Mtc_1CapQryPause(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcCapJNI.Mtc_CapQryResume */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_Mtc_1CapQryResume(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcCapJNI.new_MtcString */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_new_1MtcString(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcCapJNI.delete_MtcString */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_delete_1MtcString(JNIEnv *env, jclass clazz, jlong a0) {
}

/* MtcCapJNI.MtcString_value_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcString_1value_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jstring a2) {
}

/* MtcCapJNI.MtcString_value_get */
JNIEXPORT jstring JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcString_1value_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return (*env)->NewStringUTF(env, "");
}

/* MtcCapJNI.new_MtcNumber */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_new_1MtcNumber(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcCapJNI.delete_MtcNumber */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_delete_1MtcNumber(JNIEnv *env, jclass clazz, jlong a0) {
}

/* MtcCapJNI.MtcNumber_value_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcNumber_1value_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jint a2) {
}

/* MtcCapJNI.MtcNumber_value_get */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcNumber_1value_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return 0;
}

/* MtcCapJNI.new_MtcByteArray */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_new_1MtcByteArray(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcCapJNI.delete_MtcByteArray */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_delete_1MtcByteArray(JNIEnv *env, jclass clazz, jlong a0) {
}

/* MtcCapJNI.MtcByteArray_data_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcByteArray_1data_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jlong a2) {
}

/* MtcCapJNI.MtcByteArray_data_get */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcByteArray_1data_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return 0;
}

/* MtcCapJNI.MtcByteArray_size_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcByteArray_1size_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jlong a2) {
}

/* MtcCapJNI.MtcByteArray_size_get */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcByteArray_1size_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return 0;
}

/* MtcCapJNI.MtcByteArray_value_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcByteArray_1value_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jbyteArray a2) {
}

/* MtcCapJNI.MtcByteArray_value_get */
JNIEXPORT jbyteArray JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcCapJNI_MtcByteArray_1value_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return (*env)->NewByteArray(env, 0);
}

/* MtcVerJNI.Mtc_GetVersion */
JNIEXPORT jstring JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_Mtc_1GetVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

/* MtcVerJNI.Mtc_GetMmeVersion */
JNIEXPORT jstring JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_Mtc_1GetMmeVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

/* MtcVerJNI.Mtc_GetMmpVersion */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_Mtc_1GetMmpVersion(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcVerJNI.Mtc_GetAvatarVersion */
JNIEXPORT jstring JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_Mtc_1GetAvatarVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

/* MtcVerJNI.Mtc_GetMelonVersion */
JNIEXPORT jstring JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_Mtc_1GetMelonVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

/* MtcVerJNI.Mtc_GetLemonVersion */
JNIEXPORT jstring JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_Mtc_1GetLemonVersion(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

/* MtcVerJNI.MtcString_value_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcString_1value_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jstring a2) {
}

/* MtcVerJNI.MtcString_value_get */
JNIEXPORT jstring JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcString_1value_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return (*env)->NewStringUTF(env, "");
}

/* MtcVerJNI.MtcNumber_value_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcNumber_1value_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jint a2) {
}

/* MtcVerJNI.MtcNumber_value_get */
JNIEXPORT jint JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcNumber_1value_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return 0;
}

/* MtcVerJNI.new_MtcString */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_new_1MtcString(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcVerJNI.delete_MtcString */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_delete_1MtcString(JNIEnv *env, jclass clazz, jlong a0) {
}

/* MtcVerJNI.new_MtcNumber */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_new_1MtcNumber(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcVerJNI.delete_MtcNumber */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_delete_1MtcNumber(JNIEnv *env, jclass clazz, jlong a0) {
}

/* MtcVerJNI.MtcByteArray_value_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcByteArray_1value_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jbyteArray a2) {
}

/* MtcVerJNI.MtcByteArray_value_get */
JNIEXPORT jbyteArray JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcByteArray_1value_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return (*env)->NewByteArray(env, 0);
}

/* MtcVerJNI.MtcByteArray_size_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcByteArray_1size_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jlong a2) {
}

/* MtcVerJNI.MtcByteArray_size_get */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcByteArray_1size_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return 0;
}

/* MtcVerJNI.MtcByteArray_data_set */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcByteArray_1data_1set(JNIEnv *env, jclass clazz, jlong a0, jobject a1, jlong a2) {
}

/* MtcVerJNI.MtcByteArray_data_get */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_MtcByteArray_1data_1get(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    return 0;
}

/* MtcVerJNI.new_MtcByteArray */
JNIEXPORT jlong JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_new_1MtcByteArray(JNIEnv *env, jclass clazz) {
    return 0;
}

/* MtcVerJNI.delete_MtcByteArray */
JNIEXPORT void JNICALL Java_com_zenrimex_cmcc_app_lemon_MtcVerJNI_delete_1MtcByteArray(JNIEnv *env, jclass clazz, jlong a0) {
}

