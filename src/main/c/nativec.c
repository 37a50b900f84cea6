/*
 * Native half of cn.talrovio.four.nativec.NativeC: helloWorld() prints a greeting.
 * Built by the Maven build with gcc into target/native/libnativec.so.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_cn_talrovio_four_nativec_NativeC_helloWorld(JNIEnv *env, jobject obj)
{
    printf("Hello World from C!\n");
    /* stdout is block-buffered when piped; flush so the line shows up next to the Java output */
    fflush(stdout);
}
