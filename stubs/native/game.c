/*
 * Stand-in for the game's native library (libgame): it only receives what Java hands the game through
 * belnetia.onCallFunctionToDo and records each call as a line "type<TAB>data". The line goes to the file
 * named by the system property game.native.log, else by the environment variable GAME_NATIVE_LOG,
 * else to stderr (never stdout: it is the test runner's channel).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static const char *log_path(JNIEnv *env, char *buf, size_t size)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "game.native.log"));
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
        return buf;
    }
    return getenv("GAME_NATIVE_LOG");
}

JNIEXPORT void JNICALL Java_com_belnetia_belnetia_onCallFunctionToDo(JNIEnv *env, jclass clazz,
        jstring strType, jstring strData)
{
    char buf[4096];
    const char *path = log_path(env, buf, sizeof(buf));
    FILE *out = path != NULL ? fopen(path, "a") : NULL;
    const char *type = strType != NULL ? (*env)->GetStringUTFChars(env, strType, NULL) : NULL;
    const char *data = strData != NULL ? (*env)->GetStringUTFChars(env, strData, NULL) : NULL;

    fprintf(out != NULL ? out : stderr, "%s\t%s\n", type != NULL ? type : "", data != NULL ? data : "");
    if (out != NULL) {
        fclose(out);
    } else {
        fflush(stderr);
    }
    if (type != NULL) {
        (*env)->ReleaseStringUTFChars(env, strType, type);
    }
    if (data != NULL) {
        (*env)->ReleaseStringUTFChars(env, strData, data);
    }
}
