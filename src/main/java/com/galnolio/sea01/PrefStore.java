package com.galnolio.sea01;

import android.content.SharedPreferences;

import com.galnolio.net.PrefCipher;
import com.misarel.andJni.JniLib1614757771;

/**
 * Static wrapper over the preferences field; every accessor returns a default instead of throwing.
 */
public class PrefStore {
	public PrefStore() {
		JniLib1614757771.cV(this, 26);
	}

	public static SharedPreferences preferences;

	public static void logError(String key) {
		JniLib1614757771.cV(key, 27);
	}

	public static synchronized boolean isAvailable() {
		return JniLib1614757771.cZ(28);
	}

	/**
	 * Returns false when storage is unavailable or preferences is null. apply() is asynchronous,
	 * so true means the write was queued.
	 */
	public static boolean putInt(String key, int value) {
		boolean result = false;
		try {
			if (isAvailable()) {
				// Only the null check holds the class lock; the write after it does not, so
				// preferences must stay non-null once set.
				synchronized (PrefStore.class) {
					if (preferences == null) return result;
				}
				preferences.edit().putInt(key, value).apply();
				result = true;
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	public static int getInt(String key, int defaultValue) {
		try {
			if (isAvailable()) {
				synchronized (PrefStore.class) {
					if (preferences == null) return defaultValue;
				}
				defaultValue = preferences.getInt(key, defaultValue);
			}
		} catch (Exception e) {
			logError(key);
		}
		return defaultValue;
	}

	/**
	 * Returns false when storage is unavailable, preferences is null, or encryption throws.
	 */
	public static boolean putString(String key, String value, boolean encrypt) {
		boolean result = false;
		try {
			if (isAvailable()) {
				synchronized (PrefStore.class) {
					if (preferences == null) return result;
					String src = value;
					// A value stored with encrypt must be read back with decrypt set, or getString
					// returns the cipher text.
					if (encrypt) {
						src = PrefCipher.encrypt(src);
					}
					preferences.edit().putString(key, src).apply();
				}
				result = true;
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	public static String getString(String key, boolean decrypt) {
		String result = null;
		try {
			if (isAvailable()) {
				synchronized (PrefStore.class) {
					if (preferences == null) return result;
					String src = preferences.getString(key, "");
					// An empty stored string counts as missing: the result is null, never "".
					if (src.length() != 0) {
						result = src;
						if (decrypt) {
							result = PrefCipher.decrypt(src);
						}
					}
				}
			}
		} catch (Exception e) {
			logError(key);
		}
		return result;
	}


}
