/*
 * A usage analytics event recording one span's duration in seconds and its upload and download
 * traffic, stamped with its creation time and carried through a JSONObject.
 */
package org.sytavik.wbpalmstar.plugin.uexdataanalysis.event;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexdataanalysis.LogUtils;

public class EventUsage extends EventBase implements IAppEvent{
	
	public static final String TAG = "EventUsage";
	
	private Long createdAtMs;
	/**
	 * These Long fields stay null until set or read, and toJSONObject then leaves the key out, so
	 * reading that object back fails at getLong for it.
	 */
	private Long singleUseDurationSecs;
	private Long singleUploadTraffic;
	private Long singleDownloadTraffic;
	
	public EventUsage() {
		createdAtMs = System.currentTimeMillis();
	}
	
	public EventUsage(EventBase event) {
		super(event);
		this.eventTypeName = TAG;
		createdAtMs = System.currentTimeMillis();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("createdAtMs", createdAtMs);
			json.put("singleUseDurationSecs", singleUseDurationSecs);
			json.put("singleUploadTraffic", singleUploadTraffic);
			json.put("singleDownloadTraffic", singleDownloadTraffic);
		} catch (JSONException e) {
			LogUtils.oe("EventUsage toJSONObject", e);
		}
		return json;
	}

	@Override
	public void initWithJSONObject(JSONObject json) throws Exception{
		// All four keys are required numbers, and the first missing or non-numeric one ends
		// reading, so it and the fields after it keep their previous values.
		try {
			createdAtMs = json.getLong("createdAtMs");
			singleUseDurationSecs = json.getLong("singleUseDurationSecs");
			singleUploadTraffic = json.getLong("singleUploadTraffic");
			singleDownloadTraffic = json.getLong("singleDownloadTraffic");
		} catch (Exception e) {
			LogUtils.oe("EventUsage initWithJSONObject", e);
		}
	}
	
	public Long getSingleUseDurationSecs() {
		return singleUseDurationSecs;
	}
	/**
	 * Takes a primitive long, so this setter cannot clear the field back to null.
	 */
	public void setSingleUseDurationSecs(long singleUseDurationSecs) {
		this.singleUseDurationSecs = singleUseDurationSecs;
	}
	public Long getSingleUploadTraffic() {
		return singleUploadTraffic;
	}
	public void setSingleUploadTraffic(Long singleUploadTraffic) {
		this.singleUploadTraffic = singleUploadTraffic;
	}
	public Long getSingleDownloadTraffic() {
		return singleDownloadTraffic;
	}
	public void setSingleDownloadTraffic(Long singleDownloadTraffic) {
		this.singleDownloadTraffic = singleDownloadTraffic;
	}

}
