/*
 * Checked exception for failed API calls, e.g. composeMail given null or a non-mailto URI.
 */
package org.fenbelia.bkj;

public class BkException extends Exception {

	public BkException() {
		super();
	}

	public BkException(String message) {
		super(message);
	}

	public BkException(String message, Throwable cause) {
		super(message, cause);
	}

	public BkException(Throwable cause) {
		super(cause);
	}

}
