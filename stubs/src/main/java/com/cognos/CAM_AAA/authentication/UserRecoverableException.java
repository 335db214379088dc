/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** A failure that the user mends by typing, such as missing credentials. */
public class UserRecoverableException extends Exception {
	public UserRecoverableException(String message) {
		super(message);
	}
}
