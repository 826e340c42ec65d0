/*
 * Stand-in for the BLC 3.0 native library (libBlc30, not in the tree; it was the SDK's whole
 * transport). The JniBlc natives that BLC calls are handed on to the static methods of the same
 * name in the Java engine com.iflytek.blc30.jni.Blc30Engine (stubs/), which talks to the service
 * back end. The platform info provider is not needed: the device's details come in the base
 * parameters of the settings.
 */
#include <jni.h>

#define ENGINE "com/iflytek/blc30/jni/Blc30Engine"
#define START_SIG(observer) "(Lcom/iflytek/blc30/observer/" observer ";[Ljava/lang/String;[Ljava/lang/String;)I"

static jclass engine(JNIEnv *env, const char *method, const char *sig, jmethodID *id)
{
    jclass cls = (*env)->FindClass(env, ENGINE);
    *id = cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, method, sig);
    return *id == NULL ? NULL : cls;
}

static jint start(JNIEnv *env, const char *method, const char *sig, jobject observer, jobjectArray keys,
        jobjectArray values)
{
    jmethodID id;
    jclass cls = engine(env, method, sig, &id);
    return cls == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, id, observer, keys, values);
}

JNIEXPORT void JNICALL Java_com_iflytek_blc30_jni_JniBlc_init(JNIEnv *env, jobject self, jobject settings)
{
    jmethodID id;
    jclass cls = engine(env, "init", "(Lcom/iflytek/blc30/jni/JniSettings;)V", &id);
    if (cls != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, id, settings);
    }
}

JNIEXPORT void JNICALL Java_com_iflytek_blc30_jni_JniBlc_setPlatformInfoProvider(JNIEnv *env, jobject self,
        jobject provider)
{
}

JNIEXPORT jint JNICALL Java_com_iflytek_blc30_jni_JniBlc_anonLoginStart(JNIEnv *env, jobject self,
        jobject observer, jobjectArray keys, jobjectArray values)
{
    return start(env, "anonLoginStart", START_SIG("AnonLoginObserver"), observer, keys, values);
}

JNIEXPORT jint JNICALL Java_com_iflytek_blc30_jni_JniBlc_getConfigStart(JNIEnv *env, jobject self,
        jobject observer, jobjectArray keys, jobjectArray values)
{
    return start(env, "getConfigStart", START_SIG("GetConfigObserver"), observer, keys, values);
}

JNIEXPORT jint JNICALL Java_com_iflytek_blc30_jni_JniBlc_noticeStart(JNIEnv *env, jobject self,
        jobject observer, jobjectArray keys, jobjectArray values)
{
    return start(env, "noticeStart", START_SIG("NoticeObserver"), observer, keys, values);
}

JNIEXPORT void JNICALL Java_com_iflytek_blc30_jni_JniBlc_setValue(JNIEnv *env, jobject self, jstring key,
        jstring value)
{
    jmethodID id;
    jclass cls = engine(env, "setValue", "(Ljava/lang/String;Ljava/lang/String;)V", &id);
    if (cls != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, id, key, value);
    }
}

JNIEXPORT void JNICALL Java_com_iflytek_blc30_jni_JniBlc_addLog(JNIEnv *env, jobject self, jstring module,
        jstring operation, jint level, jobjectArray keys, jobjectArray values)
{
    jmethodID id;
    jclass cls = engine(env, "addLog",
            "(Ljava/lang/String;Ljava/lang/String;I[Ljava/lang/String;[Ljava/lang/String;)V", &id);
    if (cls != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, id, module, operation, level, keys, values);
    }
}

JNIEXPORT void JNICALL Java_com_iflytek_blc30_jni_JniBlc_destroy(JNIEnv *env, jobject self)
{
    jmethodID id;
    jclass cls = engine(env, "destroy", "()V", &id);
    if (cls != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, id);
    }
}
