/*
 * Stand-in for libcdp-cast-win32, the phone cast link library that cip.mmgr.VideoTermination loads
 * before the video engine. It is not the real library: nothing of it is called from Java, it only
 * has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_8;
}
