/*
 * An error-report event carrying creation time, OS type, device style, and brief and detailed
 * error text, written to and read from JSON under five keys with the same names. Built from an
 * EventBase, it tags itself with TAG as its eventTypeName. The no-arg constructor is used before
 * initWithJSONObject.
 */
package org.sytavik.wbpalmstar.plugin.uexdataanalysis.event;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexdataanalysis.LogUtils;

public class EventError extends EventBase implements IAppEvent {
	public static final String TAG = "EventError";
	/**
	 * A boxed field that stays null until set, unlike EventCustom, whose creation time defaults to
	 * the construction time.
	 */
	private Long createdAtMs;
	private String osType;
	private String deviceStyle;
	private String errorBrief;
	private String errorDetail;
	
	public EventError(){
		
	}
	
	public EventError(EventBase bEvent){
		super(bEvent);
		eventTypeName = TAG;
	}
	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			// In org.json, putting a null value removes the key, so unset fields are left out.
			// Reading that output back then stops at the first missing key.
			json.put("createdAtMs", createdAtMs);
			json.put("osType", osType);
			json.put("deviceStyle", deviceStyle);
			json.put("errorBrief", errorBrief);
			json.put("errorDetail", errorDetail);
		} catch (JSONException e) {
			LogUtils.oe("EventError toJSONObject", e);
		}
		return json;
	}

	@Override
	public void initWithJSONObject(JSONObject json) throws Exception {
		// Reading stops at the first missing or mistyped key, leaving the later fields unchanged.
		// The error is logged and not rethrown.
		try {
			createdAtMs = json.getLong("createdAtMs");
			osType = json.getString("osType");
			deviceStyle = json.getString("deviceStyle");
			errorBrief =json.getString("errorBrief");
			errorDetail = json.getString("errorDetail");
		} catch (Exception e) {
			LogUtils.oe("EventError initWithJSONObject", e);
		}
	}

	public Long getCreatedAtMs() {
		return createdAtMs;
	}

	public void setCreatedAtMs(Long createdAtMs) {
		this.createdAtMs = createdAtMs;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getDeviceStyle() {
		return deviceStyle;
	}

	public void setDeviceStyle(String deviceStyle) {
		this.deviceStyle = deviceStyle;
	}

	public String getErrorBrief() {
		return errorBrief;
	}

	public void setErrorBrief(String errorBrief) {
		this.errorBrief = errorBrief;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}
	
}
