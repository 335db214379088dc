/* Stand-in for IBM Cognos's CAM crypto library, which can't be had here: only the members this project calls. */
package com.cognos.accman.jcam.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES encryption with a random IV in front of each encrypted value. */
public class EncryptingSession {
	private static final int IV_LENGTH = 16;

	private final SecretKeySpec _key;

	EncryptingSession(SecretKeySpec key) {
		_key = key;
	}

	public byte[] encryptData(byte[] data) throws CAMCryptoException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, iv, data);
		byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return result;
	}

	public byte[] decryptData(byte[] data) throws CAMCryptoException {
		if (data.length < IV_LENGTH) {
			throw new CAMCryptoException(new IllegalArgumentException("Encrypted value too short"));
		}
		return crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH), Arrays.copyOfRange(data, IV_LENGTH, data.length));
	}

	private byte[] crypt(int mode, byte[] iv, byte[] data) throws CAMCryptoException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, _key, new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CAMCryptoException(e);
		}
	}
}
