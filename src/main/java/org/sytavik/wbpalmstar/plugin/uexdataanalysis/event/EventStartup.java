/*
 * A startup analytics event holding device and network details with its creation time, written to
 * and read from a JSONObject. toJSONObject emits createdAtMs plus six string fields, and
 * initWithJSONObject reads the same keys back in that order.
 */
package org.sytavik.wbpalmstar.plugin.uexdataanalysis.event;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexdataanalysis.LogUtils;

public class EventStartup extends EventBase implements IAppEvent {

	public static final String TAG = "EventStartup";

	private Long createdAtMs;

	private String network;
	private String carrier;
	private String deviceStyle;
	private String screenSize;
	private String osType;
	private String brand;
	private String province;
	private String country;

	/**
	 * Only the copying constructor below sets eventTypeName to TAG.
	 */
	public EventStartup() {
		createdAtMs = System.currentTimeMillis();
	}

	public EventStartup(EventBase event) {
		super(event);
		this.eventTypeName = TAG;
		createdAtMs = System.currentTimeMillis();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("createdAtMs", createdAtMs);
			// Null fields are left out of the object, so reading it back gives an empty string for
			// the optString fields and throws at osType if that is missing.
			json.put("network", network);
			json.put("carrier", carrier);
			json.put("deviceStyle", deviceStyle);
			json.put("screenSize", screenSize);
			json.put("osType", osType);
			json.put("brand", brand);
		} catch (JSONException e) {
			LogUtils.oe("EventStartup toJSONObject", e);
		}
		return json;
	}

	@Override
	public void initWithJSONObject(JSONObject json) throws Exception{
		// Only osType is read with getString, so it is the only required key besides
		// createdAtMs. A missing one ends reading at that point, and the fields after it
		// keep their previous values. A missing carrier is restored as null.
		try {
			// createdAtMs is read first, so if it is absent or not a number every field keeps its
			// previous value.
			createdAtMs = json.getLong("createdAtMs");
			network = json.optString("network");
			carrier = json.optString("carrier", null);
			deviceStyle = json.optString("deviceStyle");
			screenSize = json.optString("screenSize");
			osType = json.getString("osType");
			brand = json.optString("brand");
		} catch (Exception e) {
			LogUtils.oe("EventStartup initWithJSONObject", e);
		}
	}

	public Long getCreatedAtMs() {
		return createdAtMs;
	}

	/**
	 * Lets a caller replace the construction timestamp, which toJSONObject then writes as
	 * createdAtMs.
	 */
	public void setCreatedAtMs(Long createdAtMs) {
		this.createdAtMs = createdAtMs;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getDeviceStyle() {
		return deviceStyle;
	}

	public void setDeviceStyle(String deviceStyle) {
		this.deviceStyle = deviceStyle;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

}
