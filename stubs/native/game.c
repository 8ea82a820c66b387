/*
 * Stand-in for the native game (libddtank.so and libgame.so, cocos2d-x and the game's C++ code).
 * It implements every `native` method of the Java side; each one only logs what it received through
 * android.util.Log, tag "NativeGame", as one line "methodName(arg1, arg2, ...)".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *text;
    size_t len;
    int args;
} Line;

static void append(Line *line, const char *s)
{
    size_t n = strlen(s);
    char *grown = realloc(line->text, line->len + n + 1);
    if (grown == NULL) {
        return;
    }
    line->text = grown;
    memcpy(line->text + line->len, s, n + 1);
    line->len += n;
}

static void begin(Line *line, const char *method)
{
    line->text = NULL;
    line->len = 0;
    line->args = 0;
    append(line, method);
    append(line, "(");
}

static void separate(Line *line)
{
    if (line->args++ > 0) {
        append(line, ", ");
    }
}

static void arg_string(JNIEnv *env, Line *line, jstring value)
{
    separate(line);
    if (value == NULL) {
        append(line, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars != NULL) {
        append(line, chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

static void arg_bool(Line *line, jboolean value)
{
    separate(line);
    append(line, value ? "true" : "false");
}

static void arg_int(Line *line, jint value)
{
    char number[16];
    separate(line);
    snprintf(number, sizeof number, "%d", (int) value);
    append(line, number);
}

/* Ends the line, logs it with Log.d("NativeGame", line) and frees it. */
static void finish(JNIEnv *env, Line *line)
{
    append(line, ")");
    if (line->text == NULL) {
        return;
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log != NULL) {
        jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
        jstring tag = (*env)->NewStringUTF(env, "NativeGame");
        jstring msg = (*env)->NewStringUTF(env, line->text);
        if (d != NULL && tag != NULL && msg != NULL) {
            (*env)->CallStaticIntMethod(env, log, d, tag, msg);
        }
        (*env)->DeleteLocalRef(env, msg);
        (*env)->DeleteLocalRef(env, tag);
        (*env)->DeleteLocalRef(env, log);
    }
    free(line->text);
}

/* com.fenvotix.gamesdk.JniCallback */

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativeInitSdkCallback(
        JNIEnv *env, jclass cls, jboolean isSwitchSupport)
{
    Line line;
    begin(&line, "nativeInitSdkCallback");
    arg_bool(&line, isSwitchSupport);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativeLoginCallback(
        JNIEnv *env, jclass cls, jboolean success, jstring userId, jstring sign, jstring timeStamp)
{
    Line line;
    begin(&line, "nativeLoginCallback");
    arg_bool(&line, success);
    arg_string(env, &line, userId);
    arg_string(env, &line, sign);
    arg_string(env, &line, timeStamp);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativeLogoutSdkCallback(
        JNIEnv *env, jclass cls, jboolean success)
{
    Line line;
    begin(&line, "nativeLogoutSdkCallback");
    arg_bool(&line, success);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativeSwitchAccountCallback(
        JNIEnv *env, jclass cls)
{
    Line line;
    begin(&line, "nativeSwitchAccountCallback");
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativeGetProductDetailsCallback(
        JNIEnv *env, jclass cls, jboolean bSuccess, jstring pInfo)
{
    Line line;
    begin(&line, "nativeGetProductDetailsCallback");
    arg_bool(&line, bSuccess);
    arg_string(env, &line, pInfo);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativePayCallback(
        JNIEnv *env, jclass cls, jboolean success)
{
    Line line;
    begin(&line, "nativePayCallback");
    arg_bool(&line, success);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativeBindingToPlatformCallback(
        JNIEnv *env, jclass cls, jboolean isSuccess, jstring userInfo)
{
    Line line;
    begin(&line, "nativeBindingToPlatformCallback");
    arg_bool(&line, isSuccess);
    arg_string(env, &line, userInfo);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativeUnBindAccountCallback(
        JNIEnv *env, jclass cls, jboolean isSuccess)
{
    Line line;
    begin(&line, "nativeUnBindAccountCallback");
    arg_bool(&line, isSuccess);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_fenvotix_gamesdk_JniCallback_nativeQueryBindedAccountCallback(
        JNIEnv *env, jclass cls, jboolean isSuccess, jstring platformName)
{
    Line line;
    begin(&line, "nativeQueryBindedAccountCallback");
    arg_bool(&line, isSuccess);
    arg_string(env, &line, platformName);
    finish(env, &line);
}

/* com.peldenia.ddtank.localNotification.LocalNotificationHelper */

JNIEXPORT void JNICALL Java_com_peldenia_ddtank_localNotification_LocalNotificationHelper_nativeLocalPushNotifications(
        JNIEnv *env, jclass cls)
{
    Line line;
    begin(&line, "nativeLocalPushNotifications");
    finish(env, &line);
}

/* com.sdk.common.FacebookSocialService */

JNIEXPORT void JNICALL Java_com_sdk_common_FacebookSocialService_nativeGetAccessTokenAndUserId(
        JNIEnv *env, jclass cls, jstring token, jstring userId)
{
    Line line;
    begin(&line, "nativeGetAccessTokenAndUserId");
    arg_string(env, &line, token);
    arg_string(env, &line, userId);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_com_sdk_common_FacebookSocialService_nativeSendRequestCallback(
        JNIEnv *env, jclass cls, jstring message)
{
    Line line;
    begin(&line, "nativeSendRequestCallback");
    arg_string(env, &line, message);
    finish(env, &line);
}

/* org.cocos2dx.lib.Cocos2dxLuaJavaBridge: the Lua side is not there, so both answer 0. */

JNIEXPORT jint JNICALL Java_org_cocos2dx_lib_Cocos2dxLuaJavaBridge_callLuaFunctionWithString(
        JNIEnv *env, jclass cls, jint luaFunctionId, jstring value)
{
    Line line;
    begin(&line, "callLuaFunctionWithString");
    arg_int(&line, luaFunctionId);
    arg_string(env, &line, value);
    finish(env, &line);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_cocos2dx_lib_Cocos2dxLuaJavaBridge_callLuaGlobalFunctionWithString(
        JNIEnv *env, jclass cls, jstring luaFunctionName, jstring value)
{
    Line line;
    begin(&line, "callLuaGlobalFunctionWithString");
    arg_string(env, &line, luaFunctionName);
    arg_string(env, &line, value);
    finish(env, &line);
    return 0;
}
