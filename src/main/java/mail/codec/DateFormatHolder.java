package mail.codec;

/**
 * Used to obtain RFC 822 date formats from thread local storage.
 */
final class DateFormatHolder extends ThreadLocal {
	/*
	 * (non-Javadoc)
	 * @see java.lang.ThreadLocal#initialValue()
	 */
	@Override
    protected final Object initialValue() {
		// Each thread gets its own formatter, since SimpleDateFormat holds mutable calendar state.
		return new Rfc822DateFormat();
	}
}
