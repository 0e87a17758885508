/*
 * Stand-in for the native library libsci_stg_svn.so (secure tunnel gateway binding of com.huawei.sci.SciSvnStg). It is a stand-in: the real engine is not
 * available here, so each JNI function below does no work and returns a neutral value (0 for
 * status codes, empty strings and arrays) that lets the Java side go on.
 */
#include <jni.h>
#include <stddef.h>

/* SciSvnStg.load */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSvnStg_load(JNIEnv *env, jclass clazz) {
    return 0;
}

