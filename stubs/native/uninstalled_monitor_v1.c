/*
 * Stand-in for the uninstall monitor's native library (libuninstalled_monitor_v1, not in the
 * tree; the watcher it starts is a device-level daemon): UninstallOB.init accepts the settings
 * and reports success without starting a watcher process.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_iflytek_guardstationlib_uninstall_UninstallOB_init(JNIEnv *env, jobject self,
        jstring userSerial, jstring url, jstring dataDir, jstring filesDir, jstring observedFile, jstring lockFile)
{
    return (url == NULL || filesDir == NULL) ? -1 : 0;
}
