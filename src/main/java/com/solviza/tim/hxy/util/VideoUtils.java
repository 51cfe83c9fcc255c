/*
 * Reads media metadata and frames with MediaMetadataRetriever: a video's duration in whole
 * seconds, a frame as a Bitmap, and a raw duration string for a ringtone URI. Each method creates
 * its own retriever and hands it to release in every path, whose own catch stops exceptions from
 * release escaping. Failures are caught and reported as 0 or null rather than thrown.
 */
package com.solviza.tim.hxy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class VideoUtils {

    /**
     * Returns 0 when the path cannot be read, the duration metadata is missing, or it is not an
     * integer, since any exception is caught.
     */
    public static int getLocalVideoDuration(String videoPath) {
        int duration = 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            //将时间转换为秒
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mmr != null) {
                release(mmr);
            }
        }
        return duration;
    }

    /**
     * Passes a null context with sd false, so only the String-and-headers data source is used and
     * the context is never needed.
     */
    public static Bitmap getBitmapFromVideo(String uri){
        return getBitmapFromVideo(null,uri, false);
    }

    /**
     * When sd is true, uri is treated as a local file path and context must be usable for
     * setDataSource; only IllegalArgumentException is caught, and null is returned if no frame is
     * obtained.
     */
    public static Bitmap getBitmapFromVideo(Context context,String uri, boolean sd) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            if (sd) {
                retriever.setDataSource(context, Uri.fromFile(new File(uri)));
            } else {
                // An empty header map selects the overload that takes a URI string rather than a
                // plain file path.
                retriever.setDataSource(uri, new HashMap());
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return bitmap;
    }

    /**
     * 获取铃声时长
     */
    public static String getRingDuration(String mUri) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (mUri != null) {
            HashMap<String, String> headers = null;
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            try {
                mmr.setDataSource(mUri, headers);
            } catch (Exception ex) {
                release(mmr);
                // Returns early after releasing here, so the later finally block does not run for
                // this retriever.
                return duration;
            }
        }
        // When mUri is null no data source was set; any exception from the read is swallowed and
        // null is returned.
        try {
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
        } finally {
            release(mmr);
        }
        return duration;
    }

    /** Frees the retriever; since API 29 its release() declares an IOException, which is of no use here. */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
