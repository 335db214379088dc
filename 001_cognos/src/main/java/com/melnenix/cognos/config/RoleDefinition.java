package com.melnenix.cognos.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A role: the user table's column that flags its holders.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleDefinition {
    @XmlAttribute(required = true)
    private String roleId;

    @XmlAttribute(required = true)
    private String defaultName;

    /**
     * The user table's column that flags the role.
     */
    @XmlAttribute(required = true)
    private String columnName;

    /**
     * When true, the column flags the accounts that do <b>not</b> hold the role.
     */
    @XmlAttribute
    private boolean classLevelSecurity;

    public String getRoleId() {
        return roleId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * An absent attribute reads as false, so the column flags the holders unless it is set.
     */
    public boolean isClassLevelSecurity() {
        return classLevelSecurity;
    }
}
