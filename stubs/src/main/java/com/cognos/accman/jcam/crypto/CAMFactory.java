/* Stand-in for IBM Cognos's CAM crypto library, which can't be had here: only the members this project calls. */
package com.cognos.accman.jcam.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * Creates encrypting sessions keyed from the factory's name (or the configuration it is initialized with), so
 * that what one session encrypts, a session of a factory of the same name decrypts.
 */
public class CAMFactory {
	private SecretKeySpec _key;

	public CAMFactory() {
	}

	public CAMFactory(String name) throws CAMCryptoException {
		initialize(name);
	}

	public void initialize(String configuration) throws CAMCryptoException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(configuration.getBytes(StandardCharsets.UTF_8));
			_key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (NoSuchAlgorithmException e) {
			throw new CAMCryptoException(e);
		}
	}

	public EncryptingSession createEncryptingSession() {
		return new EncryptingSession(_key);
	}
}
