package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IBaseClass;
import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.IRole;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.melnenix.cognos.config.RoleDefinition;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Role class representing an Melnenix role.
 */
public class Role extends UiClass implements IRole, ISearchableContainer<Account> {

    /**
     * The role definition for this role.
     */
    private final RoleDefinition roleDefinition;

    /**
     * List of members for this role.
     */
    private List<IBaseClass> members;

    /**
     * Create a role.
     * 
     * @param roleType
     *            The role definition for this role.
     */
    public Role(RoleDefinition roleType) {
        // The object ID is "r:" plus the role ID, for example "admin" becomes "r:admin".
        super("r:" + roleType.getRoleId());
        // Only an English name is registered.
        addName(Locale.ENGLISH, roleType.getDefaultName());
        roleDefinition = roleType;
        // The list is created lazily on the first addMember.
        members = null;
    }

    /**
     * Add a member to this role.
     * 
     * @param theMember
     *            The member to add.
     */
    public void addMember(IBaseClass theMember) {
        if (members == null) {
            members = new ArrayList<IBaseClass>();
        }
        members.add(theMember);
    }

    /**
     * Get all of the members in this role.
     * 
     * @return The members of this role.
     */
    public IBaseClass[] getMembers() {
        // Returns null, not an empty array, when no member was ever added. Callers must check for
        // null.
        if (members == null) {
            return null;
        }
        // Returns a new array, so later addMember calls do not change an array already handed out.
        return members.toArray(new IBaseClass[members.size()]);
    }

    @Override
    public List<Account> searchChildren(MelnenixVisa visa, IQuery query, UserDAO userDAO) throws UnrecoverableException {
        try {
            return userDAO.searchRoleMembers(visa, query, this);
        } catch (SQLException e) {
            // The SQLException is wrapped with this role's object ID for context.
            throw new MelnenixNamespaceException("Role.search(): Error retrieving role members for role " + getObjectID(), e);
        }
    }

    @Override
    public String getObjectClass() {
        return "role";
    }

    public RoleDefinition getRoleDefinition() {
        return roleDefinition;
    }
}
