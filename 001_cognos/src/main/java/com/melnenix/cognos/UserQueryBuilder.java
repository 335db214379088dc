/*
 * Builds SQL fragments for the configured user table under the alias u: a select list, a FROM
 * clause, single-row lookups by login name or id, and an ORDER BY clause from sort properties.
 * Each select-list entry is aliased by its column-map key, so row readers can fetch values by
 * property name instead of by configured column name. The inherited buildSelect assembles the full
 * statements.
 */
package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.ISortProperty;
import com.melnenix.cognos.config.NamespaceDefinition;
import com.melnenix.cognos.config.RoleDefinition;
import com.melnenix.cognos.config.UserTable;

import java.util.Map;

class UserQueryBuilder extends AbstractQueryBuilder {


    protected UserQueryBuilder(NamespaceDefinition namespaceDefinition) {
        super(namespaceDefinition);
    }


    @Override
    protected String getQueryColumns() {
        StringBuilder columns = new StringBuilder();
        
        UserTable userTable = _namespaceDefinition.getUserTable();
        
        // A key mapped to no column is selected as the literal null under that alias, so the alias
        // still exists in each row but always reads as SQL null.
        for (Map.Entry<String, String> entry : userTable.getColumnMap().entrySet()) {
            String columnName = entry.getValue();
            if (columnName == null) {
                columnName = "null";
            } else {
                columnName = "u." + columnName;
            }
            columns.append(columnName).append(" ").append(entry.getKey()).append(",");
        }
        
        for (UserTable.CustomProperty customProperty : userTable.getCustomProperty()) {
            columns.append(customProperty.getColumnName()).append(" ").append(customProperty.getPropertyName()).append(",");
        }
        
        // Role columns get no alias and are read back by their configured column name.
        for (RoleDefinition roleDef : _namespaceDefinition.getRole()) {
            columns.append(roleDef.getColumnName()).append(",");
        }
        
        // Drops the trailing comma. At least one column must have been appended, or the end index
        // is -1 and substring throws.
        return columns.substring(0, columns.length() - 1);
    }


    @Override
    protected String getQueryFrom() {
        return _namespaceDefinition.getUserTable().getTableName() + " u ";
    }


    protected String getSelectByLogin() {
        return buildSelect(getQueryColumns(), getQueryFrom(), _namespaceDefinition.getUserTable().getUserNameColumn() + " = ?", null);
    }


    @Override
    protected String getSelectById() {
        return buildSelect(getQueryColumns(), getQueryFrom(), _namespaceDefinition.getUserTable().getIdColumn() + " = ?", null);
    }


    @Override
    protected String buildOrderByClause(ISortProperty[] sortProperties) {
        StringBuilder orderBy = new StringBuilder();
        // Sort keys join in the given order, so surName then givenName yields u.<surname column>,
        // u.<given name column>.
        for (ISortProperty sortProperty : sortProperties) {
            if (orderBy.length() > 0) {
                orderBy.append(", ");
            }
            String propertyName = sortProperty.getPropertyName();
            // defaultName sorts by the user name column. The next if does not match it.
            if ("defaultName".equalsIgnoreCase(propertyName)) {
                orderBy.append("u.").append(_namespaceDefinition.getUserTable().getUserNameColumn());
            }
            if ("userName".equalsIgnoreCase(propertyName)) {
                orderBy.append("u.").append(_namespaceDefinition.getUserTable().getUserNameColumn());
            } else if ("givenName".equalsIgnoreCase(propertyName)) {
                orderBy.append("u.").append(_namespaceDefinition.getUserTable().getGivenNameColumn());
            } else if ("surName".equalsIgnoreCase(propertyName)) {
                orderBy.append("u.").append(_namespaceDefinition.getUserTable().getSurNameColumn());
            }
        }
        
        // If no sort property matched, or none were given, results sort by user name.
        if (orderBy.length() == 0) {
            orderBy.append("u.").append(_namespaceDefinition.getUserTable().getUserNameColumn());
        }
        
        return orderBy.toString();
    }

}
