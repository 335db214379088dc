package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IBaseClass;
import com.cognos.CAM_AAA.authentication.IGroup;
import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of the Melnenix namespace, read from a row of the group table.
 */
public class Group extends UiClass implements IGroup, ISearchableContainer<Account> {

    /**
     * List of members for this group.
     */
    private List<IBaseClass> members;

    /**
     * Create a group.
     * 
     * @param groupId
     *            The id of the group's row.
     */
    public Group(String groupId) {
        // The prefix marks group object IDs; row 12 becomes "g:12".
        super("g:" + groupId);
        members = null;
    }

    /**
     * Add a member to this group.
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
     * Get all of the members in this group.
     * 
     * @return The members of this group.
     */
    public IBaseClass[] getMembers() {
        // Returns null, not an empty array, for a group never given a member, so callers must
        // check for null.
        if (members == null) {
            return null;
        }
        // Builds a fresh array on each call, so changing it does not change the group.
        return members.toArray(new IBaseClass[members.size()]);
    }

    @Override
    public List<Account> searchChildren(MelnenixVisa visa, IQuery query, UserDAO userDAO) throws UnrecoverableException {
        try {
            // Passes the prefixed object ID, e.g. "g:12", not the bare row id.
            return userDAO.searchAccountsByGroup(visa, query, getObjectID());
        } catch (SQLException e) {
            throw new MelnenixNamespaceException("Group.search(): Error retrieving group members for group " + getObjectID(), e);
        }
    }

    @Override
    public String getObjectClass() {
        return "group";
    }
}
