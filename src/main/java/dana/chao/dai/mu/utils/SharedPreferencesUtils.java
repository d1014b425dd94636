/*
 * All values share one private preferences file named by NAME; saveString uses apply, so the disk
 * write happens in the background while the new value is readable at once.
 */
package dana.chao.dai.mu.utils;

import android.content.Context;

/** String values kept in the app's shared preferences. */
public class SharedPreferencesUtils {
    private static final String NAME = "dai";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
