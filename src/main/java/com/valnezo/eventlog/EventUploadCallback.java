/*
 * Handles the server's JSON reply to an event upload: status 0 removes the uploaded records
 * matching eventKey and eventSubKey through the cursor and reports success, while any other
 * status, a reply without an integer status, or a transport failure reports failure to the
 * UploadCompletion.
 */
package com.valnezo.eventlog;

import android.util.Log;

import com.valnezo.sdk.concurrent.Dispatcher;
import com.valnezo.sdk.core.api.ApiRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class EventUploadCallback extends ApiRequest.JsonCallback
{

    /**
     * The batch that was sent; on success, records with a different key or subKey are written back
     * to the store.
     */
    final List records;
    final String eventKey;
    final String eventSubKey;
    final EventLogUploader uploader;
    final EventStore.EventCursor cursor;
    final EventUploader.UploadCompletion completion;


    EventUploadCallback(EventLogUploader uploader, Dispatcher.Callback callback, EventStore.EventCursor reader, List l,
            String eventKey, String eventSubKey, EventUploader.UploadCompletion completion)
    {
        super(callback);
        this.uploader = uploader;
        this.cursor = reader;
        this.records = l;
        this.eventKey = eventKey;
        this.eventSubKey = eventSubKey;
        this.completion = completion;
    }


    @Override
    protected void onSuccess(Object obj)
    {
        handleResponse((JSONObject) obj);
    }


    protected void handleResponse(JSONObject response)
    {
        try
        {
            int status = response.getInt("status");
            if (status == 0)
            {
                cursor.removeMatching(records, eventKey, eventSubKey);
                completion.succeed();

            }
            else
            {
                Log.w("DT", "Upload failure, status: " + status + "; message: " + response.optString("msg"));
                completion.fail();
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            completion.fail();
        }

    }


    @Override
    protected void onFailure(int statusCode, String response)
    {
        // Only logs and fails; the cursor is not committed, so a later cursor reads the same
        // records again.
        Log.w("DT", "Failure, code: " + statusCode + "reason: " + response);
        completion.fail();
    }

}
