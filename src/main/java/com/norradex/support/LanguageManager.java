package com.norradex.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.norradex.crazybelts.CrazyBelts;

import java.util.Locale;

/**
 * Manages multilanguage mechanics
 * Returns the key itself in case a key isn't in the current language
 * 
 * Languages file must have the following format:
 *  - <language> block (multiple)
 *     -- Language code
 *     -- Language name
 *  - A list of <string> elements individually language-wised
 *     -- Key Identifier (it is compulsory)
 *     -- Value
 * 
 */
public class LanguageManager {
	private final String LANGUAGES_FILE = "data/languages.xml";
	private final String DEFAULT_LANGUAGE = "en_UK";
	
	private Array<Language> languages;
	private int selectedLanguage;
	
	public LanguageManager(String source_charset) {
		selectedLanguage = 0;
		
		languages = new Array<Language>();
		
		loadLanguages(source_charset);
		// Locale.toString gives forms like "es_ES". If neither it nor en_UK is in the file, the
		// first loaded language stays selected.
		if (!setLanguage(Locale.getDefault().toString())) {
			setLanguage(DEFAULT_LANGUAGE);
		}
	}
	
	/**
	 * Get the string translated if exist in current language. 
	 * The key itself if not.
	 * @param key Key to translate
	 * @return String translated, the key if not exist
	 */
	public String getString(String key) {
		// Missing keys fall back to the key itself, so untranslated text stays visible, not null.
		String result = languages.get(selectedLanguage) != null ? languages.get(selectedLanguage).keys.get(key) : null;
		return result != null ? result : key;
	}
	
	/**
	 * Load languages in default location and specify source charset.
	 * It is recommended default location.
	 * @param source_charset
	 */
	public void loadLanguages(String source_charset) {
		loadLanguages(source_charset, null);
	}
	
	/**
	 * Load languages in specific location and specify source charset.
	 * It is recommended default location.
	 * @param source_charset
	 */
	public void loadLanguages(String source_charset, String path) {
		try {
			// Cleared first, so a reload replaces the list; it does not append to it.
			languages.clear();
			
			XmlReader xml_reader = new XmlReader();
			XmlReader.Element xml_root = xml_reader.parse(Gdx.files.internal(path == null ? LANGUAGES_FILE : path).readString(source_charset));
			
			Array<XmlReader.Element> languages_xml = xml_root.getChildrenByName("language");
			for (int i = 0; i < languages_xml.size; i++) {
				XmlReader.Element current_language_xml = languages_xml.get(i);
				
				Language current_language = new Language(current_language_xml.get("code"), current_language_xml.get("name"));
				
				languages.add(current_language);
				
				Array<XmlReader.Element> language_strings_xml = current_language_xml.getChildrenByName("string");
				for (int ii = 0; ii < language_strings_xml.size; ii++) {
					XmlReader.Element string_xml = language_strings_xml.get(ii);
					
					String key = string_xml.getAttribute("key");
					String value = string_xml.getAttribute("value");
					// Both an escaped double line break and a literal backslash-n become real
					// newlines.
					value = value.replace("&lt;br /&gt;&lt;br /&gt;", "\n");
					value = value.replace("\\n", "\n");
									
					// Index i matches current_language because languages is cleared and filled in
					// the same order as languages_xml.
					languages.get(i).keys.put(key, value);
				}
			}
		}
		catch (Exception ee) {
			Gdx.app.log("", "Error loading languages file " + LANGUAGES_FILE);
			if (CrazyBelts.DEBUG)
				ee.printStackTrace();
		}
	}
	
	/**
	 * Set current language by index
	 * @param i Language index
	 * @return True if success, false otherwise
	 */
	public boolean setLanguage(int i) {
		// An out-of-range index leaves the current selection unchanged and returns false.
		if(i >= 0  && i < languages.size){
			this.selectedLanguage = i;
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Set current language by code
	 * @param code Language code
	 * @return True if success, false otherwise
	 */
	public boolean setLanguage(String code) {
		// The match is exact and case-sensitive. With duplicate codes, the first one wins.
		for (int i = 0; i < languages.size; i++) {
			if (languages.get(i).code.equals(code)) {
				selectedLanguage = i;
				
				return true;
			}
		}
		return false;
	}
	
	public void iterateLanguages(){
		selectedLanguage++;
		
		// Wraps from the last language back to the first.
		if(selectedLanguage == languages.size)
			selectedLanguage = 0;
	}
	
	public int getLanguagesSize(){
		return languages.size;
	}
	
	public int getCurrentLanguageIndex(){
		return selectedLanguage;
	}
	
	public void setCurrentLanguageIndex(int index){
		// Unlike setLanguage(int), an out-of-range index here selects the first language; it is
		// not ignored.
		if(index < 0 || index >= languages.size){
			index = 0;
		}
		selectedLanguage = index;
	}		
	
	public String getCurrentLanguageCode(){
		return languages.get(selectedLanguage).code;
	}
	
	public String getCurrentLanguageName(){
		return languages.get(selectedLanguage).name;
	}
	
	/**
	 * i must be in 0..size-1, or Array.get throws.
	 */
	public String getLanguageName(int i){
		return languages.get(i).name;
	}
	
	public String getLanguageCode(int i){
		return languages.get(i).code;
	}
}
