// Stand-in for the UVCCamera library's UVCService (the camera service): a plain started service, in the foreground as startForegroundService requires.
package com.serenegiant.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class UVCService extends Service {
    private static final String CHANNEL_ID = "uvc_service";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "USB camera", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.presence_video_online)
                    .setContentTitle("USB camera")
                    .build());
        }
        return START_NOT_STICKY;
    }

    /**
     * Binding gives null in this stub, so nothing can bind, unlike the library's service, which
     * returns a binder for driving the cameras.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
