package org.sytavik.wbpalmstar.plugin.uexdataanalysis.event;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexdataanalysis.LogUtils;

/**
 * What every analytics event carries: the app, tenant, device and app version it comes from, and
 * the name of its event type.
 */
public class EventBase implements IAppEvent {

    protected String eventTypeName;

    private String appId;
    private String tenantId;
    private String deviceId;
    private String appVersion;
    private String appChannel;
    private String appPlatform;

    public EventBase() {
    }

    public EventBase(String appId, String tenantId, String deviceId, String appVersion,
                     String appChannel, String appPlatform) {
        this.appId = appId;
        this.tenantId = tenantId;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.appChannel = appChannel;
        this.appPlatform = appPlatform;
    }

    public EventBase(EventBase event) {
        this(event.appId, event.tenantId, event.deviceId, event.appVersion, event.appChannel,
                event.appPlatform);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("tenantId", tenantId);
            json.put("deviceId", deviceId);
            json.put("appVersion", appVersion);
            json.put("appChannel", appChannel);
            json.put("appPlatform", appPlatform);
        } catch (JSONException e) {
            LogUtils.oe("EventBase toJSONObject", e);
        }
        return json;
    }

    @Override
    public void initWithJSONObject(JSONObject json) throws Exception {
        appId = json.optString("appId");
        tenantId = json.optString("tenantId");
        deviceId = json.optString("deviceId");
        appVersion = json.optString("appVersion");
        appChannel = json.optString("appChannel");
        appPlatform = json.optString("appPlatform");
    }

    public String getAppId() {
        return appId;
    }
}
