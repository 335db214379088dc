package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * A namespace folder holding the groups at the top level of the namespace tree.
 */
public class GroupFolder extends NamespaceFolder<Group> {
    /**
     * Create a Folder to organize groups. This will appear under the Folder named <code>Groups</code>.
     */
    public GroupFolder() {
        // English is the only name, so getName returns "Groups" for every locale.
        super("Groups"); //$NON-NLS-1$
        addName(Locale.ENGLISH, "Groups"); //$NON-NLS-1$
    }

    @Override
    public List<? extends Group> searchChildren(final MelnenixVisa visa, final IQuery query, final UserDAO userDAO) throws UnrecoverableException {
        try {
            // Lists every group of the namespace. SQL failures become unrecoverable namespace
            // errors.
            return userDAO.searchGroups(visa, query);
        } catch (SQLException e) {
            throw new MelnenixNamespaceException("Error retrieving groups for GroupFolder.", e);
        }
    }
}
