package com.solmerex.charge.billing;

/**
 * Exception thrown when something went wrong with in-app billing. A
 * BillingException has an associated IabResult (an error). To get the
 * IabResult that caused this exception to be thrown, call
 * {@link #getResult()}.
 */
public class BillingException extends Exception {
	IabResult result;

	public BillingException(IabResult r) {
		// The cause is left null.
		this(r, null);
	}

	public BillingException(int response, String message) {
		this(new IabResult(response, message));
	}

	public BillingException(IabResult r, Exception cause) {
		// r must be non-null, because its message becomes the exception message.
		super(r.getMessage(), cause);
		result = r;
	}

	public BillingException(int response, String message, Exception cause) {
		// The response and message are wrapped in an IabResult, so getResult() never returns null
		// here.
		this(new IabResult(response, message), cause);
	}

	/** Returns the IabResult of the failure that caused this exception */
	public IabResult getResult() {
		return result;
	}
}
