package com.ixdetec.bqmmsdk.resourceutil;

import android.content.Context;

/**
 * Finds a resource of the app by type and name through the app's R class, so the SDK needs no R of
 * its own.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /**
     * @return the id, or 0 when R has no such resource
     * @throws ClassNotFoundException when the app's R has no class for the type
     */
    public static int getResourceId(Context context, String type, String name) throws ClassNotFoundException {
        Class<?> r = Class.forName(context.getPackageName() + ".R$" + type);
        try {
            return r.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
