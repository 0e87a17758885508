/*
 * Stand-in for the native font converter libftftottf.android.so behind com.velnera.jni.ftftottfJNI.
 * It is a stand-in: no conversion is done. ttfInitFTF keeps a copy of the font bytes it is given,
 * ttfGetTablesData hands them back whole and the font reports no separate glyph data, so
 * writeFontFile saves the font as it came.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jbyte *font_data;
static jsize font_size;

JNIEXPORT jint JNICALL Java_com_velnera_jni_ftftottfJNI_ttfInitFTF(JNIEnv *env, jobject self, jbyteArray arr) {
    free(font_data);
    font_data = NULL;
    font_size = 0;
    if (arr == NULL) return -1;
    font_size = (*env)->GetArrayLength(env, arr);
    font_data = malloc(font_size > 0 ? (size_t)font_size : 1);
    if (font_data == NULL) { font_size = 0; return -1; }
    (*env)->GetByteArrayRegion(env, arr, 0, font_size, font_data);
    return 0;
}

JNIEXPORT void JNICALL Java_com_velnera_jni_ftftottfJNI_ttfDoneFTF(JNIEnv *env, jobject self) {
    free(font_data);
    font_data = NULL;
    font_size = 0;
}

JNIEXPORT jint JNICALL Java_com_velnera_jni_ftftottfJNI_ttfGetGlyphNum(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_velnera_jni_ftftottfJNI_ttfGetTablesData(JNIEnv *env, jobject self, jint options) {
    jbyteArray out = (*env)->NewByteArray(env, font_size);
    if (out != NULL && font_size > 0) (*env)->SetByteArrayRegion(env, out, 0, font_size, font_data);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_velnera_jni_ftftottfJNI_ttfGetGlyfData(JNIEnv *env, jobject self, jint start, jint count) {
    return (*env)->NewByteArray(env, 0);
}
