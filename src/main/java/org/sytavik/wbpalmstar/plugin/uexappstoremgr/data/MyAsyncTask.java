package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.os.AsyncTask;

/** A task that hands its end (done with a result, or cancelled) to two overridable handlers. */
public abstract class MyAsyncTask extends AsyncTask<Object, Integer, Object> {

    public void handleOnCompleted(MyAsyncTask task, Object result) {
    }

    public void handleOnCanceled(MyAsyncTask task) {
    }

    @Override
    protected void onPostExecute(Object result) {
        handleOnCompleted(this, result);
    }

    @Override
    protected void onCancelled() {
        handleOnCanceled(this);
    }
}
