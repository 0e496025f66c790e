/* Stand-in for the app's libmp3lame.so JNI glue (com.lanralix.lame.SimpleLame): hands on to Debian's
 * libmp3lame. One encoder at a time, as SimpleLame's static natives imply. */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame;

JNIEXPORT void JNICALL Java_com_lanralix_lame_SimpleLame_init(JNIEnv *env, jclass cls, jint in_rate,
        jint channels, jint out_rate, jint bitrate, jint quality) {
    if (lame) lame_close(lame);
    lame = lame_init();
    lame_set_in_samplerate(lame, in_rate);
    lame_set_num_channels(lame, channels);
    lame_set_out_samplerate(lame, out_rate);
    lame_set_brate(lame, bitrate);
    lame_set_quality(lame, quality);
    lame_init_params(lame);
}

/* Encodes samples of left (and right, for two channels) into mp3buf; returns the bytes or < 0. */
JNIEXPORT jint JNICALL Java_com_lanralix_lame_SimpleLame_encode(JNIEnv *env, jclass cls, jshortArray left,
        jshortArray right, jint samples, jbyteArray mp3buf) {
    jshort *l, *r;
    jbyte *out;
    jint n;
    if (!lame) return -1;
    l = (*env)->GetShortArrayElements(env, left, NULL);
    r = (*env)->GetShortArrayElements(env, right, NULL);
    out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    n = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_lanralix_lame_SimpleLame_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    jbyte *out;
    jint n;
    if (!lame) return 0;
    out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    n = lame_encode_flush(lame, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_lanralix_lame_SimpleLame_close(JNIEnv *env, jclass cls) {
    if (lame) lame_close(lame);
    lame = NULL;
}
