package mail.codec;

/**
 * A sequence of bytes.  This interface is used to pass byte arrays around
 * without exposing the underlying buffers that are backing them, allowing
 * more advanced implementations of this interface to do their work.
 */
public interface ByteSequence {
	/**
	 * An empty byte sequence.
	 */
	static final ByteSequence EMPTY = new EmptyByteSequence();
	
	/**
	 * Gets a representation of this sequence as a byte array.
	 * 
	 * @return A byte array containing all of the bytes in this sequence,
	 *         and no more.
	 */
	byte[] toByteArray();
	
	/**
	 * Gets the number of bytes in this sequence.
	 * 
	 * @return The number of bytes in this sequence.
	 */
	int size();
}
