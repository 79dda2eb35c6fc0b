package app.fenronex.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;

import app.fenronex.services.FirebaseService;
import app.fenronex.services.MessagingService;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * The phone's part in the console: time passing (with alarms and system downloads), pushes and SMS broadcasts.
 */
public final class Phone {

    private static long passed;

    private Phone() {
    }

    /** What the phone has: telephony, the launcher's icon of the app, and the app installed from the APK that aapt built. */
    public static void equip(Application app) {
        app.getApplicationInfo().sourceDir = new File("target/resources.ap_").getAbsolutePath();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
    }

    /** Alarms that are due go off; the app reads the wall clock from System.currentTimeMillis, which time passing here moves on too. */
    public static void alarms(Application app) {
        ShadowAlarmManager manager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : manager.getScheduledAlarms()) {
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() + passed : SystemClock.elapsedRealtime())) {
                manager.fireAlarm(alarm);
            }
        }
    }

    /** The system DownloadManager: fetches each queued request to its destination and broadcasts its completion. */
    public static void downloads(Application app) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null || shadowOf(request).getStatus() >= DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                File file = new File(shadowOf(request).getDestination().getPath());
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** Runs what is due on the main looper and every background looper. */
    public static void idle() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets that much time pass, one second at a time, so due work runs in order. */
    public static void pass(Application app, long millis) {
        for (long done = 0; done < millis; done += 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(1000, millis - done), TimeUnit.MILLISECONDS);
            passed += Math.min(1000, millis - done);
            downloads(app);
            alarms(app);
            idle();
        }
    }

    /** A push message reaches MessagingService: top-level entries are its data, "notification" its notification part. */
    public static void push(Application app, JSONObject message) throws Exception {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject notification = "notification".equals(key) ? message.getJSONObject(key) : null;
            if (notification == null) {
                bundle.putString(key, message.getString(key));
                continue;
            }
            for (Iterator<String> parts = notification.keys(); parts.hasNext(); ) {
                String part = parts.next();
                bundle.putString("gcm.notification." + part, notification.getString(part));
            }
        }
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /** The user taps the posted notification with that id. */
    public static void tap(Application app, int id) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(id).contentIntent.send();
    }

    /** Firebase hands the app a new push token. */
    public static void tokenRefresh(Application app) {
        Robolectric.buildService(FirebaseService.class).create().get().onTokenRefresh();
    }

    /** Whether the app's process counts as in the foreground (what ActivityManager reports). */
    public static void foreground(Application app, boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The ended process starts again: a new application over the same files and preferences. */
    public static Application restart(Application app) throws Exception {
        Application next = app.getClass().getDeclaredConstructor().newInstance();
        shadowOf(next).callAttach(app.getBaseContext());
        RuntimeEnvironment.application = next;
        ShadowProcess.clearKilledProcesses();
        next.onCreate();
        return next;
    }

    /** Another app is installed, with an activity that takes whatever is shared. */
    public static void install(Application app, String packageName) throws Exception {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** Turns the phone's network on (Wi-Fi) or off. */
    public static void network(Application app, boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Play services' broadcast of a retrieved SMS. */
    public static void sms(Application app, String text) {
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text));
    }

    /** A TextureView gets its surface, as the window's hardware drawing gives it one (Robolectric gives none). */
    public static void surface(View view) {
        if (view instanceof TextureView && !((TextureView) view).isAvailable()) {
            SurfaceTexture texture = new SurfaceTexture(0);
            ((TextureView) view).setSurfaceTexture(texture);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    /** What the platform's media reader finds in the media at that address (Robolectric decodes none). */
    public static void media(String uri, long durationMs, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, Integer.toString(width));
        ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, Integer.toString(height));
    }
}
