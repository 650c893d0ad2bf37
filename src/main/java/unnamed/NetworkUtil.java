/*
 * Static helpers for a connectivity check and for arming or cancelling a repeating daily broadcast
 * to DailyUpdateReciever. Enabling and disabling build an identical PendingIntent (request code 0,
 * same component), which is what lets cancel match the alarm set earlier.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilaria.wallet.docstorer.broadcast.DailyUpdateReciever;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; that case counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Arms a daily alarm that broadcasts to DailyUpdateReciever, which makes and uploads a backup. */
    public static void enableDailyBackup(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First due one day from now and repeated daily, inexactly, so the system may shift it;
        // RTC_WAKEUP wakes the device when it fires.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, dailyBackupIntent(context));
    }

    public static void disableDailyBackup(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(dailyBackupIntent(context));
    }

    private static PendingIntent dailyBackupIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, DailyUpdateReciever.class), PendingIntent.FLAG_IMMUTABLE);
    }
}
