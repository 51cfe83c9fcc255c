package org.sytavik.wbpalmstar.plugin.uexdataanalysis.event;

import org.json.JSONObject;

/** An analytics event that is written to and read from JSON. */
public interface IAppEvent {

    JSONObject toJSONObject();

    void initWithJSONObject(JSONObject json) throws Exception;
}
