/*
 * Dispatches messages on the uploader's looper: what 101 persists the event in obj, what 100 runs
 * tryUpload, other codes are ignored, and exceptions are printed so the looper thread keeps
 * running.
 */
package com.valnezo.eventlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UploadHandler extends Handler
{

    final EventUploader uploader;


    UploadHandler(EventUploader uploader, Looper looper)
    {
        super(looper);
        this.uploader = uploader;
    }


    @Override
    public void handleMessage(Message msg)
    {

        try
        {
            switch (msg.what)
            {
                case 101:

                    uploader.persist(msg.obj);
                    // Drops the message's reference to the event once it is stored.
                    msg.obj = null;
                    break;

                case 100:
                    uploader.tryUpload(msg.obj);
                    break;

                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
