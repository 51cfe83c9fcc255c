/*
 * A custom analytics event with an id, a creation time, a duration in seconds and a
 * string-to-string parameter map, written to and read from JSON. Only createdAtMs, eventId,
 * eventDurationSecs and paramKeyValueMap are serialized. endAtMs and occuredTimes live only in
 * memory and are not restored from JSON. The EventBase constructor passes the base event to the
 * superclass and tags eventTypeName with TAG; the no-arg constructor is used before
 * initWithJSONObject.
 */
package org.sytavik.wbpalmstar.plugin.uexdataanalysis.event;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexdataanalysis.LogUtils;

/***
 *
 *自定义事件
 *
 */
public class EventCustom extends EventBase implements IAppEvent {
	public static final String TAG = "EventCustom";
	/**
	 * Both timestamps default to the moment the object is constructed, so an event never filled
	 * from JSON or setters has equal start and end.
	 */
	private long createdAtMs = System.currentTimeMillis(); 
    private long endAtMs = System.currentTimeMillis(); 	//非合法事件字段
    private long eventDurationSecs;
	private String eventId;
	private int occuredTimes;
    private Map<String, String> paramKeyValueMap;
    
    public EventCustom(){
    	
    }
    
    public EventCustom(EventBase bEvent){
    	super(bEvent);
    	eventTypeName = TAG;
    }

	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("createdAtMs", createdAtMs);
			json.put("eventId", eventId);
			json.put("eventDurationSecs", eventDurationSecs);

			JSONObject paramKeyValueMapObject = new JSONObject();
			// A null or empty map still writes an empty object, so readers always find the
			// paramKeyValueMap key.
			if ((paramKeyValueMap != null) && (paramKeyValueMap.size() > 0)) {
				Iterator<Map.Entry<String, String>> it = paramKeyValueMap
						.entrySet().iterator();
				
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					paramKeyValueMapObject.put(entry.getKey(), entry.getValue());
				}
			}

			json.put("paramKeyValueMap", paramKeyValueMapObject);
		} catch (Exception e) {
			// On a JSON error the partly filled object is returned.
			LogUtils.oe("EventCustom toJSONObject", e);
		}
		return json;
	}

	@Override
	public void initWithJSONObject(JSONObject json) throws Exception {
		// A missing or mistyped key stops reading at that point: fields read before it keep their
		// new values and later fields keep their old ones. The error is logged and not rethrown,
		// despite the throws clause.
		try {
			createdAtMs = json.getLong("createdAtMs");
			eventId = json.getString("eventId");
			eventDurationSecs = json.getLong("eventDurationSecs");

			JSONObject paramMap = json.getJSONObject("paramKeyValueMap");
			// The map is built in a local and assigned only at the end, so a failure partway
			// leaves the previous map in place.
			Hashtable<String, String> map = new Hashtable<String, String>();

			Iterator<String> it = paramMap.keys();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof String) {
					String key = (String) obj;
					// getString turns non-string values such as numbers or booleans into their
					// text, so every value is stored as a String.
					String value = (String) paramMap.getString(key);
					map.put(key, value);
				}
			}

			paramKeyValueMap = map;
		} catch (Exception e) {
			LogUtils.oe("EventCustom initWithJSONObject", e);
		}
	}

	public Long getCreatedAtMs() {
		return createdAtMs;
	}

	/**
	 * The boxed parameter is unboxed into a primitive field, so passing null throws
	 * NullPointerException. setEventDurationSecs behaves the same way.
	 */
	public void setCreatedAtMs(Long createdAtMs) {
		this.createdAtMs = createdAtMs;
	}

	public long getEndAtMs() {
		return endAtMs;
	}

	public void setEndAtMs(long endAtMs) {
		this.endAtMs = endAtMs;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public Long getEventDurationSecs() {
		return eventDurationSecs;
	}

	public void setEventDurationSecs(Long eventDurationSecs) {
		this.eventDurationSecs = eventDurationSecs;
	}

	public int getOccuredTimes() {
		return occuredTimes;
	}

	public void setOccuredTimes(int occuredTimes) {
		this.occuredTimes = occuredTimes;
	}

	public Map<String, String> getParamKeyValueMap() {
		return paramKeyValueMap;
	}

	public void setParamKeyValueMap(Map<String, String> paramKeyValueMap) {
		this.paramKeyValueMap = paramKeyValueMap;
	}

}
