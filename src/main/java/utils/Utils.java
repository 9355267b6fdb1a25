package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's String preferences.
 */
public class Utils {

	private static final String PREFERENCES = "selvaria_preferences";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The stored value, or null when the key has none. */
	public static String getValueFromSharedPreference(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static void setValueInSharedPreference(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).apply();
	}

	public static void removesharedPreferenceKey(Context context, String key) {
		preferences(context).edit().remove(key).apply();
	}
}
