/*
 * Stand-in for the native library libcmcc_omp_rusteze.so (operator's app protection and signing library behind com.cmcc.omp.common.OmpNative). It is a stand-in: the real engine is not
 * available here, so each JNI function below does no work and returns a neutral value (0 for
 * status codes, empty strings and arrays) that lets the Java side go on.
 */
#include <jni.h>
#include <stddef.h>

/* OmpNative.getEncryptedIMSI */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_getEncryptedIMSI(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4) {
    return (*env)->NewStringUTF(env, "");
}

/* OmpNative.getToken */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_getToken(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2) {
    return (*env)->NewStringUTF(env, "");
}

/* OmpNative.Base64 */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_Base64(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2) {
    return (*env)->NewStringUTF(env, "");
}

/* OmpNative.GetAPKMac */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_GetAPKMac(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jstring a3) {
    return (*env)->NewStringUTF(env, "");
}

/* OmpNative.GetDEXMac */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_GetDEXMac(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jstring a3) {
    return (*env)->NewStringUTF(env, "");
}

/* OmpNative.GetCERMac */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_GetCERMac(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jstring a3) {
    return (*env)->NewStringUTF(env, "");
}

/* OmpNative.GetEncryptedContFlex */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_GetEncryptedContFlex(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5) {
    return (*env)->NewStringUTF(env, "");
}

/* OmpNative.GetDeviceID */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_GetDeviceID(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jstring a3) {
    return (*env)->NewStringUTF(env, "");
}

/* OmpNative.SetRegSeed */
JNIEXPORT jint JNICALL Java_com_cmcc_omp_common_OmpNative_SetRegSeed(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6) {
    return 0;
}

/* OmpNative.getSeed */
JNIEXPORT jint JNICALL Java_com_cmcc_omp_common_OmpNative_getSeed(JNIEnv *env, jclass clazz, jstring a0, jstring a1) {
    return 0;
}

/* OmpNative.GetRegMac */
JNIEXPORT jstring JNICALL Java_com_cmcc_omp_common_OmpNative_GetRegMac(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jstring a2, jstring a3) {
    return (*env)->NewStringUTF(env, "");
}

