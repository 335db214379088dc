package com.melnenix.cognos.config;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the objects of the namespace definitions.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Lets JAXB create the root element through the registry that NamespacesFactory passes to the
     * context.
     */
    public Namespaces createNamespaces() {
        return new Namespaces();
    }
}
