/*
 * Stand-in for the native library libsci_tls_svn.so (TLS-over-VPN binding of com.huawei.sci.SciSvnTls). It is a stand-in: the real engine is not
 * available here, so each JNI function below does no work and returns a neutral value (0 for
 * status codes, empty strings and arrays) that lets the Java side go on.
 */
#include <jni.h>
#include <stddef.h>

/* SciSvnTls.load */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSvnTls_load(JNIEnv *env, jclass clazz) {
    return 0;
}

