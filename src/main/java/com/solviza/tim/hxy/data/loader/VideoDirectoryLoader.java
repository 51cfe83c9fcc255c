/*
 * Loads rows for external-storage videos whose MIME type is video/mp4, newest first by date added.
 * Each row has the id, file path, bucket id, bucket name and date added.
 */
package com.solviza.tim.hxy.data.loader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class VideoDirectoryLoader extends CursorLoader {
    final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,};

    public VideoDirectoryLoader(Context context) {
        super(context);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setProjection(VIDEO_PROJECTION);
        setSortOrder(MediaStore.Video.Media.DATE_ADDED + " DESC");
        // The ? placeholder is bound by the selection arguments set just below.
        setSelection(MediaStore.Video.VideoColumns.MIME_TYPE + "= ?");
        // Only mp4 videos
        String[] selectionArgs = {"video/mp4"};
        setSelectionArgs(selectionArgs);
    }
}
