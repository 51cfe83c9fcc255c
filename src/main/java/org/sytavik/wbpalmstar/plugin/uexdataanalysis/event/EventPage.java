/*
 * A page-view analytics event holding a page id, the page's place in its session, the page that
 * followed and the accumulated stay time in seconds. toJSONObject and initWithJSONObject carry
 * those fields but not the start and end times, which live only in memory. Callers set
 * pageStartAtMillis, then call setPageEndAtMillisAndComputeDurationSecs to add the elapsed whole
 * seconds to stayDurationSecs. Equality depends on visitIndex alone.
 */
package org.sytavik.wbpalmstar.plugin.uexdataanalysis.event;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexdataanalysis.LogUtils;

public class EventPage extends EventBase implements IAppEvent {

	public static final String TAG = "EventPage";

	private Long createdAtMs;

	private int pageViewCntInSession;
	private String pageId;
	private int visitIndex;
	private String nextPage;
	private Long stayDurationSecs;

	/**
	 * Set to the clock at construction and never serialized, so an event rebuilt from JSON keeps
	 * the times of its own construction.
	 */
	private long pageStartAtMillis;
	private long pageEndAtMillis;

	public EventPage() {
		createdAtMs = System.currentTimeMillis();

		pageViewCntInSession = 0;
		visitIndex = 0;
		// Starting at zero lets the first duration computation add to 0 instead of unboxing a null
		// Long.
		stayDurationSecs = 0l;

		pageStartAtMillis = System.currentTimeMillis();
		pageEndAtMillis = System.currentTimeMillis();
	}

	public EventPage(EventBase event) {
		super(event);
		this.eventTypeName = TAG;
		createdAtMs = System.currentTimeMillis();

		pageViewCntInSession = 0;
		visitIndex = 0;
		stayDurationSecs = 0l;

		pageStartAtMillis = System.currentTimeMillis();
		pageEndAtMillis = System.currentTimeMillis();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("createdAtMs", createdAtMs);
			json.put("pageViewCntInSession", pageViewCntInSession);
			// JSONObject.put with a null value removes the key, so a null pageId is left out and
			// initWithJSONObject restores it as null.
			json.put("pageId", pageId);
			json.put("visitIndex", visitIndex);
			// A null nextPage is left out too, but initWithJSONObject reads it back through
			// optString's default as an empty string, not null.
			json.put("nextPage", nextPage);
			json.put("stayDurationSecs", stayDurationSecs);
		} catch (JSONException e) {
			LogUtils.oe("EventPage toJSONObject", e);
		}
		return json;
	}

	@Override
	public void initWithJSONObject(JSONObject json) throws Exception {
		// A missing or mistyped required key throws inside the try and is only logged, so fields
		// read before it take new values and later fields keep their old ones. A missing pageId
		// is restored as null.
		try {
			createdAtMs = json.getLong("createdAtMs");
			pageViewCntInSession = json.getInt("pageViewCntInSession");
			pageId = json.optString("pageId", null);
			visitIndex = json.getInt("visitIndex");
			nextPage = json.optString("nextPage");
			stayDurationSecs = json.getLong("stayDurationSecs");
		} catch (Exception e) {
			LogUtils.oe("EventPage initWithJSONObject", e);
		}
	}

	public int getPageViewCntInSession() {
		return pageViewCntInSession;
	}

	public void setPageViewCntInSession(int pageViewCntInSession) {
		this.pageViewCntInSession = pageViewCntInSession;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public int getVisitIndex() {
		return visitIndex;
	}

	public void setVisitIndex(int visitIndex) {
		this.visitIndex = visitIndex;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public Long getStayDurationSecs() {
		return stayDurationSecs;
	}

	public void setStayDurationSecs(Long stayDurationSecs) {
		this.stayDurationSecs = stayDurationSecs;
	}

	public long getPageStartAtMillis() {
		return pageStartAtMillis;
	}

	public void setPageStartAtMillis(long pageStartAtMillis) {
		this.pageStartAtMillis = pageStartAtMillis;
	}

	public void setPageEndAtMillisAndComputeDurationSecs(long pageEndAtMillis) {
		this.pageEndAtMillis = pageEndAtMillis;
		// Adds the span since pageStartAtMillis in whole seconds, truncated, so start 10000 and
		// end 12999 add 2. The start is not moved here, so a second call with a later end counts
		// the earlier span again.
		stayDurationSecs = (stayDurationSecs + (this.pageEndAtMillis - pageStartAtMillis) / 1000);
	}

	@Override
	public boolean equals(Object o) {
		boolean isSameEvent = false;
		if (o != null) {
			if (o instanceof EventPage) {
				EventPage event = (EventPage) o;
				// Only visitIndex is compared, so events for different pages with the same index
				// are equal, and each call logs its result.
				if (event.visitIndex == this.visitIndex) {
					isSameEvent = true;
				}
			}
		}
		LogUtils.i(TAG,"equals?"+isSameEvent);
		return isSameEvent;
	}

}
