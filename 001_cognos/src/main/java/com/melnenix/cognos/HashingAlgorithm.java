package com.melnenix.cognos;

/**
 * A hashing algorithm for passwords.
 */
public interface HashingAlgorithm {
    String getName();

    boolean producesStandardLengthHash();

    /**
     * Length of the raw hash before Base64, which is also where the salt starts in a stored value.
     */
    int getHashLengthInBytes();

    String hash(String clearText);

    /**
     * Hash a text.
     * 
     * @param clearText
     *            The text to hash.
     * @param salt
     *            The salt (the key, for a keyed hash).
     * @param shouldConcatenateSalt
     *            Whether the salt is to follow the hash.
     * @return The hash in Base64.
     */
    String hash(String clearText, byte[] salt, boolean shouldConcatenateSalt);
}
