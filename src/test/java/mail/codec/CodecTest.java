/*
 * Checks that the charset codec turns header text into bytes and back without change, that the
 * MIME helpers recognise Base64 and quoted-printable names in any letter case and refuse null, and
 * that header folding breaks a long line without losing text.
 */
package mail.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CodecTest {

	@Test
	public void charsetCodecEncodesAndDecodesHeaderText() {
		ByteSequence bytes = CharsetCodec.encode("Subject: hi");
		// 11 is the character count of "Subject: hi"; the encoding gives one byte per ASCII
		// character.
		assertEquals(11, bytes.size());
		assertArrayEquals("Subject: hi".getBytes(), bytes.toByteArray());
		assertEquals("Subject: hi", CharsetCodec.decode(bytes));
	}

	@Test
	public void mimeUtilRecognisesEncodingsAndFoldsLongLines() {
		assertTrue(MimeUtil.isBase64("BASE64"));
		assertFalse(MimeUtil.isBase64("7bit"));
		assertTrue(MimeUtil.isQuotedPrintable("Quoted-Printable"));
		assertFalse(MimeUtil.isQuotedPrintable(null));

		String shortLine = "To: someone";
		assertEquals(shortLine, MimeUtil.foldLines(shortLine));
		// "Subject:" has 8 characters, words 0 to 9 add 6 each and words 10 to 19 add 7 each: 138
		// characters in all, which is more than one 76-character line.
		StringBuilder words = new StringBuilder("Subject:");
		for (int i = 0; i < 20; i++)
			words.append(" word").append(i);
		String folded = MimeUtil.foldLines(words.toString());
		// Folding may only insert CRLF pairs, so removing them must give back the exact input,
		// spaces included.
		assertEquals(words.toString(), folded.replace("\r\n", ""));
		for (String line : folded.split("\r\n"))
			assertTrue(line.length() <= 76);
		// A folded continuation line begins with whitespace, which is how a reader knows it
		// continues the header above.
		assertTrue(folded.split("\r\n")[1].startsWith(" "));
	}
}
