/*
 * Stand-in for the game engine libaow, which can't be had here. It defines every native method
 * that the Java shell declares; each one prints a line with its name and arguments (an array as
 * its length) to the JVM's standard error stream (System.err) and does nothing else, except that
 * NetUtils.tempKey returns a 16-character AES key (the engine holds the key) and
 * TextInput.jniChangeCharacter returns true (the engine accepts every edit). No game logic.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define ENGINE_KEY "aow-stand-in-key"

static void say(JNIEnv *env, const char *format, ...) {
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
    jobject err = (*env)->GetStaticObjectField(env, system, errField);
    jclass printStream = (*env)->GetObjectClass(env, err);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

static void utf(JNIEnv *env, jstring string, char *buffer, size_t size) {
    if (string == NULL) {
        snprintf(buffer, size, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
}

static int length(JNIEnv *env, jbyteArray array) {
    return array == NULL ? 0 : (*env)->GetArrayLength(env, array);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_commonTools_CommonUtils_UploadCustomizedPortrait(JNIEnv *env, jclass cls, jbyteArray data) {
    say(env, "CommonUtils.UploadCustomizedPortrait(byte[%d])", length(env, data));
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_commonTools_CommonUtils_initJNI(JNIEnv *env, jclass cls) {
    say(env, "CommonUtils.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_commonTools_CommonUtils_releaseJNI(JNIEnv *env, jclass cls) {
    say(env, "CommonUtils.releaseJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_commonTools_CommonUtils_callLuaPressBack(JNIEnv *env, jclass cls) {
    say(env, "CommonUtils.callLuaPressBack()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_commonTools_CommonUtils_callLuaOnPause(JNIEnv *env, jclass cls) {
    say(env, "CommonUtils.callLuaOnPause()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_commonTools_CommonUtils_callLuaOnResume(JNIEnv *env, jclass cls) {
    say(env, "CommonUtils.callLuaOnResume()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_commonTools_CommonUtils_callLuaOnAlertViewCanceled(JNIEnv *env, jclass cls, jint msg) {
    say(env, "CommonUtils.callLuaOnAlertViewCanceled(%d)", msg);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_ime_TextInput_initJNI(JNIEnv *env, jclass cls) {
    say(env, "TextInput.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_ime_TextInput_releaseJNI(JNIEnv *env, jclass cls) {
    say(env, "TextInput.releaseJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_ime_TextInput_jniBeginEditing(JNIEnv *env, jobject self) {
    say(env, "TextInput.jniBeginEditing()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_ime_TextInput_jniEndEditing(JNIEnv *env, jobject self) {
    say(env, "TextInput.jniEndEditing()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_ime_TextInput_jniNotifyKeyboardHidden(JNIEnv *env, jobject self) {
    say(env, "TextInput.jniNotifyKeyboardHidden()");
}

JNIEXPORT jboolean JNICALL Java_com_lanviren_utils_ime_TextInput_jniChangeCharacter(JNIEnv *env, jobject self, jstring str, jint start, jint count) {
    char str_s[512];
    utf(env, str, str_s, sizeof str_s);
    say(env, "TextInput.jniChangeCharacter(%s, %d, %d)", str_s, start, count);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_ime_TextInput_jniDidChange(JNIEnv *env, jobject self) {
    say(env, "TextInput.jniDidChange()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_movie_VideoEngine_releaseJNI(JNIEnv *env, jclass cls) {
    say(env, "VideoEngine.releaseJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_movie_VideoEngine_initJNI(JNIEnv *env, jclass cls) {
    say(env, "VideoEngine.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_jniCallLuaBinaryCallback(JNIEnv *env, jobject self, jint statusCode, jbyteArray content) {
    say(env, "GlibHttpConnection.jniCallLuaBinaryCallback(%d, byte[%d])", statusCode, length(env, content));
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_jniCallLuaDownloadCallback(JNIEnv *env, jobject self, jint statusCode, jstring fileName) {
    char fileName_s[512];
    utf(env, fileName, fileName_s, sizeof fileName_s);
    say(env, "GlibHttpConnection.jniCallLuaDownloadCallback(%d, %s)", statusCode, fileName_s);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_jniCallLuaErrorCallback(JNIEnv *env, jobject self, jint statusCode, jstring text) {
    char text_s[512];
    utf(env, text, text_s, sizeof text_s);
    say(env, "GlibHttpConnection.jniCallLuaErrorCallback(%d, %s)", statusCode, text_s);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_jniCallLuaJsonCallback(JNIEnv *env, jobject self, jint statusCode, jstring jsonStr) {
    char jsonStr_s[512];
    utf(env, jsonStr, jsonStr_s, sizeof jsonStr_s);
    say(env, "GlibHttpConnection.jniCallLuaJsonCallback(%d, %s)", statusCode, jsonStr_s);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_jniCallLuaProgressCallback(JNIEnv *env, jobject self, jfloat percent, jbyteArray binary) {
    say(env, "GlibHttpConnection.jniCallLuaProgressCallback(%f, byte[%d])", (double) percent, length(env, binary));
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_jniCallLuaTextCallback(JNIEnv *env, jobject self, jint statusCode, jstring text) {
    char text_s[512];
    utf(env, text, text_s, sizeof text_s);
    say(env, "GlibHttpConnection.jniCallLuaTextCallback(%d, %s)", statusCode, text_s);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_jniLuaLError(JNIEnv *env, jobject self, jstring text) {
    char text_s[512];
    utf(env, text, text_s, sizeof text_s);
    say(env, "GlibHttpConnection.jniLuaLError(%s)", text_s);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_initJNI(JNIEnv *env, jclass cls) {
    say(env, "GlibHttpConnection.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_GlibHttpConnection_releaseJNI(JNIEnv *env, jclass cls) {
    say(env, "GlibHttpConnection.releaseJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_NetUtils_initJNI(JNIEnv *env, jclass cls) {
    say(env, "NetUtils.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_net_NetUtils_releaseJNI(JNIEnv *env, jclass cls) {
    say(env, "NetUtils.releaseJNI()");
}

JNIEXPORT jstring JNICALL Java_com_lanviren_utils_net_NetUtils_tempKey(JNIEnv *env, jclass cls) {
    say(env, "NetUtils.tempKey()");
    return (*env)->NewStringUTF(env, ENGINE_KEY);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_notification_NotificationUtils_initJNI(JNIEnv *env, jclass cls) {
    say(env, "NotificationUtils.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_notification_NotificationUtils_releaseJNI(JNIEnv *env, jclass cls) {
    say(env, "NotificationUtils.releaseJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_notification_NotificationUtils_nativeOnSuspend(JNIEnv *env, jclass cls) {
    say(env, "NotificationUtils.nativeOnSuspend()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_notification_NotificationUtils_nativeOnResume(JNIEnv *env, jclass cls) {
    say(env, "NotificationUtils.nativeOnResume()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_openGL_GL2JNILib_init(JNIEnv *env, jclass cls) {
    say(env, "GL2JNILib.init()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_openGL_GL2JNILib_nativeInitGL(JNIEnv *env, jclass cls, jint width, jint height) {
    say(env, "GL2JNILib.nativeInitGL(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_openGL_GL2JNILib_nativeResize(JNIEnv *env, jclass cls, jint width, jint height) {
    say(env, "GL2JNILib.nativeResize(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_openGL_GL2JNILib_nativeRender(JNIEnv *env, jclass cls) {
    say(env, "GL2JNILib.nativeRender()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_openGL_GL2JNILib_accelerometerEvent(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z) {
    say(env, "GL2JNILib.accelerometerEvent(%f, %f, %f)", (double) x, (double) y, (double) z);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_sdk_appsflyer_appsFlyerTrack_initJNI(JNIEnv *env, jclass cls) {
    say(env, "appsFlyerTrack.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_sdk_helpshift_helpshiftTrack_initJNI(JNIEnv *env, jclass cls) {
    say(env, "helpshiftTrack.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_sdk_kochava_kochavaTrack_initJNI(JNIEnv *env, jclass cls) {
    say(env, "kochavaTrack.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_sdk_zenvovo_ZenvovoSDK_LoginOut(JNIEnv *env, jclass cls) {
    say(env, "ZenvovoSDK.LoginOut()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_sdk_zenvovo_ZenvovoSDK_LoginSuccess(JNIEnv *env, jclass cls, jstring SessionID) {
    char SessionID_s[512];
    utf(env, SessionID, SessionID_s, sizeof SessionID_s);
    say(env, "ZenvovoSDK.LoginSuccess(%s)", SessionID_s);
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_sdk_zenvovo_ZenvovoSDK_initJNI(JNIEnv *env, jclass cls) {
    say(env, "ZenvovoSDK.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_sound_AudioEngine_initJNI(JNIEnv *env, jclass cls) {
    say(env, "AudioEngine.initJNI()");
}

JNIEXPORT void JNICALL Java_com_lanviren_utils_sound_AudioEngine_releaseJNI(JNIEnv *env, jclass cls) {
    say(env, "AudioEngine.releaseJNI()");
}
