/*
 * Static wrappers over the default SharedPreferences. They hold arbitrary string keys, two int
 * switches for daily backup and sync, and the security question index and answer. Every write goes
 * through commit(), which writes synchronously, so the value is on disk before the call returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * App settings in the default shared preferences. Writes use commit(): Settings may end the process
 * (System.exit) right after a write.
 */
public class PrefUtils {
    private static final String KEY_DAILY_ENABLED = "daily_backup_enabled";
    private static final String KEY_SYNC_ENABLED = "sync_enabled";
    private static final String KEY_SECURITY_QUESTION = "security_question";
    private static final String KEY_SECURITY_ANSWER = "security_answer";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Pairs with both getString overloads, which differ only in argument order and in the default
     * they return for a missing key.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** Returns "Default_Value" when the key was never written. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "Default_Value");
    }

    /** Returns "" when the key was never written. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    /**
     * Defaults to 0 when never written; any stored int is returned as is.
     */
    public static int getDailyEnabled(Context context) {
        return prefs(context).getInt(KEY_DAILY_ENABLED, 0);
    }

    /**
     * Stores the int unchanged; nothing here limits it to 0 or 1.
     */
    public static void setDailyEnabled(Context context, int enabled) {
        prefs(context).edit().putInt(KEY_DAILY_ENABLED, enabled).commit();
    }

    public static int getSyncEnabled(Context context) {
        return prefs(context).getInt(KEY_SYNC_ENABLED, 0);
    }

    public static void setSyncEnabled(Context context, int enabled) {
        prefs(context).edit().putInt(KEY_SYNC_ENABLED, enabled).commit();
    }

    /** "0" until a security question and answer have been saved, "1" after. */
    public static String getSecurityQuestionFlag(Context context) {
        // Only the answer key is checked: a saved question index with no answer still reads "0".
        return prefs(context).contains(KEY_SECURITY_ANSWER) ? "1" : "0";
    }

    public static void saveSecurityQuestion(Context context, int question) {
        prefs(context).edit().putInt(KEY_SECURITY_QUESTION, question).commit();
    }

    public static int getSecurityQuestion(Context context) {
        // -1 when no question was ever saved, which keeps 0 usable as a real question index.
        return prefs(context).getInt(KEY_SECURITY_QUESTION, -1);
    }

    public static void saveSecurityAnswer(Context context, String answer) {
        prefs(context).edit().putString(KEY_SECURITY_ANSWER, answer).commit();
    }

    public static String getSecurityAnswer(Context context) {
        return prefs(context).getString(KEY_SECURITY_ANSWER, "");
    }
}
