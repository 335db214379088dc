package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IVisa;

import java.util.List;

/**
 * The visa of a user logged on to the Melnenix namespace: the account with its groups and roles.
 */
public class MelnenixVisa implements IVisa {

    private Account _account;

    private Group[] _groups;

    private Role[] _roles;

    /**
     * Create the visa of a logged-on account.
     * 
     * @param account
     *            The account.
     * @param groups
     *            The groups the account belongs to.
     * @param roles
     *            The roles the account holds.
     */
    public MelnenixVisa(Account account, List<? extends Group> groups, List<? extends Role> roles) {
        _account = account;
        // The lists are copied into arrays, so later changes to them do not reach the visa. A null
        // list throws NullPointerException.
        _groups = groups.toArray(new Group[groups.size()]);
        _roles = roles.toArray(new Role[roles.size()]);
    }

    public Account getAccount() {
        return _account;
    }

    public Group[] getGroups() {
        return _groups;
    }

    public Role[] getRoles() {
        return _roles;
    }

    /**
     * After destroy, every getter returns null.
     */
    public void destroy() {
        _account = null;
        _groups = null;
        _roles = null;
    }
}
