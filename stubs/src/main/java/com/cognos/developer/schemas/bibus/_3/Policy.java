/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

import java.io.Serializable;

/** The permissions of one security object (an account, group or role) on an object. */
public class Policy implements Serializable {
	private Permission[] _permissions;

	private BaseClass _securityObject;

	public Policy() {
	}

	public Policy(Permission[] permissions, BaseClass securityObject) {
		_permissions = permissions;
		_securityObject = securityObject;
	}

	public Permission[] getPermissions() {
		return _permissions;
	}

	public void setPermissions(Permission[] permissions) {
		_permissions = permissions;
	}

	public BaseClass getSecurityObject() {
		return _securityObject;
	}

	public void setSecurityObject(BaseClass securityObject) {
		_securityObject = securityObject;
	}
}
