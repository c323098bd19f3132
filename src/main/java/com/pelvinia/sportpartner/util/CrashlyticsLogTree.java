/*
 * A Timber tree that drops DEBUG, INFO and VERBOSE calls and reports every other priority to
 * Crashlytics as a non-fatal exception. Priority, tag and message are attached as custom keys.
 */
package com.pelvinia.sportpartner.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * 使用Crashlytics实现打印日志的树
 */
public class CrashlyticsLogTree extends Timber.Tree {
  @SuppressLint("LogNotTimber")
  @Override
  protected void log(int priority, String tag, String message, Throwable t) {
    switch (priority) {
      case Log.DEBUG:
      case Log.INFO:
      case Log.VERBOSE:
        return; // do not log these priorities
      default:
    }

    Crashlytics.setInt("priority", priority);
    Crashlytics.setString("tag", tag);
    Crashlytics.setString("message", message);
    // Without a throwable, a new Exception carrying the message is reported, so such logs still
    // create a report. Its stack trace starts in this method.
    if (t == null) {
      Crashlytics.logException(new Exception(message));
    } else {
      Crashlytics.logException(t);
    }
  }
}
