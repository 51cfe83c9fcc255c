/*
 * Gathers one app's analytics events into a single report: an EventBase with the app, tenant,
 * device, version, channel and platform identifiers, plus five typed lists for startup, page,
 * custom, usage and error events. createBaseEvent or initWithJSONObject must run before any
 * addEvent, because the no-arg constructor leaves every list null. initWithJSONObject and
 * toJSONObject use the same five array keys, alongside the base fields in one top-level object, so
 * a report survives a round trip through JSON. addEvent(EventAppReport) merges another report's
 * lists when both have the same app id.
 */
package org.sytavik.wbpalmstar.plugin.uexdataanalysis.event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexdataanalysis.LogUtils;

public class EventAppReport implements IAppEvent {
	
	public static final String TAG = "EventAppReport";

	private EventBase baseEvent;
	private ArrayList<EventStartup> appStartupLogs;

	private ArrayList<EventPage> appPageLogs;
	private ArrayList<EventCustom> appEventLogs;
	private ArrayList<EventUsage> appUsageLogs;
	private ArrayList<EventError> appErrorLogs;

	/**
	 * Leaves baseEvent and all lists null until initWithJSONObject assigns them. toJSONObject or
	 * addEvent before that point would dereference null.
	 */
	public EventAppReport() {
	}

	/**
	 * Reached only through createBaseEvent. All five lists start empty, so addEvent works right
	 * away.
	 */
	private EventAppReport(String appId, String tenantId, String deviceId,
			String appVersion, String appChannel, String appPlatform) {
		baseEvent = new EventBase(appId, tenantId, deviceId, appVersion,
				appChannel, appPlatform);
		appStartupLogs = new ArrayList<EventStartup>();
		appPageLogs = new ArrayList<EventPage>();
		appEventLogs = new ArrayList<EventCustom>();
		appUsageLogs = new ArrayList<EventUsage>();
		appErrorLogs = new ArrayList<EventError>();
	}

	public static EventAppReport createBaseEvent(String appId, String tenantId,
			String deviceId, String appVersion, String appChannel,
			String appPlatform) {
		return new EventAppReport(appId, tenantId, deviceId, appVersion,
				appChannel, appPlatform);
	}

	@Override
	public void initWithJSONObject(JSONObject json) throws Exception {
		// The base fields are read from the same top-level object that holds the event arrays.
		baseEvent = new EventBase();
		baseEvent.initWithJSONObject(json);

		appStartupLogs = new ArrayList<EventStartup>();
		// A missing key leaves an empty list rather than null, so later addEvent calls still work.
		// A value that is not an array makes getJSONArray throw, and because nothing here catches
		// it, the exception leaves this method. add(i, ...) on a list that starts empty is the
		// same as appending.
		if (json.has("appStartupLogs")) {
			JSONArray array = json.getJSONArray("appStartupLogs");

			final int num = array.length();
			for (int i = 0; i < num; i++) {
				JSONObject obj = array.getJSONObject(i);

				EventStartup appStartupEvent = new EventStartup();
				appStartupEvent.initWithJSONObject(obj);

				appStartupLogs.add(i, appStartupEvent);
			}
		}

		appPageLogs = new ArrayList<EventPage>();
		if (json.has("appPageLogs")) {
			JSONArray array = json.getJSONArray("appPageLogs");

			final int num = array.length();
			for (int i = 0; i < num; i++) {
				JSONObject obj = array.getJSONObject(i);
				EventPage appPageEvent = new EventPage();
				appPageEvent.initWithJSONObject(obj);
				appPageLogs.add(i, appPageEvent);
			}
		}

		appEventLogs = new ArrayList<EventCustom>();
		if (json.has("appEventLogs")) {
			JSONArray array = json.getJSONArray("appEventLogs");
			final int num = array.length();
			for (int i = 0; i < num; i++) {
				JSONObject obj = array.getJSONObject(i);
				EventCustom appCustomEvent = new EventCustom();
				appCustomEvent.initWithJSONObject(obj);
				appEventLogs.add(i, appCustomEvent);
			}
		}

		appUsageLogs = new ArrayList<EventUsage>();
		if (json.has("appUsageLogs")) {
			JSONArray array = json.getJSONArray("appUsageLogs");
			final int num = array.length();
			for (int i = 0; i < num; i++) {
				JSONObject obj = array.getJSONObject(i);
				EventUsage appUsageEvent = new EventUsage();
				appUsageEvent.initWithJSONObject(obj);
				appUsageLogs.add(i, appUsageEvent);
			}
		}


		appErrorLogs = new ArrayList<EventError>();
		if (json.has("appErrorLogs")) {
			JSONArray array = json.getJSONArray("appErrorLogs");
			final int num = array.length();
			for (int i = 0; i < num; i++) {
				JSONObject obj = array.getJSONObject(i);
				EventError appErrorEvent = new EventError();
				appErrorEvent.initWithJSONObject(obj);
				appErrorLogs.add(i, appErrorEvent);
			}
		}

	}

	@Override
	public JSONObject toJSONObject() {
		// The arrays are added to the base event's own JSON object. A null list is skipped, so its
		// key is absent, while an empty list writes an empty array.
		JSONObject json = baseEvent.toJSONObject();
		try {
			/** 添加app 启动事件 **/
			if (appStartupLogs != null) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < appStartupLogs.size(); i++) {
					final EventStartup appStartupEvent = appStartupLogs.get(i);
					JSONObject obj = appStartupEvent.toJSONObject();
					array.put(obj);
				}

				json.put("appStartupLogs", array);
			}

			/** 添加app 页面事件 **/
			if (appPageLogs != null) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < appPageLogs.size(); i++) {
					final EventPage appPageEvent = appPageLogs.get(i);
					JSONObject obj = appPageEvent.toJSONObject();
					array.put(obj);
				}

				json.put("appPageLogs", array);
			}

			/** 添加自定义事件 **/
			if (appEventLogs != null) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < appEventLogs.size(); i++) {
					final EventCustom appEventEvent = appEventLogs.get(i);
					JSONObject obj = appEventEvent.toJSONObject();
					array.put(obj);
				}

				json.put("appEventLogs", array);
			}

			/** 添加app 使用事件 **/
			if (appUsageLogs != null) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < appUsageLogs.size(); i++) {
					final EventUsage appUsageEvent = appUsageLogs.get(i);
					JSONObject obj = appUsageEvent.toJSONObject();
					array.put(obj);
				}

				json.put("appUsageLogs", array);
			}

			/** 添加app 错误事件 **/
			if (appErrorLogs != null) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < appErrorLogs.size(); i++) {
					final EventError appErrorEvent = appErrorLogs.get(i);
					JSONObject obj = appErrorEvent.toJSONObject();
					array.put(obj);
				}

				json.put("appErrorLogs", array);
			}

		} catch (Exception e) {
			LogUtils.oe("EventAppReport toJSONObject", e);
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * The first matching instanceof decides the list, and unknown types are only logged. This
	 * overload is chosen only when the argument's static type is EventBase. With a subclass static
	 * type, Java picks a typed overload below, and addEvent(EventPage) there always appends,
	 * skipping the replace check.
	 */
	public void addEvent(EventBase event) {
		if (event instanceof EventStartup) {
			appStartupLogs.add((EventStartup) event);
		} else if (event instanceof EventCustom) {
			appEventLogs.add((EventCustom) event);

		} else if (event instanceof EventPage) {

			// an equal trailing page event is replaced instead of appended
			final int size = appPageLogs.size();
			int index = size - 1;
			if ((size > 0) && appPageLogs.get(index).equals((EventPage) event)) {
				appPageLogs.remove(index);
				appPageLogs.add(index, (EventPage) event);
				
			} else {
				appPageLogs.add((EventPage) event);
			}
			

		} else if (event instanceof EventUsage) {
			appUsageLogs.add((EventUsage) event);

		} else if (event instanceof EventError) {
			appErrorLogs.add((EventError) event);

		} else {
			LogUtils.o("event type is unknown");
		}

	}


    public void addEvent(EventStartup event) {
        appStartupLogs.add(event);
    }

    public void addEvent(EventCustom event) {
        appEventLogs.add(event);
    }

    public void addEvent(EventPage event) {
        appPageLogs.add(event);
    }

    public void addEvent(EventUsage event) {
        appUsageLogs.add(event);
    }

    public void addEvent(EventError event) {
        appErrorLogs.add(event);
    }

    /**
     * The host's appId is the receiver of equals, so a null host id throws, while a mismatch is
     * logged and the other report is dropped. addAll copies element references, so the other
     * report's lists stay as they were and their event objects become shared between both reports.
     */
    public void addEvent(EventAppReport event) {
        String appIdToAdd = event.getBaseEvent().getAppId();
        String appId = getBaseEvent().getAppId();
        if (!appId.equals(appIdToAdd)) {
            LogUtils.o("add Event has wrong appId as hostEvent");
            return;
        }
        appErrorLogs.addAll(event.appErrorLogs);
        appEventLogs.addAll(event.appEventLogs);
        appPageLogs.addAll(event.appPageLogs);
        appStartupLogs.addAll(event.appStartupLogs);
        appUsageLogs.addAll(event.appUsageLogs);
    }

	public EventBase getBaseEvent() {
		return baseEvent;
	}

	public void setBaseEvent(EventBase baseEvent) {
		this.baseEvent = baseEvent;
	}
}
