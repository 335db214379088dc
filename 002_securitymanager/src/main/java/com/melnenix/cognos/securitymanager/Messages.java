package com.melnenix.cognos.securitymanager;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the Security Manager, from messages.properties.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.melnenix.cognos.securitymanager.messages"; //$NON-NLS-1$

	/**
	 * Loaded once, when the class is initialised. If the bundle cannot be found, that
	 * initialisation fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			// An absent key shows as !key! instead of failing, so gaps stay visible in the text.
			return '!' + key + '!';
		}
	}

	/**
	 * Report an error of a call to the Cognos server.
	 * 
	 * @param appender where the report goes
	 * @param exception the error
	 * @param connection the connection the call was made on
	 */
	public static void reportError(final Appendable appender, final Exception exception, final CRNConnect connection) {
		try {
			// An IOException from the appender is only printed.
			appender.append(getString("Messages.Error") + exception.getMessage() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}
