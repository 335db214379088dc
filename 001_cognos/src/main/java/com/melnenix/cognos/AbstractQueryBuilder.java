package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.ISortProperty;
import com.melnenix.cognos.config.NamespaceDefinition;

/**
 * Builds the SQL that reads one of the namespace's tables, as the namespace definition maps it.
 */
abstract class AbstractQueryBuilder {

    protected final NamespaceDefinition _namespaceDefinition;

    /**
     * The definition is kept by reference, and the tables are read from it each time SQL is built.
     */
    protected AbstractQueryBuilder(NamespaceDefinition namespaceDefinition) {
        _namespaceDefinition = namespaceDefinition;
    }

    /**
     * @return the selected columns, each aliased with the name it is read by.
     */
    protected abstract String getQueryColumns();

    /**
     * @return the table, with its alias.
     */
    protected abstract String getQueryFrom();

    /**
     * @return the select of one row by its id.
     */
    protected abstract String getSelectById();

    /**
     * @return the order by clause for the sort properties; the default order when there are none.
     */
    protected abstract String buildOrderByClause(ISortProperty[] sortProperties);

    /**
     * @param query
     *            The query whose sort is used, or null.
     * @return the order by clause for the query's sort; the default order when there is none.
     */
    protected String buildOrderByClause(IQuery query) {
        // A query with no sort properties passes an empty array, never null, so subclasses only
        // handle the empty case and fall back to their default order.
        if (query == null || query.getSortProperties() == null) {
            return buildOrderByClause(new ISortProperty[0]);
        }
        return buildOrderByClause(query.getSortProperties());
    }

    /**
     * Assemble a select statement.
     * 
     * @param select
     *            Columns to be returned.
     * @param from
     *            Tables to read.
     * @param where
     *            Condition, or null.
     * @param orderBy
     *            Sort order, or null.
     * @return The SQL statement.
     */
    static String buildSelect(String select, String from, String where, String orderBy) {
        // Parts are joined as given. For example, ("a", "t x", "a = ?", null) gives "select a from
        // t x where a = ?".
        StringBuilder sql = new StringBuilder("select ").append(select).append(" from ").append(from);
        // A null where or order by leaves its keyword out. An empty string would add the keyword
        // with nothing after it.
        if (where != null) {
            sql.append(" where ").append(where);
        }
        if (orderBy != null) {
            sql.append(" order by ").append(orderBy);
        }
        return sql.toString();
    }
}
