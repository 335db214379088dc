package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * A namespace folder for organizing user entries at the top level of the namespace tree.
 */
public class UserFolder extends NamespaceFolder<Account> {
    /**
     * Create a Folder to organize user entries.This will appear under the Folder named <code>Users</code>.
     *  
     */
    public UserFolder() {
        // The English display name is the same text passed to the superclass.
        super("Users"); //$NON-NLS-1$
        addName(Locale.ENGLISH, "Users"); //$NON-NLS-1$
    }

    /**
     * This method is called to search the children of this namespace folder.
     * 
     * @param visa - The visa of the requester.
     * @param query - Search criteria.
     * @param userDAO - Instance of the UserDAO used to search for accounts.
     * @return List of accounts that match the search criteria (all accounts for this namespace).
     */
    public List<Account> searchChildren(final MelnenixVisa visa, final IQuery query, final UserDAO userDAO) throws UnrecoverableException {
        try {
            // Every account matching the query is a child of this folder. SQL failures are
            // rethrown as a namespace exception so callers only handle UnrecoverableException.
            return userDAO.searchAccounts(visa, query);
        }
        catch (SQLException e) {
            throw new MelnenixNamespaceException("Error retrieving users for UserFolder.", e);
        }
    }

}
