/*
 * Stand-in for the app's hidden native library. PrideVexService loads it under a hidden name ("" here,
 * so the JVM looks for lib.so on java.library.path) and declares native rdt(). It holds no key:
 * rdt() answers an empty string. build/native.sh compiles it for this machine.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_app_pridevex_vpncore_mountainXv2ray_service_PrideVexService_rdt(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, "");
}
