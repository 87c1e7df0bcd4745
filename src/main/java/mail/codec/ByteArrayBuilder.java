package mail.codec;

/**
 * This class builds and stores an array of bytes, dynamically allocating
 * memory as new elements are appended.
 */
public final class ByteArrayBuilder implements ByteSequence {
	/**
	 * The bytes in this builder.
	 */
	private byte[] buffer;
	
	/**
	 * The number of bytes in this builder.
	 */
	private int length;

	/**
	 * Creates a new array builder with the given initial capacity.
	 * 
	 * @param initialCapacity
	 *            The initial capacity.
	 * 
	 * @throws IllegalArgumentException
	 *             If the initial capacity is negative.
	 */
	public ByteArrayBuilder(int initialCapacity) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException(
					"Buffer capacity may not be negative");
		}

		// A capacity of zero is allowed; doubling zero stays zero, so the first append sizes the
		// buffer from the minimum capacity instead.
		buffer = new byte[initialCapacity];
	}

	/**
	 * Appends a given array of bytes to the store.
	 * 
	 * @param value
	 *            The bytes to append.
	 * @param offset
	 *            The starting index to append from.
	 * @param length
	 *            The number of bytes to append.
	 * 
	 * @throws IndexOutOfBoundsException
	 *             If <code>offset</code> or <code>length</code> is less
	 *             than zero; <code>offset</code> or <code>length</code>
	 *             exceed the bounds of the array; or <code>offset</code>
	 *             plus <code>length</code> exceeds the end of the array.
	 */
	public final void append(byte[] value, int offset, int length) {
		// A null array is ignored rather than rejected, so appending null leaves the builder
		// unchanged.
		if (value != null) {
			// The sum check catches int overflow: offset 10 plus length Integer.MAX_VALUE wraps
			// negative and would otherwise pass the upper bound test.
			if (offset < 0 || offset > value.length || length < 0 ||
					offset + length < 0 ||
					offset + length > value.length) {
				throw new IndexOutOfBoundsException();
			}
			
			if (length != 0) {
				int minimumCapacity = this.length + length;

				if (minimumCapacity > buffer.length) {
					// Growth doubles the capacity, or jumps straight to the needed size when
					// doubling is not enough: capacity 4 holding 3 bytes plus 10 more becomes 13,
					// not 8.
					byte[] newBuffer = new byte[Math.max(buffer.length << 1,
							minimumCapacity)];
	
					System.arraycopy(buffer, 0, newBuffer, 0, this.length);
					buffer = newBuffer;
				}
	
				System.arraycopy(value, offset, buffer, this.length, length);
				this.length += length;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see mail.codec.ByteSequence#toByteArray()
	 */
	@Override
	public final byte[] toByteArray() {
		byte[] value = new byte[length];

		// Always returns a fresh array, so callers may change it without touching this builder.
		if (length > 0) {
			System.arraycopy(buffer, 0, value, 0, length);
		}

		return value;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see mail.codec.ByteSequence#size()
	 */
	@Override
	public final int size() {
		return length;
	}

	/**
	 * Gets this array builder's buffer.
	 * 
	 * @return The buffer in use by this array builder.
	 */
	public final byte[] getBuffer() {
		// Returns the live backing array, which is usually longer than size(); only the first
		// size() bytes are meaningful, and later appends may replace it with a new array.
		return buffer;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Decodes with the platform default charset, not Charsets.DEFAULT.
		return new String(toByteArray());
	}
}
