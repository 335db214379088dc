package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.ITrustedCredential;

/**
 * Trusted credentials are not currently supported; this class adds nothing to
 * {@link Credential}.
 */
public class TrustedCredential extends Credential implements ITrustedCredential {
	// Not using the trusted credentials.
	public TrustedCredential() {
	}
}
