/*
 * Checks Main's encode and decodeValue with Url.ADCD, and the nickname rule of
 * Tools.validateUserName.
 */
package com.obtevel.yysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools;

import org.junit.Test;

/** The rules the jobs rest on: the wire codec, nickname form. */
public class RulesTest {

	@Test
	public void theWireCodecRoundTripsAndReadsNothingFromBadReplies() throws Exception {
		// Mixes non-ASCII text, a space, +, % and & to exercise the characters that form encoding
		// treats specially.
		String plain = "moblieNumber=13800000001&password=密码 +%&x=1";
		String wire = Main.encode(Url.ADCD, plain);
		assertNotEquals(plain, wire);
		// The wire form uses only Base64 characters.
		assertTrue(wire.matches("[A-Za-z0-9+/=]+"));
		assertEquals(plain, Main.decodeValue(Url.ADCD, wire));
		// Null, empty, plain JSON and a wrong key all decode to an empty string rather than
		// throwing.
		assertEquals("", Main.decodeValue(Url.ADCD, null));
		assertEquals("", Main.decodeValue(Url.ADCD, ""));
		assertEquals("", Main.decodeValue(Url.ADCD, "{\"errorCode\":9}"));
		assertEquals("", Main.decodeValue("ANOTHER_KEY", wire));
	}

	@Test
	public void nicknamesAreWordsOfAtMostSixteen() {
		assertTrue(Tools.validateUserName("老张_2"));
		assertFalse(Tools.validateUserName("老 张"));
		assertFalse(Tools.validateUserName("a&b"));
		// Seventeen characters, one over the limit.
		assertFalse(Tools.validateUserName("12345678901234567"));
	}
}
