/*
 * Maps the group table element's three required attributes, the table name and its id and name
 * columns, which GroupQueryBuilder pastes into its SQL text as they are.
 */
package com.melnenix.cognos.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The table of groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GroupTable {
    @XmlAttribute(required = true)
    private String tableName;

    @XmlAttribute(required = true)
    private String groupIdColumn;

    @XmlAttribute(required = true)
    private String groupNameColumn;

    public String getTableName() {
        return tableName;
    }

    public String getGroupIdColumn() {
        return groupIdColumn;
    }

    public String getGroupNameColumn() {
        return groupNameColumn;
    }
}
