package base;

import android.content.Context;

/**
 * Holds the application context that the SDK reads device values with.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private Context context;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
