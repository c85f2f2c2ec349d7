/*
 * Stand-in for libvideo-termination-win32, the native video engine behind cip.mmgr.VideoTermination.
 * It is not the real engine and not a renderer: there is no camera, frame or window here. It keeps
 * the state that the calls set, answers from it, and sends the engine's events to the registered
 * Java callback on the calling thread, each also appended as a line to video-termination.log in the
 * trace directory.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* VideoTermination.ErrorCodes */
#define RESULT_NOT_INITIALIZED          -1003
#define RESULT_ALLOCATION_FAILURE       -1005
#define RESULT_INVALID_RENDER_COMMAND   -1008
#define RESULT_INVALID_STREAMID         -1010
#define RESULT_INVALID_CAMERAID         -1011
#define RESULT_INVALID_PARAM            -1017

/* VideoTermination.CallbackEvent ordinals */
#define CB_CALLBACKS_STARTED                    0
#define CB_CALLBACKS_STOPPED                    1
#define CB_MUTE_UPDATE                          2
#define CB_STREAM_UPDATE                        3
#define CB_PREFERENCE_UPDATE                    10
#define CB_CAPTURE_DEVICE_SELECTION_UPDATED     18

/* VideoTermination.StreamUpdateFlags */
#define STREAM_UPDATED                          0x0000001
#define STREAM_CREATED                          0x0000002
#define STREAM_STARTED                          0x0000400
#define STREAM_FRAMESIZE                        0x0010000
#define STREAM_FRAMERATE                        0x0020000
#define STREAM_IS_LOCAL                         0x1000000
#define STREAM_IS_REMOTE                        0x2000000
#define STREAM_IS_CLONE                         0x4000000

/* VideoTermination.SetRenderPosCmd */
#define SRP_SHOW                                0x00000001
#define SRP_HIDE                                0x00000002
#define SRP_NOMOVE                              0x00010000
#define SRP_NOSIZE                              0x00020000
#define SRP_NOZORDER                            0x00040000

#define MUTE_VIDEO                              2
#define MUTE_REASON_USER                        0x4
#define VIDEO_ENABLE_MODE                       1       /* ordinal of VTPreference.VIDEO_ENABLE_MODE */
#define ENCODER_PREFS_UNCHANGED                 -1

#define LOCAL_STREAM                            1
#define MAX_STREAMS                             16
#define MAX_SYSINFO                             32
#define CAMERA_COUNT                            2
#define FRAME_SIZE_COUNT                        6

typedef struct {
	int         used;
	int         id;
	const char *type;                       /* local, remote or clone */
	int         width, height, fps;         /* frame size and rate */
	jlong       hwnd;
	int         show;                       /* RenderShowCmd ordinal, -1 until RenderStream */
	int         left, top, rwidth, rheight, z, visible;
	int         scale;                      /* RenderScaleStyle ordinal */
	int         recording, playing, loop;
} Stream;

typedef struct {
	char frameSize[8];
	int  fps, kbps, maxKbps, minKbps;
} EncoderPrefs;

static const EncoderPrefs START_PREFS = { "VGA", 30, 768, 1024, 128 };
static const char *FRAME_SIZES[FRAME_SIZE_COUNT] = { "SQCIF", "QCIF", "CIF", "4CIF", "VGA", "720P" };
static const char *CAMERAS[CAMERA_COUNT] = { "Stand-in camera 0", "Stand-in camera 1" };

static jclass       cbClass;
static jmethodID    cbMethod;
static jlong        cbUserData;

static int          initialized;
static char         traceDir[1024];
static Stream       streams[MAX_STREAMS];
static int          defaultCamera;
static EncoderPrefs prefs;
static struct { char name[64]; char value[256]; } sysInfo[MAX_SYSINFO];
static int          sysInfoCount;

/* Copies a Java string into buf; returns 0 for null or a string that does not fit. */
static int getString(JNIEnv *env, jstring js, char *buf, size_t size)
{
	const char *chars;
	int ok;

	if (js == NULL || (chars = (*env)->GetStringUTFChars(env, js, NULL)) == NULL) return 0;
	ok = strlen(chars) < size;
	if (ok) strcpy(buf, chars);
	(*env)->ReleaseStringUTFChars(env, js, chars);
	return ok;
}

/* Appends one line to video-termination.log in the trace directory, once Init has given it. */
static void trace(const char *format, ...)
{
	char path[sizeof traceDir + 32];
	FILE *f;
	va_list args;

	if (!traceDir[0]) return;
	snprintf(path, sizeof path, "%s/video-termination.log", traceDir);
	if ((f = fopen(path, "a")) == NULL) return;
	va_start(args, format);
	vfprintf(f, format, args);
	va_end(args);
	fputc('\n', f);
	fclose(f);
}

static void sendEvent(JNIEnv *env, int event, int param1, int param2)
{
	trace("event %d param1=%d param2=%d", event, param1, param2);
	if (cbMethod != NULL && !(*env)->ExceptionCheck(env))
		(*env)->CallStaticIntMethod(env, cbClass, cbMethod, cbUserData, event, param1, param2);
}

static Stream *findStream(int id)
{
	int i;

	for (i = 0; i < MAX_STREAMS; i++)
		if (streams[i].used && streams[i].id == id) return &streams[i];
	return NULL;
}

/* Gives s the stream with this id; returns 0, or the error code of the call. */
static int lookup(int id, Stream **s)
{
	if (!initialized) return RESULT_NOT_INITIALIZED;
	*s = findStream(id);
	return *s != NULL ? 0 : RESULT_INVALID_STREAMID;
}

/* Creates stream id, or replaces the stream that has it; NULL when every slot is taken. */
static Stream *addStream(int id, const char *type, int width, int height, int fps)
{
	Stream *s = findStream(id);
	int i;

	for (i = 0; s == NULL && i < MAX_STREAMS; i++)
		if (!streams[i].used) s = &streams[i];
	if (s == NULL) return NULL;
	memset(s, 0, sizeof *s);
	s->used = 1;
	s->id = id;
	s->type = type;
	s->width = width;
	s->height = height;
	s->fps = fps;
	s->show = -1;
	return s;
}

/* One line of key=value pairs; the local stream also shows the encoder prefs. */
static void describe(const Stream *s, char *buf, size_t size)
{
	int len = snprintf(buf, size,
		"id=%d;type=%s;size=%dx%d;fps=%d;hwnd=%lld;show=%d;left=%d;top=%d;width=%d;height=%d;z=%d;"
		"visible=%d;scale=%d;recording=%d;playing=%d;loop=%d",
		s->id, s->type, s->width, s->height, s->fps, (long long) s->hwnd, s->show, s->left, s->top,
		s->rwidth, s->rheight, s->z, s->visible, s->scale, s->recording, s->playing, s->loop);

	if (strcmp(s->type, "local") == 0)
		snprintf(buf + len, size - len, ";encoderSize=%s;encoderFps=%d;kbps=%d;maxKbps=%d;minKbps=%d",
			prefs.frameSize, prefs.fps, prefs.kbps, prefs.maxKbps, prefs.minKbps);
}

static int findSysInfo(const char *name)
{
	int i;

	for (i = 0; i < sysInfoCount && strcmp(sysInfo[i].name, name) != 0; i++);
	return i;
}

static void resetState(void)
{
	memset(streams, 0, sizeof streams);
	sysInfoCount = 0;
	defaultCamera = 0;
	prefs = START_PREFS;
}

static void setPref(int *pref, int value)
{
	if (value != ENCODER_PREFS_UNCHANGED) *pref = value;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_RegisterVideoCallback(JNIEnv *env, jclass cls,
	jstring className, jstring methodName, jlong userData)
{
	char name[256], method[256];
	jclass target;
	jmethodID callback = NULL;

	if (!getString(env, className, name, sizeof name) || !getString(env, methodName, method, sizeof method))
		return RESULT_INVALID_PARAM;
	if ((target = (*env)->FindClass(env, name)) != NULL)
		callback = (*env)->GetStaticMethodID(env, target, method, "(JIII)I");
	if (callback == NULL) {
		(*env)->ExceptionClear(env);
		return RESULT_INVALID_PARAM;
	}
	if (cbClass != NULL) (*env)->DeleteGlobalRef(env, cbClass);
	cbClass = (*env)->NewGlobalRef(env, target);
	cbMethod = callback;
	cbUserData = userData;
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_Init(JNIEnv *env, jclass cls, jstring dir)
{
	if (!getString(env, dir, traceDir, sizeof traceDir)) return RESULT_INVALID_PARAM;
	resetState();
	initialized = 1;
	sendEvent(env, CB_CALLBACKS_STARTED, 0, 0);
	addStream(LOCAL_STREAM, "local", 640, 480, 30);
	sendEvent(env, CB_STREAM_UPDATE, LOCAL_STREAM, STREAM_CREATED | STREAM_IS_LOCAL);
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_Term(JNIEnv *env, jclass cls)
{
	if (!initialized) return RESULT_NOT_INITIALIZED;
	sendEvent(env, CB_CALLBACKS_STOPPED, 0, 0);
	resetState();
	initialized = 0;
	traceDir[0] = '\0';
	return 0;
}

JNIEXPORT jstring JNICALL Java_cip_mmgr_VideoTermination_GetStreamInfo(JNIEnv *env, jclass cls, jint id)
{
	char info[512];
	Stream *s;

	if (lookup(id, &s) != 0) return NULL;
	describe(s, info, sizeof info);
	return (*env)->NewStringUTF(env, info);
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_RenderStream(JNIEnv *env, jclass cls, jint id,
	jlong hWnd, jint showCmd)
{
	Stream *s;
	int ret;

	if ((ret = lookup(id, &s)) != 0) return ret;
	if (showCmd < 0 || showCmd > 3) return RESULT_INVALID_RENDER_COMMAND;
	s->hwnd = hWnd;
	s->show = showCmd;
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_CloneStream(JNIEnv *env, jclass cls, jint id)
{
	Stream *s;
	int ret, cloneId = 1;

	if ((ret = lookup(id, &s)) != 0) return ret;
	while (findStream(cloneId) != NULL) cloneId++;
	if (addStream(cloneId, "clone", s->width, s->height, s->fps) == NULL) return RESULT_ALLOCATION_FAILURE;
	sendEvent(env, CB_STREAM_UPDATE, cloneId, STREAM_CREATED | STREAM_IS_CLONE);
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_SetRendererPos(JNIEnv *env, jclass cls, jint id,
	jint left, jint top, jint width, jint height, jint zOrder, jint flags)
{
	Stream *s;
	int ret;

	if ((ret = lookup(id, &s)) != 0) return ret;
	if (!(flags & SRP_NOMOVE)) {
		s->left = left;
		s->top = top;
	}
	if (!(flags & SRP_NOSIZE)) {
		s->rwidth = width;
		s->rheight = height;
	}
	if (!(flags & SRP_NOZORDER)) s->z = zOrder;
	if (flags & SRP_SHOW) s->visible = 1;
	if (flags & SRP_HIDE) s->visible = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_SetRendererScaleStyle(JNIEnv *env, jclass cls,
	jint id, jint style)
{
	Stream *s;
	int ret;

	if ((ret = lookup(id, &s)) != 0) return ret;
	if (style < 0 || style > 3) return RESULT_INVALID_PARAM;
	s->scale = style;
	return 0;
}

JNIEXPORT jstring JNICALL Java_cip_mmgr_VideoTermination_GetCameras(JNIEnv *env, jclass cls)
{
	char list[128];

	if (!initialized) return NULL;
	snprintf(list, sizeof list, "0:%s;1:%s", CAMERAS[0], CAMERAS[1]);
	return (*env)->NewStringUTF(env, list);
}

JNIEXPORT jstring JNICALL Java_cip_mmgr_VideoTermination_GetCameraInfo(JNIEnv *env, jclass cls, jint id)
{
	char info[128];

	if (!initialized || id < 0 || id >= CAMERA_COUNT) return NULL;
	snprintf(info, sizeof info, "id=%d;name=%s;default=%d", id, CAMERAS[id], id == defaultCamera);
	return (*env)->NewStringUTF(env, info);
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_SetCameraAsDefault(JNIEnv *env, jclass cls, jint id)
{
	if (!initialized) return RESULT_NOT_INITIALIZED;
	if (id < 0 || id >= CAMERA_COUNT) return RESULT_INVALID_CAMERAID;
	defaultCamera = id;
	sendEvent(env, CB_CAPTURE_DEVICE_SELECTION_UPDATED, id, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_ShowCameraSettingsDialog(JNIEnv *env, jclass cls,
	jstring windowTitle, jlong parentWindow, jint offsetLeft, jint offsetTop)
{
	char title[256];

	if (!initialized) return RESULT_NOT_INITIALIZED;
	if (!getString(env, windowTitle, title, sizeof title)) return RESULT_INVALID_PARAM;
	trace("camera settings dialog title=%s parent=%lld left=%d top=%d", title, (long long) parentWindow,
		offsetLeft, offsetTop);
	return 0;
}

JNIEXPORT jstring JNICALL Java_cip_mmgr_VideoTermination_GetSysInfo(JNIEnv *env, jclass cls, jstring name)
{
	char key[sizeof sysInfo[0].name];
	int i;

	if (!initialized || !getString(env, name, key, sizeof key)) return NULL;
	i = findSysInfo(key);
	return i < sysInfoCount ? (*env)->NewStringUTF(env, sysInfo[i].value) : NULL;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_SetSysInfo(JNIEnv *env, jclass cls, jstring name,
	jstring value)
{
	char key[sizeof sysInfo[0].name], text[sizeof sysInfo[0].value];
	int i;

	if (!initialized) return RESULT_NOT_INITIALIZED;
	if (!getString(env, name, key, sizeof key) || !getString(env, value, text, sizeof text))
		return RESULT_INVALID_PARAM;
	if ((i = findSysInfo(key)) == MAX_SYSINFO) return RESULT_ALLOCATION_FAILURE;
	if (i == sysInfoCount) strcpy(sysInfo[sysInfoCount++].name, key);
	strcpy(sysInfo[i].value, text);

	if (strcmp(key, "vt.videoMute") == 0)
		sendEvent(env, CB_MUTE_UPDATE, strcmp(text, "0") != 0 ? MUTE_VIDEO : 0, MUTE_REASON_USER);
	else if (strcmp(key, "vt.videoEnableMode") == 0)
		sendEvent(env, CB_PREFERENCE_UPDATE, VIDEO_ENABLE_MODE, atoi(text));
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_SetCaptureCardProperties(JNIEnv *env, jclass cls,
	jint width, jint height, jint fps, jboolean interlaced)
{
	Stream *s;
	int ret;

	if ((ret = lookup(LOCAL_STREAM, &s)) != 0) return ret;
	if (width <= 0 || height <= 0 || fps <= 0) return RESULT_INVALID_PARAM;
	s->width = width;
	s->height = height;
	s->fps = fps;
	sendEvent(env, CB_STREAM_UPDATE, LOCAL_STREAM, STREAM_UPDATED | STREAM_FRAMESIZE | STREAM_FRAMERATE);
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_SetEncoderPrefs(JNIEnv *env, jclass cls,
	jstring frameSize, jint fps, jint kbps, jint maxKbps, jint minKbps)
{
	char size[sizeof prefs.frameSize];
	int i;

	if (!initialized) return RESULT_NOT_INITIALIZED;
	if (!getString(env, frameSize, size, sizeof size)) return RESULT_INVALID_PARAM;
	for (i = 0; i < FRAME_SIZE_COUNT && strcmp(FRAME_SIZES[i], size) != 0; i++);
	if (i == FRAME_SIZE_COUNT) return RESULT_INVALID_PARAM;
	strcpy(prefs.frameSize, size);
	setPref(&prefs.fps, fps);
	setPref(&prefs.kbps, kbps);
	setPref(&prefs.maxKbps, maxKbps);
	setPref(&prefs.minKbps, minKbps);
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_ResetEncoderPrefs(JNIEnv *env, jclass cls)
{
	if (!initialized) return RESULT_NOT_INITIALIZED;
	prefs = START_PREFS;
	return 0;
}

/* There are no frames to record: the file gets the stream's info line. */
JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_RecordVideoFromStream(JNIEnv *env, jclass cls,
	jint id, jstring file)
{
	char path[1024], info[512];
	Stream *s;
	FILE *f;
	int ret;

	if ((ret = lookup(id, &s)) != 0) return ret;
	if (!getString(env, file, path, sizeof path) || (f = fopen(path, "w")) == NULL) return RESULT_INVALID_PARAM;
	describe(s, info, sizeof info);
	fprintf(f, "%s\n", info);
	fclose(f);
	s->recording = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_IsStreamRecordingVideo(JNIEnv *env, jclass cls, jint id)
{
	Stream *s;
	int ret;

	return (ret = lookup(id, &s)) != 0 ? ret : s->recording;
}

/* Takes the frame size and rate from a file written by RecordVideoFromStream. */
JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_PlayVideoAsStream(JNIEnv *env, jclass cls, jint id,
	jstring file, jboolean loop)
{
	char path[1024], info[512];
	const char *field;
	int width, height, fps, ok;
	Stream *s;
	FILE *f;

	if (!initialized) return RESULT_NOT_INITIALIZED;
	if (!getString(env, file, path, sizeof path) || (f = fopen(path, "r")) == NULL) return RESULT_INVALID_PARAM;
	ok = fgets(info, sizeof info, f) != NULL
		&& (field = strstr(info, ";size=")) != NULL && sscanf(field, ";size=%dx%d", &width, &height) == 2
		&& (field = strstr(info, ";fps=")) != NULL && sscanf(field, ";fps=%d", &fps) == 1;
	fclose(f);
	if (!ok) return RESULT_INVALID_PARAM;
	if ((s = addStream(id, "remote", width, height, fps)) == NULL) return RESULT_ALLOCATION_FAILURE;
	s->playing = 1;
	s->loop = loop ? 1 : 0;
	sendEvent(env, CB_STREAM_UPDATE, id, STREAM_CREATED | STREAM_IS_REMOTE | STREAM_STARTED);
	return 0;
}

JNIEXPORT jint JNICALL Java_cip_mmgr_VideoTermination_IsStreamPlayingVideo(JNIEnv *env, jclass cls, jint id)
{
	Stream *s;
	int ret;

	return (ret = lookup(id, &s)) != 0 ? ret : s->playing;
}
