/*
 * Runs event persistence and upload checks on one background Handler: enqueue posts an event to
 * persist, and flush or a finished attempt posts an upload check. The uploading flag lets
 * scheduleUpload queue at most one check at a time, and the time of the last successful upload
 * lives in Preferences, so attach must supply a Context before checks run.
 */
package com.valnezo.eventlog;

import android.content.Context;
import android.os.Handler;

import com.valnezo.sdk.concurrent.WorkerThreads;
import com.valnezo.sdk.core.ConfigManager;
import com.valnezo.sdk.util.Preferences;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EventUploader<E, K>
{

    private final Handler handler;
    private final AtomicBoolean uploading;
    private Preferences store;


    public EventUploader()
    {
        this.uploading = new AtomicBoolean(false);
        this.handler = new UploadHandler(this, WorkerThreads.background.getLooper());
    }


    public void attach(Context context)
    {
        if (this.store == null)
        {
            this.store = new Preferences(context);
        }

    }


    public void enqueue(E event)
    {
        handler.sendMessage(handler.obtainMessage(101, event));
    }


    /**
     * Skips uploads within 6000 ms of the last success; otherwise uploads when more than 200
     * records wait or the configured interval (86400000 ms without a config) has passed, then
     * schedules the next check after that interval; 10 s after the last upload with 50 pending and
     * a one-day interval, nothing happens.
     */
    final void tryUpload(Object object)
    {
        try
        {
            long timestamp = System.currentTimeMillis();
            Preferences.Key key = Preferences.Key.EVENT_UPLOAD_TIME;
            long lastTimestamp = store.get(key, (long) Long.valueOf(0L));
            if (timestamp - lastTimestamp > 6000L)
            {
                int count = pendingCount();
                com.valnezo.sdk.core.model.config.SdkConfig dc = ConfigManager.getConfig();
                long interval = 86400000L;
                if (dc != null)
                {
                    interval = dc.uploadInterval;
                }

                if (count > 200 || timestamp - lastTimestamp > interval)
                {
                    upload(object, new UploadCompletion(store, timestamp));
                    // Cleared just before scheduling so that compareAndSet in scheduleUpload
                    // succeeds and queues the next check.
                    uploading.set(false);
                    scheduleUpload(object, interval);
                    return;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        uploading.set(false);
    }


    public void flush(K object)
    {
        scheduleUpload(object, 0L);
    }


    private void scheduleUpload(Object object, long delay)
    {
        if (uploading.compareAndSet(false, true))
        {
            handler.sendMessageDelayed(handler.obtainMessage(100, object), delay);
        }

    }


    protected abstract int pendingCount();


    public abstract void persist(Object obj);


    protected abstract void upload(Object obj, UploadCompletion completion);

    public class UploadCompletion
    {

        private final Preferences store;
        private final long uploadTime;


        private UploadCompletion(Preferences store, long uploadTime)
        {
            this.store = store;
            this.uploadTime = uploadTime;
        }


        /**
         * Stores the time the attempt started, not when it ended; the flag is cleared only if no
         * check message is queued, since a queued one still owns it.
         */
        public void succeed()
        {
            Preferences.Key key = Preferences.Key.EVENT_UPLOAD_TIME;
            store.put(key, uploadTime);
            if (!EventUploader.this.handler.hasMessages(100))
            {
                EventUploader.this.uploading.set(false);
            }
        }


        public void fail()
        {
            if (!EventUploader.this.handler.hasMessages(100))
            {
                EventUploader.this.uploading.set(false);
            }
        }

    }

}
