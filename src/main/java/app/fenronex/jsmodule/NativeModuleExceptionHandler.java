/*
 * Turns each exception from a native module call into a report. The first line of the message
 * becomes the error text, and later lines containing both '@' and ':' become stack frames of a new
 * exception, which is logged to Crashlytics and analytics. The registered listener then receives
 * it, and with no listener the process is killed. If building the report fails, the original
 * exception is logged and handed on the same way.
 */
package app.fenronex.jsmodule;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.analytics2.ExceptionCallback;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import timber.log.Timber;

public class NativeModuleExceptionHandler implements NativeModuleCallExceptionHandler {
  /**
   * Set through the host and cleared by the delegate in onDestroy.
   */
  private ExceptionCallback errorListener;
  private final String logTag = "NativeModulehandler";

  @Override
  public void handleException(Exception e) {
    try {
      Timber.tag(logTag).d(e, "logging react native exception");
      String message = e.getMessage();
      Timber.tag(logTag).w("Detailed Message : %s", message);
      // A null message throws here. The outer catch then logs the original exception and hands
      // it on the same way.
      String[] lines = message.split("\\r?\\n");

      // the first line is the error message
      String errorMessage = "app has error : " + lines[0];

      // Drops the first line, so a 3-line message leaves 2 candidate frame lines.
      String[] stackLines = Arrays.copyOfRange(lines, 1, lines.length);
      List<StackTraceElement> stackTrace = new ArrayList<>();
      int currentIndex = 0;
      for (String l : stackLines) {
        if (l.contains(":") && l.contains("@")) {
          try {
            stackTrace.add(new StackTraceElement("Fenronex", l.split("@")[0], "", Integer.parseInt(l.split(":")[1])));
            currentIndex++;
          } catch (Exception exc) {
            exc.printStackTrace();
          }
        }
      }

      Exception newException = new Exception(errorMessage);
      newException.setStackTrace(stackTrace.toArray(new StackTraceElement[currentIndex]));
      Crashlytics.setString("Fenronex", MainApplication.startBundleVersion + "");
      Crashlytics.logException(newException);
      // Analytics gets the error text and the raw message, cut to its first 99 characters when it
      // is over 100 characters long.
      AnalyticsEvents.trackAppStateEvent("native_module_exception", errorMessage, message.length() > 100 ? message.substring(0, 99) : message, MainApplication.getInstance());
      if (errorListener != null) {
        errorListener.onError(newException);
      } else {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    } catch (Exception exc) {
      Crashlytics.logException(e);
      Timber.tag(logTag).d(e, "Exception in logging react exception");
      exc.printStackTrace();
      if (errorListener != null) {
        errorListener.onError(e);
      } else {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    }
  }

  public void clearErrorListener() {
    if (errorListener != null) {
      errorListener = null;
    }
  }

  public void setErrorListener(ExceptionCallback callback) {
    this.errorListener = callback;
  }
}
