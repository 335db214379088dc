package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.CAM_AAA.authentication.ISearchStep;
import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.melnenix.cognos.config.GroupTable;
import com.melnenix.cognos.config.NamespaceDefinition;
import com.melnenix.cognos.config.RoleDefinition;
import com.melnenix.cognos.config.UserGroupTable;
import com.melnenix.cognos.config.UserTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.AbstractListHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * User Data Access Object.  This is the interface to access users, groups, roles and objects in the
 * Melnenix Cognos Plugin Namesapce. <p/>  All Cognos <code>Object ID</code>s in this namespace
 * will start with a prefix to identify the type of object; <code>u</code> for
 * a <b>user</b>, <code>g</code> for a <b>group</b>, <code>r</code> for
 * a <b>role</b> or <code>f</code> for a <b>top level folder </b> in the
 * tree:
 * 
 * <ul>
 * <li>u:sample_user</li>
 * <li>r:Administrator</li>
 * <li>g:Everyone</li>
 * <li>f:Roles</li>
 * </ul>    
 */

public class UserDAO {
    private static final Log LOG = LogFactory.getLog(UserDAO.class);

    /** For this namsepace, there is just one group and it is of course called Everyone. */
    protected List<? extends Group> ALL_GROUPS;

    private final DataSource _dataSource;

    private final QueryRunner _queryRunner;

    /** We will show these entities at the top lebel. */
    private final NamespaceFolder[] toplevelFolders;

    // Currently pagination is not supported.
    private boolean supportsQueryPagination = false;

    NamespaceDefinition _namespaceDefinition;

    UserQueryBuilder _userQueryBuilder;
    GroupQueryBuilder _groupQueryBuilder;

    /**
     * Creates a UserDAO reading from the given data source.
     * 
     * @param pool javax.sql.DataSource
     * @param namespaceDefinition configuration of the namespace tables
     */
    public UserDAO(final DataSource pool, final NamespaceDefinition namespaceDefinition) {

        super();
        _dataSource = pool;
        _namespaceDefinition = namespaceDefinition;

        _queryRunner = new QueryRunner(_dataSource);

        // The single built-in group instance is shared by every caller. getGroup adds members to
        // this same object, so members loaded once stay for the life of this DAO. The list itself
        // cannot be modified.
        ALL_GROUPS = Collections.unmodifiableList(Arrays.asList(new EveryoneGroup[] { new EveryoneGroup(_namespaceDefinition) }));

        // create the folders
        toplevelFolders = new NamespaceFolder[] { new UserFolder(),
                                                 new GroupFolder(),
                                                 new RoleFolder() };

        _userQueryBuilder = new UserQueryBuilder(namespaceDefinition);
        _groupQueryBuilder = new GroupQueryBuilder(namespaceDefinition);
    }

    /**
     * Retrieves the specified object.
     * 
     * @return A {@link UiClass} containing the {@link Account}, {@link Group}, {@link Role} or {@link NamespaceFolder} for the specified Object ID.
     * @param visa {@link MelnenixVisa} of the logged on user.
     * @param objectId Object ID of the object to return.
     */

    public UiClass getDatabaseObject(final MelnenixVisa visa, final String objectId) throws UnrecoverableException {
        try {
            // The two-character prefix decides which lookup runs, for example "u:" for an account
            // or "f:" for a folder. A null objectId throws NullPointerException. An ID with no
            // known prefix is rejected.
            if (objectId.startsWith("u:")) {
                // The logged-on user's own account comes from the visa without a database query,
                // but only when its object ID matches exactly.
                if (visa.getAccount() != null && objectId.equals(visa.getAccount().getObjectID())) {
                    return visa.getAccount();
                } else {
                    return getAccount(visa, objectId);
                }
            } else if (objectId.startsWith("g:")) {
                return getGroup(visa, objectId);
            } else if (objectId.startsWith("r:")) {
                return getRole(visa, objectId);
            } else if (objectId.startsWith("f:")) {
                return getFolder(visa, objectId);
            } else {
                throw new MelnenixNamespaceException("Unknown object type: " + objectId);
            }
        } catch (SQLException sqlEx) {
            // SQL failures from the account, group and role lookups are wrapped here. Folder
            // lookups never touch the database.
            throw new MelnenixNamespaceException("Error in data store", sqlEx);
        }
    }

    /**
     * Find the specified Namespace folder.
     * 
     * @param visa visa of the account
     * @param objectId Object ID of the folder to find.
     * @return Loaded {@link NamespaceFolder}.
     * @throws UnrecoverableException
     */
    protected UiClass getFolder(final MelnenixVisa visa, final String objectId) throws UnrecoverableException {
        // There are only the three fixed folders, so a linear scan is enough. Matching is on the
        // full object ID, including the "f:" prefix.
        for (final UiClass folder : toplevelFolders) {
            if (folder.getObjectID().equals(objectId)) {
                return folder;
            }
        }
        throw new MelnenixNamespaceException("Unknown folder id: " + objectId);
    }

    /**
     * Execute the specified query.
     * 
     * @param sql SQL query to execute
     * @param resultSetHandler object to convert the result set to an object
     * @param additionalParms array of the query parameter.
     * @return Object the object created from executing the query.
     * @throws SQLException
     */
    protected <T> T executeQuery(final String sql, final ResultSetHandler<T> resultSetHandler, final Object... additionalParms) throws SQLException {
        // The check avoids building the parameter string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug(sql + " [" + csv(additionalParms) + "]");
        }
        return _queryRunner.query(sql, resultSetHandler, additionalParms);
    }

    /**
     * Joins items with ", ", for example {"a", 3} gives "a, 3". An empty array gives "". Null
     * items print as "null".
     */
    private static String csv(final Object[] items) {
        final StringBuilder sb = new StringBuilder();
        for (final Object item : items) {
            sb.append(item).append(", ");
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 2);
        }
        return sb.toString();
    }

    /**
     * Retrieves the {@link Account} based on its Object ID.
     * 
     * @return UiClass created from the specified query.
     * @param visa the visa of the account to check permissions.
     * @param objectId unique identifer of the account.
     */
    protected UiClass getAccount(final MelnenixVisa visa, final String objectId) throws SQLException {
        // Drops the "u:" prefix, so "u:sample_user" is looked up as "sample_user" through a bound
        // parameter. No row gives null.
        final String userId = objectId.substring(2);
        return executeQuery(_userQueryBuilder.getSelectById(), new AccountResultSetHandler(), userId);
    }

    /**
     * Finds the {@link Account} based on the specified User Name.
     * 
     * @return {@link Account} with the specified user name.
     * @param userName used to retrieve the {@link Account}.
     */
    public Account getAccountByLogin(final String userName) throws SQLException {
        // The user name is bound as a parameter. No row gives null, and only the first row is used
        // if several match.
        return executeQuery(_userQueryBuilder.getSelectByLogin(), new AccountResultSetHandler(), userName);
    }

    /**
     * Return an {@link Account} for the specified user name.  The password is not checked here.
     * 
     * @param userName name of the account to retrieve.
     * @param userPassword password for the account; ignored.
     * @return Account matching the user name.
     * @throws SQLException
     */
    public Account getAuthenticatedAccount(final String userName, final String userPassword) throws SQLException {
        return getAccountByLogin(userName);
    }

    /**
     * Find all {@link Account} with the specified search criteria <b>for a user group.</b>
     * 
     * @param visa visa of the account
     * @param query criteria for the search.
     * @param groupObjectId ID of the group whose accounts should be searched
     * @return List of matching {@link Account}
     * @throws SQLException
     */
    public List<Account> searchAccountsByGroup(final MelnenixVisa visa, final IQuery query, final String groupObjectId) throws SQLException {
        UserTable userTable = _namespaceDefinition.getUserTable();
        UserGroupTable userGroupTable = _namespaceDefinition.getUserGroupTable();

        // Joins the user table (alias u) to the link table (alias l) and filters on the link's
        // group column. The group ID is bound without its "g:" prefix, so "g:Sales" binds "Sales".
        return paginatedQuery(query, _userQueryBuilder.getQueryColumns(), _userQueryBuilder.getQueryFrom() + " JOIN " + userGroupTable.getTableName() + " l " + " ON " + "l."
                + userGroupTable.getUserIdColumn() + " = " + "u." + userTable.getIdColumn(), "l." + userGroupTable.getGroupIdColumn() + " =  ?", _userQueryBuilder.buildOrderByClause(query),
                              new AccountListResultSetHandler(), groupObjectId.substring(2));

    }

    /**
     * Create an {@link Account} from the current row in the ResultSet.
     * 
     * @param rs Database connection of where to retrieve the fields from.
     * @return Account created from the ResultSet.
     */
    protected Account createAccount(final ResultSet rs) throws SQLException {
        UserTable userTable = _namespaceDefinition.getUserTable();

        // Values are read by the aliases that UserQueryBuilder.getQueryColumns gives each column.
        // Those aliases are the keys of the user table column map, so the map must supply every
        // label read here. Otherwise the driver throws SQLException.
        final Account account = new Account(rs.getString("id"));
        account.setUserName(rs.getString("userName"));
        account.setGivenName(getStringColumnValue(rs, "givenName", null));
        account.setSurname(getStringColumnValue(rs, "surName", null));
        account.setEmail(getStringColumnValue(rs, "email", "email@email.com"));
        // A SQL NULL locale gives a null Locale. A value with more than three underscore-separated
        // parts throws IllegalArgumentException and fails the whole row.
        account.setProductLocale(createLocale(getStringColumnValue(rs, "productLocale", "en")));
        account.setContentLocale(createLocale(getStringColumnValue(rs, "contentLocale", "en")));
        account.setBusinessPhone(getStringColumnValue(rs, "businessPhone", ""));
        account.setFaxPhone(getStringColumnValue(rs, "faxPhone", ""));
        account.setMobilePhone(getStringColumnValue(rs, "mobilePhone", ""));
        account.setPagerPhone(getStringColumnValue(rs, "pagerPhone", ""));
        account.setPostalAddress(getStringColumnValue(rs, "postalAddress", ""));

        account.setPassword(getStringColumnValue(rs, "password", null));
        // A SQL NULL in the active column reads as 0 through getInt, so the account is treated as
        // inactive.
        account.setActive(getBooleanColumnValue(rs, "active", true));

        List<RoleDefinition> roleData = _namespaceDefinition.getRole();
        for (RoleDefinition roleDefinition : roleData) {
            // Role columns are selected without an alias, so they are read by column name. SQL
            // NULL reads as 0. For class-level security roles the role is granted when the value
            // is 0, negative or NULL; for other roles only when it is positive.
            int hasRole = rs.getInt(roleDefinition.getColumnName());
            if (roleDefinition.isClassLevelSecurity()) {
                if (hasRole <= 0) {
                    account.addRole(new Role(roleDefinition));
                }
            } else {
                if (hasRole > 0) {
                    account.addRole(new Role(roleDefinition));
                }
            }
        }

        for (UserTable.CustomProperty customProperty : userTable.getCustomProperty()) {
            // Custom properties are read by their property name, which getQueryColumns uses as the
            // alias. A SQL NULL becomes the text "null" through String.valueOf.
            account.addCustomProperty(customProperty.getPropertyName(), String.valueOf(rs.getObject(customProperty.getPropertyName())));
        }

        // When no middle-name column is configured, the middle part is simply left out. For
        // example, "Ann", null and "Lee" give "Ann Lee".
        final String defaultName = createDefaultName(account.getGivenName(),
                                                     getStringColumnValue(rs, userTable.getMiddleNameColumn(), null),
                                                     account.getSurname());
        account.addName(Locale.ENGLISH, defaultName);

        // The same composed name is also exposed as the "defaultName" custom property.
        account.addCustomProperty("defaultName", defaultName);

        return account;
    }

    /**
     * Create a {@link Group} from the current row in the result set.  The group gets its English name from the <code>groupName</code> column.
     * 
     * @param rs Result set of with the group information on the current row.
     * @return The {@link Group} created from the information.
     */
    protected Group createGroup(final ResultSet rs) throws SQLException {
        // The group query must expose the labels "groupId" and "groupName".
        Group result = new Group(rs.getString("groupId"));
        result.addName(Locale.ENGLISH, rs.getString("groupName"));

        return result;
    }

    /**
     * The default applies only when no column name is given. A column that holds SQL NULL still
     * returns null, not the default.
     */
    protected String getStringColumnValue(final ResultSet rs, String column, final String defaultValue) throws SQLException {
        if (column != null) {
            return rs.getString(column);
        } else {
            return defaultValue;
        }
    }

    /**
     * Any nonzero integer is true. When a column is named, SQL NULL reads as 0 and gives false.
     */
    protected boolean getBooleanColumnValue(final ResultSet rs, String column, final boolean defaultValue) throws SQLException {
        if (column != null) {
            return (rs.getInt(column) != 0);
        } else {
            return defaultValue;
        }
    }

    /**
     * A space is added only between parts that are present. All three null gives "".
     */
    private String createDefaultName(final String givenName, final String mi, final String surName) {
        StringBuilder nameBuf = new StringBuilder();
        if (givenName != null) {
            nameBuf.append(givenName);
        }
        if (mi != null) {
            if (nameBuf.length() > 0) {
                nameBuf.append(" ");
            }
            nameBuf.append(mi);
        }
        if (surName != null) {
            if (nameBuf.length() > 0) {
                nameBuf.append(" ");
            }
            nameBuf.append(surName);
        }
        return nameBuf.toString();
    }

    /**
     * Retrieves the {@link Group} with the specified Object ID.
     * 
     * @return {@link Group} matching the Object ID.
     * @param visa visa of the account to check permissions.
     * @param groupObjectId unique identifier of the group to load.
     */
    protected UiClass getGroup(final MelnenixVisa visa, final String groupObjectId) throws SQLException {

        // look in the built-in groups first
        // if this is a different group ID then we will continue looking for the group in the datastore
        for (Group group : ALL_GROUPS) {
            // Members of a built-in group are loaded only while it has none. After that the stored
            // member list is returned as is, and later accounts are not added.
            if (groupObjectId.equals(group.getObjectID())) {
                if ((group.getMembers() == null) || (group.getMembers().length == 0)) {
                    List<Account> accounts = searchAccounts(visa, null);
                    for (Account account : accounts) {
                        group.addMember(account);
                    }
                }
                return group;
            }
        }
        // Without a group table only built-in groups resolve; any other group ID gives null.
        if (_namespaceDefinition.getGroupTable() != null) {
            String id = groupObjectId.substring(2);
            Group group = executeQuery(_groupQueryBuilder.getSelectById(), new GroupResultSetHandler(), id);
            if (group != null) {
                // The full object ID is passed on, because searchAccountsByGroup strips the prefix
                // itself.
                List<Account> accounts = searchAccountsByGroup(visa, null, groupObjectId);
                for (Account account : accounts) {
                    group.addMember(account);
                }
            }
            return group;
        } else {
            return null;
        }
    }

    /**
     * Find the {@link Role} with the specifie Object ID.  The role materialized will include all members of the role.
     * 
     * @return {@link Role} matching the Object ID.
     * @param visa Visa of the account
     * @param roleObjectId unique identifer of the role.
     */
    protected Role getRole(final MelnenixVisa visa, final String roleObjectId) throws SQLException, UnrecoverableException {
        // Roles are rebuilt from the role definitions on every call by searchRoles. Members are
        // therefore looked up again each time this method finds the role.
        for (Role role : searchRoles(visa, null)) {
            if (roleObjectId.equals(role.getObjectID())) {
                if ((role.getMembers() == null) || (role.getMembers().length == 0)) {
                    List<Account> accounts = searchRoleMembers(visa, null, role);
                    for (Account account : accounts) {
                        role.addMember(account);
                    }
                }
                return role;
            }
        }
        return null;
    }

    /**
     * Find all members who have the specifed role.
     * 
     * @return List of {@link Account}s who have a particular role.
     * @param visa visa of the account
     * @param queryOptions A query used for the sort order.
     * @param role role whose members are searched.
     */
    protected List<Account> searchRoleMembers(final MelnenixVisa visa, final IQuery queryOptions, Role role) throws SQLException {

        String roleColumn = "u." + role.getRoleDefinition().getColumnName();
        // Class-level security roles select users whose column is NULL or at most 0. Other roles
        // select users whose column equals exactly 1.
        String roleWhere = role.getRoleDefinition().isClassLevelSecurity() ? "coalesce(" + roleColumn + ", 0) <= 0" : roleColumn + " = 1";
        // Passing a null query means this search never takes the paginated branch.
        return paginatedQuery(null, _userQueryBuilder.getQueryColumns(), _userQueryBuilder.getQueryFrom(), roleWhere, _userQueryBuilder.buildOrderByClause(queryOptions),
                              new AccountListResultSetHandler());
    }

    /**
     * Search for accounts according to the search criteria.  A full search is performed on the configured user table.
     * 
     * @return List of {@link Account}s
     * @param visa visa of the account
     * @param query CQM search query.
     */
    public List<Account> searchAccounts(final MelnenixVisa visa, final IQuery query) throws SQLException {
        return paginatedQuery(query, _userQueryBuilder.getQueryColumns(), _userQueryBuilder.getQueryFrom(), null, _userQueryBuilder.buildOrderByClause(query),
                              new AccountListResultSetHandler());
    }

    /**
     * Retrieve all groups for the user.  This will include the built-in groups.
     * 
     * @param account visa account whose groups will be returned
     * @return List of {@link Group}s of which the account is a member plus the built-in groups.
     */
    public List<? extends Group> getAccountGroups(final Account account) throws SQLException {
        List<Group> result;

        UserGroupTable userGroupTable = _namespaceDefinition.getUserGroupTable();
        GroupTable groupTable = _namespaceDefinition.getGroupTable();

        if (groupTable != null) {
            // Joins the group table (alias g) to the link table (alias l) and filters on the user
            // column. The account ID is bound without its "u:" prefix.
            result = executeQuery(AbstractQueryBuilder.buildSelect(_groupQueryBuilder.getQueryColumns(),
                                                                   _groupQueryBuilder.getQueryFrom() + " JOIN " + userGroupTable.getTableName() + " l "
                                                                           + " ON l." + userGroupTable.getGroupIdColumn() + " = g." + groupTable.getGroupIdColumn(),
                                                                   "l." + userGroupTable.getUserIdColumn() + " =  ?", null), new GroupListResultSetHandler(),
                                  account.getObjectID().substring(2));
        } else {
            result = new ArrayList<Group>();
        }

        // Built-in groups are always appended after the groups read from the database, even when
        // no group table is configured.
        result.addAll(ALL_GROUPS);
        return result;
    }

    /**
     * Retrieves all of the {@link Role}s associated with the passed account.
     * 
     * @return List of the {@link Role}s that the account is associated with.
     * @param account account whose roles should be searched.
     */
    public List<? extends Role> getAccountRoles(final Account account) {
        return account.getRoles();
    }

    /**
     * Execute the specified paginated query.
     * 
     * @param query query criteria to be used
     * @param select columns to select
     * @param from where to obtain the query
     * @param where additional criteria
     * @param orderBy sort criteria
     * @param resultSetHandler object to create objects for each row in the result set
     * @param parms additional query parameters
     * @return the list of objects representing the paginated results
     * @throws SQLException
     */
    protected <T> List<T> paginatedQuery(final IQuery query,
                                  String select,
                                  String from,
                                  String where,
                                  final String orderBy,
                                  final ResultSetHandler<List<T>> resultSetHandler,
                                  final Object... parms) throws SQLException {

        List<T> result;

        if (query != null && supportsQueryPagination) {
            Object[] queryParms = new Object[parms.length + 2];
            System.arraycopy(parms, 0, queryParms, 0, parms.length);
            queryParms[parms.length] = query.getQueryOption().getSkipCount();
            long topEndRange = query.getQueryOption().getSkipCount() + query.getQueryOption().getMaxCount();
            queryParms[parms.length + 1] = topEndRange;
            queryParms[parms.length + 1] = Integer.MAX_VALUE;

            String sql = buildPaginatedQuery(select,
                                             from,
                                             where,
                                             orderBy);
            result = executeQuery(sql, resultSetHandler, queryParms);
        } else {
            // The parameters pass through unchanged, so their order must match the ? placeholders
            // in the where clause.
            result = executeQuery(AbstractQueryBuilder.buildSelect(select, from, where, orderBy), resultSetHandler, parms);

        }

        return result;

    }

    /**
     * Finds all the {@link Group}s that match the search criteria.  This will automatically include the built-in groups.
     * 
     * @param visa visa of the account
     * @param query query options for the find.
     * @return {@link List} of {@link Group}s that match the filter.
     */
    protected List<? extends Group> searchGroups(final MelnenixVisa visa, final IQuery query) throws SQLException {
        List<Group> result;

        if (_namespaceDefinition.getGroupTable() != null) {
            result = paginatedQuery(query, _groupQueryBuilder.getQueryColumns(), _groupQueryBuilder.getQueryFrom(), null, _groupQueryBuilder.buildOrderByClause(query),
                                    new GroupListResultSetHandler());
        } else {
            result = new ArrayList<Group>();
        }
        result.addAll(ALL_GROUPS);
        return result;
    }

    /**
     * Find the {@link Role}s that match the search criteria.
     * 
     * @param visa visa of the account
     * @param query query the options to filter the search by.
     * @return {@link List} of {@link Role}s that match the filter.
     */
    public List<? extends Role> searchRoles(final IVisa visa, final IQuery query) {
        // A null query returns every configured role. Otherwise only roles matching the first
        // search step's predicate are kept.
        final ISearchFilter predicate = getPredicate(query);
        final List<Role> roles = new LinkedList<Role>();

        for (Iterator<? extends RoleDefinition> it = _namespaceDefinition.getRole().iterator(); it.hasNext();) {
            final Role role = new Role(it.next());
            if (predicate != null && !role.matchesFilter(predicate)) {
                continue;
            }
            roles.add(role);
        }
        return roles;
    }

    /**
     * Get the search expression for a filter.
     * 
     * @param query query options used to obtain the predicate
     * @return predicate from the query.
     */
    private ISearchFilter getPredicate(final IQuery query) {
        if (query != null) {
            final ISearchStep[] steps = query.getSearchExpression().getSteps();
            // Only the first step is used. An expression with no steps throws
            // ArrayIndexOutOfBoundsException.
            return steps[0].getPredicate();
        } else {
            return null;
        }
    }

    /**
     * Returns the top level folders used to group the User, Group and Role entries in this namespace.
     * 
     * @return Each entry determines the type of objects <b>under </b> that folder:
     *         <ul>
     *         <li><code>f:Users</code> for {@link Account}</li>
     *         <li><code>f:Groups</code> for Groups.</li>
     *         <li><code>f:Roles</code> for Roles.</li>
     *         </ul>
     */
    public List<NamespaceFolder> getFolders() {
        // The list is fixed-size and backed by the folder array, so set() on it changes the
        // folders this DAO returns.
        return Arrays.asList(toplevelFolders);
    }

    /**
     * Builds a nested, paginated query numbering the rows with <code>row_number()</code> as <code>rn</code>.
     * 
     * @param select Columns to be returned.
     * @param from Table from which to obtain the query.
     * @param where Additional clause.
     * @param orderBy Sort order.
     * @return Nested paginated SQL query.
     */
    private String buildPaginatedQuery(final String select, final String from, final String where, final String orderBy) {

        // The two bounds on rn are bound as the last two parameters, after those of the where
        // clause.
        return "select * from (" + buildInnerSelect(select, from, where, orderBy) + ")" + " where rn between ? and ? order by rn";
    }

    /**
     * Inner portion of the nested select statement used to perform pagination.
     * 
     * @param select Columns to be returned.
     * @param from Table from which to obtain the query.
     * @param where Additional clause.
     * @param orderBy Sort order.
     * @return Inner portion of the nested, paginated query.
     */
    protected String buildInnerSelect(final String select, final String from, final String where, final String orderBy) {

        StringBuilder sql = new StringBuilder();

        // orderBy becomes the row_number window ordering, so it must not be empty.
        sql.append("select ").append(select).append(", row_number() over (order by ").append(orderBy).append(") rn ").append(" from ").append(from);

        if (where != null) {
            sql.append(" where " + where);

        }
        return sql.toString();

    }

    /**
     * Create the {@link Locale} based on the infomration in the database.  If the column is null, we will return null.  Currently the format must be &lt;lang&gt[_&lt;country&gt;[_&lt;option&gt;]]
     * 
     * @param localeString locale to build from and separated by an underscore.
     * @return Locale built from the specified parameter or <code>null</code> if a <code>null</code> value is passed in.
     */
    private Locale createLocale(final String localeString) {
        if (localeString == null) {
            return null;
        }
        // For example, "en_US" gives language "en" and country "US", and "en_US_X" adds a variant.
        // An empty string gives a single empty token.
        String[] tokens = localeString.split("_");
        if (tokens.length == 1) {
            return new Locale(tokens[0]);

        } else if (tokens.length == 2) {
            return new Locale(tokens[0], tokens[1]);
        } else if (tokens.length == 3) {
            return new Locale(tokens[0], tokens[1], tokens[2]);
        }

        throw new IllegalArgumentException(localeString);
    }

    class AccountResultSetHandler implements ResultSetHandler<Account> {

        public AccountResultSetHandler() {

            super();

        }

        /**
         * Construct an Account object from the current row of the result set.
         * 
         * @param rs result set to load the data from.
         * @throws SQLException
         */
        public Account handle(final ResultSet rs) throws SQLException {
            // Only the first row is turned into an account. An empty result gives null.
            if (rs.next()) {
                return createAccount(rs);
            } else {
                return null;
            }

        }

    }

    class AccountListResultSetHandler extends AbstractListHandler<Account> {

        @Override
        protected Account handleRow(final ResultSet rs) throws SQLException {
            // The list handler calls this once per row, in result set order.
            return createAccount(rs);

        }

    }

    class GroupResultSetHandler implements ResultSetHandler<Group> {

        public GroupResultSetHandler() {

            super();

        }

        /**
         * Construct a Group object from the current row of the result set. This group will not have any members.
         * 
         * @param rs one row of the database to load the data from.
         * @throws SQLException
         * @return Group representing the current Group information from the specified Result Set.
         */
        public Group handle(final ResultSet rs) throws SQLException {
            // Only the first row is used. An empty result gives null.
            if (rs.next()) {
                return createGroup(rs);
            } else {
                return null;
            }

        }

    }

    class GroupListResultSetHandler extends AbstractListHandler<Group> {

        @Override
        protected Group handleRow(final ResultSet rs) throws SQLException {
            return createGroup(rs);

        }

    }

}
