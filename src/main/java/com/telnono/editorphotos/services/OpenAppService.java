/*
 * Started when the main screen is destroyed and stopped when it is created again. While it runs
 * it shows a notification whose tap opens the main screen; stopping it removes the notification.
 */
package com.telnono.editorphotos.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.telnono.editorphotos.R;
import com.telnono.editorphotos.activities.MainActivity;

public class OpenAppService extends Service {

    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent openApp = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The app targets SDK 23, so the system posts this on its default channel.
        getNotificationManager().notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.flower)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.share_app_text))
                        .setContentIntent(openApp)
                        .setAutoCancel(true)
                        .build());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        getNotificationManager().cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
