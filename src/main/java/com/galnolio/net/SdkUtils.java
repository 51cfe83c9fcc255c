/*
 * Static helpers for SDK initialization and key lookup through native calls, upper-case hex
 * encoding, forwarding report data under two fixed codes, recursive deletion, and file copying.
 */
package com.galnolio.net;

import android.content.Context;

import com.misarel.andJni.JniLib1614757771;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class SdkUtils {

    public static void initSdk(Context context) {
        JniLib1614757771.cV(context, 91);
    }

    public static String getKey() {
        return (String) JniLib1614757771.cL(90);
    }

    public static String getSecret() {
        return (String) JniLib1614757771.cL(92);
    }
    
    public static String toHex(byte[] bytes) {
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try{
            char[] buf = new char[bytes.length * 2];
            int index = 0;
            for (byte b : bytes) {
                // b >>> 4 first widens the signed byte to an int, and the 0xf mask removes the
                // sign bits. For example, byte 0xAB (-85) gives indexes 10 and 11, which produce
                // "AB".
                buf[index++] = chars[b >>> 4 & 0xf];
                buf[index++] = chars[b & 0xf];
            }

            return new String(buf);
        } catch (Exception e) {
        }
        // A null array makes bytes.length throw inside the try, so the method returns null.
        return null;
    }
    
    /**
     * Both report methods return true whatever the reporter does with the data.
     */
    public static boolean reportPrimary(JSONObject data) {
        EventReporter.getInstance().report(data, 100);
        return true;
    }
    
    public static boolean reportSecondary(JSONObject data) {
        EventReporter.getInstance().report(data, 101);
        return true;
    }

    public static void deleteRecursive(String path) {
        File fileOrDirectory = new File(path);
        // Files are deleted directly. A directory has its children removed depth-first before it
        // is deleted, because File.delete only removes empty directories. Failures are not passed
        // back to the caller.
        if(fileOrDirectory.isFile() && (!fileOrDirectory.delete())) {
            String message = fileOrDirectory.getAbsolutePath() + " delete failed";
        }
        if(fileOrDirectory.isDirectory()) {
            File[]files = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error or when access is denied; the directory
            // delete is still attempted.
            if(files != null) {
                for(File child : files) {
                    deleteRecursive(child.getAbsolutePath());
                }
            }
            if(!fileOrDirectory.delete()) {
                String message = fileOrDirectory.getAbsolutePath() + " delete failed";
            }
        }
    }

    /**
     * Returns true only when the whole copy finishes without an exception. The destination is
     * created or truncated.
     */
    public static boolean copyFile(String src, String dest) {
        InputStream in = null;
        OutputStream out = null;
        boolean result = false;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            result = true;
        } catch (Exception e) {
        } finally {
            // Both streams are closed in finally, so they are released whether or not the copy
            // succeeded.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
