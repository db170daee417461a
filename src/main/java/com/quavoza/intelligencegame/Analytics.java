package com.quavoza.intelligencegame;

/** The analytics service is not rebuilt: an event is written to the log. */
public class Analytics {
	public static void logEvent(String eventId) {
		AppLog.log("event " + eventId);
	}
}
