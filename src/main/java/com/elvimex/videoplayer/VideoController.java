/*
 * Two static ways to play a video: one hands url and title straight to the JZVD player's
 * fullscreen start, the other opens MainVideoPlayerActivity with url, title and thum passed as
 * extras under exactly those key names.
 */
package com.elvimex.videoplayer;

import android.content.Context;
import android.content.Intent;

import cn.jzvd.JzvdStd;

public class VideoController {

    String url1 = "http://video.example/c6e3dc12a1154626b3476d9bf3bd7266/6b56c5f0dc31428083757a45764763b0-5287d2089db37e62345123a1be272f8b.mp4";

    public static void openVideoFullScreen(Context context, String url, String title) {
        JzvdStd.startFullscreenDirectly(context, JzvdStd.class, url,
                title);

    }

    public static void openVideo(Context context, String url, String title, String thum) {
        Intent intent = new Intent(context, MainVideoPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("thum", thum);
        context.startActivity(intent);
    }

}
