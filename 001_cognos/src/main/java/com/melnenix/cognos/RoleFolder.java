package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IQuery;

import java.util.List;
import java.util.Locale;

/**
 * RoleFolder is the top level container consisting of all roles defined in the
 * Melnenix namespace.
 */
public class RoleFolder extends NamespaceFolder<Role> {
    /**
     * Default object constructor.
     */
    public RoleFolder() {
        super("Roles");
        addName(Locale.ENGLISH, "Roles");
    }

	@Override
	public List<? extends Role> searchChildren(MelnenixVisa visa,
			IQuery query, UserDAO userDAO) {
        // The folder keeps no list of its own; the DAO returns the roles matching this visa and
        // query.
        return userDAO.searchRoles(visa, query);
	}
}
