/* Stand-in for the app's libspeex.so JNI glue (com.lanralix.speex.SpeexUtils): hands on to Debian's
 * libspeex (narrowband, quality = the compression passed to open). Encoder and decoder are shared by
 * all SpeexUtils objects; open/close count them. */
#include <jni.h>
#include <speex/speex.h>

static void *enc_state, *dec_state;
static SpeexBits enc_bits, dec_bits;
static int frame_size, users;

JNIEXPORT jint JNICALL Java_com_lanralix_speex_SpeexUtils_open(JNIEnv *env, jobject thiz, jint compression) {
    int quality = compression;
    if (users++ > 0) return 0;
    speex_bits_init(&enc_bits);
    speex_bits_init(&dec_bits);
    enc_state = speex_encoder_init(&speex_nb_mode);
    dec_state = speex_decoder_init(&speex_nb_mode);
    speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
    speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &frame_size);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lanralix_speex_SpeexUtils_getFrameSize(JNIEnv *env, jobject thiz) {
    return frame_size;
}

/* Encodes size samples of lin from offset (whole frames) into encoded; returns the bytes written. */
JNIEXPORT jint JNICALL Java_com_lanralix_speex_SpeexUtils_encode(JNIEnv *env, jobject thiz, jshortArray lin,
        jint offset, jbyteArray encoded, jint size) {
    jint n, out_len = (*env)->GetArrayLength(env, encoded);
    jshort *pcm;
    jbyte *out;
    if (!enc_state || size < frame_size) return 0;
    pcm = (*env)->GetShortArrayElements(env, lin, NULL);
    speex_bits_reset(&enc_bits);
    for (n = 0; n + frame_size <= size; n += frame_size) {
        speex_encode_int(enc_state, pcm + offset + n, &enc_bits);
    }
    (*env)->ReleaseShortArrayElements(env, lin, pcm, JNI_ABORT);
    out = (*env)->GetByteArrayElements(env, encoded, NULL);
    n = speex_bits_write(&enc_bits, (char *) out, out_len);
    (*env)->ReleaseByteArrayElements(env, encoded, out, 0);
    return n;
}

/* Decodes size bytes of encoded into lin (as many frames as it holds); returns the samples written. */
JNIEXPORT jint JNICALL Java_com_lanralix_speex_SpeexUtils_decode(JNIEnv *env, jobject thiz, jbyteArray encoded,
        jshortArray lin, jint size) {
    jint n = 0, room = (*env)->GetArrayLength(env, lin);
    jbyte *in;
    jshort *pcm;
    if (!dec_state) return 0;
    in = (*env)->GetByteArrayElements(env, encoded, NULL);
    speex_bits_read_from(&dec_bits, (char *) in, size);
    (*env)->ReleaseByteArrayElements(env, encoded, in, JNI_ABORT);
    pcm = (*env)->GetShortArrayElements(env, lin, NULL);
    while (n + frame_size <= room && speex_bits_remaining(&dec_bits) > 0
            && speex_decode_int(dec_state, &dec_bits, pcm + n) == 0) {
        n += frame_size;
    }
    (*env)->ReleaseShortArrayElements(env, lin, pcm, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_lanralix_speex_SpeexUtils_close(JNIEnv *env, jobject thiz) {
    if (users == 0 || --users > 0) return;
    speex_bits_destroy(&enc_bits);
    speex_bits_destroy(&dec_bits);
    speex_encoder_destroy(enc_state);
    speex_decoder_destroy(dec_state);
    enc_state = dec_state = NULL;
}
