/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** A failure that the user cannot mend by typing again. */
public class UnrecoverableException extends Exception {
	public UnrecoverableException(String message) {
		super(message);
	}

	public UnrecoverableException(String message, Throwable cause) {
		super(message, cause);
	}
}
