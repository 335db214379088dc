/*
 * Root object that NamespacesFactory unmarshals; each namespace child element becomes one
 * NamespaceDefinition in document order, and MelnenixNamespace.init picks from this list by id.
 */
package com.melnenix.cognos.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of NamespaceDefinitions.xml: the namespaces it defines.
 */
@XmlRootElement(name = "namespaces")
@XmlAccessorType(XmlAccessType.FIELD)
public class Namespaces {
    @XmlElement(name = "namespace")
    private List<NamespaceDefinition> namespace = new ArrayList<NamespaceDefinition>();

    public List<NamespaceDefinition> getNamespace() {
        return namespace;
    }
}
