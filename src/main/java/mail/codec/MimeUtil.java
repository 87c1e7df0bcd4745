package mail.codec;

import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Miscellaneous MIME related utility functions.
 */
public final class MimeUtil {
	/**
	 * This class's Log instance.
	 */
	private static final Log LOG = LogFactory.getLog(MimeUtil.class);

	/**
	 * Used to generate random numbers.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * A counter, starting at zero.
	 */
	private static int counter = 0;

	/**
	 * Thread local storage for RFC 822 date formats.
	 */
	private static final ThreadLocal dateFormats = new DateFormatHolder();

	/**
	 * Prevent instantiation.
	 */
	private MimeUtil() {}

	/**
	 * Finds the index of the first SP or HT in the given string starting from
	 * the given offset into the string.
	 * 
	 * @param value
	 *            The string to search.
	 * @param offset
	 *            The starting offset into the string to search.
	 * 
	 * @return The index of the first SP or HT, or <code>value.length()</code> if
	 *         no SP or HT was found.
	 */
	private static int indexOfWhitespace(String value, int offset) {
		int length = value.length();

		while (offset < length) {
			char ch = value.charAt(offset);

			// Is the character SP or HT?
			if (ch == ' ' || ch == '\t') {
				// Yes. return.
				break;
			} else {
				// Not SP or HT.
				offset++;
			}
		}

		// Returns the string length when no SP or HT follows, which foldLines treats as the end
		// marker.
		return offset;
	}

	/**
	 * Determines if the given content-transfer-encoding is the Base 64 encoding.
	 * 
	 * @param contentTransferEncoding
	 *            The content-transfer-encoding to check.
	 * 
	 * @return <code>true</code> if the given content-transfer-encoding is the
	 *         Base 64 encoding; <code>false</code> otherwise.
	 * 
	 */
	public static boolean isBase64(String contentTransferEncoding) {
		return ("base64".equalsIgnoreCase(contentTransferEncoding));
	}

	/**
	 * Determines if the given content-transfer-encoding is the Quoted Printable encoding.
	 * 
	 * @param contentTransferEncoding
	 *            The content-transfer-encoding to check.
	 * 
	 * @return <code>true</code> if the given content-transfer-encoding is the
	 *         Quoted Printable encoding; <code>false</code> otherwise.
	 * 
	 */
	public static boolean isQuotedPrintable(String contentTransferEncoding) {
		return ("quoted-printable".equalsIgnoreCase(contentTransferEncoding));
	}

	/**
	 * Folds the lines of the given string to fit within 76 character lines.
	 * 
	 * @param value
	 *            The string to fold.
	 * 
	 * @return The given string with any lines that were longer than 76
	 *         characters folded.
	 */
	public static String foldLines(String value) {
		int length = value.length();
		int marker = 0;

		// Marker is always zero here, so this tests only whether the whole value exceeds 76
		// characters.
		if (marker + length > 76) {
			StringBuilder builder = new StringBuilder();
			int offset = 0;

			// Find the first whitespace in the string.
			offset = indexOfWhitespace(value, offset);

			// Folding happens only before whitespace, so a single word longer than 76 characters
			// is kept whole on one line.
			while (offset != length) {
				// Find the next instance of SP or HT.
				int next = indexOfWhitespace(value, offset + 1);

				// Does the line starting at the marker plus the line up to the
				// next SP or HT exceed the limit?
				if ((next - marker) > 76) {
					// Yes. Append the folded line.
					builder.append(value.substring(
							Math.max(0, marker), offset));
					// The whitespace at offset starts the next line, which makes the CRLF plus
					// that whitespace a header continuation.
					builder.append("\r\n");

					marker = offset;
				}

				offset = next;
			}
			// Appends whatever follows the last fold, including the final word.
			value = builder.append(value.substring(Math.max(0, marker))).toString();
		}

		return value;
	}
}
