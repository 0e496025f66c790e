/* Stand-in for the PVS player's native libraries (libmyplayer.so over FFmpeg, LibPVS): an RTSP
 * decoder and renderer that can't be had. It keeps the attached Surface and the player state and
 * reports results through LibPVS.printMsg from its own thread as the player does: 0 playing, 2 start
 * buffering, 20 end buffering; a URL that is not rtsp:// gets 1 (connection failed). It receives and
 * draws no video, so the received size stays 0 and there is no resolution or snapshot. */
#include <jni.h>
#include <pthread.h>
#include <string.h>

static JavaVM *vm;
static jobject player, surface;
static volatile int playing;

static void report(JNIEnv *env, int code) {
    jclass cls = (*env)->GetObjectClass(env, player);
    jmethodID m = (*env)->GetMethodID(env, cls, "printMsg", "(I)V");
    (*env)->CallVoidMethod(env, player, m, code);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void *run(void *arg) {
    JNIEnv *env;
    int codes[3] = {0, 2, 20}, i;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    for (i = 0; i < 3 && playing; i++) report(env, codes[i]);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naPlay(JNIEnv *env, jobject thiz, jstring url) {
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    int ok = strncmp(u, "rtsp://", 7) == 0 && u[7] != 0;
    pthread_t t;
    (*env)->ReleaseStringUTFChars(env, url, u);
    (*env)->GetJavaVM(env, &vm);
    if (player) (*env)->DeleteGlobalRef(env, player);
    player = (*env)->NewGlobalRef(env, thiz);
    if (!ok) {
        report(env, 1);
        return -1;
    }
    playing = 1;
    pthread_create(&t, NULL, run, NULL);
    pthread_detach(t);
    return 0;
}

JNIEXPORT void JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naStop(JNIEnv *env, jobject thiz) {
    playing = 0;
}

JNIEXPORT void JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naAttachSurface(JNIEnv *env, jobject thiz, jobject s) {
    if (surface) (*env)->DeleteGlobalRef(env, surface);
    surface = s ? (*env)->NewGlobalRef(env, s) : NULL;
}

JNIEXPORT void JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naDetachSurface(JNIEnv *env, jobject thiz) {
    if (surface) (*env)->DeleteGlobalRef(env, surface);
    surface = NULL;
}

JNIEXPORT jintArray JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naGetVideoRes(JNIEnv *env, jobject thiz) {
    return (*env)->NewIntArray(env, 2);
}

JNIEXPORT jint JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naGetReceivedSize(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naGetSnapShot(JNIEnv *env, jobject thiz) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naRecordVideo(JNIEnv *env, jobject thiz, jstring path) {
}

/* 1 while playing, else 0. */
JNIEXPORT jint JNICALL Java_com_fenrinor_pvs_common_utils_LibPVS_naGetPlayerState(JNIEnv *env, jobject thiz) {
    return playing;
}
