/*
 * Checks LanguageManager with PlainGdx providing the files. A key with no translation comes back
 * as itself. iterateLanguages moves from en_UK to es_ES, whose Play! text differs, and a second
 * step wraps back to en_UK.
 */
package com.norradex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class LanguageManagerTest {

	@BeforeClass
	public static void gdx() throws Exception {
		PlainGdx.install();
	}

	@Test
	public void missingKeyShowsTheKeyAndLanguagesWrapAround() {
		LanguageManager languages = new LanguageManager("UTF-8");
		assertEquals("No such key", languages.getString("No such key"));

		languages.setLanguage("en_UK");
		String english = languages.getString("Play!");
		languages.iterateLanguages();
		assertEquals("es_ES", languages.getCurrentLanguageCode());
		assertNotEquals(english, languages.getString("Play!"));
		languages.iterateLanguages();
		assertEquals("en_UK", languages.getCurrentLanguageCode());
	}
}
