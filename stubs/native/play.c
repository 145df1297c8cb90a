/* Stand-in for the native stream decoder (libplay): mms connections that decode silence at play speed. */
#include <jni.h>
#include <string.h>
#include <time.h>

#define MAX_DECODERS 16
#define SAMPLE_RATE 44100
#define CHANNELS 2
#define FRAMES 1024

static volatile int open_decoders[MAX_DECODERS];

static void fill_info(JNIEnv *env, jobject info)
{
	jclass cls = (*env)->GetObjectClass(env, info);
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "sampleRate", "I"), SAMPLE_RATE);
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "channels", "I"), CHANNELS);
}

/* One block of silence, returned after the time it takes to play; NULL for a closed handle. */
static jshortArray decode_block(JNIEnv *env, jint decoder)
{
	struct timespec block = { 0, (long) FRAMES * 1000000000L / SAMPLE_RATE };
	if (decoder <= 0 || decoder >= MAX_DECODERS || !open_decoders[decoder])
		return NULL;
	nanosleep(&block, NULL);
	return (*env)->NewShortArray(env, FRAMES * CHANNELS);
}

JNIEXPORT jint JNICALL Java_com_sollelix_android_internetradio_play_JNI_connect(JNIEnv *env,
		jclass cls, jstring url, jobject info)
{
	const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
	int mms = strncmp(chars, "mmst://", 7) == 0 || strncmp(chars, "mmsh://", 7) == 0;
	int decoder;
	(*env)->ReleaseStringUTFChars(env, url, chars);
	if (!mms)
		return 0;
	for (decoder = 1; decoder < MAX_DECODERS; decoder++) {
		if (!open_decoders[decoder]) {
			open_decoders[decoder] = 1;
			fill_info(env, info);
			(*env)->SetIntField(env, info,
					(*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "decoder", "I"), decoder);
			return decoder;
		}
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_sollelix_android_internetradio_play_JNI_stop(JNIEnv *env,
		jclass cls, jint decoder)
{
	if (decoder > 0 && decoder < MAX_DECODERS)
		open_decoders[decoder] = 0;
}

JNIEXPORT jshortArray JNICALL Java_com_sollelix_android_internetradio_play_JNI_decode(JNIEnv *env,
		jclass cls, jint decoder)
{
	return decode_block(env, decoder);
}

JNIEXPORT jshortArray JNICALL Java_com_sollelix_android_internetradio_play_JNI_decodeNInfo(JNIEnv *env,
		jclass cls, jint decoder, jobject info)
{
	jshortArray block = decode_block(env, decoder);
	if (block != NULL)
		fill_info(env, info);
	return block;
}
