package com.solviza.tim.hxy.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Plays a video (by URL) in the device's video player. */
public class VideoPlayerManager {

    public static void openVideo(Context context, String url, String title, String thumbUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
