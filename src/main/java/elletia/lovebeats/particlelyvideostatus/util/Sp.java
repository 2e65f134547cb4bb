package elletia.lovebeats.particlelyvideostatus.util;

import android.content.Context;

/**
 * Strings kept in a named SharedPreferences file, so one screen can hand them to a later one.
 */
public class Sp {

    /**
     * MODE_PRIVATE: only this app reads the file.
     */
    public static void saveString(Context context, String prefName, String key, String value) {
        // apply writes in the background, yet the new value can be read at once in this process.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * An empty string when nothing was saved under the key.
     */
    public static String getString(Context context, String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
    }
}
