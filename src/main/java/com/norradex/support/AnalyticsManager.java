/*
 * Defines analytics event logging, optionally with string parameter maps or as timed events, which
 * endLogEvent ends by name.
 */
package com.norradex.support;

import java.util.Map;

public interface AnalyticsManager {

	public void logEvent(String eventName);
	
	public void logEvent(String eventName, boolean timed);
	
	public void logEvent(String eventName, Map<String, String> parameters);
	
	public void logEvent(String eventName, Map<String, String> parameters, boolean timed);
	
	public void endLogEvent(String eventName);
	
}
