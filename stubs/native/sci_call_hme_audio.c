/*
 * Stand-in for the native library libsci_call_hme_audio.so (audio engine binding of com.huawei.sci.SciHmeAudio). It is a stand-in: the real engine is not
 * available here, so each JNI function below does no work and returns a neutral value (0 for
 * status codes, empty strings and arrays) that lets the Java side go on.
 */
#include <jni.h>
#include <stddef.h>

/* SciHmeAudio.setup */
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeAudio_setup(JNIEnv *env, jclass clazz) {
    return 0;
}

