/*
 * Stand-in for the game's native library (libgame.so, the Cocos2d-x engine and the Lua side built
 * for Android). It only provides what the Java shell calls: the version reported to crash reports.
 */
#include <jni.h>

#ifndef GAME_VERSION
#define GAME_VERSION "1.0.0"
#endif

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lua_GameActivity_getBuglyVersion(JNIEnv *env, jclass clazz)
{
	return (*env)->NewStringUTF(env, GAME_VERSION);
}
