package mail.codec;

import java.nio.charset.Charset;

/** Charset of the RFC 822 / 2045 header text this package handles. */
final class Charsets {
	static final Charset DEFAULT = Charset.forName("US-ASCII");

	private Charsets() {}
}
