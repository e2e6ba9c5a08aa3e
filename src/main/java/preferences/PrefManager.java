/*
 * Thin wrapper over a private SharedPreferences file, opened once per instance. putString uses
 * apply, which updates the in-memory values at once and writes to disk in the background, so a
 * read right after a write already sees the new value.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in the named SharedPreferences file.
 */
public class PrefManager {
    private final SharedPreferences preferences;

    public PrefManager(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
