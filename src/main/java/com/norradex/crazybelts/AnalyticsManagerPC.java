/*
 * Implements AnalyticsManager with every logging method left empty, so event names, parameter maps
 * and timed flags passed in are ignored and nothing is recorded.
 */
package com.norradex.crazybelts;

import com.norradex.support.AnalyticsManager;

import java.util.Map;

public class AnalyticsManagerPC implements AnalyticsManager {

	@Override
	public void logEvent(String eventName, Map<String, String> eventParameters) {
		
		
	}

	@Override
	public void endLogEvent(String eventName) {
		
		
	}

	@Override
	public void logEvent(String eventName) {
	
		
	}

	@Override
	public void logEvent(String eventName, boolean timed) {
		
		
	}

	@Override
	public void logEvent(String eventName, Map<String, String> eventParameters, boolean timed) {
		
		
	}

}
