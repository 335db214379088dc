/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** Trusted credentials of a logged-on user. */
public interface ITrustedCredential extends ICredential {
}
