package com.melnenix.cognos;

/**
 * Interface for validating passwords during authentication.
 */
public interface PasswordValidator {
    /**
     * Validates the provided plaintexted user password.
     * 
     * @param account
     *            The user's account.
     * @param plainTextPassword
     *            The provided password as plain text.
     * @return true if the password is valid, false otherwise
     */
    boolean validatePassword(final Account account, final String plainTextPassword) throws MelnenixNamespaceException;
}
