/*
 * Stand-in for the game's native library libcocos2dcpp (the cocos2d-x game code).
 * Implements every native method of com.zalrilin.qile.JniHelper: each call is printed with its
 * arguments and recorded as "name(arg1,arg2,..)" in org.cocos2dx.lib.GameLibraryCalls.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/cocos2dcpp.c -o target/native/libcocos2dcpp.so
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Version of this game library, answered to getGameLibVersion(). */
#define GAME_LIB_VERSION 1

/* Prints the call and hands it to GameLibraryCalls.add(String). */
static void record(JNIEnv *env, const char *call) {
    printf("[cocos2dcpp] %s\n", call);
    fflush(stdout);
    jclass cls = (*env)->FindClass(env, "org/cocos2dx/lib/GameLibraryCalls");
    if (cls == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID add = (*env)->GetStaticMethodID(env, cls, "add", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, call);
    (*env)->CallStaticVoidMethod(env, cls, add, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, cls);
}

/* Copies a Java string (or "null") into a new C string; the caller frees it. */
static char *text(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return strdup("null");
    }
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

static void record_int(JNIEnv *env, const char *name, jint value) {
    char call[64];
    snprintf(call, sizeof call, "%s(%d)", name, (int) value);
    record(env, call);
}

static void record_none(JNIEnv *env, const char *name) {
    char call[64];
    snprintf(call, sizeof call, "%s()", name);
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_shareGameCallback(JNIEnv *env, jclass cls) {
    record_none(env, "shareGameCallback");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKFacebook(JNIEnv *env, jclass cls, jint open) {
    record_int(env, "isOpenSDKFacebook", open);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKOperat(JNIEnv *env, jclass cls, jint open) {
    record_int(env, "isOpenSDKOperat", open);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_saveLoginInfo(JNIEnv *env, jclass cls,
        jstring userId, jstring token, jstring openId, jboolean needPlatForm) {
    char *u = text(env, userId), *t = text(env, token), *o = text(env, openId);
    size_t size = strlen(u) + strlen(t) + strlen(o) + 32;
    char *call = malloc(size);
    snprintf(call, size, "saveLoginInfo(%s,%s,%s,%s)", u, t, o, needPlatForm ? "true" : "false");
    record(env, call);
    free(call);
    free(u);
    free(t);
    free(o);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_returnLogin(JNIEnv *env, jclass cls) {
    record_none(env, "returnLogin");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_reloadConfig(JNIEnv *env, jclass cls) {
    record_none(env, "reloadConfig");
}

JNIEXPORT jint JNICALL Java_com_zalrilin_qile_JniHelper_getGameLibVersion(JNIEnv *env, jclass cls) {
    record_none(env, "getGameLibVersion");
    return GAME_LIB_VERSION;
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_playVideoCallback(JNIEnv *env, jclass cls) {
    record_none(env, "playVideoCallback");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_applicationWillEnterForeground(JNIEnv *env, jclass cls) {
    record_none(env, "applicationWillEnterForeground");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_applicationDidEnterBackground(JNIEnv *env, jclass cls) {
    record_none(env, "applicationDidEnterBackground");
}
