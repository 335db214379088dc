/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

import java.io.Serializable;

/** A permission (read, write, execute, traverse, setPolicy) granted or denied. */
public class Permission implements Serializable {
	private String _name;

	private AccessEnum _access;

	public Permission() {
	}

	public Permission(AccessEnum access, String name) {
		_access = access;
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public AccessEnum getAccess() {
		return _access;
	}

	public void setAccess(AccessEnum access) {
		_access = access;
	}
}
