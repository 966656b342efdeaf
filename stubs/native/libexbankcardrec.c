/*
 * Stands in for the native bank-card recogniser exbankcardrec (not served by any registry),
 * whose JNI functions com.tallefen.DALRAVEXReco declares. nativeInit starts the engine when its
 * dictionary zocr0.lib opens in the given directory (0, else -1); the stand-in recognises nothing,
 * so every recognition call returns 0 result bytes.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_tallefen_DALRAVEXReco_nativeInit(JNIEnv *env, jclass cls,
		jbyteArray dbPath) {
	char path[256 + sizeof "/zocr0.lib"];
	jsize len = (*env)->GetArrayLength(env, dbPath);
	FILE *dict;

	if (len > 256)
		len = 256;
	memset(path, 0, sizeof path);
	(*env)->GetByteArrayRegion(env, dbPath, 0, len, (jbyte *) path);
	strcat(path, "/zocr0.lib");
	dict = fopen(path, "rb");
	if (dict == NULL)
		return -1;
	fclose(dict);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tallefen_DALRAVEXReco_nativeRecoRawdat(JNIEnv *env, jclass cls,
		jbyteArray data, jint width, jint height, jint scanorder, jint x, jint y, jint w, jint h,
		jbyteArray buf, jint len) {
	return 0;
}
