/*
 * Stand-in for the game's native library (the Cocos2d-x engine with its JavaScript side). It implements the native
 * methods of org.cocos2dx.lib by writing what the script would receive to the Android log, tag "cocos":
 *   callback <id> <data>, emit <event> <data>, dialogCallback <index> <ok> <input>, setDebugAccountServer <server>
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void log_to_script(JNIEnv *env, const char *head, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : "null";
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    size_t n = strlen(head) + strlen(sa) + (sb ? strlen(sb) : 0) + 3;
    char *msg = malloc(n);
    if (sb) {
        snprintf(msg, n, "%s%s %s", head, sa, sb);
    } else {
        snprintf(msg, n, "%s%s", head, sa);
    }
    if (a) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (b) (*env)->ReleaseStringUTFChars(env, b, sb);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos"), (*env)->NewStringUTF(env, msg));
    free(msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_GleeBridge_nativeCallback(JNIEnv *env, jclass cls, jint id, jstring data) {
    char head[32];
    snprintf(head, sizeof head, "callback %d ", (int) id);
    log_to_script(env, head, data, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_GleeBridge_nativeEmit(JNIEnv *env, jclass cls, jstring event, jstring data) {
    log_to_script(env, "emit ", event, data ? data : (*env)->NewStringUTF(env, "null"));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_GleeWidgets_dialogCallback(JNIEnv *env, jclass cls, jint index,
                                                                       jboolean success, jstring input) {
    char head[64];
    snprintf(head, sizeof head, "dialogCallback %d %s ", (int) index, success ? "true" : "false");
    log_to_script(env, head, input, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_GleeWidgets_setDebugAccountServer(JNIEnv *env, jclass cls, jstring server) {
    log_to_script(env, "setDebugAccountServer ", server, NULL);
}
