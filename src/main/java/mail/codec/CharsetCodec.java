package mail.codec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * This class performs character encoding and decoding using the default
 * charset.
 */
public final class CharsetCodec {
	/**
	 * Encodes the given string using the default charset.
	 * 
	 * @param value
	 *            The string to encode.
	 * 
	 * @return A representation of the string as a byte array.
	 */
	public static ByteSequence encode(String value) {
		// The encoder's result buffer may have spare capacity past its limit, so only position
		// through remaining is copied.
		ByteBuffer bb = Charsets.DEFAULT.encode(CharBuffer.wrap(value));
		ByteArrayBuilder builder = new ByteArrayBuilder(bb.remaining());

		builder.append(bb.array(), bb.position(), bb.remaining());
		return builder;
	}

	/**
	 * Decodes the given array of bytes using the default charset.
	 * 
	 * @param value
	 *            The bytes to decode.
	 * 
	 * @return A representation of the bytes as a string.
	 */
	public static String decode(ByteSequence value) {
		Charset charset = Charsets.DEFAULT;
		int length = value.size();
		// For a builder the backing array is decoded in place, limited to size(), which avoids a
		// copy; other sequences are copied first.
		return value instanceof ByteArrayBuilder ? decodeBytes(charset,
				((ByteArrayBuilder) value).getBuffer(), length) : decodeBytes(
				charset, value.toByteArray(), length);
	}

	/**
	 * Decodes a sequence of bytes using a given charset.
	 * 
	 * @param charset
	 *            The charset to use to decode the bytes.
	 * @param bytes
	 *            The bytes to decode.
	 * @param len
	 *            The number of bytes to decode.
	 * 
	 * @return The bytes represented as a string.
	 */
	private static String decodeBytes(Charset charset, byte[] bytes, int len) {
		// Only the first len bytes are read, so trailing spare capacity in a builder's buffer is
		// ignored.
		return charset.decode(ByteBuffer.wrap(bytes, 0, len)).toString();
	}
}
