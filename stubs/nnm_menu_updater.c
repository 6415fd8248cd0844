/*
 * Stand-in for nnm_menu_updater, NNM's menu database interface, which can't be had here.
 * It holds no menus: each native method of cysania.im.apm.NNMMenuManager prints one line
 * with the call's name and its arguments to standard output and returns 0.
 * Built by apm's Maven build (gcc) into apm/target/libnnm_menu_updater.so.
 */
#include <jni.h>
#include <stdio.h>

static void print_string(JNIEnv *env, jstring s)
{
	const char *chars;

	if (s == NULL) {
		printf("null");
		return;
	}
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	printf("%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

static jint print_call(const char *name)
{
	printf("%s()\n", name);
	fflush(stdout);
	return 0;
}

JNIEXPORT jint JNICALL Java_cysania_im_apm_NNMMenuManager_InitializeDB(JNIEnv *env, jobject self)
{
	return print_call("InitializeDB");
}

JNIEXPORT jint JNICALL Java_cysania_im_apm_NNMMenuManager_UpdateMenu(JNIEnv *env, jobject self,
	jstring nodename, jstring username, jstring menuitemid, jboolean addmenu)
{
	printf("UpdateMenu(");
	print_string(env, nodename);
	printf(", ");
	print_string(env, username);
	printf(", ");
	print_string(env, menuitemid);
	printf(", %s)\n", addmenu ? "true" : "false");
	fflush(stdout);
	return 0;
}

JNIEXPORT jint JNICALL Java_cysania_im_apm_NNMMenuManager_UninitializeDB(JNIEnv *env, jobject self)
{
	return print_call("UninitializeDB");
}

JNIEXPORT jint JNICALL Java_cysania_im_apm_NNMMenuManager_InitializeUI(JNIEnv *env, jobject self)
{
	return print_call("InitializeUI");
}

JNIEXPORT jint JNICALL Java_cysania_im_apm_NNMMenuManager_CreateMenu(JNIEnv *env, jobject self)
{
	return print_call("CreateMenu");
}

JNIEXPORT jint JNICALL Java_cysania_im_apm_NNMMenuManager_UninitializeUI(JNIEnv *env, jobject self)
{
	return print_call("UninitializeUI");
}

JNIEXPORT jint JNICALL Java_cysania_im_apm_NNMMenuManager_ClearAllNodesWithMenuVariable(JNIEnv *env, jobject self,
	jstring menuitemid)
{
	printf("ClearAllNodesWithMenuVariable(");
	print_string(env, menuitemid);
	printf(")\n");
	fflush(stdout);
	return 0;
}
