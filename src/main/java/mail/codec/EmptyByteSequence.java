package mail.codec;

/**
 * An empty byte sequence.
 */
final class EmptyByteSequence implements ByteSequence {
	/**
	 * An empty byte array.
	 */
	private static final byte[] EMPTY_BYTES = new byte[0];
	
	/*
	 * (non-Javadoc)
	 * @see mail.codec.ByteSequence#toByteArray()
	 */
	@Override
	public final byte[] toByteArray() {
		// Every call returns the same shared zero-length array; having no elements, it cannot be
		// changed.
		return EMPTY_BYTES;
	}

	/*
	 * (non-Javadoc)
	 * @see mail.codec.ByteSequence#size()
	 */
	@Override
	public final int size() {
		return 0;
	}
}
