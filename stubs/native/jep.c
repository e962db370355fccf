/* Stand-in for the plug-in's Cocoa half in the browser (Mac OS X), which
   these machines lack: the native methods of jep.AppletHolderFactory.
   The thread that loads this library counts as the browser's main thread.
   Update, JNI-ref and browser requests print one line each. */

#include <errno.h>
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <time.h>

static pthread_t mainThread;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stopped = PTHREAD_COND_INITIALIZER;
static int stopRequested = 0;
static int screenUpdatesDisabled = 0;

typedef struct { int red, green, blue; } NSColor;

/* Record the loading thread as the main thread. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
  mainThread = pthread_self();
  return JNI_VERSION_1_8;
}

/* Print one request naming the view. */
static void request(const char *what, jlong view, const char *detail) {
  printf("jep: %s view 0x%llx%s%s\n", what, (unsigned long long) view,
         detail ? ": " : "", detail ? detail : "");
  fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_jep_AppletHolderFactory_isMainThread(JNIEnv *env, jclass cls) {
  return pthread_equal(pthread_self(), mainThread) ? JNI_TRUE : JNI_FALSE;
}

/* Wait until stopProcessing() is called, or ms milliseconds (0: no limit). */
JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_processMainThreadEvents(JNIEnv *env, jclass cls, jint ms) {
  struct timespec until;
  clock_gettime(CLOCK_REALTIME, &until);
  until.tv_sec += ms / 1000;
  until.tv_nsec += (long) (ms % 1000) * 1000000L;
  if (until.tv_nsec >= 1000000000L) {
    until.tv_sec += 1;
    until.tv_nsec -= 1000000000L;
  }
  pthread_mutex_lock(&lock);
  while (!stopRequested) {
    if (ms == 0) {
      pthread_cond_wait(&stopped, &lock);
    } else if (pthread_cond_timedwait(&stopped, &lock, &until) == ETIMEDOUT) {
      break;
    }
  }
  pthread_mutex_unlock(&lock);
}

/* Set the stop flag, waking processMainThreadEvents(). */
JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_stopProcessing(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  stopRequested = 1;
  pthread_cond_broadcast(&stopped);
  pthread_mutex_unlock(&lock);
}

/* Clear the stop flag. */
JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_resetStopProcessingState(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  stopRequested = 0;
  pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_suspendAppletUpdates(JNIEnv *env, jclass cls, jlong view) {
  request("suspendAppletUpdates", view, NULL);
}

JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_resumeAppletUpdates(JNIEnv *env, jclass cls, jlong view) {
  request("resumeAppletUpdates", view, NULL);
}

JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_deleteAppletJNIGlobalRefs(JNIEnv *env, jclass cls, jlong view) {
  request("deleteAppletJNIGlobalRefs", view, NULL);
}

/* Screen updates nest: each disable needs its enable. */
JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_disableScreenUpdates(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  ++screenUpdatesDisabled;
  pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_enableScreenUpdates(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  if (screenUpdatesDisabled > 0) --screenUpdatesDisabled;
  pthread_mutex_unlock(&lock);
}

/* A new colour handle holding red, green and blue. */
JNIEXPORT jlong JNICALL Java_jep_AppletHolderFactory_getNSColor(JNIEnv *env, jclass cls, jint r, jint g, jint b) {
  NSColor *color = malloc(sizeof(NSColor));
  color->red = r;
  color->green = g;
  color->blue = b;
  return (jlong) (intptr_t) color;
}

/* Ask the browser to show a document in a target. */
JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_showDocument(JNIEnv *env, jclass cls, jlong view, jstring url, jstring target) {
  const char *u = (*env)->GetStringUTFChars(env, url, NULL);
  const char *t = (*env)->GetStringUTFChars(env, target, NULL);
  char detail[4096];
  snprintf(detail, sizeof detail, "%s in %s", u, t);
  request("showDocument", view, detail);
  (*env)->ReleaseStringUTFChars(env, target, t);
  (*env)->ReleaseStringUTFChars(env, url, u);
}

/* Ask the browser to show a status line. */
JNIEXPORT void JNICALL Java_jep_AppletHolderFactory_showStatus(JNIEnv *env, jclass cls, jlong view, jstring text) {
  const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
  request("showStatus", view, s ? s : "");
  if (s) (*env)->ReleaseStringUTFChars(env, text, s);
}
