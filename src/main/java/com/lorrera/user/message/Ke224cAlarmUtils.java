/*
 * Wires push delivery into the app. openPush reads the stored alert option, sets up the
 * notification channel, and registers a listener that passes each message to onPushMessage.
 * onPushMessage parses the message, appends it to both Application lists and, unless
 * do-not-disturb is on, posts a notification. The voice flag and channel id are static and set by
 * initCustomPushNotificationBuilder, so a later call changes how the next notification sounds.
 * openPush must run first, because it sets the option file path.
 */
package com.lorrera.user.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.gardeRio.AKe224cApplication;
import com.igexin.sdk.PushManager;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.device.config.AlertOptionStorage;
import com.lorrera.user.data.Ke224cAlertOption;

/**
 * Alarm push: registers with the push SDK, keeps delivered messages in the Application's lists and
 * posts a notification for each, unless do-not-disturb is on.
 */
public class Ke224cAlarmUtils {
    /**
     * File of the Ke224cAlertOption; set by openPush, which the launch screen calls at every start.
     */
    public static String fke224cSETTING_PATH;
    /**
     * Two channel ids, because Android keeps a channel's sound once the channel is created;
     * switching the voice option switches the channel instead.
     */
    private static final String CHANNEL_VOICE = "alarm_voice";
    private static final String CHANNEL_SILENT = "alarm_silent";
    private static String channelId = CHANNEL_VOICE;
    private static boolean voice = true;
    /**
     * Incremented before each notify, so ids run 1, 2, 3 and each alarm gets its own notification
     * instead of replacing the last.
     */
    private static int notifyId = 0;

    public static void openPush(Context context) {
        // Application context, since onPushMessage casts it to AKe224cApplication and the listener
        // outlives the calling screen.
        final Context appContext = context.getApplicationContext();
        fke224cSETTING_PATH = appContext.getFilesDir() + "/alert_option";
        initCustomPushNotificationBuilder(appContext, AlertOptionStorage.read(fke224cSETTING_PATH));
        PushManager.getInstance().initialize(appContext, new PushManager.MessageListener() {
            @Override
            public void onMessage(String json) {
                onPushMessage(appContext, json);
            }
        });
    }

    /**
     * The voice flag picks the notification channel (Android 8+) or the defaults (older ones).
     */
    public static void initCustomPushNotificationBuilder(Context context, Ke224cAlertOption option) {
        voice = option.ckVioce == 1;
        channelId = voice ? CHANNEL_VOICE : CHANNEL_SILENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.media_alarm_channel), NotificationManager.IMPORTANCE_HIGH);
            if (!voice) {
                // The silent channel gets no sound; the voice channel keeps the system default.
                channel.setSound(null, null);
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /**
     * The message is JSON with the Ke224cMessageInfo fields (devId, devName, time, picUrl,
     * type 1 alarm / 2 system, text).
     */
    static void onPushMessage(Context context, String json) {
        Ke224cMessageInfo info;
        try {
            info = JSON.parseObject(json, Ke224cMessageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON is dropped without being stored or shown.
            return;
        }
        AKe224cApplication app = (AKe224cApplication) context;
        app.getRecentMessages().add(info);
        // Stored before the do-not-disturb check, so silenced alarms still reach both lists.
        app.getPendingMessages().add(info);
        // Reads the option file on every message, so a change takes effect without calling
        // openPush again.
        if (AlertOptionStorage.read(fke224cSETTING_PATH).ckwurao == 1) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Older Android takes the sound from the defaults: DEFAULT_ALL with voice on, lights only
        // with it off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(info.devName != null ? info.devName : context.getString(R.string.media_alarm_channel))
                .setContentText(info.text)
                .setAutoCancel(true)
                .setDefaults(voice ? NotificationCompat.DEFAULT_ALL : NotificationCompat.DEFAULT_LIGHTS);
        // Without a launch intent the notification still posts, but tapping it opens nothing.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(++notifyId, builder.build());
    }
}
