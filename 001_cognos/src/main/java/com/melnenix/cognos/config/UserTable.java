/*
 * Maps the user table element: three required attributes name the table, its id column and its
 * user name column, and the others name optional columns, left null when absent. Custom properties
 * come as a list of property name and column pairs. getColumnMap turns the fixed columns into an
 * ordered alias-to-column map, built fresh on every call, from which a select list can be made.
 */
package com.melnenix.cognos.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The table of users: the column of each account property, null where the table has none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UserTable {
    @XmlAttribute(required = true)
    private String tableName;

    @XmlAttribute(required = true)
    private String idColumn;

    @XmlAttribute(required = true)
    private String userNameColumn;

    /**
     * Optional columns like this one stay null when the attribute is left out; getColumnMap still
     * lists their alias, mapped to null.
     */
    @XmlAttribute
    private String givenNameColumn;

    @XmlAttribute
    private String surNameColumn;

    /**
     * Unlike the other optional columns, the middle name has no fixed alias and is left out of
     * getColumnMap entirely when unset.
     */
    @XmlAttribute
    private String middleNameColumn;

    @XmlAttribute
    private String emailColumn;

    @XmlAttribute
    private String productLocaleColumn;

    @XmlAttribute
    private String contentLocaleColumn;

    @XmlAttribute
    private String businessPhoneColumn;

    @XmlAttribute
    private String faxPhoneColumn;

    @XmlAttribute
    private String mobilePhoneColumn;

    @XmlAttribute
    private String pagerPhoneColumn;

    @XmlAttribute
    private String postalAddressColumn;

    @XmlAttribute
    private String passwordColumn;

    @XmlAttribute
    private String activeColumn;

    /**
     * Not an attribute: with field access, each customProperty child element adds one entry, in
     * document order.
     */
    private List<CustomProperty> customProperty = new ArrayList<CustomProperty>();

    public String getTableName() {
        return tableName;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public String getUserNameColumn() {
        return userNameColumn;
    }

    public String getGivenNameColumn() {
        return givenNameColumn;
    }

    public String getSurNameColumn() {
        return surNameColumn;
    }

    public String getMiddleNameColumn() {
        return middleNameColumn;
    }

    public String getEmailColumn() {
        return emailColumn;
    }

    public String getProductLocaleColumn() {
        return productLocaleColumn;
    }

    public String getContentLocaleColumn() {
        return contentLocaleColumn;
    }

    public String getBusinessPhoneColumn() {
        return businessPhoneColumn;
    }

    public String getFaxPhoneColumn() {
        return faxPhoneColumn;
    }

    public String getMobilePhoneColumn() {
        return mobilePhoneColumn;
    }

    public String getPagerPhoneColumn() {
        return pagerPhoneColumn;
    }

    public String getPostalAddressColumn() {
        return postalAddressColumn;
    }

    public String getPasswordColumn() {
        return passwordColumn;
    }

    public String getActiveColumn() {
        return activeColumn;
    }

    public List<CustomProperty> getCustomProperty() {
        return customProperty;
    }

    /**
     * @return every alias an account is read by, mapped to its column, or to null where the table has none.
     */
    public Map<String, String> getColumnMap() {
        // LinkedHashMap keeps insertion order, so aliases come out id, userName, givenName,
        // surName, the middle name column if set, then email through active.
        Map<String, String> columns = new LinkedHashMap<String, String>();
        columns.put("id", idColumn);
        columns.put("userName", userNameColumn);
        columns.put("givenName", givenNameColumn);
        columns.put("surName", surNameColumn);
        // With middleNameColumn MIDNAME the entry is MIDNAME mapped to MIDNAME, placed between
        // surName and email.
        if (middleNameColumn != null) {
            // Read by its column name.
            columns.put(middleNameColumn, middleNameColumn);
        }
        columns.put("email", emailColumn);
        columns.put("productLocale", productLocaleColumn);
        columns.put("contentLocale", contentLocaleColumn);
        columns.put("businessPhone", businessPhoneColumn);
        columns.put("faxPhone", faxPhoneColumn);
        columns.put("mobilePhone", mobilePhoneColumn);
        columns.put("pagerPhone", pagerPhoneColumn);
        columns.put("postalAddress", postalAddressColumn);
        columns.put("password", passwordColumn);
        columns.put("active", activeColumn);
        // The map holds 14 aliases, or 15 with a middle name; custom properties are not part of
        // it.
        return columns;
    }

    /**
     * A further property of the accounts, read from a column.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class CustomProperty {
        /**
         * Both attributes are required: the property's name and the column holding its value.
         */
        @XmlAttribute(required = true)
        private String propertyName;

        @XmlAttribute(required = true)
        private String columnName;

        public String getPropertyName() {
            return propertyName;
        }

        public String getColumnName() {
            return columnName;
        }
    }
}
