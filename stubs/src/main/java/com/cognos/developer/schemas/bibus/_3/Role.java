/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

/** A role and its members. */
public class Role extends BaseClass {
	/**
	 * Starts set in this stub, unlike the SDK, which leaves members null until set.
	 */
	private BaseClassArrayProp _members = new BaseClassArrayProp();

	public BaseClassArrayProp getMembers() {
		return _members;
	}

	public void setMembers(BaseClassArrayProp members) {
		_members = members;
	}
}
