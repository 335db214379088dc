package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.UnrecoverableException;

/**
 * A failure of the Melnenix namespace that the user can't mend.
 */
public class MelnenixNamespaceException extends UnrecoverableException {
    /**
     * As an UnrecoverableException, it fits every throws clause of the provider methods.
     */
    public MelnenixNamespaceException(String message) {
        super(message);
    }

    public MelnenixNamespaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
