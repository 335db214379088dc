/*
 * Maps three required attributes: the name of the table linking users to groups, and the columns
 * in it holding the user id and the group id. Only these names are held here; the SQL that joins
 * on them is built elsewhere.
 */
package com.melnenix.cognos.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The table that links users to their groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UserGroupTable {
    @XmlAttribute(required = true)
    private String tableName;

    @XmlAttribute(required = true)
    private String userIdColumn;

    @XmlAttribute(required = true)
    private String groupIdColumn;

    public String getTableName() {
        return tableName;
    }

    public String getUserIdColumn() {
        return userIdColumn;
    }

    public String getGroupIdColumn() {
        return groupIdColumn;
    }
}
