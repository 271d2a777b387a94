/*
 * Stores and reads boolean, string and int values by key in the app preferences file
 * MP3Downloader. Each call opens the file by name, so any Context from the app reaches the same
 * values. The setters write synchronously with commit and return whether the write succeeded.
 */
package michal.fuka.youdownloader.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one preferences file opened in private mode.
 */
public class SharedPrefferencesStorage {

    /**
     * Changing this name points every call at a new, empty preferences file.
     */
    private static final String PREF_FILE_NAME = "MP3Downloader";

    public static boolean setData(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static boolean setData(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    public static boolean setData(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    /**
     * A value of another type stored under key raises ClassCastException from here, unlike
     * getBoolean.
     */
    public static int getInt(Context context, String key, int def) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getInt(key, def);
    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, def);
    }

    /**
     * If the key holds a value of another type, the ClassCastException is caught and def is
     * returned; def must not be null, because it is unboxed.
     */
    public static boolean getBoolean(Context context, String key, Boolean def) {
        boolean ret;

        try {
            SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            ret = pref.getBoolean(key, def);
        } catch (ClassCastException e) {
            ret = def;
        }
        return ret;
    }



}
