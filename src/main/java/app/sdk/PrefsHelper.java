/*
 * Wraps one private SharedPreferences file named at construction; reads and writes use the
 * instance fetched in the constructor.
 */
package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private Context context;
    private SharedPreferences prefs;
    private String prefsName;

    public PrefsHelper(Context context, String preferencesName) {
        this.context = context;
        prefsName = preferencesName;
        prefs = getPrefs();
    }

    public String getString(String str, String str2) {
        return prefs.getString(str, str2);
    }

    /**
     * Commits synchronously and returns whether the new value was written to storage.
     */
    public boolean putString(String str, String str2) {
        return prefs.edit().putString(str, str2).commit();
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
