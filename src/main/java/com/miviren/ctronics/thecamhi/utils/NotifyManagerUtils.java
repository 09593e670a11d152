package com.miviren.ctronics.thecamhi.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotifyManagerUtils {

    /** Whether the user lets this app show notifications. */
    public static boolean isNotifyEnabled(Context context) {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
