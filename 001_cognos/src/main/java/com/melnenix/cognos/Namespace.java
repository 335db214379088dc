package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.INamespace;
import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.cognos.accman.jcam.crypto.CAMCryptoException;
import com.cognos.accman.jcam.crypto.CAMFactory;
import com.cognos.accman.jcam.crypto.EncryptingSession;
import com.melnenix.cognos.config.NamespaceDefinition;
import com.melnenix.cognos.config.Namespaces;
import com.melnenix.cognos.config.NamespacesFactory;
import com.melnenix.cognos.config.ObjectFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.JAXBException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Root namespace object. The crypto session and the namespace definitions are static, so every
 * instance shares them.
 */
public class Namespace extends UiClass implements INamespace {
	private static final Log LOG = LogFactory.getLog(Namespace.class);

	private final String[] capabilities = new String[] { "caseSensitive", "contains", "equals", "sort", "startsWith",
	        "endsWith" };

	private String namespaceFormat;

	protected static final String CONFIG_PATH = "configuration/";

	/**
	 * Shared across all instances and set once under the class lock in initEncryptingSession.
	 * encryptText and decryptText fail until it is set.
	 */
	private static CAMFactory s_camFactory;
	private static EncryptingSession s_encryptingSession;

	protected static Namespaces _namespaceDefinitions;
	protected NamespaceDefinition _namespaceDefinition;

	public Namespace() {
		super(null);
		namespaceFormat = "http://developer.cognos.com/schemas/CAM/AAANamespaceFormat/2/";
	}

	public Namespace(String theObjectID) {
		super(theObjectID);
		namespaceFormat = "http://developer.cognos.com/schemas/CAM/AAANamespaceFormat/2/";
	}

	public void init(INamespaceConfiguration theNamespaceConfiguration) throws UnrecoverableException {
		setObjectID(theNamespaceConfiguration.getID());
		addName(theNamespaceConfiguration.getServerLocale(), theNamespaceConfiguration.getDisplayName());
	}

	protected void initEncryptingSession(String installLocation) throws UnsupportedEncodingException,
	        FileNotFoundException, IOException, CAMCryptoException {

		// The check and the creation happen under one lock, so concurrent callers create a single
		// factory and session.
		synchronized (Namespace.class) {
			if (s_camFactory == null) {
				s_camFactory = new CAMFactory("MelnenixNamepace");
				s_encryptingSession = s_camFactory.createEncryptingSession();
			}
		}

	}

	protected void initCAMFactoryFromConfig(String installLocation) throws UnsupportedEncodingException,
	        FileNotFoundException, IOException, CAMCryptoException {

		s_camFactory = new CAMFactory();

		File file = new File(installLocation, CONFIG_PATH + "cogstartup.xml");
		Reader fileReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		char[] buf = new char[(int) file.length() + 10]; // Add a little cushion here, since we do the following read in a loop.
		int count = 0;
		int offset = 0;
		// limit is the file length in bytes. UTF-8 never decodes to more chars than bytes, so
		// offset stays within limit. The loop ends when read returns -1 at end of file, or returns
		// 0 once limit - offset reaches 0.
		int limit = (int) file.length();
		while ((count = fileReader.read(buf, offset, limit - offset)) > 0) {
			offset += count;
		}
		String content = new String(buf, 0, offset);
		// The whole file content is handed to the factory as one string.
		s_camFactory.initialize(content);
	}

	public void destroy() {
		// Nothing to clean up.
	}

	public String getNamespaceFormat() {
		return namespaceFormat;
	}

	public void setNamespaceFormat(String theNamespaceFormat) {
		namespaceFormat = theNamespaceFormat;
	}

	public String[] getCapabilities() {
		return capabilities;
	}

	@Override
	public boolean getHasChildren() {
		return true;
	}

	@Override
	public String getObjectClass() {
		return "namespace";
	}

	protected Properties getConfigProperties(String id, INamespaceConfiguration namespaceConfiguration)
	        throws IOException, MelnenixNamespaceException {
		String installLocation = namespaceConfiguration.getInstallLocation();

		// A per-id file comes first, then the shared file. For example, id "abc" looks for
		// configuration/abcNamespace.properties. If neither file exists, FileInputStream throws
		// FileNotFoundException.
		File configFile = new File(installLocation, CONFIG_PATH + id + "Namespace.properties");
		if (!configFile.exists()) {
			configFile = new File(installLocation, CONFIG_PATH + "MelnenixNamespace.properties");
		}
		Properties properties = new Properties();
		BufferedInputStream input = null;
		try {
			LOG.debug("Loading configuration from file path " + configFile.getAbsolutePath());
			input = new BufferedInputStream(new FileInputStream(configFile));
			properties.load(input);
		} finally {
			if (input != null) {
				input.close();
			}
		}

		// This may rewrite the file on disk. The returned properties always carry the plain
		// password, whichever form was stored.
		handleEncryptedProperties(installLocation, configFile, properties);

		return properties;
	}

	/**
	 * Check for presence of the password property and the presence of the
	 * encrypted password property. Manage the cleanup of both so that we only
	 * keep the encrypted property.
	 * 
	 * @param properties
	 *            - The properties to process.
	 * @throws MelnenixNamespaceException
	 *             - Thrown if we can't process the properties successfully.
	 */
	protected void handleEncryptedProperties(String installLocation, File configFile, Properties properties)
	        throws MelnenixNamespaceException {
		try {
			// The session must exist before any password is encrypted or decrypted below.
			initEncryptingSession(installLocation);

			boolean needsEncryption = handleEncryptedProperty(properties, "database");
			// The call sits left of || so that the "override" prefix is always processed, even
			// when "database" already returned true.
			needsEncryption = handleEncryptedProperty(properties, "override") || needsEncryption;

			if (needsEncryption) {
				rewriteProperties(configFile, properties);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new MelnenixNamespaceException("Error processing configuration file", e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new MelnenixNamespaceException("Error processing configuration file", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new MelnenixNamespaceException("Error processing configuration file", e);
		} catch (CAMCryptoException e) {
			e.printStackTrace();
			throw new MelnenixNamespaceException("Error processing configuration file", e);
		}
	}

	/**
	 * Check for the existence of either the plain text password or the encrypted
	 * property. If the unencrypted property exists, set the encrypted version.
	 * If the plain text password doesn't exist but the encrypted property
	 * does, set the plain text version. This is later used to see if the
	 * properties need to be rewritten to disk (i.e. the plain text password
	 * was just encrypted).
	 * 
	 * @param properties
	 *            - The properties to process.
	 * @param propertyPrefix
	 *            - The prefix of the password properties.
	 * @return needsEncryption - true if the properties passed in had an
	 *         unencrypted password (and should be persisted in encoded form).
	 *         false otherwise.
	 * @throws UnsupportedEncodingException
	 * @throws CAMCryptoException
	 */
	protected boolean handleEncryptedProperty(Properties properties, String propertyPrefix)
	        throws UnsupportedEncodingException, CAMCryptoException {
		boolean needsEncryption;
		String decryptedPassword = properties.getProperty(propertyPrefix + ".password");
		String encryptedPassword = properties.getProperty(propertyPrefix + ".encryptedPassword");
		// When both forms are present, the plain password wins and is re-encrypted. An empty
		// string counts as absent.
		if ((decryptedPassword != null) && (decryptedPassword.length() > 0)) {
			// We must encrypt and persist the unencrypted password.
			needsEncryption = true;
			properties.setProperty(propertyPrefix + ".encryptedPassword", encryptText(decryptedPassword));
		} else if ((encryptedPassword != null) && (encryptedPassword.length() > 0)) {
			// Set the decrypted password back into the plain password property.
			needsEncryption = false;
			// The decrypted value lives only in memory; nothing is written back in this branch.
			properties.setProperty(propertyPrefix + ".password", decryptText(encryptedPassword));
		} else {
			// Neither the password nor encryptedPassword fields existed in
			// the properties.
			needsEncryption = false;
		}
		return needsEncryption;
	}

	/**
	 * Encrypt the given text using the session set up by
	 * {@link #initEncryptingSession(String)}.
	 * 
	 * @param text
	 *            - The plain text to encrypt.
	 * @return the encoded text.
	 * @throws UnsupportedEncodingException
	 *             - Thrown if UTF-8 is somehow an invalid encoding.
	 * @throws CAMCryptoException
	 *             - Thrown if encryption fails for some unknown reason.
	 */
	protected String encryptText(String text) throws UnsupportedEncodingException, CAMCryptoException {
		// The UTF-8 bytes are encrypted, then Base64-encoded so the result is plain ASCII that
		// fits a properties file. decryptText reverses these steps in the opposite order.
		return new String(Base64.encodeBase64(s_encryptingSession.encryptData(text.getBytes("UTF-8"))), "UTF-8");
	}

	/**
	 * Decrypt the given text using the session set up by
	 * {@link #initEncryptingSession(String)}.
	 * 
	 * @param encryptedText
	 *            - The encoded text to decrypt.
	 * @return the plain text,
	 * @throws UnsupportedEncodingException
	 *             - Thrown if UTF-8 is somehow an invalid encoding.
	 * @throws CAMCryptoException
	 *             - Thrown if decryption fails for some unknown reason.
	 */
	protected String decryptText(String encryptedText) throws UnsupportedEncodingException, CAMCryptoException {
		return new String(s_encryptingSession.decryptData(Base64.decodeBase64(encryptedText.getBytes("UTF-8"))), "UTF-8");
	}

	/**
	 * Replace the existing config file with the new Properties.
	 * 
	 * @param configFile
	 *            - The properties file to overwrite.
	 * @param properties
	 *            - The properties to persist, without the plain text
	 *            password properties.
	 * @throws CAMCryptoException
	 * @throws IOException
	 *             - Thrown if the configuration cannot be persisted.
	 */
	protected void rewriteProperties(File configFile, Properties properties) throws CAMCryptoException, IOException {
		// Detach the original properties so that we don't change it.
		Properties newProperties = new Properties();
		// The caller's properties keep the plain password; only the copy is stripped and stored.
		newProperties.putAll(properties);

		// Remove the unencrypted password.
		for (Object property : properties.keySet()) {
			// Iterating the original while removing from the copy avoids
			// ConcurrentModificationException. The match is case-sensitive, so
			// "x.encryptedPassword" is kept and every key ending in ".password" is dropped.
			if (property.toString().endsWith(".password")) {
				newProperties.remove(property);
			}
		}

		FileWriter fileWriter = null;
		try {
			// Write the properties to a file that has the same name as the
			// original +".encrypted".
			File encryptedFile = new File(configFile.getAbsolutePath() + ".encrypted");
			fileWriter = new FileWriter(encryptedFile);
			newProperties.store(fileWriter, "Melnenix Namespace configuration (with encrypted password).");

			// Close the writer, then replace the original file.
			fileWriter.close();
			// Nulling keeps the finally block from closing the writer a second time. If store
			// throws, finally closes the writer and the original file is left as it was.
			fileWriter = null;
			replaceFile(configFile, encryptedFile);
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
	}

	/**
	 * Replace the original properties file (which contains the password in an
	 * unencrypted form) with the encrypted version.
	 * 
	 * @param configFile
	 *            - The original properties file.
	 * @param encryptedFile
	 *            - The encrypted version of configFile.
	 */
	protected void replaceFile(File configFile, File encryptedFile) {
		// We successfully rewrote with the encoded password.
		// Remove the original unencoded properties file and keep the
		// encoded file as the new authoritative configuration.
		if (configFile.delete()) {
			// Rename the file to be the name of the old file.
			if (encryptedFile.renameTo(configFile)) {
				LOG.info("Updated " + configFile + " with encrypted password.");
			}
		} else {
			// When the delete fails, the original file stays in place and the ".encrypted" file
			// remains beside it.
			LOG.error("Unable to delete unencrypted properties " + configFile.getAbsolutePath());
		}
	}

	/**
	 * Parse the namespaces config file
	 * 
	 * @throws IOException
	 * @throws SAXException
	 * @throws JAXBException
	 */
	protected void loadNamespaceDefinitions() throws JAXBException, IOException, SAXException {

		// Definitions are static and loaded at most once per class loader. Later calls return at
		// once.
		if (_namespaceDefinitions != null) {
			return;
		}

		// These don't exist, so create the objects
		_namespaceDefinitions = (new ObjectFactory()).createNamespaces();

		// Find all of the namespace definitions that have been added
		Enumeration<URL> resources = getClass().getClassLoader().getResources(
		        "com/melnenix/cognos/NamespaceDefinitions.xml");

		InputStream configStream = null;
		while (resources.hasMoreElements()) {
			URL resourceUrl = resources.nextElement();
			configStream = resourceUrl.openStream();
			
			try {
				Namespaces namespaces = NamespacesFactory.readNamespaceDefinitions(configStream);
				// A null result from the reader is skipped rather than treated as an error.
				if (namespaces != null) {
					for (NamespaceDefinition namespaceDefinition : namespaces.getNamespace()) {
						_namespaceDefinitions.getNamespace().add(namespaceDefinition);
					}
				}
			} finally {
				// Closing in finally releases each stream even when parsing throws; the exception
				// still propagates and ends the loop.
				configStream.close();
				configStream = null;
			}
		}
	}
}
