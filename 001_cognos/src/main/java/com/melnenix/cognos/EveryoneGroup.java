package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.melnenix.cognos.config.NamespaceDefinition;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * The built-in group <code>Everyone</code>, whose members are all accounts of the namespace.
 */
public class EveryoneGroup extends Group {
    /**
     * Create the Everyone group.
     * 
     * @param namespaceDefinition
     *            The namespace whose accounts are its members.
     */
    public EveryoneGroup(NamespaceDefinition namespaceDefinition) {
        // Through Group's constructor the object ID becomes "g:Everyone".
        super("Everyone"); //$NON-NLS-1$
        addName(Locale.ENGLISH, "Everyone"); //$NON-NLS-1$
    }

    @Override
    public List<Account> searchChildren(MelnenixVisa visa, IQuery query, UserDAO userDAO) throws UnrecoverableException {
        try {
            // All accounts are members, so this searches the whole user table rather than by
            // group. SQL failures become unrecoverable namespace errors.
            return userDAO.searchAccounts(visa, query);
        } catch (SQLException e) {
            throw new MelnenixNamespaceException("Error retrieving users for group Everyone.", e);
        }
    }
}
