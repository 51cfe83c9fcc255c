package com.valnezo.sdk.ui.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Plays a video in the app that plays it.
 */
public class VideoAction extends Action {
    private final String videoInfo;

    public VideoAction(Activity activity, String eventId, String renderId, String videoInfo) {
        super(activity, eventId, renderId);
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoInfo), "video/*"));
        } catch (ActivityNotFoundException e) {
            Log.w("VideoAction", "no app plays " + videoInfo);
        }
    }
}
