/*
 * Stand-in for the native panorama renderer GWPano (a renderer, not rebuilt here): PanoView's
 * native methods, each doing nothing, so the panorama screens run with the plain video view.
 */
#include <jni.h>

#define PANO(name) JNIEXPORT void JNICALL Java_com_raltara_pano_PanoView_##name

PANO(nTouchUp)(JNIEnv *env, jclass c, jfloat x1, jfloat y1) {}
PANO(nTouchMove)(JNIEnv *env, jclass c, jfloat x1, jfloat y1, jfloat x2, jfloat y2) {}
PANO(nTouchDown)(JNIEnv *env, jclass c, jfloat x1, jfloat y1) {}
PANO(nSetShowMode)(JNIEnv *env, jclass c, jint mode) {}
PANO(nCaptureQuad)(JNIEnv *env, jclass c, jint width, jint height) {}
PANO(nSetVideoPts)(JNIEnv *env, jclass c, jlong pts) {}
PANO(nSetWideAngleAuto)(JNIEnv *env, jclass c, jboolean enable) {}
PANO(nSetVideoFrame)(JNIEnv *env, jclass c, jlong id) {}
PANO(nSetTrackEnable)(JNIEnv *env, jclass c, jboolean enable) {}
PANO(nSetCutParam)(JNIEnv *env, jclass c, jfloat r, jfloat w, jfloat h) {}
PANO(nSetTexture)(JNIEnv *env, jclass c, jint type, jint texture, jint width, jint height) {}
PANO(nSurfaceCreated)(JNIEnv *env, jclass c) {}
PANO(nSurfaceChanged)(JNIEnv *env, jclass c, jint width, jint height) {}
PANO(nDrawFrame)(JNIEnv *env, jclass c) {}
