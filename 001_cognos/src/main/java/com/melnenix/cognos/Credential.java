package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.ICredential;

/**
 * Credentials of a logged-on user; the namespace keeps none beyond its visa.
 */
public class Credential implements ICredential {
}
