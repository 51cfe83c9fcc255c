/*
 * Picks one device identifier and records where it came from. It tries these sources in order: an
 * encrypted value under a dedicated preference key, earlier stored values under a list of keys, a
 * UUID hashed from hardware and system ids, and finally a random UUID. An id built from hardware
 * or random input is encrypted and saved, so later runs find it. The accessors read the static
 * instance rather than the current object, so instance must be set before they are called.
 */
package com.galnolio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.misarel.andJni.JniLib1614757771;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class UdidManager {
    private static final String KEY_APP_UDID = "key_udid";
    private static final String TMP_D3 = "tmp_d3";
    private static final String TMP_D4 = "tmp_d4";
    private static final String TMP_D5 = "tmp_d5";
    private static final String TMP_D2 = "tmp_d2";
    /**
     * Lookup order for stored ids: the first key that holds a value wins.
     */
    public static final String[] udidKeys = {TMP_D4, TMP_D3, KEY_APP_UDID};
    public static UdidManager instance = null;

    public ReentrantLock lock = new ReentrantLock();
    public Condition condition = lock.newCondition();
    public boolean ready = false;

    public String udid;    // 获取到的udid
    public String udidSource;    // 获取到的udid来源

    public final Context context;

    public UdidManager(Context context) {

        // Only the application context is kept, so the manager holds no reference to a
        // shorter-lived Activity.
        this.context = context.getApplicationContext();

        String serverUdid = null;

        try {
            // Preference or decryption errors are swallowed, leaving serverUdid null so the next
            // source is tried.
            String encoded = this.context.getSharedPreferences(
                    TMP_D2, Context.MODE_PRIVATE).getString(TMP_D5, null);
            if (encoded != null)
                serverUdid = PrefCipher.decrypt(encoded);
        } catch (Exception e) {
        }

        String s = "[setUp]udid,source==000==" + serverUdid + "," + "server";

        // The source starts as server and changes only when a later fallback supplies the value.
        udidSource = "server";
        if (serverUdid == null) {
            serverUdid = getUdid(this.context);
            if (serverUdid != null) {
                s = "[setUp]udid,source==111==" + serverUdid + "," + "share";
                udidSource = "share";
            }
        }
        if (serverUdid == null) {
            serverUdid = getUUID(this.context);
            if (serverUdid != null) {
                s = "[setUp]udid,source==222==" + serverUdid + "," + "construction";
                udidSource = "construction";
            }
        }

        if (serverUdid == null) {
            // Last resort: a name-based UUID made from the text of a secure random double, so it
            // differs on each construction unless it is saved.
            serverUdid = UUID.nameUUIDFromBytes(Double.toString(new SecureRandom().nextDouble()).getBytes()).toString();
            udidSource = "random";
            s = "[setUp]udid,source==333==" + serverUdid + "," + "random";

        }

        udid = serverUdid;

        s = "[setUp]udid,source==444==" + udid + "," + udidSource;

        // Only ids built on this run are saved, under TMP_D4, which getUdid checks first. On the
        // next run, if TMP_D5 is absent, this value comes back with source share.
        if ("construction".equals(udidSource) || "random".equals(udidSource)) {
            Context appContext = this.context;
            String value = udid;
            try {
                SharedPreferences sharedPref = appContext.getSharedPreferences(TMP_D2, Context.MODE_PRIVATE);
                // apply writes in the background. If encryption throws, nothing is stored.
                sharedPref.edit().putString(TMP_D4, PrefCipher.encrypt(value)).apply();
            } catch (Exception e) {
            }
        }

        String.format("setup -> app_udid : %s(%s).", new Object[]{udid, udidSource});
    }

    public static synchronized void init(Context context) {
        JniLib1614757771.cV(context, 94);
    }

    /**
     * Returns the decrypted value of the first key in udidKeys that is present. If decrypting that
     * value throws, the whole lookup returns null instead of trying the next key.
     */
    private static String getUdid(Context context) {
        String serverSetUpKey;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(TMP_D2, Context.MODE_PRIVATE);
            for (String key : udidKeys) {
                serverSetUpKey = sharedPreferences.getString(key, null);
                if (serverSetUpKey != null) {
                    return PrefCipher.decrypt(serverSetUpKey);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects mac, android_id, IMEI and serial into a JSON object, using unknown where a value
     * cannot be read. It then hashes the first usable one into a name-based UUID, or returns null.
     */
    private static String getUUID(Context context) {
        String value = "unknown";
        DeviceInfo deviceInfo = new DeviceInfo(context);
        JSONObject info = new JSONObject();
        try {
            info.put("mac", deviceInfo.getMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If the lookup throws, value stays unknown. If it returns null, put removes the aid
            // key, and optString later falls back to unknown.
            value = Settings.Secure.getString(deviceInfo.context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        try {
            info.put("aid", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            value = null;
            // The device id is read only below API 29 and only with the phone-state permission.
            // Any throwable, a SecurityException included, leaves the value null, which becomes
            // unknown.
            if (Build.VERSION.SDK_INT < 29 && DeviceInfo.hasPermission(deviceInfo.context, "android.permission.READ_PHONE_STATE")) {
                value = ((TelephonyManager) deviceInfo.context.getSystemService("phone")).getDeviceId();
            }
        } catch (Throwable e) {
            value = null;
        }
        if (value == null) {
            value = "unknown";
        }
        try {
            info.put("imei", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Below API 26 the static serial field is read. From API 26, Build.getSerial is called
            // only with the phone-state permission, and otherwise the result is unknown.
            String serial = Build.VERSION.SDK_INT < 26 ? Build.SERIAL : DeviceInfo.hasPermission(deviceInfo.context, "android.permission.READ_PHONE_STATE") ? Build.getSerial() : null;
            value = serial;
        } catch (Exception e) {
            value = null;
        }
        if (value == null) {
            value = "unknown";
        }
        try {
            info.put("serial", value);
        } catch (JSONException e) {
        }
        // Order of preference: a valid mac without a rejected prefix, then imei, then serial, then
        // android id. Each is taken only when the one before it fails isValidId.
        String key = info.optString("mac", "unknown");
        String s = "[getUUID]key==0000==" + key;
        // a valid MAC is only used when it starts with none of the rejected prefixes
        boolean macUsable = false;
        if (deviceInfo.isValidId(key)) {
            macUsable = true;
            for (String prefix : DeviceInfo.invalidMacPrefixes) {
                if (key.startsWith(prefix)) {
                    macUsable = false;
                    break;
                }
            }
        }
        if (!macUsable) {
            key = info.optString("imei", "unknown");
            s = "[getUUID]key==111==" + key;
            if (!deviceInfo.isValidId(key)) {
                key = info.optString("serial", "unknown");
                s = "[getUUID]key==222==" + key;
                if (!deviceInfo.isValidId(key)) {
                    key = info.optString("aid", "unknown");
                    s = "[getUUID]key==333==" + key;
                }
            }
        }
        // The last candidate is still checked. For example, when all four fail, key holds the
        // android id text, that fails isValidId, and null is returned. The constructor then falls
        // through to a random id.
        String result = (key == null || key.equals("unknown") || !deviceInfo.isValidId(key)) ? null : key;
        if (result == null) {
            s = "[getUUID]key==444==" + key;
        } else {
            // Hashing is deterministic, so the same hardware id always gives the same UUID.
            result = UUID.nameUUIDFromBytes(result.getBytes()).toString();
        }
        return result;
    }

    public static String getNativeUdid() {
        return (String) JniLib1614757771.cL(95);
    }

    /**
     * Reads the static instance, not this object, and throws NullPointerException while instance
     * is null.
     */
    public String getUdid() {
        return instance.udid;
    }

    /**
     * Reads the static instance too, with the same precondition as getUdid.
     */
    public String getUdidSource() {
        return instance.udidSource;
    }

    public void onEvent(Object obj) {
        JniLib1614757771.cV(this, obj, 93);
    }
}
