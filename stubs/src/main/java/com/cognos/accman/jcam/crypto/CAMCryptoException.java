/* Stand-in for IBM Cognos's CAM crypto library, which can't be had here: only the members this project calls. */
package com.cognos.accman.jcam.crypto;

/** A failure to encrypt or decrypt. */
public class CAMCryptoException extends Exception {
	public CAMCryptoException(Throwable cause) {
		super(cause);
	}
}
