/*
 * Supplies the SQL pieces for the group table, aliased g, with its columns read back as groupId
 * and groupName; the select by id binds the id as its one parameter. With id column GID, name
 * column GNAME and table GRP, getSelectById gives "select g.GID groupId, g.GNAME groupName from
 * GRP g  where g.GID = ?".
 */
package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.ISortProperty;
import com.melnenix.cognos.config.GroupTable;
import com.melnenix.cognos.config.NamespaceDefinition;

class GroupQueryBuilder extends AbstractQueryBuilder {

    protected GroupQueryBuilder(NamespaceDefinition namespaceDefinition) {
        super(namespaceDefinition);
    }

    @Override
    protected String getQueryColumns() {
        GroupTable groupTable = _namespaceDefinition.getGroupTable();
        return "g." + groupTable.getGroupIdColumn() + " groupId, g." + groupTable.getGroupNameColumn() + " groupName";
    }

    @Override
    protected String getQueryFrom() {
        return _namespaceDefinition.getGroupTable().getTableName() + " g ";
    }

    @Override
    protected String getSelectById() {
        return buildSelect(getQueryColumns(), getQueryFrom(), "g." + _namespaceDefinition.getGroupTable().getGroupIdColumn() + " = ?", null);
    }

    @Override
    protected String buildOrderByClause(ISortProperty[] sortProperties) {
        // The requested sort properties are ignored: groups come back ordered by name.
        return "g." + _namespaceDefinition.getGroupTable().getGroupNameColumn();
    }
}
