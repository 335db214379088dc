package com.melnenix.cognos.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One namespace: the tables that hold its users and groups, and its roles.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NamespaceDefinition {
    /**
     * Compared exactly with the configured namespace id at init.
     */
    @XmlAttribute(required = true)
    private String id;

    /**
     * With field access and no annotation, these are read from child elements named userTable,
     * groupTable and userGroupTable.
     */
    private UserTable userTable;

    private GroupTable groupTable;

    private UserGroupTable userGroupTable;

    /**
     * Each role element adds one entry; the list is empty, not null, when there are none.
     */
    private List<RoleDefinition> role = new ArrayList<RoleDefinition>();

    public String getId() {
        return id;
    }

    public UserTable getUserTable() {
        return userTable;
    }

    /**
     * @return the group table, or null when the namespace has no groups but Everyone.
     */
    public GroupTable getGroupTable() {
        return groupTable;
    }

    public UserGroupTable getUserGroupTable() {
        return userGroupTable;
    }

    public List<RoleDefinition> getRole() {
        return role;
    }
}
