package com.melnenix.cognos.config;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads namespace definitions.
 */
public class NamespacesFactory {
    /**
     * Read the namespaces of a NamespaceDefinitions.xml.
     * 
     * @param input
     *            The XML.
     * @return The namespaces it defines.
     * @throws JAXBException
     *             when the XML does not hold namespaces.
     */
    public static Namespaces readNamespaceDefinitions(InputStream input) throws JAXBException {
        // A new JAXBContext is built on every call, and creating one is slow, so read the file
        // once rather than per request.
        return (Namespaces) JAXBContext.newInstance(ObjectFactory.class, Namespaces.class).createUnmarshaller().unmarshal(input);
    }
}
