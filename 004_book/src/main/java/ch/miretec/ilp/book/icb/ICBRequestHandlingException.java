/*
 * Checked exception for request handling that carries a failure type, set at construction, besides
 * its message and optional cause.
 */
package ch.miretec.ilp.book.icb;

class ICBRequestHandlingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * In the code shown, getRequestDelegate and ICBScenarioRequestDelegate raise only
	 * EXCEPTION_TYPE_EXECUTION.
	 */
	enum ICBRequestHandlingExceptionType {
		EXCEPTION_TYPE_UNKNOWN,
		EXCEPTION_TYPE_CALLER,
		EXCEPTION_TYPE_EXECUTION
	}

	private ICBRequestHandlingExceptionType exceptionType;

	public ICBRequestHandlingException(String detailMessage, ICBRequestHandlingExceptionType exceptionType) {
		super(detailMessage);
		this.exceptionType = exceptionType;
	}
	
	public ICBRequestHandlingException(String detailMessage, ICBRequestHandlingExceptionType exceptionType, Exception cause) {
		super(detailMessage, cause);
		this.exceptionType = exceptionType;
	}
	
	public ICBRequestHandlingExceptionType getExceptionType() {
		return exceptionType;
	}
}
