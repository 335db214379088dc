/*
 * Holds one user account of the namespace as plain properties set one by one, plus the roles it
 * holds and its custom properties by name. The constructor prefixes the row id with "u:", so the
 * object ID of row 42 is "u:42". Custom properties take part in search predicates:
 * getPropertyValue answers a name from the custom map first and falls back to UiClass, which knows
 * defaultName, only when the map has no such key.
 */
package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IAccount;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A user account of the Melnenix namespace, read from a row of the user table.
 */
public class Account extends UiClass implements IAccount {
    private String _userName;
    private String _givenName;
    private String _surname;
    private String _email;
    private Locale _productLocale;
    private Locale _contentLocale;
    private String _businessPhone;
    private String _faxPhone;
    private String _mobilePhone;
    private String _pagerPhone;
    private String _postalAddress;
    /**
     * Stored password as read from the user table; HMacSHA1PasswordValidator decodes it from
     * Base64 as the hash followed by the salt.
     */
    private String _password;

    /**
     * Defaults to false, so an account whose active flag is never set is refused by
     * MelnenixNamespace.logon even with the right password.
     */
    private boolean _active;

    /**
     * The roles this account holds.
     */
    private final List<Role> _roles = new ArrayList<Role>();

    /**
     * Custom properties by name.
     */
    private final Map<String, String> _customProperties = new LinkedHashMap<String, String>();

    /**
     * Create an account.
     * 
     * @param id
     *            The id of the account's row.
     */
    public Account(String id) {
        // The "u:" prefix keeps accounts apart from groups ("g:") in the shared object ID space;
        // row "7" becomes "u:7".
        super("u:" + id);
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getGivenName() {
        return _givenName;
    }

    public void setGivenName(String givenName) {
        _givenName = givenName;
    }

    public String getSurname() {
        return _surname;
    }

    public void setSurname(String surname) {
        _surname = surname;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        _email = email;
    }

    public Locale getProductLocale() {
        return _productLocale;
    }

    public void setProductLocale(Locale productLocale) {
        _productLocale = productLocale;
    }

    public Locale getContentLocale() {
        return _contentLocale;
    }

    public void setContentLocale(Locale contentLocale) {
        _contentLocale = contentLocale;
    }

    public String getBusinessPhone() {
        return _businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        _businessPhone = businessPhone;
    }

    public String getFaxPhone() {
        return _faxPhone;
    }

    public void setFaxPhone(String faxPhone) {
        _faxPhone = faxPhone;
    }

    public String getMobilePhone() {
        return _mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        _mobilePhone = mobilePhone;
    }

    public String getPagerPhone() {
        return _pagerPhone;
    }

    public void setPagerPhone(String pagerPhone) {
        _pagerPhone = pagerPhone;
    }

    public String getPostalAddress() {
        return _postalAddress;
    }

    public void setPostalAddress(String postalAddress) {
        _postalAddress = postalAddress;
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(String password) {
        _password = password;
    }

    public boolean isActive() {
        return _active;
    }

    public void setActive(boolean active) {
        _active = active;
    }

    public void addRole(Role role) {
        _roles.add(role);
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this account's roles.
     */
    public List<Role> getRoles() {
        return _roles;
    }

    /**
     * A later call with the same name replaces the earlier value but keeps the name's first
     * insertion position.
     */
    public void addCustomProperty(String name, String value) {
        _customProperties.put(name, value);
    }

    @Override
    protected String getPropertyValue(String propertyName) {
        // containsKey rather than a null check, so a custom property stored with a null value
        // answers null instead of falling through to a base property of the same name.
        if (_customProperties.containsKey(propertyName)) {
            return _customProperties.get(propertyName);
        }
        return super.getPropertyValue(propertyName);
    }

    @Override
    public String getObjectClass() {
        return "account";
    }
}
