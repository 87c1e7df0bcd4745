/*
 * Checks TextConverter.convert on Persian input given as escapes: the shaped result, trimmed, must
 * equal the expected escapes exactly, and Latin letters, digits and spaces must come back
 * unchanged.
 */
package net.renraria.ghasedak;

import static org.junit.Assert.assertEquals;

import net.renraria.ghasedak.Algorithm.TextConverter;

import org.junit.Test;

public class FarsiSupportTest {

	@Test
	public void convertShapesPersianWordsAndLeavesLatinText() {
		assertEquals("\uFEB3\uFEFC\uFEE1", TextConverter.convert("\u0633\u0644\u0627\u0645").trim());
		assertEquals("\uFB58\uFBFF\uFE8E\uFEE1", TextConverter.convert("\u067E\u06CC\u0627\u0645").trim());
		assertEquals("\uFB94\uFB7D\uFB91\uFB8B", TextConverter.convert("\u06AF\u0686\u06A9\u0698").trim());
		assertEquals("Hello 123", TextConverter.convert("Hello 123").trim());
	}

	@Test
	public void marksDoNotBreakJoiningAndLamAlefBecomesOneLigature() {
		// The combining mark in the input must still appear in the output, placed between the
		// shaped letters, which shows it does not break the joining.
		assertEquals("\uFE91\u064E\uFE8E\uFE8F", TextConverter.convert("\u0628\u064E\u0627\u0628").trim());
		assertEquals("\uFEC3\uFEFC\u064E", TextConverter.convert("\u0637\u0644\u064E\u0627").trim());
		// a zero-width non-joiner splits a word into separately shaped parts
		assertEquals("\uFEE1\u200C\uFE8D", TextConverter.convert("\u0645\u200C\u0627").trim());
	}
}
