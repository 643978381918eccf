/*
 * Holds one locale's code and display name, plus a key-to-text map that starts empty and is filled
 * by LanguageManager.
 */
package com.norradex.support;

import java.util.HashMap;

/**
 * 
 * Language multilocale support
 *
 */
public class Language {
	public final String code;
	public final String name;
	public final HashMap<String, String> keys;
	
	public Language(String code, String name) {
		this.code = code;
		this.name = name;
		
		this.keys = new HashMap<String, String>();
	}
}
