package org.sytavik.wbpalmstar.widgetone.dataservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the engine's widget data manager: the preferences that keep whether the widget's
 * assets were copied, and the copy itself (access$4000 is the name the engine's compiled code gives
 * the accessor that CopyAssetsThread calls).
 */
public class WDataManager {

    public static SharedPreferences preferences;
    public static String copyFinishedKey = "copyFinished";

    private final Context mContext;

    public WDataManager(Context context) {
        mContext = context.getApplicationContext();
        preferences = mContext.getSharedPreferences("wdata", Context.MODE_PRIVATE);
    }

    static void access$4000(WDataManager manager, String assetDir, String destDir) throws IOException {
        manager.copyAssets(assetDir, destDir);
    }

    private void copyAssets(String assetDir, String destDir) throws IOException {
        String[] names = mContext.getAssets().list(assetDir);
        new File(destDir).mkdirs();
        for (String name : names) {
            String from = assetDir + "/" + name;
            String[] children = mContext.getAssets().list(from);
            if (children != null && children.length > 0) {
                copyAssets(from, destDir + "/" + name);
                continue;
            }
            try (InputStream in = mContext.getAssets().open(from);
                 OutputStream out = new FileOutputStream(new File(destDir, name))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
