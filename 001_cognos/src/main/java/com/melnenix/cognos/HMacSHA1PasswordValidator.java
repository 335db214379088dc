/*
 * Checks a typed password by splitting the stored, Base64-decoded bytes into the hash and the salt
 * that follows it, rehashing the typed password with that salt and comparing the Base64 forms.
 */
package com.melnenix.cognos;

import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;

/**
 * Validates passwords stored as Base64 of the HMAC-SHA1 digest of the password followed by the salt that keyed it.
 */
public class HMacSHA1PasswordValidator implements PasswordValidator {

    private final HashingAlgorithm _hashingAlgorithm = HMacSHA1HashingAlgorithm.createHMacSHA1();

    public boolean validatePassword(final Account account, final String plainTextPassword) throws MelnenixNamespaceException {
        // A missing stored or typed password is a mismatch, not an error.
        if (account.getPassword() == null || plainTextPassword == null) {
            return false;
        }
        byte[] stored = Base64.decodeBase64(account.getPassword());
        int hashLength = _hashingAlgorithm.getHashLengthInBytes();
        // With a 20-byte hash, a 28-byte stored value gives an 8-byte salt; 20 bytes or fewer
        // leaves no salt and throws.
        if (stored.length <= hashLength) {
            throw new MelnenixNamespaceException("Stored password of " + account.getObjectID() + " holds no salt.");
        }
        byte[] salt = Arrays.copyOfRange(stored, hashLength, stored.length);
        String expected = Base64.encodeBase64String(Arrays.copyOf(stored, hashLength));
        // false asks for the hash alone, without the salt appended, so it is comparable to
        // expected.
        return expected.equals(_hashingAlgorithm.hash(plainTextPassword, salt, false));
    }
}
