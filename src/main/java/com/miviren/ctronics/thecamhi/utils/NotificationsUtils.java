/*
 * Sends the user to the system notification settings screen for this app, naming the package
 * through the EXTRA_APP_PACKAGE extra.
 */
package com.miviren.ctronics.thecamhi.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class NotificationsUtils {

    /** Opens the system's notification settings of this app. */
    public static void OpenNotifi(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
    }
}
