/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** The request header carrying the credentials typed at logon. */
public interface IBiBusHeader2 {
	/** @return the values given for the credential, or null when none was given. */
	String[] getCredentialValue(String name);
}
