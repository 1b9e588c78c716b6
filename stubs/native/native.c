/*
 * Stand-in for the game engine, the native library "native" that MainActivity loads. It is not the
 * game: each JNI function logs "<name> <args>" through android.util.Log.i("native", ...) and
 * answers false or 0, except nativeWithAds, which answers true. A test's own call to
 * NativeAnswers.set(name, value) changes what a function answers.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define M(n) JNIEXPORT JNICALL Java_com_valdaren_android_cards_common_MainActivity_##n

static struct { char name[64]; jint value; } answers[32];
static int answerCount = 0;

JNIEXPORT void JNICALL Java_com_valdaren_android_cards_common_NativeAnswers_set(JNIEnv *e, jclass c,
      jstring name, jint value)
{
   const char *n = (*e)->GetStringUTFChars(e, name, NULL);
   int i = 0;
   while (i < answerCount && strcmp(answers[i].name, n) != 0) i++;
   if (i < 32)
   {
      snprintf(answers[i].name, sizeof answers[i].name, "%s", n);
      answers[i].value = value;
      if (i == answerCount) answerCount++;
   }
   (*e)->ReleaseStringUTFChars(e, name, n);
}

/* Logs name and args ('i' int, 'f' float, 'o' object), then answers the set value or dflt. */
static jint call(JNIEnv *e, const char *name, jint dflt, const char *types, ...)
{
   char msg[2048];
   size_t len = snprintf(msg, sizeof msg, "%s", name);
   va_list ap;
   va_start(ap, types);
   for (const char *t = types; *t && len < sizeof msg; t++)
   {
      if (*t == 'i') len += snprintf(msg + len, sizeof msg - len, " %d", va_arg(ap, int));
      else if (*t == 'f') len += snprintf(msg + len, sizeof msg - len, " %g", va_arg(ap, double));
      else
      {
         jclass sc = (*e)->FindClass(e, "java/lang/String");
         jmethodID valueOf = (*e)->GetStaticMethodID(e, sc, "valueOf",
               "(Ljava/lang/Object;)Ljava/lang/String;");
         jstring s = (jstring) (*e)->CallStaticObjectMethod(e, sc, valueOf, va_arg(ap, jobject));
         const char *c = (*e)->GetStringUTFChars(e, s, NULL);
         len += snprintf(msg + len, sizeof msg - len, " %s", c);
         (*e)->ReleaseStringUTFChars(e, s, c);
      }
   }
   va_end(ap);
   jclass log = (*e)->FindClass(e, "android/util/Log");
   jmethodID info = (*e)->GetStaticMethodID(e, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
   (*e)->CallStaticIntMethod(e, log, info, (*e)->NewStringUTF(e, "native"), (*e)->NewStringUTF(e, msg));
   for (int i = 0; i < answerCount; i++)
      if (strcmp(answers[i].name, name) == 0) return answers[i].value;
   return dflt;
}

void M(staticNativeInit)(JNIEnv *e, jclass c, jstring version, jstring model)
{ call(e, "staticNativeInit", 0, "oo", version, model); }
void M(nativeInit)(JNIEnv *e, jobject t, jobject assets, jstring filesDir, jstring tmpDir,
      jstring lang, jstring packageName, jstring version, jstring timeZone)
{ call(e, "nativeInit", 0, "oooooo", filesDir, tmpDir, lang, packageName, version, timeZone); }
jboolean M(nativeWithCrashs)(JNIEnv *e, jobject t) { return call(e, "nativeWithCrashs", 0, ""); }
jint M(nativeResume)(JNIEnv *e, jobject t) { return call(e, "nativeResume", 0, ""); }
void M(nativeGlInit)(JNIEnv *e, jobject t, jint w, jint h, jfloat xdpi, jfloat ydpi)
{ call(e, "nativeGlInit", 0, "iiff", w, h, xdpi, ydpi); }
jboolean M(nativeWithAds)(JNIEnv *e, jobject t) { return call(e, "nativeWithAds", 1, ""); }
jboolean M(nativeWithTargeting)(JNIEnv *e, jobject t) { return call(e, "nativeWithTargeting", 0, ""); }
jint M(nativeDraw)(JNIEnv *e, jobject t) { return call(e, "nativeDraw", 0, ""); }
void M(nativeMotion)(JNIEnv *e, jobject t, jint mode, jint x, jint y)
{ call(e, "nativeMotion", 0, "iii", mode, x, y); }
void M(nativeReshape)(JNIEnv *e, jobject t, jint w, jint h) { call(e, "nativeReshape", 0, "ii", w, h); }
jint M(nativeSuspend)(JNIEnv *e, jobject t) { return call(e, "nativeSuspend", 0, ""); }
jint M(nativeSave)(JNIEnv *e, jobject t) { return call(e, "nativeSave", 0, ""); }
void M(nativeFinish)(JNIEnv *e, jobject t) { call(e, "nativeFinish", 0, ""); }
void M(nativeToggleMenu)(JNIEnv *e, jobject t) { call(e, "nativeToggleMenu", 0, ""); }
void M(nativeKeyboardKey)(JNIEnv *e, jobject t, jint key) { call(e, "nativeKeyboardKey", 0, "i", key); }
void M(nativeKeyboardDisplay)(JNIEnv *e, jobject t, jint height, jint offset)
{ call(e, "nativeKeyboardDisplay", 0, "ii", height, offset); }
void M(nativeBtUncovered)(JNIEnv *e, jobject t, jint mode) { call(e, "nativeBtUncovered", 0, "i", mode); }
void M(nativeBtDiscovery)(JNIEnv *e, jobject t, jobject device) { call(e, "nativeBtDiscovery", 0, "o", device); }
jboolean M(nativeWithGDPR)(JNIEnv *e, jobject t) { return call(e, "nativeWithGDPR", 0, ""); }
jint M(nativeGoBack)(JNIEnv *e, jobject t) { return call(e, "nativeGoBack", 0, ""); }
jboolean M(nativeGetFullscreen)(JNIEnv *e, jobject t) { return call(e, "nativeGetFullscreen", 0, ""); }
void M(nativeOnAdEvent)(JNIEnv *e, jobject t, jint lid, jint pid, jint code)
{ call(e, "nativeOnAdEvent", 0, "iii", lid, pid, code); }
void M(nativeHandleTimer)(JNIEnv *e, jobject t, jint lid, jint tid)
{ call(e, "nativeHandleTimer", 0, "ii", lid, tid); }
