/*
 * Stand-in for the face SDK's native face detector libFaceDetection (not served by any
 * registry), with the JNI functions of com.syrirex.android.util.recog.GraphicsUtil. Init checks
 * that the model file can be read; detection finds no face.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL
Java_com_syrirex_android_util_recog_GraphicsUtil_DetectionInit(JNIEnv *env, jobject self,
                                                               jstring path) {
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *model = file ? fopen(file, "rb") : NULL;
    if (file) {
        (*env)->ReleaseStringUTFChars(env, path, file);
    }
    if (!model) {
        return JNI_FALSE;
    }
    fclose(model);
    return JNI_TRUE;
}

/* Sets group[0] to the number of faces found (none) and returns null. */
JNIEXPORT jobjectArray JNICALL
Java_com_syrirex_android_util_recog_GraphicsUtil_DetectFaces(JNIEnv *env, jobject self,
                                                             jbyteArray data, jint width,
                                                             jint height, jintArray group) {
    if (group && (*env)->GetArrayLength(env, group) > 0) {
        jint none = 0;
        (*env)->SetIntArrayRegion(env, group, 0, 1, &none);
    }
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_syrirex_android_util_recog_GraphicsUtil_DetectionDestroy(JNIEnv *env, jobject self) {
}
