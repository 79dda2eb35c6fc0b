/*
 * Sends timed custom events to Crashlytics Answers, each tagged with the device model and the
 * elapsed time. Each public method picks a fixed event name. The download and upload methods also
 * pick a size bucket from the file size in KB and pass that size along, so a size-to-time ratio
 * can be logged. Every path ends in logEventWithSize.
 */
package app.fenronex.analytics2;

import android.os.Build;

import app.fenronex.utils.LocaleHelper;
import app.fenronex.utils.Utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import timber.log.Timber;

public class AnswersLogger {

    private static volatile AnswersLogger instance;

    private AnswersLogger() {

    }

    public static AnswersLogger getInstance() {
        if (instance == null) {
            synchronized (AnswersLogger.class) {
                instance = new AnswersLogger();
            }
        }
        return instance;
    }

    private void logEvent(String event, long time) {
        // Passing -1 as the size means there is no size, which keeps the ratio log in
        // logEventWithSize from running.
        logEventWithSize(event, time, -1);
    }

    private void logEventWithSize(String event, long time, long size) {

        CustomEvent event_analytics = new CustomEvent(event);
        String brand = Build.MANUFACTURER + " " + Build.MODEL;
        // time is stored twice: once under a key built from the version string returned by
        // Utils.getAppDetails, and once under Time_overall, which does not change between
        // versions.
        event_analytics.putCustomAttribute("Device Model", brand).putCustomAttribute("Time." + Utils.getAppDetails().getString("version"), time).putCustomAttribute("Time_overall", time);
        Answers.getInstance().logCustom(
                event_analytics);
        // Debug logging runs only when isProductionBuild returns true. The ratio line also needs a
        // positive time and a real size, which avoids dividing by zero; for example, size 120 with
        // time 60 logs 2.0.
        if (LocaleHelper.isProductionBuild()) {
            Timber.tag("FabricsEventsCallback").d("Logged Answers event for  %s : %s", event, time);
            if (time > 0 && size != -1) {
                Timber.tag("FabricsEventsCallback").d("Additional Info for event %s File Size : %d with time : %d ==> size/time : %f ", event, size, time, ((float) size / (float) time));
            }
        }

    }


    public void logColdAppLaunch(long time) {
        logEvent("APPLAUNCH_COLD", time);
    }

    public void logWarmAppLaunch(long time) {
        logEvent("APPLAUNCH_WARM", time);
    }

    public void logColdAppLaunchWithContent(long time) {
        logEvent("APPLAUNCH__WITHCONTENT_COLD", time);
    }

    public void logWarmAppLaunchWithContent(long time) {
        logEvent("APPLAUNCH__WITHCONTENT_WARM", time);
    }

    public void logImageDownload(long time, long fileSizeInKB) {
        // Each bucket includes its upper bound but not its lower one: 75 KB logs
        // IMAGE_DOWNLOAD_51_100KB, while 0 KB, negative sizes and sizes over 200 KB log nothing at
        // all.
        if ((fileSizeInKB > 0 && fileSizeInKB <= 50)) {
            logEventWithSize("IMAGE_DOWNLOAD_0_50KB", time, fileSizeInKB);
        } else if ((fileSizeInKB > 50 && fileSizeInKB <= 100)) {
            logEventWithSize("IMAGE_DOWNLOAD_51_100KB", time, fileSizeInKB);
        } else if ((fileSizeInKB > 100 && fileSizeInKB <= 200)) {
            logEventWithSize("IMAGE_DOWNLOAD_101_200KB", time, fileSizeInKB);
        }
    }

    public void logVideoDownload(long time, long fileSizeInKB) {
        if ((fileSizeInKB > 0 && fileSizeInKB <= 500)) {
            logEventWithSize("VIDEO_DOWNLOAD_0_500KB", time, fileSizeInKB);
        } else if ((fileSizeInKB > 500 && fileSizeInKB <= 1000)) {
            logEventWithSize("VIDEO_DOWNLOAD_501_100-KB", time, fileSizeInKB);
        } else if ((fileSizeInKB > 1000 && fileSizeInKB <= 2000)) {
            logEventWithSize("VIDEO_DOWNLOAD_1001_2000KB", time, fileSizeInKB);
        }
    }

    public void logImageUpload(long time, long fileSizeInKB) {
        // The upload buckets end at 8000 KB, so a 6000 KB image falls in the third bucket and
        // anything above 8000 KB is not logged.
        if ((fileSizeInKB > 0 && fileSizeInKB <= 200)) {
            logEventWithSize("IMAGE_UPLOAD_0_200KB", time, fileSizeInKB);
        } else if ((fileSizeInKB > 200 && fileSizeInKB <= 1000)) {
            logEventWithSize("IMAGE_UPLOAD_201_1000KB", time, fileSizeInKB);
        } else if ((fileSizeInKB > 1000 && fileSizeInKB <= 8000)) {
            logEventWithSize("IMAGE_UPLOAD_1001_5000KB", time, fileSizeInKB);
        }
    }

    public void logVideoUpload(long time, long fileSizeInKB) {
        // Sizes above 40000 KB, or at most 0, produce no event.
        if ((fileSizeInKB > 0 && fileSizeInKB <= 5000)) {
            logEventWithSize("VIDEO_UPLOAD_0_5000KB", time, fileSizeInKB);
        } else if ((fileSizeInKB > 5000 && fileSizeInKB <= 10000)) {
            logEventWithSize("VIDEO_UPLOAD_5001_10000KB", time, fileSizeInKB);
        } else if ((fileSizeInKB > 10000 && fileSizeInKB <= 40000)) {
            logEventWithSize("VIDEO_UPLOAD_10001_40000KB", time, fileSizeInKB);
        }
    }
}
