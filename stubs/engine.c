/*
 * Stand-in for the native game engine (libjni_core). The engine itself is not rebuilt: each
 * native method of the Java host layer gets one function here that logs one line through
 * android.util.Log with tag "Engine" ("<Class>.<method> <args>") and returns nothing.
 * libfmod is built empty beside it.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *e, const char *fmt, ...)
{
    char line[8192];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass log = (*e)->FindClass(e, "android/util/Log");
    jmethodID i = (*e)->GetStaticMethodID(e, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*e)->CallStaticIntMethod(e, log, i, (*e)->NewStringUTF(e, "Engine"), (*e)->NewStringUTF(e, line));
}

/* A Java string as modified UTF-8, in one of a few per-thread buffers so one line can hold several. */
static const char *S(JNIEnv *e, jstring s)
{
    static __thread char bufs[6][2048];
    static __thread int next;
    if (s == NULL)
        return "null";
    char *buf = bufs[next++ % 6];
    const char *chars = (*e)->GetStringUTFChars(e, s, NULL);
    snprintf(buf, sizeof bufs[0], "%s", chars);
    (*e)->ReleaseStringUTFChars(e, s, chars);
    return buf;
}

/* A byte array as its length and its text. */
static const char *B(JNIEnv *e, jbyteArray a)
{
    static __thread char buf[2048];
    if (a == NULL)
        return "null";
    jsize n = (*e)->GetArrayLength(e, a);
    int len = snprintf(buf, sizeof buf, "%d ", (int) n);
    jsize room = (jsize) sizeof buf - len - 1;
    (*e)->GetByteArrayRegion(e, a, 0, n < room ? n : room, (jbyte *) buf + len);
    buf[len + (n < room ? n : room)] = 0;
    return buf;
}

#define TF(b) ((b) ? "true" : "false")
#define F(pkg, cls, m, ...) JNIEXPORT void JNICALL Java_com_seldavex_Core_##pkg##_##cls##_##m(JNIEnv *e, jobject self, ##__VA_ARGS__)
#define NAME(cls, m) #cls "." #m

/* Konstruct */
F(Konstruct, KonstructActivity, Initialize) { say(e, NAME(KonstructActivity, Initialize)); }
F(Konstruct, KonstructActivity, Launching, jboolean b) { say(e, NAME(KonstructActivity, Launching) " %s", TF(b)); }
F(Konstruct, KonstructActivity, Resume) { say(e, NAME(KonstructActivity, Resume)); }
F(Konstruct, KonstructActivity, Suspend) { say(e, NAME(KonstructActivity, Suspend)); }
F(Konstruct, KonstructActivity, Shutdown) { say(e, NAME(KonstructActivity, Shutdown)); }
F(Konstruct, KonstructActivity, InputEventBack) { say(e, NAME(KonstructActivity, InputEventBack)); }

F(Konstruct, KonstructView, InputEventDown, jint id, jfloat x, jfloat y, jfloat p) { say(e, NAME(KonstructView, InputEventDown) " %d %g %g %g", id, x, y, p); }
F(Konstruct, KonstructView, InputEventMove, jint id, jfloat x, jfloat y, jfloat p) { say(e, NAME(KonstructView, InputEventMove) " %d %g %g %g", id, x, y, p); }
F(Konstruct, KonstructView, InputEventUp, jint id, jfloat x, jfloat y) { say(e, NAME(KonstructView, InputEventUp) " %d %g %g", id, x, y); }
F(Konstruct, KonstructView, InputEventPtrDown, jint id, jfloat x, jfloat y, jfloat p) { say(e, NAME(KonstructView, InputEventPtrDown) " %d %g %g %g", id, x, y, p); }
F(Konstruct, KonstructView, InputEventPtrUp, jint id, jfloat x, jfloat y) { say(e, NAME(KonstructView, InputEventPtrUp) " %d %g %g", id, x, y); }
F(Konstruct, KonstructView, AttachCore) { say(e, NAME(KonstructView, AttachCore)); }

F(Konstruct, KonstructRenderer, EnableSafeMode) { say(e, NAME(KonstructRenderer, EnableSafeMode)); }
F(Konstruct, KonstructRenderer, Initialize, jobject assets, jint w, jint h, jstring country, jstring dir) { say(e, NAME(KonstructRenderer, Initialize) " %d %d %s %s", w, h, S(e, country), S(e, dir)); }
F(Konstruct, KonstructRenderer, Resize, jint w, jint h) { say(e, NAME(KonstructRenderer, Resize) " %d %d", w, h); }
F(Konstruct, KonstructRenderer, Update) { say(e, NAME(KonstructRenderer, Update)); }
F(Konstruct, KonstructRenderer, Invalidate) { say(e, NAME(KonstructRenderer, Invalidate)); }

F(Konstruct, InputToolkit, InputEventTextClear) { say(e, NAME(InputToolkit, InputEventTextClear)); }
F(Konstruct, InputToolkit, InputEventTextConfirm) { say(e, NAME(InputToolkit, InputEventTextConfirm)); }
F(Konstruct, InputToolkit, InputEventChar, jint c) { say(e, NAME(InputToolkit, InputEventChar) " %d", c); }

/* Accounts */
F(Accounts, SelectAccActivity, OnResult, jstring account, jstring token, jint req) { say(e, NAME(SelectAccActivity, OnResult) " %s %s %d", S(e, account), S(e, token), req); }
F(Accounts, SelectAccActivity, OnError, jint req, jstring error) { say(e, NAME(SelectAccActivity, OnError) " %d %s", req, S(e, error)); }
F(Accounts, SelectAccActivity, OnCancel, jint req) { say(e, NAME(SelectAccActivity, OnCancel) " %d", req); }
F(Accounts, SelectAccActivity, Init, jstring path, jstring device) { say(e, NAME(SelectAccActivity, Init) " %s %s", S(e, path), S(e, device)); }
F(Accounts, SelectAccActivity, SimulateClicked, jint type) { say(e, NAME(SelectAccActivity, SimulateClicked) " %d", type); }

/* Admob */
F(Admob, AdBanner, Init) { say(e, NAME(AdBanner, Init)); }
F(Admob, AdBanner, NotifyOpened) { say(e, NAME(AdBanner, NotifyOpened)); }
F(Admob, AdBanner, NotifyClosed) { say(e, NAME(AdBanner, NotifyClosed)); }
F(Admob, AdBanner, NotifyFailedLoad, jint code, jstring err) { say(e, NAME(AdBanner, NotifyFailedLoad) " %d %s", code, S(e, err)); }
F(Admob, AdBanner, NotifyLoaded) { say(e, NAME(AdBanner, NotifyLoaded)); }
F(Admob, AdInterstitialAw, Init) { say(e, NAME(AdInterstitialAw, Init)); }
F(Admob, AdIsListener, NotifyOpened, jlong h) { say(e, NAME(AdIsListener, NotifyOpened) " %lld", (long long) h); }
F(Admob, AdIsListener, NotifyClosed, jlong h) { say(e, NAME(AdIsListener, NotifyClosed) " %lld", (long long) h); }
F(Admob, AdIsListener, NotifyFailedLoad, jint code, jstring err, jlong h) { say(e, NAME(AdIsListener, NotifyFailedLoad) " %d %s %lld", code, S(e, err), (long long) h); }
F(Admob, AdIsListener, NotifyLoaded, jlong h) { say(e, NAME(AdIsListener, NotifyLoaded) " %lld", (long long) h); }
F(Admob, AdIsListener, NotifyVideoFinish, jlong h, jboolean skipped) { say(e, NAME(AdIsListener, NotifyVideoFinish) " %lld %s", (long long) h, TF(skipped)); }

/* Billing */
F(Billing, InAppBilling, init) { say(e, NAME(InAppBilling, init)); }
F(Billing, InAppBilling, onTransFinished, jint code, jstring msg, jstring order, jstring sku) { say(e, NAME(InAppBilling, onTransFinished) " %d %s %s %s", code, S(e, msg), S(e, order), S(e, sku)); }
F(Billing, InAppBilling, onSetupFinished, jint code, jstring msg) { say(e, NAME(InAppBilling, onSetupFinished) " %d %s", code, S(e, msg)); }
F(Billing, InAppBilling, onQueryInventoryFinished, jint code, jstring msg) { say(e, NAME(InAppBilling, onQueryInventoryFinished) " %d %s", code, S(e, msg)); }
F(Billing, InAppBilling, onBuyItemResult, jint code, jstring msg, jstring order, jstring sku, jstring json, jstring sig) { say(e, NAME(InAppBilling, onBuyItemResult) " %d %s %s %s %s %s", code, S(e, msg), S(e, order), S(e, sku), S(e, json), S(e, sig)); }
F(Billing, InAppBilling, UpdateInv) { say(e, NAME(InAppBilling, UpdateInv)); }

/* GcmService */
F(GcmService, ClientNotify, OnRecv) { say(e, NAME(ClientNotify, OnRecv)); }
F(GcmService, ClientNotify, Init) { say(e, NAME(ClientNotify, Init)); }
F(GcmService, GcmService, Init) { say(e, NAME(GcmService, Init)); }
F(GcmService, GcmServiceListener, OnRecvMsg, jstring text) { say(e, NAME(GcmServiceListener, OnRecvMsg) " %s", S(e, text)); }
F(GcmService, GcmServiceRegister, OnRegistered, jstring token) { say(e, NAME(GcmServiceRegister, OnRegistered) " %s", S(e, token)); }

/* Play */
F(Play, GameFramework, InitializeJNI) { say(e, NAME(GameFramework, InitializeJNI)); }
F(Play, GameFramework, OnSaveComplete, jint id, jint status) { say(e, NAME(GameFramework, OnSaveComplete) " %d %d", id, status); }
F(Play, GameFramework, OnLoadComplete, jint id, jint status, jbyteArray data) { say(e, NAME(GameFramework, OnLoadComplete) " %d %d %s", id, status, B(e, data)); }

/* SystemEnv: the info object is logged by its fields. */
F(SystemEnv, SystemEnv, Init) { say(e, NAME(SystemEnv, Init)); }
F(SystemEnv, SystemEnv, SetCacheDir, jstring dir) { say(e, NAME(SystemEnv, SetCacheDir) " %s", S(e, dir)); }
F(SystemEnv, SystemEnv, SetFilesDir, jstring dir) { say(e, NAME(SystemEnv, SetFilesDir) " %s", S(e, dir)); }
F(SystemEnv, SystemEnv, SetInfo, jobject info)
{
    jclass c = (*e)->GetObjectClass(e, info);
    jstring name = (jstring) (*e)->GetObjectField(e, info, (*e)->GetFieldID(e, c, "versionName", "Ljava/lang/String;"));
    jint code = (*e)->GetIntField(e, info, (*e)->GetFieldID(e, c, "versionCode", "I"));
    jstring pkg = (jstring) (*e)->GetObjectField(e, info, (*e)->GetFieldID(e, c, "packageName", "Ljava/lang/String;"));
    say(e, NAME(SystemEnv, SetInfo) " %s %d %s", S(e, name), code, S(e, pkg));
}

/* Trackers, Video */
F(Trackers, AppsFlyer, Init) { say(e, NAME(AppsFlyer, Init)); }
F(Video, VideoPlayer, Init) { say(e, NAME(VideoPlayer, Init)); }
F(Video, VideoPlayer, OnStarted) { say(e, NAME(VideoPlayer, OnStarted)); }
F(Video, VideoPlayer, OnEnded, jint result) { say(e, NAME(VideoPlayer, OnEnded) " %d", result); }
